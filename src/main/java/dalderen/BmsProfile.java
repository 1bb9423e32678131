package dalderen;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

// Battery management system profile settings.
public class BmsProfile implements Serializable {


    /**
     * Holds eight type entries for one custom flag layout, all zero on construction. As a
     * non-static inner class it can only be created through an enclosing profile, e.g. profile.new
     * ProfileCustomFlag().
     */
    public class ProfileCustomFlag { private int[] typeMatrix = new int[8]; public ProfileCustomFlag() { for(int i=0;i<8;i++) this.typeMatrix[i] = 0; } public void setTypeMatrix(int[] x) { this.typeMatrix = x; } public int[] getTypeMatrix() { return typeMatrix; } public void setType(int offset, int x) { this.typeMatrix[offset] = x; } public int getType(int offset) { return this.typeMatrix[offset]; } public String toString() { String returnString = ""; for(int i=0;i<8;i++) returnString = returnString + String.format("%02X", ((int)(typeMatrix[i] & 0xFF))); return returnString; } }


    /**
     * PROFILE13 and PROFILE14 both total 2004 bytes, so a byte count alone cannot tell those two
     * apart.
     */
    public static final int PROFILE11_TOTAL_BYTE_SIZE = 1810;
    public static final int PROFILE12_TOTAL_BYTE_SIZE = 1860;
    public static final int PROFILE13_TOTAL_BYTE_SIZE = 2004;
    public static final int PROFILE14_TOTAL_BYTE_SIZE = 2004;


    // Version of the software profile format
    public static final String PROFILE_VERSION = "1.4.0";

    // HARDWARE LIMITS - Maximum support for physical hardware
    public static final int MIN_POPULATED_CELLS_PER_CHIP = 4;
    /**
     * Also sets the length of populationTable.
     */
    public static final int MAX_CELL_NUM = 180;
    public static final int MAX_NUM_THERMISTORS = 24;
    public static final int MAX_NUM_CURRSENSOR = 4;

    // OPTIONAL FEATURE SUPPORT - array sizes
    public static final int CUSTOM_MODE_NUM = 6;        // number of custom modes
    /**
     * 21 equals MAX_DTC_NUM (0x15), so customDtcs has exactly one slot per DTC id.
     */
    public static final int CUSTOM_DTC_NUM = 21;        // number of package DTCs
    public static final int SOCDRIFT_NUM = 8;        // array size of drift table for state of charge
    public static final int CUSTOM_MESG_NUM = 10;        // array size for the user defined messages
    /**
     * Length of customFlags. With eight type entries in each ProfileCustomFlag, the layouts hold 4
     * x 8 = 32 entries in all.
     */
    public static final int CUSTOM_FLAG_NUM = 4;        // array size for the user defined custom flag locations
    /**
     * resistanceTable, capacityTable and temperatureTable all take this length.
     */
    public static final int TEMP_COMP_NUM = 25;     // array size for the temperature compensation tables

    // GPI FUNCTION CODES - Delination of the different GPI function types supported
    public static final int GPI_FUNCTION_IGNITION = 0x00;
    /**
     * GPI function codes are the values gpiFunction holds. 0x00 is that field's default, so a new
     * profile selects ignition.
     */
    public static final int GPI_FUNCTION_DTC = 0x01;
    public static final int GPI_FUNCTION_CHARGE_CCL_REDUCE = 0x02;
    public static final int GPI_FUNCTION_MIN_CELL_VOLTAGE = 0x03;

    // GPO FUNCTION CODES - Delination of the different GPO function types supported
    public static final int GPO_FUNCTION_MIL = 0x00;
    /**
     * GPO function codes for gpoFunction run 0x00 to 0x0A without gaps. The field's default of
     * 0x00 selects MIL, not "no function".
     */
    public static final int GPO_FUNCTION_CAN = 0x01;
    public static final int GPO_FUNCTION_LOW_SOC = 0x02;
    public static final int GPO_FUNCTION_LOW_TEMPERATURE = 0x03;
    public static final int GPO_FUNCTION_INTERLOCK_STATE = 0x04;
    public static final int GPO_FUNCTION_HIGH_CELL = 0x05;
    public static final int GPO_FUNCTION_LOW_CELL = 0x06;
    public static final int GPO_FUNCTION_LOW_DCL = 0x07;
    public static final int GPO_FUNCTION_LOW_CCL = 0x08;
    public static final int GPO_FUNCTION_BREAKER_SAFETY = 0x09;
    public static final int GPO_FUNCTION_IDLE_TIMEOUT = 0x0A;

