package melrolin;

/**
 * Creates the window on the event dispatch thread, with the listener that ends the program when
 * it closes, and shows it.
 */
class TEMSettingsWindowLauncher implements Runnable {
    @Override
    public void run() {
        final TEMSettingsWindow window = new TEMSettingsWindow();
        window.addWindowListener(new TEMSettingsWindowCloser(this));
        window.setVisible(true);
    }
}
