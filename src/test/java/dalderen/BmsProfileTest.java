/*
 * Checks BmsProfile against its serialised hex forms and its rules: RoundTrip writes a profile
 * filled by filledProfile in each bmsCode's format and reads it back, Verify breaks a valid
 * profile one rule at a time and expects each verifyProfile code, CurrentSensor applies and
 * matches rows of currentSensorTable and checks the intres percentages derived from them, and the
 * last tests cover property change events and the relay names in the profile summary. Settings are
 * reached by reflection through SETTINGS, so each name there must have a getter returning int and
 * a setter taking int.
 */
package dalderen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class BmsProfileTest {

    /**
     * Scalar settings as {first format carrying it, property name, test value}. Formats 11 to 14
     * are bmsCode 10800, 20000, 20600 and 20702. Byte fields stay below 0x80.
     */
    private static final Object[][] SETTINGS = {
        {11, "canbusFrequency", 3}, {11, "obd2EcuId", 0x7E0}, {11, "totalCells", 96},
        {11, "totalAmphours", 150000}, {11, "maximumCellVoltage", 42000}, {11, "minimumCellVoltage", 30000},
        {11, "weakcellVariance", 1500}, {11, "packsensorVariance", 2500}, {11, "maximumPackVoltage", 4032},
        {11, "minimumPackVoltage", 2880}, {11, "dischargeRelayRestore", 30}, {11, "chargeRelayRestore", 45},
        {11, "maximumCCL", 200}, {11, "maximumDCL", 400}, {11, "minimumTempCCL", 5}, {11, "minimumTempDCL", 7},
        {11, "maxChargeTime", 480}, {11, "maxChargeAmperage", 60}, {11, "maxChargeCellVoltage", 41500},
        {11, "maxChargePackVoltage", 3984}, {11, "chargeReenableTime", 600},
        {11, "simulatedPackAmphours", 100}, {11, "simulatedPackStartSOC", 50},
        {11, "simulatedPackZeroSOC", 11}, {11, "simulatedPack100SOC", 99}, {11, "currentSensorType", 3},
        {11, "currentSensorPolarity", 1}, {11, "depletedSOC", 12}, {11, "chargedSOC", 95},
        {11, "minimumSOH", 70}, {11, "derateLowSOCStart", 20}, {11, "derateLowSOCAmperage", 21},
        {11, "derateLowTempDCLStart", 22}, {11, "derateLowTempDCLAmperage", 23},
        {11, "derateLowTempCCLStart", 24}, {11, "derateLowTempCCLAmperage", 25},
        {11, "derateHighSOCStart", 85}, {11, "derateHighSOCAmperage", 26}, {11, "derateHighTempDCLStart", 55},
        {11, "derateHighTempDCLAmperage", 27}, {11, "derateHighTempCCLStart", 50},
        {11, "derateHighTempCCLAmperage", 28}, {11, "limitFlags", 0x41}, {11, "balanceDeltaVoltage", 150},
        {11, "balanceVoltage", 39000}, {11, "balanceDuration", 1111}, {11, "balanceDelay", 77},
        {11, "minimumFanTemperature", 35}, {11, "fanDeltaTemperature", 6}, {11, "fanFlags", 0x05},
        {11, "fanMonitorMaxVoltage", 1200}, {11, "populatedThermistors", 5}, {11, "intakeThermistorNum", 3},
        {11, "relaysPopulated", 0x37}, {11, "voltageDerateDclTime", 31}, {11, "voltageDerateCclTime", 32},
        {11, "voltageRestoreDclTime", 33}, {11, "voltageRestoreCclTime", 34},
        {11, "voltageDerateFailTime", 36}, {11, "peakDclPercent", 80}, {11, "peakCclPercent", 81},
        {11, "peakIncDclTime", 13}, {11, "peakIncCclTime", 14}, {11, "peakDecDclTime", 15},
        {11, "peakDecCclTime", 16}, {11, "defaultMode", 2}, {11, "isolationClipping", 300},
        {11, "isolationThreshold", 400}, {11, "currentSensorDivider1", 0x12345},
        {11, "currentSensorDivider2", 0x147A}, {11, "currentSensorSwitchChan", 0x6690},
        {11, "currentSensorMaxAmps", 6000}, {11, "currentSensorMinAmps", 9},
        {12, "canbus2Frequency", 4}, {12, "relayRestoreTimer", 9}, {12, "intresDelay", 100},
        {12, "intresEvalCompPercent", 33}, {12, "intresMinCompAmps", 250}, {12, "intresDCMultiplier", 17},
        {12, "fanErrorPercent", 18}, {12, "intresEvalBasePercent", 44}, {12, "intresMinBaseAmps", 260},
        {12, "intresEvalTimeout", 30}, {12, "fanMaxChargingSpeed", 60}, {12, "fanMaxReadySpeed", 70},
        {12, "maximumIntresMultiplier", 19}, {12, "battcellBcastId", 0x123}, {12, "battcellBcastInterface", 1},
        {12, "analogBcastId", 0x234}, {12, "analogBcastInterface", 1}, {12, "maximumDacCCL", 1000},
        {12, "maximumDacDCL", 2000}, {12, "ecmSimulationInterface", 2}, {12, "minimumBalanceVoltage", 36000},
        {12, "unitType", 1}, {12, "fanFrequency", 2500}, {12, "parallelStrings", 2},
        {13, "dischargeRelayRestoreSoc", 40}, {13, "chargeRelayRestoreSoc", 90}, {13, "displayBcastId", 0x345},
        {13, "displayBcastInterface", 1}, {13, "profilePassword", 1234}, {13, "gpoFunction", 4},
        {13, "gpiFunction", 2}, {13, "gpiExtra", 500}, {13, "gpoExtra", 600}, {13, "isolationDelay", 8},
        {13, "pulseCCL", 110}, {13, "pulseRestCCL", 111}, {13, "pulseCCLTimer", 112},
        {13, "pulseCCLIncrement", 113}, {13, "pulseDCL", 120}, {13, "pulseRestDCL", 121},
        {13, "pulseDCLTimer", 122}, {13, "pulseDCLIncrement", 123}, {13, "mpoExtraOff", 5},
        {13, "bmsSettings1", 0x89},
        {14, "chargerSafetyMinSoc", 15}, {14, "chargerSafetySocTimer", 16}, {14, "mpoLowTemperature", -10},
        {14, "mpoHighTemperature", 60}
    };

    /**
     * Upper-cases the first letter so a property name becomes a bean method suffix, e.g.
     * totalCells to TotalCells.
     */
    private static String cap(String name) {
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * The cast needs a getter returning int; a misspelt name in SETTINGS throws
     * NoSuchMethodException.
     */
    private static int get(BmsProfile p, Object name) throws ReflectiveOperationException {
        return (int) BmsProfile.class.getMethod("get" + cap((String) name)).invoke(p);
    }

    /**
     * Looks up the setter taking an int; invoke unboxes the Integer that SETTINGS holds.
     */
    private static void set(BmsProfile p, Object name, Object value) throws ReflectiveOperationException {
        BmsProfile.class.getMethod("set" + cap((String) name), int.class).invoke(p, value);
    }

    /**
     * Maps a bmsCode to the format number used in SETTINGS: 10800 gives 11, 20000 gives 12 (below
     * 20406), 20600 gives 13 (below 20702), and 20702 or more gives 14.
     */
    private static int format(int bmsCode) {
        return bmsCode == 10800 ? 11 : bmsCode < 20406 ? 12 : bmsCode < 20702 ? 13 : 14;
    }

    /** Distinct non-zero values in every setting and table. */
    private static BmsProfile filledProfile() throws ReflectiveOperationException {
        BmsProfile p = new BmsProfile();
        for (Object[] s : SETTINGS) {
            set(p, s[1], s[2]);
        }
        // Each of the 180 population entries gets its own low byte, all get 0x7F00 and every third
        // also gets 0x8000: i = 0 gives 0xFF01, i = 1 gives 0x7F02.
        for (int i = 0; i < 180; i++) {
            p.getPopulationTable()[i].setValue((i % 3 == 0 ? 0x8000 : 0) | 0x7F00 | (i + 1));
        }
        // Six custom modes, each field a distinct value offset by the mode's index.
        for (int i = 0; i < 6; i++) {
            BmsProfile.ProfileCustomMode m = p.getCustomModes()[i];
            m.setReportSoc(10 + i);
            m.setExitLowSoc(20 + i);
            m.setEnterLowSoc(30 + i);
            m.setExitHighSoc(40 + i);
            m.setEnterHighSoc(50 + i);
            m.setExitLowMode(1 + i);
            m.setExitHighMode(2 + i);
            m.setEcuMode(3 + i);
        }
        // The temperature, resistance and capacity tables each get 25 distinct entries, so an
        // entry read from a shifted place comes back wrong.
        for (int i = 0; i < 25; i++) {
            p.getTemperatureTable()[i] = 10 + i;
            p.setResistanceTableEntry(i, 100 + i);
            p.setCapacityTableElement(i, 50 + i);
        }
        // The 21 custom DTCs run from 0x100 to 0x114.
        for (int i = 0; i < 21; i++) {
            p.setCustomDtcAt(i, 0x100 + i);
        }
        for (int i = 0; i < 8; i++) {
            p.getDriftPoints()[i].setSocPercent(10 * i + 5);
            p.getDriftPoints()[i].setVoltage(3000 + i);
        }
        for (int i = 0; i < 4; i++) {
            for (int k = 0; k < 8; k++) {
                p.getCustomFlags()[i].setType(k, i * 8 + k + 1);
            }
        }
        // All ten custom messages share their field values and differ only in ID, 0x300 to 0x309.
        for (int i = 0; i < 10; i++) {
            BmsProfile.ProfileCustomMessage m = p.getCustomMessages()[i];
            m.setId(0x300 + i);
            m.setFrequency(10);
            m.setLength(8);
            m.setMessageFlags(0x41);
            for (int k = 0; k < 8; k++) {
                m.setFieldFlags(k, k);
                m.setType(k, k + 1);
                m.setOff(k, 100 + k);
                m.setMax(k, 0xF000 + k);
                m.setMin(k, k);
                m.setDiv(k, 2);
                m.setMult(k, 3);
            }
        }
        return p;
    }

    /** A profile that passes every verifyProfile check: 8 cells at the start of the first group. */
    private static BmsProfile validProfile() {
        BmsProfile p = new BmsProfile();
        p.setTotalCells(8);
        for (int i = 0; i < 8; i++) {
            p.getPopulationTable()[i].setPopulated(true);
        }
        // DTC values 1 to 21 are all distinct; Verify breaks this by copying 1 into index 5.
        for (int i = 0; i < 21; i++) {
            p.setCustomDtcAt(i, i + 1);
        }
        return p;
    }

    @Nested
    class RoundTrip {
        /**
         * For each format, a filled profile written with toString and parsed into a fresh
         * BmsProfile must keep every setting and table that format carries.
         */
        @ParameterizedTest
        @ValueSource(ints = {10800, 20000, 20600, 20702})
        void writtenProfileReadsBack(int bmsCode) throws ReflectiveOperationException {
            BmsProfile p = filledProfile();
            String s = p.toString(bmsCode);
            int fmt = format(bmsCode);

            // Two hex characters a byte, so the string is twice getProfileSize long.
            assertEquals(p.getProfileSize(bmsCode) * 2, s.length());
            // Adds every byte but the last four to 0x1234; filledProfile's values must push the
            // sum past 0xFFFF.
            int sum = 0x1234;
            for (int i = 0; i < s.length() - 8; i += 2) {
                sum += Integer.parseInt(s.substring(i, i + 2), 16);
            }
            assertTrue(sum > 0xFFFF, "byte sum must pass 0xFFFF to exercise the 16-bit checksum");

            BmsProfile q = new BmsProfile();
            assertTrue(q.parseFromString(s, bmsCode));
            for (Object[] st : SETTINGS) {
                // Settings first carried by a later format are skipped; since every SETTINGS value
                // is non-zero, the non-zero check stops a setting the reader skipped from passing.
                if ((int) st[0] <= fmt) {
                    assertEquals(get(p, st[1]), get(q, st[1]), (String) st[1]);
                    assertTrue(get(q, st[1]) != 0, (String) st[1]);
                }
            }
            assertEquals(0x7E0, q.getObd2EcuId());
            // 0x12345 is wider than 16 bits, so this fails unless the divider is written with more
            // than two bytes.
            assertEquals(0x12345, q.getCurrentSensorDivider1());
            // Formats 13 and 14 carry all 180 population entries, older ones only the first 108.
            int cells = fmt >= 13 ? 180 : 108;
            for (int i = 0; i < cells; i++) {
                assertEquals(p.getPopulationTable()[i].toString(), q.getPopulationTable()[i].toString());
            }
            for (int i = 0; i < 6; i++) {
                assertEquals(p.getCustomModes()[i].toString(), q.getCustomModes()[i].toString());
            }
            for (int i = 0; i < 25; i++) {
                assertEquals(10 + i, q.getTemperatureTable()[i]);
                assertEquals(100 + i, q.getResistanceTableEntry(i));
                // Only format 14 carries the capacity table; in the other formats q's entries stay
                // 0.
                assertEquals(fmt == 14 ? 50 + i : 0, q.getCapacityTable()[i]);
            }
            for (int i = 0; i < 21; i++) {
                assertEquals(0x100 + i, q.getCustomDtcs()[i]);
            }
            for (int i = 0; i < 8; i++) {
                assertEquals(p.getDriftPoints()[i].toString(), q.getDriftPoints()[i].toString());
            }
            for (int i = 0; i < 4; i++) {
                assertEquals(p.getCustomFlags()[i].toString(), q.getCustomFlags()[i].toString());
            }
            for (int i = 0; i < 10; i++) {
                assertEquals(p.getCustomMessages()[i].toString(), q.getCustomMessages()[i].toString());
            }
        }

        /**
         * Changing the last hex character or dropping the last byte must each make parseFromString
         * return false.
         */
        @ParameterizedTest
        @ValueSource(ints = {10800, 20000, 20600, 20702})
        void badChecksumAndShortStringAreRefused(int bmsCode) throws ReflectiveOperationException {
            String s = filledProfile().toString(bmsCode);
            char last = s.charAt(s.length() - 1);
            // The last character always changes: '0' becomes '1' and anything else becomes '0'.
            String badSum = s.substring(0, s.length() - 1) + (last == '0' ? '1' : '0');
            BmsProfile q = new BmsProfile();

            assertFalse(q.parseFromString(badSum, bmsCode));
            assertFalse(q.parseFromString(s.substring(0, s.length() - 2), bmsCode));
            // Neither refused parse moved totalCells from its initial 0.
            assertEquals(0, q.getTotalCells());
        }
    }

    @Nested
    class Verify {
        /**
         * Starts from validProfile, applies one change and returns verifyProfile's code, so each
         * assertion shows the code that change alone brings.
         */
        private int codeAfter(Consumer<BmsProfile> breakIt) {
            BmsProfile p = validProfile();
            breakIt.accept(p);
            return p.verifyProfile();
        }

        @Test
        void eachCheckReportsItsOwnCode() {
            assertEquals(BmsProfile.PROFILE_VERIFY_OK, validProfile().verifyProfile());
            // Four cells populated at the start with a count of 4 agree with each other, yet the
            // cell-count code is expected rather than the population one.
            assertEquals(BmsProfile.PROFILE_VERIFY_CELLCOUNT, codeAfter(p -> {
                p.setTotalCells(4);
                for (int i = 4; i < 8; i++) {
                    p.getPopulationTable()[i].setPopulated(false);
                }
            }));
            // Still eight populated entries, but with a gap at index 3 and one at index 8.
            assertEquals(BmsProfile.PROFILE_VERIFY_POPULATION, codeAfter(p -> {
                p.getPopulationTable()[3].setPopulated(false);
                p.getPopulationTable()[8].setPopulated(true);
            }));
            // Index 5 now repeats the 1 held at index 0.
            assertEquals(BmsProfile.PROFILE_VERIFY_DTCS, codeAfter(p -> p.setCustomDtcAt(5, 1)));
            // Two drift points share 50 percent SOC with different voltages.
            assertEquals(BmsProfile.PROFILE_VERIFY_SOCDRIFT_DUPLICATE, codeAfter(p -> {
                p.getDriftPoints()[0].setSocPercent(50);
                p.getDriftPoints()[0].setVoltage(3000);
                p.getDriftPoints()[1].setSocPercent(50);
                p.getDriftPoints()[1].setVoltage(3100);
            }));
            // SOC rises from 10 to 20 while voltage falls from 3000 to 2900.
            assertEquals(BmsProfile.PROFILE_VERIFY_SOCDRIFT_ORDER, codeAfter(p -> {
                p.getDriftPoints()[0].setSocPercent(10);
                p.getDriftPoints()[0].setVoltage(3000);
                p.getDriftPoints()[1].setSocPercent(20);
                p.getDriftPoints()[1].setVoltage(2900);
            }));
            // One changed ID each: the cell broadcast ID set to 0x100, then custom message 3's ID
            // set to 0x7DF.
            assertEquals(BmsProfile.PROFILE_VERIFY_CELLBCAST, codeAfter(p -> p.setBattcellBcastId(0x100)));
            assertEquals(BmsProfile.PROFILE_VERIFY_CANBUS, codeAfter(p -> p.getCustomMessages()[3].setId(0x7DF)));
        }
    }

    @Nested
    class CurrentSensor {
        @Test
        void everyTableRowIsAppliedAndRecognised() {
            // Applying row i copies columns 0 to 5, 7 and 9 into the sensor and intres fields, and
            // both index getters then report i.
            for (int i = 0; i < BmsProfile.currentSensorTable.length; i++) {
                int[] row = BmsProfile.currentSensorTable[i];
                BmsProfile p = new BmsProfile();
                p.setSelectedCurrentSensor(i, false);
                assertEquals(row[0], p.getCurrentSensorDivider1());
                assertEquals(row[1], p.getCurrentSensorDivider2());
                assertEquals(row[2], p.getCurrentSensorSwitchChan());
                assertEquals(row[3], p.getCurrentSensorType());
                assertEquals(row[4], p.getCurrentSensorMaxAmps());
                assertEquals(row[5], p.getCurrentSensorMinAmps());
                assertEquals(row[7], p.getIntresMinBaseAmps());
                assertEquals(row[9], p.getIntresMinCompAmps());
                assertEquals(i, p.getSelectedCurrentSensor());
                assertEquals(i, p.getCurrentSensorSelected());
            }
        }

        @Test
        void indexOutsideTableChangesNothing() {
            BmsProfile p = new BmsProfile();
            p.setSelectedCurrentSensor(BmsProfile.currentSensorTable.length, false);
            p.setSelectedCurrentSensor(-1, false);
            assertEquals(0, p.getCurrentSensorType());
            assertEquals(0, p.getCurrentSensorMaxAmps());
        }

        /**
         * With true, a current minimum of 7 is kept; with false, or with true on a fresh profile
         * whose minimum is 0, column 5 of the row is taken.
         */
        @Test
        void loadingKeepsANonZeroMinimum() {
            BmsProfile p = new BmsProfile();
            p.setCurrentSensorMinAmps(7);
            p.setSelectedCurrentSensor(3, true);
            assertEquals(7, p.getCurrentSensorMinAmps());
            p.setSelectedCurrentSensor(3, false);
            assertEquals(BmsProfile.currentSensorTable[3][5], p.getCurrentSensorMinAmps());
            BmsProfile fresh = new BmsProfile();
            fresh.setSelectedCurrentSensor(3, true);
            assertEquals(BmsProfile.currentSensorTable[3][5], fresh.getCurrentSensorMinAmps());
        }

        /**
         * Divider 0x1234 matches no row, so the index is -1 until the maximum amps alone picks
         * one: 7500 gives 5, 5000 gives 3, 2000 gives 2, and 1234 none.
         */
        @Test
        void unmatchedSensorFallsBackOnMaximumAmps() {
            BmsProfile p = new BmsProfile();
            p.setCurrentSensorDivider1(0x1234);
            assertEquals(-1, p.getSelectedCurrentSensor());
            p.setCurrentSensorMaxAmps(7500);
            assertEquals(5, p.getSelectedCurrentSensor());
            assertEquals(5, p.getCurrentSensorSelected());
            p.setCurrentSensorMaxAmps(5000);
            assertEquals(3, p.getSelectedCurrentSensor());
            p.setCurrentSensorMaxAmps(2000);
            assertEquals(2, p.getSelectedCurrentSensor());
            p.setCurrentSensorMaxAmps(1234);
            assertEquals(-1, p.getSelectedCurrentSensor());
        }

        /**
         * Row 2's columns are read as percentages of the larger of maximumCCL and maximumDCL: 40
         * of 200 is 20 and 20 of 200 is 10; against 400 they are 10 and 5.
         */
        @Test
        void intresPercentagesScaleAgainstTheLargerLimit() {
            BmsProfile p = new BmsProfile();
            p.setSelectedCurrentSensor(2, false); // columns 6 and 8 hold 40 and 20
            p.setMaximumCCL(200);
            p.setMaximumDCL(100);
            assertEquals(20, p.getIntresEvalBasePercent());
            assertEquals(10, p.getIntresEvalCompPercent());
            p.setMaximumDCL(400);
            assertEquals(10, p.getIntresEvalBasePercent());
            assertEquals(5, p.getIntresEvalCompPercent());
            // 40 of 10 would be 400 percent, but the expected value is capped at 100.
            p.setMaximumCCL(10);
            p.setMaximumDCL(10);
            assertEquals(100, p.getIntresEvalBasePercent());
            assertEquals(100, p.getIntresEvalCompPercent());
            // With both limits 0 there is nothing to divide by, and 1 is expected.
            p.setMaximumCCL(0);
            p.setMaximumDCL(0);
            assertEquals(1, p.getIntresEvalBasePercent());
            assertEquals(1, p.getIntresEvalCompPercent());
        }

        /**
         * Maximum amps 1234 matches no row, so with no sensor selected both percentages are
         * expected to be 1.
         */
        @Test
        void intresPercentagesFallToOneWithoutASensor() {
            BmsProfile p = new BmsProfile();
            p.setCurrentSensorMaxAmps(1234);
            p.setMaximumDCL(10);
            assertEquals(-1, p.getSelectedCurrentSensor());
            assertEquals(1, p.getIntresEvalBasePercent());
            assertEquals(1, p.getIntresEvalCompPercent());
        }
    }

    /**
     * The second identical set must fire nothing; the one event carries the property name, the old
     * 0 and the new 12.
     */
    @Test
    void setterFiresOneEventPerChange() {
        BmsProfile p = new BmsProfile();
        List<PropertyChangeEvent> events = new ArrayList<>();
        p.addPropertyChangeListener(events::add);
        p.setTotalCells(12);
        p.setTotalCells(12);
        assertEquals(1, events.size());
        assertEquals("totalCells", events.get(0).getPropertyName());
        assertEquals(0, events.get(0).getOldValue());
        assertEquals(12, events.get(0).getNewValue());
    }

    /**
     * Each relay bit alone names its own relay, 0x07 names all three, and 0x70 names none.
     */
    @Test
    void summaryNamesEachPopulatedRelay() {
        assertRelays(1 << BmsProfile.RELAY_POPULATED_SAFETY, "Charger Safety");
        assertRelays(1 << BmsProfile.RELAY_POPULATED_CHARGE, "Charge Enable");
        assertRelays(1 << BmsProfile.RELAY_POPULATED_DISCHARGE, "Discharge Enable");
        assertRelays(0x07, "Charge Enable", "Discharge Enable", "Charger Safety");
        assertRelays(0x70);
    }

    /**
     * Reads only the summary text from "Relays Enabled:" on and checks each of the three names
     * appears there exactly when it is expected.
     */
    private static void assertRelays(int relaysPopulated, String... expected) {
        BmsProfile p = new BmsProfile();
        p.setRelaysPopulated(relaysPopulated);
        String summary = p.getProfileSummary();
        String relays = summary.substring(summary.indexOf("Relays Enabled:"));
        for (String name : List.of("Charge Enable", "Discharge Enable", "Charger Safety")) {
            // The surrounding spaces require the summary to set each name off with a space on both
            // sides.
            assertEquals(List.of(expected).contains(name), relays.contains(" " + name + " "),
                    name + " in " + relays);
        }
    }
}
