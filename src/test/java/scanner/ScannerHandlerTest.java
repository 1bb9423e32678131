package scanner;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import scanner.ScannerModes.ScannerConnectMode;

class ScannerHandlerTest
{
   @Test
   void discoversEveryUnitWithItsType() throws Exception
   {
      // 0x7E5, another product, answers first; the connect dialog reads both lists by sorted index.
      try (StandIn standIn = new StandIn("id=7E5,type=2", "id=7E3").connect())
      {
         ScannerConnectMode discovery = new ScannerConnectMode(null);
         discovery.setUpdateTimer(250);
         standIn.run(discovery);
         assertEquals(1, discovery.getModeState());
         assertEquals(List.of(0x7E3, 0x7E5), discovery.getReturnValue());
         assertEquals(List.of(1, 2), discovery.getEcuTypeList());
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
   void discoversThroughASerialPort(@TempDir Path folder) throws Exception
   {
      // socat puts a pseudo-terminal in front of the stand-in, as a serial CAN adapter.
      try (StandIn standIn = new StandIn("id=7E4,type=2"))
      {
         Path link = folder.resolve("ttyCAN");
         Process socat = new ProcessBuilder("socat", "PTY,link=" + link + ",raw,echo=0", "TCP:" + standIn.address).start();
         try
         {
            for (int i = 0; i < 100 && !Files.exists(link); i++)
               Thread.sleep(50);
            standIn.connect(link.toString());
            ScannerConnectMode discovery = new ScannerConnectMode(null);
            discovery.setUpdateTimer(250);
            standIn.run(discovery);
            assertEquals(List.of(0x7E4), discovery.getReturnValue());
            assertEquals(List.of(2), discovery.getEcuTypeList());
         }
         finally
         {
            socat.destroy();
         }
      }
   }
}
