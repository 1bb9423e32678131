package scanner;

import java.util.EventObject;

/**
 * What a ScannerMode reports. The source is an Integer: 0 the mode finished successfully (the
 * return object is its result), 1 an update (the object handed to pulseUpdate), 2 and above the
 * mode finished without success, in that state.
 */
public class MyEvent extends EventObject
{
   private final Object returnObject;

   public MyEvent(Integer source, Object returnObject)
   {
      super(source);
      this.returnObject = returnObject;
   }

   public Object getReturnObject()
   {
      return returnObject;
   }
}
