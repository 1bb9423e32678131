package dalderen;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * Holds one profile of settings. Each scalar setter notifies PropertyChange listeners under the
 * field's own name.
 */
public class BmsProfile implements Serializable
{
	/**
	 * Every scalar setter dereferences this, so it must be assigned before any setter or listener
	 * method is called. PropertyChangeSupport sends no event when the old and new values are
	 * equal, so writing an unchanged value notifies no one.
	 */
	protected PropertyChangeSupport propertySupport;

    /*
     * Derate Settings
     */
    protected int derateLowTempCCLAmperage = 0;
    protected int derateHighSOCStart = 0;
    protected int derateHighSOCAmperage = 0;
    protected int derateHighTempDCLStart = 0;
    protected int derateHighTempDCLAmperage = 0;
    protected int derateHighTempCCLStart = 0;
    protected int derateHighTempCCLAmperage = 0;

    /*
     * Balance Settings
     */
    protected int balanceDeltaVoltage = 0;
    protected int balanceVoltage = 0;
    protected int balanceDuration = 0;
    protected int balanceDelay = 0;
        
    /*
     * Fan Settings
     */
    protected int minimumFanTemperature = 0;
    protected int fanDeltaTemperature = 0;
    protected int fanFrequency = 0;
    protected int fanMonitorMaxVoltage = 0;

    protected int intakeThermistorNum = 0;
    protected int populatedThermistors = 0;
    protected int canbusFrequency = 0;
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
    protected int relayRestoreTimer = 0;
    protected int intresDelay = 0;
    protected int intresEvalBasePercent = 0;
    protected int intresEvalCompPercent = 0;
    protected int intresEvalTimeout = 0;
    protected int intresMinBaseAmps = 0;
    protected int intresMinCompAmps = 0;
    /**
     * Object arrays start with every slot null. The set and clear methods fill slots one at a
     * time.
     */
    protected ProfilePopulationTable[] populationTable = new ProfilePopulationTable[180];
    protected ProfileCustomMode[] customModes = new ProfileCustomMode[6];
    protected int[] customDtcs = new int[21];
    protected ProfileSOCDrift[] driftPoints = new ProfileSOCDrift[8];
    protected ProfileCustomMessage[] customMessages = new ProfileCustomMessage[10];
    protected ProfileCustomFlag[] customFlags = new ProfileCustomFlag[4];
    protected double[] resistanceTable = new double[25];
    protected double[] capacityTable = new double[25];
    protected double[] temperatureTable = new double[25];


    /**
     * A non-static inner class, so each flag is created through a BmsProfile instance. Holds 8
     * type entries, all zero on construction.
     */
    public class ProfileCustomFlag
    {
        private int[] typeMatrix = new int[8];

        public ProfileCustomFlag()
        {
            for (int i = 0; i < 8; i++) {
                typeMatrix[i] = 0;
            }
        }

        public void setTypeMatrix(int[] typeMatrix)
        {
            // Keeps the caller's array rather than a copy, so later changes to that array show up
            // here. toString reads 8 entries, so the array needs at least 8.
            this.typeMatrix = typeMatrix;
        }

        public int[] getTypeMatrix()
        {
            return typeMatrix;
        }

        /**
         * x must be 0 to 7 for the default matrix. Writes go straight into the array and fire no
         * property event.
         */
        public void setType(int x, int type)
        {
            this.typeMatrix[x] = type;
        }

        public int getType(int x)
        {
            return this.typeMatrix[x];
        }

        @Override
        public String toString() {
            String returnString = "";
            for (int i = 0; i < 8; i++) {
                // Only the low byte of each entry is printed, as two hex digits, so the result is
                // always 16 characters. Example: {1, 2, 0, 0, 0, 0, 0, 0x1A3} gives
                // "01020000000000A3".
                returnString += String.format("%02X", typeMatrix[i] & 0xFF);
            }
            return returnString;
        }
    }

    /*
     * Fan Frequency Setter
     */

    public void setFanFrequency(int fanFrequency) {
        // The old value is read before the field is overwritten, so the event carries both the old
        // and the new value.
        int oldvalue = this.getFanFrequency();
        this.fanFrequency = fanFrequency;
        this.propertySupport.firePropertyChange("fanFrequency", oldvalue, fanFrequency);
    }

    
    /*
     * Derate Getters/Setters
     */
    public int getDerateLowTempCCLAmperage() {
        return derateLowTempCCLAmperage;
    }

