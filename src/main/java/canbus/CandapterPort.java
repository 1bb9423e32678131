package canbus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.fazecast.jSerialComm.SerialPort;

/**
 * The link to the CAN adapter: a serial port (through jSerialComm) or, for a port name "TCP:host:port",
 * a socket. Both carry the adapter's ASCII protocol: commands end with a carriage return, the
 * adapter answers each with a carriage return (ok) or a BEL (error), and frames travel both ways as
 * "tIIILDD..". Received frames pass the acceptance filters set here before anyone sees them.
 */
public class CandapterPort
{
   private static final int ACK_TIMEOUT_MS = 1000;

   private Socket socket;
   private SerialPort serialPort;
   private InputStream in;
   private OutputStream out;
   private volatile boolean open = false;
   private volatile boolean closed = false;

   private final Object commandLock = new Object();
   private final LinkedBlockingQueue<Boolean> acks = new LinkedBlockingQueue<Boolean>();
   private final LinkedBlockingQueue<CanbusMessage> frames = new LinkedBlockingQueue<CanbusMessage>();

   // Acceptance filtering: a frame passes when, for some filter, its ID and the filter's ID agree
   // on the bits of that filter's mask. Everything starts at 0, so at first every frame passes.
   private final int[] masks = new int[2];
   private final int[] filterIds = new int[2];
   private final int[] filterMaskNums = new int[2];

   /**
    * The system paths of the serial ports that jSerialComm finds, e.g. /dev/ttyUSB0.
    */
   public static Vector<String> getPorts()
   {
      Vector<String> ports = new Vector<String>();
      for (SerialPort port : SerialPort.getCommPorts())
         ports.add(port.getSystemPortPath());
      return ports;
   }

   /**
    * Opens "TCP:host:port" as a socket and any other name as a serial port (115200 8N1). Returns
    * false when it cannot open.
    */
   public boolean openCanbus(String portName)
   {
      if (portName == null)
         return false;
      try
      {
         if (portName.startsWith("TCP:"))
         {
            String address = portName.substring(4);
            int colon = address.lastIndexOf(':');
            socket = new Socket();
            socket.connect(new InetSocketAddress(address.substring(0, colon),
                  Integer.parseInt(address.substring(colon + 1).trim())), 3000);
            socket.setTcpNoDelay(true);
            in = socket.getInputStream();
            out = socket.getOutputStream();
         }
         else
         {
            serialPort = SerialPort.getCommPort(portName);
            serialPort.setComPortParameters(115200, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
            serialPort.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 100, 0);
            if (!serialPort.openPort())
               throw new IOException("the serial port does not open");
            in = serialPort.getInputStreamWithSuppressedTimeoutExceptions();
            out = serialPort.getOutputStream();
         }
      }
      catch (IOException | RuntimeException e)
      {
         System.out.println("CANNOT OPEN " + portName + ": " + e);
         release();
         return false;
      }
      open = true;
      Thread reader = new Thread(this::readLoop, "candapter-reader");
      reader.setDaemon(true);
      reader.start();
      return true;
   }

   /**
    * Closes the channel and the link. Safe to call more than once.
    */
   public void closeCanbus()
   {
      closed = true;
      open = false;
      try
      {
         if (out != null)
         {
            out.write("C\r".getBytes(StandardCharsets.US_ASCII));
            out.flush();
         }
      }
      catch (IOException e)
      {
      }
      release();
   }

   private void release()
   {
      try
      {
         if (socket != null)
            socket.close();
         if (serialPort != null)
            serialPort.closePort();
      }
      catch (IOException e)
      {
      }
   }

   /**
    * True once closeCanbus() has been called.
    */
   public boolean isClosed()
   {
      return closed;
   }

   /**
    * Sets the bit rate: codes 4 to 7 are 125k, 250k, 500k and 1M.
    */
   public boolean setBaudRate(int code)
   {
      return command("S" + code);
   }

   /**
    * Opens the CAN channel, after which frames flow.
    */
   public boolean openChannel()
   {
      return command("O");
   }

   /**
    * Transmits one frame; false when the adapter refuses it or the link is down.
    */
   public boolean sendMessage(CanbusMessage message)
   {
      return command(message.toString());
   }

   /**
    * The next received frame that passed the filters, waiting up to timeoutMs; null when none came.
    */
   public CanbusMessage receiveMessage(long timeoutMs)
   {
      try
      {
         return frames.poll(timeoutMs, TimeUnit.MILLISECONDS);
      }
      catch (InterruptedException e)
      {
         Thread.currentThread().interrupt();
         return null;
      }
   }

   /**
    * Only standard IDs are used, so extended is not looked at.
    */
   public void setMask(int maskNum, int mask, boolean extended)
   {
      synchronized (masks)
      {
         masks[maskNum] = mask & 0x7FF;
      }
   }

   public void setFilter(int filterNum, int maskNum, int id, boolean extended)
   {
      synchronized (masks)
      {
         filterIds[filterNum] = id & 0x7FF;
         filterMaskNums[filterNum] = maskNum;
      }
   }

   boolean accepts(int id)
   {
      synchronized (masks)
      {
         for (int i = 0; i < filterIds.length; i++)
         {
            int mask = masks[filterMaskNums[i]];
            if ((id & mask) == (filterIds[i] & mask))
               return true;
         }
         return false;
      }
   }

   private boolean command(String command)
   {
      synchronized (commandLock)
      {
         if (!open)
            return false;
         acks.clear();
         try
         {
            out.write((command + "\r").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            Boolean ok = acks.poll(ACK_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            return ok != null && ok;
         }
         catch (IOException e)
         {
            return false;
         }
         catch (InterruptedException e)
         {
            Thread.currentThread().interrupt();
            return false;
         }
      }
   }

   private void readLoop()
   {
      StringBuilder line = new StringBuilder();
      try
      {
         while (open)
         {
            int c = in.read();
            if (c < 0)
            {
               // A serial read returns -1 when its receive timeout passes; a socket only at its end.
               if (serialPort != null)
                  continue;
               break;
            }
            if (c == 7)
            {
               acks.offer(false);
               line.setLength(0);
            }
            else if (c == '\r')
            {
               if (line.length() == 0)
                  acks.offer(true);
               else
               {
                  CanbusMessage frame = CanbusMessage.parse(line.toString());
                  if (frame != null && accepts(frame.getId()))
                     frames.offer(frame);
                  line.setLength(0);
               }
            }
            else if (c != '\n')
               line.append((char) c);
         }
      }
      catch (IOException e)
      {
      }
      open = false;
   }
}
