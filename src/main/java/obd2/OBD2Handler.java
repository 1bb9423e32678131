package obd2;

import canbus.CanbusMessage;
import canbus.CandapterPort;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * OBD-II over ISO 15765-2 on a CandapterPort. A request to ECU id goes out on CAN ID id and its
 * reply comes back on id + 8; a request to the broadcast ID 0x7DF is answered from 0x7E8..0x7EF.
 * Requests wait in a queue and one is outstanding at a time: the next goes out when the reply to the
 * current one has come, or after REPLY_TIMEOUT_MS. The caller drives the handler with receive().
 */
public class OBD2Handler
{
   public static final int BROADCAST_ID = 0x7DF;
   public static final int REPLY_TIMEOUT_MS = 200;

   private final CandapterPort candapterPort;
   private int defaultEcuId = 0x7E3;

   private final LinkedList<OBD2Message> txQueue = new LinkedList<OBD2Message>();
   private int priorityCount = 0;
   private OBD2Message outstanding = null;
   private long outstandingSince = 0;
   private int lastTarget = -1;
   private int lastReturnId = -1;

   // A request longer than one frame (to lastTarget), waiting for the receiver's flow control.
   private int[] txPayload = null;
   private int txOffset = 0;
   private int txSequence = 0;

   // Replies longer than one frame, being put together, by the CAN ID they come from.
   private final Map<Integer, Reassembly> rxReplies = new HashMap<Integer, Reassembly>();
   private final LinkedList<OBD2Message> replies = new LinkedList<OBD2Message>();

   public OBD2Handler(CandapterPort candapterPort)
   {
      this.candapterPort = candapterPort;
   }

   public CandapterPort getCandapterPort()
   {
      return candapterPort;
   }

   public synchronized int getDefaultEcuID()
   {
      return defaultEcuId;
   }

   public synchronized void setDefaultEcuID(int ecuId)
   {
      defaultEcuId = ecuId;
   }

   /**
    * Queues a request. A priority request goes ahead of the queued ordinary ones, after earlier
    * priority ones.
    */
   public synchronized void transmitMessage(OBD2Message message, boolean priority)
   {
      if (priority)
         txQueue.add(priorityCount++, message);
      else
         txQueue.addLast(message);
      pump();
   }

   /**
    * Sends at once, outside the queue, and makes the message the outstanding request.
    */
   public synchronized void sendMessage(OBD2Message message)
   {
      send(message);
   }

   public synchronized void clearTxBuffer()
   {
      txQueue.clear();
      priorityCount = 0;
   }

   /**
    * Stops waiting on the outstanding request, and on the rest of a long one.
    */
   public synchronized void abortTx()
   {
      outstanding = null;
      txPayload = null;
   }

   /**
    * Waits up to timeoutMs for a frame and returns it (null when none came), after reading it as
    * part of a reply where it is one. Also sends the next queued request when it is due.
    */
   public CanbusMessage receive(long timeoutMs)
   {
      CanbusMessage frame = candapterPort.receiveMessage(timeoutMs);
      synchronized (this)
      {
         if (frame != null)
            readFrame(frame);
         if (outstanding != null && System.currentTimeMillis() - outstandingSince > REPLY_TIMEOUT_MS)
            abortTx();
         pump();
      }
      return frame;
   }

   /**
    * The next complete reply received, or null.
    */
   public synchronized OBD2Message takeReply()
   {
      return replies.poll();
   }

   private void pump()
   {
      if (outstanding == null && txPayload == null && !txQueue.isEmpty())
      {
         if (priorityCount > 0)
            priorityCount--;
         send(txQueue.removeFirst());
      }
   }

   private void send(OBD2Message message)
   {
      int target = message.getEcuId() == 0 ? defaultEcuId : message.getEcuId();
      int[] payload = message.toPayload();
      outstanding = message;
      outstandingSince = System.currentTimeMillis();
      lastTarget = target;
      lastReturnId = message.getReturnEcu() >= 0 ? message.getReturnEcu() + 8 : -1;
      txPayload = null;
      if (payload.length <= 7)
      {
         int[] frame = new int[payload.length + 1];
         frame[0] = payload.length;
         System.arraycopy(payload, 0, frame, 1, payload.length);
         candapterPort.sendMessage(new CanbusMessage(target, frame));
         return;
      }
      int[] first = new int[8];
      first[0] = 0x10 | ((payload.length >> 8) & 0x0F);
      first[1] = payload.length & 0xFF;
      System.arraycopy(payload, 0, first, 2, 6);
      txPayload = payload;
      txOffset = 6;
      txSequence = 1;
      candapterPort.sendMessage(new CanbusMessage(target, first));
   }

