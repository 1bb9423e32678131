package dalderen;
import java.io.Serializable;

/**
 * Holds the settings of a BMS profile and writes them out as hex profile strings.
 */
public class BmsProfile implements Serializable {
	
	//Shared Options
	protected int obd2EcuId=0;					//4bytes
	protected int totalCells=0;					//1byte
	protected int totalAmphours=0;				//4bytes
	protected int maximumCCL=0;					//2bytes
	protected int maximumDCL=0;					//2bytes
	protected int minimumTempDCL=0;					//2bytes
	protected int minimumTempCCL=0;					//2bytes
	protected int dischargeRelayRestore=0;		//2bytes
	protected int chargeRelayRestore=0;     	//2bytes
	/**
	 * Written only by toString13; toString12 writes a zero byte in its place.
	 */
	protected int dischargeRelayRestoreSoc = 0;
	protected int maxChargeTime=0;				//2bytes
	protected int maxChargeAmperage=0;			//2bytes
	protected int maxChargeCellVoltage=0;		//2bytes
	protected int maxChargePackVoltage=0;		//2bytes
	protected int chargeReenableTime=0;			//2bytes
	protected int maximumCellVoltage=0;			//2bytes
	protected int minimumCellVoltage=0;			//2bytes
	protected int maximumPackVoltage=0;			//2bytes
	protected int minimumPackVoltage=0;			//2bytes
	protected int simulatedPackAmphours=0;		//2bytes
	protected int simulatedPackStartSOC =0;		//1byte each
	protected int simulatedPackZeroSOC=0;		
	protected int simulatedPack100SOC=0;
	protected int weakcellVariance=0;				//2bytes
	protected int packsensorVariance= 0;
	protected int currentSensorType=0; 
	protected int currentSensorPolarity=0; 
	protected int depletedSOC=0;
	protected int chargedSOC=0;
	protected int minimumSOH=0;
	protected int derateLowSOCStart=0;
	protected int derateLowSOCAmperage=0;
	protected int derateLowTempDCLStart=0;
	protected int derateLowTempDCLAmperage=0;
	protected int derateLowTempCCLStart=0;
	protected int derateLowTempCCLAmperage=0;
	protected int derateHighSOCStart=0;
	protected int derateHighSOCAmperage=0;
	protected int derateHighTempDCLStart=0;
	protected int derateHighTempDCLAmperage=0;
	protected int derateHighTempCCLStart=0;
	protected int derateHighTempCCLAmperage=0;
	protected int limitFlags=0;
	protected int balanceDeltaVoltage=0;		//2bytes
	protected int balanceVoltage=0;				//2bytes
	protected int balanceDuration=0;			//2bytes
	protected int balanceDelay=0;				//2bytes
	protected int minimumFanTemperature=0;
	protected int fanDeltaTemperature=0;
	protected int fanFlags=0;
	protected int fanMonitorMaxVoltage=0;
	protected int populatedThermistors=0;		//4bytes
	protected int intakeThermistorNum=0;
	protected int canbusFrequency= 0;
	protected int canbus2Frequency= 0;
	protected int relaysPopulated= 0;
	protected int voltageDerateDclTime=0;
	protected int voltageDerateCclTime=0;
	protected int voltageRestoreDclTime=0;
	protected int voltageRestoreCclTime=0;
	protected int voltageDerateFailTime=0;
	protected int peakDclPercent=0;
	protected int peakCclPercent=0;
	protected int peakIncDclTime=0;
	protected int peakIncCclTime=0;
	protected int peakDecDclTime=0;
	protected int peakDecCclTime=0;
	protected int defaultMode=0;				//1bytes
	protected int isolationClipping=0;			//2bytes
	protected int isolationThreshold=0;			//2bytes
	protected int currentSensorDivider1=0;		//4bytes
	protected int currentSensorDivider2=0;		//4bytes
	protected int currentSensorSwitchChan=0;	//4bytes
	protected int currentSensorMaxAmps=0;		//2bytes
	protected int currentSensorMinAmps=0;		//2bytes
	protected int relayRestoreTimer=0;			//1byte
	protected int intresDelay=0;				//2bytes
	protected int intresEvalBasePercent=0;		//1byte
	protected int intresEvalCompPercent=0;		//1byte
	protected int intresEvalTimeout=0;			//1byte
	protected int intresMinBaseAmps=0;			//2bytes
	protected int intresMinCompAmps=0;			//2bytes
	protected int intresDCMultiplier=0;			//1byte
	protected int fanErrorPercent=0;			//1byte
	protected int fanMaxChargingSpeed=0;		//1byte
	protected int fanMaxReadySpeed=0;			//1byte
	protected int battcellBcastId=0;			//2bytes
	protected int battcellBcastInterface=0;
	protected int analogBcastId=0;				//2bytes
	protected int analogBcastInterface=0;
	protected int maximumIntresMultiplier=0;
	protected int maximumDacDCL=0;				//2bytes
	protected int maximumDacCCL=0;				//2bytes
	protected int ecmSimulationInterface=0;			//1byte
	protected int minimumBalanceVoltage=0;			//2bytes
	protected int unitType=0;					//1byte
	protected int fanFrequency=0;				//2bytes
	protected int parallelStrings=0;			//1byte
	/**
	 * Sized for toString13. toString12 writes only the first 108 entries, and slots start out null
	 * until filled.
	 */
	protected ProfilePopulationTable[] populationTable = new ProfilePopulationTable[180]; //Profile population settings
	protected ProfileCustomMode[] customModes = new ProfileCustomMode[6]; //Custom OBD Modes
	protected int[] customDtcs = new int[21]; //Profile Custom DTCs
	protected ProfileSOCDrift[] driftPoints = new ProfileSOCDrift[8];	//Profile Drift Points
	protected ProfileCustomMessage[] customMessages = new ProfileCustomMessage[10];
	protected ProfileCustomFlag[] customFlags = new ProfileCustomFlag[4];
	/**
	 * Entries are truncated to int when written, and both exports write all 25.
	 */
	protected double[] resistanceTable = new double[25]; //25 entries
	protected double[] temperatureTable = new double[25]; //25 entries
	
