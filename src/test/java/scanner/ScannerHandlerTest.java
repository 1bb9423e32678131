package scanner;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import scanner.ScannerModes.ScannerChipNumMode;
import scanner.ScannerModes.ScannerCodeMode;
import scanner.ScannerModes.ScannerConnectMode;
import scanner.ScannerModes.ScannerSerialMode;

class ScannerHandlerTest
{
   @Test
   void discoversEveryUnitWithItsType() throws Exception
   {
      try (StandIn standIn = new StandIn("id=7E3", "id=7E5,type=3").connect())
      {
         ScannerConnectMode discovery = new ScannerConnectMode(null);
         discovery.setUpdateTimer(250);
         standIn.run(discovery);
         assertEquals(1, discovery.getModeState());
         List<Integer> ecus = (List<Integer>) discovery.getReturnValue();
         assertEquals(2, ecus.size());
         assertEquals(List.of(1, 3), List.of(discovery.getEcuTypeList().get(ecus.indexOf(0x7E3)),
               discovery.getEcuTypeList().get(ecus.indexOf(0x7E5))));
      }
   }

   @Test
   void discoveryWithoutAnswerTimesOut() throws Exception
   {
      // A unit whose ID lies outside 7E0..7E7 does not answer the broadcast in the range asked.
      try (StandIn standIn = new StandIn("id=123").connect())
      {
         ScannerConnectMode discovery = new ScannerConnectMode(null);
         discovery.setUpdateTimer(100);
         standIn.run(discovery);
         assertEquals(2, discovery.getModeState());
         assertEquals(null, discovery.getReturnValue());
      }
   }

   @Test
   void connectsAndReadsCodeChipsAndSerial() throws Exception
   {
      try (StandIn standIn = new StandIn("id=7E3", "id=7E4,code=20702,chips=3,cells=30,serial=XY987").connect())
      {
         ScannerConnectMode connect = standIn.run(new ScannerConnectMode(0x7E4));
         assertEquals(1, connect.getModeState());
         assertEquals(0x7E4, standIn.handler.getObd2Handler().getDefaultEcuID());
         assertEquals("20702", standIn.run(new ScannerCodeMode(null)).getReturnValue());
         assertEquals(3, standIn.run(new ScannerChipNumMode(null)).getReturnValue());
         assertEquals("XY987", standIn.run(new ScannerSerialMode(null)).getReturnValue());

         ScannerConnectMode absent = new ScannerConnectMode(0x7E6);
         absent.setUpdateTimer(100);
         assertEquals(2, standIn.run(absent).getModeState(), "no unit answers at 7E6");
      }
   }
}
