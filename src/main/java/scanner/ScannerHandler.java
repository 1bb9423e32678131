package scanner;

import canbus.CanbusMessage;
import canbus.CandapterPort;

import java.util.concurrent.ConcurrentLinkedQueue;

import obd2.OBD2Handler;
import obd2.OBD2Message;

/**
 * Runs the queued ScannerModes one after another on its own thread, over the OBD2Handler of the
 * port given to openCanbus. Each connect opens a new port and starts a new thread; run() ends when
 * its port is closed or replaced.
 */
public class ScannerHandler implements Runnable
{
   private final ConcurrentLinkedQueue<ScannerMode> modes = new ConcurrentLinkedQueue<ScannerMode>();
   private volatile CandapterPort candapterPort = null;
   private OBD2Handler obd2Handler = null;

   /**
    * Closes the port held before, makes the OBD2Handler on the new one, sets the bit rate (codes 4
    * to 7) and opens the channel.
    */
   public synchronized void openCanbus(CandapterPort newPort, int baudCode)
   {
      if (candapterPort != null && candapterPort != newPort)
         candapterPort.closeCanbus();
      candapterPort = newPort;
      obd2Handler = new OBD2Handler(newPort);
      newPort.setBaudRate(baudCode);
      newPort.openChannel();
   }

   public void enqueueMode(ScannerMode mode)
   {
      modes.add(mode);
   }

   public synchronized OBD2Handler getObd2Handler()
   {
      return obd2Handler;
   }

   public void run()
   {
      CandapterPort port;
      OBD2Handler handler;
      synchronized (this)
      {
         port = candapterPort;
         handler = obd2Handler;
      }
      if (port == null)
         return;

      ScannerMode mode = null;
      long nextUpdate = 0;
      while (true)
      {
         synchronized (this)
         {
            if (port != candapterPort || port.isClosed())
               break;
            if (mode == null && (mode = modes.poll()) != null)
            {
               mode.obd2Handler = handler;
               mode.start();
               nextUpdate = System.currentTimeMillis() + mode.getUpdateTimer();
            }
         }

         CanbusMessage frame = handler.receive(5);
         if (mode != null && !mode.isFinished() && frame != null)
            mode.parseCanbusMessage(frame);
         OBD2Message reply;
         while ((reply = handler.takeReply()) != null)
         {
            if (mode != null && !mode.isFinished())
               mode.parseMessage(reply);
         }
         if (mode != null && !mode.isFinished() && System.currentTimeMillis() >= nextUpdate)
         {
            mode.update();
            nextUpdate = System.currentTimeMillis() + mode.getUpdateTimer();
         }
         if (mode != null && mode.isFinished())
         {
            mode.finishedHandler();
            handler.clearTxBuffer();
            handler.abortTx();
            mode = null;
         }
      }

      // Nothing runs the modes of a closed port any more: they end as timed out, so no caller
      // waits on them for ever.
      if (mode != null)
         mode.timeout();
      synchronized (this)
      {
         if (port == candapterPort)
         {
            ScannerMode queued;
            while ((queued = modes.poll()) != null)
               queued.timeout();
         }
      }
   }
}
