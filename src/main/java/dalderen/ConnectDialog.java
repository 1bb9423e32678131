/*
 * Lets the user pick a CAN adapter port or a TCP address and a bit rate, then connects to a BMS
 * through a ScannerHandler and collects its ECU model type, code, chip count and serial number.
 * The port list is rebuilt on the event dispatch thread by a 30-second Swing timer, which
 * setProfile starts, and by the Refresh action; a connect attempt stops that timer first. Connect
 * returns an ApplyPressedTask whose worker thread opens the port and starts the handler thread. It
 * then runs discovery, connect, code, chip-count and serial modes one after another, polling each
 * until it finishes. Outside code learns the outcome by polling the volatile pending, status and
 * cancel flags, then reading the getters once pending turns false.
 */
package dalderen;

import canbus.CandapterPort;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

import org.jdesktop.application.Action;
import org.jdesktop.application.Task;

import scanner.MyEvent;
import scanner.MyEventListener;
import scanner.ScannerHandler;
import scanner.ScannerModes.ScannerChipNumMode;
import scanner.ScannerModes.ScannerCodeMode;
import scanner.ScannerModes.ScannerConnectMode;
import scanner.ScannerModes.ScannerSerialMode;

/**
 * Window object for connecting to a Candapter device and with the given
 * profile communicate with a BMS device.
 *
 */
public class ConnectDialog extends javax.swing.JDialog

{
    private BmsProfile bmsProfile;
    /**
     * Set through setScanner; ApplyPressedTask calls openCanbus and enqueueMode on it, so it must
     * be set before Connect is pressed.
     */
    private ScannerHandler scannerHandler;
    /**
     * A new thread around scannerHandler is created and started on every attempt that opens the
     * port.
     */
    private Thread scannerHandlerThread;
    
    /**
     * Reset to an empty string at the start of each attempt and filled by the code-read listener,
     * so it stays empty when that read does not run or reports nothing.
     */
    private String bmsCode = "";
    /**
     * ECU type that discovery pairs with the chosen ECU ID, or -1 when the chooser's answer
     * matched no option.
     */
    private int bmsModelType = 0;
    /**
     * Filled by the serial-read listener when it receives an event whose source is 0.
     */
    private String bmsSerial = "";
    /**
     * Reset to 0 at each attempt and filled by the chip-count listener.
     */
    private int bmsChips = 0;
    /**
     * Written by the worker and event threads and read by polling callers, so it is volatile to
     * make each write visible across threads; it is true only when the connect step ended in state
     * 1.
     */
    private volatile boolean connectionStatus = false;    
    /**
     * True from the start of doInBackground until the attempt ends on any path; callers wait for
     * it to drop before reading results.
     */
    private volatile boolean connectionPending = false;   
    /**
     * Set true when the connect task starts; outside code lowers it through setConnectPressed.
     */
    private volatile boolean connectPressed = false;
    /**
     * Raised by Cancel, by closing the window and by dismissing the ECU chooser; only
     * setCancelPressed lowers it.
     */
    private volatile boolean cancelPressed = false;
    /**
     * Index into the bit-rate combo box, where 2 is the 500 kBit/sec entry; initComponents applies
     * it.
     */
    private int defaultBaudrate = 2;
    private int bmsUtilityType = 0;
    /**
     * 0 when the chosen model type is 1; types 2 to 4 are copied in as nonzero codes that stop the
     * attempt before connecting.
     */
    private int invalidProduct = 0; 

    /**
     * Repeating 30-second port-list refresh, started only by setProfile and stopped by a connect
     * attempt, by Cancel or by closing the window.
     */
    private Timer candapterTimer; 

