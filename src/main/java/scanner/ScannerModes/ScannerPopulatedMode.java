/*
 * Reads the ECU's populated-cell mask and turns it into a per-cell list of 0s and 1s that it
 * passes to finish. start asks once, update repeats the request and calls timeout after five
 * unanswered repeats, and the first mask reply ends the mode.
 */
package scanner.ScannerModes;

import java.util.Vector;

import obd2.OBD2Message;

import scanner.ScannerMode;

public class ScannerPopulatedMode extends ScannerMode
{
	private Vector<Integer> populatedList;
	int timeoutCount = 0;
	int maxCellNumber = 0;
	
	public ScannerPopulatedMode(Object obj)
   {
		if (obj != null)
			populatedList = (Vector<Integer>)obj;
	}
	
	public void start()
   {		
		//request the populated cell mask
		obd2Handler.transmitMessage(
      new OBD2Message(obd2Handler.getDefaultEcuID(),0,0xB0,0,""),
       false);
	}
	
	public void update()
   {
		if(timeoutCount >= 5)
      {
			timeout();
			return;
		}
		
		//request the populated cell mask again
		obd2Handler.transmitMessage(
      new OBD2Message(obd2Handler.getDefaultEcuID(),0,0xB0,0, ""),
       false);
		
		timeoutCount++;
	}
	
	public void parseMessage(OBD2Message obd2Message)
   {
		//Mask response (collects one entry per bit into the list)
		if (obd2Message.getMode() == 0xF0)
      {
			// Entries are inserted at cellNum, so on an empty list they append in cell order.
			int cellNum = 0;
			for(int i=0;i<obd2Message.getLength();i++)
         {
				for(int k=7;k>=0;k--)
            {                  
					int num= obd2Message.getIntAt(i);                     
					// Bits are taken most significant first, so byte 0xC1 yields 1,1,0,0,0,0,0,1
					// for the next eight cells.
					if((num & (1<<k)) > 0)
						populatedList.add(cellNum,1);
					else
						populatedList.add(cellNum,0);
					cellNum++;
				}
			}
			finish(populatedList);
		}
	}
}
