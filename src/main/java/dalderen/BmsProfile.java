/*
 * Keeps one battery management profile as plain fields and fixed-length tables, and converts it to
 * and from checksummed hex strings in four byte layouts chosen by a numeric BMS code. Parsing runs
 * through one shared cursor: a parse method stores the input in parseProfileString, zeroes
 * parsePlaceholder, checks length and checksum, then calls the get*FromString readers in strict
 * layout order, and each reader consumes a fixed number of hex characters and hands the value to a
 * setter. Export runs the other way: it clears generateProfileString, appends fields through the
 * add*ToString writers and the inner classes' toString methods, and closes with a byte sum seeded
 * at 0x1234. Setters fire PropertyChange events, and the current-sensor and charge/discharge limit
 * setters also recompute the matched sensor row and the internal-resistance percentages. The
 * verify methods check cell population, DTC uniqueness, drift-point ordering and CAN settings, and
 * report the first failing check as a numeric code.
 */
package dalderen;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Vector;

// Battery management system profile settings.
/**
 * Holds one BMS profile as fixed-size tables plus settings stored through setters. The array sizes
 * set how many entries a parse writes: V12 fills 108 population entries, V13 fills all 180, and
 * both fill every other table completely.
 * <p>
 * Holds the settings of a BMS profile and writes them out as hex profile strings.
 * <p>
 * Holds one profile of settings. Each scalar setter notifies PropertyChange listeners under the
 * field's own name.
 * <p>
 * Bean holding one battery-management configuration. Every int setting starts at 0.
 * Each setter fires a change event named exactly like its field, so a listener bound to the name
 * "x" stops hearing about x if that string is altered.
 * <p>
 * The inner classes are non-static, so instances of them can only be created through a BmsProfile
 * instance.
 */
public class BmsProfile implements Serializable {

    /**
     * A non-static inner class, so each flag is created through a BmsProfile instance. Holds 8
     * type entries, all zero on construction.
     * <p>
     * Holds eight type entries for one custom flag layout, all zero on construction. As a
     * non-static inner class it can only be created through an enclosing profile, e.g. profile.new
     * ProfileCustomFlag().
     * <p>
     * Holds eight type bytes; toString emits 16 hex characters, keeping the low 8 bits of each.
     * <p>
     * Eight int entries, written by toString as one byte each.
     */
    public class ProfileCustomFlag
    {
        /**
         * Eight entries by default; the parsers fill indexes 0 to 7 through setType in the same
         * order in which the flag's 16 hex characters appear in the profile string.
         */
        private int[] typeMatrix = new int[8];

        public ProfileCustomFlag()
        {
            // The loop rewrites zeros that Java array creation already supplies, so a fresh flag
            // serializes as sixteen 0 characters.
            for (int i = 0; i < 8; i++) {
                typeMatrix[i] = 0;
            }
        }

        public void setTypeMatrix(int[] typeMatrix)
        {
            // Keeps the caller's array rather than a copy, so later changes to that array show up
            // here. toString reads 8 entries, so the array needs at least 8.
            // Keeps the caller's array reference, so setType writes into that array. It needs at
            // least 8 entries, or toString throws.
            this.typeMatrix = typeMatrix;
        }

        /**
         * Returns the live array, not a copy, so writing through the returned reference changes
         * what toString emits.
         */
        public int[] getTypeMatrix()
        {
            return typeMatrix;
        }

        /**
         * x must be 0 to 7 for the default matrix. Writes go straight into the array and fire no
         * property event.
         * <p>
         * x must be 0..7 with the default array, otherwise ArrayIndexOutOfBoundsException is
         * thrown.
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
                // Example: an entry of -1 prints FF and 0x1AB prints AB, so values outside 0 to
                // 255 do not come back unchanged when the output is parsed.
                returnString += String.format("%02X", typeMatrix[i] & 0xFF);
            }
            return returnString;
        }
    }

    /**
     * Sizes are in bytes; the hex strings carry two characters per byte, so 1810, 1860 and 2004
     * bytes give the 3620, 3720 and 4008 characters that the V11, V12 and V13/V14 parsers require
     * as a minimum length.
     */
    public static final int PROFILE11_TOTAL_BYTE_SIZE = 1810;
    public static final int PROFILE12_TOTAL_BYTE_SIZE = 1860;
    public static final int PROFILE13_TOTAL_BYTE_SIZE = 2004;
    /**
     * V14 has the same total as V13 even though its field layout differs, so the length of a
     * string cannot tell the two apart; getProfileSize and the dispatchers decide by BMS code
     * instead.
     */
    public static final int PROFILE14_TOTAL_BYTE_SIZE = 2004;

    // Version of the software profile format
    public static final String PROFILE_VERSION = "1.4.0";

    // HARDWARE LIMITS - Maximum support for physical hardware
    public static final int MIN_POPULATED_CELLS_PER_CHIP = 4;
    /**
     * verifyPopulation walks this many entries as 15 groups of 12, and 15 × 12 = 180, so changing
     * this value also changes how that check groups cells.
     */
    public static final int MAX_CELL_NUM = 180;
    public static final int MAX_NUM_THERMISTORS = 24;
    public static final int MAX_NUM_CURRSENSOR = 4;

    // OPTIONAL FEATURE SUPPORT - array sizes
    public static final int CUSTOM_MODE_NUM = 6;        // number of custom modes
    /**
     * Equals MAX_DTC_NUM (0x15); every layout stores exactly this many 16-bit DTC words, and
     * verifyDTCs compares all of them against each other.
     */
    public static final int CUSTOM_DTC_NUM = 21;        // number of package DTCs
    /**
     * Each drift point is written as two 16-bit words, so the drift block is 8 × 4 = 32 bytes in
     * every layout.
     */
    public static final int SOCDRIFT_NUM = 8;        // array size of drift table for state of charge
    /**
     * V11 to V13 write each message through toStringOld as 119 bytes, V14 through toString as 103
     * bytes, so the message block is 1190 or 1030 bytes.
     */
    public static final int CUSTOM_MESG_NUM = 10;        // array size for the user defined messages
    /**
     * Each custom flag writes eight bytes, so the four flags take 32 bytes in every layout.
     */
    public static final int CUSTOM_FLAG_NUM = 4;        // array size for the user defined custom flag locations
    /**
     * Temperature and resistance entries are written as 16-bit words, 50 bytes per table; V14 adds
     * the capacity table at one byte per entry.
     */
    public static final int TEMP_COMP_NUM = 25;     // array size for the temperature compensation tables

    // GPI FUNCTION CODES - Delination of the different GPI function types supported
    public static final int GPI_FUNCTION_IGNITION = 0x00;
    /**
     * Codes of this group are held in gpiFunction, which only the V13 and V14 layouts carry, as
     * one byte.
     */
    public static final int GPI_FUNCTION_DTC = 0x01;
    public static final int GPI_FUNCTION_CHARGE_CCL_REDUCE = 0x02;
    public static final int GPI_FUNCTION_MIN_CELL_VOLTAGE = 0x03;

    // GPO FUNCTION CODES - Delination of the different GPO function types supported
    public static final int GPO_FUNCTION_MIL = 0x00;
    /**
     * One-byte codes held in gpoFunction and written only by the V13 and V14 layouts.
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
     * The transmit codes are not contiguous: 0x08–0x09, 0x1A–0x1D, 0x21–0x22, 0x24–0x27, 0x30–0x31
     * and 0x43–0x45 have no constant.
     */
    public static final int CUSTOM_TRANSMIT_CONSTANT    = 0x01; // insert constant property values
    public static final int CUSTOM_TRANSMIT_CHECKSUM    = 0x02; // calculate checksum of the custom message
    public static final int CUSTOM_TRANSMIT_FLAG        = 0x03; // set the bits for the flag locations from systemstatus flags
    public static final int CUSTOM_TRANSMIT_RELAYS      = 0x04; // set the bits for the relay locations from relaybyte
    public static final int CUSTOM_TRANSMIT_ECU_MODE    = 0x05; // indicate the operation mode of the ECU at requesed offset
    public static final int CUSTOM_TRANSMIT_MAX_CELL_NUM = 0x06; // transmit the current BMS cell count
    public static final int CUSTOM_TRANSMIT_POPULATED_CELLS = 0x07; // transmit the populated cell table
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
     * Equals the highest code defined above, CUSTOM_TRANSMIT_ISOLATION_THRESHOLD, so it works as
     * an inclusive upper bound rather than a count of codes.
     */
    public static final int MAX_CUSTOM_TRANSMIT         = 0x4D;

    // CUSTOM MESSAGE FLAGS
    public static final int CUSTOM_MESG_FLAG_EXTENDED   = 0x00; // use a CAN extended frame when enabled
    /**
     * These values are bit positions, not masks: setMessageFlag and getMessageFlag shift 1 by
     * them, so CUSTOM_MESG_FLAG_CAN2 (7) is bit 0x80 of the one-byte message flags.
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
     * Bit positions inside a field-flag byte, used as 1 << flag by setFieldFlag and
     * getFieldFlagSet; they stay within bits 0 to 5, below the two length bits that setFieldLength
     * keeps in bits 6 and 7.
     */
    public static final int CUSTOM_FIELD_FLAG_LSB       = 0x01; // transmit LSB first if this bit is set or MSB at the byte level
    public static final int CUSTOM_FIELD_FLAG_ENDIAN    = 0x02; // swap the endian of the original field
    public static final int CUSTOM_FIELD_FLAG_ZERO_CHRG = 0x03; // transmit a zero value when the battery is charging
    public static final int CUSTOM_FIELD_FLAG_RETRANS   = 0x04; // continually retransmit the selected data record even if it hasnt changed

    /**
     * Highest defined field-flag bit, inclusive; at 4 it stays under bit 6, where the packed field
     * length begins.
     */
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
     * Inclusive upper bound of the receive codes above, not a count.
     */
    public static final int MAX_CUSTOM_RECEIVE          = 0x04;

    // CUSTOM FLAGS SUPPORTED
    //
    public static final int CUSTOM_FLAG_IGNORE          = 0x00; // turn flag OFF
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
     * Bit positions into fanFlags for setFanFlag and getFanFlag; getFanMonitorPolarity and
     * getFanDutyPolarity read bits 1 and 2 and return them as 1 or 0.
     */
    public static final int FAN_FLAG_MON_POLARITY       = 0x01;     // is the fan monitor pull-down (PD) or pull-up (PU)
    public static final int FAN_FLAG_DUTY_POLARITY      = 0x02;     // is the fan duty cycle pull-down (PD) or pull-up (PU)
    public static final int FAN_FLAG_WARMUP             = 0x03;     // bms fans will operate in warmup mode after start

    // LIMIT FLAGS
    public static final int LIMIT_FLAG_SOC_CHARGE_TERM      = 0x00;     // SOC will reset to chargedSOC when the statusflag ischarging is turned off
    /**
     * Bit positions into limitFlags, which every layout writes as one byte, so only positions 0 to
     * 7 survive an export.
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
     * Bit positions into bmsSettings1 for setBmsSetting1 and getBmsSetting1; positions 4 to 6 have
     * no constant here.
     */
    public static final int BMS_SETTING1_INVERT_MPO     = 0x01;     // invert the operation or active type of the MPO signal
    public static final int BMS_SETTING1_MERGE_DIS_CHG  = 0x02;     // merge discharge and charge
    public static final int BMS_SETTING1_ACCEPT_LOWCUR  = 0x03;     // accept low current
    /**
     * Position 7 is the top bit of the single byte that V13 and V14 write for bmsSettings1.
     */
    public static final int BMS_SETTING1_DCL_LATCH      = 0x07;     // if DCL is faulted then keep it faulted until the ECU is reset

    // PACK DTC CODE IDS

    // CELL DTC CODES - All DTCs based on cell monitoring
    public static final int DTC_CELL_COMM               = 0x00; // Cell monitor communication fault (timeout)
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
     * The cell and pack codes above run from 0x00 to 0x14, so this is one past the highest, the
     * same 21 with which CUSTOM_DTC_NUM sizes the DTC table.
     */
    public static final int MAX_DTC_NUM                 = 0x15; // number of DTC codes

    // RELAY ID REPRESENTATION
    public static final int RELAY_POPULATED_SAFETY      = 0x00;     // Safety relay populated on board
    /**
     * Bit positions into relaysPopulated, read and written through getRelayFlag and setRelayFlag;
     * bits 0 to 2 mark populated relays and bits 4 to 6 enforcement, and bit 3 has no constant.
     */
    public static final int RELAY_POPULATED_CHARGE      = 0x01;     // Charger relay populated on board
    public static final int RELAY_POPULATED_DISCHARGE   = 0x02;     // Discharge relay populated on board

    public static final int RELAY_ENFORCE_SAFETY        = 0x04;     // Safety relay is equipped with isolation driver for enforcing interlock/safety circuit
    public static final int RELAY_ENFORCE_CHARGE        = 0x05;     // Charger relay is equipped with isolation driver for enforcing interlock/safety circuit
    public static final int RELAY_ENFORCE_DISCHARGE     = 0x06;     // Discharge relay is equipped with isolation driver for enforcing interlock/safety circuit

    // SYSTEM ROLE FOR LOCAL ECU
    public static final int UNIT_TYPE_NONE              = 0x00;
    /**
     * Codes stored in unitType, which V12 and later write as one byte.
     */
    public static final int UNIT_TYPE_MASTER            = 0x01;
    public static final int UNIT_TYPE_MASTER_SLAVE      = 0x02;
    public static final int UNIT_TYPE_SLAVE             = 0x03;

    /**
     * Row i of currentSensorTable belongs to entry i here, and both hold 12 entries. As the table
     * is read: columns 0 and 1 feed the two dividers, 2 the switch channel, 3 the sensor type, 4
     * and 5 the maximum and minimum amps, 6 and 8 the base and compensation figures that
     * updateIntresPercentages scales into percentages, and 7 and 9 the minimum base and
     * compensation amps.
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
    /**
     * Every setter below calls this without a null check, so it must be assigned before any setter
     * runs. firePropertyChange sends no event when the old and new values are equal.
     * <p>
     * Must be assigned before any setter runs, because every setter fires through it.
     * PropertyChangeSupport skips the event when the old and new values are equal, so re-setting
     * the same value is silent to listeners.
     * <p>
     * Every scalar setter dereferences this, so it must be assigned before any setter or listener
     * method is called. PropertyChangeSupport sends no event when the old and new values are
     * equal, so writing an unchanged value notifies no one.
     */
    protected PropertyChangeSupport propertySupport;

