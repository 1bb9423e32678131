package dalderen;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Vector;

public class BmsProfile implements Serializable {

    protected PropertyChangeSupport propertySupport;

    protected int totalCells = 0;
    protected int maximumCellVoltage = 0;
    protected int minimumCellVoltage = 0;
    protected int maximumPackVoltage = 0;
    protected int minimumPackVoltage = 0;
    protected int populatedThermistors = 0;
    protected int canbusFrequency = 0;
    protected int canbus2Frequency = 0;
    protected int battcellBcastId = 0;
    protected int battcellBcastInterface = 0;

    protected ProfilePopulationTable[] populationTable = new ProfilePopulationTable[180];
    protected ProfileCustomMode[] customModes = new ProfileCustomMode[6];
    protected int[] customDtcs = new int[21];
    protected ProfileSOCDrift[] driftPoints = new ProfileSOCDrift[8];
    protected ProfileCustomMessage[] customMessages = new ProfileCustomMessage[10];
    protected ProfileCustomFlag[] customFlags = new ProfileCustomFlag[4];

    protected double[] resistanceTable = new double[25];
    protected double[] temperatureTable = new double[25];

    // Parsing/generating state
    protected int parsePlaceholder = 0;
    /**
     * The add* methods only append to this string.
     */
    protected String generateProfileString = "";
    protected String parseProfileString = "";

    /**
     * Every object array is filled here so that parsing and verification can call setters without
     * null checks. The int and double arrays start at zero.
     */
    public BmsProfile() {
        propertySupport = new PropertyChangeSupport(this);

        for (int i = 0; i < 6; i++) {
            customModes[i] = new ProfileCustomMode();
        }
        for (int i = 0; i < 8; i++) {
            driftPoints[i] = new ProfileSOCDrift();
        }
        for (int i = 0; i < 4; i++) {
            customFlags[i] = new ProfileCustomFlag();
        }
        for (int i = 0; i < 10; i++) {
            customMessages[i] = new ProfileCustomMessage();
        }
        for (int i = 0; i < 180; i++) {
            populationTable[i] = new ProfilePopulationTable();
        }
    }

    ///////////////////////////////////////////////////////////
    // Parsing/generating Profiles
    public int getSignedByteFromString() {
        int retval;
        // Reads two hex characters at the cursor as a byte and sign-extends it. For example, "FF"
        // gives -1 and "7F" gives 127.
        retval = (Integer.parseInt(parseProfileString.substring(parsePlaceholder, parsePlaceholder + 2), 16) & 255);
        // When bit 7 is set, the upper 24 bits are filled so that the int carries the byte's
        // negative value.
        if ((retval & 128) > 0) {
            retval |= 0xffffff00;
        }
        parsePlaceholder += 2;
        return retval;
    }

    public int getByteFromString() {
        int retval;
        retval = (Integer.parseInt(parseProfileString.substring(parsePlaceholder, parsePlaceholder + 2), 16) & 255);
        parsePlaceholder += 2;
        return retval;
    }

    public int getValueFromString() {
        int retval;
        // Four hex characters give an unsigned 16-bit value from 0 to 65535, with no sign
        // extension.
        retval = (Integer.parseInt(parseProfileString.substring(parsePlaceholder, parsePlaceholder + 4), 16) & 65535);
        parsePlaceholder += 4;
        return retval;
    }

    public int getLongFromString() {
        long retval;
        // The string is parsed as a long because eight hex digits above 7FFFFFFF would overflow
        // Integer.parseInt. The cast back to int keeps the bit pattern, so "FFFFFFFF" becomes -1.
        retval = ((long) Long.parseLong(parseProfileString.substring(parsePlaceholder, parsePlaceholder + 8), 16) & 0xFFFFFFFFL);
        parsePlaceholder += 8;
        return (int) retval;
    }

    public void addByteToString(int value) {
        // Only the low 8 bits are written as two uppercase hex digits: -1 gives "FF" and 256 gives
        // "00".
        generateProfileString += String.format("%02X", ((value & 255)));
    }

