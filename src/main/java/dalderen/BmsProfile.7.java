package dalderen;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * The inner classes are non-static, so instances of them can only be created through a BmsProfile
 * instance.
 */
public class BmsProfile implements Serializable {
	
	/**
	 * Eight int entries, written by toString as one byte each.
	 */
	public class ProfileCustomFlag {
		
		private int[] typeMatrix = new int[8];
		
		public ProfileCustomFlag() {
			for (int i=0; i < 8; i++) {
				this.typeMatrix[i] = 0x00;
			}
		}
		
		/**
		 * Stores the caller's array itself, so later changes to that array show here. toString and
		 * the constructor assume at least 8 entries.
		 */
		public void setTypeMatrix(int[] typeMatrix) {
			this.typeMatrix = typeMatrix;
		}
		
		public int[] getTypeMatrix() {
			return this.typeMatrix;
		}
		
		/**
		 * x must be 0..7 with the default array, otherwise ArrayIndexOutOfBoundsException is
		 * thrown.
		 */
		public void setType(int x, int type) {
			this.typeMatrix[x] = type;
		}
		
		public int getType(int x) {
			return this.typeMatrix[x];
		}
		
		@Override
		public String toString() {
			String returnString = "";
			
			for (int i=0; i < 8; i++) {
				returnString += String.format("%02X", typeMatrix[i] & 0xFF);
			}
			
			return returnString;
		}
	}
	
	/**
	 * Holds eight settings, each emitted as one byte by toString. ecuMode is split in two: the low
	 * nibble is read by getEcuMode and the high nibble by getEcuExitMode.
	 */
	public class ProfileCustomMode {
		
		private int reportSoc = 0;
		private int exitLowSoc = 0;
		private int enterLowSoc = 0;
		private int exitHighSoc = 0;
		private int enterHighSoc = 0;
		private int exitLowMode = 0;
		private int exitHighMode = 0;
		private int ecuMode = 0;
		
		public int getEcuMode() {
			return ecuMode & 0x0F;
		}
		
		/**
		 * Keeps the current high nibble and ORs the argument into the rest. The argument is not
		 * masked, so a value above 0x0F also sets exit-mode bits.
		 */
		public void setEcuMode(int ecuMode) {
			this.ecuMode = (this.ecuMode & 0xF0)|ecuMode;
		}
		
		public int getEnterHighSoc() {
			return enterHighSoc;
		}
		
		public void setEnterHighSoc(int enterHighSoc) {
			this.enterHighSoc = enterHighSoc;
		}
		
		public int getEnterLowSoc() {
			return enterLowSoc;
		}
		
		public void setEnterLowSoc(int enterLowSoc) {
			this.enterLowSoc = enterLowSoc;
		}
		
		public int getExitHighMode() {
			return exitHighMode;
		}
		
		public void setExitHighMode(int exitHighMode) {
			this.exitHighMode = exitHighMode;
		}
		
		public int getExitHighSoc() {
			return exitHighSoc;
		}
		
		public void setExitHighSoc(int exitHighSoc) {
			this.exitHighSoc = exitHighSoc;
		}
		
		public int getExitLowMode() {
			return exitLowMode;
		}
		
		public void setExitLowMode(int exitLowMode) {
			this.exitLowMode = exitLowMode;
		}
		
		public int getExitLowSoc() {
			return exitLowSoc;
		}
		
		public void setExitLowSoc(int exitLowSoc) {
			this.exitLowSoc = exitLowSoc;
		}
		
		public int getReportSoc() {
			return reportSoc;
		}
		
		public void setReportSoc(int reportSoc) {
			this.reportSoc = reportSoc;
		}
		
		/**
		 * Only the low 4 bits of mode are used, and the low nibble is kept. Example: ecuMode 0x03
		 * and mode 2 give 0x23, so getEcuExitMode returns 2 and getEcuMode returns 3.
		 */
		public void setEcuExitMode(int mode) {
			this.ecuMode = (this.ecuMode & 0x0f)|((mode & 0x0f) << 4);
		}
		
		public int getEcuExitMode() {
			return (this.ecuMode & 0xf0) >> 4;
		}
		
		@Override
		public String toString() {
			String toReturn = "";
			
			toReturn += String.format("%02X", reportSoc & 0xFF);
			toReturn += String.format("%02X", exitLowSoc & 0xFF);
			toReturn += String.format("%02X", enterLowSoc & 0xFF);
			toReturn += String.format("%02X", exitHighSoc & 0xFF);
			toReturn += String.format("%02X", enterHighSoc & 0xFF);
			toReturn += String.format("%02X", exitLowMode & 0xFF);
			toReturn += String.format("%02X", exitHighMode & 0xFF);
			toReturn += String.format("%02X", ecuMode & 0xFF);
			
			return toReturn;
		}
	}
	
