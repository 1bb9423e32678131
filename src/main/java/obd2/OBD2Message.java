package obd2;

/**
 * One OBD-II request or reply: mode, PID and data bytes. The PID is 2 bytes wide for modes
 * 0x22/0x62, 4 bytes for 0x3C/0x7C, and 1 byte for every other mode (for 0x7F it is the mode being
 * answered). In a request, length is the number of data bytes; in a received message, getLength()
 * is the payload as it came: mode byte, PID bytes and data bytes.
 */
public class OBD2Message
{
   private int ecuId;
   private int length;
   private int mode;
   private int pid;
   private int[] data;
   private int returnEcu = -1;
   private boolean matchPidResponse = false;

   /**
    * A request to ecuId (0 means the handler's default ECU ID); data is hex text, two characters a
    * byte.
    */
   public OBD2Message(int ecuId, int length, int mode, int pid, String data)
   {
      this.ecuId = ecuId;
      this.length = length;
      this.mode = mode;
      this.pid = pid;
      this.data = new int[data.length() / 2];
      for (int i = 0; i < this.data.length; i++)
         this.data[i] = Integer.parseInt(data.substring(i * 2, i * 2 + 2), 16);
   }

   /**
    * A message received from ecuId (its reply CAN ID less 8), read from its payload bytes.
    */
   public static OBD2Message fromPayload(int ecuId, int[] payload)
   {
      OBD2Message message = new OBD2Message(ecuId, payload.length, payload.length > 0 ? payload[0] : 0, 0, "");
      int width = Math.min(getPidWidth(message.mode), Math.max(payload.length - 1, 0));
      for (int i = 0; i < width; i++)
         message.pid = (message.pid << 8) | payload[1 + i];
      message.data = new int[Math.max(payload.length - 1 - width, 0)];
      System.arraycopy(payload, Math.min(1 + width, payload.length), message.data, 0, message.data.length);
      return message;
   }

   public static int getPidWidth(int mode)
   {
      if (mode == 0x22 || mode == 0x62)
         return 2;
      if (mode == 0x3C || mode == 0x7C)
         return 4;
      return 1;
   }

   /**
    * Mode, PID bytes and data bytes, as they go on the wire.
    */
   public int[] toPayload()
   {
      int width = getPidWidth(mode);
      int[] payload = new int[1 + width + data.length];
      payload[0] = mode & 0xFF;
      for (int i = 0; i < width; i++)
         payload[1 + i] = (pid >> (8 * (width - 1 - i))) & 0xFF;
      System.arraycopy(data, 0, payload, 1 + width, data.length);
      return payload;
   }

   /**
    * The ECU asked (0: the default one), or for a received message the ECU that sent it.
    */
   public int getEcuId()
   {
      return ecuId;
   }

   public int getLength()
   {
      return length;
   }

   public int getMode()
   {
      return mode;
   }

   public int getPid()
   {
      return pid;
   }

   /**
    * Data byte i after mode and PID, 0..255; 0 past the data.
    */
   public int getIntAt(int i)
   {
      return (i >= 0 && i < data.length) ? data[i] : 0;
   }

   /**
    * The data bytes as upper-case hex.
    */
   public String getStrBuffer()
   {
      StringBuilder hex = new StringBuilder();
      for (int b : data)
         hex.append(String.format("%02X", b));
      return hex.toString();
   }

   /**
    * The reply comes from this ECU (its ID + 8) instead of the one asked; -1 when not set.
    */
   public int getReturnEcu()
   {
      return returnEcu;
   }

   public void setReturnEcu(int returnEcu)
   {
      this.returnEcu = returnEcu;
   }

   public boolean getMatchPidResponse()
   {
      return matchPidResponse;
   }

   public void setMatchPidResponse(boolean matchPidResponse)
   {
      this.matchPidResponse = matchPidResponse;
   }

   @Override
   public String toString()
   {
      return String.format("ECU %03X MODE %02X PID %0" + (getPidWidth(mode) * 2) + "X LEN %d DATA %s",
            ecuId, mode, pid, length, getStrBuffer());
   }
}
