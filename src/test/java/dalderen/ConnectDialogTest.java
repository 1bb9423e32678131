/*
 * Tests ConnectDialog's connect flow, its adapter list refresh and SpinnerHexFormatter, with every
 * Swing call made on the event dispatch thread through invokeAndWait. The private connect helper
 * builds the dialog, fills the named TCP field and clicks the named apply button. The test thread
 * then polls until the connect was pressed and is no longer pending, and each test reads the
 * results from the dialog and disposes it on the event thread. The public static find method walks
 * a container tree by component name and is shared with other test classes.
 */
package dalderen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.net.ServerSocket;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.jupiter.api.Test;

import scanner.ScannerHandler;
import scanner.StandIn;

public class ConnectDialogTest
{
    /**
     * The component of that name inside the container (the forms name theirs).
     */
    public static Component find(Container container, String name)
    {
        // Depth-first search: each child's own name is checked before descending into it, so the
        // first match in component order wins, and null comes back when no component in the tree
        // has the name.
        for (Component child : container.getComponents())
        {
            // The name argument is the receiver of equals, so children without a name never match,
            // and a null argument throws NullPointerException.
            if (name.equals(child.getName()))
            {
                return child;
            }
            // A hit inside a nested container is searched once to test and once more to return it;
            // both searches find the same component.
            if (child instanceof Container && find((Container) child, name) != null)
            {
                return find((Container) child, name);
            }
        }
        return null;
    }

    /**
     * Connects through the dialog, as a user who types the stand-in's host:port, and waits for the end.
     */
    private static ConnectDialog connect(StandIn standIn) throws Exception
    {
        return connect(standIn.address, new ScannerHandler());
    }

    private static ConnectDialog connect(String address, ScannerHandler scannerHandler) throws Exception
    {
        // A one-element array lets the lambda hand the dialog out, since a lambda can only assign
        // into an effectively final holder.
        ConnectDialog[] dialog = new ConnectDialog[1];
        SwingUtilities.invokeAndWait(() ->
        {
            dialog[0] = new ConnectDialog(null, false, new BmsProfile(), scannerHandler);
            dialog[0].setScanner(scannerHandler);
            dialog[0].setEnableTCP(true);
            ((JTextField) find(dialog[0].getContentPane(), "tcpTextBox")).setText(address);
            dialog[0].updateCandapterList();
            dialog[0].setVisible(true);
            JButton connect = (JButton) find(dialog[0].getContentPane(), "applyButton");
            // The button must be enabled once TCP is on, an address is typed and the adapter list
            // was updated; otherwise doClick would do nothing.
            assertTrue(connect.isEnabled());
            connect.doClick();
        });
        // At most 300 waits of 50 ms, about 15 s. The dialog is returned even if the connect never
        // finishes, so the callers' assertions report the failure.
        for (int i = 0; i < 300 && !(dialog[0].getConnectPressed() && !dialog[0].getConnectionPending()); i++)
        {
            Thread.sleep(50);
        }
        return dialog[0];
    }

    @Test
    void connectsOverTcpAndReportsCodeChipsAndSerial() throws Exception
    {
        try (StandIn standIn = new StandIn("code=20702,chips=3,cells=30,serial=SN4711"))
        {
            ConnectDialog dialog = connect(standIn);
            // The expected values echo the configuration string given to StandIn: code, chip count
            // and serial, with 0 reported as the invalid product.
            assertTrue(dialog.getConnectionStatus());
            assertEquals("20702", dialog.getBmsCode());
            assertEquals(3, dialog.getBmsChips());
            assertEquals("SN4711", dialog.getBmsSerial());
            assertEquals(0, dialog.getInvalidProduct());
            SwingUtilities.invokeAndWait(dialog::dispose);
        }
    }

    @Test
    void anotherProductIsNotConnected() throws Exception
    {
        try (StandIn standIn = new StandIn("type=3"))
        {
            ConnectDialog dialog = connect(standIn);
            // With type=3 the dialog does not connect and reports that type through
            // getInvalidProduct.
            assertFalse(dialog.getConnectionStatus());
            assertEquals(3, dialog.getInvalidProduct());
            SwingUtilities.invokeAndWait(dialog::dispose);
        }
    }