	/**
	 * socPercent packs two flags with the value: bit 15 prohibits drift down, bit 14 prohibits
	 * drift up, and bits 0..13 hold the percentage. Example: 50 with drift down prohibited is
	 * stored as 0x8032.
	 */
	public class ProfileSOCDrift implements Cloneable {
		private int socPercent = 0;
		private int voltage = 0;
		
		@Override
		public ProfileSOCDrift clone() {
			return new ProfileSOCDrift(socPercent, voltage);
		}
		
		public ProfileSOCDrift() {
		}
		
		/**
		 * Both arguments are stored raw, so a socPercent carrying bits 15 or 14 sets the prohibit
		 * flags too.
		 */
		public ProfileSOCDrift(int socPercent, int voltage) {
			setSocPercent(socPercent);
			setVoltage(voltage);
		}
		
		/**
		 * Clears the prohibit flags along with the percentage.
		 */
		public void clearPoint() {
			socPercent = 0;
			voltage = 0;
		}
		
		public void setSocPercent(int socPercent) {
			this.socPercent = socPercent;
		}
		
		public void setVoltage(int voltage) {
			this.voltage = voltage;
		}
		
		public void setDriftDownProhibit(boolean value) {
			// Set bit 15 or 0x8000 on SocPercent
			if (value) {
				this.socPercent |= 0x8000;
			} else {
				this.socPercent &= 0x7FFF;
			}
		}

		public void setDriftUpProhibit(boolean value) {
			// Set bit 14 or 0x4000 on SocPercent
			if (value) {
				this.socPercent |= 0x4000;
			} else {
				this.socPercent &= 0xBFFF;
			}
		}
		
		public boolean isDriftDownProhibit() {
			if ((socPercent & 0x8000) > 0) {
				return true;
			} else {
				return false;
			}
		}
		
		public boolean isDriftUpProhibit() {
			if ((socPercent & 0x4000) > 0) {
				return true;
			} else {
				return false;
			}
		}
		
		/**
		 * Strips the two flag bits. 0x8032 gives 50.
		 */
		public int getSocPercentActual() {
			return this.socPercent & 0x3FFF;
		}
		
		/**
		 * Returns the packed value including the flag bits. Use getSocPercentActual for the bare
		 * percentage.
		 */
		public int getSocPercent() {
			return socPercent;
		}
		
		public int getVoltage() {
			return voltage;		
		}

		@Override
		public String toString() {
			return String.format("%04X%04X", socPercent & 0xFFFF, voltage & 0xFFFF);
		}
	}

	/**
	 * Every setter below calls this without a null check, so it must be assigned before any setter
	 * runs. firePropertyChange sends no event when the old and new values are equal.
	 */
	protected PropertyChangeSupport propertySupport;
	
	protected int obd2EcuId = 0;
	protected int canbus2Frequency = 0;
	protected int totalCells = 0;
	protected int totalAmphours = 0;
	protected int maximumCCL = 0;
	protected int maximumDCL = 0;
	protected int minimumOperatingDCLTemp = 0;
	protected int minimumOperatingCCLTemp = 0;
	protected int maximumOperatingTemp = 0;
	protected int minimumTempDCL = 0;
	protected int minimumTempCCL = 0;
	protected int dischargeRelayRestore = 0;
	protected int chargeRelayRestore = 0;
	protected int dischargeRelayRestoreSoc = 0;
	protected int chargeRelayRestoreSoc = 0;
	protected int maxChargeTime = 0;
	protected int maxChargeAmperage = 0;
	protected int maxChargeCellVoltage = 0;
	protected int maxChargePackVoltage = 0;
	protected int relaysPopulated = 0;
	protected int defaultMode = 0;
	protected int battcellBcastId = 0;
	protected int battcellBcastInterface = 0;
	protected int maximumDacDCL = 0;
	protected int maximumDacCCL = 0;
	protected int unitType = 0;
	protected int parallelStrings = 0;
	protected int profilePassword = 0;
	protected int gpoFunction = 0;
	protected int gpiFunction = 0;
	protected int gpiExtra = 0;
	protected int gpoExtra = 0;
	protected int pulseCCL = 0;
	protected int pulseRestCCL = 0;
	protected int pulseCCLTimer = 0;
	protected int pulseCCLIncrement = 0;
	protected int pulseDCL = 0;
	protected int pulseRestDCL = 0;
	protected int pulseDCLTimer = 0;
	protected int pulseDCLIncrement = 0;

	
	//
	// Getters and Setters
	//
	
