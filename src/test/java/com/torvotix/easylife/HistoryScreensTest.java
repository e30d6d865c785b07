/*
 * Robolectric tests of four screens reached from home: the profile with its edit dialog,
 * transactions, lucky draw results and distributor earnings. open() signs in, taps a home button
 * and waits for the first list, which covers the "All" period. periods() walks every choice of the
 * filter dialog. For each one it checks the range the screen stores in its public static gFromDate
 * and gToDate against range(), then pulls to refresh and counts the listed rows against seed
 * dates. listChange() detects each reload by the RecyclerView receiving a new adapter object.
 */
package com.torvotix.easylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvotix.easylife.Activities.ProfileActivity;
import com.torvotix.easylife.Activities.ViewDistributorEarningActivity;
import com.torvotix.easylife.Activities.ViewLuckyDrawResultActivity;
import com.torvotix.easylife.Activities.ViewTransactionActivity;

import clubserver.ClubServer;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Profile, transactions, draw results and distributor earnings, each from Main. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryScreensTest {
    /**
     * Every radio option of the period filter dialog, in the order periods() tries them. Custom
     * comes last, so the state left at the end of periods() is the custom range.
     */
    private static final int[] PERIODS = {R.id.rbToday, R.id.rbYesterday, R.id.rbLastWeek, R.id.rbThisMonth,
            R.id.rbPreviousMonth, R.id.rbThisFinancialYear, R.id.rbThisYear, R.id.rbAll, R.id.rbCustom};

    @Test
    public void profileShowsMemberAndSendsEdit() throws Exception {
        ClubServer server = TestSupport.startServer();
        // Passing 0 as the list ID tells open() this screen has no list to wait for.
        final ProfileActivity profile = open(server, "9876543210", R.id.btnProfile, ProfileActivity.class, 0);
        assertEquals("Asha Verma", text(profile, R.id.tvName));
        assertEquals("C0057", text(profile, R.id.tvShopNameOrCardNumber));
        profile.findViewById(R.id.fabEditProfile).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText name = edit.findViewById(R.id.etName);
        // A name made of a single space is rejected, so the check ignores surrounding whitespace.
        name.setText(" ");
        edit.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Please enter Name", name.getError().toString());
        // The edit dialog is still the latest, so no progress dialog opened and nothing was
        // uploaded.
        assertSame("nothing sent", edit, ShadowDialog.getLatestDialog());
        name.setText("Asha V");
        ((EditText) edit.findViewById(R.id.etEmail)).setText("av@mail.example");
        ((EditText) edit.findViewById(R.id.etAddress)).setText("14 MG Road");
        ((Spinner) edit.findViewById(R.id.spinGender)).setSelection(1);
        edit.findViewById(R.id.btnUpdate).performClick();
        // Polls until the upload's reply has been applied to the profile screen.
        TestSupport.waitFor(() -> text(profile, R.id.tvName).equals("Asha V"));
        assertEquals("av@mail.example 14 MG Road", text(profile, R.id.tvEmail) + " " + text(profile, R.id.tvAddress));
        // The server's record for this phone now holds the new name, address and email, in that
        // order.
        assertTrue(server.handle("YOUR_API_IDENTITY|14|0|9876543210").contains("|57~Asha V~9876543210~14 MG Road~av@mail.example~"));
        TestSupport.screenshot(profile, "profile");
    }

    @Test
    public void retailerProfileShowsShop() throws Exception {
        // For a retailer, the second field shows the shop name instead of a card number.
        assertEquals("Raj Sharma Sharma Stores", shopProfile("9000000018"));
    }

    @Test
    public void storeExecutiveProfileShowsRetailersShop() throws Exception {
        // A store executive sees their own name beside the shop of the retailer they belong to.
        assertEquals("Sunil Patil Sharma Stores", shopProfile("9000000021"));
    }

    @Test
    public void transactionsByPeriod() throws Exception {
        ViewTransactionActivity screen = open(TestSupport.startServer(), "9876543210", R.id.btnTransactions, ViewTransactionActivity.class, R.id.rvTran);
        // The custom range runs from 3 to 1 days ago. Seed transactions are 1, 3 and 40 days old,
        // so custom must list 2 of them.
        periods(screen, R.id.rvTran, R.id.srTransaction, 3, 1, 1, 3, 40);
        TestSupport.screenshot(screen, "transactions");
        // A success reply with no rows for the period: the empty list, and no download again
        Dialog loading = ShadowDialog.getLatestDialog();
        RecyclerView rv = screen.findViewById(R.id.rvTran);
        // Feeds a success reply with no rows straight into the screen's download callback, without
        // using the server.
        listChange(rv, () -> screen.OnDownloadComplete("0|Downloaded|20|"));
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals("Data not found", ShadowToast.getTextOfLatestToast());
        // No new progress dialog appeared, so the empty reply did not start another download.
        assertSame(loading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void drawResultsByPeriodWithWinners() throws Exception {
        ViewLuckyDrawResultActivity screen = open(TestSupport.startServer(), "9876543210", R.id.btnDrawResults, ViewLuckyDrawResultActivity.class, R.id.rvLuckyDraw);
        RecyclerView rv = screen.findViewById(R.id.rvLuckyDraw);
        // One view holder is bound to positions 0, 1 and 0 in turn. Counts of 2, 1, 2 show the
        // winners table is cleared before each bind. Without clearing, the rows would pile up to
        // 2, 3, 5.
        RecyclerView.ViewHolder card = rv.getAdapter().createViewHolder(rv, 0);
        int[] coWinners = {2, 1, 2};
        for (int i = 0; i < 3; i++) {   // one card bound to draw 8001, then 8002, then 8001 again, as recycling does
            rv.getAdapter().bindViewHolder(card, i % 2);
            assertEquals(coWinners[i], ((TableLayout) card.itemView.findViewById(R.id.tlComplimentaryWinners)).getChildCount());
        }
        assertEquals("LD-000002 Ravi Kumar (9123456780)", text(card.itemView, R.id.tvLuckydipNo) + " " + text(card.itemView, R.id.tvWinner));
        TableLayout table = card.itemView.findViewById(R.id.tlComplimentaryWinners);
        // The co-winner cell holds the name padded with one space on each side.
        assertEquals(" Karan Mehta ", ((TextView) ((android.view.ViewGroup) table.getChildAt(1)).getChildAt(1)).getText().toString());
        TestSupport.screenshot(screen, "draw-results");
        // The custom range is 10 to 5 days ago. Draws are 7 and 40 days old, so custom lists only
        // the first.
        periods(screen, R.id.rvLuckyDraw, R.id.srLuckyDraw, 10, 5, 7, 40);
    }

    @Test
    public void distributorEarningsByPeriodWithTotal() throws Exception {
        ViewDistributorEarningActivity screen = open(TestSupport.startServer(), "9000000020", R.id.btnEarnings, ViewDistributorEarningActivity.class, R.id.rvDistributorCommission);
        // With the "All" period the total is 15.50.
        assertEquals("\u20B9 15.50", text(screen, R.id.tvTotalEarnings));
        TestSupport.screenshot(screen, "earnings");
        periods(screen, R.id.rvDistributorCommission, R.id.srDistributorCommission, 3, 2, 3, 2, 45);
        // After periods() the custom range (3 to 2 days ago) is active, and its three rows at 2, 3
        // and 2 days add up to 5.50.
        assertEquals("\u20B9 5.50", text(screen, R.id.tvTotalEarnings));
    }

    private static String shopProfile(String phone) throws Exception {
        ProfileActivity profile = open(TestSupport.startServer(), phone, R.id.btnProfile, ProfileActivity.class, 0);
        return text(profile, R.id.tvName) + " " + text(profile, R.id.tvShopNameOrCardNumber);
    }

    /** Signs in, opens the screen from Main and waits until its list (period "All") is shown. */
    private static <T extends Activity> T open(ClubServer server, String phone, int button, Class<T> screen, int list) throws Exception {
        MainActivity main = TestSupport.signIn(server, phone);
        main.findViewById(button).performClick();
        T activity = TestSupport.next(main, screen);
        if (list != 0) {
            // Every list screen opens on the "All" period, whose label this is.
            assertEquals("Period: From begining up to end", text(activity, R.id.tvPeriod));
            final RecyclerView rv = activity.findViewById(list);
            // Waits for the first adapter, since the list is filled asynchronously.
            TestSupport.waitFor(() -> rv.getAdapter() != null);
        }
        return activity;
    }

    /**
     * Each choice of the period dialog, OK, then a pull-to-refresh: the range the screen holds is the one expected
     * (custom: the days picked, customFrom and customTo days ago), and the list holds exactly the seed rows (given
     * as days before today) inside it, as the server sent them for that range. A custom period asks for both dates.
     */
    private static void periods(Activity screen, int list, int refresh, int customFrom, int customTo, int... rowsDaysAgo) throws Exception {
        final RecyclerView rv = screen.findViewById(list);
        final SwipeRefreshLayout sr = screen.findViewById(refresh);
        LocalDate today = LocalDate.now();
        for (int period : PERIODS) {
            // The filter dialog is opened through the options menu item, as a user would open it.
            shadowOf(screen).clickMenuItem(R.id.action_filter);
            final Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(period).performClick();
            String[] range = range(period, today);
            if (period == R.id.rbCustom) {
                // Custom dates replace range()'s result, because range() treats custom like Today.
                range = new String[] {today.minusDays(customFrom).toString(), today.minusDays(customTo).toString()};
                dialog.findViewById(R.id.btnPeriodOK).performClick();
                // Pressing OK with neither date set keeps the dialog open and flags the from date
                // first.
                assertEquals("Please enter from date", ((EditText) dialog.findViewById(R.id.etPeriodFrom)).getError().toString());
                pick(dialog, R.id.etPeriodFrom, today.minusDays(customFrom));
                dialog.findViewById(R.id.btnPeriodOK).performClick();
                assertEquals("Please enter to date", ((EditText) dialog.findViewById(R.id.etPeriodTo)).getError().toString());
                assertTrue(dialog.isShowing());
                pick(dialog, R.id.etPeriodTo, today.minusDays(customTo));
            }
            // OK closes the dialog and reloads the list from local rows.
            listChange(rv, () -> dialog.findViewById(R.id.btnPeriodOK).performClick());
            assertFalse(dialog.isShowing());
            // getField only finds public fields, and get(null) works because the fields are
            // static.
            String from = (String) screen.getClass().getField("gFromDate").get(null), to = (String) screen.getClass().getField("gToDate").get(null);
            assertEquals(range[0] + "~" + range[1], from + "~" + to);
            // A refresh then replaces the local list with the server's rows for the same range.
            listChange(rv, () -> {
                sr.setRefreshing(true);
                ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(sr, "mListener")).onRefresh();
            });
            int inRange = 0;
            for (int ago : rowsDaysAgo) {
                String day = today.minusDays(ago).toString();
                // An empty from date (period "All") counts every seed row. Otherwise yyyy-MM-dd
                // strings compare in date order, so a row 40 days old falls outside a range from 3
                // to 1 days ago.
                if (from.isEmpty() || day.compareTo(from) >= 0 && day.compareTo(to) <= 0) inRange++;
            }
            // The range is passed as the failure message, so a mismatch names the period that
            // failed.
            assertEquals(from + "~" + to, inRange, rv.getAdapter().getItemCount());
            assertFalse(sr.isRefreshing());
        }
    }

    /** The range (yyyy-MM-dd) each period choice stands for, counted from today. */
    private static String[] range(int period, LocalDate t) {
        LocalDate from = t, to = t;
        if (period == R.id.rbAll) return new String[] {"", ""};
        if (period == R.id.rbYesterday) from = to = t.minusDays(1);
        // getDayOfWeek runs Monday=1 to Sunday=7, and % 7 maps Sunday to 0. On a Wednesday, 3 + 7
        // = 10 days back is the previous week's Sunday, so the range is that Sunday through
        // Saturday. On a Sunday it goes 7 days back.
        if (period == R.id.rbLastWeek) to = (from = t.minusDays(t.getDayOfWeek().getValue() % 7 + 7)).plusDays(6);
        // Adding a month to the 1st and stepping back a day gives the last day of any month,
        // whether it has 28 or 31 days.
        if (period == R.id.rbThisMonth) to = (from = t.withDayOfMonth(1)).plusMonths(1).minusDays(1);
        if (period == R.id.rbPreviousMonth) to = (from = t.withDayOfMonth(1).minusMonths(1)).plusMonths(1).minusDays(1);
        // The financial year starts on 1 April. In February of year Y it runs from 1 April of Y-1
        // to 31 March of Y.
        if (period == R.id.rbThisFinancialYear) to = (from = LocalDate.of(t.getMonthValue() >= 4 ? t.getYear() : t.getYear() - 1, 4, 1)).plusYears(1).minusDays(1);
        if (period == R.id.rbThisYear) to = (from = t.withDayOfYear(1)).plusYears(1).minusDays(1);
        return new String[] {from.toString(), to.toString()};
    }

    /** Taps the date field and sets the day in the date picker it opens. */
    private static void pick(Dialog period, int field, LocalDate day) {
        period.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // LocalDate months are 1-based but DatePickerDialog's are 0-based, hence the minus one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date-set listener write the chosen day into the field before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the action and waits until the screen binds a new list: local rows, or the server's reply. */
    private static void listChange(final RecyclerView rv, Runnable action) throws Exception {
        // Adapter identity is the signal of a reload, because each load binds a new adapter
        // object.
        final RecyclerView.Adapter<?> before = rv.getAdapter();
        action.run();
        TestSupport.waitFor(() -> rv.getAdapter() != before);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(android.view.View view, int id) {
        // String.valueOf turns the CharSequence into a String, and gives "null" if the text is
        // null.
        return String.valueOf(((TextView) view.findViewById(id)).getText());
    }
}
