package scanner.ScannerModes;

import java.util.Vector;

import obd2.OBD2Message;

import scanner.ScannerMode;

/**
 * A ScannerMode to handle the receiving of a freeze buffer from
 * a BMS-200 BMS.  Multiple read requests are sent out to the BMS, one after another.
 */
public class ScannerMramFreezeReceiveMode extends ScannerMode
{
	private String profileReceived = "";
	private int freezeLength = 0;
	private int freezeNum = 0;
	/**
	 * Base read address; the constructor moves it past the earlier freeze buffers.
	 */
	private int mramOffset = 1024;

	private int totalMesgCount = 0;
	private int receivedMesgCount = 0;
	private Vector<OBD2Message> transmitMesgs = new Vector<OBD2Message>();
	private OBD2Message activeMessage = null;
	private boolean receiveDone = false;
	private int invalidMesgCount = 0;

	private static final int MAX_INVALID_MESG_COUNT = 3;


	public ScannerMramFreezeReceiveMode(Object obj)
	{
        	// The argument must be a non-null Integer, because the cast and unboxing run even
        	// though the next line replaces the value.
        	freezeLength = (Integer)obj;
		freezeLength = 1372;
		freezeNum = 4;
		// With 4 and 1372 this adds 5488, and the next line adds 74 more, so reads start at 1024 +
		// 5488 + 74 = 6586 (0x19BA).
		mramOffset += (freezeNum * freezeLength);
		mramOffset += 74;

	}


	/**
	 * Start running this mode.  Builds the read requests and transmits the first one.
	 */
	@Override
	public void start()
	{
		String messageSlice = "";
		String pidSlice = "";
		int hook = 0;
		int checksum = 0;


		profileReceived = "";
		receiveDone = false;

		transmitMesgs.clear();


		// Positions count hex characters. Every 112 characters (56 bytes), and the final position,
		// close one request. With 1372 that gives 12 requests of 56 bytes and a last one of 14, 13
		// in all. If the length is a multiple of 112, the end still yields only one request,
		// because both tests share one condition.
		for(int i=0; i<= freezeLength; i++)
		{
			if((i % 112) == 0 || i == freezeLength)
			{
				if(i <= 0)
				{
					continue;	//should never be the first index in the string
				}

				// Eight hex digits: 02, the byte count, then the 16-bit address. The first request
				// has count 0x38 and address 0x19BA, giving 023819BA.
				pidSlice = String.format("02%02X%04X", ((i-hook)/2), mramOffset+( hook/2) );

				//calculate the checksum
				checksum = 60;

				// Each request byte is added to the base of 60: 60 + 0x02 + 0x38 + 0x19 + 0xBA =
				// 329, sent as 0149.
				for(int j=0; j<pidSlice.length()-1; j+=2)
				{
					checksum += Integer.parseInt(pidSlice.substring(j, j+2), 16);
				}

				messageSlice = String.format("%04X", (checksum & 0xFFFF) );


				System.out.println("RECV PROFILE: " + pidSlice + ": " + messageSlice);

				totalMesgCount++;

				OBD2Message obd2Message = new OBD2Message(obd2Handler.getDefaultEcuID(), 0x02, 60,
									  Integer.parseInt(pidSlice, 16), messageSlice );

				obd2Message.setMatchPidResponse(true);

				transmitMesgs.add( obd2Message );

				hook = i;	//update our offset on subsequent pass throughs.
			}
		}

		//Start by transmitting out the first message.
		if(transmitMesgs.size() > 0)
		{
			// Only one request is outstanding at a time; parseMessage sends the next one after
			// each valid reply.
			activeMessage = transmitMesgs.remove(0);

			System.out.println("TRANSMITTING: " + activeMessage);

			obd2Handler.transmitMessage(activeMessage, false);
		}
	}


	@Override
        public void update()
        {
        }


        /**
         * Return the percentage read and verified of the data that was requested of the device.
         */
        public int getPercentDone()
        {
		double percent = 0.0;

                if(totalMesgCount <= 0)
                {
                        return 0;
                }

		// Truncates toward zero, so 12 of 13 replies reports 92.
		percent  = (double)receivedMesgCount/(double)totalMesgCount*100.0;

                return (int)percent;
        }

