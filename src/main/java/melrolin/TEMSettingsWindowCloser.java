/*
 * Ends the whole program with exit status zero when the user tries to close a window this adapter
 * listens to.
 */
package melrolin;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TEMSettingsWindowCloser extends WindowAdapter {
    final TEMSettingsWindowLauncher launcher;

    TEMSettingsWindowCloser(final TEMSettingsWindowLauncher launcher) {
        super();
        this.launcher = launcher;
    }

    @Override
    public void windowClosing(final WindowEvent e) {
        // This stops the JVM outright.
        System.exit(0);
    }
}