    public void setDerateLowTempCCLAmperage(int derateLowTempCCLAmperage) {
        int oldvalue = this.getDerateLowTempCCLAmperage();
        this.derateLowTempCCLAmperage = derateLowTempCCLAmperage;
        this.propertySupport.firePropertyChange("derateLowTempCCLAmperage", oldvalue, derateLowTempCCLAmperage);
    }
    public int getDerateHighSOCStart() {
        return derateHighSOCStart;
    }

    public void setDerateHighSOCStart(int derateHighSOCStart) {
        int oldvalue = this.getDerateHighSOCStart();
        this.derateHighSOCStart = derateHighSOCStart;
        this.propertySupport.firePropertyChange("derateHighSOCStart", oldvalue, derateHighSOCStart);
    }
    public int getDerateHighSOCAmperage() {
        return derateHighSOCAmperage;
    }

    public void setDerateHighSOCAmperage(int derateHighSOCAmperage) {
        int oldvalue = this.getDerateHighSOCAmperage();
        this.derateHighSOCAmperage = derateHighSOCAmperage;
        this.propertySupport.firePropertyChange("derateHighSOCAmperage", oldvalue, derateHighSOCAmperage);
    }
    public int getDerateHighTempDCLStart() {
        return derateHighTempDCLStart;
    }

    public void setDerateHighTempDCLStart(int derateHighTempDCLStart) {
        int oldvalue = this.getDerateHighTempDCLStart();
        this.derateHighTempDCLStart = derateHighTempDCLStart;
        this.propertySupport.firePropertyChange("derateHighTempDCLStart", oldvalue, derateHighTempDCLStart);
    }
    public int getDerateHighTempCCLStart() {
        return derateHighTempCCLStart;
    }

    public void setDerateHighTempCCLStart(int derateHighTempCCLStart) {
        int oldvalue = this.getDerateHighTempCCLStart();
        this.derateHighTempCCLStart = derateHighTempCCLStart;
        this.propertySupport.firePropertyChange("derateHighTempCCLStart", oldvalue, derateHighTempCCLStart);
    }
    public int getDerateHighTempDCLAmperage() {
        return derateHighTempDCLAmperage;
    }

    public void setDerateHighTempDCLAmperage(int derateHighTempDCLAmperage) {
        int oldvalue = this.getDerateHighTempDCLAmperage();
        this.derateHighTempDCLAmperage = derateHighTempDCLAmperage;
        this.propertySupport.firePropertyChange("derateHighTempDCLAmperage", oldvalue, derateHighTempDCLAmperage);
    }
    public int getDerateHighTempCCLAmperage() {
        return derateHighTempCCLAmperage;
    }

    public void setDerateHighTempCCLAmperage(int derateHighTempCCLAmperage) {
        int oldvalue = this.getDerateHighTempCCLAmperage();
        this.derateHighTempCCLAmperage = derateHighTempCCLAmperage;
        this.propertySupport.firePropertyChange("derateHighTempCCLAmperage", oldvalue, derateHighTempCCLAmperage);
    }

    public int getIntresDelay() {
        return intresDelay;
    }

    public void setIntresDelay(int intresDelay) {
        int oldvalue = this.getIntresDelay();
        this.intresDelay = intresDelay;
        this.propertySupport.firePropertyChange("intresDelay", oldvalue, intresDelay);
    }



    public int getIntresEvalCompPercent() {
        return intresEvalCompPercent;
    }

    public void setIntresEvalCompPercent(int intresEvalCompPercent) {
        int oldvalue = this.getIntresEvalCompPercent();
        this.intresEvalCompPercent = intresEvalCompPercent;
        this.propertySupport.firePropertyChange("intresEvalCompPercent", oldvalue, intresEvalCompPercent);
    }

    public int getIntresEvalTimeout() {
        return intresEvalTimeout;
    }

    public void setIntresEvalTimeout(int intresEvalTimeout) {
        int oldvalue = this.getIntresEvalTimeout();
        this.intresEvalTimeout = intresEvalTimeout;
        this.propertySupport.firePropertyChange("intresEvalTimeout", oldvalue, intresEvalTimeout);
    }

    public int getIntresEvalBasePercent() {
        return intresEvalBasePercent;
    }

