package dalderen;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * Bean holding one battery-management configuration. Every field is a plain int that starts at 0.
 * Each setter fires a change event named exactly like its field, so a listener bound to the name
 * "x" stops hearing about x if that string is altered.
 */
public class BmsProfile implements Serializable
{
	/**
	 * Must be assigned before any setter runs, because every setter fires through it.
	 * PropertyChangeSupport skips the event when the old and new values are equal, so re-setting
	 * the same value is silent to listeners.
	 */
	protected PropertyChangeSupport propertySupport;
	
	// Battery pack descriptors
	
	protected int nominalVoltage = 0;
	protected int chargeReenableTime = 0;
			
	protected int maximumCellVoltage = 0;
	protected int minimumCellVoltage = 0;
	
	protected int maximumPackVoltage = 0;
	protected int minimumPackVoltage = 0;

	// Simulated pack parameters
	
	protected int simulatedPackAmphours = 0;
	protected int simulatedPackStartSOC = 0;
	protected int simulatedPackZeroSOC = 0;
	protected int simulatedPack100SOC = 0;

	// Settings
	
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
	
	protected int limitFlags = 0;
	protected int fanFlags = 0;
	
	// Isolation sensor settings
	protected int isolationClipping = 0;
	protected int isolationThreshold = 0;
	
	// Current sensor curve settings and configuration
	
	protected int currentSensorDivider1 = 0;
	protected int currentSensorDivider2 = 0;
	protected int currentSensorSwitchChan = 0;
	
	protected int currentSensorMaxAmps = 0;
	protected int currentSensorMinAmps = 0;

	/**
	 * Derived value. The sensor type, both dividers, the switch channel and both amp limits each
	 * recompute it through their setters, so writing it directly lasts only until one of those
	 * changes.
	 */
	protected int currentSensorSelected = 0;
	
	protected int intresDCMultiplier = 0;

	protected int fanErrorPercent = 0;

	protected int fanMaxChargingSpeed = 0;
	protected int fanMaxReadySpeed = 0;

	// Analog and display broadcast settings
	
	protected int analogBcastId = 0;
	protected int analogBcastInterface = 0;
	
	protected int displayBcastId = 0;
	protected int displayBcastInterface = 0;

	protected int maximumIntresMultiplier = 0;

	protected int ecmSimulationInterface = 0;

	protected int minimumBalanceVoltage = 0;
	protected int fanFrequency = 0;
	protected int isolationDelay = 0;
	protected int mpoExtraOff = 0;
	protected int bmsSettings1 = 0;

	protected int chargerSafetyMinSoc = 0;
	protected int chargerSafetySocTimer = 0;

	protected int mpoLowTemperature = 0;
	protected int mpoHighTemperature = 0;
	
	public int getAnalogBcastId()
	{
		return analogBcastId;
	}

	public int getAnalogBcastInterface()
	{
		return analogBcastInterface;
	}

	public int getDisplayBcastId()
	{
		return displayBcastId;
	}

	public int getDisplayBcastInterface()
	{
		return displayBcastInterface;
	}

	public int getEcmSimulationInterface()
	{
		return ecmSimulationInterface;
	}

	public void setEcmSimulationInterface(int ecmSimulationInterface) 
	{
		// The old value is read before the field is overwritten. Reading it afterwards would make
		// old and new equal, and the event would be dropped.
		int oldvalue = getEcmSimulationInterface();
		
		this.ecmSimulationInterface = ecmSimulationInterface;
		
		// firePropertyChange boxes both ints, and equal values produce no event. A setter called
		// with the current value therefore changes nothing observable.
		propertySupport.firePropertyChange("ecmSimulationInterface", oldvalue, ecmSimulationInterface);
	}

	public void setDisplayBcastInterface(int displayBcastInterface) 
	{
		int oldvalue = getDisplayBcastInterface();
		
		this.displayBcastInterface = displayBcastInterface;
		
		propertySupport.firePropertyChange("displayBcastInterface", oldvalue, displayBcastInterface);		
	}

