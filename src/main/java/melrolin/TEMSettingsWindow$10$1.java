package melrolin;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TEMSettingsWindow$10$1 extends WindowAdapter {
    final TEMSettingsWindow$10 this$0;

    TEMSettingsWindow$10$1(final TEMSettingsWindow$10 outer) {
        super();
        this.this$0 = outer;
    }

    @Override
    public void windowClosing(final WindowEvent e) {
        // Closing this window ends the whole JVM with status 0.
        System.exit(0);
    }
}