    public void setIntresEvalBasePercent(int intresEvalBasePercent) {
        int oldvalue = this.getIntresEvalBasePercent();
        this.intresEvalBasePercent = intresEvalBasePercent;
        this.propertySupport.firePropertyChange("intresEvalBasePercent", oldvalue, intresEvalBasePercent);
    }

    public int getIntresMinCompAmps() {
        return intresMinCompAmps;
    }

    public void setIntresMinCompAmps(int intresMinCompAmps) {
        int oldvalue = this.getIntresMinCompAmps();
        this.intresMinCompAmps = intresMinCompAmps;
        this.propertySupport.firePropertyChange("intresMinCompAmps", oldvalue, intresMinCompAmps);
    }

    public int getIntresMinBaseAmps() {
        return intresMinBaseAmps;
    }

    public void setIntresMinBaseAmps(int intresMinBaseAmps) {
        int oldvalue = this.getIntresMinBaseAmps();
        this.intresMinBaseAmps = intresMinBaseAmps;
        this.propertySupport.firePropertyChange("intresMinBaseAmps", oldvalue, intresMinBaseAmps);
    }


    public int getRelayRestoreTimer() {
        return relayRestoreTimer;
    }

    public void setRelayRestoreTimer(int relayRestoreTimer) {
        int oldvalue = this.getRelayRestoreTimer();
        this.relayRestoreTimer = relayRestoreTimer;
        this.propertySupport.firePropertyChange("relayRestoreTimer", oldvalue, relayRestoreTimer);
    }

    public int getBalanceDeltaVoltage() {
        return balanceDeltaVoltage;
    }

    public void setBalanceDeltaVoltage(int balanceDeltaVoltage) {
        int oldvalue = this.getBalanceDeltaVoltage();
        this.balanceDeltaVoltage = balanceDeltaVoltage;
        this.propertySupport.firePropertyChange("balanceDeltaVoltage", oldvalue, balanceDeltaVoltage);
    }

    public int getBalanceVoltage() {
        return balanceVoltage;
    }

    public void setBalanceVoltage(int balanceVoltage) {
        int oldvalue = this.getBalanceVoltage();
        this.balanceVoltage = balanceVoltage;
        this.propertySupport.firePropertyChange("balanceVoltage", oldvalue, balanceVoltage);
    }

    public int getBalanceDuration() {
        return balanceDuration;
    }

    public void setBalanceDuration(int balanceDuration) {
        int oldvalue = this.getBalanceDuration();
        this.balanceDuration = balanceDuration;
        this.propertySupport.firePropertyChange("balanceDuration", oldvalue, balanceDuration);
    }

    public int getBalanceDelay() {
        return balanceDelay;
    }

    public void setBalanceDelay(int balanceDelay) {
        int oldvalue = this.getBalanceDelay();
        this.balanceDelay = balanceDelay;
        this.propertySupport.firePropertyChange("balanceDelay", oldvalue, balanceDelay);
    }

    public int getMinimumFanTemperature() {
        return minimumFanTemperature;
    }

    public void setMinimumFanTemperature(int minimumFanTemperature) {
        int oldvalue = this.getMinimumFanTemperature();
        this.minimumFanTemperature = minimumFanTemperature;
        this.propertySupport.firePropertyChange("minimumFanTemperature", oldvalue, minimumFanTemperature);
    }

    public int getFanDeltaTemperature() {
        return fanDeltaTemperature;
    }

    public void setFanDeltaTemperature(int fanDeltaTemperature) {
        int oldvalue = this.getFanDeltaTemperature();
        this.fanDeltaTemperature = fanDeltaTemperature;
        this.propertySupport.firePropertyChange("fanDeltaTemperature", oldvalue, fanDeltaTemperature);
    }

    /**
     * Stored as fan flag 2 rather than in its own field. Reads 1 when the flag is set and 0
     * otherwise.
     */
    public int getFanDutyPolarity() {
        return (this.getFanFlag(2) ? 1 : 0);
    }

    /**
     * Only 1 sets the flag; any other value, such as 2 or -1, clears it.
     */
    public void setFanDutyPolarity(int fanDutyPolarity) {
        this.setFanFlag(2, (fanDutyPolarity == 1));
    }

    /**
     * Same scheme as duty polarity, but on fan flag 1.
     */
    public int getFanMonitorPolarity() {
        return (this.getFanFlag(1) ? 1 : 0);
    }