    // CAN2/3 TRASMIT FIELD TYPES SUPPORTED
    public static final int CUSTOM_TRANSMIT_IGNORE      = 0x00; // leave bytes blank
    /**
     * Field type codes are plain enumerated values, not bit numbers. They reach 0x4D (77), past
     * the last bit of an int or a long, yet each one fits in a single byte.
     */
    public static final int CUSTOM_TRANSMIT_CONSTANT    = 0x01; // insert constant property values
    public static final int CUSTOM_TRANSMIT_CHECKSUM    = 0x02; // calculate checksum of the custom message
    public static final int CUSTOM_TRANSMIT_FLAG        = 0x03; // set the bits for the flag locations from systemstatus flags
    public static final int CUSTOM_TRANSMIT_RELAYS      = 0x04; // set the bits for the relay locations from relaybyte
    public static final int CUSTOM_TRANSMIT_ECU_MODE    = 0x05; // indicate the operation mode of the ECU at requesed offset
    public static final int CUSTOM_TRANSMIT_MAX_CELL_NUM = 0x06; // transmit the current BMS cell count
    public static final int CUSTOM_TRANSMIT_POPULATED_CELLS = 0x07; // transmit the populated cell table
    /**
     * The numbering skips 0x08 and 0x09, which have no name here.
     */
    public static final int CUSTOM_TRANSMIT_PACK_CCL    = 0x0A; // battery pack CCL value in amps
    public static final int CUSTOM_TRANSMIT_PACK_DCL    = 0x0B; // pack DCL amps
    public static final int CUSTOM_TRANSMIT_PACK_CURR   = 0x0C; // battery charge or discharge current value
    public static final int CUSTOM_TRANSMIT_PACK_VOLT   = 0x0D; // total pack voltage
    public static final int CUSTOM_TRANSMIT_PACK_OPENVOLT = 0x0E; // total open cell voltage of the pack
    public static final int CUSTOM_TRANSMIT_PACK_SOC    = 0x0F; // SOC value
    public static final int CUSTOM_TRANSMIT_PACK_AMPHOURS = 0x10; // amp hours used at message request

    public static final int CUSTOM_TRANSMIT_PACK_RESIST = 0x11; // Pack resistance
    public static final int CUSTOM_TRANSMIT_PACK_DOD    = 0x12; // DOD
    public static final int CUSTOM_TRANSMIT_PACK_SOH    = 0x13; // SOH
    public static final int CUSTOM_TRANSMIT_PACK_SUMMED_VOLT = 0x14; // total summed cell voltages
    public static final int CUSTOM_TRANSMIT_PACK_CURR_UNSIGNED = 0x15; // battery charge or discharge current value
    public static final int CUSTOM_TRANSMIT_MAX_PACK_VOLTAGE = 0x16; // battery pack maximum learned voltage
    public static final int CUSTOM_TRANSMIT_MIN_PACK_VOLTAGE = 0x17; // battery pack minimum learned voltage
    public static final int CUSTOM_TRANSMIT_TOTAL_CYCLES = 0x18; // Number of battery cycles (complete discharge and charge)
    public static final int CUSTOM_TRANSMIT_LIMIT_STATUS = 0x19; // status of the active limit subfunctions

    public static final int CUSTOM_TRANSMIT_SIM_SOC     = 0x1E; // return simulated SOC value
    public static final int CUSTOM_TRANSMIT_SIM_MODE    = 0x1F; // return simulated mode value
    public static final int CUSTOM_TRANSMIT_SIM_REQ_MODE = 0x20; // return requested mode value

    public static final int CUSTOM_TRANSMIT_TP_ADC      = 0x23; // throttle pedal sensor ADC value

    public static final int CUSTOM_TRANSMIT_HIGH_TEMP   = 0x28; // highest temp over both canbus systems
    public static final int CUSTOM_TRANSMIT_LOW_TEMP    = 0x29; // lowest temp over both canbus systems
    public static final int CUSTOM_TRANSMIT_AVG_TEMP    = 0x2A; // average temp over both canbus systems
    public static final int CUSTOM_TRANSMIT_ACT_FANSPEED    = 0x2B; // Fan actual speed
    public static final int CUSTOM_TRANSMIT_REQ_FANSPEED    = 0x2C; // Fan requested speed
    public static final int CUSTOM_TRANSMIT_INT_TEMP    = 0x2D; // PCB temperature reading
    public static final int CUSTOM_TRANSMIT_HIGH_THERM_ID = 0x2E; // highest temp thermistor id 
    public static final int CUSTOM_TRANSMIT_LOW_THERM_ID    = 0x2F; // lowest temp thermistor id

    public static final int CUSTOM_TRANSMIT_LOW_CELL_VOLT   = 0x32; // Lowest indivitual cell voltage (active scale for custom messages)
    public static final int CUSTOM_TRANSMIT_HIGH_CELL_VOLT  = 0x33; // Highest indivitual cell voltage (active scale for custom messages)
    public static final int CUSTOM_TRANSMIT_AVG_CELL_VOLT   = 0x34; // Average indivitual cell voltage (active scale for custom messages)
        
    public static final int CUSTOM_TRANSMIT_LOW_OPENCELL_VOLT   = 0x35; // Lowest indivitual open cell voltage (active scale for custom messages)
    public static final int CUSTOM_TRANSMIT_HIGH_OPENCELL_VOLT  = 0x36; // Highest indivitual open cell voltage (active scale for custom messages)
    public static final int CUSTOM_TRANSMIT_AVG_OPENCELL_VOLT   = 0x37; // Average indivitual open cell voltage (active scale for custom messages)
        
    public static final int CUSTOM_TRANSMIT_LOW_CELL_RESIST   = 0x38; // Lowest indivitual cell resistance (active scale for custom messages)
    public static final int CUSTOM_TRANSMIT_HIGH_CELL_RESIST   = 0x39; // Highest indivitual cell resistance (active scale for custom messages)
    public static final int CUSTOM_TRANSMIT_AVG_CELL_RESIST   = 0x3A; // Average indivitual cell resistance (active scale for custom messages)

