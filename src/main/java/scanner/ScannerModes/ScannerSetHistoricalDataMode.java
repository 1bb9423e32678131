/*
 * Writes a 36-byte historical data record to the ECU and repeats the write on each update until a
 * 0x72 acknowledgement arrives, or until five repeats have passed and timeout is called.
 */
package scanner.ScannerModes;

import obd2.OBD2Message;

import scanner.ScannerMode;

public class ScannerSetHistoricalDataMode extends ScannerMode
{
	String historicalData = "";
	int timeoutCount = 0;

	public ScannerSetHistoricalDataMode(Object obj)
   {
		// A historical data object is passed here as a 36 byte hex string.
		historicalData = (String)obj;
		
		// Only a 72-character string is accepted, and it gets A7 appended; any other length
		// empties it so start finishes at once.
		if (historicalData.length() != 72)
			historicalData = "";
		else
			historicalData += "A7";
	}
	
	public void start()
   {
		if (historicalData.length() > 1)
      {
	      // The payload is 00 plus 74 characters, that is 76 hex digits or 38 bytes, which is the
	      // 0x26 length.
	      obd2Handler.transmitMessage(new OBD2Message(obd2Handler.getDefaultEcuID(),0x26,0xB3,0x6,"00" + historicalData),false);
      }
      else
      {
			finish();
      }
            
      setUpdateTimer(1000);
	}

	public void update()
   {
		if(timeoutCount >= 5)
      {
			timeout();
			return;
		}
		obd2Handler.transmitMessage(new OBD2Message(obd2Handler.getDefaultEcuID(),0x26,0xB3,0x6,"00" + historicalData),false);
		
		timeoutCount++;
	}
	
	public void parseMessage(OBD2Message obd2Message)
   {
		if (obd2Message.getMode() == 0x7F)
      {
			if(obd2Message.getPid() == 0xB3)
         {
				if(obd2Message.getIntAt(0) == 0x72)
            {
               System.out.println("Historical data written!!!");
               finish();
				}
			}
		}
	}
}
