package dalderen;
import java.io.Serializable;

public class BmsProfile implements Serializable{
    
    protected int obd2EcuId = 0;
    protected int totalCells = 0;
    protected int totalAmphours = 0;
    protected int maximumCCL = 0;
    protected int maximumDCL = 0;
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
    protected int chargeReenableTime = 0;
    protected int maximumCellVoltage = 0;
    protected int minimumCellVoltage = 0;
    protected int maximumPackVoltage = 0;
    protected int minimumPackVoltage = 0;
    protected int simulatedPackAmphours = 0;
    protected int simulatedPackStartSOC = 0;
    protected int simulatedPackZeroSOC = 0;
    protected int simulatedPack100SOC = 0;
    protected int weakcellVariance = 0;
    protected int packsensorVariance = 0;
    protected int currentSensorType = 0;
    protected int currentSensorPolarity = 0;
    protected int depletedSOC = 0;
    protected int chargedSOC = 0;
    protected int minimumSOH = 0;
    protected int derateLowSOCStart = 0;
    protected int derateLowSOCAmperage = 0;
    protected int derateLowTempDCLStart = 0;
    protected int derateLowTempDCLAmperage = 0;
    protected int derateLowTempCCLStart = 0;
    protected int derateLowTempCCLAmperage = 0;
    protected int derateHighSOCStart = 0;
    protected int derateHighSOCAmperage = 0;
    protected int derateHighTempDCLStart = 0;
    protected int derateHighTempDCLAmperage = 0;
    protected int derateHighTempCCLStart = 0;
    protected int derateHighTempCCLAmperage = 0;
    protected int limitFlags = 0;
    protected int balanceDeltaVoltage = 0;
    protected int balanceVoltage = 0;
    protected int balanceDuration = 0;
    protected int balanceDelay = 0;
    protected int minimumFanTemperature = 0;
    protected int fanDeltaTemperature = 0;
    protected int fanFlags = 0;
    protected int fanMonitorMaxVoltage = 0;
    protected int populatedThermistors = 0;
    protected int intakeThermistorNum = 0;
    protected int canbusFrequency = 0;
    protected int canbus2Frequency = 0;
    protected int relaysPopulated = 0;
    protected int voltageDerateDclTime = 0;
    protected int voltageDerateCclTime = 0;
    protected int voltageRestoreDclTime = 0;
    protected int voltageRestoreCclTime = 0;
    protected int voltageDerateFailTime = 0;
    protected int peakDclPercent = 0;
    protected int peakCclPercent = 0;
    protected int peakIncDclTime = 0;
    protected int peakIncCclTime = 0;
    protected int peakDecDclTime = 0;
    protected int peakDecCclTime = 0;
    protected int defaultMode = 0;
    protected int isolationClipping = 0;
    protected int isolationThreshold = 0;
    protected int currentSensorDivider1 = 0;
    protected int currentSensorDivider2 = 0;
    protected int currentSensorSwitchChan = 0;
    protected int currentSensorMaxAmps = 0;
    protected int currentSensorMinAmps = 0;
    protected int relayRestoreTimer = 0;
    protected int intresDelay = 0;
    protected int intresEvalBasePercent = 0;
    protected int intresEvalCompPercent = 0;
    protected int intresEvalTimeout = 0;
    protected int intresMinBaseAmps = 0;
    protected int intresMinCompAmps = 0;
    protected int intresDCMultiplier = 0;
    protected int fanErrorPercent = 0;
    protected int fanMaxChargingSpeed = 0;
    protected int fanMaxReadySpeed = 0;
    protected int battcellBcastId = 0;
    protected int battcellBcastInterface = 0;
    protected int analogBcastId = 0;
    protected int analogBcastInterface = 0;
    protected int displayBcastId = 0;
    protected int displayBcastInterface = 0;
    protected int maximumIntresMultiplier = 0;
    protected int maximumDacDCL = 0;
    protected int maximumDacCCL = 0;
    protected int ecmSimulationInterface = 0;
    protected int minimumBalanceVoltage = 0;
    protected int unitType = 0;
    protected int fanFrequency = 0;
    protected int parallelStrings = 0;
    protected int profilePassword = 0;
    protected int gpoFunction = 0;
    protected int gpiFunction = 0;
    protected int gpiExtra = 0;
    protected int gpoExtra = 0;
    protected int isolationDelay = 0;
    protected int pulseCCL = 0;
    protected int pulseRestCCL = 0;
    protected int pulseCCLTimer = 0;
    protected int pulseCCLIncrement = 0;
    protected int pulseDCL = 0;
    protected int pulseRestDCL = 0;
    
