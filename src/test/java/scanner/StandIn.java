package scanner;

import canbus.CandapterPort;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: starts the stand-in of stubs/ on a free loopback port; connect() opens a
 * CandapterPort to it and runs a ScannerHandler on it, as the connect dialog does; runs modes to
 * their end.
 */
public class StandIn implements AutoCloseable
{
   private final Process process;
   /**
    * host:port, as typed in the connect dialog's TCP field.
    */
   public final String address;
   public final CandapterPort port = new CandapterPort();
   public final ScannerHandler handler = new ScannerHandler();

   /**
    * Each argument is one --bms unit spec, e.g. "id=7E4,type=2"; none gives one default unit.
    */
   public StandIn(String... units) throws IOException
   {
      List<String> command = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java",
            "stubs/CanBmsStandIn.java", "--port", "0"));
      for (String unit : units)
         command.addAll(List.of("--bms", unit));
      process = new ProcessBuilder(command).redirectErrorStream(true).start();
      BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
      String line;
      while ((line = out.readLine()) != null && !line.startsWith("listening on port "))
         System.out.println("STAND-IN: " + line);
      if (line == null)
         throw new IOException("the stand-in did not start");
      Thread drain = new Thread(() -> out.lines().forEach(l -> System.out.println("STAND-IN: " + l)));
      drain.setDaemon(true);
      drain.start();
      address = "localhost:" + line.substring(18).trim();
   }

   /**
    * Opens the port to the stand-in and starts the handler on it.
    */
   public StandIn connect() throws IOException
   {
      return connect("TCP:" + address);
   }

   /**
    * The same through the named port, e.g. a serial port in front of the stand-in.
    */
   public StandIn connect(String portName) throws IOException
   {
      if (!port.openCanbus(portName))
         throw new IOException("cannot reach the stand-in");
      handler.openCanbus(port, 0x06);
      new Thread(handler).start();
      return this;
   }

   /**
    * Queues the mode and waits up to ten seconds for its end.
    */
   public <M extends ScannerMode> M run(M mode) throws InterruptedException
   {
      handler.enqueueMode(mode);
      for (int i = 0; i < 200 && !mode.isFinished(); i++)
         Thread.sleep(50);
      return mode;
   }

   @Override
   public void close()
   {
      port.closeCanbus();
      process.destroy();
   }
}