    public void setFanMonitorPolarity(int fanMonitorPolarity) {
        this.setFanFlag(1, (fanMonitorPolarity == 1));
    }

    public int getFanMonitorMaxVoltage() {
        return fanMonitorMaxVoltage;
    }

    public void setFanMonitorMaxVoltage(int fanMonitorMaxVoltage) {
        int oldvalue = this.getFanMonitorMaxVoltage();
        this.fanMonitorMaxVoltage = fanMonitorMaxVoltage;
        this.propertySupport.firePropertyChange("fanMonitorMaxVoltage", oldvalue, fanMonitorMaxVoltage);
    }

    public int getIntakeThermistorNum() {
        return intakeThermistorNum;
    }

    public void setIntakeThermistorNum(int intakeThermistorNum) {
        int oldvalue = this.getIntakeThermistorNum();
        this.intakeThermistorNum = intakeThermistorNum;
        this.propertySupport.firePropertyChange("intakeThermistorNum", oldvalue, intakeThermistorNum);
    }
    
    public int getPopulatedThermistors() {
        return populatedThermistors;
    }

    public void setPopulatedThermistors(int populatedThermistors) {
        int oldvalue = this.getPopulatedThermistors();
        this.populatedThermistors = populatedThermistors;
        this.propertySupport.firePropertyChange("populatedThermistors", oldvalue, populatedThermistors);
    }
    
    public int getCanbusFrequency() {
        return canbusFrequency;
    }

    public void setCanbusFrequency(int canbusFrequency) {
        int oldvalue = this.getCanbusFrequency();
        this.canbusFrequency = canbusFrequency;
        this.propertySupport.firePropertyChange("canbusFrequency", oldvalue, canbusFrequency);
    }

    public int getVoltageDerateDclTime() {
        return voltageDerateDclTime;
    }

    public void setVoltageDerateDclTime(int voltageDerateDclTime) {
        int oldvalue = this.getVoltageDerateDclTime();
        this.voltageDerateDclTime = voltageDerateDclTime;
        this.propertySupport.firePropertyChange("voltageDerateDclTime", oldvalue, voltageDerateDclTime);
    }

    public int getVoltageDerateCclTime() {
        return voltageDerateCclTime;
    }

    public void setVoltageDerateCclTime(int voltageDerateCclTime) {
        int oldvalue = this.getVoltageDerateCclTime();
        this.voltageDerateCclTime = voltageDerateCclTime;
        this.propertySupport.firePropertyChange("voltageDerateCclTime", oldvalue, voltageDerateCclTime);
    }

    public int getVoltageRestoreDclTime() {
        return voltageRestoreDclTime;
    }

    public void setVoltageRestoreDclTime(int voltageRestoreDclTime) {
        int oldvalue = this.getVoltageRestoreDclTime();
        this.voltageRestoreDclTime = voltageRestoreDclTime;
        this.propertySupport.firePropertyChange("voltageRestoreDclTime", oldvalue, voltageRestoreDclTime);
    }

    public int getVoltageRestoreCclTime() {
        return voltageRestoreCclTime;
    }

    public void setVoltageRestoreCclTime(int voltageRestoreCclTime) {
        int oldvalue = this.getVoltageRestoreCclTime();
        this.voltageRestoreCclTime = voltageRestoreCclTime;
        this.propertySupport.firePropertyChange("voltageRestoreCclTime", oldvalue, voltageRestoreCclTime);
    }

    public int getVoltageDerateFailTime() {
        return voltageDerateFailTime;
    }

    public void setVoltageDerateFailTime(int voltageDerateFailTime) {
        int oldvalue = this.getVoltageDerateFailTime();
        this.voltageDerateFailTime = voltageDerateFailTime;
        this.propertySupport.firePropertyChange("voltageDerateFailTime", oldvalue, voltageDerateFailTime);
    }

    public int getPeakDclPercent() {
        return peakDclPercent;
    }

    public void setPeakDclPercent(int peakDclPercent) {
        int oldvalue = this.getPeakDclPercent();
        this.peakDclPercent = peakDclPercent;
        this.propertySupport.firePropertyChange("peakDclPercent", oldvalue, peakDclPercent);
    }

    public int getPeakCclPercent() {
        return peakCclPercent;
    }

