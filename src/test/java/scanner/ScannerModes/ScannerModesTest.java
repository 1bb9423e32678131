/*
 * Runs scanner modes through ScannerHandler and CandapterPort against StandIn units configured by
 * strings, and checks each mode's state, return value, progress or events. populated runs
 * ScannerPopulatedMode and returns the cell mask that ScannerLiveCellsMode is built from.
 * liveTable enqueues a live mode and waits for a CellTable event. One test instead drives its own
 * handler on a FakeAdapter to see exactly which lines go out.
 */
package scanner.ScannerModes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import canbus.CanbusMessage;
import canbus.CandapterPort;
import canbus.FakeAdapter;

import dalderen.BmsProfile;

import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import scanner.ScannerHandler;
import scanner.StandIn;

/**
 * The modes of the first commit, run through ScannerHandler and CandapterPort against the stand-in.
 */
class ScannerModesTest
{
   /**
    * 72 hex characters, 36 bytes; substring(2) drops one byte to give the wrong length.
    */
   private static final String HISTORY = "000102030405060708090A0B0C0D0E0F101112131415161718191A1B1C1D1E1F20212223";

   private static Vector<Integer> populated(StandIn standIn) throws Exception
   {
      ScannerPopulatedMode mode = standIn.run(new ScannerPopulatedMode(new Vector<Integer>()));
      assertEquals(1, mode.getModeState());
      // The return value is cast unchecked to the vector of cell flags.
      return (Vector<Integer>) mode.getReturnValue();
   }

   /**
    * Starts live cells and waits for a table in which the last of the stand-in's 24 cells has a
    * voltage.
    */
   private static ScannerLiveCellsMode.CellTable liveTable(StandIn standIn, ScannerLiveCellsMode mode,
         AtomicReference<ScannerLiveCellsMode.CellTable> table) throws Exception
   {
      // Only events whose source is 1 carry a CellTable. It is kept in an AtomicReference because
      // the listener runs on the handler's thread, not the test thread.
      mode.addMyEventListener(evt -> {
         if ((Integer) evt.getSource() == 1)
            table.set((ScannerLiveCellsMode.CellTable) evt.getReturnObject());
      });
      standIn.handler.enqueueMode(mode);
      // Up to 100 waits of 50 ms, until index 23, the 24th cell, reads non-zero.
      for (int i = 0; i < 100 && (table.get() == null || table.get().getCellVoltage(23) == 0); i++)
         Thread.sleep(50);
      assertNotNull(table.get());
      return table.get();
   }

   @Test
   void populatedCellMask() throws Exception
   {
      try (StandIn standIn = new StandIn("cells=20,chips=2").connect())
      {
         Vector<Integer> cells = populated(standIn);
         // With cells=20 over chips=2, each chip has 12 slots with the first 10 populated, so i %
         // 12 < 10 gives 1 for indexes 0..9 and 12..21.
         assertEquals(200, cells.size(), "25 bytes of mode, PID and mask, 8 bits each");
         for (int i = 0; i < 24; i++)
            assertEquals(i % 12 < 10 ? 1 : 0, cells.get(i), "cell " + i);
         assertEquals(0, cells.get(24));
      }
   }

   @Test
   void liveCellsPolledThenSocSet() throws Exception
   {
      try (StandIn standIn = new StandIn().connect())
      {
         ScannerLiveCellsMode mode = new ScannerLiveCellsMode(populated(standIn));
         AtomicReference<ScannerLiveCellsMode.CellTable> table = new AtomicReference<>();
         liveTable(standIn, mode, table);
         // The table updates repeatedly, so the test waits for the SOC to reach 50 before reading
         // voltages.
         for (int i = 0; i < 100 && table.get().getPackSoc() != 50; i++)
            Thread.sleep(50);
         assertEquals(50, table.get().getPackSoc());
         double before = table.get().getCellVoltage(12);
         assertTrue(before > 3.5 && before < 3.7, "chip 1's first cell: " + before);
         assertTrue(table.get().getPackVoltage() > 800);
         mode.finish();

         // The first live mode is finished before ScannerSetSOCMode runs. A new mode and a cleared
         // table then make the wait below see only fresh data.
         assertEquals(1, standIn.run(new ScannerSetSOCMode(80)).getModeState());
         table.set(null);
         ScannerLiveCellsMode again = new ScannerLiveCellsMode(populated(standIn));
         liveTable(standIn, again, table);
         for (int i = 0; i < 100 && table.get().getPackSoc() != 80; i++)
            Thread.sleep(50);
         assertEquals(80, table.get().getPackSoc());
         // From 50 to 80 is 30 points, and 30 × 12 mV = 0.36 V added to cell 12.
         assertEquals(before + 0.36, table.get().getCellVoltage(12), 0.0005, "30 % more SOC, 12 mV a percent");
         again.finish();
      }
   }

