package scanner.ScannerModes;

import java.util.ArrayList;

import obd2.OBD2Handler;
import obd2.OBD2Message;

import scanner.ScannerMode;

/**
 * With a null ECU ID: discovery. Asks the product type (mode 0xB2, PID 0x00) on the broadcast ID,
 * collects every ECU that answers and finishes after the first update period with their IDs in
 * ascending order (the return value) and their types at the same indexes (getEcuTypeList()); times
 * out when none answers. With an ECU ID: makes it the default one, lets only its replies through,
 * and finishes on its answer.
 */
public class ScannerConnectMode extends ScannerMode
{
	private Integer targetEcuId = null;
	private ArrayList<Integer> ecuList = new ArrayList<Integer>();
	private ArrayList<Integer> ecuTypeList = new ArrayList<Integer>();
	int updateTime = 0;

	public ScannerConnectMode(Object obj)
   {
		targetEcuId = (Integer)obj;
	}

	public ArrayList<Integer> getEcuTypeList()
   {
		return ecuTypeList;
	}

	public void start()
   {
		if (targetEcuId == null)
      {
			// Every frame passes while the ECUs are collected.
			obd2Handler.getCandapterPort().setMask(0,0,false);
      }
		else
      {
			obd2Handler.setDefaultEcuID(targetEcuId);
			obd2Handler.getCandapterPort().setMask(0,0x7FF,false);
			obd2Handler.getCandapterPort().setFilter(0,0,targetEcuId + 0x8,false);
			obd2Handler.getCandapterPort().setFilter(1,0,targetEcuId + 0x8,false);
      }
		sendMessage();
	}

	private void sendMessage()
   {
		int ecuId = (targetEcuId == null) ? OBD2Handler.BROADCAST_ID : targetEcuId;
		obd2Handler.transmitMessage(new OBD2Message(ecuId,0,0xB2,0x00,""),false);
	}

	public void update()
   {
		// Discovery ends after the first period in which an ECU has answered.
		if (targetEcuId == null && ecuList.size() > 0)
      {
			finish(ecuList);
		}
		else if (updateTime > 3)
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
		if (obd2Message.getMode() != 0xF2 || obd2Message.getPid() != 0x00)
			return;

		if (targetEcuId == null)
      {
			if (!ecuList.contains(obd2Message.getEcuId()))
         {
				System.out.println("FOUND ECU: " + obd2Message);
				// Kept in ascending ID order, each type at its ID's index, as the connect dialog reads them.
				int index = 0;
				while (index < ecuList.size() && ecuList.get(index) < obd2Message.getEcuId())
					index++;
				ecuList.add(index, obd2Message.getEcuId());
				ecuTypeList.add(index, obd2Message.getIntAt(0));
			}
		}
		else if (obd2Message.getEcuId() == targetEcuId)
      {
			System.out.println("CONNECTED: " + obd2Message);
			finish(targetEcuId);
		}
	}
}