    public void setPeakCclPercent(int peakCclPercent) {
        int oldvalue = this.getPeakCclPercent();
        this.peakCclPercent = peakCclPercent;
        this.propertySupport.firePropertyChange("peakCclPercent", oldvalue, peakCclPercent);
    }

    public int getPeakIncDclTime() {
        return peakIncDclTime;
    }

    public void setPeakIncDclTime(int peakIncDclTime) {
        int oldvalue = this.getPeakIncDclTime();
        this.peakIncDclTime = peakIncDclTime;
        this.propertySupport.firePropertyChange("peakIncDclTime", oldvalue, peakIncDclTime);
    }

    public int getPeakIncCclTime() {
        return peakIncCclTime;
    }

    public void setPeakIncCclTime(int peakIncCclTime) {
        int oldvalue = this.getPeakIncCclTime();
        this.peakIncCclTime = peakIncCclTime;
        this.propertySupport.firePropertyChange("peakIncCclTime", oldvalue, peakIncCclTime);
    }

    public int getPeakDecDclTime() {
        return peakDecDclTime;
    }

    public void setPeakDecDclTime(int peakDecDclTime) {
        int oldvalue = this.getPeakDecDclTime();
        this.peakDecDclTime = peakDecDclTime;
        this.propertySupport.firePropertyChange("peakDecDclTime", oldvalue, peakDecDclTime);
    }

    public int getPeakDecCclTime() {
        return peakDecCclTime;
    }

    public void setPeakDecCclTime(int peakDecCclTime) {
        int oldvalue = this.getPeakDecCclTime();
        this.peakDecCclTime = peakDecCclTime;
        this.propertySupport.firePropertyChange("peakDecCclTime", oldvalue, peakDecCclTime);
    }
    /**
     * Row columns as read here: 0 and 1 are the dividers, 2 the switch channel, 3 the type, 4 the
     * maximum amps, 5 the minimum amps, 7 intresMinBaseAmps and 9 intresMinCompAmps. An index
     * outside the table changes nothing. Each setter fires its own event, so listeners can see a
     * row that is only partly applied.
     */
    public void setSelectedCurrentSensor(int index, boolean loadingComponents) {
        if (index >= currentSensorTable.length || index < 0) {
            return;
        }

        this.setCurrentSensorType(currentSensorTable[index][3]);
        this.setCurrentSensorDivider1(currentSensorTable[index][0]);
        this.setCurrentSensorDivider2(currentSensorTable[index][1]);
        this.setCurrentSensorSwitchChan(currentSensorTable[index][2]);
        this.setCurrentSensorMaxAmps(currentSensorTable[index][4]);
        // During component loading, a nonzero minimum already in the profile is kept. Zero counts
        // as unset and takes the table value. Outside loading, the table value always overwrites
        // it.
        if (!loadingComponents || this.getCurrentSensorMinAmps() == 0) {
            this.setCurrentSensorMinAmps(currentSensorTable[index][5]);
        }
        this.setIntresMinBaseAmps(currentSensorTable[index][7]);
        this.setIntresMinCompAmps(currentSensorTable[index][9]);
    }

    /**
     * Returns the first row whose type, both dividers and maximum amps equal the profile's. Switch
     * channel and minimum amps are not compared. Returns -1 when neither the exact match nor the
     * amperage fallback finds a row.
     */
    public int getSelectedCurrentSensor() {
        int index = -1;
        for (int i = 0; i < currentSensorTable.length; i++) {
            if (this.getCurrentSensorType() == currentSensorTable[i][3] &&
                this.getCurrentSensorDivider1() == currentSensorTable[i][0] &&
                this.getCurrentSensorDivider2() == currentSensorTable[i][1] &&
                this.getCurrentSensorMaxAmps() == currentSensorTable[i][4]) {
                index = i;
                break;
            }
        }

        // No exact match: fall back on the maximum amperage alone
        if (index == -1) {
            // The fallback ignores type and dividers. For example, a profile with maximum amps of
            // 5000 maps to row 3 whatever its divider values are.
            if (this.getCurrentSensorMaxAmps() == 7500) {
                index = 5;
            } else if (this.getCurrentSensorMaxAmps() == 5000) {
                index = 3;
            } else if (this.getCurrentSensorMaxAmps() == 2000) {
                index = 2;
            }
        }
        return index;
    }

    public ProfilePopulationTable[] getPopulationTable() {
        return populationTable;
    }

