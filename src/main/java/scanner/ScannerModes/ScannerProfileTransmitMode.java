/*
 * Sends a BmsProfile to the ECU as a series of 0x3B write messages, one at a time, each with a
 * trailing checksum, followed by a closing message. start builds the whole queue and sends the
 * first message. parseMessage sends the next one only after a 0x72 reply and resends on other
 * codes. The mode ends when the queue is empty, after three net rejections, or with the fail code
 * from a 0x40 reply to the closing message. done, when modeState is 1, points the handler and CAN
 * filters at the profile's ECU ID.
 */
package scanner.ScannerModes;

import dalderen.BmsProfile;

import java.util.Vector;

import obd2.OBD2Message;

import scanner.ScannerMode;

public class ScannerProfileTransmitMode extends ScannerMode
{ 	
	private String profile = "";
   private int totalMesgCount = 0;
	/**
	 * Incremented on each 0x72 acknowledgement; compared with totalMesgCount for progress and to
	 * recognise when only the closing message is outstanding.
	 */
	private int receivedMesgCount = 0;
	private BmsProfile batteryProfile;
	private int failResponse = 0;
	/**
	 * Rises on each rejection and falls on each acknowledgement; reaching MAX_INVALID_MESG_COUNT
	 * ends the mode.
	 */
	private int invalidMesgCount = 0;
   private int bmsCode = 0;
	private OBD2Message activeMessage = null;
	private Vector<OBD2Message> transmitMesgs = new Vector<OBD2Message>();
	private final static int MAX_INVALID_MESG_COUNT = 3;
	private boolean transmitDone = false;
	public ScannerProfileTransmitMode(Object obj)
  {
		batteryProfile = (BmsProfile)obj;
   }
   
   public void setBmsCode(int tempCode)
   {
      bmsCode = tempCode;
   }
   
	@Override
	public void start()
   {
	    int hook = 0;
      String lengthMesg = "";
      String messageSlice = "";
      int checksum = 0;
		if(batteryProfile == null)
      {
			finish();
			return;
		}
		
		transmitMesgs.clear(); 
      transmitDone = false;
          
	   // The profile is hex text with two characters per byte, so the slice counts and offsets
	   // below are halved.
	   profile = batteryProfile.toString(bmsCode);  
      
      for(int i = 0; i < profile.length(); i++)
      {
			lengthMesg +=  String.format("%02X",i&0xFF);    
		}
      
      // Split the profile into slices of 112 hex characters
      for(int i=0;i<=profile.length();i++)
      {
			// Cuts at every 112 characters (56 bytes) and at the end. For example, 250 characters
			// give slices 0-112, 112-224 and 224-250, headed 380000, 380038 and 0D0070 (byte
			// count, then byte offset). An empty profile gives no slices.
			if((i % 112 == 0) || (i == profile.length()))
         {
				if (i > 0)
            {
               messageSlice = String.format("%02X%04X", (i-hook)/2, hook/2) 
                              + profile.substring(hook,i);
               
               //Add Checksum to end of message string  (only payload)
               checksum = 0x3B;
               // The checksum is 0x3B plus every byte of header and payload, kept to 16 bits and
               // appended as four hex digits. A full slice is therefore 3 + 56 + 2 = 61 bytes, the
               // length passed to OBD2Message.
               for(int k=0; k<messageSlice.length()-1; k+=2)
               {
                  //Parse Hex Value
                  checksum += Integer.parseInt(messageSlice.substring(k,k+2),16);
               }
               //Add Checksum to end of messageString
              	messageSlice = messageSlice + String.format("%04X",checksum & 0xFFFF);       	
  	
						
						totalMesgCount++; 
						
				   	transmitMesgs.add(new OBD2Message
                  (obd2Handler.getDefaultEcuID(),messageSlice.length()/2,0x3B,0,messageSlice));
				}
				hook=i;
			}
		}
		
		// Filter 1 listens on the profile's ECU ID plus 8 while the profile is sent.
		obd2Handler.getCandapterPort().setFilter(1,0,(batteryProfile.getObd2EcuId() + 0x8),false);
		// The closing message is queued after the slices and counted in totalMesgCount. A 0x40
		// reply is treated as a failure only while this message is the one outstanding.
		OBD2Message obd2Message = new OBD2Message(obd2Handler.getDefaultEcuID(),2,0x3B,3, "003E");
		obd2Message.setReturnEcu(batteryProfile.getObd2EcuId());
		transmitMesgs.add(obd2Message);
		totalMesgCount++;
	  
		if(transmitMesgs.size() > 0)
      {
      	activeMessage = transmitMesgs.remove(0);
			obd2Handler.transmitMessage(activeMessage,false);
		}
   }	
	

	
	public int getPercentDone()
	{
		double percent = 0;
		
		if(totalMesgCount <= 0)
			return 0;
		
		// For example, 3 of 4 messages acknowledged gives 75.
		percent = ((double)receivedMesgCount / (double)totalMesgCount) * 100;
		
		return (int)percent;
	}
	//---------------------------------------------------------------------------
	//Done function
	protected void done()
   {
	   // The profile's ECU ID becomes the default, and both filters take its ID plus 8 under a
	   // full 11-bit mask.
	   if (modeState == 1)
      {
         //Set the active BMS device ID
         obd2Handler.setDefaultEcuID(batteryProfile.getObd2EcuId());
               
         obd2Handler.getCandapterPort().setMask(0,0x7FF,false);
            
         obd2Handler.getCandapterPort().setFilter(0,0,(batteryProfile.getObd2EcuId() + 0x8),false);
         obd2Handler.getCandapterPort().setFilter(1,0,(batteryProfile.getObd2EcuId() + 0x8),false);
      }
	}	
	//------------------------------------------------------------------------------------------	