	public void setDisplayBcastId(int displayBcastId) 
	{
		int oldvalue = getDisplayBcastId();
		
		this.displayBcastId = displayBcastId;
		
		propertySupport.firePropertyChange("displayBcastId", oldvalue, displayBcastId);		
	}

	public void setAnalogBcastInterface(int analogBcastInterface) 
	{
		int oldvalue = getAnalogBcastInterface();
		
		this.analogBcastInterface = analogBcastInterface;
		
		propertySupport.firePropertyChange("analogBcastInterface", oldvalue, analogBcastInterface);		
	}

	public void setAnalogBcastId(int analogBcastId) 
	{
		int oldvalue = getAnalogBcastId();
		
		this.analogBcastId = analogBcastId;
		
		propertySupport.firePropertyChange("analogBcastId", oldvalue, analogBcastId);
	}

	public int getMaximumIntresMultiplier()
	{
		return maximumIntresMultiplier;
	}

	public void setMaximumIntresMultiplier(int maximumIntresMultiplier) 
	{
		int oldvalue = getMaximumIntresMultiplier();
		
		this.maximumIntresMultiplier = maximumIntresMultiplier;
		
		propertySupport.firePropertyChange("maximumIntresMultiplier", oldvalue, maximumIntresMultiplier);
	}
	
	public int getChargeReenableTime()
	{
		return chargeReenableTime;
	}

	/**
	 * The getter reads the old value and the event carries it, so the listener sees the
	 * transition. The same order holds for every plain setter in this class.
	 */
	public void setChargeReenableTime(int chargeReenableTime) 
	{
		int oldvalue = getChargeReenableTime();
		
		this.chargeReenableTime = chargeReenableTime;
		
		propertySupport.firePropertyChange("chargeReenableTime", oldvalue, chargeReenableTime);
	}

	public int getNominalVoltage()
	{
		return nominalVoltage;
	}

	public void setNominalVoltage(int nominalVoltage) 
	{
		int oldvalue = getNominalVoltage();
		
		this.nominalVoltage = nominalVoltage;
		
		propertySupport.firePropertyChange("nominalVoltage", oldvalue, nominalVoltage);
	}

	public int getMaximumCellVoltage()
	{
		return maximumCellVoltage;
	}

	public void setMaximumCellVoltage(int maximumCellVoltage) 
	{
		int oldvalue = getMaximumCellVoltage();
		
		this.maximumCellVoltage = maximumCellVoltage;
		
		propertySupport.firePropertyChange("maximumCellVoltage", oldvalue, maximumCellVoltage);
	}
	
	public int getMinimumBalanceVoltage()
	{
		return minimumBalanceVoltage;
	}

	public void setMinimumBalanceVoltage(int minimumBalanceVoltage) 
	{
		int oldvalue = getMinimumBalanceVoltage();
		
		this.minimumBalanceVoltage = minimumBalanceVoltage;
		
		propertySupport.firePropertyChange("minimumBalanceVoltage", oldvalue, minimumBalanceVoltage);
	}

	public int getMinimumCellVoltage()
	{
		return minimumCellVoltage;
	}

	public void setMinimumCellVoltage(int minimumCellVoltage) 
	{
		int oldvalue = getMinimumCellVoltage();
		
		this.minimumCellVoltage = minimumCellVoltage;
		
		propertySupport.firePropertyChange("minimumCellVoltage", oldvalue, minimumCellVoltage);
	}

	public int getMaximumPackVoltage()
	{
		return maximumPackVoltage;
	}

	public void setMaximumPackVoltage(int maximumPackVoltage) 
	{
		int oldvalue = getMaximumPackVoltage();
		
		this.maximumPackVoltage = maximumPackVoltage;
		
		propertySupport.firePropertyChange("maximumPackVoltage", oldvalue, maximumPackVoltage);
	}

	public int getMinimumPackVoltage()
	{
		return minimumPackVoltage;
	}