    /**
     * Table and array setters store the reference they are given and fire no property event.
     * Listeners hear nothing when a whole table is replaced, or when it is edited through the
     * array a getter returns.
     */
    public void setPopulationTable(ProfilePopulationTable[] table) {
        populationTable = table;
    }

    public int[] getCustomDtcs() {
        return customDtcs;
    }

    /**
     * Positions at or past the end of the array are ignored.
     */
    public void setCustomDtcAt(int x, int value) {
        if (customDtcs.length > x) {
            customDtcs[x] = value;
        }
    }

    public void setCustomDtcs(int[] customDtcs) {
        this.customDtcs = customDtcs;
    }

    public ProfileCustomFlag[] getCustomFlags() {
        return customFlags;
    }

    public void setCustomFlags(ProfileCustomFlag[] customFlags) {
        this.customFlags = customFlags;
    }

    /**
     * Numbers 4 and above are ignored.
     */
    public void setCustomFlag(ProfileCustomFlag customFlag, int num) {
        if (num < 4) {
            customFlags[num] = customFlag;
        }    
    }

    public ProfileCustomMessage[] getCustomMessages() {
        return customMessages;
    }

    /**
     * Resets the slot to a new all-zero flag instead of null, so getType and toString still work
     * on it. Returns false for numbers 4 and above.
     */
    public boolean clearCustomFlagByNum(int customFlagNum)
    {
        if (customFlagNum < 4)
        {
            customFlags[customFlagNum] = new ProfileCustomFlag();
            return true;
        }
        return false;
    }

    /**
     * A fresh message replaces the slot, as with flags. Numbers 10 and above return false.
     */
    public boolean clearCustomMessageByNum(int customMessageNum)
    {
        if (customMessageNum < 10)
        {
            customMessages[customMessageNum] = new ProfileCustomMessage();
            return true;
        }
        return false;
    }

    /**
     * Clears only the first slot whose id matches, so a duplicate id in a later slot survives.
     * Every one of the 10 slots must hold a message, because getId is called on each slot until a
     * match. Returns false when no slot matches.
     */
    public boolean clearCustomMessageById(int customMessageId)
    {
        for (int i = 0; i < 10; i++)
        {
            if (customMessages[i].getId() == customMessageId)
            {
                customMessages[i] = new ProfileCustomMessage();
                return true;
            }
        }
        return false;
    }

    public void setCustomMessage(ProfileCustomMessage customMessage, int num) {
        // Numbers 10 and above are ignored.
        if (num < 10) {
            customMessages[num] = customMessage;
        }
    }

    public void setCustomMessages(ProfileCustomMessage[] customMessages) {
        this.customMessages = customMessages;
    }

    public ProfileSOCDrift[] getDriftPoints() {
        return driftPoints;
    }

    public void setDriftPoints(ProfileSOCDrift[] driftPoints) {
        this.driftPoints = driftPoints;
    }

    public double[] getResistanceTable() {
        return resistanceTable;
    }
    /**
     * Entries 25 and above are ignored.
     */
    public void setResistanceTableEntry(int entry, double value) {
        if (entry < 25) {
            resistanceTable[entry] = value;
        }
    }
    /**
     * An out-of-range entry reads as 0, which cannot be told apart from a stored 0.
     */
    public double getResistanceTableEntry(int entry) {
        if (entry < 25) {
            return resistanceTable[entry];
        }
        return 0;
    }
    public ProfileCustomMode[] getCustomModes() {
        return customModes;
    }

    public void setCustomModes(ProfileCustomMode[] customModes) {
        this.customModes = customModes;
    }

    public double[] getTemperatureTable() {
        return temperatureTable;
    }

    public double[] getCapacityTable() {
        return capacityTable;
    }

    public void setResistanceTable(double[] resistanceTable) {
        this.resistanceTable = resistanceTable;
    }

    /**
     * There is no bounds check here: element must lie within the current array, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public void setCapacityTableElement(int element, double value) {
        capacityTable[element] = value;
    }

    public void setCapacityTable(double[] capacityTable) {
        this.capacityTable = capacityTable;
    }

    public void setTemperatureTable(double[] temperatureTable) {
        this.temperatureTable = temperatureTable;
    }

    /**
     * Listeners receive one event per changed scalar setting. Table and array changes send none.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.propertySupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.propertySupport.removePropertyChangeListener(listener);
    }

}
