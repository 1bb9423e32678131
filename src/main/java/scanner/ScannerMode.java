package scanner;

import canbus.CanbusMessage;

import java.util.concurrent.CopyOnWriteArrayList;

import obd2.OBD2Handler;
import obd2.OBD2Message;

/**
 * One job run on the ScannerHandler's thread: start() sends its first requests, update() runs every
 * update timer period, parseMessage() gets every reply. A mode ends once, with finish() (state 1),
 * finish(obj, state) or timeout() (state 2), and tells its listeners.
 */
public abstract class ScannerMode
{
   /**
    * Set by the ScannerHandler before start().
    */
   protected OBD2Handler obd2Handler;
   /**
    * 0 running (also a fresh mode), 1 finished successfully, 2 timed out, others as the mode sets.
    */
   protected volatile int modeState = 0;

   private Object returnValue = null;
   private int updateTimer = 1000;
   private final CopyOnWriteArrayList<MyEventListener> listeners = new CopyOnWriteArrayList<MyEventListener>();

   public abstract void start();

   public abstract void update();

   public abstract void parseMessage(OBD2Message obd2Message);

   public void parseCanbusMessage(CanbusMessage canbusMessage)
   {
   }

   /**
    * Called on the handler's thread once the mode has finished, before the next one starts.
    */
   public void finishedHandler()
   {
   }

   /**
    * Called when the mode finishes, before the listeners hear of it.
    */
   protected void done()
   {
   }

   public void finish()
   {
      finish(null, 1);
   }

   public void finish(Object obj)
   {
      finish(obj, 1);
   }

   public void finish(Object obj, int state)
   {
      synchronized (this)
      {
         if (modeState != 0)
            return;
         returnValue = obj;
         modeState = state;
      }
      done();
      fireEvent(state == 1 ? 0 : state, obj);
   }

   public void timeout()
   {
      finish(null, 2);
   }

   public void setUpdateTimer(int ms)
   {
      updateTimer = ms;
   }

   public int getUpdateTimer()
   {
      return updateTimer;
   }

   public boolean isFinished()
   {
      return modeState != 0;
   }

   public int getModeState()
   {
      return modeState;
   }

   public Object getReturnValue()
   {
      return returnValue;
   }

   public void addMyEventListener(MyEventListener listener)
   {
      listeners.add(listener);
   }

   public void pulseUpdate(Object obj)
   {
      fireEvent(1, obj);
   }

   private void fireEvent(int source, Object obj)
   {
      MyEvent event = new MyEvent(source, obj);
      for (MyEventListener listener : listeners)
         listener.myEventOccurred(event);
   }
}