    public static final int CUSTOM_TRANSMIT_MAX_CELL_VOLTAGE  = 0x3B; // Highest voltage from whole pack (VMax)
    public static final int CUSTOM_TRANSMIT_MIN_CELL_VOLTAGE    = 0x3C; // Minimum voltage from whole pack (VMin)

    public static final int CUSTOM_TRANSMIT_HIGH_CELL_VOLT_ID        = 0x3D; // Highest voltage cell id.
    public static final int CUSTOM_TRANSMIT_LOW_CELL_VOLT_ID          = 0x3E; // Lowest voltage cell id.

    public static final int CUSTOM_TRANSMIT_HIGH_CELL_OPEN_ID       = 0x3F; // highest open cell voltage cell id
    public static final int CUSTOM_TRANSMIT_LOW_CELL_OPEN_ID         = 0x40; // lowest open cell voltage cell id

    public static final int CUSTOM_TRANSMIT_HIGH_CELL_INTRES_ID      = 0x41; // highest cell resistance cell id
    public static final int CUSTOM_TRANSMIT_LOW_CELL_INTRES_ID       = 0x42; // lowest cell resistance cell id

    public static final int CUSTOM_TRANSMIT_12V_VOLTAGE = 0x46; // voltage read on the 12v supply pin
    public static final int CUSTOM_TRANSMIT_CURRENT_ADC1 = 0x47; // voltage from current1 hall
    public static final int CUSTOM_TRANSMIT_CURRENT_ADC2 = 0x48; // voltage from current2 hall
    public static final int CUSTOM_TRANSMIT_FAN_VOLTAGE = 0x49;   // fan voltage
    public static final int CUSTOM_TRANSMIT_ISOLATION_ADC = 0x4A; // return the raw or resistance from isolation adc
    public static final int CUSTOM_TRANSMIT_SHORTEST_WAVE = 0x4B; // return the shortest wave measured during cell cycles
    public static final int CUSTOM_TRANSMIT_ISOLATION_CLIPPING = 0x4C; // return the number of times isolation ADC measurements were clipped
    public static final int CUSTOM_TRANSMIT_ISOLATION_THRESHOLD = 0x4D; // return the number of times isolation ADC were above DTC threshold

    /**
     * Inclusive upper bound equal to the last code, CUSTOM_TRANSMIT_ISOLATION_THRESHOLD, so a code
     * above 0x4D falls outside it unless this is raised too. Values at or below it can still be
     * unnamed: 0x08, 0x09, 0x1A to 0x1D, 0x21, 0x22, 0x24 to 0x27, 0x30, 0x31 and 0x43 to 0x45.
     */
    public static final int MAX_CUSTOM_TRANSMIT         = 0x4D;

    // CUSTOM MESSAGE FLAGS
    public static final int CUSTOM_MESG_FLAG_EXTENDED   = 0x00; // use a CAN extended frame when enabled
    /**
     * Message flags are bit positions 0 to 7, filling exactly one byte. Because the first one is
     * 0, they are not masks; a flag is tested as 1 << n.
     */
    public static final int CUSTOM_MESG_FLAG_RX         = 0x01; // disable the TX message while still allowing for REQ messages
    public static final int CUSTOM_MESG_FLAG_KEEPALIVE  = 0x02; // send keepalive message for asynchronous support (no REQ message needed for frequency update)
    public static final int CUSTOM_MESG_FLAG_ISREADY    = 0x03; // only transmist custom messages when the isReady flag is on
    public static final int CUSTOM_MESG_FLAG_ISCHARGING = 0x04; // only transmist custom messages when the isCharging flag is on
    public static final int CUSTOM_MESG_FLAG_SCANTOOL   = 0x05; // transmit the message when it was received from the scantool interface
    public static final int CUSTOM_MESG_FLAG_CAN1       = 0x06; // send message out CAN1 interface
    public static final int CUSTOM_MESG_FLAG_CAN2       = 0x07; // send message out CAN2/CAN3 interface

    // CUSTOM CAN2/CAN3 FIELD MASK SUPPORTED
    public static final int CUSTOM_FIELD_FLAG_SIGNED    = 0x00; // indicate that this field is a signed 2's compliment value
    /**
     * Field flags are bit positions 0 to 4. CUSTOM_FIELD_FLAG_MAX below equals the last of them,
     * so it is an inclusive bound.
     */
    public static final int CUSTOM_FIELD_FLAG_LSB       = 0x01; // transmit LSB first if this bit is set or MSB at the byte level
    public static final int CUSTOM_FIELD_FLAG_ENDIAN    = 0x02; // swap the endian of the original field
    public static final int CUSTOM_FIELD_FLAG_ZERO_CHRG = 0x03; // transmit a zero value when the battery is charging
    public static final int CUSTOM_FIELD_FLAG_RETRANS   = 0x04; // continually retransmit the selected data record even if it hasnt changed

    public static final int CUSTOM_FIELD_FLAG_MAX       = 0x04;

