package dalderen;
import java.io.Serializable;

/**
 * Holds one BMS profile as fixed-size tables plus settings stored through setters. The array sizes
 * set how many entries a parse writes: V12 fills 108 population entries, V13 fills all 180, and
 * both fill every other table completely.
 */
public class BmsProfile implements Serializable {

    /**
     * Only the array slots are created here. The parsers call setters on entries of
     * populationTable, customModes, driftPoints, customFlags and customMessages, so those slots
     * must hold objects before either parse runs.
     */
    protected ProfilePopulationTable[] populationTable = new ProfilePopulationTable[180];
    protected ProfileCustomMode[] customModes = new ProfileCustomMode[6];
    protected int[] customDtcs = new int[21];
    protected ProfileSOCDrift[] driftPoints = new ProfileSOCDrift[8];
    protected ProfileCustomMessage[] customMessages = new ProfileCustomMessage[10];
    protected ProfileCustomFlag[] customFlags = new ProfileCustomFlag[4];
    protected double[] resistanceTable = new double[25];
    protected double[] temperatureTable = new double[25];

    //Profile string parsing state
    protected int parsePlaceholder = 0;
    protected String parseProfileString = "";

    /**
     * Parses a V12 profile given as hex text, two characters per byte. It returns false, with no
     * setting changed, when the text is shorter than 3720 characters or the checksum does not
     * match. Non-hex text makes Integer.parseInt throw instead.
     */
    public boolean parseFromString12(String profileString) {
        int checksum = 0;
        int profileChecksum = 0;
        int tempWork = 0;

        // Each read consumes the string from parsePlaceholder onward, so the position is reset on
        // every call. The order of the calls below is the field layout, and moving or dropping one
        // read shifts every later field.
        parsePlaceholder = 0;
        parseProfileString = profileString;

        // This check also keeps the fixed checksum substring below inside the string.
        if (parseProfileString.length() < 3720) {
            return false;
        }

        //First, do a quick checksum test.
        checksum = 0x1234; //Checksum seed is 4660
        // The sum stops 8 characters before the end. For a 3720-character string that covers
        // characters 0–3711, which is 1856 bytes. Characters 3712–3713 belong to neither the sum
        // nor the checksum. The worst case is 0x1234 + 1856 × 255 = 477940, which fits the
        // six-digit field. A longer string adds more bytes to the sum.
        for (int i = 0; i < parseProfileString.length() - 8; i += 2) {
            checksum = checksum + Integer.parseInt(parseProfileString.substring(i, i + 2), 16);
        }

        // The stored checksum is six hex characters, always read at this fixed offset even when
        // the string is longer than 3720 characters.
        profileChecksum = Integer.parseInt(parseProfileString.substring(3714, 3720), 16);

        // No setting has been written yet, so a false return leaves them all as they were. Only
        // parsePlaceholder and parseProfileString have changed.
        if (checksum != profileChecksum) {
            //checksum failed! Exit this function without doing anything.
            return false;
        }

        //Real config information starts here!
        setCanbusFrequency(getByteFromString());
        setCanbus2Frequency(getByteFromString());
        setObd2EcuId(getLongFromString());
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
        setDischargeRelayRestoreSoc(getByteFromString());
        setChargeRelayRestoreSoc(getByteFromString());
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
        setIntakeThermistorNum(getByteFromString());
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
        setPopulatedThermistors(getLongFromString());
        setDefaultMode(getByteFromString());
        setIsolationClipping(getValueFromString());
        setIsolationThreshold(getValueFromString());
        setCurrentSensorDivider1(getLongFromString());
        setCurrentSensorDivider2(getLongFromString());
        setCurrentSensorSwitchChan(getLongFromString());
        setCurrentSensorMaxAmps(getValueFromString());
        setCurrentSensorMinAmps(getValueFromString());
        setRelayRestoreTimer(getByteFromString());
        setIntresDelay(getValueFromString());
        setIntresEvalCompPercent(getByteFromString());
        setIntresMinCompAmps(getValueFromString());
        setIntresDCMultiplier(getByteFromString());
        setFanErrorPercent(getByteFromString());
        setIntresEvalBasePercent(getByteFromString());
        setIntresMinBaseAmps(getValueFromString());
        setIntresEvalTimeout(getByteFromString());
        setFanMaxChargingSpeed(getByteFromString());
        setFanMaxReadySpeed(getByteFromString());
        setMaximumIntresMultiplier(getByteFromString());
        tempWork = getValueFromString();
        // One value carries the ID in its low 11 bits and the interface in bit 11, and higher bits
        // are dropped. For example, 0x8A5 gives ID 0x0A5 and interface 1.
        setBattcellBcastId(tempWork & 0x7FF);
        setBattcellBcastInterface((tempWork & 0x800) >> 11);
        tempWork = getValueFromString();
        setAnalogBcastId(tempWork & 0x7FF);
        setAnalogBcastInterface((tempWork & 0x800) >> 11);
        //Two unused bytes
        getByteFromString();
        // These are read only to keep the following fields aligned.
        getByteFromString();
        setMaximumDacCCL(getValueFromString());
        setMaximumDacDCL(getValueFromString());
        setEcmSimulationInterface(getByteFromString());
        setMinimumBalanceVoltage(getValueFromString());
        setUnitType(getByteFromString());
        tempWork = getValueFromString();
        if (tempWork > 10) {
            // The stored value times 1.6 is taken as hertz, turned into a period in microseconds
            // and truncated. For example, 125 gives 200 Hz and 5000 µs, and 11 gives 17.6 Hz and
            // 56818 µs. Values of 10 and below, including zero, never reach the division.
            tempWork = (int) ((1 / (tempWork * 1.6)) * 1000000);
        } else {
            tempWork = 5000; //Use the 5000 microsecond = 200 hertz default
        }
        setFanFrequency(tempWork);
        setParallelStrings(getByteFromString());

        //Empty out any remaining data in the profile string, up until the population table.
        for (int i = 0; i < 43; i++) {
            // In V12, 43 bytes lie between ParallelStrings and the population table. If this count
            // does not match the layout, every table below is misread.
            getByteFromString(); //empty junk data.
        }

        //Get population table
        for (int i = 0; i < 108; i++) {
            // V12 holds only 108 population entries, so slots 108–179 keep whatever they held
            // before.
            populationTable[i].setValue(getValueFromString());
        }

        //Get custom Modes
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

        //Get custom DTCs and error levels
        for (int i = 0; i < 21; i++) {
            customDtcs[i] = getValueFromString();
        }

        //Get the temperature and resistance tables
        for (int i = 0; i < 25; i++) {
            temperatureTable[i] = getValueFromString();
        }

        for (int i = 0; i < 25; i++) {
            resistanceTable[i] = getValueFromString();
        }

        //Get the SOCdriftPoints
        for (int i = 0; i < 8; i++) {
            // Each drift point is two consecutive values, the SOC percent first and then the
            // voltage.
            driftPoints[i].setSocPercent(getValueFromString());
            driftPoints[i].setVoltage(getValueFromString());
        }

        //Get the flag settings
        for (int i = 0; i < 4; i++) {
            for (int k = 0; k < 8; k++) {
                // Each flag is eight type bytes, and the flags are stored one after another.
                customFlags[i].setType(k, getByteFromString());
            }
        }

        //Get the message settings
        for (int i = 0; i < 10; i++) {
            // Each message block has a fixed layout: the ID, frequency, length and message flags,
            // then eight field flags, eight types, and eight each of offsets, maxima, minima,
            // adders, divisors and multipliers. Each group is stored as a whole array rather than
            // field by field. All eight entries are read whatever the length byte says.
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

        return true;
    }

    //Same as above except parses the V13 profile. 
    public boolean parseFromString13(String profileString) {
        // This parses V13 the same way. The text needs 4008 characters, with the checksum in
        // characters 4002–4007. At that length the sum covers characters 0–3999, which is 2000
        // bytes, so it is at most 0x1234 + 2000 × 255 = 514660.
        int checksum = 0;
        int profileChecksum = 0;
        int tempWork = 0;

        parsePlaceholder = 0;
        parseProfileString = profileString;

        if (parseProfileString.length() < 4008) {
            return false;
        }

        //First, do a quick checksum test.
        checksum = 0x1234; //Checksum seed is 4660
        for (int i = 0; i < parseProfileString.length() - 8; i += 2) {
            checksum = checksum + Integer.parseInt(parseProfileString.substring(i, i + 2), 16);
        }

        profileChecksum = Integer.parseInt(parseProfileString.substring(4002, 4008), 16);

        if (checksum != profileChecksum) {
            //checksum failed! Exit this function without doing anything.
            return false;
        }

        //Real config information starts here!
        setCanbusFrequency(getByteFromString());
        setCanbus2Frequency(getByteFromString());
        setObd2EcuId(getLongFromString());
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
        setDischargeRelayRestoreSoc(getByteFromString());
        setChargeRelayRestoreSoc(getByteFromString());
        setSimulatedPackZeroSOC(getByteFromString());
        setSimulatedPack100SOC(getByteFromString());
        setCurrentSensorType(getByteFromString());
        setCurrentSensorPolarity(getByteFromString());
        setDepletedSOC(getByteFromString());
        setChargedSOC(getByteFromString());
        setMinimumSOH(getByteFromString());
        setDerateLowSOCStart(getByteFromString());
        setDerateLowSOCAmperage(getByteFromString());
        // Unlike V12, these two low-temperature start values are read as signed bytes, so the same
        // byte can yield a different value than it would in a V12 profile.
        setDerateLowTempDCLStart(getSignedByteFromString());
        setDerateLowTempDCLAmperage(getByteFromString());
        setDerateLowTempCCLStart(getSignedByteFromString());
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
        setIntakeThermistorNum(getByteFromString());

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

        setPopulatedThermistors(getLongFromString());
        setDefaultMode(getByteFromString());
        setIsolationClipping(getValueFromString());
        setIsolationThreshold(getValueFromString());

        setCurrentSensorDivider1(getLongFromString());
        setCurrentSensorDivider2(getLongFromString());
        setCurrentSensorSwitchChan(getLongFromString());
        setCurrentSensorMaxAmps(getValueFromString());
        setCurrentSensorMinAmps(getValueFromString());

        setRelayRestoreTimer(getByteFromString());
        setIntresDelay(getValueFromString());
        setIntresEvalCompPercent(getByteFromString());
        setIntresMinCompAmps(getValueFromString());
        setIntresDCMultiplier(getByteFromString());
        setFanErrorPercent(getByteFromString());

        setIntresEvalBasePercent(getByteFromString());
        setIntresMinBaseAmps(getValueFromString());
        setIntresEvalTimeout(getByteFromString());
        setFanMaxChargingSpeed(getByteFromString());
        setFanMaxReadySpeed(getByteFromString());
        setMaximumIntresMultiplier(getByteFromString());

        tempWork = getValueFromString();
        setBattcellBcastId(tempWork & 0x7FF);
        setBattcellBcastInterface((tempWork & 0x800) >> 11);

        tempWork = getValueFromString();
        setAnalogBcastId(tempWork & 0x7FF);
        setAnalogBcastInterface((tempWork & 0x800) >> 11);

        tempWork = getValueFromString();
        // The display broadcast value sits where V12 skips two bytes, and it uses the same split
        // into an ID and an interface.
        setDisplayBcastId(tempWork & 0x7FF);
        setDisplayBcastInterface((tempWork & 0x800) >> 11);

        setMaximumDacCCL(getValueFromString());
        setMaximumDacDCL(getValueFromString());
        setEcmSimulationInterface(getByteFromString());
        setMinimumBalanceVoltage(getValueFromString());
        setUnitType(getByteFromString());
        tempWork = getValueFromString();
        if (tempWork > 10) {
            // This uses the same period conversion and 5000 µs default as parseFromString12.
            tempWork = (int) ((1 / (tempWork * 1.6)) * 1000000);
        } else {
            tempWork = 5000; //Use the 5000 microsecond = 200 hertz default
        }
        setFanFrequency(tempWork);
        setParallelStrings(getByteFromString());
        // The fields from here through BmsSettings1 exist only in V13. They shrink the skipped gap
        // before the population table from 43 bytes to 15.
        setProfilePassword(getValueFromString());
        setGpoFunction(getByteFromString());
        setGpiFunction(getByteFromString());
        setGpiExtra(getValueFromString());
        setGpoExtra(getValueFromString());
        setIsolationDelay(getByteFromString());
        setPulseCCL(getValueFromString());
        setPulseRestCCL(getValueFromString());
        setPulseCCLTimer(getValueFromString());
        setPulseCCLIncrement(getValueFromString());
        setPulseDCL(getValueFromString());
        setPulseRestDCL(getValueFromString());
        setPulseDCLTimer(getValueFromString());
        setPulseDCLIncrement(getValueFromString());
        setMpoExtraOff(getValueFromString());
        setBmsSettings1(getByteFromString());

        //Empty out any remaining data in the profile string, up until the population table.
        for (int i = 0; i < 15; i++) {
            // In V13, 15 bytes lie between BmsSettings1 and the population table.
            getByteFromString(); //empty junk data.
        }

        //Get population table
        for (int i = 0; i < 180; i++) {
            // V13 fills all 180 population entries.
            populationTable[i].setValue(getValueFromString());
        }

        //Get custom Modes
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

        //Get custom DTCs and error levels
        for (int i = 0; i < 21; i++) {
            customDtcs[i] = getValueFromString();
        }

        //Get the temperature and resistance tables
        for (int i = 0; i < 25; i++) {
            temperatureTable[i] = getValueFromString();
        }

        for (int i = 0; i < 25; i++) {
            resistanceTable[i] = getValueFromString();
        }

        //Get the SOCdriftPoints
        for (int i = 0; i < 8; i++) {
            driftPoints[i].setSocPercent(getValueFromString());
            driftPoints[i].setVoltage(getValueFromString());
        }

        //Get the flag settings
        for (int i = 0; i < 4; i++) {
            for (int k = 0; k < 8; k++) {
                customFlags[i].setType(k, getByteFromString());
            }
        }

        //Get the message settings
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

        return true;
    }

}