    public void addValueToString(int value) {
        generateProfileString += String.format("%04X", ((value & 0xFFFF)));
    }

    public void addLongToString(int value) {
        // The value is widened and masked so that negatives print as eight digits without a sign:
        // -1 gives "FFFFFFFF".
        generateProfileString += String.format("%08X", ((long) value & 0xFFFFFFFFL));
    }

    /**
     * 10800 gives 1810; codes 10801 to 20405 and 20500 give 1860; all others give 2004. The ranges
     * match parseFromString.
     */
    public int getProfileSize(int bmsCode) {
        if (bmsCode == 10800) {
            return (1810);
        } else if (bmsCode > 10800 && bmsCode < 20406) {
            return (1860);
        } else if (bmsCode == 20500) {
            return (1860);
        } else if (bmsCode < 20702) {
            return (2004);
        } else {
            return (2004);
        }
    }

    /**
     * Older codes allow 108 cells. The population table always has 180 entries.
     */
    public int getMaxCells(int bmsCode) {
        if (bmsCode == 10800) {
            return (108);
        } else if (bmsCode > 10800 && bmsCode < 20406) {
            return (108);
        } else if (bmsCode == 20500) {
            return (108);
        } else {
            return (180);
        }
    }

    public int getMaxCells() {
        return (180);
    }

    public int getDeltaCellPackMaxVoltage() {
        // Compares cells times cell voltage / 1000 with the pack voltage, using integer division.
        // For example, 96 × 42000 / 1000 = 4032; with a pack of 4000 the result is 32.
        return (java.lang.Math.abs(totalCells * maximumCellVoltage / 1000 - maximumPackVoltage));
    }

    public int getDeltaCellPackMinVoltage() {
        return (java.lang.Math.abs(totalCells * minimumCellVoltage / 1000 - minimumPackVoltage));
    }

    /**
     * There are 15 groups of 12 slots (180 in all). Inside a group, populated slots must be
     * contiguous from the first slot. A group must hold 0 or 4 to 12 cells, and the grand total
     * must equal totalCells.
     */
    public boolean verifyPopulation() {
        int value = 0;
        int localTotalCells = 0;
        boolean foundPopulated = false;

        for (int i = 0; i < 15; i++) {
            value = 0;
            foundPopulated = false;
            for (int k = 0; k < 12; k++) {
                if (getPopulationTable()[i * 12 + k].populated) {
                    // A populated slot found after an empty one in the same group fails the check.
                    if (foundPopulated == true) {
                        return (false);
                    }
                    value++;
                    localTotalCells++;
                } else {
                    foundPopulated = true;
                }
            }
            if (value > 0 && value < 4) {
                return (false);
            }
        }

        if (localTotalCells != getTotalCells()) {
            return (false);
        }

        return (true);
    }

    /**
     * All 21 entries must be distinct, zeros included, so two zero DTCs fail.
     */
    public boolean verifyDTCs() {
        Vector<Integer> tempVector = new Vector<Integer>();

        for (int i = 0; i < 21; i++) {
            if (tempVector.contains(getCustomDtcs()[i])) {
                return (false);
            }
            tempVector.add(getCustomDtcs()[i]);
        }

        return (true);
    }

    /**
     * Walks SOC from 0 to 100 and lowers CCL by the derate amperage for each percent above the
     * start. Fails if CCL reaches 0 before chargedSOC. For example, with max 100, start 80 and 5
     * A, CCL reaches 0 only at 100, so chargedSOC 100 passes.
     */
    public boolean verifyChargeSocReachable() {
        int maxCcl = getMaximumCCL();
        int ccl = 0;

        maxCcl = getMaximumCCL();
        for (int i = 0; i <= 100; i++) {
            ccl = maxCcl;
            if (i > getDerateHighSOCStart()) {
                ccl = maxCcl - ((i - getDerateHighSOCStart()) * getDerateHighSOCAmperage());
            }
            if (ccl <= 0) {
                ccl = 0;
                if (i < getChargedSOC()) {
                    return (false);
                }
            }
        }
        return (true);
    }

