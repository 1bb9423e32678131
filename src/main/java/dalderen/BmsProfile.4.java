package dalderen;
import java.io.Serializable;

public class BmsProfile implements Serializable
{

    protected String profileStr="";

    protected int obd2EcuId=0;
    protected int totalCells=0;
    protected int totalAmphours=0;

    protected int maximumCCL=0;
    protected int maximumDCL=0;
    protected int minimumTempDCL=0;
    protected int minimumTempCCL=0;
    protected int dischargeRelayRestore=0;
    protected int chargeRelayRestore=0;
    protected int maxChargeTime=0;
    protected int maxChargeAmperage=0;
    protected int maxChargeCellVoltage=0;
    protected int maxChargePackVoltage=0;
    protected int chargeReenableTime=0;

    protected int maximumCellVoltage=0;
    protected int minimumCellVoltage=0;
    protected int maximumPackVoltage=0;
    protected int minimumPackVoltage=0;

    protected int simulatedPackAmphours=0;

    protected int simulatedPackStartSOC=0;
    protected int simulatedPackZeroSOC=0;
    protected int simulatedPack100SOC=0;

    protected int weakcellVariance=0;

    protected int packsensorVariance=0;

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

    protected int balanceDeltaVoltage=0;
    protected int balanceVoltage=0;
    protected int balanceDuration=0;
    protected int balanceDelay=0;

    protected int minimumFanTemperature=0;
    protected int fanDeltaTemperature=0;
    protected int fanFlags=0;
    protected int fanMonitorMaxVoltage=0;

    protected int populatedThermistors=0;

    protected int intakeThermistorNum=0;

    protected int canbusFrequency=0;
    protected int relaysPopulated=0;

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
    protected int defaultMode=0;

    protected int isolationClipping=0;
    protected int isolationThreshold=0;

    protected int currentSensorDivider1=0;
    protected int currentSensorDivider2=0;
    protected int currentSensorSwitchChan=0;
    protected int currentSensorMaxAmps=0;
    protected int currentSensorMinAmps=0;

    protected ProfilePopulationTable[] populationTable=new ProfilePopulationTable[180];

    protected ProfileCustomMode[] customModes=new ProfileCustomMode[6];
    protected int[] customDtcs=new int[21];

    protected ProfileSOCDrift[] driftPoints=new ProfileSOCDrift[8];

    protected ProfileCustomMessage[] customMessages=new ProfileCustomMessage[10];
    protected ProfileCustomFlag[] customFlags=new ProfileCustomFlag[4];

    protected double[] resistanceTable=new double[25];
    protected double[] capacityTable=new double[25];
    protected double[] temperatureTable=new double[25];

    // temporary parse/generate state

    protected int parsePlaceholder=0;
    protected String generateProfileString="";
    protected String parseProfileString="";