	public void setMinimumPackVoltage(int minimumPackVoltage) 
	{
		int oldvalue = getMinimumPackVoltage();
		
		this.minimumPackVoltage = minimumPackVoltage;
		
		propertySupport.firePropertyChange("minimumPackVoltage", oldvalue, minimumPackVoltage);
	}

	public int getSimulatedPackAmphours()
	{
		return simulatedPackAmphours;
	}

	public void setSimulatedPackAmphours(int simulatedPackAmphours) 
	{
		int oldvalue = getSimulatedPackAmphours();
		
		this.simulatedPackAmphours = simulatedPackAmphours;
		
		propertySupport.firePropertyChange("simulatedPackAmphours", oldvalue, simulatedPackAmphours);
	}	
	
	
	public int getSimulatedPackStartSOC()
	{
		return simulatedPackStartSOC;
	}

	public void setSimulatedPackStartSOC(int simulatedPackStartSOC) 
	{
		int oldvalue = getSimulatedPackStartSOC();
		
		this.simulatedPackStartSOC = simulatedPackStartSOC;
		
		propertySupport.firePropertyChange("simulatedPackStartSOC", oldvalue, simulatedPackStartSOC);
	}

	public int getSimulatedPackZeroSOC() 
	{
		return simulatedPackZeroSOC;
	}

	public void setSimulatedPackZeroSOC(int simulatedPackZeroSOC) 
	{
		int oldvalue = getSimulatedPackZeroSOC();
		
		this.simulatedPackZeroSOC = simulatedPackZeroSOC;
		
		propertySupport.firePropertyChange("simulatedPackZeroSOC", oldvalue, simulatedPackZeroSOC);
	}

	public int getSimulatedPack100SOC() 
	{
		return simulatedPack100SOC;
	}

	public void setSimulatedPack100SOC(int simulatedPack100SOC) 
	{
		int oldvalue = getSimulatedPack100SOC();
		
		this.simulatedPack100SOC = simulatedPack100SOC;
		
		propertySupport.firePropertyChange("simulatedPack100SOC", oldvalue, simulatedPack100SOC);
	}	

	public int getWeakcellVariance() 
	{
		return weakcellVariance;
	}

	public void setWeakcellVariance(int weakcellVariance) 
	{
		int oldvalue = getWeakcellVariance();
		
		this.weakcellVariance = weakcellVariance;
		
		propertySupport.firePropertyChange("weakcellVariance", oldvalue, weakcellVariance);
	}

	public int getPacksensorVariance() 
	{
		return packsensorVariance;
	}

	public void setPacksensorVariance(int packsensorVariance) 
	{
		int oldvalue = getPacksensorVariance();
		
		this.packsensorVariance = packsensorVariance;
		
		propertySupport.firePropertyChange("packsensorVariance", oldvalue, packsensorVariance);
	}

	public int getIntresDCMultiplier() 
	{
		return intresDCMultiplier;
	}

	public void setIntresDCMultiplier(int intresDCMultiplier) 
	{
		int oldvalue = getIntresDCMultiplier();
		
		this.intresDCMultiplier = intresDCMultiplier;
		
		propertySupport.firePropertyChange("intresDCMultiplier", oldvalue, intresDCMultiplier);
	}

	public int getFanErrorPercent() 
	{
		return fanErrorPercent;
	}

	public void setFanErrorPercent(int fanErrorPercent) 
	{
		int oldvalue = getFanErrorPercent();
		
		this.fanErrorPercent = fanErrorPercent;
		
		propertySupport.firePropertyChange("fanErrorPercent", oldvalue, fanErrorPercent);
	}
	
	public int getFanMaxChargingSpeed() 
	{
		return fanMaxChargingSpeed;
	}

	public void setFanMaxChargingSpeed(int fanMaxChargingSpeed) 
	{
		int oldvalue = getFanMaxChargingSpeed();
		
		this.fanMaxChargingSpeed = fanMaxChargingSpeed;
		
		propertySupport.firePropertyChange("fanMaxChargingSpeed", oldvalue, fanMaxChargingSpeed);
	}	

