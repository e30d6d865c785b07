/*
 * Robolectric tests of the add-transaction screen. open() signs in and reaches the screen from
 * home, bill() opens the billing dialog through Next, and row() reads the app's SQLite file
 * directly. One test saves a two-group purchase and checks the points on the server and in three
 * local tables. The other checks that each missing customer, shop or amount stops the save with
 * its own message and sends nothing. It then adds a member on the server and pulls to refresh
 * until that member reaches local storage.
 */
package com.torvotix.easylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvotix.easylife.Activities.AddTransactionActivity;
import com.torvotix.easylife.Helper.DataHelper;

import clubserver.ClubServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Purchase points from Main's Add Transaction button, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddTransactionTest {
    /**
     * A server request whose reply carries, between tildes, the point balance of the member with
     * this phone number. Comparing that balance before and after a save shows whether points were
     * added on the server.
     */
    private static final String STATUS_57 = "YOUR_API_IDENTITY|14|0|9876543210";

    @Test
    public void purchaseIsSavedOnServerAndLocally() throws Exception {
        ClubServer server = TestSupport.startServer();
        // A retailer signs in, so the screen fills in their own shop and no shop pick is needed.
        AddTransactionActivity add = open(server, "9000000018");   // Retailer: the shop is their own (18)
        // Picking card C0057 fills the customer panel, which shows a starting balance of 120.5
        // points.
        TestSupport.pick(add.findViewById(R.id.actCardNumber), "C0057");
        assertTrue(text(add.findViewById(R.id.tvCustomerInfo)).contains("Bal. Pt.: 120.5"));
        ((EditText) add.findViewById(R.id.etBillDate)).setText("01-05-2024");
        // Advancing the main looper by one second lets the panel's fade-in finish before the
        // screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the info panel fades in
        TestSupport.screenshot(add, "add_transaction");
        Dialog bill = bill(add);
        TableLayout table = bill.findViewById(R.id.tlBillingGroup);
        // Row 1's amount column (child 2) gets 150, and its points column (child 3) shows 150 ×
        // 0.02 = 3.00. The 0.02 rate is confirmed by the TrnPointTran check below.
        type(table, 1, "150");
        assertEquals("3.00", text(((TableRow) table.getChildAt(1)).getChildAt(3)));
        assertEquals("\u20B9 150.00", text(bill.findViewById(R.id.tvTotalAmount)));
        // Row 2 gets 100 at a rate of 0.01, which is 1 point, so the totals become 250.00 and 3 +
        // 1 = 4.00.
        type(table, 2, "100");
        assertEquals("\u20B9 250.00", text(bill.findViewById(R.id.tvTotalAmount)));
        assertEquals("4.00", text(bill.findViewById(R.id.tvTotalPoint)));
        TestSupport.notificationSound();
        bill.findViewById(R.id.btnSave).performClick();
        // Waits until the result dialog with its OK button is showing, meaning the save round trip
        // is complete.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.btnOK) != null;
            }
        });
        // The server balance rises from 120.5 by the 4 earned points to 124.50.
        assertTrue(server.handle(STATUS_57).contains("~124.50~"));
        // The bill date typed as 01-05-2024 is stored as 2024-05-01, and shop 18 is the retailer's
        // own shop.
        assertEquals("57 18 2024-05-01 250 4", row("SELECT MemberID, ShopID, BillDate, TranAmount, TotalPoint FROM TrnPoint"));
        // row() flattens every row into one line, so this covers two rows: group 3 at 0.02 with
        // 150 earning 3, and group 4 at 0.01 with 100 earning 1.
        assertEquals("3 0.02 150 3 4 0.01 100 1",
                row("SELECT BillingGroupID, PointRate, Amount, EarnedPoint FROM TrnPointTran"));
        // The local member balance is updated to match the server's.
        assertEquals("124.5", row("SELECT AvailablePoint FROM MstMember WHERE MemberID = 57"));
    }

    @Test
    public void saveWithoutCustomerShopOrAmountSendsNothingAndRefreshDownloads() throws Exception {
        final ClubServer server = TestSupport.startServer();
        // An admin signs in, so no shop is preset and one must be picked.
        final AddTransactionActivity add = open(server, "9000000001");   // Admin picks the shop
        TestSupport.pick(add.findViewById(R.id.actCardNumber), "9876543210");
        // The bill dialog opens before any shop is chosen, and Save then fails on the shop check.
        Dialog noShop = bill(add);   // Next before a shop is picked
        noShop.findViewById(R.id.btnSave).performClick();
        assertEquals("Please select Shop", ((TextView) add.findViewById(R.id.actShopper)).getError());
        noShop.dismiss();
        TestSupport.pick(add.findViewById(R.id.actShopper), "Sharma");
        assertEquals("Raj Sharma - 9000000018\nMain Road, Pune", text(add.findViewById(R.id.tvOwnerInfo)));
        Dialog bill = bill(add);
        bill.findViewById(R.id.btnSave).performClick();
        // With customer and shop both set but every amount blank, Save shows a toast instead of a
        // field error.
        assertEquals("Please enter transaction amount", ShadowToast.getTextOfLatestToast());
        type((TableLayout) bill.findViewById(R.id.tlBillingGroup), 1, "150");
        ((AutoCompleteTextView) add.findViewById(R.id.actShopper)).setText("");
        bill.findViewById(R.id.btnSave).performClick();
        assertEquals("Please select Shop", ((TextView) add.findViewById(R.id.actShopper)).getError());
        ((AutoCompleteTextView) add.findViewById(R.id.actCardNumber)).setText("");
        bill.findViewById(R.id.btnSave).performClick();
        assertEquals("Please select Customer", ((TextView) add.findViewById(R.id.actCardNumber)).getError());
        assertTrue(bill.isShowing());
        // The bill dialog is still the latest, so no progress dialog opened and no upload began.
        assertEquals(bill, ShadowDialog.getLatestDialog());   // no upload's progress dialog
        // The server balance stays at its starting 120.50.
        assertTrue(server.handle(STATUS_57).contains("~120.50~"));
        // No transaction row was written locally either.
        assertEquals("0", row("SELECT COUNT(*) FROM TrnPoint"));
        bill.dismiss();

        // Pull-to-refresh: a member added on the server since sign-in arrives in SQLite and in the picker.
        assertTrue(server.handle("YOUR_API_IDENTITY|15|1|Nina Das~9000000077~~~~1~18~0").startsWith("0|"));
        final SwipeRefreshLayout refresh = add.findViewById(R.id.srRefreshTran);
        // setRefreshing(true) alone never calls the refresh listener, so reflection fetches
        // SwipeRefreshLayout's private mListener and calls it directly, as a real pull gesture
        // would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");   // the screen's own listener
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Both conditions must hold: the refresh indicator has stopped and the new member's row is
        // in SQLite.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !refresh.isRefreshing() && "1".equals(row("SELECT COUNT(*) FROM MstMember WHERE PhoneNumber = '9000000077'"));
            }
        });
        TestSupport.pick(add.findViewById(R.id.actCardNumber), "9000000077");   // the reloaded customer picker offers the new member
    }

    /**
     * Signs in with the given phone number, taps Add Transaction on the home screen and returns
     * the screen it starts.
     */
    private static AddTransactionActivity open(ClubServer server, String phone) throws Exception {
        MainActivity main = TestSupport.signIn(server, phone);
        main.findViewById(R.id.btnAddTransaction).performClick();
        return TestSupport.next(main, AddTransactionActivity.class);
    }


    private static Dialog bill(AddTransactionActivity add) {
        // Comparing the latest dialog before and after the click proves Next opened a new bill
        // dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.btnNext).performClick();
        Dialog bill = ShadowDialog.getLatestDialog();
        assertNotSame(before, bill);
        return bill;
    }

    /**
     * Amounts go into column 2 of rows from 1 upward. Row 0 is never typed into.
     */
    private static void type(TableLayout table, int row, String amount) {
        ((EditText) ((TableRow) table.getChildAt(row)).getChildAt(2)).setText(amount);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The rows the query finds, their columns joined by spaces. */
    private static String row(String sql) {
        // Opens the database through the app's own helper on the test application, so it reads the
        // same file the screen wrote.
        SQLiteDatabase db = new DataHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        StringBuilder out = new StringBuilder();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext())
                for (int i = 0; i < c.getColumnCount(); i++) out.append(out.length() > 0 ? " " : "").append(c.getString(i));
        }
        return out.toString();
    }
}
