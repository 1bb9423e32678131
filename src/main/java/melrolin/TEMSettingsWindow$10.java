package melrolin;

/**
 * Creates the window on the event dispatch thread, with the listener that ends the program when
 * it closes, and shows it.
 */
class TEMSettingsWindow$10 implements Runnable {
    @Override
    public void run() {
        final TEMSettingsWindow window = new TEMSettingsWindow();
        window.addWindowListener(new TEMSettingsWindow$10$1(this));
        window.setVisible(true);
    }
}
