package scanner.ScannerModes;

import obd2.OBD2Message;

/**
 * Reads the number of cell-monitor chips (mode 0xB2, PID 0x03) and finishes with it as an Integer.
 */
public class ScannerChipNumMode extends ScannerCodeMode
{
	public ScannerChipNumMode(Object obj)
   {
		super(0x03);
	}

	@Override
	protected Object readValue(OBD2Message obd2Message)
   {
		return obd2Message.getIntAt(0);
	}
}