    // PROFILE NAME
    protected String profileStr             = "";

    // Pack wide values
    //Shared Options
    // ECU id of the battery monitor (4bytes)
    protected int obd2EcuId = 0;

    // Total number of physical cells in the battery pack (1byte)
    protected int totalCells = 0;
    // total amp hours stored in the battery pack (4bytes)
    protected int totalAmphours = 0;
    // Maximum charge amperage allowed for the battery pack (2bytes)
    protected int maximumCCL = 0;
    // Maximum discharge amperage allowed for the battery pack (2bytes)
    protected int maximumDCL = 0;
    /**
     * These three fields, like nominalVoltage, are not read or written by any parse or toString
     * method, so they exist only in this object, and a profile rebuilt from a string keeps their
     * defaults.
     */
    protected int minimumOperatingDCLTemp   = 0; // Minimum operating temperature in degrees C before pack requests no current or throttle down - DCL
    protected int minimumOperatingCCLTemp   = 0; // Minimum operating temperature in degrees C before pack requests no current or throttle down - CCL
    protected int maximumOperatingTemp      = 0; // Maximum operating temperature in degrees C before pack requests no current or throttle down
    // Minimum temperature before discharge current is curtailed in degrees C (2bytes)
    protected int minimumTempDCL = 0;
    // Minimum temperature before charge current is curtailed in degrees C (2bytes)
    protected int minimumTempCCL = 0;
    // Battery pack descriptors
    protected int nominalVoltage            = 0; // nominal voltage of the pack
    // Time in seconds before discharge current is restored if a bms fault was detected (2bytes)
    protected int dischargeRelayRestore = 0;
    // Time in seconds before charger current is restored if a bms fault was detected (2bytes)
    protected int chargeRelayRestore = 0;
    /**
     * Written by toString13 and toString14; toString12 writes a zero byte in its place.
     */
    // SOC of recovery from faulted discharge relay
    protected int dischargeRelayRestoreSoc = 0;
    // SOC of recovery from faulted charge relay
    protected int chargeRelayRestoreSoc = 0;
    // maximum charge time (2bytes)
    protected int maxChargeTime = 0;
    // maximum charge amperage (2bytes)
    protected int maxChargeAmperage = 0;
    // cell voltage that finishes a charge (2bytes)
    protected int maxChargeCellVoltage = 0;
    // pack voltage that finishes a charge (2bytes)
    protected int maxChargePackVoltage = 0;
    // Re-enable charge of pack after this amount of time (2bytes)
    protected int chargeReenableTime = 0;

    //Cellwide values
    // Maximum voltage allowed for a sigular cell or module (2bytes)
    protected int maximumCellVoltage = 0;
    // Minimum voltage allowed for a sigular cell or module (2bytes)
    protected int minimumCellVoltage = 0;

    //SOC discharge currents
    // voltage to determine 100 percent SOC AH counting in discharge mode (pack) (2bytes)
    protected int maximumPackVoltage = 0;
    // voltage to determine 0 percent SOC AH counting in charge mode (pack) (2bytes)
    protected int minimumPackVoltage = 0;

    // SOC counting currents
    // Simulated pack parameters
    // amp hours for simulation dashboard (2bytes)
    protected int simulatedPackAmphours = 0;
    // simulated start SOC (1byte each)
    protected int simulatedPackStartSOC = 0;
    // simulated voltage for zero SOC (scales full range for pack)
    protected int simulatedPackZeroSOC = 0;
    // simulated voltage for 100% SOC (scales full range for pack)
    protected int simulatedPack100SOC = 0;
    // Settings
    // deltaVoltage that can exist accross each cell (2bytes)
    protected int weakcellVariance = 0;
    // maximum deltaVoltage that can exist between pack sensor and summed cell voltages
    protected int packsensorVariance = 0;

    /**
     * Index into currentSensorNames and currentSensorTable, valid from 0 to 11.
     */
    // current sensor selected from currentSensorNames
    protected int currentSensorType = 0;
    // change the positive operation of the hall sensor (charge or discharge mode)
    protected int currentSensorPolarity = 0;
    // SOC of battery pack before modulation of current is done (dcl or ccl) - impt!
    protected int depletedSOC = 0;
    // SOC of battery pack before modulation of current is done (ccl) - impt!
    protected int chargedSOC = 0;

    // SOH parameters
    // minimum SOH of battery before Battery Needs Replacement flag is set
    protected int minimumSOH = 0;

    // Active de-rate here based on SOC and/or Temperature
    protected int derateLowSOCStart         = 0;
    protected int derateLowSOCAmperage      = 0;
    /**
     * V13 and V14 read the two low-temperature derate starts as signed bytes, so a stored F6
     * becomes -10; V11 and V12 read every derate byte as 0 to 255.
     */
    protected int derateLowTempDCLStart     = 0;
    protected int derateLowTempDCLAmperage  = 0;
    protected int derateLowTempCCLStart     = 0;
    /*
     * Derate Settings
     */
    protected int derateLowTempCCLAmperage  = 0;
    /**
     * verifyChargeSocReachable uses derateHighSOCStart and derateHighSOCAmperage to trace the
     * charge limit from 0 to 100 percent SOC.
     */
    protected int derateHighSOCStart        = 0;
    protected int derateHighSOCAmperage     = 0;
    protected int derateHighTempDCLStart    = 0;
    protected int derateHighTempDCLAmperage = 0;
    protected int derateHighTempCCLStart    = 0;
    protected int derateHighTempCCLAmperage = 0;

    // LIMIT block with flag support
    // limit flags (see LIMIT_FLAG_*)
    protected int limitFlags = 0;
    /*
     * Balance Settings
     */
    // voltage difference that triggers balancing/bleeders (2bytes)
    protected int balanceDeltaVoltage = 0;
    // voltage to determine if balancing is active or not (2bytes)
    protected int balanceVoltage = 0;
    // balancing duration (2bytes)
    protected int balanceDuration = 0;
    // balancing delay (2bytes)
    protected int balanceDelay = 0;

    // FAN SUPPORT
    /*
     * Fan Settings
     */
    // the temperature that fans will turn on at
    protected int minimumFanTemperature = 0;
    // fan temperature delta
    protected int fanDeltaTemperature = 0;
    // fan flags (see FAN_FLAG_*)
    protected int fanFlags = 0;
    // maximum fan monitor voltage
    protected int fanMonitorMaxVoltage = 0;

    // THERMISTOR CONFIG
    // populated thermistors (4bytes)
    protected int populatedThermistors = 0;
    // thermistor being used for intake air
    protected int intakeThermistorNum = 0;

    // CAN SUPPORT
    // the speed of the primary canbus
    protected int canbusFrequency = 0;
    // the speed of the secondary canbus
    protected int canbus2Frequency = 0;

    // Contactor control information
    // relay population and enforcement settings (see RELAY_*)
    protected int relaysPopulated = 0;
    // voltage derate time for DCL
    protected int voltageDerateDclTime = 0;
    // voltage derate time for CCL
    protected int voltageDerateCclTime = 0;
    // time in seconds to restore a failsafe
    protected int voltageRestoreDclTime = 0;
    // time in seconds to restore a failsafe
    protected int voltageRestoreCclTime = 0;
    // voltage derate failure time
    protected int voltageDerateFailTime = 0;

    // PEAK current controls
    // percentage of maximum current that peak shaving is allowed to work in discharge
    protected int peakDclPercent = 0;
    // percentage of maximum current that peak shaving is allowed to work in charge
    protected int peakCclPercent = 0;
    // increase time of the discharge peak
    protected int peakIncDclTime = 0;
    // increase time of the charge peak
    protected int peakIncCclTime = 0;
    // decrease time of the discharge peak
    protected int peakDecDclTime = 0;
    // decrease time of the charge peak
    protected int peakDecCclTime = 0;

    // SYSTEM MODE
    // default system mode for this application (modulate, normal, etc...) (1bytes)
    protected int defaultMode = 0;

    // ISOLATION
    // Isolation sensor settings
    // isolation wave clipping level (2bytes)
    protected int isolationClipping = 0;
    // isolation value that needs to have been achieved for DTC to register (2bytes)
    protected int isolationThreshold = 0;
    // Current sensor curve settings and configuration
    // current sensor config based on current sensor type (4bytes)
    protected int currentSensorDivider1 = 0;
    // current sensor config based on current sensor type (4bytes)
    protected int currentSensorDivider2 = 0;
    // current sensor switch channel (4bytes)
    protected int currentSensorSwitchChan = 0;
    // current sensor maximum value in amps (2bytes)
    protected int currentSensorMaxAmps = 0;
    // current sensor minimum value in amps (2bytes)
    protected int currentSensorMinAmps = 0;

    /**
     * Not part of any string layout; the sensor setters keep it equal to
     * getSelectedCurrentSensor's result, a row index of currentSensorTable or -1 when nothing
     * matches.
     */
    protected int currentSensorSelected     = 0; // current sensor populated (0=no sensor)
    // relay restore timer (1byte)
    protected int relayRestoreTimer = 0;

    // INTERNAL RESISTANCE BLOCK
    // delay before calculating internal resistance (2bytes)
    protected int intresDelay = 0;
    // base evaluation percent (1byte)
    protected int intresEvalBasePercent = 0;
    // compensation evaluation percent (1byte)
    protected int intresEvalCompPercent = 0;
    // max time to wait for all criteria to be met (1byte)
    protected int intresEvalTimeout = 0;
    // minimum amps for base measurement (2bytes)
    protected int intresMinBaseAmps = 0;
    // minimum amps for compensation measurement (2bytes)
    protected int intresMinCompAmps = 0;
    // DC multiplier for internal resistance (1byte)
    protected int intresDCMultiplier = 0;

    // FAN SPEED BLOCK
    // percent of fanspeed that constitutes a stopped fan event (1byte)
    protected int fanErrorPercent = 0;
    // maximum fan speed while charging (1byte)
    protected int fanMaxChargingSpeed = 0;
    // maximum fan speed while ready (1byte)
    protected int fanMaxReadySpeed = 0;

    // CAN BROADCAST IDS AND INTERFACES
    // programmable id for broadcast comms (2bytes)
    protected int battcellBcastId = 0;
    // programmable interface for broadcast comms
    protected int battcellBcastInterface = 0;
    // Analog and display broadcast settings
    // programmable id for broadcast comms (2bytes)
    protected int analogBcastId = 0;
    // programmable interface for broadcast comms
    protected int analogBcastInterface = 0;
    // programmable id for broadcast comms
    protected int displayBcastId = 0;
    // programmable interface for broadcast comms
    protected int displayBcastInterface = 0;

    // maximum internal resistance multiplier
    protected int maximumIntresMultiplier = 0;

    // maximum DAC value for DCL (2bytes)
    protected int maximumDacDCL = 0;
    // 2bytes
    protected int maximumDacCCL = 0;

    // virtual ecu to simulate instead of listening natively (1byte)
    protected int ecmSimulationInterface = 0;

    // minimum cell voltage to make balancer active (2bytes)
    protected int minimumBalanceVoltage = 0;

    /**
     * The default of 0 is UNIT_TYPE_NONE.
     */
    // role of the local ecu  (master, slave, etc) (1byte)
    protected int unitType = 0;
    // fan frequency (2bytes)
    protected int fanFrequency = 0;

    // number of strings in parallel (1byte)
    protected int parallelStrings = 0;

    // profile password
    protected int profilePassword = 0;
    /**
     * The default of 0x00 is GPO_FUNCTION_MIL.
     */
    // GPO function (see GPO_FUNCTION_*)
    protected int gpoFunction = 0;
    /**
     * The default of 0x00 is GPI_FUNCTION_IGNITION.
     */
    // GPI function (see GPI_FUNCTION_*)
    protected int gpiFunction = 0;

    /**
     * gpiExtra and gpoExtra are 16-bit words in V13 and V14 and are absent from V11 and V12.
     */
    protected int gpiExtra                  = 0;
    protected int gpoExtra = 0;

    // isolation delay
    protected int isolationDelay = 0;

    // Pulse charge and discharge limits
    protected int pulseCCL = 0;
    /**
     * The pulse fields exist only in V13 and V14, each as a 16-bit word, charge group first, in
     * the order limit, rest, timer, increment.
     */
    protected int pulseRestCCL = 0;
    protected int pulseCCLTimer = 0;
    protected int pulseCCLIncrement = 0;

    protected int pulseDCL = 0;
    protected int pulseRestDCL = 0;
    protected int pulseDCLTimer             = 0x0000;
    protected int pulseDCLIncrement         = 0x0000;

    // MPO configuration
    protected int mpoExtraOff               = 0x00;                 // extra time in seconds for going OFF
    /**
     * Written as one byte in V13 and V14, so only bit positions 0 to 7 persist across an export.
     */
    protected int bmsSettings1              = 0x00;                 // bit field for settings (see BMS_SETTING1_*)
    /**
     * This field and chargerSafetySocTimer exist only in the V14 layout, one byte each.
     */
    protected int chargerSafetyMinSoc       = 0x00;                 // minimum SOC for the charger safety
    protected int chargerSafetySocTimer     = 0x00;                 // seconds to wait before evaluating the charger safety SOC

    // MPO temperature limits
    protected int mpoLowTemperature         = 0x0000;
    /**
     * Both MPO temperatures are one byte in V14 and are read back sign-extended, so -20 is written
     * as EC and returns as -20.
     */
    protected int mpoHighTemperature        = 0x0000;

    /**
     * Sized by MAX_CELL_NUM, giving one slot per cell index 0 to 179.
     * <p>
     * Only the array slots are created here. The parsers call setters on entries of
     * populationTable, customModes, driftPoints, customFlags and customMessages, so those slots
     * must hold objects before either parse runs.
     * <p>
     * Sized for toString13. toString12 writes only the first 108 entries, and slots start out null
     * until filled.
     * <p>
     * Object arrays start with every slot null. The set and clear methods fill slots one at a
     * time.
     */
    // Profile population settings
    protected ProfilePopulationTable populationTable[]   = new ProfilePopulationTable[MAX_CELL_NUM]; // cell population table

    // custom modes
    // Custom OBD Modes
    protected ProfileCustomMode customModes[]   = new ProfileCustomMode[CUSTOM_MODE_NUM];