	public String getProfileReceived()
	{
		return profileReceived;
	}




	@Override
	public void parseMessage(OBD2Message obd2Message)
	{ 
		int readLength = 0;
		int readAddr = 0;
		int checksumCalc = 0;
		int readChecksum = 0;


		// Replies in other modes are ignored. start() must have run first, because activeMessage
		// is compared below.
		if( obd2Message.getMode() == 0x7C)
		{

			// The reply PID mirrors the request: top byte, byte count, 16-bit address.
			readLength = (obd2Message.getPid() & 0x00FF0000) >> 16;
			readAddr = obd2Message.getPid() & 0x0000FFFF;

			// The reply checksum is the two bytes at length-7 and length-6, high byte first.
			readChecksum = (obd2Message.getIntAt( obd2Message.getLength()-7) << 8) | obd2Message.getIntAt( obd2Message.getLength()-6);
			checksumCalc = 	((obd2Message.getPid() & 0xFF000000) >> 24) + 
					((obd2Message.getPid() & 0x00FF0000) >> 16) + 
					((obd2Message.getPid() & 0x0000FF00) >> 8 ) + 
					(obd2Message.getPid() & 0x000000FF);


			for(int i=0; i<readLength && i<obd2Message.getLength(); i++)
			{
				checksumCalc += obd2Message.getIntAt(i) & 0xFF;
			}
			
			//Checksum from the BMS includes length, pid, and the data, so add code for length 2 to the mix.
			checksumCalc += 2;

			////////////////////////////////////////////////////////////////////////////////////////////////////
			//If we received what we requested, and we feel good about the message, let's fill up the window.
			////////////////////////////////////////////////////////////////////////////////////////////////////
			if( obd2Message.getPid() == activeMessage.getPid() && readChecksum == checksumCalc )
			{
				// The PID matched the active request, count and address included, so a reply to
				// any other read never lands here. Two hex characters are appended per byte, so 13
				// replies build 1372 characters.
				for(int i=0; i<readLength && i<obd2Message.getLength(); i++)
				{
					checksumCalc += obd2Message.getIntAt(i) & 0xFF;
					profileReceived += String.format("%02X", obd2Message.getIntAt(i));
				}

				//We successfully read this memory address, so tick it off.
				receivedMesgCount++;

				//Decrease our invalid message counter.
				if(invalidMesgCount > 0)
				{
					// Each success cancels one earlier failure, so the limit counts failures that
					// successes have not offset.
					invalidMesgCount--;
				}

				//Get the next message in the queue.
				if(transmitMesgs.size() > 0)
				{
					activeMessage = transmitMesgs.remove(0);

					obd2Handler.transmitMessage(activeMessage, false);
				}

				//If there are no messages left in the queue, then
				//we need to say we are done with the receive.
				else
				{
					receiveDone = true;
				}

				System.out.println("OBD2 LEN: " + obd2Message.getLength());
				System.out.println("CALIB ADDR: " + readAddr);
				System.out.println("CALIB LENGTH: " + readLength);
				System.out.println("CALIB RECEIVED: " + obd2Message);
				System.out.println("PROF SO FAR: " + profileReceived);
			}
			////////////////////////////////////////////////////////////////
			//We received a message we do not recognize.
			////////////////////////////////////////////////////////////////
			else
			{
				System.out.println("CHECKSUM: " + String.format("%04X - %04X", readChecksum, checksumCalc));

				// Queued transmissions are dropped before the active request goes out again.
				invalidMesgCount++;


				//Clear any pending transmissions.
				obd2Handler.clearTxBuffer();


				//Re-send out the message that needs a response.
				obd2Handler.sendMessage(activeMessage);
			}

			//When we have received all the messages we expect to receive, then we are done.
			if(receivedMesgCount >= totalMesgCount && receiveDone == true)
			{
				finish();	
			}
			else if(invalidMesgCount >= MAX_INVALID_MESG_COUNT)
			{
				// Reached only when not finished; three net failures end the mode with code 5.
				finish(null, 5);
			}
		}	//if(obd2Message.getMode() == 0x7C)
	}	//public void parseMessage(OBD2Message obd2Message)

}