    public boolean verifySOCDriftsDup() {
        int tempSoc = 0;
        int tempSoc2 = 0;
        int tempVoltage = 0;
        int tempVoltage2 = 0;

        for (int i = 0; i < 8; i++) {
            // Only the low 14 bits of socPercent are compared, so the top two bits never affect
            // the check.
            tempSoc = getDriftPoints()[i].socPercent & 0x3FFF;
            tempVoltage = getDriftPoints()[i].voltage;
            for (int k = 0; k < 8; k++) {
                tempSoc2 = getDriftPoints()[k].socPercent & 0x3FFF;
                tempVoltage2 = getDriftPoints()[k].voltage;
                if (k != i) {
                    // A zero SOC or zero voltage marks an unused point and may repeat.
                    if ((tempSoc2 == tempSoc && tempSoc != 0) || (tempVoltage2 == tempVoltage && tempVoltage != 0)) {
                        return (false);
                    }
                }
            }
        }
        return (true);
    }

    /**
     * Every pair must be monotonic: a higher SOC may not have a lower voltage. verifyProfile runs
     * verifySOCDriftsDup first, so equal SOCs or voltages are already rejected there.
     */
    public boolean verifySOCDriftsOrder() {
        Vector<Integer> tempVector = new Vector<Integer>();
        Vector<Integer> tempVector2 = new Vector<Integer>();

        int tempSoc = 0;
        int tempSoc2 = 0;
        int tempVoltage = 0;
        int tempVoltage2 = 0;

        for (int i = 0; i < 8; i++) {
            tempSoc = getDriftPoints()[i].socPercent & 0x3FFF;
            tempVoltage = getDriftPoints()[i].voltage;
            for (int k = 0; k < 8; k++) {
                tempSoc2 = getDriftPoints()[k].socPercent & 0x3FFF;
                tempVoltage2 = getDriftPoints()[k].voltage;
                if (tempSoc2 != tempSoc || tempVoltage2 != tempVoltage) {
                    if (tempSoc < tempSoc2 && tempVoltage > tempVoltage2) {
                        return (false);
                    }
                    if (tempSoc > tempSoc2 && tempVoltage < tempVoltage2) {
                        return (false);
                    }
                }
            }
        }
        return (true);
    }

    public boolean verifyCellBcast() {
        // Broadcast counts as enabled only when the 11-bit ID is nonzero. Interface 1 needs
        // canbus2Frequency of at least 2; any other interface needs canbusFrequency of at least 1.
        if ((battcellBcastId & 0x7FF) > 0) {
            if (battcellBcastInterface == 1) {
                if (canbus2Frequency < 2) {
                    return (false);
                }
            } else {
                if (canbusFrequency < 1) {
                    return (false);
                }
            }
        }

        return (true);
    }

    public boolean verifyCanbus() {
        ProfileCustomMessage[] mesgArray = getCustomMessages();

        for (int i = 0; i < 10; i++) {
            ProfileCustomMessage mesg = mesgArray[i];
            // Rejects the OBD-II ECU response ID (request ID + 8) and the OBD-II functional
            // broadcast ID 0x7DF.
            if (mesg.getId() == getObd2EcuId() + 8 || mesg.getId() == 0x7DF) {
                return (false);
            }
        }
        return (true);
    }

    public static final int PROFILE_VERIFY_SOCDRIFT_ORDER = 5;
    public static final int PROFILE_VERIFY_CELLBCAST = 6;
    public static final int PROFILE_VERIFY_CANBUS = 7;

    /**
     * Returns 0 when valid, otherwise 1 to 7. The check order decides which code is reported when
     * several checks fail.
     */
    public int verifyProfile() {
        // Four or fewer cells are rejected with code 1.
        if (getTotalCells() <= 4) {
            return (1);
        }
        if (!verifyPopulation()) {
            return (2);
        }
        if (!verifyDTCs()) {
            return (3);
        }
        if (!verifySOCDriftsDup()) {
            return (4);
        }
        if (!verifySOCDriftsOrder()) {
            return (PROFILE_VERIFY_SOCDRIFT_ORDER);
        }
        if (!verifyCellBcast()) {
            return (PROFILE_VERIFY_CELLBCAST);
        }
        if (!verifyCanbus()) {
            return (PROFILE_VERIFY_CANBUS);
        }
        return (0);
    }