    // CAN2/CAN3 RECEIVE FRAME FIELD SUPPORT
    // Incoming CAN messages from Accessories or ECU monitors
    //
    public static final int CUSTOM_RECEIVE_IGNORE       = 0x00; // wildcard type to ignore and throw frame away
    public static final int CUSTOM_RECEIVE_CHECKSUM     = 0x01; // checksum test the frame to verify it came in properly
    public static final int CUSTOM_RECEIVE_SIM_REQ_MODE = 0x02; // requested mode from external simulation
    public static final int CUSTOM_RECEIVE_REQ_FANSPEED = 0x03; // requested fan speed from System ECU
    public static final int CUSTOM_RECEIVE_OEMEV        = 0x04; // activate the OEMEV message handling

    /**
     * Inclusive bound, equal to the last receive code, CUSTOM_RECEIVE_OEMEV.
     */
    public static final int MAX_CUSTOM_RECEIVE          = 0x04; 

    // CUSTOM FLAGS SUPPORTED
    // 
    public static final int CUSTOM_FLAG_IGNORE          = 0x00; // turn flag OFF
    /**
     * Custom flag codes run 0x00 to 0x10 without gaps. 0x00 and 0x01 force the flag off or on, and
     * the remaining codes take it from BMS state.
     */
    public static final int CUSTOM_FLAG_CONSTANT        = 0x01; // turn flag ON
    public static final int CUSTOM_FLAG_ISREADY         = 0x02; // is the BMS ready and able to supply power and charge (keys switched on)
    public static final int CUSTOM_FLAG_ISCHARGING      = 0x03; // is the BMS ready to receive a charge and the charter is on
    public static final int CUSTOM_FLAG_MIL             = 0x04; // is a mil event actually throwing a DTC right now
    public static final int CUSTOM_FLAG_DEPLETED        = 0x05; // is the pack SOC below depletion threshold
    public static final int CUSTOM_FLAG_MODE_DENIED     = 0x06; // cant access the requested mode (depleted, below modulate, bad temps, etc...)

    // Relay state flags
    public static final int CUSTOM_FLAG_DISCHARGE_RELAY = 0x07; // is the discharge relay closed? (ON or OFF)
    public static final int CUSTOM_FLAG_CHARGE_RELAY    = 0x08; // is the charge relay closed? (ON or OFF)

    public static final int CUSTOM_FLAG_CHARGER_ENABLE  = 0x09; // are we ready and freely able to accept a charge
    public static final int CUSTOM_FLAG_CHARGE_INTERLOCK = 0x0A; // is the pack charge or discharge re-enable gated by time or soc or both (for current limit restore)
    public static final int CUSTOM_FLAG_BATTERY_MODE_HIGH = 0x0B; // is the BMS state above battery mode high
    public static final int CUSTOM_FLAG_BATTERY_MODE_MID = 0x0C; // is the BMS state between battery mode high and battery mode low (good mode)
    public static final int CUSTOM_FLAG_BATTERY_MODE_LOW = 0x0D; // is the BMS state below battery mode low
    public static final int CUSTOM_FLAG_VOLTAGE_FAILSAFE = 0x0E; // is voltage sensor failsafe in voltage or current mode
    public static final int CUSTOM_FLAG_CURRENT_FAILSAFE = 0x0F; // is current sensor failsafe in voltage or current mode
    public static final int CUSTOM_FLAG_SUPPLY_FAILSAFE = 0x10; // has the 12v supply failed and its in a running failsafe state

    // FAN FLAGS
    public static final int FAN_FLAG_ENABLED            = 0x00;     // are the fans enabled and running?
    /**
     * Fan flags are bit positions 0 to 3 within fanFlags, not masks.
     */
    public static final int FAN_FLAG_MON_POLARITY       = 0x01;     // is the fan monitor pull-down (PD) or pull-up (PU)
    public static final int FAN_FLAG_DUTY_POLARITY      = 0x02;     // is the fan duty cycle pull-down (PD) or pull-up (PU)
    public static final int FAN_FLAG_WARMUP             = 0x03;     // bms fans will operate in warmup mode after start

    // LIMIT FLAGS
    public static final int LIMIT_FLAG_SOC_CHARGE_TERM      = 0x00;     // SOC will reset to chargedSOC when the statusflag ischarging is turned off
    /**
     * Limit flags are bit positions 0 to 6 within limitFlags, not masks.
     */
    public static final int LIMIT_FLAG_REENABLE_BALANCING   = 0x01;     // cell balancing is resumed when the charger is turned off and ischarging is reset
    public static final int LIMIT_FLAG_NO_AM                = 0x02;     // not charging because an automated management device has curtailed the charging
    public static final int LIMIT_FLAG_DISCHARGE_READY      = 0x03;     // pack is ready for discharge mode (no faults or interlocks)
    public static final int LIMIT_FLAG_DISCHARGE_INTLOCK    = 0x04;     // discharge is interlocked
    public static final int LIMIT_FLAG_NO_INTLOCK           = 0x05;     // no interlock circuit detected
    public static final int LIMIT_FLAG_NO_TP_SENSOR         = 0x06;     // no throttle pedal sensor reported