    /**
     * Builds the whole profile as one hex string in a fixed order, with a checksum at the end. Any
     * reader takes fields by position, so adding, removing or reordering a write, or switching a
     * field between byte, value and long, moves every later field. This call also changes the
     * object: the four setters below and the fan frequency fallback overwrite stored settings.
     */
    public String toString14(){
        int loop;
        int checksum = 0;
        // Reset on each call, so building the string twice does not double its contents.
        generateProfileString="";
        
        // These four settings are forced to fixed values every time the string is built, whatever
        // was set before, and they stay changed afterwards.
        setIntresDelay(360);
        setIntresEvalTimeout(50);
        setBalanceDuration(1200);
        setBalanceDelay(80);
        addByteToString(this.canbusFrequency);
        addByteToString(this.canbus2Frequency);
        addLongToString(this.obd2EcuId);
        addByteToString(this.totalCells);
        addLongToString(this.totalAmphours);
        addValueToString(this.maximumCellVoltage);
        addValueToString(this.minimumCellVoltage);
        addValueToString(this.weakcellVariance);
        addValueToString(this.packsensorVariance);
        addValueToString(this.maximumPackVoltage);
        addValueToString(this.minimumPackVoltage);
        addValueToString(this.dischargeRelayRestore);
        addValueToString(this.chargeRelayRestore);
        addValueToString(this.maximumCCL);
        addValueToString(this.maximumDCL);
        addValueToString(this.minimumTempCCL);
        addValueToString(this.minimumTempDCL);
        addValueToString(this.maxChargeTime);
        addValueToString(this.maxChargeAmperage);
        addValueToString(this.maxChargeCellVoltage);
        addValueToString(this.maxChargePackVoltage);
        addValueToString(this.chargeReenableTime);
        addValueToString(this.simulatedPackAmphours);
        addByteToString(this.simulatedPackStartSOC);
        addByteToString(this.dischargeRelayRestoreSoc);
        addByteToString(this.chargeRelayRestoreSoc);
        addByteToString(this.simulatedPackZeroSOC);
        addByteToString(this.simulatedPack100SOC);
        addByteToString(this.currentSensorType);
        addByteToString(this.currentSensorPolarity);
        addByteToString(this.depletedSOC);
        addByteToString(this.chargedSOC);
        addByteToString(this.minimumSOH);
        addByteToString(this.derateLowSOCStart);
        addByteToString(this.derateLowSOCAmperage);
        addByteToString(this.derateLowTempDCLStart);
        addByteToString(this.derateLowTempDCLAmperage);
        addByteToString(this.derateLowTempCCLStart);
        addByteToString(this.derateLowTempCCLAmperage);
        addByteToString(this.derateHighSOCStart);
        addByteToString(this.derateHighSOCAmperage);
        addByteToString(this.derateHighTempDCLStart);
        addByteToString(this.derateHighTempDCLAmperage);
        addByteToString(this.derateHighTempCCLStart);
        addByteToString(this.derateHighTempCCLAmperage);
        addByteToString(this.limitFlags);
        addValueToString(this.balanceDeltaVoltage);
        addValueToString(this.balanceVoltage);
        addValueToString(this.balanceDuration);
        addValueToString(this.balanceDelay);
        addByteToString(this.minimumFanTemperature);
        addByteToString(this.fanDeltaTemperature);
        addByteToString(this.fanFlags);
        addValueToString(this.fanMonitorMaxVoltage);
        addByteToString(this.intakeThermistorNum);
        addByteToString(this.relaysPopulated);
        addByteToString(this.voltageDerateDclTime);
        addByteToString(this.voltageDerateCclTime);
        addByteToString(this.voltageRestoreDclTime);
        addByteToString(this.voltageRestoreCclTime);
        addByteToString(this.voltageDerateFailTime);
        addByteToString(this.peakDclPercent);
        addByteToString(this.peakCclPercent);
        addByteToString(this.peakIncDclTime);
        addByteToString(this.peakIncCclTime);
        addByteToString(this.peakDecDclTime);
        addByteToString(this.peakDecCclTime);
        addLongToString(this.populatedThermistors);
        addByteToString(this.defaultMode);
        addValueToString(this.isolationClipping);
        addValueToString(this.isolationThreshold);
        addLongToString(this.currentSensorDivider1);
        addLongToString(this.currentSensorDivider2);
        addLongToString(this.currentSensorSwitchChan);
        addValueToString(this.currentSensorMaxAmps);
        addValueToString(this.currentSensorMinAmps);
        addByteToString(this.relayRestoreTimer);
        addValueToString((this.intresDelay));
        addByteToString(this.intresEvalCompPercent);
        addValueToString(this.intresMinCompAmps);
        addByteToString(this.intresDCMultiplier);
        addByteToString(this.fanErrorPercent);
        addByteToString(this.intresEvalBasePercent);
        addValueToString(this.intresMinBaseAmps);
        addByteToString(this.intresEvalTimeout);
        addByteToString(this.fanMaxChargingSpeed);
        addByteToString(this.fanMaxReadySpeed);
        addByteToString(this.maximumIntresMultiplier);
        // The interface bit goes into bit 11, above an 11-bit id (0..0x7FF). For example, id 0x6B0
        // on interface 1 is written as 0xEB0. An id of 0x800 or more would overlap the interface
        // bit.
        addValueToString(this.battcellBcastId | ((battcellBcastInterface & 1)<<11));
        addValueToString(this.analogBcastId | ((analogBcastInterface & 1)<<11));
        addValueToString(this.displayBcastId | ((displayBcastInterface & 1)<<11));
        addValueToString(this.maximumDacCCL);
        addValueToString(this.maximumDacDCL);
        addByteToString(this.ecmSimulationInterface);
        addValueToString(this.minimumBalanceVoltage);
        addByteToString(this.unitType);
        // A frequency below 10, including 0, is replaced by 5000 before the division below. At 0,
        // 1.0/0 would be Infinity and the int cast would write Integer.MAX_VALUE.
        if(this.fanFrequency < 10){
            setFanFrequency(5000);
        }


        // Written value is (1/frequency)/1.6 * 1e6, truncated. For 5000: 1/5000 = 0.0002, /1.6 =
        // 0.000125, *1e6 = 125.
        addValueToString((int)((1.0/(this.fanFrequency))/1.6*1000000));
        addByteToString(this.parallelStrings);
        addValueToString(this.profilePassword);
        addByteToString(this.gpoFunction);
        addByteToString(this.gpiFunction);
        addValueToString(this.gpiExtra);
        addValueToString(this.gpoExtra);
        addByteToString(this.isolationDelay);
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
        addByteToString(chargerSafetyMinSoc);
        addByteToString(chargerSafetySocTimer);
        addByteToString(mpoLowTemperature);
        addByteToString(mpoHighTemperature);
        // Fixed padding of 146 zero bytes. It keeps the tables that follow at the same offsets in
        // the string.
        for(int i=0;i<146;i++){
            addByteToString(0);
        }

        for(loop = 0;loop < 180;loop++){
            // Each element's string form is appended as it is. It must be hex of even length for
            // the checksum loop below to read it.
            generateProfileString += populationTable[loop];
        }
        
        for(loop = 0;loop < 6;loop++){
            generateProfileString += customModes[loop];
        }
        
        for(loop = 0;loop < 21;loop++){
            // Each code is cut to its low 16 bits and written as 4 hex digits. For example, -1
            // becomes FFFF.
            generateProfileString += String.format("%04X",(customDtcs[loop] & 0xFFFF));
        }

        for(loop = 0;loop < 25;loop++){
            // The cast drops any fractional part before writing.
            addValueToString((int)temperatureTable[loop]);
        }

        for(loop = 0;loop < 25;loop++){
            addValueToString((int)resistanceTable[loop]);
        }

        for(loop = 0;loop < 25;loop++){
            addByteToString((int)capacityTable[loop]);
        }
        
         for(loop = 0;loop < 8;loop++){
            generateProfileString += driftPoints[loop];
        }

         for(loop = 0;loop < 4;loop++){
            generateProfileString += customFlags[loop];
        }
         
         for(loop = 0;loop < 10;loop++){
            generateProfileString += customMessages[loop];
        }
         
         // checksum: sum of all hex byte pairs, seeded with 0x1234
         checksum = 0x1234;
         // Reads the string two characters at a time as hex bytes. An odd total length throws
         // StringIndexOutOfBoundsException, and any non-hex text throws NumberFormatException. So
         // every piece appended above must be an even number of hex digits.
         for(loop = 0;loop < generateProfileString.length();loop+=2){
             checksum += Integer.parseInt(generateProfileString.substring(loop, loop+2), 16);
         }
          // Only the low 16 bits of the sum are kept, printed as 8 digits, so the first four are
          // always 0000. For example, body "0102" gives 0x1234+1+2 = "00001237".
          generateProfileString += String.format("%08X",(checksum & 0xFFFF));
         return generateProfileString;
        
    }
    
    
    
