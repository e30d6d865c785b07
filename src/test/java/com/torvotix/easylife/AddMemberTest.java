/*
 * Robolectric test of the add-member screen, opened from the home screen while signed in against a
 * freshly started test server. It checks that the chosen card type sets the fee text and that a
 * phone number one digit short starts no upload. It then fills the form, picks a birth date, shop
 * and sponsor, and saves. Finally it verifies the new member in the local SQLite table and in the
 * server's own data, and checks that the form was reset.
 */
package com.torvotix.easylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvotix.easylife.Activities.AddMemberActivity;

import clubserver.ClubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** An admin adds a member with card type, birth date, shop and sponsor; bad name/phone send nothing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddMemberTest {

    @Test
    public void adminAddsMemberAndFormClears() throws Exception {
        ClubServer server = TestSupport.startServer();
        TestSupport.notificationSound();
        MainActivity main = TestSupport.signIn(server, "9000000001");
        main.findViewById(R.id.btnAddMember).performClick();
        AddMemberActivity add = TestSupport.next(main, AddMemberActivity.class);
        Spinner card = add.findViewById(R.id.spinMemberType);
        EditText name = add.findViewById(R.id.etName), phone = add.findViewById(R.id.etPhoneNumber), dob = add.findViewById(R.id.etDOB);

        // Position 2 is the third card type. Idling the main looper lets the spinner's selection
        // listener run and rewrite the fee text.
        card.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Gold", card.getSelectedItem().toString());
        assertEquals("(Collect Rs. 250.0 from Customer as Registration Fee)", ((TextView) add.findViewById(R.id.tvAmount)).getText());

        // Keeps the latest dialog so that any new dialog, such as an upload's progress dialog,
        // would show up as a different object.
        Dialog before = ShadowDialog.getLatestDialog();
        // The phone given has nine digits, one short of the ten used below. The assertSame after
        // it proves the check stopped the save before any dialog opened.
        TestSupport.nameAndPhoneChecked(add.getWindow().getDecorView(), "922222222");
        assertSame(before, ShadowDialog.getLatestDialog());   // no upload started

        phone.setText("9222222222");
        ((EditText) add.findViewById(R.id.etEmail)).setText("neha@mail.example");
        ((EditText) add.findViewById(R.id.etAddress)).setText("4 Hill Road, Pune");
        dob.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 3 is April. The field then shows
        // day-month-year without zero padding: 12-4-1990.
        picker.updateDate(1990, 3, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12-4-1990", dob.getText().toString());
        TestSupport.pick(add.findViewById(R.id.actShopper), "Sharma");
        TestSupport.pick(add.findViewById(R.id.actSponsor), "Asha");
        TestSupport.screenshot(add, "add_member");
        add.findViewById(R.id.btnAdd).performClick();

        // Polls until the latest dialog carries an OK button, meaning the upload's result dialog
        // is up and the save has finished.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnOK) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The local row holds the typed values plus ID 60, card C0060, membership type 2 (the same
        // index as the Gold selection) and 100.0 available points.
        assertEquals("60|Neha Joshi|4 Hill Road, Pune|neha@mail.example|C0060|2|100.0", TestSupport.query("SELECT MemberID||'|'||MemberName"
                + "||'|'||Address||'|'||EmailID||'|'||CardNumber||'|'||MembershipType||'|'||AvailablePoint FROM MstMember"
                + " WHERE PhoneNumber = '9222222222'"));
        // Asks the test server directly and requires its reply to list the same member with
        // backtick-separated fields, so the save reached the server, not only SQLite.
        assertTrue(server.handle("YOUR_API_IDENTITY|7|0|").contains(
                "60`Neha Joshi`9222222222`4 Hill Road, Pune`neha@mail.example`18`0`C0060`2`100.00"));
        // Concatenating every field and comparing with an empty string checks in one assertion
        // that all of them were cleared.
        assertEquals("", name.getText().toString() + phone.getText() + dob.getText()
                + ((TextView) add.findViewById(R.id.actShopper)).getText() + ((TextView) add.findViewById(R.id.actSponsor)).getText());
        // The card type spinner is reset to its first entry along with the text fields.
        assertEquals(0, card.getSelectedItemPosition());
    }
}
