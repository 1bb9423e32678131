/*
 * Tests OBD2Handler over a CandapterPort opened on a FakeAdapter, whose nextLine returns each line
 * the port wrote and whose send injects lines as if received. Each test gets a fresh adapter, port
 * and handler. It sends requests with transmitMessage, compares the exact lines written, and
 * injects replies that the handler reads with receive and hands out through takeReply. The tests
 * cover multi-frame segmenting with flow control, the fields of single-frame and negative replies,
 * and the send queue's priority, timeout and clearing.
 */
package obd2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import canbus.CandapterPort;
import canbus.FakeAdapter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OBD2HandlerTest
{
   private FakeAdapter adapter;
   private CandapterPort port;
   private OBD2Handler handler;

   @BeforeEach
   void open() throws Exception
   {
      adapter = new FakeAdapter();
      port = new CandapterPort();
      assertTrue(port.openCanbus(adapter.portName()));
      handler = new OBD2Handler(port);
   }

   @AfterEach
   void close() throws Exception
   {
      // The port is closed before the adapter it was opened on.
      port.closeCanbus();
      adapter.close();
   }

   /**
    * Drives the handler until a reply has come, for up to two seconds.
    */
   private OBD2Message nextReply()
   {
      // Calls receive in 10 ms slices until takeReply yields a message, and returns null if none
      // comes within 2 s.
      long end = System.currentTimeMillis() + 2000;
      while (System.currentTimeMillis() < end)
      {
         handler.receive(10);
         OBD2Message reply = handler.takeReply();
         if (reply != null)
            return reply;
      }
      return null;
   }

   @Test
   void multiFrameRequestAndReply() throws Exception
   {
      // A frame line is "t", the 3-hex-digit ID, a length digit, then data bytes. Here mode 3B,
      // PID byte 00 and 10 data bytes make 12 bytes, so the first frame carries 10 0C and the
      // first 6 bytes.
      handler.transmitMessage(new OBD2Message(0x7E3, 10, 0x3B, 0, "0A000102030405060708"), false);
      assertEquals("t7E38100C3B000A000102", adapter.nextLine(), "first frame: length 12, then 6 bytes");
      // After the flow control line from 7EB, the remaining 6 bytes go out as one consecutive
      // frame starting with 21.
      adapter.send("t7EB3300000");
      handler.receive(200);
      assertEquals("t7E3721030405060708", adapter.nextLine());

      // A 7C reply of 12 bytes: mode, the 4-byte PID, 5 data bytes and a 2-byte checksum.
      adapter.send("t7EB8100C7C020519BA11");
      handler.receive(500);
      // The handler's own flow control is sent to 7E3, the ID the request went to, not to 7EB, the
      // ID the reply came from.
      assertEquals("t7E33300000", adapter.nextLine(), "flow control to the ECU");
      adapter.send("t7EB721223344550126");
      OBD2Message reply = nextReply();
      assertEquals(0x7C, reply.getMode());
      assertEquals(0x020519BA, reply.getPid());
      assertEquals(12, reply.getLength());
      assertEquals(0x7E3, reply.getEcuId());
      assertEquals("11223344550126", reply.getStrBuffer());
      // getIntAt indexes the data after mode and PID: data 11 22 33 44 55 01 26 with length 12
      // gives index 12-7=5 → 0x01 and 12-6=6 → 0x26.
      assertEquals(0x01, reply.getIntAt(reply.getLength() - 7), "checksum high byte where the freeze read takes it");
      assertEquals(0x26, reply.getIntAt(reply.getLength() - 6));
   }

   @Test
   void singleFrameReplyFields() throws Exception
   {
      // ECU ID 0 sends to 7E3. The single frame 03 22 F0 0D has a length byte of 3, and its reply
      // 62 F0 0D 01 F4 leaves the data 01 F4.
      handler.transmitMessage(new OBD2Message(0, 0, 0x22, 0xF00D, ""), false);
      assertEquals("t7E340322F00D", adapter.nextLine(), "ECU 0 is the default ECU");
      adapter.send("t7EB60562F00D01F4");
      OBD2Message voltage = nextReply();
      assertEquals(0xF00D, voltage.getPid());
      assertEquals(5, voltage.getLength());
      assertEquals("01F4", voltage.getStrBuffer());
      assertEquals(0xF4, voltage.getIntAt(1));
      // An index past the data reads as 0, not as an exception.
      assertEquals(0, voltage.getIntAt(2), "past the data");

      // For the negative reply 7F 3B 40 05, mode is 7F, the PID field holds the refused service 3B
      // and the data is 40 05.
      adapter.send("t7EB5047F3B4005");
      OBD2Message refusal = nextReply();
      assertEquals(0x7F, refusal.getMode());
      assertEquals(0x3B, refusal.getPid());
      assertEquals(4, refusal.getLength());
      assertEquals(0x40, refusal.getIntAt(0));
      assertEquals(0x05, refusal.getIntAt(1));

      adapter.send("t2501FF");
      handler.receive(100);
      assertNull(handler.takeReply(), "a frame from another ID is no reply");
   }

   @Test
   void queueOrderAndClear() throws Exception
   {
      // Two normal requests (01, 02) and then two priority requests (03, 04) are queued. Only 01
      // goes out at once, because one request is in flight at a time.
      handler.transmitMessage(new OBD2Message(0x7E3, 0, 0xB2, 0x01, ""), false);
      handler.transmitMessage(new OBD2Message(0x7E3, 0, 0xB2, 0x02, ""), false);
      handler.transmitMessage(new OBD2Message(0x7E3, 0, 0xB2, 0x03, ""), true);
      handler.transmitMessage(new OBD2Message(0x7E3, 0, 0xB2, 0x04, ""), true);
      assertEquals("t7E3302B201", adapter.nextLine());

      adapter.send("t7EB403F20135");
      nextReply();
      // After a reply, queued priority requests are sent ahead of 02, in the order they were
      // queued.
      assertEquals("t7E3302B203", adapter.nextLine(), "priority requests go first, in order");

      adapter.send("t7EB4037FB212");
      nextReply();
      assertEquals("t7E3302B204", adapter.nextLine(), "a negative response answers too");

      // Unanswered: the next goes out after the timeout.
      long sent = System.currentTimeMillis();
      // Calling receive past REPLY_TIMEOUT_MS with no reply to 04 lets the queue move on to 02.
      while (System.currentTimeMillis() - sent < OBD2Handler.REPLY_TIMEOUT_MS + 100)
         handler.receive(10);
      assertEquals("t7E3302B202", adapter.nextLine());

      // Request 06 is queued while 02 is in flight and is dropped by clearTxBuffer, so answering
      // 02 leaves nothing to send.
      handler.transmitMessage(new OBD2Message(0x7E3, 0, 0xB2, 0x06, ""), false);
      handler.clearTxBuffer();
      adapter.send("t7EB302F202");
      nextReply();
      handler.receive(300);
      assertNull(adapter.nextLineWithin(300), "the cleared request never goes out");
   }
}