    /**
     * A byte is returned with its sign kept. For example, (byte)0xFF gives -1.
     */
    public int formatNum(byte num){
        return (int) num;
    }
    
    
    
    /**
     * Keeps only the low 16 bits. For example, -1 gives 65535 and 70000 gives 4464.
     */
    public int formatNum(int num){
        return num & 0xFFFF;
    }
    
    /**
     * Scales by 10, truncates toward zero, then keeps 16 bits. For example, 12.34 gives 123
     * (0x007B) and -1.5 gives -15 (0xFFF1).
     */
    public int formatNum(double num){
        return ((int) (num * 10.0)) & 0xFFFF;
    }
    
    /**
     * Reads two hex characters of num at the shared cursor parsePlaceholder and sign-extends from
     * bit 7. For example, "7F" gives 127 and "FF" gives -1. The cursor then advances by 2, so the
     * cursor must be set to 0 before parsing a new string. Reading past the end throws
     * StringIndexOutOfBoundsException.
     */
    public int parseInt(String num){
        int value = Integer.parseInt(num.substring(parsePlaceholder, parsePlaceholder+2), 16);

        if((value & 0x80) > 0){
            value |= 0xFFFFFF00;
        }
        parsePlaceholder+=2;
        
        return value;

    }
    
    /**
     * Reads four hex characters at the cursor, sign-extends from bit 15 and divides by 10. For
     * example, "04D2" gives 123.4 and "FFF6" gives -1.0. The cursor advances by 4.
     */
    public double parseDouble(String num){
        int value = Integer.parseInt(num.substring(parsePlaceholder, parsePlaceholder+4), 16);
        double value2 = 0;

        if((value & 0x8000) > 0){
            value |= 0xFFFF0000;
        }
        
        value2 = ((double) value / 10.0);
        parsePlaceholder+=4;
        
        return value2;
    }
    
    
    
