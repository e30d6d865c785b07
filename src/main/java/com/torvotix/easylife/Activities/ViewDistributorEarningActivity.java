/*
 * Shows a distributor's commission rows for a chosen period in a list, with their summed amount,
 * read from a local store and downloaded from the server when needed. pRefresh reads stored rows
 * for the period held in gFromDate and gToDate. When none are stored and a connection exists,
 * pDownloadData sends a request, and OnDownloadComplete passes the returned data to a
 * SaveDataManager. OnSaveComplete then reads the store again with mSaved set, so the round trip
 * ends there. The filter dialog changes the period label, and for a custom range the static dates,
 * then calls pRefresh, while swipe-to-refresh downloads whenever a connection exists.
 */
package com.torvotix.easylife.Activities;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvotix.easylife.Classes.DistributorEarning;
import com.torvotix.easylife.Classes.DistributorEarningAdapter;
import com.torvotix.easylife.Helper.DataHelper;
import com.torvotix.easylife.Helper.DownloadManager;
import com.torvotix.easylife.Helper.MyListener;
import com.torvotix.easylife.Helper.SaveDataManager;
import com.torvotix.easylife.Helper.Utils;
import com.torvotix.easylife.R;

import java.util.ArrayList;

/**
 * Handles the results of its own download and save requests through the MyListener callbacks; this
 * class starts no upload, so OnUploadComplete has no body.
 */
public class ViewDistributorEarningActivity extends AppCompatActivity implements MyListener {

    /**
     * Created on the application context in onCreate, then used for every read in pRefresh and
     * handed to each SaveDataManager, so rows saved after a download are read back through the
     * same helper.
     */
    private DataHelper mDataHelper;

    /**
     * Built anew from the current list on each display, both in pRefresh and in the failure branch
     * of OnDownloadComplete; its getCommissionAmount supplies the total label.
     */
    private DistributorEarningAdapter mDistributorEarningAdapter;

    private RecyclerView rvDistributorCommission;
    private SaveDataManager mSaveDataManager;
    // True while OnSaveComplete reloads what it just saved, so an empty period is not downloaded again
    private boolean mSaved;
    private TextView tvPeriod;
    private TextView tvTotalEarnings;

    /**
     * Holds the rows last read by pRefresh; the failure branch of OnDownloadComplete shows this
     * list again, so a failed download leaves the previous read on screen.
     */
    ArrayList<DistributorEarning> mDistributorEarningArrList = new ArrayList<>();
    /**
     * These are static, so they outlive this activity instance. This class assigns gFromDate and
     * gToDate only for a custom period.
     */
    public static String gFromDate;
    public static String gToDate;
    public static String gFromDateDisplay;
    public static String gToDateDisplay;