    /**
     * Create connect window for a BMS Device.
     *
     * @param parent
     * @param modal
     * @param bmsProfile
     * @param scannerHandler
     */
    public ConnectDialog(java.awt.Frame parent, boolean modal, BmsProfile bmsProfile, ScannerHandler scannerHandler)
    {

        super(parent, modal);
        initComponents();
        connectPressed = false;

        candapterTimer = new Timer(30000,
                new ActionListener()
                {

                    public void actionPerformed(ActionEvent e)
                    {
                        // Stopping before the refresh and starting after it restarts the 30-second
                        // delay, so the next tick comes 30 seconds after this refresh ends rather
                        // than after the previous tick.
                        candapterTimer.stop();
                        System.out.println("UPDATE CANDAPTERS");
                        updateCandapterList();
                        candapterTimer.start();
                    }
                });

        // Runs once the dialog is disposed, which the close box does under DISPOSE_ON_CLOSE; it
        // releases the port and raises cancelPressed so a caller polling the flags treats closing
        // like Cancel.
        addWindowListener(new WindowAdapter()
        {

            @Override
            public void windowClosed(WindowEvent e)
            {
                candapterTimer.stop();
                if (candapterPort != null)
                {
                    candapterPort.closeCanbus();
                }
                connectionPending = false;
                cancelPressed = true;
            }
        });

        // The scannerHandler argument is not stored here; the connect task uses the handler
        // supplied by setScanner.
        this.bmsProfile = bmsProfile;
    }

    /**
     * Shows or hides the TCP label and text box together. The box's text, when not empty, is used
     * by the connect task instead of the selected port whether or not the box is visible.
     */
    public void setEnableTCP(boolean enableTCP)
    {
        if (enableTCP == true)
        {
            jLabel5.setVisible(true);
            tcpTextBox.setVisible(true);
        }
        else
        {
            jLabel5.setVisible(false);
            tcpTextBox.setVisible(false);
        }
    }