	public int getFanMaxReadySpeed() 
	{
		return fanMaxReadySpeed;
	}

	public void setFanMaxReadySpeed(int fanMaxReadySpeed) 
	{
		int oldvalue = getFanMaxReadySpeed();
		
		this.fanMaxReadySpeed = fanMaxReadySpeed;
		
		propertySupport.firePropertyChange("fanMaxReadySpeed", oldvalue, fanMaxReadySpeed);
	}	
	
	public int getCurrentSensorType() 
	{
		return currentSensorType;
	}

	/**
	 * Changing the sensor type also refreshes the selected sensor. That refresh in turn reruns
	 * updateIntresPercentages, so one call here can fire up to two events plus whatever that
	 * update changes.
	 */
	public void setCurrentSensorType(int currentSensorType) 
	{
		int oldvalue = getCurrentSensorType();
		
		this.currentSensorType = currentSensorType;
		
		// The field is stored and announced before the selection is recomputed. Anything the
		// recomputation reads through the getters therefore already sees the new type.
		propertySupport.firePropertyChange("currentSensorType", oldvalue, currentSensorType);
		
		// Automatically update other settings based on this change
		setCurrentSensorSelected(getSelectedCurrentSensor());
	}

	public int getCurrentSensorSelected()
	{
		return currentSensorSelected;
	}

	/**
	 * Every selection change, including one with an unchanged value, reruns
	 * updateIntresPercentages. The change event alone would be skipped in that case, but this
	 * follow-up still runs.
	 */
	public void setCurrentSensorSelected(int currentSensorSelected) 
	{
		int oldvalue = getCurrentSensorSelected();
		
		this.currentSensorSelected = currentSensorSelected;
		
		propertySupport.firePropertyChange("currentSensorSelected", oldvalue, currentSensorSelected);

		// Automatically update other settings based on this change
		updateIntresPercentages();
	}

	public int getCurrentSensorDivider1()
	{
		return currentSensorDivider1;
	}

	/**
	 * Same chain as the sensor type: store, announce, then recompute the selected sensor.
	 */
	public void setCurrentSensorDivider1(int currentSensorDivider1) 
	{
		int oldvalue = getCurrentSensorDivider1();
		
		this.currentSensorDivider1 = currentSensorDivider1;
		
		propertySupport.firePropertyChange("currentSensorDivider1", oldvalue, currentSensorDivider1);
		
		// Automatically update other settings based on this change
		setCurrentSensorSelected(getSelectedCurrentSensor());
	}

	public int getCurrentSensorDivider2() {
		return currentSensorDivider2;
	}

	/**
	 * Same chain as the sensor type: store, announce, then recompute the selected sensor.
	 */
	public void setCurrentSensorDivider2(int currentSensorDivider2) {
		int oldvalue = getCurrentSensorDivider2();
		
		this.currentSensorDivider2 = currentSensorDivider2;
		
		propertySupport.firePropertyChange("currentSensorDivider2", oldvalue, currentSensorDivider2);
		
		// Automatically update other settings based on this change
		setCurrentSensorSelected(getSelectedCurrentSensor());
	}

	public int getCurrentSensorSwitchChan() {
		return currentSensorSwitchChan;
	}

	/**
	 * Same chain as the sensor type: store, announce, then recompute the selected sensor.
	 */
	public void setCurrentSensorSwitchChan(int currentSensorSwitchChan) {
		int oldvalue = getCurrentSensorSwitchChan();
		
		this.currentSensorSwitchChan = currentSensorSwitchChan;
		
		propertySupport.firePropertyChange("currentSensorSwitchChan", oldvalue, currentSensorSwitchChan);
		
		// Automatically update other settings based on this change
		setCurrentSensorSelected(getSelectedCurrentSensor());
	}

	public int getCurrentSensorMaxAmps() {
		return currentSensorMaxAmps;
	}