    // BMS SETTINGS
    public static final int BMS_SETTING1_MPO_OFF_FAULTS = 0x00;     // MPO is OFF whenever a fault is detected
    /**
     * Settings are bit positions within bmsSettings1. Bits 4 to 6 carry no named setting, and bit
     * 7 is the DCL latch.
     */
    public static final int BMS_SETTING1_INVERT_MPO     = 0x01;     // invert the operation or active type of the MPO signal
    public static final int BMS_SETTING1_MERGE_DIS_CHG  = 0x02;     // merge discharge and charge
    public static final int BMS_SETTING1_ACCEPT_LOWCUR  = 0x03;     // accept low current
    public static final int BMS_SETTING1_DCL_LATCH      = 0x07;     // if DCL is faulted then keep it faulted until the ECU is reset

    // PACK DTC CODE IDS

    // CELL DTC CODES - All DTCs based on cell monitoring
    public static final int DTC_CELL_COMM               = 0x00; // Cell monitor communication fault (timeout)
    /**
     * DTC ids run 0x00 to 0x14 without gaps. Every one fits as an index into customDtcs, whose
     * length CUSTOM_DTC_NUM is also 21.
     */
    public static final int DTC_CELL_ADC                = 0x01; // Bad cell adc or cell comparator functionality
    public static final int DTC_CELL_WEAK               = 0x02; // Detected low amphours in a given module
    public static final int DTC_CELL_LOW                = 0x03; // Low cell voltage detected over limit
    public static final int DTC_CELL_OPEN               = 0x04; // Open cell detected

    //Pack level DTCs
    public static final int DTC_CURRENT_FAIL            = 0x05; // Fault on current shunt sensor or hall sensor
    public static final int DTC_PACK_VOLT_FAIL          = 0x06; // summed voltage deviates from bulk or from limits
    public static final int DTC_VOLT_MISMATCH           = 0x07; // summed voltage deviates from cell monitor chain
    public static final int DTC_WEAK_PACK               = 0x08; // Low amp hours across the entire pack used or summed cell voltage
    public static final int DTC_FAN_FAULT               = 0x09; // Cooling fan fault
    public static final int DTC_THERM_FAULT              = 0x0A; // Temperature sensor fault or open
    public static final int DTC_CAN_COMM                = 0x0B; // Low level canbus communication fault

    public static final int DTC_AM_CONTACT              = 0x0C; // Automated management requested shutdown
    public static final int DTC_ISOLATION               = 0x0D; // HV isolation fault detected by external device or by BMS
    public static final int DTC_SUPPLY_VOLTAGE          = 0x0E; // supply voltage failsafe
    public static final int DTC_CHRG_RELAY              = 0x0F; // Stuck closed charge relay
    public static final int DTC_DSCHRG_RELAY            = 0x10; // Stuck closed discharge relay
    public static final int DTC_SAFETY_RELAY            = 0x11; // Stuck closed safety relay
    public static final int DTC_EEPROM                  = 0x12; // EEPROM locked or inaccessible
    public static final int DTC_INT_THERM               = 0x13; // Internal thermistor out of range
    public static final int DTC_ERROR_TRAP              = 0x14; // Firmware detected lockup condition

    /**
     * This is a count, one past the last id 0x14, unlike MAX_CUSTOM_TRANSMIT, which equals its
     * last code. Loops over DTC ids use < here, not <=.
     */
    public static final int MAX_DTC_NUM                 = 0x15; // number of DTC codes


    // RELAY ID REPRESENTATION
    public static final int RELAY_POPULATED_SAFETY      = 0x00;     // Safety relay populated on board
    /**
     * These are bit positions in relaysPopulated. Bits 0 to 2 mark a relay as populated, and each
     * ENFORCE bit sits 4 above its POPULATED bit: charge is bit 1 and its enforce bit is 5. Bit 3
     * has no name.
     */
    public static final int RELAY_POPULATED_CHARGE      = 0x01;     // Charger relay populated on board
    public static final int RELAY_POPULATED_DISCHARGE   = 0x02;     // Discharge relay populated on board

    public static final int RELAY_ENFORCE_SAFETY        = 0x04;     // Safety relay is equipped with isolation driver for enforcing interlock/safety circuit
    public static final int RELAY_ENFORCE_CHARGE        = 0x05;     // Charger relay is equipped with isolation driver for enforcing interlock/safety circuit
    public static final int RELAY_ENFORCE_DISCHARGE     = 0x06;     // Discharge relay is equipped with isolation driver for enforcing interlock/safety circuit


    // SYSTEM ROLE FOR LOCAL ECU
    public static final int UNIT_TYPE_NONE              = 0x00;
    /**
     * These are unitType values. unitType defaults to 0, which is UNIT_TYPE_NONE.
     */
    public static final int UNIT_TYPE_MASTER            = 0x01;
    public static final int UNIT_TYPE_MASTER_SLAVE      = 0x02;
    public static final int UNIT_TYPE_SLAVE             = 0x03;