	public int getObd2EcuId() {
		return obd2EcuId;
	}

	/**
	 * Reads the old value before assigning, so the event carries both. All setters below follow
	 * this pattern.
	 */
	public void setObd2EcuId(int obd2EcuId) {
		int oldvalue = this.getObd2EcuId(); 
		this.obd2EcuId = obd2EcuId;
		propertySupport.firePropertyChange("obd2EcuId", oldvalue, obd2EcuId);
	}

	public int getCanbus2Frequency() {
		return canbus2Frequency;
	}

	public void setCanbus2Frequency(int canbus2Frequency) {
		int oldvalue = this.getCanbus2Frequency(); 
		this.canbus2Frequency = canbus2Frequency;
		propertySupport.firePropertyChange("canbus2Frequency", oldvalue, canbus2Frequency);
	}

	public int getTotalCells() {
		return totalCells;
	}

	public void setTotalCells(int totalCells) {
		int oldvalue = this.getTotalCells(); 
		this.totalCells = totalCells;
		propertySupport.firePropertyChange("totalCells", oldvalue, totalCells);
	}

	public int getTotalAmphours() {
		return totalAmphours;
	}

	public void setTotalAmphours(int totalAmphours) {
		int oldvalue = this.getTotalAmphours(); 
		this.totalAmphours = totalAmphours;
		propertySupport.firePropertyChange("totalAmphours", oldvalue, totalAmphours);
	}
	
	
	public int getDefaultMode() {
		return defaultMode;
	}

	public void setDefaultMode(int defaultMode) {
		int oldvalue = this.getDefaultMode(); 
		this.defaultMode = defaultMode;
		propertySupport.firePropertyChange("defaultMode", oldvalue, defaultMode);
	}
	
	/**
	 * Recomputes both intres percentages from columns 6 and 8 of the selected currentSensorTable
	 * row, scaled against whichever of maximumCCL and maximumDCL is larger. When they are equal,
	 * maximumDCL is used. Example: column 6 = 50, maximumCCL = 200, maximumDCL = 100 gives
	 * 50*100/200 = 25.
	 */
	public void updateIntresPercentages() {
		int evalBase = 0;
		int evalComp = 0;
		
		// Update IntresEvalBase and IntresEvalComp
		if ((this.getSelectedCurrentSensor() >= 0) && ((this.maximumCCL != 0) || (this.maximumDCL != 0))) {
			if (this.maximumCCL > this.maximumDCL) {
				evalBase = (currentSensorTable[this.getSelectedCurrentSensor()][6]*100)/this.maximumCCL;
				evalComp = (currentSensorTable[this.getSelectedCurrentSensor()][8]*100)/this.maximumCCL;
			} else {
				evalBase = (currentSensorTable[this.getSelectedCurrentSensor()][6]*100)/this.maximumDCL;
				evalComp = (currentSensorTable[this.getSelectedCurrentSensor()][8]*100)/this.maximumDCL;					
			}
		} else {
			evalBase = 1;
			evalComp = 1;
		}
		if (evalBase > 100) evalBase = 100;
		if (evalComp > 100) evalComp = 100;
		if (evalBase < 1) evalBase = 1;
		if (evalComp < 1) evalComp = 1;
		this.setIntresEvalBasePercent(evalBase);
		this.setIntresEvalCompPercent(evalComp);
	}
	
	public int getMaximumOperatingTemp() {
		return maximumOperatingTemp;
	}

	public void setMaximumOperatingTemp(int maximumOperatingTemp) {
		int oldvalue = this.getMaximumOperatingTemp(); 
		this.maximumOperatingTemp = maximumOperatingTemp;
		propertySupport.firePropertyChange("maximumOperatingTemp", oldvalue, maximumOperatingTemp);
	}

	public int getMinimumOperatingDCLTemp() {
		return minimumOperatingDCLTemp;
	}

	public void setMinimumOperatingDCLTemp(int minimumOperatingDCLTemp) {
		int oldvalue = this.getMinimumOperatingDCLTemp(); 
		this.minimumOperatingDCLTemp = minimumOperatingDCLTemp;
		propertySupport.firePropertyChange("minimumOperatingDCLTemp", oldvalue, minimumOperatingDCLTemp);
	}