    /**
     * Reads a format-14 profile hex string into this object. It returns false without calling any
     * setter if the string is shorter than 4008 characters or the checksum does not match. A
     * non-hex pair throws NumberFormatException from parseInt.
     */
    public boolean parseFromString14(String profileString)
    {
        int work1=0;
        int work2=0;
        int t1=0;

        // Reset before the sequential reads below, which take fields in call order. Inserting,
        // removing or reordering a read shifts every later field.
        parsePlaceholder=0;
        parseProfileString=profileString;

        if(parseProfileString.length()<4008) return false;

        work1=0x1234;

        // The sum covers every hex pair except the last 8 characters, and starts from 0x1234. The
        // sum is not masked, so it is compared in full against the stored digits.
        for(int loopend=parseProfileString.length()-8, i=0; i<loopend; i+=2)
        {
            work1+=Integer.parseInt(parseProfileString.substring(i, i+2), 16);
        }

        // The stored checksum is always read from the fixed offsets 4002 to 4007. These line up
        // with the summed range only when the string is exactly 4008 characters long.
        work2=Integer.parseInt(parseProfileString.substring(4002, 4008), 16);

        if(work1!=work2) return false;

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

        // Packed word: the low 11 bits are the broadcast ID and bit 11 is the interface. For
        // example, 0x0A25 gives ID 0x225 and interface 1.
        t1=getValueFromString();
        setBattcellBcastId( t1&0x07FF );
        setBattcellBcastInterface( (t1&0x0800)>>11 );

        t1=getValueFromString();
        setAnalogBcastId( t1&0x07FF );
        setAnalogBcastInterface( (t1&0x0800)>>11 );

        t1=getValueFromString();
        setDisplayBcastId( t1&0x07FF );
        setDisplayBcastInterface( (t1&0x0800)>>11 );

        setMaximumDacCCL(getValueFromString());
        setMaximumDacDCL(getValueFromString());

        setEcmSimulationInterface(getByteFromString());

        setMinimumBalanceVoltage(getValueFromString());

        setUnitType(getByteFromString());

        t1=getValueFromString();

        // Converts the raw value to a frequency by truncating 1e6/(t1*1.6). For example, 125 gives
        // 5000 and 250 gives 2500. Values of 10 or less, including 0 and negatives, fall back to
        // 5000, which also avoids dividing by zero.
        if(t1>10) t1=(int)((1/(t1*1.6))*1000000.0); else t1=5000;
        setFanFrequency(t1);

        setParallelStrings(getByteFromString());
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
        setChargerSafetyMinSoc(getByteFromString());
        setChargerSafetySocTimer(getByteFromString());
        setMpoLowTemperature(getSignedByteFromString());
        setMpoHighTemperature(getSignedByteFromString());

        // These 146 bytes are read and discarded so the tables that follow start at the right
        // position.
        for(int i=0; i<146; i++) getByteFromString();

        // Each slot of the object arrays must hold an instance before parsing, because the arrays
        // start filled with null.
        for(int i=0; i<180; i++)
        {
            populationTable[i].setValue(getValueFromString());
        }

        for(int i=0; i<6; i++)
        {
            customModes[i].setReportSoc(getByteFromString());
            customModes[i].setExitLowSoc(getByteFromString());
            customModes[i].setEnterLowSoc(getByteFromString());
            customModes[i].setExitHighSoc(getByteFromString());
            customModes[i].setEnterHighSoc(getByteFromString());
            customModes[i].setExitLowMode(getByteFromString());
            customModes[i].setExitHighMode(getByteFromString());
            customModes[i].setEcuMode(getByteFromString());
        }

        for(int i=0; i<21; i++)
        {
            customDtcs[i]=getValueFromString();
        }

        for(int i=0; i<25; i++)
        {
            temperatureTable[i]=getValueFromString();
        }

        for(int i=0; i<25; i++)
        {
            resistanceTable[i]=getValueFromString();
        }

        for(int i=0; i<25; i++)
        {
            // Capacity entries are one byte each, while temperature and resistance entries are
            // read as values.
            capacityTable[i]=getByteFromString();
        }

        for(int i=0; i<8; i++)
        {
            driftPoints[i].setSocPercent(getValueFromString());
            driftPoints[i].setVoltage(getValueFromString());
        }

        for(int i=0; i<4; i++)
        {
            for(int k=0; k<8; k++)
            {
                customFlags[i].setType(k, getByteFromString());
            }
        }

        for(int i=0; i<10; i++)
        {
            customMessages[i].setId(getLongFromString());
            customMessages[i].setFrequency(getByteFromString());
            customMessages[i].setLength(getByteFromString());
            customMessages[i].setMessageFlags(getByteFromString());

            for(int k=0; k<8; k++)
            {
                customMessages[i].setFieldFlags(k, getByteFromString());
            }

            for(int k=0; k<8; k++)
            {
                customMessages[i].setType(k, getByteFromString());
            }

            for(int k=0; k<8; k++)
            {
                customMessages[i].setOff(k, getValueFromString());
            }

            for(int k=0; k<8; k++)
            {
                customMessages[i].setMax(k, getValueFromString());
            }

            for(int k=0; k<8; k++)
            {
                customMessages[i].setMin(k, getValueFromString());
            }

            for(int k=0; k<8; k++)
            {
                customMessages[i].setDiv(k, getValueFromString());
            }

            for(int k=0; k<8; k++)
            {
                customMessages[i].setMult(k, getValueFromString());
            }
        }

        return true;
    }




    public String getProfileStr()
    {
        return profileStr;
    }

    public void setProfileStr(String profileStr)
    {
        this.profileStr=profileStr;
    }