    /**
     * currentSensorNames and currentSensorTable are parallel: 12 names and 12 rows of 10 values,
     * matched by index, and currentSensorType selects from both. A new sensor needs a name and a
     * row at the same index, or the two lists fall out of step.
     */
    public static final String[] currentSensorNames = { "None", "Toyota Prius OEM Sensor (+/-200A)", 
                "LEM DHAB S/34 (+/-200A)", 
                "LEM DHAB S/24 (+/-500A)",
                "LEM DHAB S/03 (+/-600A)",  
                "LEM DHAB S/33 (+/-750A)", 
                "LEM DHAB S/37 (+/-1000A)", 
                "LEM CKSR6 (+/- 6A)",
                "2X LEM DHAB S/33 (+/-1500A)", 
                "2X LEM DHAB S/37 (+/-2000A)", 
                "LEM DHAB S/06 (+/-20A)",
                "LEM DHAB S/18 (+/-350A)"};

    // public aliases for system defaults based on user selection
     public static final int currentSensorTable[][] = {
           // one row for each entry of currentSensorNames
               {0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000,   0x000,   0x000,   0x000 },
               {0x3333, 0x0000, 0x0000, 0x0001, 0x07d0, 0x0005,      40,   0x014,   0x014,   0x00A },
               {0xCCCC, 0x3333, 0x6666, 0x0003, 0x0898, 0x0002,      40,   0x014,   0x014,   0x00A },
               {0x8888, 0x147A, 0x6690, 0x0003, 0x1770, 0x0008, 0x0050,   0x028,   0x028,   0x014 },
               {0xAAAA, 0x1111, 0x6666, 0x0003, 0x1C20, 0x0008, 0x0078,   0x03C,   0x03C,   0x01E },
               {0x8888, 0x0DA7, 0x6690, 0x0003, 0x2328, 0x0008, 0x00B4,   0x05A,   0x050,   0x028 },
               {0x8888, 0x0A3D, 0x6690, 0x0003, 0x2ee0, 0x0008, 0x00C8,   0x078,   0x064,   0x032 },
               {0x7C077, 0x0000, 0x0000, 0x0002, 0x003C, 0x0002,    0x4,    0x2,    0x2,   0x001 },
               {0x0DA7, 0x0DA7, 0x0000, 0x0004, 0x4650, 0x000F, 0x00B4, 0x005A, 0x0050,   0x028 },
               {0x0A3D, 0x0A3D, 0x0000, 0x0004, 0x6D60, 0x0012, 0x00C8, 0x0078, 0x0064,   0x032 },
               {0x1FFFE, 0x147A, 0x6666, 0x0003, 0x1770, 0x0008,    0x8,    0x4,    0x4,   0x002 },
               {0x15554, 0x1D41, 0x6666, 0x0003, 0x1068, 0x0008,   0x28,   0x14,   0x14,   0x00A },
               };

    // PROPERTY SUPPORT
    protected java.beans.PropertyChangeSupport propertySupport;

    // PROFILE NAME
    protected String profileStr             = "";

    // Pack wide values
    protected int obd2EcuId                 = 0x00; // ECU id of the battery monitor

    protected int totalCells                = 0; // Total number of physical cells in the battery pack
    protected int totalAmphours             = 0; // total amp hours stored in the battery pack
    protected int maximumCCL                = 0; // Maximum charge amperage allowed for the battery pack 
    protected int maximumDCL                = 0; // Maximum discharge amperage allowed for the battery pack 
    protected int minimumOperatingDCLTemp   = 0; // Minimum operating temperature in degrees C before pack requests no current or throttle down - DCL  
    protected int minimumOperatingCCLTemp   = 0; // Minimum operating temperature in degrees C before pack requests no current or throttle down - CCL
    protected int maximumOperatingTemp      = 0; // Maximum operating temperature in degrees C before pack requests no current or throttle down  
    protected int minimumTempDCL            = 0; // Minimum temperature before discharge current is curtailed in degrees C
    protected int minimumTempCCL            = 0; // Minimum temperature before charge current is curtailed in degrees C
    protected int nominalVoltage            = 0; // nominal voltage of the pack
    protected int dischargeRelayRestore     = 0; // Time in seconds before discharge current is restored if a bms fault was detected
    protected int chargeRelayRestore        = 0; // Time in seconds before charger current is restored if a bms fault was detected
    protected int dischargeRelayRestoreSoc  = 0; // SOC of recovery from faulted discharge relay
    protected int chargeRelayRestoreSoc     = 0; // SOC of recovery from faulted charge relay
    protected int maxChargeTime             = 0; // maximum charge time
    protected int maxChargeAmperage         = 0; // maximum charge amperage
    protected int maxChargeCellVoltage      = 0; // cell voltage that finishes a charge
    protected int maxChargePackVoltage      = 0; // pack voltage that finishes a charge
    protected int chargeReenableTime        = 0; // Re-enable charge of pack after this amount of time

    //Cellwide values
    protected int maximumCellVoltage        = 0; // Maximum voltage allowed for a sigular cell or module
    protected int minimumCellVoltage        = 0; // Minimum voltage allowed for a sigular cell or module 

    //SOC discharge currents 
    protected int maximumPackVoltage        = 0; // voltage to determine 100 percent SOC AH counting in discharge mode (pack)
    protected int minimumPackVoltage        = 0; // voltage to determine 0 percent SOC AH counting in charge mode (pack)
    