    /**
     * Cursor shared by parseInt and parseDouble on this instance. Parses on one profile must
     * therefore run one at a time.
     */
    protected int parsePlaceholder = 0;
    protected String generateProfileString = "";
    protected String parseProfileString = "";
    
    /**
     * Packs one entry into 16 bits: bit 15 is the populated flag and bits 0..14 are the busbar
     * resistance.
     */
    public class ProfilePopulationTable implements Cloneable{
        private int bussbarResistance = 0;
        private boolean populated = false;

        
        @Override
        public ProfilePopulationTable clone(){
            // Being an inner class, the copy belongs to the same enclosing BmsProfile as the
            // original.
            ProfilePopulationTable newTable = new ProfilePopulationTable();
            newTable.setPopulated(populated);
            newTable.setBussbarResistance(bussbarResistance);
            return newTable;
        }
        
        public void setPopulated(boolean populated) {
            this.populated = populated;
        }
        
        public boolean getPopulated() {
            return populated;
        }
        
        public void setBussbarResistance(int bussbarResistance) {
            this.bussbarResistance = bussbarResistance;
        }
        
        public int getBussbarResistance() {
            return bussbarResistance;
        }

        /**
         * For example, 0x8005 gives populated true with resistance 5, and 0x0005 gives false with
         * 5. Bits above 15 are ignored.
         */
        public void setValue(int value){
            if((value & 0x8000) > 0){
                setPopulated(true);
            }
            else{
                setPopulated(false);
            }

            setBussbarResistance((value) & 0x7FFF);
        }