	/**
	 * Same chain as the sensor type: store, announce, then recompute the selected sensor.
	 */
	public void setCurrentSensorMaxAmps(int currentSensorMaxAmps) {
		int oldvalue = getCurrentSensorMaxAmps();
		
		this.currentSensorMaxAmps = currentSensorMaxAmps;
		
		propertySupport.firePropertyChange("currentSensorMaxAmps", oldvalue, currentSensorMaxAmps);
		
		// Automatically update other settings based on this change
		setCurrentSensorSelected(getSelectedCurrentSensor());
	}

	public int getCurrentSensorMinAmps() {
		return currentSensorMinAmps;
	}

	/**
	 * Same chain as the sensor type: store, announce, then recompute the selected sensor.
	 */
	public void setCurrentSensorMinAmps(int currentSensorMinAmps) {
		int oldvalue = getCurrentSensorMinAmps();
		
		this.currentSensorMinAmps = currentSensorMinAmps;
		
		propertySupport.firePropertyChange("currentSensorMinAmps", oldvalue, currentSensorMinAmps);

		// Automatically update other settings based on this change
		setCurrentSensorSelected(getSelectedCurrentSensor());
	}

	public int getCurrentSensorPolarity() 
	{
		return currentSensorPolarity;
	}

	public void setCurrentSensorPolarity(int currentSensorPolarity) 
	{
		int oldvalue = getCurrentSensorPolarity();
		
		this.currentSensorPolarity = currentSensorPolarity;
		
		propertySupport.firePropertyChange("currentSensorPolarity", oldvalue, currentSensorPolarity);
	}

	public int getIsolationClipping() 
	{
		return isolationClipping;
	}

	public void setIsolationClipping(int isolationClipping) 
	{
		int oldvalue = getIsolationClipping();
		
		this.isolationClipping = isolationClipping;
		
		propertySupport.firePropertyChange("isolationClipping", oldvalue, isolationClipping);

	}

	public int getMpoLowTemperature()
	{
		return mpoLowTemperature;
	}

	public void setMpoLowTemperature(int mpoLowTemperature) 
	{
		int oldvalue = getMpoLowTemperature();
		
		this.mpoLowTemperature = mpoLowTemperature;
		
		propertySupport.firePropertyChange("mpoLowTemperature", oldvalue, mpoLowTemperature);
		
	}

	public int getMpoHighTemperature()
	{
		return mpoHighTemperature;
	}

	public void setMpoHighTemperature(int mpoHighTemperature) 
	{
		int oldvalue = getMpoHighTemperature();
		
		this.mpoHighTemperature = mpoHighTemperature;
		
		propertySupport.firePropertyChange("mpoHighTemperature", oldvalue, mpoHighTemperature);
		
	}

	public int getMpoExtraOff()
	{
		return mpoExtraOff;
	}

	public void setMpoExtraOff(int mpoExtraOff)
	{
		int oldvalue = getMpoExtraOff();
		
		this.mpoExtraOff = mpoExtraOff;
		
		propertySupport.firePropertyChange("mpoExtraOff", oldvalue, mpoExtraOff);
		
	}
	
	public int getIsolationDelay() 
	{
		return isolationDelay;
	}

	public void setIsolationDelay(int isolationDelay) 
	{
		int oldvalue = getIsolationDelay();
		
		this.isolationDelay = isolationDelay;
		
		propertySupport.firePropertyChange("isolationDelay", oldvalue, isolationDelay);

	}
	
	public int getIsolationThreshold() 
	{
		return isolationThreshold;
	}

	public void setIsolationThreshold(int isolationThreshold) 
	{
		int oldvalue = getIsolationThreshold();
		
		this.isolationThreshold = isolationThreshold;
		
		propertySupport.firePropertyChange("isolationThreshold", oldvalue, isolationThreshold);

	}

	public int getChargerSafetyMinSoc()
	{
		return chargerSafetyMinSoc;
	}

