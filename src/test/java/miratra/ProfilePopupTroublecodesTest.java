/*
 * Tests ProfilePopupTroublecodes against a BmsProfile, all inside invokeAndWait on the event
 * dispatch thread. One test selects a custom trouble code in the named list, edits it through the
 * named spinner, type combo and apply button, and checks both the stored int and the rebuilt list
 * text. It also checks that a dialog built without a profile keeps the editor disabled. The other
 * test checks a two-way binding between a spinner and a profile property.
 */
package miratra;

import static dalderen.ConnectDialogTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dalderen.BmsProfile;

import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ProfilePopupTroublecodesTest
{
    @Test
    void editsATroubleCode() throws Exception
    {
        BmsProfile profile = new BmsProfile();
        // Per the asserts, 0x4123 shows as C0123: the spinner gets the low part 0x123 and the
        // combo gets type index 1. After type 2 and code 0xABC the stored value is 0x8ABC, listed
        // as B0ABC.
        profile.getCustomDtcs()[2] = 0x4123;
        SwingUtilities.invokeAndWait(() ->
        {
            ProfilePopupTroublecodes dialog = new ProfilePopupTroublecodes(null, false, profile);
            Container pane = dialog.getContentPane();
            JList<?> list = (JList<?>) find(pane, "dtcList");
            assertEquals("( C0123 ) - Weak Cell Fault", list.getModel().getElementAt(2));

            list.setSelectedIndex(2);
            JSpinner code = (JSpinner) find(pane, "customDtcIdSpinner");
            JComboBox<?> type = (JComboBox<?>) find(pane, "customDtcTypeCombo");
            JButton apply = (JButton) find(pane, "dtcApplyButton");
            assertEquals(0x123, code.getValue());
            assertEquals(1, type.getSelectedIndex());
            // Apply stays disabled while the editor still holds the selected entry's own values.
            assertFalse(apply.isEnabled(), "nothing to apply yet");

            type.setSelectedIndex(2);
            code.setValue(0xABC);
            assertTrue(apply.isEnabled());
            apply.doClick();
            assertEquals(0x8ABC, profile.getCustomDtcs()[2]);
            assertEquals("( B0ABC ) - Weak Cell Fault", list.getModel().getElementAt(2));
            // Applying rebuilds the list, which clears the selection and disables the code spinner
            // again.
            assertFalse(code.isEnabled(), "the selection is gone with the new list");
            dialog.dispose();

            // With a null profile, selecting an entry leaves the code spinner disabled.
            ProfilePopupTroublecodes preview = new ProfilePopupTroublecodes(null, false, null);
            ((JList<?>) find(preview.getContentPane(), "dtcList")).setSelectedIndex(2);
            assertFalse(find(preview.getContentPane(), "customDtcIdSpinner").isEnabled(), "no profile to edit");
            preview.dispose();
        });
    }

    @Test
    void bindsASpinnerToAProfileProperty() throws Exception
    {
        BmsProfile profile = new BmsProfile();
        SwingUtilities.invokeAndWait(() ->
        {
            ProfilePopupTroublecodes dialog = new ProfilePopupTroublecodes(null, false, profile);
            JSpinner spinner = new JSpinner(new SpinnerNumberModel(0, 0, 180, 1));
            // addBinding ties the spinner to the profile property named "totalCells". Setting the
            // spinner calls the profile setter, and setting the profile updates the spinner.
            dialog.addBinding("totalCells", spinner);
            spinner.setValue(42);
            assertEquals(42, profile.getTotalCells());
            profile.setTotalCells(7);
            assertEquals(7, spinner.getValue());
            dialog.dispose();
        });
    }
}