        @Override
        public String toString(){
            // ORs the flag into bit 15, so the resistance is expected within 0..0x7FFF, as
            // setValue leaves it.
            int value = this.bussbarResistance;
            if(populated){
                value |= 0x8000;
            }
            return String.format("%04X",(value & 0xFFFF));
            
        }
    }
    
    /**
     * A configurable message with eight fields. Each flagMatrix entry is one byte: the top 2 bits
     * hold the field length (0..3) and the low 6 bits hold flags.
     */
    public class ProfileCustomMessage{

        private int id;
        private int frequency;
        private int length;
        private int[] flagMatrix = new int[8];
        private int[] typeMatrix = new int[8];
        private int[] offMatrix = new int[8];
        private int[] maxMatrix = new int[8];
        private int[] minMatrix = new int[8];
        private int[] addMatrix = new int[8];
        private int[] divMatrix = new int[8];
        private int[] multMatrix = new int[8];
        private int flags;
        
        public int getFieldLength(int x){
        	// For example, 0xC5 gives length 3, and getFieldFlag gives 5.
        	return (flagMatrix[x] & 0b11000000)>>6;
        }
        
        public int getFieldFlag(int x){
        	return flagMatrix[x] & 0b00111111;
        }
        
       public int getType(int x){
        	return typeMatrix[x];
        }
       
        public int getOff(int x){
        	return offMatrix[x];
        }
        
        public int getMax(int x){
        	return  maxMatrix[x];
        	
        }
        
        public int getMin(int x){
        	return minMatrix[x];
        }
        
        public int getAdd(int x){
        	return addMatrix[x];
        }
        
        public int getDiv(int x){
        	return divMatrix[x];
        }
        
        public int getMult(int x){
        	return multMatrix[x];
        }
        
    	/**
    	 * Getters return the live arrays and the array setters store the caller's reference.
    	 * Changes made through either side are shared with this message.
    	 */
    	public int[] getMaxMatrix() {
    		return maxMatrix;
    	}
    	
    	public int[] getTypeMatrix() {
    		return typeMatrix;
    	}
    	
    	public int[] getOffMatrix() {
    		return offMatrix;
    	}
    	
    	public int[] getMinMatrix() {
    		return minMatrix;
    	}
    	
    	public int[] getAddMatrix() {
    		return addMatrix;
    	}
    	
    	public int[] getDivMatrix() {
    		return divMatrix;
    	}
    	
    	public int[] getMultMatrix() {
    		return multMatrix;
    	}
    	
    	public int[] getFlagMatrix() {
    		return flagMatrix;
    	}

        
        public void setType(int x, int value){
        	typeMatrix[x] = value;
        }
        
         public void setOff(int x, int value){
        	
         	offMatrix[x] = value;
        
         }
         
