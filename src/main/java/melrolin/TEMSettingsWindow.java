package melrolin;

import javax.swing.JFrame;

/**
 * The TEM settings window. It holds nothing beyond its title; closing it ends the program.
 */
public class TEMSettingsWindow extends JFrame
{
    public TEMSettingsWindow()
    {
        super("TEM Settings");
        setSize(400, 300);
        setLocationRelativeTo(null);
    }

    public static void main(final String[] args)
    {
        java.awt.EventQueue.invokeLater(new TEMSettingsWindowLauncher());
    }
}
