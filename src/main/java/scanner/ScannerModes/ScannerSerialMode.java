package scanner.ScannerModes;

/**
 * Reads the BMS's serial number (mode 0xB2, PID 0x04) and finishes with it as a String.
 */
public class ScannerSerialMode extends ScannerCodeMode
{
	public ScannerSerialMode(Object obj)
   {
		super(0x04);
	}
}