         public void setMax (int x, int value){
        	 maxMatrix[x] = value;
        	
         }
         
         public void setMin (int x, int value){
        	 minMatrix[x] = value;
        	
         }
         
         public void setAdd(int x, int value){
        	 addMatrix[x] = value;
        	
         }
         
         public void setDiv(int x, int value){
      	   divMatrix[x] = value;
         }
         
         public void setMult(int x, int value){
        	 multMatrix[x] = value;
         }
         
     	public void setMaxMatrix(int[] maxMatrix) {
    		this.maxMatrix = maxMatrix;
    	}
    	 
    	public void setTypeMatrix(int[] typeMatrix) {
    		this.typeMatrix = typeMatrix;
    	}
    	 
    	public void setOffMatrix(int[] offMatrix) {
    		this.offMatrix = offMatrix;
    	}
    	 
    	public void setMinMatrix(int[] minMatrix) {
    		this.minMatrix = minMatrix;
    	}
    	 
    	public void setAddMatrix(int[] addMatrix) {
    		this.addMatrix = addMatrix;
    	}
    	 
    	public void setDivMatrix(int[] divMatrix) {
    		this.divMatrix = divMatrix;
    	}
    	 
    	public void setMultMatrix(int[] multMatrix) {
    		this.multMatrix = multMatrix;
    	}
    	
    	public void setFlagMatrix(int[] flagMatrix) {
    		this.flagMatrix = flagMatrix;
    	}
        public void setFlag(int x, int value){
        	// Keeps the length bits of the entry. value is expected within 0..0x3F, since any
        	// higher bits are ORed in unmasked.
        	int temp = flagMatrix[x] & 0b11000000;
        	flagMatrix[x] = value;
        	flagMatrix[x] |= temp;
        }
        
        public ProfileCustomMessage() {
        	id = 0;
        	flags = 0;
            frequency = 0;
            length = 0;
            
            for(int i=0; i < 8; i++){
                // Multiplier and divisor start at 1, and every other table starts at 0.
                multMatrix[i] = 1;
                divMatrix[i] = 1;
                addMatrix[i] = 0;
                offMatrix[i] = 0;
                typeMatrix[i] = 0;
                maxMatrix[i] = 0;
                minMatrix[i] = 0;
                flagMatrix[i] = 0;

            }
        }

   

		@Override
        public String toString() {
            String returnString = "";
            
            // Layout: id as 8 hex digits, then frequency, length and flags as 2 digits each (low 8
            // bits only, so 300 is written as 2C). After that come eight 2-digit flag bytes, eight
            // 2-digit types, and eight 4-digit words each for off, max, min, div and mult. That is
            // 206 characters in total. addMatrix has no slot here.
            returnString = String.format("%08X",(id & 0xFFFFFFFF))+
                    String.format("%02X",(frequency & 0xFF))+ String.format("%02X",(length & 0xFF))+
                    String.format("%02X",(flags & 0xFF));

            for(int i=0;i<8;i++){
               returnString+=String.format("%02X",(flagMatrix[i] & 0xFF));
            }
            
            for(int i=0;i<8;i++){
                returnString+=String.format("%02X",(typeMatrix[i] & 0xFF));
            }

            for(int i=0;i<8;i++){
                returnString+=String.format("%04X",(offMatrix[i] & 0xFFFF));
            }

            for(int i=0;i<8;i++){
                returnString+=String.format("%04X",(maxMatrix[i] & 0xFFFF));
            }

            for(int i=0;i<8;i++){
                returnString+=String.format("%04X",(minMatrix[i] & 0xFFFF));
            }

            for(int i=0;i<8;i++){
                returnString+=String.format("%04X",(divMatrix[i] & 0xFFFF));
            }
            
            for(int i=0;i<8;i++){
                returnString+=String.format("%04X",(multMatrix[i] & 0xFFFF));
            }
            

            
            return returnString;
        }
		
