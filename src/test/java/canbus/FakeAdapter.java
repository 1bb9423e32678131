package canbus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: the adapter's end of a TCP link on loopback. It records each command line it gets,
 * answers S4..S7, O, C and frames with a carriage return and anything else with a BEL, and sends
 * the lines a test gives it.
 */
public class FakeAdapter implements AutoCloseable
{
   private final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
   private final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<String>();
   private volatile OutputStream out;
   private final CountDownLatch connected = new CountDownLatch(1);

   public FakeAdapter() throws IOException
   {
      Thread thread = new Thread(this::serve);
      thread.setDaemon(true);
      thread.start();
   }

   public String portName()
   {
      return "TCP:127.0.0.1:" + server.getLocalPort();
   }

   private void serve()
   {
      try (Socket socket = server.accept())
      {
         InputStream in = socket.getInputStream();
         out = socket.getOutputStream();
         connected.countDown();
         StringBuilder line = new StringBuilder();
         for (int c; (c = in.read()) >= 0; )
         {
            if (c != '\r')
            {
               line.append((char) c);
               continue;
            }
            String command = line.toString();
            line.setLength(0);
            received.add(command);
            boolean ok = command.matches("S[4-7]|O|C|t.*");
            synchronized (this)
            {
               out.write(ok ? '\r' : 7);
               out.flush();
            }
         }
      }
      catch (IOException e)
      {
      }
   }

   /**
    * The next command line the adapter got, waiting up to two seconds; null when none came.
    */
   public String nextLine() throws InterruptedException
   {
      return nextLineWithin(2000);
   }

   public String nextLineWithin(long ms) throws InterruptedException
   {
      return received.poll(ms, TimeUnit.MILLISECONDS);
   }

   /**
    * Sends one line (a frame such as "t7EB30462F0") to the host.
    */
   public synchronized void send(String line) throws IOException, InterruptedException
   {
      // The host's connect returns before this side has accepted.
      connected.await(2, TimeUnit.SECONDS);
      out.write((line + "\r").getBytes(StandardCharsets.US_ASCII));
      out.flush();
   }

   @Override
   public void close() throws IOException
   {
      server.close();
   }
}