    /**
     * Builds an HTML fragment with <BR> breaks. Cell voltages are divided by 10000 for display,
     * and CCL is shown with a minus sign.
     */
    public String getProfileSummary() {
        String confirmData = "";
        confirmData += ("Cells Loaded In Series: " + getTotalCells() + "<BR>");
        confirmData += ("Max Cell Voltage: " + (double) getMaximumCellVoltage() / 10000.0 + " (" + (double) getMaxChargeCellVoltage() / 10000.0 + " Charging)<BR>");
        confirmData += ("Max Cell Voltage: " + (double) getMaximumCellVoltage() / 10000.0 + "<BR>");
        confirmData += ("Min Cell Voltage: " + (double) getMinimumCellVoltage() / 10000.0 + "<BR>");
        confirmData += ("Max Discharge Limit: " + getMaximumDCL() + "A<BR>");
        confirmData += ("Max Charge Limit: -" + getMaximumCCL() + "A<BR>");
        confirmData += ("Relays Enabled:");
        if ((getRelaysPopulated() & 1) > 0) {
            confirmData += (" Charge Enable ");
        }
        if ((getRelaysPopulated() & 2) > 0) {
            confirmData += (" Discharge Enable ");
        }
        if ((getRelaysPopulated() & 0) > 0) {
            confirmData += (" Charger Safety ");
        }
        confirmData += ("<BR>");
        return (confirmData);
    }

    public boolean parseFromString(String profileString) {
        return (parseFromString(profileString, 0));
    }

    /**
     * The same bmsCode ranges as getProfileSize. Code 0 from the one-argument overload falls into
     * the parseFromString13 branch.
     */
    public boolean parseFromString(String profileString, int bmsCode) {
        if (bmsCode == 10800) {
            return (parseFromString11(profileString));
        } else if (bmsCode > 10800 && bmsCode < 20406) {
            return (parseFromString12(profileString));
        } else if (bmsCode == 20500) {
            return (parseFromString12(profileString));
        } else if (bmsCode < 20702) {
            return (parseFromString13(profileString));
        } else {
            return (parseFromString14(profileString));
        }
    }