    @Test
    void aPortThatDoesNotOpenEndsTheConnect() throws Exception
    {
        int port;
        // Port 0 makes the system choose a free port. Closing the socket before connecting leaves
        // nothing listening there.
        try (ServerSocket nothing = new ServerSocket(0))
        {
            port = nothing.getLocalPort();
        }
        ScannerHandler scannerHandler = new ScannerHandler();
        ConnectDialog dialog = connect("localhost:" + port, scannerHandler);
        // The extra half second lets any late start-up show before the asserts.
        Thread.sleep(500);
        assertFalse(dialog.getConnectionStatus());
        assertNull(scannerHandler.getObd2Handler(), "nothing is started on the port that did not open");
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    @Test
    void refreshRebuildsTheAdapterListOnTheEventThread() throws Exception
    {
        ConnectDialog[] dialog = new ConnectDialog[1];
        JComboBox[] adapters = new JComboBox[1];
        boolean[] offEventThread = new boolean[1];
        SwingUtilities.invokeAndWait(() ->
        {
            dialog[0] = new ConnectDialog(null, false, new BmsProfile(), new ScannerHandler());
            adapters[0] = (JComboBox) find(dialog[0].getContentPane(), "candapterComboBox");
            adapters[0].getModel().addListDataListener(new ListDataListener()
            {
                public void intervalAdded(ListDataEvent e)
                {
                    // The flag is combined with |=, so one event off the event thread stays
                    // recorded even if later events arrive on it.
                    offEventThread[0] |= !SwingUtilities.isEventDispatchThread();
                }

                public void intervalRemoved(ListDataEvent e)
                {
                    intervalAdded(e);
                }

                public void contentsChanged(ListDataEvent e)
                {
                    intervalAdded(e);
                }
            });
            // "Updating..." is appended as the last item; the wait below ends once pressUpdate has
            // rebuilt the list so that the marker is no longer last.
            adapters[0].addItem("Updating...");
            dialog[0].pressUpdate();
        });
        // Up to 100 waits of 50 ms, about 5 s.
        for (int i = 0; i < 100 && "Updating...".equals(adapters[0].getItemAt(adapters[0].getItemCount() - 1)); i++)
        {
            Thread.sleep(50);
        }
        // The extra wait lets further model events from the rebuild arrive before the thread flag
        // is checked.
        Thread.sleep(200);
        assertFalse("Updating...".equals(adapters[0].getItemAt(adapters[0].getItemCount() - 1)), "the list was rebuilt");
        assertFalse(offEventThread[0], "the combo box is changed on the event dispatch thread only");
        SwingUtilities.invokeAndWait(dialog[0]::dispose);
    }

    @Test
    void spinnerHexFormatter() throws Exception
    {
        // The formatter covers the range 0..0x3FFF. It prints values with an uppercase 0x prefix
        // and parses hex with or without that prefix, so "1F" gives 31. Values above 0x3FFF,
        // negatives and non-hex text throw ParseException.
        JFormattedTextField.AbstractFormatter formatter = new SpinnerHexFormatter(0, 0x3FFF).getDefaultFormatter();
        assertEquals("0xABC", formatter.valueToString(0xABC));
        assertEquals(31, formatter.stringToValue("1F"));
        assertEquals(0x3FFF, formatter.stringToValue("0x3FFF"));
        assertThrows(ParseException.class, () -> formatter.stringToValue("4000"));
        assertThrows(ParseException.class, () -> formatter.stringToValue("-1"));
        assertThrows(ParseException.class, () -> formatter.stringToValue("G1"));

        SwingUtilities.invokeAndWait(() ->
        {
            JSpinner spinner = new JSpinner(new SpinnerNumberModel(0, 0, 0x3FFF, 1));
            JFormattedTextField field = ((JSpinner.NumberEditor) spinner.getEditor()).getTextField();
            // Installed as the spinner field's formatter factory, it shows the model value 255 as
            // "0xFF" and marks text outside the range, such as 7FFF, as an invalid edit.
            field.setFormatterFactory(new SpinnerHexFormatter(0, 0x3FFF));
            spinner.setValue(255);
            assertEquals("0xFF", field.getText());
            field.setText("0x1A2");
            assertTrue(field.isEditValid());
            field.setText("7FFF");
            assertFalse(field.isEditValid(), "past the range");
        });
    }
}