	//Other Variables
	protected String generateProfileString = "";
	
	/**
	 * Builds the profile string in the older layout. Zero bytes stand in for the relay restore
	 * SOCs and the display broadcast ID, 43 zero bytes follow parallelStrings, only 108 population
	 * entries are written, and a 16-bit checksum ends the string.
	 */
	public String toString12() {
		int checkSum = 0;
		// The helpers and loops below append to this field, so each call starts from empty and
		// discards the previous result.
		generateProfileString = ""; //reset string
		
		//sanity check some values **
		setIntresDelay(360);
		setIntresEvalTimeout(50);
		setBalanceDuration(1200);
		setBalanceDelay(80);
		
		addByteToString(canbusFrequency);
		addByteToString(canbus2Frequency);
		addLongToString(obd2EcuId);
		addByteToString(totalCells);
		addLongToString(totalAmphours);
		addValueToString(maximumCellVoltage);
		addValueToString(minimumCellVoltage);
		addValueToString(weakcellVariance);
		addValueToString(packsensorVariance);
		addValueToString(maximumPackVoltage);
		addValueToString(minimumPackVoltage);
		addValueToString(dischargeRelayRestore);
		addValueToString(chargeRelayRestore);
		addValueToString(maximumCCL);
		addValueToString(maximumDCL);
		addValueToString(minimumTempCCL);
		addValueToString(minimumTempDCL);	
		addValueToString(maxChargeTime);
		addValueToString(maxChargeAmperage);
		addValueToString(maxChargeCellVoltage);
		addValueToString(maxChargePackVoltage);
		addValueToString(chargeReenableTime);
		addValueToString(simulatedPackAmphours);
		addByteToString(simulatedPackStartSOC);
		//Add Dummy Bytes for Discharge/Charge Relay Restore SOC
		addByteToString(0);
		addByteToString(0);
		addByteToString(simulatedPackZeroSOC);
		addByteToString(simulatedPack100SOC);
		addByteToString(currentSensorType);
		addByteToString(currentSensorPolarity);
		addByteToString(depletedSOC);
		addByteToString(chargedSOC);
		addByteToString(minimumSOH);
		addByteToString(derateLowSOCStart);
		addByteToString(derateLowSOCAmperage);
		addByteToString(derateLowTempDCLStart);
		addByteToString(derateLowTempDCLAmperage);
		addByteToString(derateLowTempCCLStart);
		addByteToString(derateLowTempCCLAmperage);
		addByteToString(derateHighSOCStart);
		addByteToString(derateHighSOCAmperage);
		addByteToString(derateHighTempDCLStart);
		addByteToString(derateHighTempDCLAmperage);
		addByteToString(derateHighTempCCLStart);
		addByteToString(derateHighTempCCLAmperage);
		addByteToString(limitFlags);
		addValueToString(balanceDeltaVoltage);
		addValueToString(balanceVoltage);
		addValueToString(balanceDuration);
		addValueToString(balanceDelay);
		addByteToString(minimumFanTemperature);
		addByteToString(fanDeltaTemperature);
		addByteToString(fanFlags);
		addValueToString(fanMonitorMaxVoltage);
		addByteToString(intakeThermistorNum);
		addByteToString(relaysPopulated);
		addByteToString(voltageDerateDclTime);
		addByteToString(voltageDerateCclTime);
		addByteToString(voltageRestoreDclTime);
		addByteToString(voltageRestoreCclTime);
		addByteToString(voltageDerateFailTime);
		addByteToString(peakDclPercent);
		addByteToString(peakCclPercent);
		addByteToString(peakIncDclTime);
		addByteToString(peakIncCclTime);
		addByteToString(peakDecDclTime);
		addByteToString(peakDecCclTime);
		addLongToString(populatedThermistors);
		addByteToString(defaultMode);
		addValueToString(isolationClipping);
		addValueToString(isolationThreshold);
		addLongToString(currentSensorDivider1);
		addLongToString(currentSensorDivider2);
		addLongToString(currentSensorSwitchChan);
		addValueToString(currentSensorMaxAmps);
		addValueToString(currentSensorMinAmps);
		addByteToString(relayRestoreTimer);
		addValueToString(intresDelay);
		addByteToString(intresEvalCompPercent);
		addValueToString(intresMinCompAmps);
		addByteToString(intresDCMultiplier);
		addByteToString(fanErrorPercent);
		addByteToString(intresEvalBasePercent);
		addValueToString(intresMinBaseAmps);
		addByteToString(intresEvalTimeout);
		addByteToString(fanMaxChargingSpeed);
		addByteToString(fanMaxReadySpeed);
		addByteToString(maximumIntresMultiplier);
		// The interface keeps only its lowest bit and lands in bit 11, so the ID must stay within
		// 0..0x7FF or it sets that bit itself. ID 0x123 on interface 1 is written as 0x923.
		addValueToString(battcellBcastId | ((battcellBcastInterface&0x01)<<11));
		addValueToString(analogBcastId | ((analogBcastInterface&0x01)<<11));
		// Two zero bytes fill the slot where toString13 writes the display broadcast ID.
		addByteToString(0);
		addByteToString(0);
		addValueToString(maximumDacCCL);
		addValueToString(maximumDacDCL);
		addByteToString(ecmSimulationInterface);
		addValueToString(minimumBalanceVoltage);
		addByteToString(unitType);

		//Calculate Wait Values for Fan Frequency
		if(fanFrequency<10) setFanFrequency(5000);
		// The written wait value is 625000 divided by fanFrequency, truncated: 5000 gives
		// 1/5000/1.6*1000000 = 125. Values under 10, including zero and negatives, go through
		// setFanFrequency(5000) first.
		addValueToString(((int)((1.0/(double)fanFrequency/1.6*1000000.0))));
		
		addByteToString(parallelStrings);
		
		for(int i = 0; i < 43; i++) addByteToString(0); //Extra space
		
		//Now we build our population table
		for(int i = 0; i < 108; i++) generateProfileString += populationTable[i];
		
		//Now we add custom modes
		for(int i = 0; i < 6; i++) generateProfileString += customModes[i];
		
		//Add twenty-one custom DTCs
		for(int i = 0; i < 21; i++) generateProfileString += String.format("%04X", customDtcs[i]&0xFFFF);
		
		//Add Temperature & Resistance Table (25 entries each)
		for(int i = 0; i < 25; i++) addValueToString((int)temperatureTable[i]);
		// As with the temperature table, the (int) cast truncates toward zero: 25.7 is written as
		// 25 and -3.9 as -3.
		for(int i = 0; i < 25; i++) addValueToString((int)resistanceTable[i]);
		
		//Add Drift Compensation Points
		for(int i = 0; i < 8; i++) generateProfileString += driftPoints[i];
		
		//Add Custom Flags
		for(int i = 0; i < 4; i++) generateProfileString += customFlags[i];
		
		//Add Custom Messages
		for(int i = 0; i < 10; i++) generateProfileString += customMessages[i].toStringOld();
		
		//Calculate Checksum (From above Generated String)
		checkSum = 0x1234;
		for(int i = 0; i < generateProfileString.length(); i+=2) {
			// Every piece appended above must be an even number of hex digits. The loop reads two
			// characters at a time, so an odd length throws from substring and a non-hex character
			// throws from parseInt. Each pair counts as one byte, e.g. "0A0B" adds 0x0A + 0x0B.
			checkSum += Integer.parseInt(generateProfileString.substring(i,i+2),16);
		}
		// Only the low 16 bits are kept, yet eight digits are written, so the first four are
		// always zero. A start of 0x1234 plus bytes 0x0A and 0x0B gives "00001249".
		generateProfileString += String.format("%08X", checkSum&0xFFFF);
			
		return generateProfileString;	
	}