        public String toStringOld() {
                String returnString = "";
                
                // Same as toString, but with an extra block of eight 0000 words after min. It is
                // 238 characters, so the two layouts cannot be read with the same offsets.
                returnString = String.format("%08X",(id & 0xFFFFFFFF))+
                        String.format("%02X",(frequency & 0xFF))+ String.format("%02X",(length & 0xFF))+
                        String.format("%02X",(flags & 0xFF));

                for(int i=0;i<8;i++){
                	returnString+=String.format("%02X",(flagMatrix[i] & 0xFF));
                }
                
                for(int i=0;i<8;i++){
                    returnString+=String.format("%02X",(typeMatrix[i] & 0xFF));
                }

                for(int i=0;i<8;i++){
                    returnString+=String.format("%04X",(offMatrix[i] & 0xFFFF));
                }

                for(int i=0;i<8;i++){
                    returnString+=String.format("%04X",(maxMatrix[i] & 0xFFFF));
                }

                for(int i=0;i<8;i++){
                    returnString+=String.format("%04X",(minMatrix[i] & 0xFFFF));
                }
                
                for(int i=0;i<8;i++){
                    returnString+=String.format("0000");
                }
                
                for(int i=0;i<8;i++){
                    returnString+=String.format("%04X",(divMatrix[i] & 0xFFFF));
                }
                
                for(int i=0;i<8;i++){
                    returnString+=String.format("%04X",(multMatrix[i] & 0xFFFF));
                }
                

                
                return returnString;
            }
        
        public void setMessageFlag(int flag){
            // flag is a bit index. Java shifts by flag mod 32, so 32 acts like 0. Bits 8 and above
            // stay in memory but are not written by toString.
            flags |= (1 << flag);
        }

        public boolean getMessageFlag(int flag){
            if((flags & (1 << flag)) > 0){
                return true;
            }
            else{
                return false;
            }
        }
        
        public void setMessageFlag(int flag,boolean value){
            if(value == true){
                flags |= (1 << flag);
            }
            else{
                flags &= ~(1 << flag);
            }
        }
        
        public boolean getFieldFlagSet(int x,int flag){
            if((flagMatrix[x] & (1 << flag)) > 0){
                return true;
            }
            else{
                return false;
            }
        }

        /**
         * @return the message flags
         */
        public int getMessageFlags() {
            return flags;
        }

        /**
         * @param flags the message flags to set
         */
        public void setMessageFlags(int flags) {
            this.flags = flags;
        }

        public void setFieldFlags(int x,int flags) {
            flagMatrix[x] = flags;
        }

    
        /**
         * Indexes 6 and 7 land in the field-length bits rather than the flags.
         */
        public void setFieldFlag(int x,int flag){
                flagMatrix[x] |= (1 << flag);
        }
        
        public void setFieldFlag(int x,int flag,boolean value){
            if(value == true){
                flagMatrix[x] |= (1 << flag);
            }
            else{
                flagMatrix[x] &= ~(1 << flag);
            }
        }

    	/**
    	 * Only two length bits survive. For example, length 5 gives 0x140 & 0xFF = 0x40, which
    	 * reads back as 1.
    	 */
    	public void setFieldLength(int x,int length){
    		flagMatrix[x] = flagMatrix[x] & 0b00111111;
    		flagMatrix[x] |= length<<6;
    		flagMatrix[x] &= 0b11111111;
    	}


		/**
		 * @return the frequency
		 */
		public int getFrequency() {
			return frequency;
		}



		/**
		 * @param frequency the frequency to set
		 */
		public void setFrequency(int frequency) {
			this.frequency = frequency;
		}



		/**
		 * @return the id
		 */
		public int getId() {
			return id;
		}



		/**
		 * @param id the id to set
		 */
		public void setId(int id) {
			this.id = id;
		}



		/**
		 * @return the length
		 */
		public int getLength() {
			return length;
		}



		/**
		 * @param length the length to set
		 */
		public void setLength(int length) {
			this.length = length;
		}
        
    }
    
    
}