    /**
     * Fields are read in a fixed order and every getter advances the cursor. Inserting, dropping
     * or reordering a read shifts every later field.
     */
    public boolean parseFromString11(String profileString) {
        int checksum = 0;
        int profileChecksum = 0;
        int work = 0;

        parsePlaceholder = 0;
        parseProfileString = profileString;

        // 3620 hex characters are the 1810 bytes that getProfileSize gives for code 10800.
        if (parseProfileString.length() < 3620) {
            return (false);
        }

        // The sum starts at 0x1234 and adds every byte except the last eight characters. It is
        // compared with the six hex characters at 3614 to 3619.
        checksum = 0x1234;

        for (int i = 0; i < parseProfileString.length() - 8; i += 2) {
            checksum = checksum + Integer.parseInt(parseProfileString.substring(i, i + 2), 16);
        }

        profileChecksum = Integer.parseInt(parseProfileString.substring(3614, 3620), 16);

        if (checksum != profileChecksum) {
            return (false);
        }

        // Field parsing starts at cursor 0; the checksum loop does not move the cursor.
        setCanbusFrequency(getByteFromString());
        // Skipped bytes are still consumed so the cursor stays aligned.
        getByteFromString(); // Skipping
        setObd2EcuId(getLongFromString()); // Canbus ID

        setTotalCells(getByteFromString());
        setTotalAmphours(getLongFromString());

        setMaximumCellVoltage(getValueFromString());
        setMinimumCellVoltage(getValueFromString());
        setWeakcellVariance(getValueFromString());
        setPacksensorVariance(getValueFromString());
        setMaximumPackVoltage(getValueFromString());
        setMinimumPackVoltage(getValueFromString());

        setDischargeRelayRestore(getValueFromString());
        setChargeRelayRestore(getValueFromString());

        setMaximumCCL(getValueFromString());
        setMaximumDCL(getValueFromString());
        setMinimumTempCCL(getValueFromString());
        setMinimumTempDCL(getValueFromString());
        setMaxChargeTime(getValueFromString());
        setMaxChargeAmperage(getValueFromString());
        setMaxChargeCellVoltage(getValueFromString());
        setMaxChargePackVoltage(getValueFromString());
        setChargeReenableTime(getValueFromString());
        setSimulatedPackAmphours(getValueFromString());
        setSimulatedPackStartSOC(getByteFromString());
        getByteFromString(); // Skipping
        getByteFromString(); // Skipping
        setSimulatedPackZeroSOC(getByteFromString());
        setSimulatedPack100SOC(getByteFromString());
        setCurrentSensorType(getByteFromString());
        setCurrentSensorPolarity(getByteFromString());
        setDepletedSOC(getByteFromString());
        setChargedSOC(getByteFromString());
        setMinimumSOH(getByteFromString());
        setDerateLowSOCStart(getByteFromString());
        setDerateLowSOCAmperage(getByteFromString());
        setDerateLowTempDCLStart(getByteFromString());
        setDerateLowTempDCLAmperage(getByteFromString());
        setDerateLowTempCCLStart(getByteFromString());
        setDerateLowTempCCLAmperage(getByteFromString());
        setDerateHighSOCStart(getByteFromString());
        setDerateHighSOCAmperage(getByteFromString());
        setDerateHighTempDCLStart(getByteFromString());
        setDerateHighTempDCLAmperage(getByteFromString());
        setDerateHighTempCCLStart(getByteFromString());
        setDerateHighTempCCLAmperage(getByteFromString());
        setLimitFlags(getByteFromString());

        setBalanceDeltaVoltage(getValueFromString());
        setBalanceVoltage(getValueFromString());
        setBalanceDuration(getValueFromString());
        setBalanceDelay(getValueFromString());

        setMinimumFanTemperature(getByteFromString());
        setFanDeltaTemperature(getByteFromString());
        setFanFlags(getByteFromString());
        setFanMonitorMaxVoltage(getValueFromString());

        // The low nibble is the thermistor count (0 to 15). Bits 4 to 7 choose the intake
        // thermistor, and when several are set the highest wins because later passes overwrite.
        // For example, 0x23 gives 3 thermistors and intake thermistor 2.
        work = getByteFromString();
        populatedThermistors = (work & 15);
        for (int i = 0; i < 4; i++) {
            if ((work & (1 << (i + 4))) > 0) {
                setIntakeThermistorNum(i + 1);
            }
        }

        setRelaysPopulated(getByteFromString());
        setVoltageDerateDclTime(getByteFromString());
        setVoltageDerateCclTime(getByteFromString());
        setVoltageRestoreDclTime(getByteFromString());
        setVoltageRestoreCclTime(getByteFromString());
        setVoltageDerateFailTime(getByteFromString());
        setPeakDclPercent(getByteFromString());
        setPeakCclPercent(getByteFromString());
        setPeakIncDclTime(getByteFromString());
        setPeakIncCclTime(getByteFromString());
        setPeakDecDclTime(getByteFromString());
        setPeakDecCclTime(getByteFromString());
        getValueFromString();
        getValueFromString();
        setDefaultMode(getByteFromString());
        setIsolationClipping(getValueFromString());
        setIsolationThreshold(getValueFromString());

        setCurrentSensorDivider1(getLongFromString());
        setCurrentSensorDivider2(getLongFromString());
        setCurrentSensorSwitchChan(getLongFromString());
        setCurrentSensorMaxAmps(getValueFromString());
        setCurrentSensorMinAmps(getValueFromString());

        // 25 bytes (50 characters) are consumed without being stored.
        getByteFromString();
        getByteFromString();
        getByteFromString();
        getByteFromString();
        getByteFromString();
        getByteFromString();
        getByteFromString();
        getByteFromString();
        getByteFromString();
        getByteFromString();
        getByteFromString();
        getByteFromString();
        getByteFromString();
        getByteFromString();
        getByteFromString();
        getByteFromString();
        getByteFromString();
        getByteFromString();
        getByteFromString();
        getByteFromString();
        getByteFromString();
        getByteFromString();
        getByteFromString();
        getByteFromString();
        getByteFromString();

        // This layout fills only the first 108 entries; entries 108 to 179 keep their previous
        // values.
        for (int i = 0; i < 108; i++) {
            populationTable[i].setValue(getValueFromString());
        }

        for (int i = 0; i < 6; i++) {
            customModes[i].setReportSoc(getByteFromString());
            customModes[i].setExitLowSoc(getByteFromString());
            customModes[i].setEnterLowSoc(getByteFromString());
            customModes[i].setExitHighSoc(getByteFromString());
            customModes[i].setEnterHighSoc(getByteFromString());
            customModes[i].setExitLowMode(getByteFromString());
            customModes[i].setExitHighMode(getByteFromString());
            customModes[i].setEcuMode(getByteFromString());
        }

        for (int i = 0; i < 21; i++) {
            customDtcs[i] = (getValueFromString());
        }

        // Raw 16-bit values are stored unscaled as doubles.
        for (int i = 0; i < 25; i++) {
            temperatureTable[i] = (getValueFromString());
        }

        for (int i = 0; i < 25; i++) {
            resistanceTable[i] = ((getValueFromString()));
        }

        for (int i = 0; i < 8; i++) {
            driftPoints[i].setSocPercent(getValueFromString());
            driftPoints[i].setVoltage(getValueFromString());
        }

        for (int i = 0; i < 4; i++) {
            for (int k = 0; k < 8; k++) {
                customFlags[i].setType(k, getByteFromString());
            }
        }

        // Each message takes 119 bytes: a 4-byte ID, 3 single bytes, two 8-byte arrays and six
        // arrays of eight 16-bit values.
        for (int i = 0; i < 10; i++) {
            customMessages[i].setId(getLongFromString());
            customMessages[i].setFrequency(getByteFromString());
            customMessages[i].setLength(getByteFromString());
            customMessages[i].setMessageFlags(getByteFromString());
            for (int k = 0; k < 8; k++) {
                customMessages[i].setFieldFlags(k, getByteFromString());
            }
            for (int k = 0; k < 8; k++) {
                customMessages[i].setType(k, getByteFromString());
            }
            for (int k = 0; k < 8; k++) {
                customMessages[i].setOff(k, getValueFromString());
            }
            for (int k = 0; k < 8; k++) {
                customMessages[i].setMax(k, getValueFromString());
            }
            for (int k = 0; k < 8; k++) {
                customMessages[i].setMin(k, getValueFromString());
            }
            for (int k = 0; k < 8; k++) {
                customMessages[i].setAdd(k, getValueFromString());
            }
            for (int k = 0; k < 8; k++) {
                customMessages[i].setDiv(k, getValueFromString());
            }
            for (int k = 0; k < 8; k++) {
                customMessages[i].setMult(k, getValueFromString());
            }
        }

        return (true);
    }

    /**
     * Holds eight type bytes; toString emits 16 hex characters, keeping the low 8 bits of each.
     */
    public class ProfileCustomFlag {

        private int[] typeMatrix = new int[8];

        public ProfileCustomFlag() {
            for (int i = 0; i < 8; i++) {
                this.typeMatrix[i] = 0;
            }
        }

        public void setTypeMatrix(int[] typeMatrix) {
            // Keeps the caller's array reference, so setType writes into that array. It needs at
            // least 8 entries, or toString throws.
            this.typeMatrix = typeMatrix;
        }

        public int[] getTypeMatrix() {
            return typeMatrix;
        }

        public void setType(int x, int type) {
            this.typeMatrix[x] = type;
        }

        public int getType(int x) {
            return typeMatrix[x];
        }

        public String toString() {
            String returnString = "";
            for (int i = 0; i < 8; i++) {
                returnString += String.format("%02X", (typeMatrix[i]) & 0xFF);
            }
            return returnString;
        }
    }
}