    // custom DTC settings
    // Profile Custom DTCs
    protected int customDtcs[]                  = new int[CUSTOM_DTC_NUM];

    // State of charge point drift
    // Profile Drift Points
    protected ProfileSOCDrift  driftPoints[]            = new ProfileSOCDrift[SOCDRIFT_NUM];

    // Generic CAN net monitor custom messages
    protected ProfileCustomMessage customMessages[]  = new ProfileCustomMessage[CUSTOM_MESG_NUM];

    // custom flag layouts
    protected ProfileCustomFlag customFlags[]        = new ProfileCustomFlag[CUSTOM_FLAG_NUM];

    // variable temperature tables
    /**
     * Entries are truncated to int when written, and every export writes all 25.
     */
    // 25 entries
    protected double resistanceTable[]          = new double[TEMP_COMP_NUM];
    /**
     * Filled only by parseFromString14, which stores each byte as 0 to 255, and written only by
     * toString14 as one truncated byte per entry; the other layouts leave it untouched.
     */
    protected double capacityTable[]            = new double[TEMP_COMP_NUM];
    // 25 entries
    protected double temperatureTable[]         = new double[TEMP_COMP_NUM];

    // Profile verification result codes

        // Success flag on verify test
        public static final int PROFILE_VERIFY_OK = 0;

        // General profile errors
        public static final int PROFILE_VERIFY_CELLCOUNT = 1;
        /**
         * 0 means success, and each nonzero code from 1 to 7 names the check that failed.
         */
        public static final int PROFILE_VERIFY_POPULATION = 2;
        public static final int PROFILE_VERIFY_DTCS = 3;

        // Specific profile differences for sub object loops
        public static final int PROFILE_VERIFY_SOCDRIFT_DUPLICATE = 4;
        /**
         * Codes 4 to 7 come from the checks that verifyProfile runs last, in this order.
         */
        public static final int PROFILE_VERIFY_SOCDRIFT_ORDER = 5;
        public static final int PROFILE_VERIFY_CELLBCAST = 6;
        public static final int PROFILE_VERIFY_CANBUS = 7;

    // Parsing/generating state
    //Profile string parsing state
    // temporary parse/generate state
    protected int parsePlaceholder = 0;
    //Other Variables
    protected String generateProfileString = "";
    /**
     * Paired with parsePlaceholder as the read cursor: every get*FromString call reads from this
     * string at that offset and advances it, so each parse method sets both before its first read.
     */
    protected String parseProfileString = "";

    public BmsProfile() {
        // The event source is this profile, so listeners receive it from getSource on every change
        // event.
        propertySupport = new PropertyChangeSupport(this);

        // Each slot gets its own inner-class object bound to this profile, so setter calls on one
        // slot leave the other slots alone.
        for (int i = 0; i < CUSTOM_MODE_NUM; i++) {
            customModes[i] = new ProfileCustomMode();
        }
        for (int i = 0; i < SOCDRIFT_NUM; i++) {
            driftPoints[i] = new ProfileSOCDrift();
        }
        for (int i = 0; i < CUSTOM_FLAG_NUM; i++) {
            customFlags[i] = new ProfileCustomFlag();
        }
        for (int i = 0; i < CUSTOM_MESG_NUM; i++) {
            customMessages[i] = new ProfileCustomMessage();
        }
        // All 180 population entries are created even though V11 and V12 read only 108, so
        // verifyPopulation and the V13/V14 exporters can index every slot.
        for (int i = 0; i < MAX_CELL_NUM; i++) {
            populationTable[i] = new ProfilePopulationTable();
        }
    }

    ///////////////////////////////////////////////////////////
    // Parsing/generating Profiles
    public int getSignedByteFromString() {
        int retval;
        // Reads two hex characters at the cursor, keeps the low byte and sign-extends bit 7: "F6"
        // gives 246, then OR 0xFFFFFF00 gives -10. The cursor then moves past both characters.
        retval = (Integer.parseInt(parseProfileString.substring(parsePlaceholder, parsePlaceholder + 2), 16) & 255);
        if ((retval & 128) > 0) {
            retval |= 0xffffff00;
        }
        parsePlaceholder += 2;
        return retval;
    }

    public int getByteFromString() {
        int retval;
        // Unsigned counterpart: "F6" stays 246. A string ending before cursor + 2 throws
        // StringIndexOutOfBoundsException, and a non-hex pair throws NumberFormatException.
        retval = (Integer.parseInt(parseProfileString.substring(parsePlaceholder, parsePlaceholder + 2), 16) & 255);
        parsePlaceholder += 2;
        return retval;
    }

    public int getValueFromString() {
        int retval;
        // Four characters with no sign extension: "FFF6" gives 65526, not -10, and the cursor
        // advances by 4.
        retval = (Integer.parseInt(parseProfileString.substring(parsePlaceholder, parsePlaceholder + 4), 16) & 65535);
        parsePlaceholder += 4;
        return retval;
    }

    public int getLongFromString() {
        long retval;
        // Parsed as a long because Integer.parseInt rejects "FFFFFFFF" as out of range; the mask
        // and cast then give the two's-complement int, so "FFFFFFFF" returns -1 and "80000000"
        // returns Integer.MIN_VALUE.
        retval = (Long.parseLong(parseProfileString.substring(parsePlaceholder, parsePlaceholder + 8), 16) & 0xFFFFFFFFL);
        parsePlaceholder += 8;
        return (int) retval;
    }

    public void addByteToString(int value) {
        // Appends exactly two characters whatever the range: 300 (0x12C) keeps its low byte and
        // appends 2C, and -10 appends F6.
        generateProfileString += String.format("%02X", ((value & 255)));
    }

    public void addValueToString(int value) {
        // Appends four characters: 70000 (0x11170) appends 1170, and -1 appends FFFF.
        generateProfileString += String.format("%04X", ((value & 0xFFFF)));
    }

    public void addLongToString(int value) {
        // Widening to long before masking gives eight unsigned characters: -1 appends FFFFFFFF,
        // which getLongFromString turns back into -1.
        generateProfileString += String.format("%08X", ((long) value & 0xFFFFFFFFL));
    }

    public int getProfileSize(int bmsCode) {
        // Codes map to layouts as: 10800 → V11; 10801 to 20405 and exactly 20500 → V12; anything
        // else below 20702, including 0 and negatives → V13; 20702 and up → V14. For example 20450
        // falls through to V13. parseFromString and toString(int) use the same ranges.
        if (bmsCode == 10800) {
            return (PROFILE11_TOTAL_BYTE_SIZE);
        } else if (bmsCode > 10800 && bmsCode < 20406) {
            return (PROFILE12_TOTAL_BYTE_SIZE);
        } else if (bmsCode == 20500) {
            return (PROFILE12_TOTAL_BYTE_SIZE);
        } else if (bmsCode < 20702) {
            return (PROFILE13_TOTAL_BYTE_SIZE);
        } else {
            return (PROFILE14_TOTAL_BYTE_SIZE);
        }
    }

    public int getMaxCells(int bmsCode) {
        // Follows the same code ranges as getProfileSize: the V11 and V12 codes give 108, and
        // every other code, including 0 and the V13 and V14 ranges, gives 180.
        if (bmsCode == 10800) {
            return (108);
        } else if (bmsCode > 10800 && bmsCode < 20406) {
            return (108);
        } else if (bmsCode == 20500) {
            return (108);
        } else {
            return (MAX_CELL_NUM);
        }
    }

    public int getMaxCells() {
        // Ignores any BMS code and returns the 180-entry capacity of the V13 and V14 layouts.
        return (MAX_CELL_NUM);
    }

    public int getDeltaCellPackMaxVoltage() {
        // Integer arithmetic with the division after the multiplication: 96 cells at 42000 give 96
        // × 42000 / 1000 = 4032, and a maximumPackVoltage of 4000 yields 32.
        return (java.lang.Math.abs(totalCells * maximumCellVoltage / 1000 - maximumPackVoltage));
    }

    public int getDeltaCellPackMinVoltage() {
        // Same formula on the minimum side: 96 × 30000 / 1000 = 2880 against a minimumPackVoltage
        // of 2800 gives 80.
        return (java.lang.Math.abs(totalCells * minimumCellVoltage / 1000 - minimumPackVoltage));
    }

    public boolean verifyPopulation() {
        int value = 0;
        int localTotalCells = 0;
        boolean foundPopulated = false;

        // Treats the 180 entries as 15 groups of 12. Within a group, populated entries must form
        // an unbroken run from the first position: once an unpopulated entry is seen, any later
        // populated one fails, so P P P P U U passes and P U P fails.
        for (int i = 0; i < 15; i++) {
            value = 0;
            foundPopulated = false;
            for (int k = 0; k < 12; k++) {
                // Reads the inner class's private field directly, which Java allows from the
                // enclosing class.
                if (getPopulationTable()[i * 12 + k].populated) {
                    if (foundPopulated == true) {
                        return (false);
                    }
                    value++;
                    localTotalCells++;
                } else {
                    foundPopulated = true;
                }
            }
            // A group with 1, 2 or 3 populated entries fails; an empty group or one with 4 to 12
            // passes.
            if (value > 0 && value < MIN_POPULATED_CELLS_PER_CHIP) {
                return (false);
            }
        }

        // The populated total across all groups must equal totalCells exactly: 96 populated
        // entries with totalCells 95 fail.
        if (localTotalCells != getTotalCells()) {
            return (false);
        }

        return (true);
    }

    public boolean verifyDTCs() {
        Vector<Integer> tempVector = new Vector<Integer>();

        for (int i = 0; i < CUSTOM_DTC_NUM; i++) {
            // Any repeated value fails, zero included, so a table with two unused 0 entries
            // returns false. Values are boxed to Integer, and contains compares them by value.
            if (tempVector.contains(getCustomDtcs()[i])) {
                return (false);
            }
            tempVector.add(getCustomDtcs()[i]);
        }

        return (true);
    }

    public boolean verifyChargeSocReachable() {
        // verifyProfile does not call this check.
        int maxCcl = getMaximumCCL();
        int ccl = 0;

        maxCcl = getMaximumCCL();
        // Steps SOC from 0 to 100 and cuts the charge limit by derateHighSOCAmperage for every
        // percent above derateHighSOCStart. With maximumCCL 100, start 80 and amperage 10 the
        // limit reaches 0 at 90 percent, so a chargedSOC of 95 returns false and 90 or less
        // returns true.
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

        for (int i = 0; i < SOCDRIFT_NUM; i++) {
            // The mask drops bits 14 and 15, the drift-prohibit flags, so 0x8032 and 0x0032 count
            // as the same SOC of 50.
            tempSoc = getDriftPoints()[i].socPercent & 0x3FFF;
            tempVoltage = getDriftPoints()[i].voltage;
            for (int k = 0; k < SOCDRIFT_NUM; k++) {
                tempSoc2 = getDriftPoints()[k].socPercent & 0x3FFF;
                tempVoltage2 = getDriftPoints()[k].voltage;
                if (k != i) {
                    // A clash needs a nonzero value, so cleared (0, 0) points never count as
                    // duplicates. Two points at SOC 50 with different voltages fail, as do two at
                    // voltage 3600 with different SOCs.
                    if ((tempSoc2 == tempSoc && tempSoc != 0) || (tempVoltage2 == tempVoltage && tempVoltage != 0)) {
                        return (false);
                    }
                }
            }
        }
        return (true);
    }

