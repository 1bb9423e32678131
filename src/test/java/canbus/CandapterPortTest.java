/*
 * Drives CandapterPort against a FakeAdapter on loopback TCP, checking the command lines it
 * writes, the frames it parses, its false returns on adapter errors and failed connects, and which
 * frame IDs its mask and filters let through.
 */
package canbus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

class CandapterPortTest
{
   @Test
   void framesTravelBothWaysOverTcp() throws Exception
   {
      try (FakeAdapter adapter = new FakeAdapter())
      {
         CandapterPort port = new CandapterPort();
         assertTrue(port.openCanbus(adapter.portName()));
         assertTrue(port.setBaudRate(6));
         assertEquals("S6", adapter.nextLine());
         // S9 is outside S4..S7, so the adapter answers BEL; the nextLine() after it drains the S9
         // line so the later reads stay in step.
         assertFalse(port.setBaudRate(9), "the adapter's BEL is an error");
         adapter.nextLine();
         assertTrue(port.openChannel());
         assertEquals("O", adapter.nextLine());

         // Sent as t, three hex digits of ID, the length 3, then the bytes 02B200.
         assertTrue(port.sendMessage(new CanbusMessage(0x7E3, new int[] {0x02, 0xB2, 0x00})));
         assertEquals("t7E3302B200", adapter.nextLine());

         // The data bytes are 03 F2 00 and 01 9C 40 01 23 45 67 89, so index 1 of the first is
         // 0xF2 and index 7 of the second is 0x89.
         adapter.send("t7EB303F200");
         adapter.send("t2508019C400123456789");
         CanbusMessage reply = port.receiveMessage(2000);
         assertEquals(0x7EB, reply.getId());
         assertEquals(0xF2, reply.getIntAt(1));
         assertEquals(0, reply.getIntAt(3), "past the frame's data");
         CanbusMessage broadcast = port.receiveMessage(2000);
         assertEquals(0x250, broadcast.getId());
         assertEquals(0x89, broadcast.getIntAt(7));

         port.closeCanbus();
         assertEquals("C", adapter.nextLine());
         assertTrue(port.isClosed());
      }
   }

   @Test
   void openFailsWhereNothingListens() throws Exception
   {
      // The probe is closed at once, so nothing listens on that port afterwards.
      int freePort;
      try (ServerSocket probe = new ServerSocket(0))
      {
         freePort = probe.getLocalPort();
      }
      CandapterPort port = new CandapterPort();
      assertFalse(port.openCanbus("TCP:127.0.0.1:" + freePort));
      assertFalse(port.setBaudRate(6));
      assertFalse(port.isClosed(), "a port that never opened is not closed");
   }

   @Test
   void acceptanceFilters() throws Exception
   {
      CandapterPort port = new CandapterPort();
      assertTrue(port.accepts(0x100) && port.accepts(0x7EB), "every frame passes at first");

      // Under mask 0x7FF only IDs equal to a filter pass; filter 1 adds 0x250 until it is set to
      // 0.
      port.setMask(0, 0x7FF, false);
      port.setFilter(0, 0, 0x7EB, false);
      assertTrue(port.accepts(0x7EB));
      assertFalse(port.accepts(0x7EC));
      assertFalse(port.accepts(0x250));

      port.setFilter(1, 0, 0x250, false);
      assertTrue(port.accepts(0x250) && port.accepts(0x7EB));

      port.setFilter(1, 0, 0, false);
      assertFalse(port.accepts(0x250));

      try (FakeAdapter adapter = new FakeAdapter())
      {
         assertTrue(port.openCanbus(adapter.portName()));
         // Filters set before opening still hold: 0x250 is sent first, yet 0x7EB is the first
         // frame received, and nothing follows.
         adapter.send("t2501FF");
         adapter.send("t7EB1AA");
         assertEquals(0x7EB, port.receiveMessage(2000).getId(), "the filtered frame never arrives");
         assertNull(port.receiveMessage(100));
         port.closeCanbus();
      }
   }
}