   public void update()
   {
   
      // Nothing is polled; progress is driven only by replies in parseMessage.
      return;
   }
	public void parseMessage(OBD2Message obd2Message)
   {
		if (obd2Message.getMode() == 0x7F && obd2Message.getPid() == 0x3B)
      {
      	switch(obd2Message.getIntAt(0))
         {
				case 0x72:
					receivedMesgCount++;

					if(invalidMesgCount > 0)
						invalidMesgCount--;
				
					// Each acknowledgement sends the next queued message; once the queue is empty
					// the transfer is marked done.
					if(transmitMesgs.size() > 0)
          	{
	         	activeMessage = transmitMesgs.remove(0);
	            obd2Handler.transmitMessage(activeMessage,false);
	         }
	         else
	         	transmitDone = true;	
				break;
					
				case 0x75:
  	         {
	         	invalidMesgCount++;
					
				   // Rejections clear the handler's pending transmissions and resend the active
				   // message directly.
				   obd2Handler.clearTxBuffer();
					obd2Handler.sendMessage(activeMessage);
					break;
				}
				case 0x77:

		        {
					invalidMesgCount++;
					
					obd2Handler.clearTxBuffer();			
                obd2Handler.sendMessage(activeMessage);							
					break;
				}
				case 0x40:
					

					if(receivedMesgCount == totalMesgCount-1 && obd2Message.getLength() == 4)
               {
						failResponse = obd2Message.getIntAt(1);
						finish(failResponse,0x04);
						return;
					}
					else
                  invalidMesgCount++;
					break;
         	// 0x41 and any other code resend without counting as a rejection.
         	case 0x41:
				default:
					//Send message again
					obd2Handler.clearTxBuffer();
					obd2Handler.sendMessage(activeMessage);
					break;
		}
	}

	// Checked after every incoming message, including ones that are not 0x3B replies.
	if(transmitDone)
		finish();
	else if(invalidMesgCount >= MAX_INVALID_MESG_COUNT)
		finish(null, 5);
	}
}