    public boolean verifySOCDriftsOrder() {
        Vector<Integer> tempVector = new Vector<Integer>();
        Vector<Integer> tempVector2 = new Vector<Integer>();

        int tempSoc = 0;
        int tempSoc2 = 0;
        int tempVoltage = 0;
        int tempVoltage2 = 0;

        // Compares every ordered pair: a point with a higher SOC and a lower voltage than another
        // fails, so points must rise together. Points at (40, 3500) and (60, 3400) return false.
        for (int i = 0; i < SOCDRIFT_NUM; i++) {
            tempSoc = getDriftPoints()[i].socPercent & 0x3FFF;
            tempVoltage = getDriftPoints()[i].voltage;
            for (int k = 0; k < SOCDRIFT_NUM; k++) {
                tempSoc2 = getDriftPoints()[k].socPercent & 0x3FFF;
                tempVoltage2 = getDriftPoints()[k].voltage;
                // Pairs equal in both values, such as a point compared with itself or repeated (0,
                // 0) entries, are skipped. An equal SOC with different voltages passes here and is
                // caught by verifySOCDriftsDup instead.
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
        // Only the low 11 bits of the id count, the same bits the parsers keep, and an id of 0
        // skips the check. Interface 1 needs canbus2Frequency of at least 2; any other interface
        // value needs canbusFrequency of at least 1.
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

        for (int i = 0; i < CUSTOM_MESG_NUM; i++) {
            ProfileCustomMessage mesg = mesgArray[i];
            // A custom message may not use the id at obd2EcuId + 8 or the fixed id 0x7DF: with
            // obd2EcuId 0x7E3, a message id of 0x7EB fails.
            if (mesg.getId() == getObd2EcuId() + 8 || mesg.getId() == 0x7DF) {
                return (false);
            }
        }
        return (true);
    }

    public int verifyProfile() {
        // Checks run in a fixed order and the first failure decides the code, so a profile with
        // both a bad population and duplicate DTCs reports PROFILE_VERIFY_POPULATION. Four or
        // fewer cells fail before anything else is examined.
        if (getTotalCells() <= 4) {
            return (PROFILE_VERIFY_CELLCOUNT);
        }
        if (!verifyPopulation()) {
            return (PROFILE_VERIFY_POPULATION);
        }
        if (!verifyDTCs()) {
            return (PROFILE_VERIFY_DTCS);
        }
        if (!verifySOCDriftsDup()) {
            return (PROFILE_VERIFY_SOCDRIFT_DUPLICATE);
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
        return (PROFILE_VERIFY_OK);
    }

    public String getProfileSummary() {
        String confirmData = "";
        // Builds an HTML-style fragment with <BR> breaks. Cell voltages are shown divided by
        // 10000, so 42000 prints 4.2, the charge limit gets a leading minus sign, and the maximum
        // cell voltage line appears twice, the first time with the charging figure.
        confirmData += ("Cells Loaded In Series: " + getTotalCells() + "<BR>");
        confirmData += ("Max Cell Voltage: " + (double) getMaximumCellVoltage() / 10000.0 + " (" + (double) getMaxChargeCellVoltage() / 10000.0 + " Charging)<BR>");
        confirmData += ("Max Cell Voltage: " + (double) getMaximumCellVoltage() / 10000.0 + "<BR>");
        confirmData += ("Min Cell Voltage: " + (double) getMinimumCellVoltage() / 10000.0 + "<BR>");
        confirmData += ("Max Discharge Limit: " + getMaximumDCL() + "A<BR>");
        confirmData += ("Max Charge Limit: -" + getMaximumCCL() + "A<BR>");
        confirmData += ("Relays Enabled:");
        // Relay names come from bits of relaysPopulated: 0x05 sets bits 0 and 2 and lists
        // Discharge Enable and Charger Safety.
        if (getRelayFlag(RELAY_POPULATED_CHARGE)) {
            confirmData += (" Charge Enable ");
        }
        if (getRelayFlag(RELAY_POPULATED_DISCHARGE)) {
            confirmData += (" Discharge Enable ");
        }
        if (getRelayFlag(RELAY_POPULATED_SAFETY)) {
            confirmData += (" Charger Safety ");
        }
        confirmData += ("<BR>");
        return (confirmData);
    }

    public boolean parseFromString(String profileString) {
        // Code 0 falls into the below-20702 branch of the dispatcher, so this overload reads the
        // V13 layout.
        return (parseFromString(profileString, 0));
    }

    public boolean parseFromString(String profileString, int bmsCode) {
        // Same code ranges as getProfileSize and toString(int), so a string produced by
        // toString(code) goes to the reader for the same layout.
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

    public boolean parseFromString11(String profileString) {
        int checksum = 0;
        int profileChecksum = 0;
        int work = 0;

        // Both cursor fields are shared with the get*FromString readers, so they are reset here
        // before the first read.
        parsePlaceholder = 0;
        parseProfileString = profileString;

        // 3620 characters is PROFILE11_TOTAL_BYTE_SIZE × 2; anything shorter returns false before
        // any field changes.
        if (parseProfileString.length() < 3620) {
            return (false);
        }

        // The sum starts at 0x1234 and adds every byte except the last eight characters. Its low
        // 16 bits, as toString11 writes them, are compared with the six hex characters at 3614 to
        // 3619.
        checksum = 0x1234;

        for (int i = 0; i < parseProfileString.length() - 8; i += 2) {
            checksum = checksum + Integer.parseInt(parseProfileString.substring(i, i + 2), 16);
        }

        profileChecksum = Integer.parseInt(parseProfileString.substring(3614, 3620), 16);

        // On a mismatch no setter has run yet, so the profile keeps its previous values.
        if ((checksum & 0xFFFF) != profileChecksum) {
            return (false);
        }

        // From here each read advances the cursor by 2, 4 or 8 characters, and the order must
        // match toString11 exactly; moving one read shifts every later field.
        setCanbusFrequency(getByteFromString());
        // This byte is where later layouts keep canbus2Frequency; toString11 writes 0 here, so
        // canbus2Frequency keeps its previous value.
        getByteFromString(); // Skipping
        setObd2EcuId(getLongFromString()); // Canbus ID

        setTotalCells(getByteFromString());
        // The amp-hour total is 32 bits; a stored value above 0x7FFFFFFF reads back negative
        // through getLongFromString.
        setTotalAmphours(getLongFromString());

        setMaximumCellVoltage(getValueFromString());
        setMinimumCellVoltage(getValueFromString());
        setWeakcellVariance(getValueFromString());
        setPacksensorVariance(getValueFromString());
        setMaximumPackVoltage(getValueFromString());
        setMinimumPackVoltage(getValueFromString());

        setDischargeRelayRestore(getValueFromString());
        setChargeRelayRestore(getValueFromString());

        // setMaximumCCL and setMaximumDCL each call updateIntresPercentages, so at this point the
        // percentages come from whatever sensor fields the profile held before this parse.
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
        // These two bytes are the restore-SOC slots of later layouts; toString11 writes fixed
        // values here and this reader discards them, so the restore-SOC fields keep what they
        // held.
        getByteFromString(); // Skipping
        getByteFromString(); // Skipping
        setSimulatedPackZeroSOC(getByteFromString());
        setSimulatedPack100SOC(getByteFromString());
        // Setting the sensor type already recomputes currentSensorSelected and the
        // internal-resistance percentages before the dividers are read; each later sensor setter
        // repeats that.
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

        // One byte packs two settings: the low nibble is the populated thermistors, the high
        // nibble a one-hot intake bit. 0x35 gives populated 5 and bits 4 and 5, so the loop sets
        // intake 1 then 2 and the highest set bit wins. With no high bit set the setter is not
        // called and the previous intake number stays.
        work = getByteFromString();
        // Assigned directly, so no change event fires for populatedThermistors in this layout.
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
        // Two 16-bit words that toString11 fills with fixed values and this reader discards.
        getValueFromString();
        getValueFromString();
        setDefaultMode(getByteFromString());
        setIsolationClipping(getValueFromString());
        setIsolationThreshold(getValueFromString());

        // V11 carries no stored internal-resistance percentages, so after this block they stay as
        // updateIntresPercentages derived them from the final sensor fields and limits.
        setCurrentSensorDivider1(getLongFromString());
        setCurrentSensorDivider2(getLongFromString());
        setCurrentSensorSwitchChan(getLongFromString());
        setCurrentSensorMaxAmps(getValueFromString());
        setCurrentSensorMinAmps(getValueFromString());

        // 25 reserved bytes written as zeros by toString11; later layouts hold
        // internal-resistance, broadcast and fan settings in this region, and V11 does not carry
        // them.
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

        // Only 108 population words exist in V11; entries 108 to 179 keep their previous values.
        for (int i = 0; i < 108; i++) {
            populationTable[i].setValue(getValueFromString());
        }

        for (int i = 0; i < CUSTOM_MODE_NUM; i++) {
            // Each custom mode is eight bytes in a fixed order; setEcuMode ORs its byte onto the
            // entry's existing high nibble.
            customModes[i].setReportSoc(getByteFromString());
            customModes[i].setExitLowSoc(getByteFromString());
            customModes[i].setEnterLowSoc(getByteFromString());
            customModes[i].setExitHighSoc(getByteFromString());
            customModes[i].setEnterHighSoc(getByteFromString());
            customModes[i].setExitLowMode(getByteFromString());
            customModes[i].setExitHighMode(getByteFromString());
            customModes[i].setEcuMode(getByteFromString());
        }

        // Assigned straight into the array without events; each value is an unsigned 16-bit word.
        for (int i = 0; i < CUSTOM_DTC_NUM; i++) {
            customDtcs[i] = (getValueFromString());
        }

        // Stored as doubles but read as unsigned 16-bit words, so a negative temperature exported
        // as FFF6 comes back as 65526.0.
        for (int i = 0; i < TEMP_COMP_NUM; i++) {
            temperatureTable[i] = (getValueFromString());
        }

        for (int i = 0; i < TEMP_COMP_NUM; i++) {
            resistanceTable[i] = ((getValueFromString()));
        }

        // The raw SOC word keeps its prohibit bits 14 and 15; getSocPercentActual and the verify
        // methods mask them off when reading.
        for (int i = 0; i < SOCDRIFT_NUM; i++) {
            driftPoints[i].setSocPercent(getValueFromString());
            driftPoints[i].setVoltage(getValueFromString());
        }

        for (int i = 0; i < CUSTOM_FLAG_NUM; i++) {
            for (int k = 0; k < 8; k++) {
                // Writes into the flag's current typeMatrix, so an array shorter than eight
                // installed through setTypeMatrix throws here.
                customFlags[i].setType(k, getByteFromString());
            }
        }

        for (int i = 0; i < CUSTOM_MESG_NUM; i++) {
            // Per message: id (8 characters), frequency, length and flags (2 each), eight
            // field-flag bytes, eight type bytes, then six groups of eight 16-bit words: offset,
            // max, min, add, div and mult.
            customMessages[i].setId(getLongFromString());
            customMessages[i].setFrequency(getByteFromString());
            customMessages[i].setLength(getByteFromString());
            customMessages[i].setMessageFlags(getByteFromString());
            for (int k = 0; k < 8; k++) {
                // setFieldFlags replaces the whole byte, length bits included.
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

        // True means the length and checksum passed and every field was read; no range checks are
        // applied to the values.
        return (true);
    }

    public boolean parseFromString12(String profileString) {
        int checksum = 0;
        int profileChecksum = 0;
        int tempWork = 0;

        parsePlaceholder = 0;
        parseProfileString = profileString;

        // The V12 layout needs 3720 characters, PROFILE12_TOTAL_BYTE_SIZE × 2.
        if (parseProfileString.length() < 3720) {
            return false;
        }

        //First, do a quick checksum test.
        checksum = 0x1234; //Checksum seed is 4660
        // The sum stops 8 characters before the end. For a 3720-character string that covers
        // characters 0–3711, which is 1856 bytes. Characters 3712–3713 belong to neither the sum
        // nor the checksum. Only the low 16 bits of the sum are compared, as toString12 writes
        // them. A longer string adds more bytes to the sum.
        for (int i = 0; i < parseProfileString.length() - 8; i += 2) {
            checksum = checksum + Integer.parseInt(parseProfileString.substring(i, i + 2), 16);
        }

        // The six characters parsed are "00" followed by the four hex digits of the 16-bit sum,
        // since toString12 pads the sum to eight digits.
        profileChecksum = Integer.parseInt(parseProfileString.substring(3714, 3720), 16);

        if ((checksum & 0xFFFF) != profileChecksum) {
            //checksum failed! Exit this function without doing anything.
            return false;
        }

        //Real config information starts here!
        setCanbusFrequency(getByteFromString());
        // Unlike V11, the second byte is a real setting, canbus2Frequency.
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
        // V12 reads the two restore-SOC bytes, but toString12 writes zeros there, so a V12 export
        // followed by this parse sets both fields to 0.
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
        // From V12 on the intake thermistor is a plain byte rather than the nibble packing of V11.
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
        // populatedThermistors becomes a full 32-bit field and goes through its setter, so a
        // change event fires.
        setPopulatedThermistors(getLongFromString());
        setDefaultMode(getByteFromString());
        setIsolationClipping(getValueFromString());
        setIsolationThreshold(getValueFromString());
        setCurrentSensorDivider1(getLongFromString());
        setCurrentSensorDivider2(getLongFromString());
        setCurrentSensorSwitchChan(getLongFromString());
        setCurrentSensorMaxAmps(getValueFromString());
        setCurrentSensorMinAmps(getValueFromString());
        // The block from here to setMaximumIntresMultiplier has no V11 counterpart.
        setRelayRestoreTimer(getByteFromString());
        setIntresDelay(getValueFromString());
        // The stored percentages are read after the sensor fields, so they overwrite the values
        // updateIntresPercentages derived earlier in this parse; the figures from the string win.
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
        // Each broadcast word packs an 11-bit id in bits 0 to 10 and the interface in bit 11:
        // 0x0B00 gives id 0x300 and interface 1. Bits 12 to 15 are dropped.
        tempWork = getValueFromString();
        setBattcellBcastId(tempWork & 0x7FF);
        setBattcellBcastInterface((tempWork & 0x800) >> 11);
        tempWork = getValueFromString();
        setAnalogBcastId(tempWork & 0x7FF);
        setAnalogBcastInterface((tempWork & 0x800) >> 11);
        //Two unused bytes
        getByteFromString();
        getByteFromString();
        setMaximumDacCCL(getValueFromString());
        setMaximumDacDCL(getValueFromString());
        setEcmSimulationInterface(getByteFromString());
        setMinimumBalanceVoltage(getValueFromString());
        setUnitType(getByteFromString());
        tempWork = getValueFromString();
        // A word of 200 gives 1e6 / 320, which is 3125 before truncation. Words of 10 or less take
        // the fixed fallback, so a zero word never reaches the division.
        if (tempWork > 10) {
            tempWork = (int) ((1 / (tempWork * 1.6)) * 1000000);
        } else {
            tempWork = 5000; //Use the 5000 microsecond = 200 hertz default
        }
        setFanFrequency(tempWork);
        // parallelStrings is the last V12 header field before the filler.
        setParallelStrings(getByteFromString());

        //Empty out any remaining data in the profile string, up until the population table.
        for (int i = 0; i < 43; i++) {
            // 43 filler bytes bring the cursor to the population table at the offset toString12
            // writes it; their contents are not checked.
            getByteFromString(); //empty junk data.
        }

        //Get population table
        for (int i = 0; i < 108; i++) {
            // As in V11, only 108 entries are read; slots 108 to 179 keep their previous values,
            // and verifyPopulation still inspects them.
            populationTable[i].setValue(getValueFromString());
        }

        //Get custom Modes
        for (int i = 0; i < CUSTOM_MODE_NUM; i++) {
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
        for (int i = 0; i < CUSTOM_DTC_NUM; i++) {
            // Plain array writes, so listeners hear nothing about DTC changes.
            customDtcs[i] = getValueFromString();
        }

        //Get the temperature and resistance tables
        for (int i = 0; i < TEMP_COMP_NUM; i++) {
            temperatureTable[i] = getValueFromString();
        }

        for (int i = 0; i < TEMP_COMP_NUM; i++) {
            // Resistance values are also unsigned 16-bit words widened to double.
            resistanceTable[i] = getValueFromString();
        }

        //Get the SOCdriftPoints
        for (int i = 0; i < SOCDRIFT_NUM; i++) {
            // The SOC word keeps its drift-prohibit bits as stored.
            driftPoints[i].setSocPercent(getValueFromString());
            driftPoints[i].setVoltage(getValueFromString());
        }

        //Get the flag settings
        for (int i = 0; i < CUSTOM_FLAG_NUM; i++) {
            for (int k = 0; k < 8; k++) {
                customFlags[i].setType(k, getByteFromString());
            }
        }

        //Get the message settings
        for (int i = 0; i < CUSTOM_MESG_NUM; i++) {
            // V12 keeps the add group between min and div; toStringOld writes zeros in that group,
            // so add values read here come back as zeros after an export and reparse.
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
        // bytes, and only its low 16 bits are compared, as toString13 writes them.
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

        // A mismatch returns before any setter runs.
        if ((checksum & 0xFFFF) != profileChecksum) {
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
        // From V13 the low-temperature derate starts are signed: a stored F6 becomes -10, which
        // toString13 writes back as F6.
        setDerateLowTempDCLStart(getSignedByteFromString());
        setDerateLowTempDCLAmperage(getByteFromString());
        // Same sign handling as the DCL start above.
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

        // The 32-bit populated-thermistor word sits after the peak timings, as in V12.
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
        // As in V12, these stored percentages replace the ones derived from the sensor fields just
        // read.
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

        // The display broadcast word takes the two bytes that V12 leaves unused, with the same id
        // and interface packing.
        tempWork = getValueFromString();
        setDisplayBcastId(tempWork & 0x7FF);
        setDisplayBcastInterface((tempWork & 0x800) >> 11);

        setMaximumDacCCL(getValueFromString());
        setMaximumDacDCL(getValueFromString());
        setEcmSimulationInterface(getByteFromString());
        setMinimumBalanceVoltage(getValueFromString());
        setUnitType(getByteFromString());
        // Same conversion as V12: a word of 100 gives 1e6 / 160, which is 6250 before truncation.
        tempWork = getValueFromString();
        if (tempWork > 10) {
            tempWork = (int) ((1 / (tempWork * 1.6)) * 1000000);
        } else {
            tempWork = 5000; //Use the 5000 microsecond = 200 hertz default
        }
        setFanFrequency(tempWork);
        setParallelStrings(getByteFromString());
        // Fields from the password through bmsSettings1 are new in V13 and absent from V11 and
        // V12.
        setProfilePassword(getValueFromString());
        setGpoFunction(getByteFromString());
        setGpiFunction(getByteFromString());
        setGpiExtra(getValueFromString());
        setGpoExtra(getValueFromString());
        setIsolationDelay(getByteFromString());
        // Pulse limits come as two groups of four 16-bit words, charge first, each as limit, rest,
        // timer and increment.
        setPulseCCL(getValueFromString());
        setPulseRestCCL(getValueFromString());
        setPulseCCLTimer(getValueFromString());
        setPulseCCLIncrement(getValueFromString());
        setPulseDCL(getValueFromString());
        setPulseRestDCL(getValueFromString());
        setPulseDCLTimer(getValueFromString());
        setPulseDCLIncrement(getValueFromString());
        setMpoExtraOff(getValueFromString());
        // bmsSettings1 is a single byte, so only bit positions 0 to 7 are carried.
        setBmsSettings1(getByteFromString());

        //Empty out any remaining data in the profile string, up until the population table.
        for (int i = 0; i < 15; i++) {
            // 15 filler bytes take the cursor to the population table; toString13 writes the same
            // 15 zeros.
            getByteFromString(); //empty junk data.
        }

        //Get population table
        for (int i = 0; i < MAX_CELL_NUM; i++) {
            // V13 carries all 180 population words, so every slot is overwritten.
            populationTable[i].setValue(getValueFromString());
        }

        //Get custom Modes
        for (int i = 0; i < CUSTOM_MODE_NUM; i++) {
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
        for (int i = 0; i < CUSTOM_DTC_NUM; i++) {
            customDtcs[i] = getValueFromString();
        }

        //Get the temperature and resistance tables
        for (int i = 0; i < TEMP_COMP_NUM; i++) {
            temperatureTable[i] = getValueFromString();
        }

        for (int i = 0; i < TEMP_COMP_NUM; i++) {
            resistanceTable[i] = getValueFromString();
        }

        //Get the SOCdriftPoints
        for (int i = 0; i < SOCDRIFT_NUM; i++) {
            driftPoints[i].setSocPercent(getValueFromString());
            driftPoints[i].setVoltage(getValueFromString());
        }

        //Get the flag settings
        for (int i = 0; i < CUSTOM_FLAG_NUM; i++) {
            for (int k = 0; k < 8; k++) {
                customFlags[i].setType(k, getByteFromString());
            }
        }

        //Get the message settings
        for (int i = 0; i < CUSTOM_MESG_NUM; i++) {
            // Message layout matches V11 and V12, add group included.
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

    public boolean parseFromString14(String profileString)
    {
        int checksum=0;
        int profileChecksum=0;
        int tempWork=0;

        parsePlaceholder=0;
        parseProfileString=profileString;

        // V14 needs the same 4008 characters as V13; the two differ only in field layout, which is
        // why the BMS code, not the length, picks the reader.
        if(parseProfileString.length()<4008) return false;

        checksum=0x1234;

        // The sum covers every hex pair except the last 8 characters, and starts from 0x1234. Only
        // its low 16 bits are compared with the stored digits, as toString14 writes them.
        for(int loopend=parseProfileString.length()-8, i=0; i<loopend; i+=2)
        {
            checksum+=Integer.parseInt(parseProfileString.substring(i, i+2), 16);
        }

        // With a string of exactly 4008 characters, characters 4002 to 4007 hold "00" plus the
        // four hex digits of the 16-bit sum.
        profileChecksum=Integer.parseInt(parseProfileString.substring(4002, 4008), 16);

        // Returns false with every field untouched.
        if((checksum&0xFFFF)!=profileChecksum) return false;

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
        // Signed, as in V13.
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

        tempWork=getValueFromString();
        setBattcellBcastId( tempWork&0x07FF );
        setBattcellBcastInterface( (tempWork&0x0800)>>11 );

        tempWork=getValueFromString();
        setAnalogBcastId( tempWork&0x07FF );
        setAnalogBcastInterface( (tempWork&0x0800)>>11 );

        tempWork=getValueFromString();
        setDisplayBcastId( tempWork&0x07FF );
        setDisplayBcastInterface( (tempWork&0x0800)>>11 );

        setMaximumDacCCL(getValueFromString());
        setMaximumDacDCL(getValueFromString());

        setEcmSimulationInterface(getByteFromString());

        setMinimumBalanceVoltage(getValueFromString());

        setUnitType(getByteFromString());

        tempWork=getValueFromString();

        // Converts the raw value to a frequency by truncating 1e6/(tempWork*1.6). For example, 125
        // gives 5000 and 250 gives 2500. Values of 10 or less, including 0 and negatives, fall back
        // to 5000, which also avoids dividing by zero.
        if(tempWork>10) tempWork=(int)((1/(tempWork*1.6))*1000000.0); else tempWork=5000;
        setFanFrequency(tempWork);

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
        // V14 adds four bytes after bmsSettings1: the charger-safety SOC and timer, then the two
        // MPO temperatures.
        setChargerSafetyMinSoc(getByteFromString());
        setChargerSafetySocTimer(getByteFromString());
        // MPO temperatures are sign-extended, so FB reads as -5.
        setMpoLowTemperature(getSignedByteFromString());
        setMpoHighTemperature(getSignedByteFromString());

        // Compared with V13, the four new header bytes plus 131 extra filler bytes and the 25-byte
        // capacity table add 160 bytes, and dropping the add group from ten messages removes 160,
        // so V14 stays at 2004 bytes like V13.
        for(int i=0; i<146; i++) getByteFromString();

        // All 180 population words, as in V13.
        for(int i=0; i<MAX_CELL_NUM; i++)
        {
            populationTable[i].setValue(getValueFromString());
        }

        for(int i=0; i<CUSTOM_MODE_NUM; i++)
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

        for(int i=0; i<CUSTOM_DTC_NUM; i++)
        {
            customDtcs[i]=getValueFromString();
        }

        for(int i=0; i<TEMP_COMP_NUM; i++)
        {
            temperatureTable[i]=getValueFromString();
        }

        for(int i=0; i<TEMP_COMP_NUM; i++)
        {
            resistanceTable[i]=getValueFromString();
        }

        for(int i=0; i<TEMP_COMP_NUM; i++)
        {
            // The capacity table is new in V14, one unsigned byte per entry, placed after the
            // resistance table.
            capacityTable[i]=getByteFromString();
        }

        for(int i=0; i<SOCDRIFT_NUM; i++)
        {
            driftPoints[i].setSocPercent(getValueFromString());
            driftPoints[i].setVoltage(getValueFromString());
        }

        for(int i=0; i<CUSTOM_FLAG_NUM; i++)
        {
            for(int k=0; k<8; k++)
            {
                customFlags[i].setType(k, getByteFromString());
            }
        }

        for(int i=0; i<CUSTOM_MESG_NUM; i++)
        {
            // V14 messages carry no add group, so each message's add entries keep whatever they
            // held before this parse.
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
                // Div follows min directly here, the order ProfileCustomMessage.toString writes
                // for toString14.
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
        // profileStr is not part of any layout, and this setter fires no change event.
        this.profileStr=profileStr;
    }

    public String toString(int bmsCode)
    {
        // pick the profile format matching the BMS code
        if(bmsCode==10800)
        {
            // The code ranges match parseFromString, so the resulting string can be read back with
            // the same code.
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

    public String toString11()
    {
        int work=0;

        // generateProfileString is the shared output buffer of the add*ToString writers, so it is
        // cleared before the first write.
        generateProfileString="";

        addByteToString(canbusFrequency);
        // V11 has no second CAN speed; a zero byte holds the place, and parseFromString11 skips
        // it.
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
        // Two fixed bytes that parseFromString11 reads and discards; dischargeRelayRestoreSoc and
        // chargeRelayRestoreSoc are not exported in V11.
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
        work=(populatedThermistors&0x0F);

        // The loop sets bit k + 4 for intake number k + 1, so populated 5 with intake 2 gives
        // 0x25. An intake number of 0 or above 4 sets no bit.
        if(intakeThermistorNum>0)
        {
            for(int k=0; k<4; k++)
            {
                if(intakeThermistorNum-1==k)
                {
                    work|=(0x01<<(k+4));
                }
            }
        }

        // Only one intake bit is ever set here, which parseFromString11 decodes back to the same
        // number.
        addByteToString(work);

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

        // Two fixed 16-bit values that parseFromString11 discards.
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

        // Each population entry contributes four hex characters, so the loop appends 432
        // characters for the 108 V11 entries.
        for(int i=0; i<108; i++)
        {
            generateProfileString+=populationTable[i];
        }

        for(int i=0; i<CUSTOM_MODE_NUM; i++)
        {
            // Each custom mode appends 16 characters.
            generateProfileString+=customModes[i];
        }

        for(int i=0; i<CUSTOM_DTC_NUM; i++)
        {
            // The DTC words are formatted inline with the same 16-bit mask that addValueToString
            // applies.
            generateProfileString+=String.format("%04X", (customDtcs[i])&0xFFFF);
        }

        for(int i=0; i<TEMP_COMP_NUM; i++)
        {
            // Doubles are truncated toward zero before the 16-bit mask, so 25.9 is written as 25
            // and -10.5 as FFF6.
            addValueToString((int)temperatureTable[i]);
        }

        for(int i=0; i<TEMP_COMP_NUM; i++)
        {
            addValueToString((int)resistanceTable[i]);
        }

        for(int i=0; i<SOCDRIFT_NUM; i++)
        {
            // Each drift point appends eight characters, SOC word first.
            generateProfileString+=driftPoints[i];
        }

        for(int i=0; i<CUSTOM_FLAG_NUM; i++)
        {
            generateProfileString+=customFlags[i];
        }

        for(int i=0; i<CUSTOM_MESG_NUM; i++)
        {
            // toStringOld writes the six-group message layout, with zeros in the add group.
            generateProfileString+=customMessages[i].toStringOld();
        }

        // Sums every byte pair of the string built so far, seeded with 0x1234 as the parsers
        // expect.
        work=0x1234;

        for(int i=0; i<generateProfileString.length(); i+=2)
        {
            work+=Integer.parseInt(generateProfileString.substring(i, i+2), 16);
        }

        // %08X of a 16-bit value yields four leading zeros, so the trailer is eight characters and
        // the parser's six-character read covers "00" plus the sum.
        generateProfileString += String.format("%08X", work&0xFFFF);

        return this.generateProfileString;
    }

    public String toString12() {
        int checkSum = 0;
        generateProfileString = ""; //reset string

        //sanity check some values **
        setIntresDelay(360);
        setIntresEvalTimeout(50);
        setBalanceDuration(1200);
        setBalanceDelay(80);

        // Because the setters above run first, the bytes for intresDelay, intresEvalTimeout,
        // balanceDuration and balanceDelay carry 360, 50, 1200 and 80 whatever was set before, and
        // the profile keeps those values afterwards, with change events fired.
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
        // parseFromString12 reads both dummy bytes back into dischargeRelayRestoreSoc and
        // chargeRelayRestoreSoc, so a V12 round trip sets both to zero.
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
        // Written with the byte mask, so -10 becomes F6, and parseFromString12 reads it back
        // unsigned as 246.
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
        // A plain byte here, unlike the nibble packing of V11.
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
        // The full 32-bit thermistor word.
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
        // Ids must fit in 11 bits because they are ORed in unmasked: id 0x300 with interface 1
        // writes 0B00.
        addValueToString(battcellBcastId | ((battcellBcastInterface&0x01)<<11));
        addValueToString(analogBcastId | ((analogBcastInterface&0x01)<<11));
        // Two zero bytes where V13 and V14 place the display broadcast word.
        addByteToString(0);
        addByteToString(0);
        addValueToString(maximumDacCCL);
        addValueToString(maximumDacDCL);
        addByteToString(ecmSimulationInterface);
        addValueToString(minimumBalanceVoltage);
        addByteToString(unitType);

        //Calculate Wait Values for Fan Frequency
        if(fanFrequency<10) setFanFrequency(5000);
        // The parser's conversion run backwards: a fanFrequency of 3125 gives 1e6 / 3125 / 1.6,
        // which works out to 200 before the cast truncates. The line above replaces values below
        // 10 with 5000 in the profile itself, firing a change event, so 0 never divides.
        addValueToString(((int)((1.0/fanFrequency/1.6*1000000.0))));

        addByteToString(parallelStrings);

        // The 43 filler bytes match the 43 that parseFromString12 skips, keeping the population
        // table at the same offset.
        for(int i = 0; i < 43; i++) addByteToString(0); //Extra space

        //Now we build our population table
        for(int i = 0; i < 108; i++) generateProfileString += populationTable[i];

        //Now we add custom modes
        for(int i = 0; i < CUSTOM_MODE_NUM; i++) generateProfileString += customModes[i];

        //Add twenty-one custom DTCs
        for(int i = 0; i < CUSTOM_DTC_NUM; i++) generateProfileString += String.format("%04X", customDtcs[i]&0xFFFF);

        //Add Temperature & Resistance Table (25 entries each)
        for(int i = 0; i < TEMP_COMP_NUM; i++) addValueToString((int)temperatureTable[i]);
        // Resistances are truncated to int like the temperatures.
        for(int i = 0; i < TEMP_COMP_NUM; i++) addValueToString((int)resistanceTable[i]);

        //Add Drift Compensation Points
        for(int i = 0; i < SOCDRIFT_NUM; i++) generateProfileString += driftPoints[i];

        //Add Custom Flags
        for(int i = 0; i < CUSTOM_FLAG_NUM; i++) generateProfileString += customFlags[i];

        //Add Custom Messages
        for(int i = 0; i < CUSTOM_MESG_NUM; i++) generateProfileString += customMessages[i].toStringOld();

        //Calculate Checksum (From above Generated String)
        checkSum = 0x1234;
        // Every appended piece has even length, so the pairs stay byte-aligned for the sum.
        for(int i = 0; i < generateProfileString.length(); i+=2) {
            checkSum += Integer.parseInt(generateProfileString.substring(i,i+2),16);
        }
        generateProfileString += String.format("%08X", checkSum&0xFFFF);

        return generateProfileString;
    }

    public String toString13() {
        int checkSum = 0;
        generateProfileString = ""; //reset string

        //sanity check some values **
        setIntresDelay(360);
        setIntresEvalTimeout(50);
        setBalanceDuration(1200);
        setBalanceDelay(80);

        // The same four fixed overrides ran just above, so those fields export as 360, 50, 1200
        // and 80 here as well.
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
        // V13 exports the real restore-SOC values where V12 writes zeros.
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
        // Written masked to a byte; parseFromString13 sign-extends it, so -10 goes out as F6 and
        // returns as -10.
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
        // The display broadcast word fills the two bytes that V12 leaves zero.
        addValueToString(displayBcastId | ((displayBcastInterface&0x01)<<11));
        addValueToString(maximumDacCCL);
        addValueToString(maximumDacDCL);
        addByteToString(ecmSimulationInterface);
        addValueToString(minimumBalanceVoltage);
        addByteToString(unitType);

        //Calculate Wait Values for Fan Frequency
        if(fanFrequency<10) setFanFrequency(5000);
        // A fanFrequency of 6250 works out to 100 before truncation, the parser's conversion in
        // reverse.
        addValueToString(((int)((1.0/fanFrequency/1.6*1000000.0))));

        addByteToString(parallelStrings);
        // Fields from the password on are exported only by V13 and V14.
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

        // 15 zero bytes, matching the 15 that parseFromString13 skips.
        for(int i = 0; i < 15; i++) addByteToString(0); //Extra space

        //Now we build our population table
        for(int i = 0; i < MAX_CELL_NUM; i++) generateProfileString += populationTable[i];

        //Now we add custom modes
        for(int i = 0; i < CUSTOM_MODE_NUM; i++) generateProfileString += customModes[i];

        //Add twenty-one custom DTCs
        for(int i = 0; i < CUSTOM_DTC_NUM; i++) generateProfileString += String.format("%04X", customDtcs[i]&0xFFFF);

        //Add Temperature & Resistance Table (25 entries each)
        for(int i = 0; i < TEMP_COMP_NUM; i++) addValueToString((int)temperatureTable[i]);
        // The message block follows via toStringOld, add group zero-filled, as parseFromString13
        // expects.
        for(int i = 0; i < TEMP_COMP_NUM; i++) addValueToString((int)resistanceTable[i]);

        //Add Drift Compensation Points
        for(int i = 0; i < SOCDRIFT_NUM; i++) generateProfileString += driftPoints[i];

        //Add Custom Flags
        for(int i = 0; i < CUSTOM_FLAG_NUM; i++) generateProfileString += customFlags[i];

        //Add Custom Messages
        for(int i = 0; i < CUSTOM_MESG_NUM; i++) generateProfileString += customMessages[i].toStringOld();

        //Calculate Checksum (From above Generated String)
        checkSum = 0x1234;
        // Same 0x1234-seeded byte sum as the other exporters.
        for(int i = 0; i < generateProfileString.length(); i+=2) {
            checkSum += Integer.parseInt(generateProfileString.substring(i,i+2),16);
        }
        generateProfileString += String.format("%08X", checkSum&0xFFFF);
        return generateProfileString;
    }

    public String toString14(){
        int loop;
        int checksum = 0;
        generateProfileString="";

        // Same fixed overrides as V12 and V13, each firing a change event when the value differs.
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
        // Masked to a byte; parseFromString14 sign-extends it back.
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
        // Same 11-bit id and bit-11 interface packing as the earlier layouts.
        addValueToString(this.battcellBcastId | ((battcellBcastInterface & 1)<<11));
        addValueToString(this.analogBcastId | ((analogBcastInterface & 1)<<11));
        addValueToString(this.displayBcastId | ((displayBcastInterface & 1)<<11));
        addValueToString(this.maximumDacCCL);
        addValueToString(this.maximumDacDCL);
        addByteToString(this.ecmSimulationInterface);
        addValueToString(this.minimumBalanceVoltage);
        addByteToString(this.unitType);
        // Below 10 the stored fanFrequency is replaced by 5000 before writing, which also fires a
        // change event.
        if(this.fanFrequency < 10){
            setFanFrequency(5000);
        }

        // Same formula with different grouping: 5000 gives 125 before truncation.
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
        // The four V14-only header bytes, in the order parseFromString14 reads them.
        addByteToString(chargerSafetyMinSoc);
        addByteToString(chargerSafetySocTimer);
        // Masked to one byte; values below -128 or above 127 do not read back unchanged, because
        // the parser sign-extends.
        addByteToString(mpoLowTemperature);
        addByteToString(mpoHighTemperature);
        // 146 zero bytes, matching what parseFromString14 skips.
        for(int i=0;i<146;i++){
            addByteToString(0);
        }

        // All 180 population words.
        for(loop = 0;loop < MAX_CELL_NUM;loop++){
            generateProfileString += populationTable[loop];
        }

        for(loop = 0;loop < CUSTOM_MODE_NUM;loop++){
            generateProfileString += customModes[loop];
        }

        for(loop = 0;loop < CUSTOM_DTC_NUM;loop++){
            generateProfileString += String.format("%04X",(customDtcs[loop] & 0xFFFF));
        }

        for(loop = 0;loop < TEMP_COMP_NUM;loop++){
            addValueToString((int)temperatureTable[loop]);
        }

        for(loop = 0;loop < TEMP_COMP_NUM;loop++){
            addValueToString((int)resistanceTable[loop]);
        }

        // Capacity entries are truncated to int and then to a byte: 98.7 is written as 62 (98),
        // and 300 as 2C.
        for(loop = 0;loop < TEMP_COMP_NUM;loop++){
            addByteToString((int)capacityTable[loop]);
        }

         for(loop = 0;loop < SOCDRIFT_NUM;loop++){
            generateProfileString += driftPoints[loop];
        }

         for(loop = 0;loop < CUSTOM_FLAG_NUM;loop++){
            generateProfileString += customFlags[loop];
        }

         for(loop = 0;loop < CUSTOM_MESG_NUM;loop++){
            // Uses toString, not toStringOld, so the add group is left out, which is what
            // parseFromString14 expects.
            generateProfileString += customMessages[loop];
        }

         // checksum: sum of all hex byte pairs, seeded with 0x1234
         checksum = 0x1234;
         // The checksum covers the whole V14 body, capacity table included.
         for(loop = 0;loop < generateProfileString.length();loop+=2){
             checksum += Integer.parseInt(generateProfileString.substring(loop, loop+2), 16);
         }
          generateProfileString += String.format("%08X",(checksum & 0xFFFF));
         return generateProfileString;

    }

    public int formatNum(byte num){
        // Widens the signed byte, so (byte) 0xF6 returns -10.
        return num;
    }

    public int formatNum(int num){
        // Keeps the low 16 bits: -1 returns 65535.
        return num & 0xFFFF;
    }

    public int formatNum(double num){
        // Scales by ten and truncates before masking: 12.34 gives 123, and -1.5 gives -15, masked
        // to 0xFFF1 (65521). parseDouble reverses this.
        return ((int) (num * 10.0)) & 0xFFFF;
    }

    public int parseInt(String num){
        // Reads from the argument, not parseProfileString, but moves the shared parsePlaceholder,
        // so it must be sequenced with the other readers; "EC" at the cursor returns -20.
        int value = Integer.parseInt(num.substring(parsePlaceholder, parsePlaceholder+2), 16);

        if((value & 0x80) > 0){
            value |= 0xFFFFFF00;
        }
        parsePlaceholder+=2;

        return value;

    }

    public double parseDouble(String num){
        // Four characters, sign-extended from bit 15 and divided by ten: "FFF1" gives -15 and then
        // -1.5, the inverse of formatNum(double).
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
     * One population word per cell slot: bit 15 marks a populated slot and bits 0 to 14 hold
     * bussbarResistance.
     */
    public class ProfilePopulationTable implements Cloneable{
        private int bussbarResistance = 0;
        private boolean populated = false;

        @Override
        public ProfilePopulationTable clone(){
            // Builds a fresh entry tied to the same enclosing profile and copies both fields.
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

        public void setValue(int value){
            // 0x8064 sets populated and a resistance of 100; 0x0064 gives the same resistance,
            // unpopulated. Bits above 15 are ignored.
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
            // The resistance is not masked before bit 15 is set, so it must stay within 0 to
            // 0x7FFF to round-trip; populated with 100 prints 8064.
            int value = this.bussbarResistance;
            if(populated){
                value |= 0x8000;
            }
            return String.format("%04X",(value & 0xFFFF));

        }
    }

    /**
     * Holds one custom CAN message: id, frequency, length, a message flag byte, and eight fields,
     * each described by a flag byte, a type and six 16-bit parameters.
     */
    public class ProfileCustomMessage{

        private int id;
        private int frequency;
        private int length;
        /**
         * Each flag byte packs a two-bit field length in bits 6 and 7 and flag bits in bits 0 to
         * 5.
         */
        private int[] flagMatrix = new int[8];
        private int[] typeMatrix = new int[8];
        private int[] offMatrix = new int[8];
        private int[] maxMatrix = new int[8];
        private int[] minMatrix = new int[8];
        private int[] addMatrix = new int[8];
        private int[] divMatrix = new int[8];
        private int[] multMatrix = new int[8];
        /**
         * Message flag bits, at the positions named by CUSTOM_MESG_FLAG_*.
         */
        private int flags;

        public int getFieldLength(int x){
            // A flag byte of 0xC5 gives length 3 here and 5 from getFieldFlag.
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

        public int[] getMaxMatrix() {
            // The array getters return live arrays, so writes through them reach toString
            // directly.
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
            // Only indexes 0 to 7 exist with the default arrays; the value is written as one byte
            // on export.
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
            // Replaces the array reference; toString and the index setters need at least eight
            // entries in it.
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
            // Keeps the length bits of the old byte and ORs them onto the new value: 0x05 into a
            // byte of 0xC1 gives 0xC5. A value with bit 6 or 7 set merges with the kept length.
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
                // Mult and div start at 1, the rest at 0, so an unused field exports 0001 for div
                // and mult.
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

            // id & 0xFFFFFFFF leaves the int unchanged, and %08X prints a negative id as its
            // 32-bit two's complement, which getLongFromString maps back.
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

            // Div directly follows min, with no add group, so this layout is 103 bytes (206
            // characters) per message.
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

                // The add slots are 0000 whatever addMatrix holds, giving 119 bytes (238
                // characters) in the order the V11 to V13 parsers read.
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
            // Only sets the bit; setMessageFlag(flag, false) clears it.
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
            // Overwrites the whole byte, length bits included, unlike setFlag.
            flagMatrix[x] = flags;
        }

        public void setFieldFlag(int x,int flag){
                // Positions 6 and 7 would change the packed field length.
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

        public void setFieldLength(int x,int length){
            // Clears bits 6 and 7, ORs the new length in and trims to eight bits, so only lengths
            // 0 to 3 are kept whole: 5 << 6 is 0x140, trimmed to 0x40, which reads back as 1.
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

    /**
     * Eight one-byte settings per custom mode, written in declaration order; ecuMode packs two
     * four-bit modes.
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
            // Only the low nibble; the high nibble is the exit mode.
            return ecuMode & 0x0F;
        }

        public void setEcuMode(int ecuMode) {
            // The argument is not masked, so a full byte from a parser is ORed onto the kept high
            // nibble: with ecuMode 0 the byte 0x31 is stored whole and reads back as mode 1 and
            // exit mode 3.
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

        public void setEcuExitMode(int mode) {
            // Keeps the low nibble and replaces the high one: exit mode 2 on 0x31 gives 0x21.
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
            // The whole packed byte goes out, both nibbles.
            toReturn += String.format("%02X", ecuMode & 0xFF);

            return toReturn;
        }
    }

    /**
     * One drift point: a 16-bit SOC word whose bits 14 and 15 are prohibit flags, and a 16-bit
     * voltage.
     */
    public class ProfileSOCDrift implements Cloneable {
        private int socPercent = 0;
        private int voltage = 0;

        @Override
        public ProfileSOCDrift clone() {
            // Copies the raw SOC word, prohibit bits included, into a new point of the same
            // profile.
            return new ProfileSOCDrift(socPercent, voltage);
        }

        public ProfileSOCDrift() {
        }

        public ProfileSOCDrift(int socPercent, int voltage) {
            setSocPercent(socPercent);
            setVoltage(voltage);
        }

        public void clearPoint() {
            // Zeros both words, which the verify methods treat as an unused point.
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

        public int getSocPercentActual() {
            // 0xC032 has both prohibit bits set and an actual SOC of 50.
            return this.socPercent & 0x3FFF;
        }

        public int getSocPercent() {
            return socPercent;
        }

        public int getVoltage() {
            return voltage;
        }

        @Override
        public String toString() {
            // Eight characters, SOC word first: 0xC032 with voltage 3600 gives C0320E10.
            return String.format("%04X%04X", socPercent & 0xFFFF, voltage & 0xFFFF);
        }
    }

    //
    // Getters and Setters
    //

    public int getObd2EcuId() {
        return obd2EcuId;
    }

    public void setObd2EcuId(int obd2EcuId) {
        // Written as 32 bits in every layout; verifyCanbus rejects custom message ids equal to
        // this value + 8.
        int oldvalue = this.getObd2EcuId();
        this.obd2EcuId = obd2EcuId;
        propertySupport.firePropertyChange("obd2EcuId", oldvalue, obd2EcuId);
    }

    public int getCanbus2Frequency() {
        return canbus2Frequency;
    }

    public void setCanbus2Frequency(int canbus2Frequency) {
        // Exported from V12 on; V11 writes a zero byte and its parser ignores this field.
        // verifyCellBcast needs at least 2 here when the cell broadcast uses interface 1.
        int oldvalue = this.getCanbus2Frequency();
        this.canbus2Frequency = canbus2Frequency;
        propertySupport.firePropertyChange("canbus2Frequency", oldvalue, canbus2Frequency);
    }

    public int getTotalCells() {
        return totalCells;
    }

    public void setTotalCells(int totalCells) {
        // One byte in every layout, so values of 256 or more export as their low byte;
        // verifyProfile rejects 4 or fewer, and verifyPopulation needs it to equal the populated
        // count.
        int oldvalue = this.getTotalCells();
        this.totalCells = totalCells;
        propertySupport.firePropertyChange("totalCells", oldvalue, totalCells);
    }

    public int getTotalAmphours() {
        return totalAmphours;
    }

    public void setTotalAmphours(int totalAmphours) {
        // 32 bits in every layout.
        int oldvalue = this.getTotalAmphours();
        this.totalAmphours = totalAmphours;
        propertySupport.firePropertyChange("totalAmphours", oldvalue, totalAmphours);
    }

    public int getDefaultMode() {
        return defaultMode;
    }

    public void setDefaultMode(int defaultMode) {
        // One byte in every layout.
        int oldvalue = this.getDefaultMode();
        this.defaultMode = defaultMode;
        propertySupport.firePropertyChange("defaultMode", oldvalue, defaultMode);
    }

    public void updateIntresPercentages() {
        int evalBase = 0;
        int evalComp = 0;

        // Update IntresEvalBase and IntresEvalComp
        if ((this.getSelectedCurrentSensor() >= 0) && ((this.maximumCCL != 0) || (this.maximumDCL != 0))) {
            // Ties go to the DCL branch.
            if (this.maximumCCL > this.maximumDCL) {
                // With matched row 3 (columns 6 and 8 are 0x50 = 80 and 0x28 = 40), maximumCCL 200
                // and maximumDCL 400, DCL is used: base = 8000 / 400 = 20 and comp = 4000 / 400 =
                // 10.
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
        // Clamped to 1 to 100: a limit of 50 with row 6 (column 6 = 200) gives 400 and is clamped
        // to 100.
        if (evalBase > 100) evalBase = 100;
        if (evalComp > 100) evalComp = 100;
        if (evalBase < 1) evalBase = 1;
        if (evalComp < 1) evalComp = 1;
        // Both setters fire events; setMaximumCCL, setMaximumDCL and setCurrentSensorSelected call
        // this method, so any of them can change these two fields.
        this.setIntresEvalBasePercent(evalBase);
        this.setIntresEvalCompPercent(evalComp);
    }

    public int getMaximumOperatingTemp() {
        return maximumOperatingTemp;
    }

    public void setMaximumOperatingTemp(int maximumOperatingTemp) {
        // Not part of any layout; it exists only in this object.
        int oldvalue = this.getMaximumOperatingTemp();
        this.maximumOperatingTemp = maximumOperatingTemp;
        propertySupport.firePropertyChange("maximumOperatingTemp", oldvalue, maximumOperatingTemp);
    }

    public int getMinimumOperatingDCLTemp() {
        return minimumOperatingDCLTemp;
    }

    public void setMinimumOperatingDCLTemp(int minimumOperatingDCLTemp) {
        // Not exported by any toString method.
        int oldvalue = this.getMinimumOperatingDCLTemp();
        this.minimumOperatingDCLTemp = minimumOperatingDCLTemp;
        propertySupport.firePropertyChange("minimumOperatingDCLTemp", oldvalue, minimumOperatingDCLTemp);
    }

    public int getMinimumOperatingCCLTemp() {
        return minimumOperatingCCLTemp;
    }

    public void setMinimumOperatingCCLTemp(int minimumOperatingCCLTemp) {
        // Not exported by any toString method.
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
        // After the limit's own event, the internal-resistance percentages are recomputed, so
        // listeners also see intresEvalBasePercent and intresEvalCompPercent change.
        this.updateIntresPercentages();
    }

    public int getMaximumDacCCL() {
        return maximumDacCCL;
    }

    public void setMaximumDacCCL(int maximumDacCCL) {
        // Exported as 16 bits from V12 on.
        int oldvalue = this.getMaximumDacCCL();
        this.maximumDacCCL = maximumDacCCL;
        propertySupport.firePropertyChange("maximumDacCCL", oldvalue, maximumDacCCL);
    }

    public int getPulseRestDCL() {
        return pulseRestDCL;
    }

    public void setPulseRestDCL(int pulseRestDCL) {
        // The pulse fields are exported only by V13 and V14, as 16-bit words.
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
        // 16 bits in V13 and V14 only.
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
        // Same recomputation as setMaximumCCL; the larger of the two limits drives the
        // percentages.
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
        // 16 bits in every layout.
        int oldvalue = this.getMinimumTempDCL();
        this.minimumTempDCL = minimumTempDCL;
        propertySupport.firePropertyChange("minimumTempDCL", oldvalue, minimumTempDCL);
    }

    public int getRelaysPopulated() {
        return relaysPopulated;

    }

    public void setRelaysPopulated(int relaysPopulated) {
        // One byte in every layout, so bit positions above 7 are lost on export.
        int oldvalue = this.getRelaysPopulated();
        this.relaysPopulated = relaysPopulated;
        propertySupport.firePropertyChange("relaysPopulated", oldvalue, relaysPopulated);
    }

    public void setRelayFlag(int flag, boolean value) {
        // Read-modify-write through setRelaysPopulated, so one event carries the whole value:
        // setting RELAY_POPULATED_DISCHARGE on 0x01 gives 0x05.
        int newvalue = this.getRelaysPopulated();
        if (value) {
            newvalue |= (1 << flag);
        } else {
            newvalue &= ~(1 << flag);
        }
        this.setRelaysPopulated(newvalue);
    }

    public boolean getRelayFlag(int flag) {
        // Tests a single bit position of relaysPopulated.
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
        // 16 bits in every layout.
        int oldvalue = this.getMinimumTempCCL();
        this.minimumTempCCL = minimumTempCCL;
        propertySupport.firePropertyChange("minimumTempCCL", oldvalue, minimumTempCCL);
    }

    public int getDischargeRelayRestore() {
        return dischargeRelayRestore;
    }

    public void setDischargeRelayRestore(int dischargeRelayRestore) {
        // 16 bits in every layout.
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
        // Exported as a byte by V13 and V14; V12 writes zero here and V11 writes fixed bytes.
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
        // The maxCharge fields are 16 bits in every layout.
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
        // getProfileSummary shows this value divided by 10000.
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
        // One byte from V12 on.
        int oldvalue = this.getUnitType();
        this.unitType = unitType;
        propertySupport.firePropertyChange("unitType", oldvalue, unitType);
    }

    public int getBattcellBcastInterface() {
        return this.battcellBcastInterface;
    }

    public void setBattcellBcastInterface(int battcellBcastInterface) {
        // Only bit 0 is exported, at bit 11 of the broadcast word; verifyCellBcast treats 1 as the
        // second bus.
        int oldvalue = this.getBattcellBcastInterface();
        this.battcellBcastInterface = battcellBcastInterface;
        propertySupport.firePropertyChange("battcellBcastInterface", oldvalue, battcellBcastInterface);
    }

    public void setBattcellBcastId(int battcellBcastId) {
        // Must stay within 11 bits to round-trip: the exporters OR it unmasked next to the
        // interface bit, and the parsers keep only bits 0 to 10.
        int oldvalue = this.getBattcellBcastId();
        this.battcellBcastId = battcellBcastId;
        propertySupport.firePropertyChange("battcellBcastId", oldvalue, battcellBcastId);
    }
    public int getProfilePassword() {
        return profilePassword;
    }

    public void setProfilePassword(int profilePassword) {
        // 16 bits, exported only by V13 and V14.
        int oldvalue = this.getProfilePassword();
        this.profilePassword = profilePassword;
        propertySupport.firePropertyChange("profilePassword", oldvalue, profilePassword);
    }

    public int getGpiFunction() {
        return gpiFunction;
    }

    public void setGpiFunction(int gpiFunction) {
        // One byte, V13 and V14 only.
        int oldvalue = this.getGpiFunction();
        this.gpiFunction = gpiFunction;
        propertySupport.firePropertyChange("gpiFunction", oldvalue, gpiFunction);
    }

    public int getGpoExtra() {
        return gpoExtra;
    }

    public void setGpoExtra(int gpoExtra) {
        // 16 bits, V13 and V14 only.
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
        // One byte from V12 on.
        int oldvalue = this.getParallelStrings();
        this.parallelStrings = parallelStrings;
        propertySupport.firePropertyChange("parallelStrings", oldvalue, parallelStrings);
    }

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
        // One byte from V12 on.
        int oldvalue = getEcmSimulationInterface();

        this.ecmSimulationInterface = ecmSimulationInterface;

        propertySupport.firePropertyChange("ecmSimulationInterface", oldvalue, ecmSimulationInterface);
    }

    public void setDisplayBcastInterface(int displayBcastInterface)
    {
        // Exported only from V13 on, in bit 11 of the display broadcast word.
        int oldvalue = getDisplayBcastInterface();

        this.displayBcastInterface = displayBcastInterface;

        propertySupport.firePropertyChange("displayBcastInterface", oldvalue, displayBcastInterface);
    }

    public void setDisplayBcastId(int displayBcastId)
    {
        // Exported only from V13 on; V12 leaves its slot zero.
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
        // Packed like the cell broadcast id, from V12 on.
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
        // One byte from V12 on.
        int oldvalue = getMaximumIntresMultiplier();

        this.maximumIntresMultiplier = maximumIntresMultiplier;

        propertySupport.firePropertyChange("maximumIntresMultiplier", oldvalue, maximumIntresMultiplier);
    }

    public int getChargeReenableTime()
    {
        return chargeReenableTime;
    }

    public void setChargeReenableTime(int chargeReenableTime)
    {
        // 16 bits in every layout.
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
        // Not part of any layout.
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
        // Used by getDeltaCellPackMaxVoltage and shown divided by 10000 in the summary.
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
        // 16 bits from V12 on.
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
        // Compared with totalCells × maximumCellVoltage / 1000 by getDeltaCellPackMaxVoltage.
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
        // Compared with totalCells × minimumCellVoltage / 1000 by getDeltaCellPackMinVoltage.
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
        // 16 bits in every layout.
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
        // One byte in every layout.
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
        // 16 bits in every layout.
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
        // One byte from V12 on.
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
        // One byte from V12 on.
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

    public void setCurrentSensorType(int currentSensorType)
    {
        int oldvalue = getCurrentSensorType();

        // getSelectedCurrentSensor compares this value with column 3 of currentSensorTable; it is
        // a code from that column, not a row index.
        this.currentSensorType = currentSensorType;

        propertySupport.firePropertyChange("currentSensorType", oldvalue, currentSensorType);

        // Automatically update other settings based on this change
        setCurrentSensorSelected(getSelectedCurrentSensor());
    }

    public int getCurrentSensorSelected()
    {
        return currentSensorSelected;
    }

    public void setCurrentSensorSelected(int currentSensorSelected)
    {
        // Fires its own event and then recomputes the internal-resistance percentages; a value of
        // -1 makes updateIntresPercentages fall back to 1 for both.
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

    public void setCurrentSensorDivider1(int currentSensorDivider1)
    {
        int oldvalue = getCurrentSensorDivider1();

        // 32 bits in every layout; changing it can change which table row matches.
        this.currentSensorDivider1 = currentSensorDivider1;

        propertySupport.firePropertyChange("currentSensorDivider1", oldvalue, currentSensorDivider1);

        // Automatically update other settings based on this change
        setCurrentSensorSelected(getSelectedCurrentSensor());
    }

    public int getCurrentSensorDivider2() {
        return currentSensorDivider2;
    }

    public void setCurrentSensorDivider2(int currentSensorDivider2) {
        int oldvalue = getCurrentSensorDivider2();

        // Compared with column 1 of the table during the row match.
        this.currentSensorDivider2 = currentSensorDivider2;

        propertySupport.firePropertyChange("currentSensorDivider2", oldvalue, currentSensorDivider2);

        // Automatically update other settings based on this change
        setCurrentSensorSelected(getSelectedCurrentSensor());
    }

    public int getCurrentSensorSwitchChan() {
        return currentSensorSwitchChan;
    }

    public void setCurrentSensorSwitchChan(int currentSensorSwitchChan) {
        int oldvalue = getCurrentSensorSwitchChan();

        // Not compared during the row match, but still re-runs it.
        this.currentSensorSwitchChan = currentSensorSwitchChan;

        propertySupport.firePropertyChange("currentSensorSwitchChan", oldvalue, currentSensorSwitchChan);

        // Automatically update other settings based on this change
        setCurrentSensorSelected(getSelectedCurrentSensor());
    }

    public int getCurrentSensorMaxAmps() {
        return currentSensorMaxAmps;
    }

    public void setCurrentSensorMaxAmps(int currentSensorMaxAmps) {
        int oldvalue = getCurrentSensorMaxAmps();

        // 7500, 5000 or 2000 select a row through the fallback in getSelectedCurrentSensor even
        // when the dividers match no row.
        this.currentSensorMaxAmps = currentSensorMaxAmps;

        propertySupport.firePropertyChange("currentSensorMaxAmps", oldvalue, currentSensorMaxAmps);

        // Automatically update other settings based on this change
        setCurrentSensorSelected(getSelectedCurrentSensor());
    }

    public int getCurrentSensorMinAmps() {
        return currentSensorMinAmps;
    }

    public void setCurrentSensorMinAmps(int currentSensorMinAmps) {
        int oldvalue = getCurrentSensorMinAmps();

        // Not compared by getSelectedCurrentSensor, so the re-run repeats the existing match.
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

        // One byte in every layout.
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

        // 16 bits in every layout.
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

        // One byte in V14 only, read back sign-extended.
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

        // One byte in V14 only, read back sign-extended.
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

        // 16 bits in V13 and V14 only.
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

        // One byte in V13 and V14 only.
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

        // One byte in V14 only.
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

        // One byte in V13 and V14 only.
        this.bmsSettings1 = bmsSettings1;

        propertySupport.firePropertyChange("bmsSettings1", oldvalue, bmsSettings1);
    }

    public void setBmsSetting1(int flag, boolean value)
    {
        // Read-modify-write with one event for the whole value: setting BMS_SETTING1_DCL_LATCH on
        // 0x01 gives 0x81.
        int newvalue = getBmsSettings1();

        if (value == true)
            newvalue |= (1 << flag);
        else
            newvalue &= ~(1 << flag);

        setBmsSettings1(newvalue);
    }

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

        // One byte in every layout.
        this.limitFlags = limitFlags;

        propertySupport.firePropertyChange("limitFlags", oldvalue, limitFlags);
    }

    public void setLimitFlag(int flag, boolean value) {

        // Clearing LIMIT_FLAG_NO_AM (2) from 0x07 leaves 0x03, delivered as one limitFlags event.
        int newvalue = getLimitFlags();

        if (value == true)
            newvalue |= (1 << flag);
        else
            newvalue &= ~(1 << flag);

        setLimitFlags(newvalue);
    }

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

    public void setFanFlag(int flag, boolean value)
    {
        // Same read-modify-write pattern on fanFlags.
        int newvalue = getFanFlags();

        if (value == true)
            newvalue |= (1 << flag);
        else
            newvalue &= ~(1 << flag);

        setFanFlags(newvalue);

    }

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

        // One byte in every layout.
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

        // One byte in every layout.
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

        // verifyChargeSocReachable requires the charge limit to stay above 0 at every SOC below
        // this value.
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

        // The derate fields are one byte each in every layout.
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

        // Signed in V13 and V14, unsigned in V11 and V12.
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

        // Signed in V13 and V14, unsigned in V11 and V12.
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

    /*
     * Fan Frequency Setter
     */

    public void setFanFrequency(int fanFrequency) {
        int oldvalue = this.getFanFrequency();
        // Holds the converted value, not the stored word: the parsers turn word 125 into 5000
        // before truncation, and the exporters turn it back. The exporters replace anything below
        // 10 with 5000 through this setter.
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
        // verifyChargeSocReachable starts cutting the charge limit above this SOC.
        this.derateHighSOCStart = derateHighSOCStart;
        this.propertySupport.firePropertyChange("derateHighSOCStart", oldvalue, derateHighSOCStart);
    }
    public int getDerateHighSOCAmperage() {
        return derateHighSOCAmperage;
    }

    public void setDerateHighSOCAmperage(int derateHighSOCAmperage) {
        int oldvalue = this.getDerateHighSOCAmperage();
        // Amps removed per SOC percent above derateHighSOCStart in verifyChargeSocReachable.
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
        // The V12 to V14 exporters set this to 360 before writing, so another value lasts only
        // until the next such export.
        this.intresDelay = intresDelay;
        this.propertySupport.firePropertyChange("intresDelay", oldvalue, intresDelay);
    }

    public int getIntresEvalCompPercent() {
        return intresEvalCompPercent;
    }

    public void setIntresEvalCompPercent(int intresEvalCompPercent) {
        int oldvalue = this.getIntresEvalCompPercent();
        // Also written by updateIntresPercentages, clamped to 1 to 100.
        this.intresEvalCompPercent = intresEvalCompPercent;
        this.propertySupport.firePropertyChange("intresEvalCompPercent", oldvalue, intresEvalCompPercent);
    }

    public int getIntresEvalTimeout() {
        return intresEvalTimeout;
    }

    public void setIntresEvalTimeout(int intresEvalTimeout) {
        int oldvalue = this.getIntresEvalTimeout();
        // Replaced by 50 on every V12 to V14 export.
        this.intresEvalTimeout = intresEvalTimeout;
        this.propertySupport.firePropertyChange("intresEvalTimeout", oldvalue, intresEvalTimeout);
    }

    public int getIntresEvalBasePercent() {
        return intresEvalBasePercent;
    }

    public void setIntresEvalBasePercent(int intresEvalBasePercent) {
        int oldvalue = this.getIntresEvalBasePercent();
        // Also written by updateIntresPercentages, clamped to 1 to 100.
        this.intresEvalBasePercent = intresEvalBasePercent;
        this.propertySupport.firePropertyChange("intresEvalBasePercent", oldvalue, intresEvalBasePercent);
    }

    public int getIntresMinCompAmps() {
        return intresMinCompAmps;
    }

    public void setIntresMinCompAmps(int intresMinCompAmps) {
        int oldvalue = this.getIntresMinCompAmps();
        // setSelectedCurrentSensor fills this from column 9.
        this.intresMinCompAmps = intresMinCompAmps;
        this.propertySupport.firePropertyChange("intresMinCompAmps", oldvalue, intresMinCompAmps);
    }

    public int getIntresMinBaseAmps() {
        return intresMinBaseAmps;
    }

    public void setIntresMinBaseAmps(int intresMinBaseAmps) {
        int oldvalue = this.getIntresMinBaseAmps();
        // setSelectedCurrentSensor fills this from column 7.
        this.intresMinBaseAmps = intresMinBaseAmps;
        this.propertySupport.firePropertyChange("intresMinBaseAmps", oldvalue, intresMinBaseAmps);
    }

    public int getRelayRestoreTimer() {
        return relayRestoreTimer;
    }

    public void setRelayRestoreTimer(int relayRestoreTimer) {
        int oldvalue = this.getRelayRestoreTimer();
        // One byte from V12 on.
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
        // Replaced by 1200 on every V12 to V14 export.
        this.balanceDuration = balanceDuration;
        this.propertySupport.firePropertyChange("balanceDuration", oldvalue, balanceDuration);
    }

    public int getBalanceDelay() {
        return balanceDelay;
    }

    public void setBalanceDelay(int balanceDelay) {
        int oldvalue = this.getBalanceDelay();
        // Replaced by 80 on every V12 to V14 export.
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

    public int getFanDutyPolarity() {
        // Reads bit 2 of fanFlags as 1 or 0.
        return (this.getFanFlag(FAN_FLAG_DUTY_POLARITY) ? 1 : 0);
    }

    public void setFanDutyPolarity(int fanDutyPolarity) {
        // Only exactly 1 sets the bit; 2 or -1 clear it just as 0 does.
        this.setFanFlag(FAN_FLAG_DUTY_POLARITY, (fanDutyPolarity == 1));
    }

    public int getFanMonitorPolarity() {
        return (this.getFanFlag(FAN_FLAG_MON_POLARITY) ? 1 : 0);
    }

    public void setFanMonitorPolarity(int fanMonitorPolarity) {
        // Same rule on bit 1: only 1 sets it.
        this.setFanFlag(FAN_FLAG_MON_POLARITY, (fanMonitorPolarity == 1));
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
        // V11 keeps this only as one of four high-nibble bits, so values above 4 are lost there.
        this.intakeThermistorNum = intakeThermistorNum;
        this.propertySupport.firePropertyChange("intakeThermistorNum", oldvalue, intakeThermistorNum);
    }

    public int getPopulatedThermistors() {
        return populatedThermistors;
    }

    public void setPopulatedThermistors(int populatedThermistors) {
        int oldvalue = this.getPopulatedThermistors();
        // V11 keeps only the low nibble; later layouts keep all 32 bits.
        this.populatedThermistors = populatedThermistors;
        this.propertySupport.firePropertyChange("populatedThermistors", oldvalue, populatedThermistors);
    }

    public int getCanbusFrequency() {
        return canbusFrequency;
    }

    public void setCanbusFrequency(int canbusFrequency) {
        int oldvalue = this.getCanbusFrequency();
        // verifyCellBcast needs at least 1 here when the cell broadcast uses interface 0.
        this.canbusFrequency = canbusFrequency;
        this.propertySupport.firePropertyChange("canbusFrequency", oldvalue, canbusFrequency);
    }

    public int getVoltageDerateDclTime() {
        return voltageDerateDclTime;
    }

    public void setVoltageDerateDclTime(int voltageDerateDclTime) {
        int oldvalue = this.getVoltageDerateDclTime();
        // The voltage derate and peak settings are one byte each in every layout.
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
    public void setSelectedCurrentSensor(int index, boolean loadingComponents) {
        // Rows outside the table are ignored and nothing changes.
        if (index >= currentSensorTable.length || index < 0) {
            return;
        }

        // Column 3 goes in first and max amps last among the matched columns, so each intermediate
        // setter re-runs the row match on a mix of old and new values; only after
        // setCurrentSensorMaxAmps do all four matched fields come from this row.
        this.setCurrentSensorType(currentSensorTable[index][3]);
        this.setCurrentSensorDivider1(currentSensorTable[index][0]);
        this.setCurrentSensorDivider2(currentSensorTable[index][1]);
        this.setCurrentSensorSwitchChan(currentSensorTable[index][2]);
        this.setCurrentSensorMaxAmps(currentSensorTable[index][4]);
        // With loadingComponents true, an already nonzero minimum is kept; otherwise column 5
        // overwrites it.
        if (!loadingComponents || this.getCurrentSensorMinAmps() == 0) {
            this.setCurrentSensorMinAmps(currentSensorTable[index][5]);
        }
        // Columns 7 and 9 set intresMinBaseAmps and intresMinCompAmps.
        this.setIntresMinBaseAmps(currentSensorTable[index][7]);
        this.setIntresMinCompAmps(currentSensorTable[index][9]);
    }

    public int getSelectedCurrentSensor() {
        int index = -1;
        // The first row whose type, both dividers and max amps all match wins; a fresh profile
        // with all four at 0 matches row 0. Switch channel and min amps are not compared.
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
            // The fallback ignores the other fields: max amps 5000 returns row 3 whatever the
            // dividers hold, and any other unmatched value returns -1.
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
        // Returns the live array; changes to its entries show in later exports and checks.
        return populationTable;
    }

    public void setPopulationTable(ProfilePopulationTable[] table) {
        // Replaces the array reference; the V13/V14 parsers and exporters and verifyPopulation
        // index 180 entries, so a shorter array or a null slot throws there.
        populationTable = table;
    }

    public int[] getCustomDtcs() {
        // Returns the live array used by the parsers, exporters and verifyDTCs.
        return customDtcs;
    }

    public void setCustomDtcAt(int x, int value) {
        // Indexes at or past the end are ignored; a negative index throws
        // ArrayIndexOutOfBoundsException.
        if (customDtcs.length > x) {
            customDtcs[x] = value;
        }
    }

    public void setCustomDtcs(int[] customDtcs) {
        // Replaces the array; every parser, exporter and verifyDTCs uses 21 entries.
        this.customDtcs = customDtcs;
    }

    public ProfileCustomFlag[] getCustomFlags() {
        return customFlags;
    }

    public void setCustomFlags(ProfileCustomFlag[] customFlags) {
        this.customFlags = customFlags;
    }

    public void setCustomFlag(ProfileCustomFlag customFlag, int num) {
        // num of 4 or more is ignored and a negative num throws; the object is stored as given, so
        // later changes to it show in exports.
        if (num < CUSTOM_FLAG_NUM) {
            customFlags[num] = customFlag;
        }
    }

    public ProfileCustomMessage[] getCustomMessages() {
        return customMessages;
    }

    public boolean clearCustomFlagByNum(int customFlagNum)
    {
        // A fresh flag from this profile replaces the slot; the old object is dropped, not zeroed,
        // so other references to it keep their entries.
        if (customFlagNum < CUSTOM_FLAG_NUM)
        {
            customFlags[customFlagNum] = new ProfileCustomFlag();
            return true;
        }
        return false;
    }

    public boolean clearCustomMessageByNum(int customMessageNum)
    {
        // The fresh message has id 0, div and mult 1, and everything else 0.
        if (customMessageNum < CUSTOM_MESG_NUM)
        {
            customMessages[customMessageNum] = new ProfileCustomMessage();
            return true;
        }
        return false;
    }

    public boolean clearCustomMessageById(int customMessageId)
    {
        // Only the first message with the id is reset: with every slot at the default id 0,
        // clearCustomMessageById(0) resets slot 0 and returns true.
        for (int i = 0; i < CUSTOM_MESG_NUM; i++)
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
        // num of 10 or more is ignored; a negative num throws.
        if (num < CUSTOM_MESG_NUM) {
            customMessages[num] = customMessage;
        }
    }

    public void setCustomMessages(ProfileCustomMessage[] customMessages) {
        // Replaces the array; verifyCanbus, the parsers and the exporters use 10 entries.
        this.customMessages = customMessages;
    }

    public ProfileSOCDrift[] getDriftPoints() {
        // Returns the live array read by both drift-point checks.
        return driftPoints;
    }

    public void setDriftPoints(ProfileSOCDrift[] driftPoints) {
        // Replaces the array; the verify methods, parsers and exporters use 8 entries.
        this.driftPoints = driftPoints;
    }

    public double[] getResistanceTable() {
        return resistanceTable;
    }
    public void setResistanceTableEntry(int entry, double value) {
        // Entries at or past 25 are ignored; a negative entry throws.
        if (entry < TEMP_COMP_NUM) {
            resistanceTable[entry] = value;
        }
    }
    public double getResistanceTableEntry(int entry) {
        // Entries at or past 25 return 0 instead of throwing.
        if (entry < TEMP_COMP_NUM) {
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
        // Returns the live array; only the V14 layout carries it.
        return capacityTable;
    }

    public void setResistanceTable(double[] resistanceTable) {
        this.resistanceTable = resistanceTable;
    }

    public void setCapacityTableElement(int element, double value) {
        // No bounds check: an element of 25 or more throws ArrayIndexOutOfBoundsException.
        capacityTable[element] = value;
    }

    public void setCapacityTable(double[] capacityTable) {
        this.capacityTable = capacityTable;
    }

    public void setTemperatureTable(double[] temperatureTable) {
        this.temperatureTable = temperatureTable;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // The listener receives every setter's event under the property name string passed in that
        // setter.
        this.propertySupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        // Removes a listener added through addPropertyChangeListener; later setter events no
        // longer reach it.
        this.propertySupport.removePropertyChangeListener(listener);
    }
}