	public int getMinimumOperatingCCLTemp() {
		return minimumOperatingCCLTemp;
	}

	public void setMinimumOperatingCCLTemp(int minimumOperatingCCLTemp) {
		int oldvalue = this.getMinimumOperatingCCLTemp(); 
		this.minimumOperatingCCLTemp = minimumOperatingCCLTemp;
		propertySupport.firePropertyChange("minimumOperatingCCLTemp", oldvalue, minimumOperatingCCLTemp);
	}

	public int getMaximumCCL() {
		return maximumCCL;
	}

	public void setMaximumCCL(int maximumCCL) {
		int oldvalue = this.getMaximumCCL(); 
		this.maximumCCL = maximumCCL;
		propertySupport.firePropertyChange("maximumCCL", oldvalue, maximumCCL);
		// Must follow the assignment, because updateIntresPercentages reads the field directly.
		// Listeners for maximumCCL are notified before the percentages are recomputed.
		this.updateIntresPercentages();
	}
	
	public int getMaximumDacCCL() {
		return maximumDacCCL;
	}

	public void setMaximumDacCCL(int maximumDacCCL) {
		int oldvalue = this.getMaximumDacCCL(); 
		this.maximumDacCCL = maximumDacCCL;
		propertySupport.firePropertyChange("maximumDacCCL", oldvalue, maximumDacCCL);
	}
	
	public int getPulseRestDCL() {
		return pulseRestDCL;
	}

	public void setPulseRestDCL(int pulseRestDCL) {
		int oldvalue = this.getPulseRestDCL(); 
		this.pulseRestDCL = pulseRestDCL;
		propertySupport.firePropertyChange("pulseRestDCL", oldvalue, pulseRestDCL);
	}
	
	public int getPulseDCL() {
		return pulseDCL;
	}

	public void setPulseDCL(int pulseDCL) {
		int oldvalue = this.getPulseDCL(); 
		this.pulseDCL = pulseDCL;
		propertySupport.firePropertyChange("pulseDCL", oldvalue, pulseDCL);
	}

	public int getPulseDCLTimer() {
		return pulseDCLTimer;
	}

	public void setPulseDCLTimer(int pulseDCLTimer) {
		int oldvalue = this.getPulseDCLTimer(); 
		this.pulseDCLTimer = pulseDCLTimer;
		propertySupport.firePropertyChange("pulseDCLTimer", oldvalue, pulseDCLTimer);
	}

	public int getPulseDCLIncrement() {
		return pulseDCLIncrement;
	}

	public void setPulseDCLIncrement(int pulseDCLIncrement) {
		int oldvalue = this.getPulseDCLIncrement(); 
		this.pulseDCLIncrement = pulseDCLIncrement;
		propertySupport.firePropertyChange("pulseDCLIncrement", oldvalue, pulseDCLIncrement);
	}

	public int getPulseRestCCL() {
		return pulseRestCCL;
	}

	public void setPulseRestCCL(int pulseRestCCL) {
		int oldvalue = this.getPulseRestCCL(); 
		this.pulseRestCCL = pulseRestCCL;
		propertySupport.firePropertyChange("pulseRestCCL", oldvalue, pulseRestCCL);
	}

	public int getPulseCCL() {
		return pulseCCL;
	}

	public void setPulseCCL(int pulseCCL) {
		int oldvalue = this.getPulseCCL(); 
		this.pulseCCL = pulseCCL;
		propertySupport.firePropertyChange("pulseCCL", oldvalue, pulseCCL);
	}
	
	public int getPulseCCLTimer() {
		return pulseCCLTimer;
	}

	public void setPulseCCLTimer(int pulseCCLTimer) {
		int oldvalue = this.getPulseCCLTimer(); 
		this.pulseCCLTimer = pulseCCLTimer;
		propertySupport.firePropertyChange("pulseCCLTimer", oldvalue, pulseCCLTimer);
	}
	
	public int getPulseCCLIncrement() {
		return pulseCCLIncrement;
	}

	public void setPulseCCLIncrement(int pulseCCLIncrement) {
		int oldvalue = this.getPulseCCLIncrement(); 
		this.pulseCCLIncrement = pulseCCLIncrement;
		propertySupport.firePropertyChange("pulseCCLIncrement", oldvalue, pulseCCLIncrement);
	}

	public int getMaximumDCL() {
		return maximumDCL;
	}

