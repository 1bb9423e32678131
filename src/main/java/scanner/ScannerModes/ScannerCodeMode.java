package scanner.ScannerModes;

import obd2.OBD2Message;

import scanner.ScannerMode;

/**
 * Reads the BMS's model code (mode 0xB2, PID 0x01) and finishes with it as a String of its ASCII
 * digits. ScannerSerialMode and ScannerChipNumMode read other PIDs the same way.
 */
public class ScannerCodeMode extends ScannerMode
{
	private int pid = 0x01;
	int updateTime = 0;

	public ScannerCodeMode(Object obj)
   {
	}

	protected ScannerCodeMode(int pid)
   {
		this.pid = pid;
	}

	public void start()
   {
		sendMessage();
	}

	private void sendMessage()
   {
		obd2Handler.transmitMessage(new OBD2Message(obd2Handler.getDefaultEcuID(),0,0xB2,pid,""),false);
	}

	public void update()
   {
		// After the first send, up to four resends follow, then timeout.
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
		if (obd2Message.getMode() == 0xF2 && obd2Message.getPid() == pid)
      {
			finish(readValue(obd2Message));
		}
	}

	/**
	 * The data bytes as ASCII text.
	 */
	protected Object readValue(OBD2Message obd2Message)
   {
		String text = "";
		int count = obd2Message.getStrBuffer().length() / 2;
		for (int i = 0; i < count; i++)
			text += (char)obd2Message.getIntAt(i);
		return text.trim();
	}
}