    // SOC counting currents 
    protected int simulatedPackAmphours     = 0; // amp hours for simulation dashboard
    protected int simulatedPackStartSOC     = 0; // simulated start SOC
    protected int simulatedPackZeroSOC      = 0; // simulated voltage for zero SOC (scales full range for pack)
    protected int simulatedPack100SOC       = 0; // simulated voltage for 100% SOC (scales full range for pack)
    protected int weakcellVariance          = 0; // deltaVoltage that can exist accross each cell
    protected int packsensorVariance        = 0; // maximum deltaVoltage that can exist between pack sensor and summed cell voltages

    /**
     * Index into currentSensorNames and currentSensorTable, valid from 0 to 11.
     */
    protected int currentSensorType         = 0; // current sensor selected from currentSensorNames
    protected int currentSensorPolarity     = 0; // change the positive operation of the hall sensor (charge or discharge mode)
    protected int depletedSOC               = 0; // SOC of battery pack before modulation of current is done (dcl or ccl) - impt!
    protected int chargedSOC                = 0; // SOC of battery pack before modulation of current is done (ccl) - impt!

    // SOH parameters
    protected int minimumSOH                = 0; // minimum SOH of battery before Battery Needs Replacement flag is set

    // Active de-rate here based on SOC and/or Temperature
    protected int derateLowSOCStart         = 0;
    protected int derateLowSOCAmperage      = 0;
    protected int derateLowTempDCLStart     = 0;
    protected int derateLowTempDCLAmperage  = 0;
    protected int derateLowTempCCLStart     = 0;
    protected int derateLowTempCCLAmperage  = 0;
    protected int derateHighSOCStart        = 0;
    protected int derateHighSOCAmperage     = 0;
    protected int derateHighTempDCLStart    = 0;
    protected int derateHighTempDCLAmperage = 0;
    protected int derateHighTempCCLStart    = 0;
    protected int derateHighTempCCLAmperage = 0;

    // LIMIT block with flag support
    protected int limitFlags                = 0; // limit flags (see LIMIT_FLAG_*)
    protected int balanceDeltaVoltage       = 0; // voltage difference that triggers balancing/bleeders
    protected int balanceVoltage            = 0; // voltage to determine if balancing is active or not
    protected int balanceDuration           = 0; // balancing duration
    protected int balanceDelay              = 0; // balancing delay

    // FAN SUPPORT
    protected int minimumFanTemperature     = 0; // the temperature that fans will turn on at
    protected int fanDeltaTemperature       = 0; // fan temperature delta
    protected int fanFlags                  = 0; // fan flags (see FAN_FLAG_*)
    protected int fanMonitorMaxVoltage      = 0; // maximum fan monitor voltage

    // THERMISTOR CONFIG
    protected int populatedThermistors      = 0; // populated thermistors
    protected int intakeThermistorNum       = 0; // thermistor being used for intake air

    // CAN SUPPORT
    protected int canbusFrequency           = 0; // the speed of the primary canbus
    protected int canbus2Frequency          = 0; // the speed of the secondary canbus

    // Contactor control information
    protected int relaysPopulated           = 0; // relay population and enforcement settings (see RELAY_*)
    protected int voltageDerateDclTime      = 0; // voltage derate time for DCL
    protected int voltageDerateCclTime      = 0; // voltage derate time for CCL
    protected int voltageRestoreDclTime     = 0; // time in seconds to restore a failsafe 
    protected int voltageRestoreCclTime     = 0; // time in seconds to restore a failsafe 
    protected int voltageDerateFailTime     = 0; // voltage derate failure time

    // PEAK current controls
    protected int peakDclPercent            = 0; // percentage of maximum current that peak shaving is allowed to work in discharge
    protected int peakCclPercent            = 0; // percentage of maximum current that peak shaving is allowed to work in charge
    protected int peakIncDclTime            = 0; // increase time of the discharge peak
    protected int peakIncCclTime            = 0; // increase time of the charge peak
    protected int peakDecDclTime            = 0; // decrease time of the discharge peak
    protected int peakDecCclTime            = 0; // decrease time of the charge peak
 
    // SYSTEM MODE
    protected int defaultMode               = 0; // default system mode for this application (modulate, normal, etc...)

    // ISOLATION
    protected int isolationClipping         = 0; // isolation wave clipping level
    protected int isolationThreshold        = 0; // isolation value that needs to have been achieved for DTC to register
    protected int currentSensorDivider1     = 0; // current sensor config based on current sensor type
    protected int currentSensorDivider2     = 0; // current sensor config based on current sensor type
    protected int currentSensorSwitchChan   = 0; // current sensor switch channel
    protected int currentSensorMaxAmps      = 0; // current sensor maximum value in amps
    protected int currentSensorMinAmps      = 0; // current sensor minimum value in amps

    protected int currentSensorSelected     = 0; // current sensor populated (0=no sensor)
    protected int relayRestoreTimer         = 0; // relay restore timer

    // INTERNAL RESISTANCE BLOCK
    protected int intresDelay               = 0; // delay before calculating internal resistance
    protected int intresEvalBasePercent     = 0; // base evaluation percent
    protected int intresEvalCompPercent     = 0; // compensation evaluation percent
    protected int intresEvalTimeout         = 0; // max time to wait for all criteria to be met
    protected int intresMinBaseAmps         = 0; // minimum amps for base measurement
    protected int intresMinCompAmps         = 0; // minimum amps for compensation measurement
    protected int intresDCMultiplier        = 0; // DC multiplier for internal resistance

