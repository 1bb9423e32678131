/*
 * Sends a set-SOC request and resends it on each update until a 0x72 acknowledgement finishes the
 * mode. After four resends, the next update calls timeout.
 */
package scanner.ScannerModes;

import obd2.OBD2Message;

import scanner.ScannerMode;

public class ScannerSetSOCMode extends ScannerMode
{
	int targetSoc = 0;
	int updateTime = 0;

	public ScannerSetSOCMode(Object obj)
  {
		targetSoc = (Integer)obj;
      System.out.println("TARGET SOC: " + targetSoc);
	}
	
	public void start()
   {
		sendMessage();
	}
	
	private void sendMessage()
   {
		int checksum = 0;
      String mesg = "";
      
		// For example, target 80 (0x50) gives checksum 0x3B + 0x09 + 0x50 = 0x94 and payload
		// 500094, the three bytes declared in the message.
		checksum = 0x3B + 0x9 + targetSoc;
		mesg = String.format("%02X",targetSoc); 
      mesg += String.format("%04X",checksum & 0xffff);
      
      OBD2Message txMessage = new OBD2Message(0, 3, 0x3b, 0x9, mesg);
      obd2Handler.transmitMessage(txMessage,false);
	}
	
	public void update()
   {
		if(updateTime > 3)
      {
			timeout();
		}
		else
      {
			sendMessage();
			updateTime++;
      }
	}
	
	public void parseMessage(OBD2Message obd2Message)
   {
		if (obd2Message.getMode() == 0x7F && obd2Message.getPid() == 0x3B && obd2Message.getIntAt(0) == 0x72)
      {
			System.out.println("SET SOC SUCCESS!");            
         finish();
		}
      else if (obd2Message.getMode() == 0x7F && obd2Message.getPid() == 0x3B)
         System.out.println("SET SOC FAIL: " + obd2Message);
	}
}