    /**
     * The dialog sets no action on this button, so callers attach their own listener through this
     * getter.
     */
    public JButton getConnectHelpButton()
    {
        return connectHelpButton;
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents()
    {
        java.awt.GridBagConstraints gridBagConstraints;

        jPanel1 = new javax.swing.JPanel();
        applyButton = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        canBaudRateCombo = new javax.swing.JComboBox<>();
        jLabel4 = new javax.swing.JLabel();
        candapterComboBox = new javax.swing.JComboBox<>();
        refreshButton = new javax.swing.JButton();
        jLabel5 = new javax.swing.JLabel();
        tcpTextBox = new javax.swing.JTextField();
        connectHelpButton = new javax.swing.JButton();

        // With DISPOSE_ON_CLOSE the close box disposes the dialog, which fires the windowClosed
        // handler set in the constructor.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(dalderen.DaldeRen.class).getContext().getResourceMap(ConnectDialog.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setAlwaysOnTop(true);
        setMinimumSize(new java.awt.Dimension(370, 122));
        setName("Form"); // NOI18N

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanel1.border.title"))); // NOI18N
        jPanel1.setMaximumSize(new java.awt.Dimension(349, 125));
        jPanel1.setMinimumSize(new java.awt.Dimension(349, 125));
        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setPreferredSize(new java.awt.Dimension(349, 125));
        jPanel1.setLayout(new java.awt.GridBagLayout());

        // Buttons are bound by name to the @Action methods applyPressed, cancelPressed and
        // refreshPressed; renaming any of those methods breaks its button's binding.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(dalderen.DaldeRen.class).getContext().getActionMap(ConnectDialog.class, this);
        applyButton.setAction(actionMap.get("applyPressed")); // NOI18N
        applyButton.setText(resourceMap.getString("applyButton.text")); // NOI18N
        applyButton.setName("applyButton"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(7, 3, 0, 3);
        jPanel1.add(applyButton, gridBagConstraints);
        // Connect stays disabled until updateCandapterList finds a port or a usable TCP entry.
        applyButton.setEnabled(false);

        jButton2.setAction(actionMap.get("cancelPressed")); // NOI18N
        jButton2.setText(resourceMap.getString("jButton2.text")); // NOI18N
        jButton2.setName("jButton2"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.ipadx = 46;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(7, 3, 0, 3);
        jPanel1.add(jButton2, gridBagConstraints);

        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jLabel3.setName("jLabel3"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 3, 0, 3);
        jPanel1.add(jLabel3, gridBagConstraints);

        canBaudRateCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]
                {
                    "125 kBit/sec", "250 kBit/sec", "500 kBit/sec", "1 MBit/sec"
                }));
        canBaudRateCombo.setSelectedIndex(2);
        canBaudRateCombo.setName("canBaudRateCombo"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipady = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 0, 4);
        jPanel1.add(canBaudRateCombo, gridBagConstraints);
        // defaultBaudrate already holds 2 here because field initializers run before the
        // constructor body calls initComponents, so the combo box starts on 500 kBit/sec.
        canBaudRateCombo.setSelectedIndex(defaultBaudrate);

        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        jLabel4.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jLabel4.setName("jLabel4"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 3);
        jPanel1.add(jLabel4, gridBagConstraints);

        // Placeholder until the first refresh, which replaces the whole list.
        candapterComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]
                {
                    "None Found"
                }));
        candapterComboBox.setName("candapterComboBox"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipady = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 4);
        jPanel1.add(candapterComboBox, gridBagConstraints);
        canBaudRateCombo.setSelectedIndex(defaultBaudrate);

        refreshButton.setAction(actionMap.get("refreshPressed")); // NOI18N
        refreshButton.setText(resourceMap.getString("refreshButton.text")); // NOI18N
        refreshButton.setName("refreshButton"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 3);
        jPanel1.add(refreshButton, gridBagConstraints);

        jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        jLabel5.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jLabel5.setName("jLabel5"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 3);
        jPanel1.add(jLabel5, gridBagConstraints);

        tcpTextBox.setText(resourceMap.getString("tcpTextBox.text")); // NOI18N
        tcpTextBox.setName("tcpTextBox"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 4);
        jPanel1.add(tcpTextBox, gridBagConstraints);
        // The text box starts hidden; setEnableTCP toggles it together with its label.
        tcpTextBox.setVisible(false);

        connectHelpButton.setText(resourceMap.getString("connectHelpButton.text")); // NOI18N
        connectHelpButton.setName("connectHelpButton"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(7, 0, 0, 0);
        jPanel1.add(connectHelpButton, gridBagConstraints);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jPanel1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 385, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE)
        );

        pack();
    }

    /**
     * Takes a combo-box index from 0 to 3, for 125 kBit/sec up to 1 MBit/sec, not a bit rate;
     * JComboBox throws IllegalArgumentException for an index outside the list.
     */
    public void setDefaultBaudrate(int baudrate)
    {
        canBaudRateCombo.setSelectedIndex(baudrate);
    }

    /**
     * Also starts the periodic port refresh, so the timer runs only once a profile has been set.
     */
    public void setProfile(BmsProfile bmsProfile)
    {
        this.bmsProfile = bmsProfile;
        candapterTimer.start();
    }

    public void setScanner(ScannerHandler scannerHandler)
    {
        this.scannerHandler = scannerHandler;
    }

    /**
     * Clicking Refresh runs the refreshPressed action, whose task refreshes the list on the event
     * dispatch thread.
     */
    public void pressUpdate()
    {
        refreshButton.doClick();
    }

    /**
     * Rebuilds the port list from CandapterPort.getPorts and reselects the old entry when a port
     * of the same name is still listed; otherwise the combo box selects the first port added.
     * Connect and Refresh are disabled while the list is rebuilt. The timer and RefreshPressedTask
     * both call it on the event dispatch thread.
     */
    public void updateCandapterList()
    {
        // Remember the current selection so it can be restored after the refresh.
        String previousSelected = "";
        if (candapterComboBox.getSelectedItem() != null)
        {
            previousSelected = candapterComboBox.getSelectedItem().toString();
        }
        else
        {
            previousSelected = null;
        }

        candapterComboBox.removeAllItems();
        candapterComboBox.addItem("Updating..."); // Put something here to make the UI cleaner.
        applyButton.setEnabled(false);
        refreshButton.setEnabled(false);
        // This call runs on the calling thread, so the dialog waits for it to return before the
        // list is filled.
        Vector<String> candapterPorts = canbus.CandapterPort.getPorts();

        int totalCount = 0;
        candapterComboBox.removeAllItems();
        Iterator<String> itr = candapterPorts.iterator();
        while (itr.hasNext())
        {
            String name = itr.next();
            candapterComboBox.addItem(name);
            // Matching is by exact name, so a previously selected port is selected again only if
            // getPorts returns the identical string.
            if (previousSelected != null && previousSelected.equals(name))
            {
                candapterComboBox.setSelectedItem(name);
            }
            totalCount++;
        }

        // With no ports the placeholder is shown, and Connect is enabled only when the TCP box
        // holds more than five characters: a six-character entry enables it, a five-character one
        // does not.
        if (totalCount == 0)
        {
            candapterComboBox.addItem("None Found");

            if (tcpTextBox.getText() != null && tcpTextBox.getText().length() > 5)
            {
                applyButton.setEnabled(true);
            }
        }
        else
        {
            applyButton.setEnabled(true);
        }

        refreshButton.setEnabled(true);

    }

    /**
     * Replaces the spinner's number model with the given limits and installs a hex formatter. The
     * argument order puts max before min. The current value is cast to Integer, so the spinner
     * must already hold one.
     */
    void configureSpinner(JSpinner spinner, int max, int min, int init, int increment, int digits)
    {
        if ((Integer) spinner.getValue() > max)
        {
            spinner.setValue(max);
        }
        // init is lowered to max but not raised to min, and an init below min reaches the
        // SpinnerNumberModel constructor, which rejects it with IllegalArgumentException.
        if (init > max)
        {
            init = max;
        }

        spinner.setModel(new SpinnerNumberModel(init, min, max, increment));
        ((JSpinner.NumberEditor) spinner.getEditor()).getTextField().setFormatterFactory(new MyFormatterFactory());

        // Stepping one increment away and back changes the value twice, which makes the editor
        // redisplay it through the new hex formatter; for example, init 5 with increment 1 and max
        // 10 goes 5, 6, 5. At max there is no next value, so it steps down and back up, and when
        // min equals max neither branch runs.
        if (spinner.getModel().getNextValue() != null)
        {
            spinner.setValue(spinner.getModel().getNextValue());
            spinner.setValue(spinner.getModel().getPreviousValue());
        }
        else if (spinner.getModel().getPreviousValue() != null)
        {
            spinner.setValue(spinner.getModel().getPreviousValue());
            spinner.setValue(spinner.getModel().getNextValue());
        }
    }
    /**
     *
     * @param args the command line arguments
     */
    public static void main(String args[])
    {
        // Opens the dialog alone with no profile or scanner handler; closing its window exits the
        // JVM.
        java.awt.EventQueue.invokeLater(new Runnable()
        {

            public void run()
            {
                ConnectDialog dialog = new ConnectDialog(new javax.swing.JFrame(), true, null, null);
                dialog.addWindowListener(new java.awt.event.WindowAdapter()
                {

                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e)
                    {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }


    /**
     * Returns a new HexFormatter as the default formatter, so the spinner's text field shows and
     * parses hex.
     */
    private class MyFormatterFactory extends DefaultFormatterFactory
    {

        @Override
        public JFormattedTextField.AbstractFormatter getDefaultFormatter()
        {
            return new HexFormatter();
        }
    }

    /**
     * Converts between Integer values and hex text for the spinner editor.
     */
    static class HexFormatter extends DefaultFormatter
    {

        @Override
        public Object stringToValue(String text) throws ParseException
        {
            int retval = 0;
            // A leading lowercase 0x is stripped before parsing, so 0x1A gives 26, and text
            // without it is read as bare hex, so 1A also gives 26. The text 0x alone is only two
            // characters long, goes to the bare branch and fails to parse.
            if (text.length() > 2 && text.charAt(0) == '0' && text.charAt(1) == 'x')
            {
                try
                {
                    retval = Integer.valueOf(text.substring(2), 16);
                }
                catch (NumberFormatException nfe)
                {
                    // NumberFormatException is rethrown as ParseException, the exception type a
                    // formatter uses to reject text.
                    throw new ParseException(text, 0);
                }
            }
            else
            {
                try
                {
                    retval = Integer.valueOf(text, 16);
                }
                catch (NumberFormatException nfe)
                {
                    throw new ParseException(text, 0);
                }
            }
            return retval;
        }

        @Override
        public String valueToString(Object value) throws ParseException
        {
            // Prints uppercase hex with a 0x prefix, so 26 becomes 0x1A. A negative value prints
            // as eight hex digits, for example -1 as 0xFFFFFFFF, which stringToValue cannot read
            // back because it exceeds the int range.
            return "0x" + Integer.toHexString((Integer) value).toUpperCase();
        }
    }


    public boolean getCancelPressed()
    {
        return cancelPressed;
    }

    /**
     * Only this setter lowers the flag once Cancel, closing or the chooser has raised it.
     */
    public void setCancelPressed(boolean cancelPressed)
    {
        this.cancelPressed = cancelPressed;
    }

    public void setConnectPressed(boolean connectPressed)
    {
        this.connectPressed = connectPressed;
    }

    public boolean getConnectPressed()
    {
        return connectPressed;
    }

    public void setConnectEnabled(boolean connectEnabled)
    {
        applyButton.setEnabled(connectEnabled);
    }

    /**
     * Returns the bit-rate combo index, the same 0 to 3 value that the connect task maps to a
     * code.
     */
    public int getSelectedIndex()
    {
        return canBaudRateCombo.getSelectedIndex();
    }

    public boolean getConnectionStatus()
    {
        return connectionStatus;
    }

    public boolean getConnectionPending()
    {
        return connectionPending;
    }
    public String getBmsCode()
    {
        return bmsCode;
    }

    public int getBmsChips()
    {
        return bmsChips;
    }

    public String getBmsSerial()
    {
        return bmsSerial;
    }

    /**
     * Also re-enables Connect, whatever value is passed.
     */
    public void setConnectionPending(boolean connectionPending)
    {
        this.connectionPending = connectionPending;
        applyButton.setEnabled(true);
    }

    public void setConnectionStatus(boolean connectionStatus)
    {
        this.connectionStatus = connectionStatus;
    }

    /**
     * Disables Connect so a second attempt cannot start while this one runs, then returns a task
     * that the application framework runs on a worker thread, with succeeded back on the event
     * thread.
     */
    @Action
    public Task applyPressed()
    {
        applyButton.setEnabled(false);
        return new ApplyPressedTask(org.jdesktop.application.Application.getInstance(dalderen.DaldeRen.class));
    }

    private class ApplyPressedTask extends org.jdesktop.application.Task<Object, Void>
    {

        /**
         * Discovery mode with no target; its return value is read as the list of responding ECU
         * IDs, and getEcuTypeList as their types.
         */
        ScannerConnectMode discoveryConnectMode = new ScannerConnectMode(null); 
        ScannerConnectMode connectMode;
        
        ApplyPressedTask(org.jdesktop.application.Application app)
        {
            super(app);
            // The constructor runs on the event thread when Connect is pressed; stopping the timer
            // here keeps a periodic refresh from rebuilding the port list while the task reads its
            // selection.
            candapterTimer.stop();
        }

        @Override
        protected Object doInBackground()
        {
            try
            {
                Thread.sleep(100);
            }
            catch (Exception e)
            {
            }
            
            // The flags are set before any early return so pollers see the attempt as pending;
            // each return path below, or succeeded, lowers connectionPending again.
            connectionStatus = false;
            connectionPending = true;
            connectPressed = true;
            // A fresh port object is created for each attempt and kept in the field so Cancel,
            // window close and the chooser's cancel can close it.
            candapterPort = new CandapterPort();
            String portName = "";

            bmsCode = "";
            bmsChips = 0;
            
            // Any non-empty TCP text takes priority over the selected port, so the text abc gives
            // the port name TCP:abc.
            if (tcpTextBox.getText() == null || tcpTextBox.getText().equals(""))
            {
                portName = (String) candapterComboBox.getSelectedItem();
            }
            else
            {
                portName = "TCP:" + tcpTextBox.getText();
                System.out.println("FINDING PORT: " + portName);
            }

            try
            {
                // On a failed open, the dialog is hidden, the pending flag cleared and the task
                // ends with 0, so the scanner keeps the port it had.
                if (candapterPort.openCanbus(portName) == false)
                {
                    setVisible(false);
                    connectionPending = false;
                    return 0;
                }
            }
            catch (UnsatisfiedLinkError linkErr)
            {
                setVisible(false);
                JOptionPane.showMessageDialog(null, "Missing or invalid library file 'rxtxSerial' for application. Please reinstall and try again.", "Missing DLL file.", JOptionPane.ERROR_MESSAGE);
                connectionPending = false;
                return 0;
            }
            catch (NoClassDefFoundError classErr)
            {
                setVisible(false);
                JOptionPane.showMessageDialog(null, "Missing or invalid library file 'rxtxSerial' for application. Please reinstall and try again.", "Missing DLL file.", JOptionPane.ERROR_MESSAGE);
                connectionPending = false;
                return 0;
            }

            // Determine the selected baud
            int baud = 0;
            // Maps the combo index to the code passed to the handler as the index plus 4, so index
            // 2, 500 kBit/sec, sends 0x06; with no selection the index is -1 and baud stays 0.
            switch (canBaudRateCombo.getSelectedIndex())
            {
                case 0:
                    baud = 0x04;
                    break;
                case 1:
                    baud = 0x05;
                    break;
                case 2:
                    baud = 0x06;
                    break;
                case 3:
                    baud = 0x07;
                    break;
            }

            // The handler receives the open port before its thread starts.
            scannerHandler.openCanbus(candapterPort, baud);
            scannerHandlerThread = new Thread(scannerHandler);
            scannerHandlerThread.start();
            
            // Pass the request for detection.
            discoveryConnectMode.setUpdateTimer(250); 
            scannerHandler.enqueueMode(discoveryConnectMode);
            // Wait for success or failure.
            while (discoveryConnectMode.isFinished() == false)
            { 
                // Blocks the worker in 50 ms steps until discovery reports finished; the loop ends
                // only then.
                try{Thread.sleep(50);}catch(Exception e){}
            }
            
            // The return value is cast to a list of ECU IDs, and ecuTypeList is read by the same
            // indexes below.
            ArrayList<Integer> bmsList = (ArrayList<Integer>)(discoveryConnectMode.getReturnValue());
            ArrayList<Integer> ecuTypeList = discoveryConnectMode.getEcuTypeList();
            
            // At least one BMS responded.
            if (discoveryConnectMode.getModeState() != 2 && bmsList != null && bmsList.size() > 0)
            {                
                int targetEcuId = 0;
                
                // If only one 
                if (bmsList.size() == 1)
                {
                    // With one responder its ID and type are used directly, without asking the
                    // user.
                    targetEcuId = bmsList.get(0);
                    bmsModelType = ecuTypeList.get(0);
                }
                // Let the user choose among multiple ones.
                else
                {
                    ArrayList<String> optionsArray = new ArrayList<>();
                    String selectedOption = "";
                    boolean found = false;
                    // The dialog, which is set always on top, is hidden before the chooser opens.
                    setVisible(false);
                    // IDs are sorted in ascending order, so the chooser lists them that way and
                    // preselects the lowest.
                    Collections.sort(bmsList);
                    for (int i=0; i<bmsList.size(); i++)
                    {
                        // Each ID becomes a label such as ECU ID: 0x001 for 1 or ECU ID: 0x01A for
                        // 26, and the label's index is used to find the ID again.
                        optionsArray.add(String.format("ECU ID: 0x%03X", bmsList.get(i)));
                    }
                    selectedOption =  (String)JOptionPane.showInputDialog(null,
                        "The utility has detected that there are multiple OrionBMS units responding.\n" +
                        "Which BMS unit would you like to connect to?",
                        "Multiple ECUs Detected",
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        optionsArray.toArray(),
                        optionsArray.get(0));
                    // A null answer means the chooser was dismissed: the port is closed,
                    // cancelPressed is raised, and succeeded then treats the 0 as not connected.
                    if (selectedOption == null)
                    {
                        candapterTimer.stop(); 
                        if (candapterPort != null)  
                            candapterPort.closeCanbus(); 
                        cancelPressed = true; 
                        return 0;     
                    }
                    // The answer is mapped back to an index by comparing label strings; with no
                    // match found stays false and both target values become -1.
                    for (int i=0; i<optionsArray.size(); i++)
                    {
                        if (optionsArray.get(i).equals(selectedOption))
                        {
                            targetEcuId = bmsList.get(i);
                            bmsModelType = ecuTypeList.get(i);
                            found = true;
                            break;
                        }
                    }
                    if (!found)
                    {
                        targetEcuId = -1;
                        bmsModelType = -1;
                    }
                }

                // Map the detected model type to a product error code.
                switch (bmsModelType)
                {
                    // Types outside 1 to 4, including -1, match no case and leave invalidProduct
                    // at whatever value it already held.
                    case 1:
                    {
                        invalidProduct = 0;
                        break;
                    }
                    case 2:
                    {
                        invalidProduct = 2;
                        break;
                    }
                    case 3:
                    {
                        invalidProduct = 3;
                        break;
                    }
                    case 4:
                    {
                        invalidProduct = 4;
                        break;
                    }
                }

                // A nonzero code ends the attempt before connecting while the port stays open;
                // succeeded reports not connected, and callers read the code through
                // getInvalidProduct.
                if (invalidProduct != 0)
                {
                    return 0;
                }

                // Set the connected ECU ID.
                connectMode = new ScannerConnectMode(targetEcuId);
                // Polled every 50 ms like discovery; its final state decides both whether the
                // reads below run and the task's result.
                connectMode.setUpdateTimer(100); 
                scannerHandler.enqueueMode(connectMode);
                while (connectMode.isFinished() == false)
                { 
                    try{Thread.sleep(50);}catch(Exception e){}
                }

                // Read the model code.
                ScannerCodeMode codeMode = new ScannerCodeMode(null);
                // Only an event whose source is 0 carries the code string; events with other
                // sources are ignored.
                MyEventListener codeListener = new MyEventListener()
                {
                    public void myEventOccurred(MyEvent evt)
                    {
                        if ((Integer) evt.getSource() == 0)
                        {
                            bmsCode = (String) evt.getReturnObject();
                            System.out.println("DETECTED CODE: " + bmsCode);
                        }
                    }
                };

                codeMode.addMyEventListener(codeListener);
                codeMode.setUpdateTimer(250); 
                // Each of the three reads runs only when the connect step did not end in state 2,
                // and each waits in 500 ms steps until its mode finishes, so only one read is
                // queued at a time.
                if(connectMode.getModeState() != 2)
                {
                    scannerHandler.enqueueMode(codeMode);
                    while (codeMode.isFinished() == false)
                    { 
                        try{Thread.sleep(500);}catch(Exception e){}
                    }
                }

                // Read how many chips get detected.
                ScannerChipNumMode chipsMode = new ScannerChipNumMode(null);
                MyEventListener chipsListener = new MyEventListener()
                {
                    public void myEventOccurred(MyEvent evt)
                    {
                        if ((Integer) evt.getSource() == 0)
                        {
                            // The chip count arrives as an Integer in the event's return object.
                            bmsChips = (Integer) evt.getReturnObject();
                            System.out.println("DETECTED Chips: " + bmsChips);
                        }
                    }
                };

                chipsMode.addMyEventListener(chipsListener);
                chipsMode.setUpdateTimer(500);
                if(connectMode.getModeState() != 2)
                {
                    scannerHandler.enqueueMode(chipsMode);
                    while (chipsMode.isFinished() == false)
                    { 
                        try{Thread.sleep(500);}catch(Exception e){}
                    }
                }

                // This gets the target BMS's Serial Number.
                ScannerSerialMode serialMode = new ScannerSerialMode(null);
                MyEventListener serialListener = new MyEventListener()
                {
                    public void myEventOccurred(MyEvent evt)
                    {
                        if ((Integer) evt.getSource() == 0)
                        {
                            bmsSerial = (String) evt.getReturnObject();
                            System.out.println("SERIAL NUMBER: " + bmsSerial);
                        }
                    }
                };

                serialMode.addMyEventListener(serialListener);
                serialMode.setUpdateTimer(500);
                if(connectMode.getModeState() != 2)
                {
                    scannerHandler.enqueueMode(serialMode);
                    while (serialMode.isFinished() == false)
                    { 
                        try{Thread.sleep(500);}catch(Exception e){}
                    }
                }
                
            }
            // No BMS found; report the state of a fresh connect mode.
            else
            {
                connectMode = new ScannerConnectMode(null);      
            }

            // The result is the connect step's state, not the state of the reads: a read that
            // reports nothing still leaves state 1 reported as connected, with bmsCode empty or
            // bmsChips 0.
            return connectMode.getModeState();
        }

        @Override
        protected void succeeded(Object result)
        {
            // Runs on the event thread after doInBackground, including after its early returns.
            setVisible(false);

            // The early returns of 0 (port not opened, chooser cancelled, invalid product) land
            // here as not connected.
            if ((Integer) result == 1)
            {
                connectionStatus = true;
            }
            else
            {
                connectionStatus = false;
            }
            connectionPending = false;
        }
    }

    /**
     * Hides the dialog rather than disposing it, so windowClosed does not fire and this method
     * sets the same flags itself; any exception while closing the port is ignored.
     */
    @Action
    public void cancelPressed()
    {
        setVisible(false);
        candapterTimer.stop();


        try
        {
            if (candapterPort != null)
            {
                candapterPort.closeCanbus();
            }
        }
        catch (Exception e)
        {
        }

        connectionPending = false;
        cancelPressed = true;
    }

    @Action
    public Task refreshPressed()
    {
        return new RefreshPressedTask(org.jdesktop.application.Application.getInstance(dalderen.DaldeRen.class));
    }

    /**
     * The background step does nothing, so all of this task's work is the list refresh in
     * succeeded.
     */
    private class RefreshPressedTask extends org.jdesktop.application.Task<Object, Void>
    {

        RefreshPressedTask(org.jdesktop.application.Application app)
        {
            super(app);
        }

        @Override
        protected Object doInBackground()
        {
            return null;
        }

        @Override
        protected void succeeded(Object result)
        {
            // Runs updateCandapterList() on the event dispatch thread, like the periodic refresh,
            // so the two never change the combo box at the same time.
            updateCandapterList();
        }
    }
    
    /**
     * 0 when the last chosen model type was accepted, otherwise the code set by the mapping in the
     * connect task.
     */
    public int getInvalidProduct()
    {
        return invalidProduct;
    }

    /**
     * The ECU type from discovery, or -1 when the chooser's answer matched no option.
     */
    public int getBmsModelType()
    {
        return bmsModelType;
    }


    /**
     * Null until the first connect attempt; each attempt replaces it, and Cancel, window close and
     * a dismissed chooser close it.
     */
    private CandapterPort candapterPort = null;
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton applyButton;
    /**
     * Holds the four bit-rate labels; the connect task and getSelectedIndex use its index, not its
     * text.
     */
    private javax.swing.JComboBox canBaudRateCombo;
    /**
     * Holds port names from getPorts or the placeholder None Found; when the TCP box is empty, the
     * connect task passes the selected entry as the port name.
     */
    private javax.swing.JComboBox candapterComboBox;
    private javax.swing.JButton connectHelpButton;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JButton refreshButton;
    /**
     * Non-empty text switches the connect task to a TCP port name. When no adapters are found,
     * text longer than five characters enables Connect.
     */
    private javax.swing.JTextField tcpTextBox;
    // End of variables declaration//GEN-END:variables

}