    // FAN SPEED BLOCK
    protected int fanErrorPercent           = 0; // percent of fanspeed that constitutes a stopped fan event
    protected int fanMaxChargingSpeed       = 0; // maximum fan speed while charging
    protected int fanMaxReadySpeed          = 0; // maximum fan speed while ready

    // CAN BROADCAST IDS AND INTERFACES
    protected int battcellBcastId           = 0; // programmable id for broadcast comms
    protected int battcellBcastInterface    = 0; // programmable interface for broadcast comms
    protected int analogBcastId             = 0; // programmable id for broadcast comms
    protected int analogBcastInterface      = 0; // programmable interface for broadcast comms
    protected int displayBcastId            = 0; // programmable id for broadcast comms
    protected int displayBcastInterface     = 0; // programmable interface for broadcast comms

    protected int maximumIntresMultiplier   = 0;            // maximum internal resistance multiplier

    protected int maximumDacDCL             = 0x00;        // maximum DAC value for DCL
    protected int maximumDacCCL             = 0x00;

    protected int ecmSimulationInterface    = 0;                   // virtual ecu to simulate instead of listening natively

    protected int minimumBalanceVoltage     = 0;                    // minimum cell voltage to make balancer active

    /**
     * The default of 0 is UNIT_TYPE_NONE.
     */
    protected int unitType                  = 0;                    // role of the local ecu  (master, slave, etc)
    protected int fanFrequency              = 0;                    // fan frequency

    protected int parallelStrings           = 0;                    // number of strings in parallel

    protected int profilePassword           = 0;                    // profile password
    /**
     * The default of 0x00 is GPO_FUNCTION_MIL.
     */
    protected int gpoFunction               = 0x00;                    // GPO function (see GPO_FUNCTION_*)
    /**
     * The default of 0x00 is GPI_FUNCTION_IGNITION.
     */
    protected int gpiFunction               = 0x00;                    // GPI function (see GPI_FUNCTION_*)

    protected int gpiExtra                  = 0;
    protected int gpoExtra                  = 0x00;

    protected int isolationDelay            = 0;                    // isolation delay

    // Pulse charge and discharge limits
    protected int pulseCCL                  = 0x0000;
    protected int pulseRestCCL              = 0x0000;
    protected int pulseCCLTimer             = 0x0000;
    protected int pulseCCLIncrement         = 0x0000;

    protected int pulseDCL                  = 0x0000;
    protected int pulseRestDCL              = 0x0000;
    protected int pulseDCLTimer             = 0x0000;
    protected int pulseDCLIncrement         = 0x0000;


    // MPO configuration
    protected int mpoExtraOff               = 0x00;                 // extra time in seconds for going OFF
    protected int bmsSettings1              = 0x00;                 // bit field for settings (see BMS_SETTING1_*)
    protected int chargerSafetyMinSoc       = 0x00;                 // minimum SOC for the charger safety
    protected int chargerSafetySocTimer     = 0x00;                 // seconds to wait before evaluating the charger safety SOC

    // MPO temperature limits
    protected int mpoLowTemperature         = 0x0000;
    protected int mpoHighTemperature        = 0x0000;

    /**
     * Sized by MAX_CELL_NUM, giving one slot per cell index 0 to 179.
     */
    protected ProfilePopulationTable populationTable[]   = new ProfilePopulationTable[MAX_CELL_NUM]; // cell population table

    // custom modes
    protected ProfileCustomMode customModes[]   = new ProfileCustomMode[CUSTOM_MODE_NUM];

    // custom DTC settings
    protected int customDtcs[]                  = new int[CUSTOM_DTC_NUM];


    // State of charge point drift
    protected ProfileSOCDrift  driftPoints[]            = new ProfileSOCDrift[SOCDRIFT_NUM];

    // Generic CAN net monitor custom messages 
    protected ProfileCustomMessage customMessages[]  = new ProfileCustomMessage[CUSTOM_MESG_NUM];

    // custom flag layouts
    protected ProfileCustomFlag customFlags[]        = new ProfileCustomFlag[CUSTOM_FLAG_NUM];

    // variable temperature tables
    protected double resistanceTable[]          = new double[TEMP_COMP_NUM];
    /**
     * resistanceTable, capacityTable and temperatureTable all have TEMP_COMP_NUM (25) entries, so
     * one index from 0 to 24 is valid in all three. Every entry starts at 0.0.
     */
    protected double capacityTable[]            = new double[TEMP_COMP_NUM];
    protected double temperatureTable[]         = new double[TEMP_COMP_NUM];

    // Profile verification result codes

        // Success flag on verify test
        public static final int PROFILE_VERIFY_OK = 0;

        // General profile errors
        public static final int PROFILE_VERIFY_CELLCOUNT = 1;
        /**
         * 0 means success, and each nonzero code from 1 to 4 names the check that failed.
         */
        public static final int PROFILE_VERIFY_POPULATION = 2;
        public static final int PROFILE_VERIFY_DTCS = 3;

        // Specific profile differences for sub object loops
        public static final int PROFILE_VERIFY_SOCDRIFT_DUPLICATE = 4;

}