	public void setChargerSafetyMinSoc(int chargerSafetyMinSoc) 
	{
		int oldvalue = getChargerSafetyMinSoc();
		
		this.chargerSafetyMinSoc = chargerSafetyMinSoc;
		
		propertySupport.firePropertyChange("chargerSafetyMinSoc", oldvalue, chargerSafetyMinSoc);

	}

	public int getChargerSafetySocTimer()
	{
		return chargerSafetySocTimer;
	}

	public void setChargerSafetySocTimer(int chargerSafetySocTimer) 
	{
		int oldvalue = getChargerSafetySocTimer();
		
		this.chargerSafetySocTimer = chargerSafetySocTimer;
		
		propertySupport.firePropertyChange("chargerSafetySocTimer", oldvalue, chargerSafetySocTimer);

	}
	
	public int getBmsSettings1()
	{
		return bmsSettings1;
	}

	public void setBmsSettings1(int bmsSettings1) 
	{
		int oldvalue = getBmsSettings1();
		
		this.bmsSettings1 = bmsSettings1;
		
		propertySupport.firePropertyChange("bmsSettings1", oldvalue, bmsSettings1);
	}
	
	/**
	 * flag is a bit index into bmsSettings1, not a mask. For example, flag 3 gives mask 1 << 3 =
	 * 8. true ORs the 8 in, false ANDs with ~8, and all other bits keep their values.
	 */
	public void setBmsSetting1(int flag, boolean value)
	{
		int newvalue = getBmsSettings1();
		
		if (value == true)
			newvalue |= (1 << flag);
		else
			newvalue &= ~(1 << flag);

		// The whole word goes through the normal setter, so listeners get one "bmsSettings1" event
		// with the full old and new ints. They get no event when the bit already had the requested
		// state.
		setBmsSettings1(newvalue);
	}
	
	/**
	 * Reads one bit by index. For example, bmsSettings1 = 10 (binary 1010) with flag 1 gives 10 &
	 * 2 = 2, so the result is true. Flag 2 gives 10 & 4 = 0, so the result is false.
	 */
	public boolean getBmsSetting1(int flag)
	{
		int newvalue = getBmsSettings1();
		
		if ((newvalue & (1 << flag)) > 0)
			return true;
		else
			return false;
	}
	
	public int getLimitFlags()
	{
		return limitFlags;
	}

	public void setLimitFlags(int limitFlags) {
		int oldvalue = getLimitFlags();
		
		this.limitFlags = limitFlags;
		
		propertySupport.firePropertyChange("limitFlags", oldvalue, limitFlags);
	}
	
	/**
	 * flag is a bit index into limitFlags. The word is rebuilt and passed through setLimitFlags,
	 * so one "limitFlags" event covers the change. For example, limitFlags = 5 with flag 0 and
	 * value false gives 5 & ~1 = 4.
	 */
	public void setLimitFlag(int flag, boolean value) {
		
		int newvalue = getLimitFlags();
		
		if (value == true)
			newvalue |= (1 << flag);
		else
			newvalue &= ~(1 << flag);

		setLimitFlags(newvalue);
	}
	
	/**
	 * Tests one bit by index. For example, limitFlags = 4 with flag 2 gives 4 & 4 = 4, which is
	 * true.
	 */
	public boolean getLimitFlag(int flag) {
		
		int newvalue = getLimitFlags();
		
		if ((newvalue & (1 << flag)) > 0)
			return true;
		else
			return false;
	}
	
	public int getFanFlags()
	{
		return fanFlags;
	}

	public void setFanFlags(int fanFlags) 
	{
		int oldvalue = getFanFlags();
		
		this.fanFlags = fanFlags;
		
		propertySupport.firePropertyChange("fanFlags", oldvalue, fanFlags);
	}
	
	/**
	 * flag is a bit index into fanFlags. It follows the same read, modify and set order as the
	 * other flag words, so listeners see a single "fanFlags" event holding the whole word.
	 */
	public void setFanFlag(int flag, boolean value) 
	{
		int newvalue = getFanFlags();
		
		if (value == true)
			newvalue |= (1 << flag);
		else
			newvalue &= ~(1 << flag);

		setFanFlags(newvalue);
		
	}
	
