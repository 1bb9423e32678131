/*
 * Runs a Swing application whose buttons each start one job against a battery management unit,
 * bound by name to the @Action methods below through the application's action map. Most jobs build
 * a ScannerMode, hand it to the shared ScannerHandler through runMode, and report its end state in
 * the log area once the mode signals that it has finished. connect() has to succeed first: it sets
 * the connected flag that the BMS jobs check, and the model code that openProfile parses against
 * and that sendProfile passes on. Live cell values go to the second text area and are replaced
 * with each update.
 */
package dalderen;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.IntSupplier;

import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.jdesktop.application.Action;
import org.jdesktop.application.SingleFrameApplication;

import miratra.ProfilePopupTroublecodes;

import scanner.ScannerHandler;
import scanner.ScannerMode;
import scanner.ScannerModes.ScannerLiveCellsMode;
import scanner.ScannerModes.ScannerMramFreezeReceiveMode;
import scanner.ScannerModes.ScannerPopulatedMode;
import scanner.ScannerModes.ScannerProfileTransmitMode;
import scanner.ScannerModes.ScannerSetHistoricalDataMode;
import scanner.ScannerModes.ScannerSetSOCMode;

/**
 * The application. It holds the program's one BmsProfile and ScannerHandler; its main frame has a
 * button a job and writes what each job gives into a text area, live values into a second one.
 */
public class DaldeRen extends SingleFrameApplication
{
    private BmsProfile bmsProfile = new BmsProfile();
    private final ScannerHandler scannerHandler = new ScannerHandler();
    private boolean connected = false;
    private int bmsCode = 0;
    /**
     * Set on the event dispatch thread when live cells start, and read by later button presses to
     * refuse a second start or to stop the running mode.
     */
    private volatile ScannerLiveCellsMode liveCellsMode = null;

    private final JTextArea logArea = new JTextArea(14, 70);
    private final JTextArea liveArea = new JTextArea(14, 70);
    private final JProgressBar progressBar = new JProgressBar(0, 100);

    public static void main(String[] args)
    {
        launch(DaldeRen.class, args);
    }