	public void setMaximumDCL(int maximumDCL) {
		int oldvalue = this.getMaximumDCL(); 
		this.maximumDCL = maximumDCL;
		propertySupport.firePropertyChange("maximumDCL", oldvalue, maximumDCL);
		// Must follow the assignment, because updateIntresPercentages reads the field directly.
		// Listeners for maximumDCL are notified before the percentages are recomputed.
		this.updateIntresPercentages();
	}
	
	public int getMaximumDacDCL() {
		return maximumDacDCL;
	}

	public void setMaximumDacDCL(int maximumDacDCL) {
		int oldvalue = this.getMaximumDacDCL(); 
		this.maximumDacDCL = maximumDacDCL;
		propertySupport.firePropertyChange("maximumDacDCL", oldvalue, maximumDacDCL);
	}
	
	public int getMinimumTempDCL() {
		return minimumTempDCL;
	}

	public void setMinimumTempDCL(int minimumTempDCL) {
		int oldvalue = this.getMinimumTempDCL(); 
		this.minimumTempDCL = minimumTempDCL;
		propertySupport.firePropertyChange("minimumTempDCL", oldvalue, minimumTempDCL);
	}

	public int getRelaysPopulated() {
		return relaysPopulated;
		
	}

	public void setRelaysPopulated(int relaysPopulated) {
		int oldvalue = this.getRelaysPopulated(); 
		this.relaysPopulated = relaysPopulated;
		propertySupport.firePropertyChange("relaysPopulated", oldvalue, relaysPopulated);
	}
	
	/**
	 * flag is a bit index into relaysPopulated. Java masks int shift counts to 5 bits, so flag 32
	 * acts on bit 0. Going through setRelaysPopulated sends one event carrying the whole mask.
	 */
	public void setRelayFlag(int flag, boolean value) {
		int newvalue = this.getRelaysPopulated();
		if (value) {
			newvalue |= (1 << flag);
		} else {
			newvalue &= ~(1 << flag);
		}
		this.setRelaysPopulated(newvalue);
	}

	/**
	 * Tests a single bit of relaysPopulated. Example: relaysPopulated 0x05 gives true for flags 0
	 * and 2.
	 */
	public boolean getRelayFlag(int flag) {
		int newvalue = this.getRelaysPopulated();
		if ((newvalue & (1 << flag)) > 0) {
			return true;
		} else {
			return false;
		}
	}


	public int getMinimumTempCCL() {
		return minimumTempCCL;
	}

	public void setMinimumTempCCL(int minimumTempCCL) {
		int oldvalue = this.getMinimumTempCCL(); 
		this.minimumTempCCL = minimumTempCCL;
		propertySupport.firePropertyChange("minimumTempCCL", oldvalue, minimumTempCCL);
	}

	public int getDischargeRelayRestore() {
		return dischargeRelayRestore;
	}

	public void setDischargeRelayRestore(int dischargeRelayRestore) {
		int oldvalue = this.getDischargeRelayRestore(); 
		this.dischargeRelayRestore = dischargeRelayRestore;
		propertySupport.firePropertyChange("dischargeRelayRestore", oldvalue, dischargeRelayRestore);
	}

	public int getChargeRelayRestore() {
		return chargeRelayRestore;
	}

	public void setChargeRelayRestore(int chargeRelayRestore) {
		int oldvalue = this.getChargeRelayRestore(); 
		this.chargeRelayRestore = chargeRelayRestore;
		propertySupport.firePropertyChange("chargeRelayRestore", oldvalue, chargeRelayRestore);
	}

	public int getDischargeRelayRestoreSoc() {
		return dischargeRelayRestoreSoc;
	}

	public void setDischargeRelayRestoreSoc(int dischargeRelayRestoreSoc) {
		int oldvalue = this.getDischargeRelayRestoreSoc(); 
		this.dischargeRelayRestoreSoc = dischargeRelayRestoreSoc;
		propertySupport.firePropertyChange("dischargeRelayRestoreSoc", oldvalue, dischargeRelayRestoreSoc);
	}

	public int getChargeRelayRestoreSoc() {
		return chargeRelayRestoreSoc;
	}

	public void setChargeRelayRestoreSoc(int chargeRelayRestoreSoc) {
		int oldvalue = this.getChargeRelayRestoreSoc(); 
		this.chargeRelayRestoreSoc = chargeRelayRestoreSoc;
		propertySupport.firePropertyChange("chargeRelayRestoreSoc", oldvalue, chargeRelayRestoreSoc);
	}