	/**
	 * Tests one bit by index. For example, fanFlags = 6 with flag 1 gives 6 & 2 = 2, which is
	 * true. Flag 0 gives 6 & 1 = 0, which is false.
	 */
	public boolean getFanFlag(int flag) {
		
		int newvalue = getFanFlags();
		
		if ((newvalue & (1 << flag)) > 0)
			return true;
		else
			return false;
	}

	public int getMinimumSOH()
	{
		return minimumSOH;
	}

	public void setMinimumSOH(int minimumSOH) 
	{
		int oldvalue = getMinimumSOH();
		
		this.minimumSOH = minimumSOH;
		
		propertySupport.firePropertyChange("minimumSOH", oldvalue, minimumSOH);
	}

	public int getDepletedSOC() 
	{
		return depletedSOC;
	}

	public void setDepletedSOC(int depletedSOC) 
	{
		int oldvalue = getDepletedSOC();
		
		this.depletedSOC = depletedSOC;
		
		propertySupport.firePropertyChange("depletedSOC", oldvalue, depletedSOC);
		
	}

	public int getChargedSOC() 
	{
		return chargedSOC;
	}

	public void setChargedSOC(int chargedSOC) 
	{
		int oldvalue = getChargedSOC();
		
		this.chargedSOC = chargedSOC;
		
		propertySupport.firePropertyChange("chargedSOC", oldvalue, chargedSOC);
	}
	
	
	public int getDerateLowSOCStart() 
	{
		return derateLowSOCStart;
	}

	public void setDerateLowSOCStart(int derateLowSOCStart) 
	{
		int oldvalue = getDerateLowSOCStart();
		
		this.derateLowSOCStart = derateLowSOCStart;
		
		propertySupport.firePropertyChange("derateLowSOCStart", oldvalue, derateLowSOCStart);
	}

	public int getDerateLowSOCAmperage() 
	{
		return derateLowSOCAmperage;
	}

	public void setDerateLowSOCAmperage(int derateLowSOCAmperage) 
	{
		int oldvalue = getDerateLowSOCAmperage();
		
		this.derateLowSOCAmperage = derateLowSOCAmperage;
		
		propertySupport.firePropertyChange("derateLowSOCAmperage", oldvalue, derateLowSOCAmperage);
	}

	public int getDerateLowTempDCLStart()
	{
		return derateLowTempDCLStart;
	}

	public void setDerateLowTempDCLStart(int derateLowTempDCLStart) 
	{
		int oldvalue = getDerateLowTempDCLStart();
		
		this.derateLowTempDCLStart = derateLowTempDCLStart;
		
		propertySupport.firePropertyChange("derateLowTempDCLStart", oldvalue, derateLowTempDCLStart);
	}

	public int getDerateLowTempCCLStart()
	{
		return derateLowTempCCLStart;
	}

	public void setDerateLowTempCCLStart(int derateLowTempCCLStart) 
	{
		int oldvalue = getDerateLowTempCCLStart();
		
		this.derateLowTempCCLStart = derateLowTempCCLStart;
		
		propertySupport.firePropertyChange("derateLowTempCCLStart", oldvalue, derateLowTempCCLStart);
	}

	public int getDerateLowTempDCLAmperage()
	{
		return derateLowTempDCLAmperage;
	}

	public void setDerateLowTempDCLAmperage(int derateLowTempDCLAmperage) 
	{
		int oldvalue = getDerateLowTempDCLAmperage();
		
		this.derateLowTempDCLAmperage = derateLowTempDCLAmperage;
		
		propertySupport.firePropertyChange("derateLowTempDCLAmperage", oldvalue, derateLowTempDCLAmperage);
	}

	public int getFanFrequency()
	{
		return fanFrequency;
	}

}