   @Test
   void liveCellsSwitchToBroadcastFrames() throws Exception
   {
      // bcast=250 has the unit broadcast on ID 0x250, and setActiveInterface(1) matches iface=1.
      try (StandIn standIn = new StandIn("bcast=250,iface=1").connect())
      {
         ScannerLiveCellsMode mode = new ScannerLiveCellsMode(populated(standIn));
         mode.setActiveInterface(1);
         ScannerLiveCellsMode.CellTable table = liveTable(standIn, mode, new AtomicReference<>());

         // Cell 100 is not populated, so only the frames given here write it.
         int[] frame = {100, 0x8F, 0x5C, 0x81, 0x23, 0x90, 0x00, 0};
         // The checksum is the ID 0x250 plus the length 8 plus the seven bytes, keeping the low
         // byte: 592 + 8 + 643 = 1243, and 1243 & 0xFF = 0xDB.
         int sum = 0x250 + 8;
         for (int i = 0; i < 7; i++)
            sum += frame[i];
         frame[7] = sum & 0xFF;
         // The frame is resent every 50 ms until cell 100 is written, because the mode takes
         // broadcast values only once it is passive.
         for (int i = 0; i < 100 && table.getCellVoltage(100) == 0; i++)
         {
            mode.parseCanbusMessage(new CanbusMessage(0x250, frame));
            Thread.sleep(50);
         }
         assertEquals(3.6700, table.getCellVoltage(100), 1e-9, "taken once passive");
         assertEquals(2.91, table.getResistance(100), 1e-9);
         assertTrue(table.getShunting(100));

         // Byte 1 changes without recomputing byte 7, so the checksum fails and cell 100 keeps its
         // value.
         frame[1] = 0x70;
         mode.parseCanbusMessage(new CanbusMessage(0x250, frame));
         assertEquals(3.6700, table.getCellVoltage(100), 1e-9, "a wrong checksum is ignored");
         mode.finish();
      }
   }

   @Test
   void historicalDataWritten() throws Exception
   {
      try (StandIn standIn = new StandIn().connect())
      {
         assertEquals(1, standIn.run(new ScannerSetHistoricalDataMode(HISTORY)).getModeState());
      }
   }

   @Test
   void historicalDataOfWrongLengthEndsWithoutSending() throws Exception
   {
      try (FakeAdapter adapter = new FakeAdapter())
      {
         CandapterPort port = new CandapterPort();
         port.openCanbus(adapter.portName());
         ScannerHandler handler = new ScannerHandler();
         // The handler is opened directly, so the adapter's first lines are the setup it receives:
         // "S6" and then "O".
         handler.openCanbus(port, 0x06);
         new Thread(handler).start();
         ScannerSetHistoricalDataMode mode = new ScannerSetHistoricalDataMode(HISTORY.substring(2));
         handler.enqueueMode(mode);
         // Up to 40 waits of 50 ms for the mode to finish.
         for (int i = 0; i < 40 && !mode.isFinished(); i++)
            Thread.sleep(50);
         // A history of the wrong length still ends in state 1, yet no request line follows the
         // setup.
         assertEquals(1, mode.getModeState());
         assertEquals("S6", adapter.nextLine());
         assertEquals("O", adapter.nextLine());
         assertEquals(null, adapter.nextLineWithin(300), "no request went out");
         port.closeCanbus();
      }
   }

   @Test
   void profileSentAndTaken() throws Exception
   {
      try (StandIn standIn = new StandIn().connect())
      {
         BmsProfile profile = new BmsProfile();
         // Transmitting a profile with ECU 0x7E5 moves the handler's default ECU there, so the
         // later ScannerCodeMode request is answered from 7E5.
         profile.setObd2EcuId(0x7E5);
         ScannerProfileTransmitMode mode = new ScannerProfileTransmitMode(profile);
         mode.setBmsCode(20600);
         standIn.run(mode);
         assertEquals(1, mode.getModeState());
         assertEquals(100, mode.getPercentDone());
         assertEquals(0x7E5, standIn.handler.getObd2Handler().getDefaultEcuID());
         assertEquals("20600", standIn.run(new ScannerCodeMode(null)).getReturnValue(), "answered from 7E5");
      }
   }

   @Test
   void profileInAnotherFormatRefused() throws Exception
   {
      try (StandIn standIn = new StandIn().connect())
      {
         BmsProfile profile = new BmsProfile();
         profile.setObd2EcuId(0x7E5);
         ScannerProfileTransmitMode mode = new ScannerProfileTransmitMode(profile);
         // StandIn refuses code 10800 with reason 0x01, the mode ends in state 4, and the default
         // ECU stays 0x7E3.
         mode.setBmsCode(10800);
         standIn.run(mode);
         assertEquals(4, mode.getModeState());
         assertEquals(0x01, mode.getReturnValue(), "the stand-in's reason (wrong size), from its old ID");
         assertEquals(0x7E3, standIn.handler.getObd2Handler().getDefaultEcuID());
      }
   }

   @Test
   void freezeBufferRead() throws Exception
   {
      try (StandIn standIn = new StandIn().connect())
      {
         ScannerMramFreezeReceiveMode mode = standIn.run(new ScannerMramFreezeReceiveMode(0));
         assertEquals(1, mode.getModeState());
         StringBuilder expected = new StringBuilder();
         // Expected content: 686 bytes from address 0x19BA, each (a*7 + (a>>8)) & 0xFF in two hex
         // digits. For a = 0x19BA (6586): 46102 + 25 = 46127, and 46127 & 0xFF = 0x2F.
         for (int a = 0x19BA; a < 0x19BA + 686; a++)
            expected.append(String.format("%02X", (a * 7 + (a >> 8)) & 0xFF));
         assertEquals(expected.toString(), mode.getProfileReceived());
         assertEquals(100, mode.getPercentDone());
      }
   }
}