    /**
     * Order matters here: the 20500 check must come before the catch-all below 20702. Codes below
     * 10800, 20406 to 20499 and 20501 to 20701 all select format 13. Codes of 20702 and above
     * select format 14.
     */
    public String toString(int bmsCode)
    {
        // pick the profile format matching the BMS code
        if(bmsCode==10800)
        {
            return this.toString11();
        }
        else if(bmsCode>10800 && bmsCode<20406)
        {
            return this.toString12();
        }
        else if(bmsCode==20500)
        {
            return this.toString12();
        }
        else if(bmsCode<20702)
        {
            return this.toString13();
        }
        else
        {
            return this.toString14();
        }
    }





    /**
     * Builds the format-11 hex string. This format has no capacity table and writes only the first
     * 108 population entries.
     */
    public String toString11()
    {
        int work1=0;

        // The checksum sums the whole accumulated string, so it must start empty.
        generateProfileString="";

        addByteToString(canbusFrequency);
        // Constant bytes like this one and the values at 465, 466, 527 and 528 never come from
        // fields. Editing a setter does not change them.
        addByteToString(0);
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
        addByteToString(61);
        addByteToString(74);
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

        // low nibble: populated thermistors, high nibble: intake thermistor bit
        work1=(populatedThermistors&0x0F);

        if(intakeThermistorNum>0)
        {
            for(int k=0; k<4; k++)
            {
                if(intakeThermistorNum-1==k)
                {
                    work1|=(0x01<<(k+4));
                }
            }
        }

        addByteToString(work1);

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

        addValueToString(2000);
        addValueToString(4000);

        addByteToString(defaultMode);
        addValueToString(isolationClipping);
        addValueToString(isolationThreshold);
        addLongToString(currentSensorDivider1);
        addLongToString(currentSensorDivider2);
        addLongToString(currentSensorSwitchChan);
        addValueToString(currentSensorMaxAmps);
        addValueToString(currentSensorMinAmps);

        // fixed zero bytes
        addByteToString(0);
        addByteToString(0);
        addByteToString(0);
        addByteToString(0);
        addByteToString(0);
        addByteToString(0);
        addByteToString(0);
        addByteToString(0);
        addByteToString(0);
        addByteToString(0);
        addByteToString(0);
        addByteToString(0);
        addByteToString(0);
        addByteToString(0);
        addByteToString(0);
        addByteToString(0);
        addByteToString(0);
        addByteToString(0);
        addByteToString(0);
        addByteToString(0);
        addByteToString(0);
        addByteToString(0);
        addByteToString(0);
        addByteToString(0);
        addByteToString(0);

        // Entries are appended through their own toString, so the layout and length here depend on
        // those classes.
        for(int i=0; i<108; i++)
        {
            generateProfileString+=populationTable[i];
        }

        for(int i=0; i<6; i++)
        {
            generateProfileString+=customModes[i];
        }

        for(int i=0; i<21; i++)
        {
            // Only the low 16 bits are kept, so a negative code such as -1 is written as FFFF.
            generateProfileString+=String.format("%04X", (customDtcs[i])&0xFFFF);
        }

        for(int i=0; i<25; i++)
        {
            // The cast truncates any fraction, so 12.9 is written as 12.
            addValueToString((int)temperatureTable[i]);
        }

        for(int i=0; i<25; i++)
        {
            addValueToString((int)resistanceTable[i]);
        }

        for(int i=0; i<8; i++)
        {
            generateProfileString+=driftPoints[i];
        }

        for(int i=0; i<4; i++)
        {
            generateProfileString+=customFlags[i];
        }

        for(int i=0; i<10; i++)
        {
            // The custom messages use toStringOld, not toString.
            generateProfileString+=customMessages[i].toStringOld();
        }

        work1=0x1234;

        // Every appended piece must be an even number of hex characters. An odd total makes the
        // last substring overrun and throw.
        for(int i=0; i<generateProfileString.length(); i+=2)
        {
            work1+=Integer.parseInt(generateProfileString.substring(i, i+2), 16);
        }

        // The sum is masked to 16 bits and written as 8 digits, so the top four are always 0000.
        // For example, 0x1234 plus a byte sum of 0xF000 is 0x10234, which is written as 00000234.
        generateProfileString += String.format("%08X", work1&0xFFFF);

        return this.generateProfileString;
    }

}