   private void readFrame(CanbusMessage frame)
   {
      int id = frame.getId();
      int type = frame.getIntAt(0) >> 4;
      if (type == 3 && txPayload != null && id == lastTarget + 8)
      {
         readFlowControl(frame);
         return;
      }
      // A request with a return ECU is answered from there, or still from the ECU asked when
      // that one refuses it.
      boolean replyId = rxReplies.containsKey(id) || id == lastTarget + 8 || id == lastReturnId
            || (lastTarget == BROADCAST_ID && id >= 0x7E8 && id <= 0x7EF);
      if (!replyId)
         return;
      if (type == 0)
      {
         int length = Math.min(frame.getIntAt(0) & 0x0F, frame.getLength() - 1);
         int[] payload = new int[Math.max(length, 0)];
         for (int i = 0; i < payload.length; i++)
            payload[i] = frame.getIntAt(1 + i);
         deliver(id, payload);
      }
      else if (type == 1)
      {
         Reassembly reply = new Reassembly(((frame.getIntAt(0) & 0x0F) << 8) | frame.getIntAt(1));
         int count = Math.min(6, Math.min(reply.payload.length, frame.getLength() - 2));
         for (int i = 0; i < count; i++)
            reply.payload[reply.offset++] = frame.getIntAt(2 + i);
         rxReplies.put(id, reply);
         candapterPort.sendMessage(new CanbusMessage(id - 8, new int[] {0x30, 0x00, 0x00}));
      }
      else if (type == 2 && rxReplies.containsKey(id))
      {
         Reassembly reply = rxReplies.get(id);
         if ((frame.getIntAt(0) & 0x0F) != (reply.sequence++ & 0x0F))
         {
            rxReplies.remove(id);
            return;
         }
         for (int i = 1; i < frame.getLength() && reply.offset < reply.payload.length; i++)
            reply.payload[reply.offset++] = frame.getIntAt(i);
         if (reply.offset >= reply.payload.length)
         {
            rxReplies.remove(id);
            deliver(id, reply.payload);
         }
      }
   }

   private void readFlowControl(CanbusMessage frame)
   {
      int status = frame.getIntAt(0) & 0x0F;
      if (status == 2)
      {
         txPayload = null;
         return;
      }
      if (status != 0)
         return;
      int blockSize = frame.getIntAt(1);
      int separation = frame.getIntAt(2) <= 127 ? frame.getIntAt(2) : 1;
      for (int sent = 0; txOffset < txPayload.length && (blockSize == 0 || sent < blockSize); sent++)
      {
         int count = Math.min(7, txPayload.length - txOffset);
         int[] consecutive = new int[count + 1];
         consecutive[0] = 0x20 | (txSequence++ & 0x0F);
         System.arraycopy(txPayload, txOffset, consecutive, 1, count);
         txOffset += count;
         candapterPort.sendMessage(new CanbusMessage(lastTarget, consecutive));
         if (separation > 0)
         {
            try
            {
               Thread.sleep(separation);
            }
            catch (InterruptedException e)
            {
               Thread.currentThread().interrupt();
            }
         }
      }
      if (txOffset >= txPayload.length)
         txPayload = null;
   }

   private void deliver(int canId, int[] payload)
   {
      OBD2Message reply = OBD2Message.fromPayload(canId - 8, payload);
      replies.add(reply);
      if (outstanding != null && answers(outstanding, reply))
         abortTx();
   }

   private static boolean answers(OBD2Message request, OBD2Message reply)
   {
      boolean sameMode = reply.getMode() == request.getMode() + 0x40
            || (reply.getMode() == 0x7F && reply.getPid() == request.getMode());
      return sameMode && (!request.getMatchPidResponse() || reply.getPid() == request.getPid());
   }

   /**
    * A reply longer than one frame, being put together.
    */
   private static class Reassembly
   {
      final int[] payload;
      int offset = 0;
      int sequence = 1;

      Reassembly(int length)
      {
         payload = new int[length];
      }
   }
}
