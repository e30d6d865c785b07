/*
 * Signs in as a retailer or as a plain member, opens the lucky-dip screen from Main and buys draws
 * from its list. Pay Later through the buy dialog gets a draw number and a TrnLuckydip row at
 * once. Pay Now starts a UPI payment intent; the test feeds a failed result back to it, and the
 * app logs that failure to TrnPaymentLog. For each buy, draws, purchase and payUnpaid must run in
 * that order: purchase taps a row that draws waited for, and payUnpaid consumes the UPI intent the
 * tap started.
 */
package com.torvotix.easylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvotix.easylife.Activities.LuckyDipActivity;

import clubserver.ClubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Lucky-dip draws listed from the server; Pay Later gets a number, Pay Now's unpaid answer is logged. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LuckyDipTest {

    @Test
    public void retailerBuysForCustomerLaterAndForNewMemberNow() throws Exception {
        ClubServer server = TestSupport.startServer();
        LuckyDipActivity dip = draws(server, "9000000018");
        TestSupport.screenshot(dip, "lucky_dip");

        // For this seller, Buy opens a dialog; confirming before a customer is chosen stops at a
        // toast.
        Dialog buy = purchase(dip, 0);
        buy.findViewById(R.id.btnLuckyConfirm).performClick();
        assertEquals("Please select Customer", ShadowToast.getTextOfLatestToast());
        TestSupport.pick(buy.findViewById(R.id.actLuckyCustomer), "Ravi");
        TestSupport.pick(buy.findViewById(R.id.actSponsor), "Asha");
        // Pay Later skips the UPI step, so the purchase is recorded with paid amount 0.0 and
        // TranReferID "n/a", as the joined row below shows.
        buy.findViewById(R.id.chkPayLater).performClick();
        buy.findViewById(R.id.btnLuckyConfirm).performClick();
        // The progress dialog is replaced by the result alert when the server answers; waiting for
        // that swap keeps the assertion from reading the progress dialog.
        TestSupport.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Lucky dip successfully purchased. Your Lucky dip number is LD-000006",
                shadowOf(done).getMessage().toString());
        // The columns are joined with '|' in SQL, so one string checks draw, buyer, referrer,
        // sponsor, amount and reference together.
        assertEquals("LD-000006|9001|58|18|57|0.0|n/a", TestSupport.query("SELECT LuckydipNumber||'|'||LuckydipDrawID||'|'||MemberID"
                + "||'|'||ReferrerID||'|'||SponsorID||'|'||PaidAmount||'|'||TranReferID FROM TrnLuckydip"));
        done.dismiss();

        buy = purchase(dip, 1);
        // Adding a member opens a second dialog on top of the buy dialog; after Add, the buy
        // dialog is the latest again and shows the new member as customer.
        buy.findViewById(R.id.imgAddMember).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        EditText phone = add.findViewById(R.id.etPhoneNumber);
        TestSupport.nameAndPhoneChecked(add.getWindow().getDecorView(), "92222");
        phone.setText("9222222222");
        add.findViewById(R.id.btnAdd).performClick();
        buy = ShadowDialog.getLatestDialog();
        assertEquals("Neha Joshi - 9222222222", ((TextView) buy.findViewById(R.id.actLuckyCustomer)).getText().toString());
        buy.findViewById(R.id.btnLuckyConfirm).performClick();
        // With Pay Later unchecked, confirm goes to UPI; the log row is expected with buyer 0,
        // seller 18, amount 225.0 and tran type 1.
        payUnpaid(dip, "225.0", "0~18~225.0~1~");
        assertFalse(server.handle("YOUR_API_IDENTITY|7|0|").contains("9222222222"));   // unpaid: no entry, no member
    }

    @Test
    public void plainMemberPaysNowDirectlyUntilClosingTime() throws Exception {
        LuckyDipActivity dip = draws(TestSupport.startServer(), "9876543210");

        // Row 2 is the draw closed today, so the tap only toasts and starts no activity.
        purchase(dip, 2);
        assertEquals("Purchase time has expired", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dip).getNextStartedActivityForResult());
        // A plain member gets no buy dialog: the tap goes straight to UPI, logged with buyer 57
        // and seller 0.
        purchase(dip, 0);
        payUnpaid(dip, "100.0", "57~0~100.0~1~");
    }

    /** Signs in, opens from Main, waits for the three seeded draws (9001, 9002, and 9003 closed today). */
    private static LuckyDipActivity draws(ClubServer server, String phone) throws Exception {
        MainActivity main = TestSupport.signIn(server, phone);
        main.findViewById(R.id.btnLuckyDip).performClick();
        LuckyDipActivity dip = TestSupport.next(main, LuckyDipActivity.class);
        RecyclerView list = dip.findViewById(R.id.rvLuckdipDraw);
        // Both conditions are needed: children can only be counted once the adapter is set, and
        // three children match the three seeded draws.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        // Draining every pending started activity leaves the queue empty, so the next read in
        // payUnpaid is the intent from a purchase tap.
        while (shadowOf(dip).getNextStartedActivityForResult() != null) { }   // the screen's own start
        return dip;
    }

    /** Taps Buy on a draw; returns the latest dialog (the buy dialog for a seller). */
    private static Dialog purchase(LuckyDipActivity dip, int row) {
        RecyclerView list = dip.findViewById(R.id.rvLuckdipDraw);
        // findViewHolderForAdapterPosition only finds rows that are laid out, which the wait in
        // draws ensured for all three.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btnPurchase).performClick();
        // Idling runs the click's posted work so any dialog or toast exists before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        // When the tap opens no dialog this returns whatever dialog was latest before, which
        // callers then ignore.
        return ShadowDialog.getLatestDialog();
    }


    /** The UPI app (a payment service, not rebuilt) answers unpaid; the app logs the failure. */
    private static void payUnpaid(LuckyDipActivity dip, String amount, String logged) throws Exception {
        IntentForResult upi = shadowOf(dip).getNextStartedActivityForResult();
        String uri = upi.intent.getDataString();
        // The URI is checked by its prefix with the club's UPI ID and by the amount and currency
        // segment, leaving the transaction reference free.
        assertTrue(uri, uri.startsWith("upi://pay?pa=easylife@upi&") && uri.contains("&am=" + amount + "&mam=null&cu=INR&"));
        // A RESULT_OK whose response extra reports Status=FAILURE is what produces the Payment
        // Failed toast below.
        shadowOf(dip).receiveResult(upi.intent, Activity.RESULT_OK, new Intent().putExtra("response", "txnId=1&Status=FAILURE"));
        assertEquals("Payment Failed", ShadowToast.getTextOfLatestToast());
        // The tr query parameter is the reference the app generated, and the log row is looked up
        // by it.
        String tranRef = upi.intent.getData().getQueryParameter("tr");
        // The log row is written asynchronously, so the test waits until exactly one row with this
        // reference exists before reading it.
        TestSupport.waitFor(() -> TestSupport.query("SELECT COUNT(*) FROM TrnPaymentLog WHERE TranReferenceID = ?", tranRef).equals("1"));
        // The expected row is the caller's prefix, then the reference, then status 0; for example
        // "57~0~100.0~1~" plus the reference plus "~0".
        assertEquals(logged + tranRef + "~0", TestSupport.query("SELECT BuyerID||'~'||SellerID||'~'||Amount||'~'||PaymentTranType"
                + "||'~'||TranReferenceID||'~'||Status FROM TrnPaymentLog WHERE TranReferenceID = ?", tranRef));
    }

}