    /**
     * Shown as non-cancelable in pDownloadData; OnDownloadComplete dismisses it first, on success
     * and failure alike.
     */
    ProgressDialog pdLoading;
    /**
     * Its spinner is stopped in three places: the offline branch of the swipe listener, the
     * failure branch of OnDownloadComplete and OnSaveComplete.
     */
    SwipeRefreshLayout srRefreshDistributorCommission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_distributor_earning);

        // The up arrow reaches onOptionsItemSelected, whose non-filter branch calls onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try
        {
            mDataHelper = new DataHelper(getApplicationContext());

            srRefreshDistributorCommission = (SwipeRefreshLayout) findViewById(R.id.srDistributorCommission);
            srRefreshDistributorCommission.setColorSchemeResources(R.color.colorAccent);

            // Only the display strings are cleared. gFromDate and gToDate are static and are not
            // reset here, so the first pRefresh queries whatever range they last held, while the
            // label below shows the all-dates text.
            gFromDateDisplay = "";
            gToDateDisplay = "";

            tvPeriod = (TextView) findViewById(R.id.tvPeriod);
            tvTotalEarnings  =(TextView)findViewById(R.id.tvTotalEarnings);
            rvDistributorCommission = (RecyclerView)findViewById(R.id.rvDistributorCommission);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            rvDistributorCommission.setLayoutManager(layoutManager);
            // Declares that adapter changes do not alter the RecyclerView's own size; each refresh
            // installs a fresh adapter rather than updating this one.
            rvDistributorCommission.setHasFixedSize(true);

            tvPeriod.setText(Utils.GetDistributorCommissionDateRange(Utils.DateRangeEnum.dateRangeAll.ordinal()));

            srRefreshDistributorCommission.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Unlike pRefresh, a swipe downloads even when rows for the period are already
                    // stored.
                    if(Utils.isNetworkStatusAvailable(getApplicationContext()))
                    {
                        pDownloadData();
                    }
                    else
                    {
                        Utils.ShowWarningToast(getApplicationContext(),"No Internet Connection...!");
                        // With no download started, neither download nor save callback runs to
                        // stop the spinner, so it is stopped here.
                        srRefreshDistributorCommission.setRefreshing(false);
                    }
                }
            });

            // Initial load: shows stored rows or, if none are stored and a connection exists,
            // starts a download.
            pRefresh();
        }
        catch (Exception ex)
        {
            Utils.ShowErrorToast(getApplicationContext(), ex.toString());
        }
    }

    private void pDownloadData()
    {
        try
        {
            DownloadManager downloadManager = new DownloadManager(ViewDistributorEarningActivity.this,
                    getApplicationContext());

            mSaveDataManager = new SaveDataManager(ViewDistributorEarningActivity.this,
                    mDataHelper);

            //Progress Loading
            pdLoading = ProgressDialog.show(this,"Loading", "Please wait...",false,false);
            //Download Request
            String strData = gFromDate + "~" + gToDate;
            // The data part joins the two server-form dates with a tilde: with gFromDate A and
            // gToDate B it is A~B, and with both unset Java string concatenation yields the text
            // null~null. The loading dialog shown above cannot be cancelled by the user and stays
            // until OnDownloadComplete dismisses it.
            downloadManager.setRequestString(Utils.GetAPIURLString(
                    Utils.APICommandsEnum.DownloadDistributorCommission.ordinal(),
                    strData));
            downloadManager.execute();
        }
        catch (Exception ex)
        {
            Utils.ShowErrorToast(getApplicationContext(), ex.toString());
        }
    }

    /**
     * Stored rows are shown without contacting the server. An empty result starts pDownloadData.
     */
    private void pRefresh()
    {
        try
        {
            // Reads by the static period fields, so the result depends on the range last stored
            // there by the filter dialog or other code.
            mDistributorEarningArrList = mDataHelper.GetDistributorEarnings(gFromDate, gToDate);

            // A download needs all three: no stored rows, a connection, and no save just finished.
            // For example, offline with nothing stored goes to the else branch and shows an empty
            // list.
            if(mDistributorEarningArrList.size() == 0 && Utils.isNetworkStatusAvailable(getApplicationContext()) && !mSaved)
            {
                pDownloadData();
            }
            else
            {
                // With no connection, or nothing saved for the period, the empty list and total
                // are shown.
                if(mDistributorEarningArrList.size() == 0)
                    Utils.ShowInfoToast(getApplicationContext(), mSaved ? "Data not found" : "No Internet Connection!!!");
                //Fill the list
                mDistributorEarningAdapter = new DistributorEarningAdapter(mDistributorEarningArrList, ViewDistributorEarningActivity.this);
                rvDistributorCommission.setAdapter(mDistributorEarningAdapter);
                mDistributorEarningAdapter.notifyDataSetChanged();

                // The total comes from the adapter, formatted to two decimals in the default
                // locale, so 1234.5 shows as 1234.50 after the currency sign and a space.
                tvTotalEarnings.setText("\u20B9 " + String.format("%.2f",mDistributorEarningAdapter.getCommissionAmount()));
            }
        }
        catch (Exception ex)
        {
            Utils.ShowErrorToast(getApplicationContext(), ex.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the filter action that opens the period dialog.
        getMenuInflater().inflate(R.menu.menu_tran_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        try
        {
            // The filter item consumes the event and returns true; every other item, the up arrow
            // included, goes back and then also reaches the superclass handler.
            if (id == R.id.action_filter) {
                pShowFilterDialog();
                return true;
            }
            else
            {
                onBackPressed();
            }
        }
        catch (Exception ex)
        {
            Utils.ShowErrorToast(getApplicationContext(),ex.toString());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void OnDownloadComplete(String strServerResponse) {
        try
        {
            //Cancel the progress
            pdLoading.dismiss();

            //Delimiter  Result|Message|ApiName|Data
            String strValues[] = strServerResponse.split("[|]", -1);

            // The -1 limit keeps trailing empty fields, so a|b|c| splits into four parts with an
            // empty data field instead of three, and strValues[3] stays in range. Success is
            // recognised only when the first field is the decimal text of the Success ordinal.
            if(strValues[0].equals(String.valueOf(Utils.APIResponseEnum.Success.ordinal())))
            {
                mSaveDataManager = new SaveDataManager(ViewDistributorEarningActivity.this,
                        mDataHelper);

                // The command ID is the decimal text of the same ordinal sent in the download
                // request.
                mSaveDataManager.setCommandID(String.valueOf(Utils.APICommandsEnum.DownloadDistributorCommission.ordinal()));
                mSaveDataManager.setTableData(strValues[3]);
                mSaveDataManager.execute();
            }
            else
            {
                // On a failed response the spinner stops and the message field is shown. The list
                // is rebuilt from the rows read before the download, which are usually empty
                // because pRefresh downloads only when none were stored.
                srRefreshDistributorCommission.setRefreshing(false);
                Utils.ShowErrorToast(getApplicationContext(), strValues[1]);
                //Fill the list
                mDistributorEarningAdapter = new DistributorEarningAdapter(mDistributorEarningArrList, ViewDistributorEarningActivity.this);
                rvDistributorCommission.setAdapter(mDistributorEarningAdapter);
                mDistributorEarningAdapter.notifyDataSetChanged();

                tvTotalEarnings.setText("\u20B9 " + String.format("%.2f",mDistributorEarningAdapter.getCommissionAmount()));
            }
        }
        catch (Exception ex)
        {
            Utils.ShowErrorToast(getApplicationContext(), ex.toString());
        }
    }

    @Override
    public void OnUploadComplete(String strServerResponse) {

    }

    @Override
    public void OnSaveComplete(String strSaveResponse) {
        try
        {
            // A finished save ends the download round trip, so the spinner stops here.
            srRefreshDistributorCommission.setRefreshing(false);
            // Re-reads the store so the saved rows are shown. If the read still returns nothing,
            // the empty period is shown without another download.
            mSaved = true;
            pRefresh();
            // Cleared afterwards so that later refreshes, such as one for a new filter period, can
            // download again.
            mSaved = false;
        }
        catch (Exception ex)
        {
            Utils.ShowErrorToast(getApplicationContext(), ex.toString());
        }
    }

    private void pShowFilterDialog()
    {
        try
        {
            final Dialog dialog = new Dialog(ViewDistributorEarningActivity.this);
            // Window features must be requested before setContentView, so both calls come first.
            dialog.requestWindowFeature(Window.FEATURE_ACTION_BAR);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_period);

            WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            Window window = dialog.getWindow();
            // Copies the current attributes first so that only the size changes: full screen
            // width, with the height fitted to the content.
            lWindowParams.copyFrom(window.getAttributes());
            lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lWindowParams);

            Button btnPeriodOK = (Button) dialog.findViewById(R.id.btnPeriodOK);
            Button btnPeriodCancel = (Button) dialog.findViewById(R.id.btnPeriodCancel);

            RadioButton rbAll = (RadioButton) dialog.findViewById(R.id.rbAll);
            RadioButton rbToday = (RadioButton) dialog.findViewById(R.id.rbToday);
            RadioButton rbYesterday = (RadioButton) dialog.findViewById(R.id.rbYesterday);
            RadioButton rbLastWeek = (RadioButton) dialog.findViewById(R.id.rbLastWeek);
            RadioButton rbThisMonth = (RadioButton)dialog.findViewById(R.id.rbThisMonth);
            RadioButton rbPreviousMonth = (RadioButton)dialog.findViewById(R.id.rbPreviousMonth);
            RadioButton rbThisFinancialYear = (RadioButton)dialog.findViewById(R.id.rbThisFinancialYear);
            RadioButton rbThisYear = (RadioButton)dialog.findViewById(R.id.rbThisYear);
            RadioButton rbCustom = (RadioButton) dialog.findViewById(R.id.rbCustom);

            final EditText etFromDate = (EditText)dialog.findViewById(R.id.etPeriodFrom);
            final EditText etToDate = (EditText)dialog.findViewById(R.id.etPeriodTo);
            final LinearLayout llCustomPeriod = (LinearLayout)dialog.findViewById(R.id.llCustomPeriod);

            // The custom date fields are visible only while the custom option is checked.
            rbCustom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked)
                    {
                        llCustomPeriod.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        llCustomPeriod.setVisibility(View.GONE);
                    }
                }
            });

            etFromDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The picker is given the field it was opened from. Both fields use the
                    // framework DialogFragment, the activity's framework fragment manager and the
                    // same tag.
                    DialogFragment newFragment = new Utils.SelectDateFragment(etFromDate);

                    newFragment.show(getFragmentManager(), "DatePicker");
                }
            });

            etToDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DialogFragment newFragment = new Utils.SelectDateFragment(etToDate);

                    newFragment.show(getFragmentManager(), "DatePicker");
                }
            });

            btnPeriodOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Custom is checked first. An empty field sets an error and returns without
                    // dismissing, so the dialog stays open for correction.
                    if(rbCustom.isChecked())
                    {
                        if(etFromDate.getText().toString().trim().isEmpty())
                        {
                            etFromDate.setError("Please enter from date");
                            return;
                        }
                        else if(etToDate.getText().toString().trim().isEmpty())
                        {
                            etToDate.setError("Please enter to date");
                            return;
                        }
                        else
                        {
                            // The typed text is kept for display, while its server-form conversion
                            // is what pRefresh and pDownloadData query with.
                            gFromDateDisplay = etFromDate.getText().toString();
                            gToDateDisplay = etToDate.getText().toString();
                            gFromDate = Utils.GetServerDate(gFromDateDisplay);
                            gToDate = Utils.GetServerDate(gToDateDisplay);
                            tvPeriod.setText("Period: From " + gFromDateDisplay + " to " + gToDateDisplay);
                        }
                    }
                    else if(rbAll.isChecked())
                    {
                        // For presets the label text comes from Utils and this method sets no
                        // query field, so pRefresh uses whatever gFromDate and gToDate hold after
                        // that call.
                        tvPeriod.setText(Utils.GetDistributorCommissionDateRange(Utils.DateRangeEnum.dateRangeAll.ordinal()));
                    }
                    else if(rbToday.isChecked())
                    {
                        tvPeriod.setText(Utils.GetDistributorCommissionDateRange(Utils.DateRangeEnum.dateRangeToday.ordinal()));
                    }
                    else if(rbYesterday.isChecked())
                    {
                        tvPeriod.setText(Utils.GetDistributorCommissionDateRange(Utils.DateRangeEnum.dateRangeYesterday.ordinal()));
                    }
                    else if(rbLastWeek.isChecked())
                    {
                        tvPeriod.setText(Utils.GetDistributorCommissionDateRange(Utils.DateRangeEnum.dateRangeLastWeek.ordinal()));
                    }
                    else if(rbThisMonth.isChecked())
                    {
                        tvPeriod.setText(Utils.GetDistributorCommissionDateRange(Utils.DateRangeEnum.dateRangeThisMonth.ordinal()));
                    }
                    else if(rbPreviousMonth.isChecked())
                    {
                        tvPeriod.setText(Utils.GetDistributorCommissionDateRange(Utils.DateRangeEnum.dateRangePreviousMonth.ordinal()));
                    }
                    else if(rbThisFinancialYear.isChecked())
                    {
                        tvPeriod.setText(Utils.GetDistributorCommissionDateRange(Utils.DateRangeEnum.dateRangeThisFinancialYear.ordinal()));
                    }
                    else if(rbThisYear.isChecked())
                    {
                        tvPeriod.setText(Utils.GetDistributorCommissionDateRange(Utils.DateRangeEnum.dateRangeThisYear.ordinal()));
                    }

                    // If no option is checked, no branch runs, yet the dialog still closes and the
                    // list reloads; pRefresh may start a download for the period.
                    dialog.dismiss();
                    pRefresh();
                }
            });

            btnPeriodCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the dialog without touching the label, the dates or the list.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
        catch (Exception ex)
        {
            Utils.ShowErrorToast(getApplicationContext(), ex.toString());
        }
    }
}