	/**
	 * Builds the profile string in the newer layout. It writes the relay restore SOCs, the display
	 * broadcast ID and the fields after parallelStrings, then 15 zero bytes and all 180 population
	 * entries, and ends with the same checksum as toString12.
	 */
	public String toString13() {
		int checkSum = 0;
		generateProfileString = ""; //reset string
		
		//sanity check some values **
		setIntresDelay(360);
		setIntresEvalTimeout(50);
		setBalanceDuration(1200);
		setBalanceDelay(80);
		
		addByteToString(canbusFrequency);
		addByteToString(canbus2Frequency);
		addLongToString(obd2EcuId);
		addByteToString(totalCells);
		addLongToString(totalAmphours);
		addValueToString(maximumCellVoltage);
		addValueToString(minimumCellVoltage);
		addValueToString(weakcellVariance);
		addValueToString(packsensorVariance);
		addValueToString(maximumPackVoltage);
		addValueToString(minimumPackVoltage);
		addValueToString(dischargeRelayRestore);
		addValueToString(chargeRelayRestore);
		addValueToString(maximumCCL);
		addValueToString(maximumDCL);
		addValueToString(minimumTempCCL);
		addValueToString(minimumTempDCL);	
		addValueToString(maxChargeTime);
		addValueToString(maxChargeAmperage);
		addValueToString(maxChargeCellVoltage);
		addValueToString(maxChargePackVoltage);
		addValueToString(chargeReenableTime);
		addValueToString(simulatedPackAmphours);
		addByteToString(simulatedPackStartSOC);
		addByteToString(dischargeRelayRestoreSoc);
		addByteToString(chargeRelayRestoreSoc);
		addByteToString(simulatedPackZeroSOC);
		addByteToString(simulatedPack100SOC);
		addByteToString(currentSensorType);
		addByteToString(currentSensorPolarity);
		addByteToString(depletedSOC);
		addByteToString(chargedSOC);
		addByteToString(minimumSOH);
		addByteToString(derateLowSOCStart);
		addByteToString(derateLowSOCAmperage);
		addByteToString(derateLowTempDCLStart);
		addByteToString(derateLowTempDCLAmperage);
		addByteToString(derateLowTempCCLStart);
		addByteToString(derateLowTempCCLAmperage);
		addByteToString(derateHighSOCStart);
		addByteToString(derateHighSOCAmperage);
		addByteToString(derateHighTempDCLStart);
		addByteToString(derateHighTempDCLAmperage);
		addByteToString(derateHighTempCCLStart);
		addByteToString(derateHighTempCCLAmperage);
		addByteToString(limitFlags);
		addValueToString(balanceDeltaVoltage);
		addValueToString(balanceVoltage);
		addValueToString(balanceDuration);
		addValueToString(balanceDelay);
		addByteToString(minimumFanTemperature);
		addByteToString(fanDeltaTemperature);
		addByteToString(fanFlags);
		addValueToString(fanMonitorMaxVoltage);
		addByteToString(intakeThermistorNum);
		addByteToString(relaysPopulated);
		addByteToString(voltageDerateDclTime);
		addByteToString(voltageDerateCclTime);
		addByteToString(voltageRestoreDclTime);
		addByteToString(voltageRestoreCclTime);
		addByteToString(voltageDerateFailTime);
		addByteToString(peakDclPercent);
		addByteToString(peakCclPercent);
		addByteToString(peakIncDclTime);
		addByteToString(peakIncCclTime);
		addByteToString(peakDecDclTime);
		addByteToString(peakDecCclTime);
		addLongToString(populatedThermistors);
		addByteToString(defaultMode);
		addValueToString(isolationClipping);
		addValueToString(isolationThreshold);
		addLongToString(currentSensorDivider1);
		addLongToString(currentSensorDivider2);
		addLongToString(currentSensorSwitchChan);
		addValueToString(currentSensorMaxAmps);
		addValueToString(currentSensorMinAmps);
		addByteToString(relayRestoreTimer);
		addValueToString(intresDelay);
		addByteToString(intresEvalCompPercent);
		addValueToString(intresMinCompAmps);
		addByteToString(intresDCMultiplier);
		addByteToString(fanErrorPercent);
		addByteToString(intresEvalBasePercent);
		addValueToString(intresMinBaseAmps);
		addByteToString(intresEvalTimeout);
		addByteToString(fanMaxChargingSpeed);
		addByteToString(fanMaxReadySpeed);
		addByteToString(maximumIntresMultiplier);
		addValueToString(battcellBcastId | ((battcellBcastInterface&0x01)<<11));
		addValueToString(analogBcastId | ((analogBcastInterface&0x01)<<11));
		addValueToString(displayBcastId | ((displayBcastInterface&0x01)<<11));
		addValueToString(maximumDacCCL);
		addValueToString(maximumDacDCL);
		addByteToString(ecmSimulationInterface);
		addValueToString(minimumBalanceVoltage);
		addByteToString(unitType);

		//Calculate Wait Values for Fan Frequency
		if(fanFrequency<10) setFanFrequency(5000);
		// Same conversion as toString12: 625000 divided by fanFrequency, so 5000 gives 125.
		addValueToString(((int)((1.0/(double)fanFrequency/1.6*1000000.0))));
		
		addByteToString(parallelStrings);
		addValueToString(profilePassword);
		addByteToString(gpoFunction);
		addByteToString(gpiFunction);
		addValueToString(gpiExtra);
		addValueToString(gpoExtra);
		addByteToString(isolationDelay);
		addValueToString(pulseCCL);
		addValueToString(pulseRestCCL);
		addValueToString(pulseCCLTimer);
		addValueToString(pulseCCLIncrement);
		addValueToString(pulseDCL);
		addValueToString(pulseRestDCL);
		addValueToString(pulseDCLTimer);
		addValueToString(pulseDCLIncrement);
		addValueToString(mpoExtraOff);
		addByteToString(bmsSettings1);

		for(int i = 0; i < 15; i++) addByteToString(0); //Extra space
		
		//Now we build our population table
		for(int i = 0; i < 180; i++) generateProfileString += populationTable[i];
				
		//Now we add custom modes
		for(int i = 0; i < 6; i++) generateProfileString += customModes[i];
		
		//Add twenty-one custom DTCs
		for(int i = 0; i < 21; i++) generateProfileString += String.format("%04X", customDtcs[i]&0xFFFF);
		
		//Add Temperature & Resistance Table (25 entries each)
		for(int i = 0; i < 25; i++) addValueToString((int)temperatureTable[i]);
		// The (int) cast truncates toward zero here too, so fractional table values are dropped.
		for(int i = 0; i < 25; i++) addValueToString((int)resistanceTable[i]);
		
		//Add Drift Compensation Points
		for(int i = 0; i < 8; i++) generateProfileString += driftPoints[i];
		
		//Add Custom Flags
		for(int i = 0; i < 4; i++) generateProfileString += customFlags[i];
		
		//Add Custom Messages
		for(int i = 0; i < 10; i++) generateProfileString += customMessages[i].toStringOld();
		
		//Calculate Checksum (From above Generated String)
		checkSum = 0x1234;
		for(int i = 0; i < generateProfileString.length(); i+=2) {
			checkSum += Integer.parseInt(generateProfileString.substring(i,i+2),16);
		}
		// Same rule as toString12: only the low 16 bits survive, padded to eight digits with four
		// leading zeros.
		generateProfileString += String.format("%08X", checkSum&0xFFFF);
		return generateProfileString;	
	}
	
}