	public int getMaxChargeTime() {
		return maxChargeTime;
	}

	public void setMaxChargeTime(int maxChargeTime) {
		int oldvalue = this.getMaxChargeTime(); 
		this.maxChargeTime = maxChargeTime;
		propertySupport.firePropertyChange("maxChargeTime", oldvalue, maxChargeTime);
	}

	public int getMaxChargeAmperage() {
		return maxChargeAmperage;
	}

	public void setMaxChargeAmperage(int maxChargeAmperage) {
		int oldvalue = this.getMaxChargeAmperage(); 
		this.maxChargeAmperage = maxChargeAmperage;
		propertySupport.firePropertyChange("maxChargeAmperage", oldvalue, maxChargeAmperage);
	}

	public int getMaxChargeCellVoltage() {
		return maxChargeCellVoltage;
	}

	public void setMaxChargeCellVoltage(int maxChargeCellVoltage) {
		int oldvalue = this.getMaxChargeCellVoltage(); 
		this.maxChargeCellVoltage = maxChargeCellVoltage;
		propertySupport.firePropertyChange("maxChargeCellVoltage", oldvalue, maxChargeCellVoltage);
	}

	public int getMaxChargePackVoltage() {
		return maxChargePackVoltage;
	}

	public void setMaxChargePackVoltage(int maxChargePackVoltage) {
		int oldvalue = this.getMaxChargePackVoltage(); 
		this.maxChargePackVoltage = maxChargePackVoltage;
		propertySupport.firePropertyChange("maxChargePackVoltage", oldvalue, maxChargePackVoltage);
	}

	public int getBattcellBcastId() {
		return battcellBcastId;
	}
	
	public int getUnitType() {
		return this.unitType;
	}
	
	public void setUnitType(int unitType) {
		int oldvalue = this.getUnitType();
		this.unitType = unitType;
		propertySupport.firePropertyChange("unitType", oldvalue, unitType);
	}

	public int getBattcellBcastInterface() {
		return this.battcellBcastInterface;
	}
	
	public void setBattcellBcastInterface(int battcellBcastInterface) {
		int oldvalue = this.getBattcellBcastInterface();
		this.battcellBcastInterface = battcellBcastInterface;
		propertySupport.firePropertyChange("battcellBcastInterface", oldvalue, battcellBcastInterface);
	}
	
	public void setBattcellBcastId(int battcellBcastId) {
		int oldvalue = this.getBattcellBcastId();
		this.battcellBcastId = battcellBcastId;
		propertySupport.firePropertyChange("battcellBcastId", oldvalue, battcellBcastId);
	}
	public int getProfilePassword() {
		return profilePassword;
	}

	public void setProfilePassword(int profilePassword) {
		int oldvalue = this.getProfilePassword();
		this.profilePassword = profilePassword;
		propertySupport.firePropertyChange("profilePassword", oldvalue, profilePassword);
	}

	public int getGpiFunction() {
		return gpiFunction;
	}

	public void setGpiFunction(int gpiFunction) {
		int oldvalue = this.getGpiFunction();
		this.gpiFunction = gpiFunction;
		propertySupport.firePropertyChange("gpiFunction", oldvalue, gpiFunction);
	}

	public int getGpoExtra() {
		return gpoExtra;
	}

	public void setGpoExtra(int gpoExtra) {
		int oldvalue = this.getGpoExtra();
		this.gpoExtra = gpoExtra;
		propertySupport.firePropertyChange("gpoExtra", oldvalue, gpoExtra);
	}

	public int getGpiExtra() {
		return gpiExtra;
	}

	public void setGpiExtra(int gpiExtra) {
		int oldvalue = this.getGpiExtra();
		this.gpiExtra = gpiExtra;
		propertySupport.firePropertyChange("gpiExtra", oldvalue, gpiExtra);
	}

	public int getGpoFunction() {
		return gpoFunction;
	}

	public void setGpoFunction(int gpoFunction) {
		int oldvalue = this.getGpoFunction();
		this.gpoFunction = gpoFunction;
		propertySupport.firePropertyChange("gpoFunction", oldvalue, gpoFunction);
	}

	public int getParallelStrings() {
		return parallelStrings;
	}

	public void setParallelStrings(int parallelStrings) {
		int oldvalue = this.getParallelStrings();
		this.parallelStrings = parallelStrings;
		propertySupport.firePropertyChange("parallelStrings", oldvalue, parallelStrings);
	}

	
}
