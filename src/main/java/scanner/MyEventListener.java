/*
 * Receives each MyEvent a ScannerMode fires, on the thread that fires it.
 */
package scanner;

import java.util.EventListener;

public interface MyEventListener extends EventListener
{
   void myEventOccurred(MyEvent evt);
}
