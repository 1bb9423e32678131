package canbus;

/**
 * One standard (11-bit) CAN frame with 0 to 8 data bytes, as the adapter sends and receives it in
 * the ASCII line "tIIILDD..": the ID as 3 hex digits, the length as 1 digit, 2 hex digits a byte.
 */
public class CanbusMessage
{
   private final int id;
   private final int[] data;

   public CanbusMessage(int id, int[] data)
   {
      this.id = id & 0x7FF;
      this.data = new int[Math.min(data.length, 8)];
      for (int i = 0; i < this.data.length; i++)
         this.data[i] = data[i] & 0xFF;
   }

   /**
    * Reads an adapter line such as "t7EB30462F0" (without its carriage return); null when the line
    * is not a well-formed standard frame.
    */
   public static CanbusMessage parse(String line)
   {
      try
      {
         if (line.length() < 5 || line.charAt(0) != 't')
            return null;
         int length = Character.digit(line.charAt(4), 10);
         if (length < 0 || length > 8 || line.length() < 5 + length * 2)
            return null;
         int[] bytes = new int[length];
         for (int i = 0; i < length; i++)
            bytes[i] = Integer.parseInt(line.substring(5 + i * 2, 7 + i * 2), 16);
         return new CanbusMessage(Integer.parseInt(line.substring(1, 4), 16), bytes);
      }
      catch (NumberFormatException e)
      {
         return null;
      }
   }

   public int getId()
   {
      return id;
   }

   public int getLength()
   {
      return data.length;
   }

   /**
    * Data byte i as 0..255; 0 past the end of the frame.
    */
   public int getIntAt(int i)
   {
      return (i >= 0 && i < data.length) ? data[i] : 0;
   }

   /**
    * The adapter line for this frame, without the carriage return.
    */
   @Override
   public String toString()
   {
      StringBuilder line = new StringBuilder(String.format("t%03X%d", id, data.length));
      for (int b : data)
         line.append(String.format("%02X", b));
      return line.toString();
   }
}