    @Override
    protected void startup()
    {
        ActionMap actionMap = getContext().getActionMap(this);
        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 2));
        // Each name must match an @Action method of this class, because the action map looks the
        // action up by that method name.
        for (String name : new String[] {"connect", "openProfile", "troubleCodes", "sendProfile", "startLiveCells",
            "stopLiveCells", "setSoc", "writeHistoricalData", "readFreezeBuffer"})
        {
            buttons.add(new JButton(actionMap.get(name)));
        }
        logArea.setEditable(false);
        liveArea.setEditable(false);
        JPanel mainPanel = new JPanel(new BorderLayout(4, 4));
        JPanel west = new JPanel(new BorderLayout());
        west.add(buttons, BorderLayout.NORTH);
        mainPanel.add(west, BorderLayout.WEST);
        mainPanel.add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(logArea), new JScrollPane(liveArea)),
            BorderLayout.CENTER);
        mainPanel.add(progressBar, BorderLayout.SOUTH);
        show(mainPanel);
    }

    private void log(String text)
    {
        // Appends on the event dispatch thread, so mode listeners and other threads can call this
        // too.
        SwingUtilities.invokeLater(() -> logArea.append(text + "\n"));
    }

    private void showHelp(String key)
    {
        JOptionPane.showMessageDialog(getMainFrame(), getContext().getResourceMap().getString(key));
    }

    private boolean checkConnected()
    {
        if (!connected)
        {
            log("No BMS is connected: connect first.");
        }
        return connected;
    }

    /**
     * Queues a mode; whenDone runs on the event dispatch thread once it has finished, and the
     * progress bar follows percentDone meanwhile where there is one.
     */
    private void runMode(ScannerMode mode, IntSupplier percentDone, Runnable whenDone)
    {
        // Any event whose source is not 1 is taken as the end of the mode. The listener is added
        // before the mode is queued, so it is in place however soon the handler runs the mode.
        mode.addMyEventListener(evt ->
        {
            if ((Integer) evt.getSource() != 1)
            {
                SwingUtilities.invokeLater(whenDone);
            }
        });
        if (percentDone != null)
        {
            progressBar.setValue(0);
            // Polls every 200 ms instead of being driven by the mode, and stops itself once the
            // mode reports that it has finished. The bar is reset to 0 first so a previous job's
            // value does not show.
            Timer timer = new Timer(200, null);
            timer.addActionListener(e ->
            {
                progressBar.setValue(percentDone.getAsInt());
                if (mode.isFinished())
                {
                    timer.stop();
                }
            });
            timer.start();
        }
        scannerHandler.enqueueMode(mode);
    }

    @Action
    public void connect()
    {
        ConnectDialog dialog = new ConnectDialog(getMainFrame(), true, bmsProfile, scannerHandler);
        dialog.setScanner(scannerHandler);
        dialog.setEnableTCP(true);
        dialog.getConnectHelpButton().addActionListener(e -> showHelp("connectHelp.text"));
        dialog.setProfile(bmsProfile);
        dialog.pressUpdate();
        dialog.setLocationRelativeTo(getMainFrame());
        dialog.setVisible(true);

        // The dialog hides itself while its connect task goes on (the ECU chooser comes after it),
        // so the result is read once the task is over.
        Timer wait = new Timer(100, null);
        // Polls every 100 ms until the dialog's task is no longer pending. When the connection
        // failed and connect was never pressed, nothing is logged and connected keeps its old
        // value.
        wait.addActionListener(e ->
        {
            if (dialog.getConnectionPending())
            {
                return;
            }
            wait.stop();
            if (dialog.getConnectionStatus())
            {
                connected = true;
                // A model code that is not all digits, or is empty, becomes 0.
                bmsCode = dialog.getBmsCode().matches("\\d+") ? Integer.parseInt(dialog.getBmsCode()) : 0;
                log(String.format("Connected to ECU 0x%03X: model code %s, %d chips, serial %s",
                    scannerHandler.getObd2Handler().getDefaultEcuID(), dialog.getBmsCode(), dialog.getBmsChips(),
                    dialog.getBmsSerial()));
            }
            else if (dialog.getConnectPressed())
            {
                connected = false;
                log(dialog.getInvalidProduct() != 0 ? "The unit found is another product (code "
                    + dialog.getInvalidProduct() + "), not this BMS." : "No BMS was connected.");
            }
        });
        wait.start();
    }

    @Action
    public void openProfile()
    {
        JFileChooser chooser = new JFileChooser(new File("profiles"));
        if (chooser.showOpenDialog(getMainFrame()) != JFileChooser.APPROVE_OPTION)
        {
            return;
        }
        File file = chooser.getSelectedFile();
        try
        {
            // All whitespace is removed, so a profile may be spread over lines or spaced freely.
            String text = new String(Files.readAllBytes(file.toPath()), "US-ASCII").replaceAll("\\s", "");
            BmsProfile profile = new BmsProfile();
            // The current profile is only replaced after a successful parse, so a file that fails
            // leaves the previous profile in use. Before any connection bmsCode is 0, and the
            // profile is parsed against that code.
            if (profile.parseFromString(text, bmsCode))
            {
                bmsProfile = profile;
                log("Opened " + file.getName() + ": " + profile.getTotalCells() + " cells, ECU ID "
                    + String.format("0x%03X", profile.getObd2EcuId()));
                return;
            }
        }
        catch (IOException | RuntimeException e)
        {
            System.out.println("OPEN PROFILE: " + e);
        }
        // Reached both when parsing returns false and when reading or parsing throws.
        log(file.getName() + " does not hold a profile for model code " + bmsCode + ".");
    }

    @Action
    public void troubleCodes()
    {
        ProfilePopupTroublecodes dialog = new ProfilePopupTroublecodes(getMainFrame(), true, bmsProfile);
        dialog.getHelpButton().addActionListener(e -> showHelp("troubleCodesHelp.text"));
        dialog.setLocationRelativeTo(getMainFrame());
        dialog.setVisible(true);
    }

    @Action
    public void sendProfile()
    {
        if (!checkConnected())
        {
            return;
        }
        int verifyCode = bmsProfile.verifyProfile();
        // Any nonzero check code stops the send before the user is asked.
        if (verifyCode != 0)
        {
            log("The profile fails its check (code " + verifyCode + "): not sent.");
            return;
        }
        if (JOptionPane.showConfirmDialog(getMainFrame(), "<html>" + bmsProfile.getProfileSummary()
            + "<BR>Send this profile to the BMS?</html>", "Send profile", JOptionPane.YES_NO_OPTION) != 0)
        {
            return;
        }
        ScannerProfileTransmitMode mode = new ScannerProfileTransmitMode(bmsProfile);
        mode.setBmsCode(bmsCode);
        log("Sending the profile...");
        runMode(mode, mode::getPercentDone, () ->
        {
            // State 1 means the profile was sent and taken, and state 4 means the BMS refused it,
            // with its reason in the return value. Any other state is reported as a failure.
            if (mode.getModeState() == 1)
            {
                log("Profile sent and taken by the BMS.");
            }
            else if (mode.getModeState() == 4)
            {
                log(String.format("The BMS refused the profile (reason 0x%02X).", mode.getReturnValue()));
            }
            else
            {
                log("Sending the profile failed (state " + mode.getModeState() + ").");
            }
        });
    }

    @Action
    public void startLiveCells()
    {
        if (!checkConnected())
        {
            return;
        }
        if (liveCellsMode != null && !liveCellsMode.isFinished())
        {
            log("Live cells are already shown.");
            return;
        }
        Vector<Integer> populated = new Vector<Integer>();
        ScannerPopulatedMode populatedMode = new ScannerPopulatedMode(populated);
        // Runs in two steps: this mode first fills populated with one entry per cell, and only
        // when it ends in state 1 is the live mode created with that vector and queued. Both modes
        // share the vector, so showCells sees the same flags the live mode was built from.
        runMode(populatedMode, null, () ->
        {
            if (populatedMode.getModeState() != 1)
            {
                log("Reading the populated cells failed.");
                return;
            }
            ScannerLiveCellsMode mode = new ScannerLiveCellsMode(populated);
            mode.setMaxCellNumber(bmsProfile.getMaxCells(bmsCode));
            // Adds 1 to the profile's broadcast interface number before passing it to the mode.
            mode.setActiveInterface(bmsProfile.getBattcellBcastInterface() + 1);
            mode.addMyEventListener(evt ->
            {
                if ((Integer) evt.getSource() == 1)
                {
                    // Events with source 1 carry a fresh cell table and are drawn. Any other
                    // source ends the mode through the runMode listener.
                    showCells(populated, (ScannerLiveCellsMode.CellTable) evt.getReturnObject());
                }
            });
            liveCellsMode = mode;
            log("Live cells started.");
            runMode(mode, null, () -> log("Live cells stopped."));
        });
    }

    @Action
    public void stopLiveCells()
    {
        if (liveCellsMode != null)
        {
            // Only asks the mode to finish. The "Live cells stopped." line is logged when the
            // mode's end event comes.
            liveCellsMode.finish();
        }
    }

    /**
     * Maps value to "on" when it equals on, to "off" when it equals on - 1, and to "?" otherwise.
     * With on = 2, a value of 2 gives "on", 1 gives "off" and 0 gives "?". With on = 1, 1 gives
     * "on" and 0 gives "off".
     */
    private static String onOff(int value, int on)
    {
        return value == on ? "on" : (value == on - 1 ? "off" : "?");
    }

    private void showCells(Vector<Integer> populated, ScannerLiveCellsMode.CellTable table)
    {
        // Pack voltage and current arrive in tenths, so 523 is shown as 52.3 V.
        StringBuilder text = new StringBuilder(String.format(
            "Pack: %.1f V, %.1f A, SOC %d%%, CCL %d A, DCL %d A%nRelays: discharge %s, charge %s, charger safety %s;"
                + " balancing %s, suspended %s%n",
            table.getPackVoltage() / 10.0, table.getPackCurrent() / 10.0, table.getPackSoc(), table.getPackCcl(),
            table.getPackDcl(), onOff(table.getDischargeEnableActive(), 1), onOff(table.getChargeEnableActive(), 1),
            onOff(table.getChargerSafetyActive(), 1), onOff(table.getBalancing(), 2),
            onOff(table.getBalancingSuspended(), 2)));
        // Stops at the shorter of the table and the populated vector. Only cells flagged 1 are
        // listed, numbered from 1, so cell index 0 prints as "Cell   1".
        for (int i = 0; i < table.cellList.length && i < populated.size(); i++)
        {
            if (populated.get(i) == 1)
            {
                text.append(String.format("Cell %3d: %.4f V, open %.4f V, %.2f mOhm%s%n", i + 1,
                    table.getCellVoltage(i), table.getOpencellVoltage(i), table.getResistance(i),
                    table.getShunting(i) ? ", shunting" : ""));
            }
        }
        // The text is built on the calling thread and only set on the event dispatch thread. The
        // caret is moved back to 0 so the view stays at the top after each update.
        SwingUtilities.invokeLater(() ->
        {
            liveArea.setText(text.toString());
            liveArea.setCaretPosition(0);
        });
    }

    /**
     * Asks the user for a value when a BMS is connected; null when none is or the user cancels.
     */
    private String ask(String question)
    {
        if (!checkConnected())
        {
            return null;
        }
        String answer = JOptionPane.showInputDialog(getMainFrame(), question);
        // Trimmed so that spaces typed around a value do not fail the format checks below.
        return answer == null ? null : answer.trim();
    }

    @Action
    public void setSoc()
    {
        String answer = ask("State of charge (percent):");
        if (answer == null)
        {
            return;
        }
        // Accepts one to three digits up to 255: "255" passes, while "300" and "-5" are rejected.
        if (!answer.matches("\\d{1,3}") || Integer.parseInt(answer) > 255)
        {
            log("Not a state of charge: " + answer);
            return;
        }
        int soc = Integer.parseInt(answer);
        ScannerSetSOCMode mode = new ScannerSetSOCMode(soc);
        runMode(mode, null, () -> log(mode.getModeState() == 1 ? "SOC set to " + soc + "%."
            : "Setting the SOC failed (state " + mode.getModeState() + ")."));
    }

    @Action
    public void writeHistoricalData()
    {
        String answer = ask("Historical data (72 hex characters):");
        if (answer == null)
        {
            return;
        }
        // Exactly 72 hex characters in either case. The text is upper-cased before it is handed to
        // the mode.
        if (!answer.matches("[0-9A-Fa-f]{72}"))
        {
            log("Historical data must be 72 hex characters.");
            return;
        }
        ScannerSetHistoricalDataMode mode = new ScannerSetHistoricalDataMode(answer.toUpperCase());
        runMode(mode, null, () -> log(mode.getModeState() == 1 ? "Historical data written."
            : "Writing historical data failed (state " + mode.getModeState() + ")."));
    }

    @Action
    public void readFreezeBuffer()
    {
        if (!checkConnected())
        {
            return;
        }
        // The mode is built with 1372 and reports its progress through the bar. On success, what
        // it received is logged as one line.
        ScannerMramFreezeReceiveMode mode = new ScannerMramFreezeReceiveMode(1372);
        log("Reading the freeze buffer...");
        runMode(mode, mode::getPercentDone, () -> log(mode.getModeState() == 1 ? "Freeze buffer: "
            + mode.getProfileReceived() : "Reading the freeze buffer failed (state " + mode.getModeState() + ")."));
    }
}
