/*
 * Shows the transactions for a chosen period, reading them from the local store through DataHelper
 * and downloading them from the server when the local query comes back empty. pRefresh runs the
 * local query; on an empty result while online it calls pDownloadData, whose reply arrives in
 * OnDownloadComplete. That reply is written by a SaveDataManager, and control comes back through
 * OnSaveComplete, which calls pRefresh once more. The period is held in the static gFromDate and
 * gToDate, set by the filter dialog, and pull-to-refresh downloads for that period when a network
 * is available. pdLoading, srRefreshTransaction and mSaved carry state between these callbacks.
 */
package com.torvotix.easylife.Activities;

import android.app.Dialog;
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

import com.torvotix.easylife.Classes.Transaction;
import com.torvotix.easylife.Classes.TransactionAdapter;
import com.torvotix.easylife.Helper.DataHelper;
import com.torvotix.easylife.Helper.DownloadManager;
import com.torvotix.easylife.Helper.MyListener;
import com.torvotix.easylife.Helper.SaveDataManager;
import com.torvotix.easylife.Helper.Utils;
import com.torvotix.easylife.R;

import java.util.ArrayList;

/**
 * Both DownloadManager and SaveDataManager are built with this activity as their first argument,
 * which is how the MyListener callbacks below are wired to them.
 */
public class ViewTransactionActivity extends AppCompatActivity implements MyListener {

    /**
     * Static, so the chosen period is shared by every instance and outlives this activity. The
     * Display pair holds the dates as typed in the dialog; the other pair holds the
     * Utils.GetServerDate values used in queries and requests.
     */
    public static String gFromDate, gToDate, gFromDateDisplay, gToDateDisplay;

    private DataHelper mDataHelper;
    private SaveDataManager mSaveDataManager;
    // True while OnSaveComplete reloads what it just saved, so an empty period is not downloaded again
    private boolean mSaved;

    private RecyclerView rvTransaction;
    private TransactionAdapter mTransactionAdapter;
    private TextView tvPeriod;

    /**
     * Replaced as a whole by each pRefresh; the error branch of OnDownloadComplete rebinds
     * whatever list is current at that point.
     */
    ArrayList<Transaction> mTransactionArrList = new ArrayList<>();

    /**
     * Created in pDownloadData and dismissed in OnDownloadComplete, so that callback depends on a
     * download having been started first; if it is null, the dismiss throws and the catch shows
     * the error as a toast.
     */
    ProgressDialog pdLoading;
    SwipeRefreshLayout srRefreshTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_transaction);

        //enable back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {

            mDataHelper = new DataHelper(getApplicationContext());

            // The same SwipeRefreshLayout is stopped in three places: offline in onRefresh, on a
            // failed reply in OnDownloadComplete, and after a save in OnSaveComplete.
            srRefreshTransaction = (SwipeRefreshLayout) findViewById(R.id.srTransaction);
            srRefreshTransaction.setColorSchemeResources(R.color.colorAccent);

            // Only the display strings are cleared here; gFromDate and gToDate are static and keep
            // any values a previous instance set.
            gFromDateDisplay = "";
            gToDateDisplay = "";
            tvPeriod = (TextView) findViewById(R.id.tvPeriod);

            rvTransaction = (RecyclerView) findViewById(R.id.rvTran);
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
            rvTransaction.setLayoutManager(mLinearLayoutManager);
            rvTransaction.setHasFixedSize(true);

            // The label starts with the text for the whole range, matching the "all" option of the
            // filter dialog.
            tvPeriod.setText(Utils.GetDateRange(Utils.DateRangeEnum.dateRangeAll.ordinal()));
            // Pull-to-refresh skips the local query and downloads directly; offline it warns and
            // stops the spinner at once, because no callback will arrive to stop it.
            srRefreshTransaction.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (Utils.isNetworkStatusAvailable(getApplicationContext())) {
                        pDownloadData();
                    } else {
                        Utils.ShowWarningToast(getApplicationContext(), "No Internet Connection...!");
                        srRefreshTransaction.setRefreshing(false);
                    }
                }
            });
            // Initial load; with an empty local store and a network this leads straight into a
            // download.
            pRefresh();

        }catch (Exception e) {
            Utils.ShowErrorToast(getApplicationContext(), e.toString());
        }

    }

    private void pDownloadData() {
        try {

            DownloadManager mDownloadManager = new DownloadManager(this, getApplicationContext());
            mSaveDataManager = new SaveDataManager(this,mDataHelper);

            // Not cancelable, so the dialog stays up until OnDownloadComplete dismisses it.
            pdLoading = ProgressDialog.show(this, "Loading", "Please wait...", false, false);
            //Set API URL
            mDownloadManager.setRequestString(Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadTranList.ordinal(),
                    gFromDate +"~"+ gToDate
            ));
            mDownloadManager.execute();

        } catch (Exception ex) {
            Utils.ShowErrorToast(getApplicationContext(), ex.toString());
        }
    }
    private void pRefresh() {
        try {
            mTransactionArrList = mDataHelper.GetTransactionList(gFromDate, gToDate);
            // When the local query is empty the data is downloaded and arrives through
            // OnDownloadComplete -> OnSaveComplete -> pRefresh; offline, or still empty after
            // that save, the empty list is shown.
            if (mTransactionArrList.size() == 0 && Utils.isNetworkStatusAvailable(getApplicationContext()) && !mSaved) {
                pDownloadData();
            }else {
                if (mTransactionArrList.size() == 0)
                    Utils.ShowInfoToast(getApplicationContext(), "Data not found");
                // A new adapter is made on every refresh rather than updating the old one, so the
                // list always shows exactly mTransactionArrList.
                mTransactionAdapter = new TransactionAdapter(mTransactionArrList, this);
                rvTransaction.setAdapter(mTransactionAdapter);
                mTransactionAdapter.notifyDataSetChanged();
            }
        }catch (Exception ex) {
            Utils.ShowErrorToast(getApplicationContext(), ex.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tran_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Filter opens the period dialog; any other item goes back.
        int id = item.getItemId();

        try {
            //noinspection SimplifiableIfStatement
            if (id == R.id.action_filter) {
                pShowFilterDialog();
                return true;
            }
            // After onBackPressed the method does not return early and still gives back the result
            // of the superclass call.
            onBackPressed();
        } catch (Exception ex) {
            Utils.ShowErrorToast(getApplicationContext(), ex.toString());
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void OnDownloadComplete(String result) {
        try {
            pdLoading.dismiss();
            // The limit of -1 keeps trailing empty fields: "a|b||" splits into four parts instead
            // of two, so resData[3] exists even when the table data is empty. Field 0 is compared
            // with the Success ordinal as text, field 1 is the message shown on failure and field
            // 3 is the table data.
            String[] resData = result.split("[|]", -1);
            if (resData[0].equals(String.valueOf(Utils.APIResponseEnum.Success.ordinal()))) {
                // A fresh SaveDataManager replaces the one built in pDownloadData, and it is given
                // the command ID and table data before execute.
                mSaveDataManager = new SaveDataManager(this,mDataHelper);
                mSaveDataManager.setCommandID(String.valueOf(Utils.APICommandsEnum.DownloadTranList.ordinal()));
                mSaveDataManager.setTableData(resData[3]);
                mSaveDataManager.execute();
            }else {
                // On a failed reply nothing is saved: the spinner stops, the server message is
                // shown and the current list is bound again, so the screen is not left without an
                // adapter.
                srRefreshTransaction.setRefreshing(false);
                Utils.ShowErrorToast(getApplicationContext(), resData[1]);
                mTransactionAdapter = new TransactionAdapter(mTransactionArrList, this);
                rvTransaction.setAdapter(mTransactionAdapter);
                mTransactionAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            Utils.ShowErrorToast(getApplicationContext(), ex.toString());
        }
    }

    @Override
    public void OnUploadComplete(String result) {

    }

    @Override
    public void OnSaveComplete(String result) {
        try {
            // The spinner is stopped here because a successful download only ends after the save.
            srRefreshTransaction.setRefreshing(false);
            // pRefresh catches its own exceptions, so after it returns the next line always runs
            // and clears mSaved, ready for later refreshes to download again.
            mSaved = true;
            pRefresh();
            mSaved = false;
        } catch (Exception ex) {
            Utils.ShowErrorToast(getApplicationContext(), ex.toString());
        }
    }

    private void pShowFilterDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            // Android requires window features to be requested before setContentView, so both
            // requests come first.
            dialog.requestWindowFeature(Window.FEATURE_ACTION_BAR);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_period);

            // The window's current attributes are copied first so that only width and height
            // change, making the dialog span the screen width and wrap its content in height.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            //this line will set the keyboard up.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            Window window = dialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);


            Button btnOK = (Button) dialog.findViewById((R.id.btnPeriodOK));
            Button btnCancel = (Button) dialog.findViewById((R.id.btnPeriodCancel));


            final RadioButton rbAll = (RadioButton) dialog.findViewById(R.id.rbAll);
            final RadioButton rbToday = (RadioButton) dialog.findViewById(R.id.rbToday);
            final RadioButton rbYesterday = (RadioButton) dialog.findViewById(R.id.rbYesterday);
            final RadioButton rbLastWeek = (RadioButton) dialog.findViewById(R.id.rbLastWeek);
            final RadioButton rbThisMonth = (RadioButton) dialog.findViewById(R.id.rbThisMonth);
            final RadioButton rbPreviousMonth = (RadioButton) dialog.findViewById(R.id.rbPreviousMonth);
            final RadioButton rbThisFinancialYear = (RadioButton) dialog.findViewById(R.id.rbThisFinancialYear);
            final RadioButton rbThisYear = (RadioButton) dialog.findViewById(R.id.rbThisYear);
            final RadioButton rbCustom = (RadioButton) dialog.findViewById(R.id.rbCustom);

            final EditText etFromDate = (EditText) dialog.findViewById(R.id.etPeriodFrom);
            final EditText etToDate = (EditText) dialog.findViewById(R.id.etPeriodTo);
            final LinearLayout llCustomPeriod = (LinearLayout) dialog.findViewById(R.id.llCustomPeriod);

            // The custom date row is visible only while Custom is checked and hides again when
            // another option is picked.
            rbCustom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        llCustomPeriod.setVisibility(View.VISIBLE);
                    }else {
                        llCustomPeriod.setVisibility(View.GONE);
                    }
                }
            });

            etFromDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each date field opens a Utils.SelectDateFragment bound to that field, shown
                    // through the framework fragment manager.
                    Utils.SelectDateFragment fromDate = new Utils.SelectDateFragment(etFromDate);
                    fromDate.show(ViewTransactionActivity.this.getFragmentManager(), "DatePicker");
                }
            });

            etToDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.SelectDateFragment toDate = new Utils.SelectDateFragment(etToDate);
                    toDate.show(ViewTransactionActivity.this.getFragmentManager(), "DatePicker");
                }
            });
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For Custom, each empty date sets an error and returns, so the dialog stays
                    // open. Valid custom dates become gFromDate and gToDate, which pRefresh below
                    // queries and sends.
                    if(rbCustom.isChecked()) {
                        if (etFromDate.getText().toString().trim().isEmpty()) {
                            etFromDate.setError("Please enter from date");
                            return;
                        }
                        if (etToDate.getText().toString().trim().isEmpty()) {
                            etToDate.setError("Please enter to date");
                            return;
                        }
                        gFromDateDisplay = etFromDate.getText().toString();
                        gToDateDisplay = etToDate.getText().toString();
                        gFromDate = Utils.GetServerDate(gFromDateDisplay);
                        gToDate = Utils.GetServerDate(gToDateDisplay);
                        tvPeriod.setText("Period: From "+ gFromDateDisplay +" to "+ gToDateDisplay);
                    }else if(rbAll.isChecked()){
                        tvPeriod.setText(Utils.GetDateRange(Utils.DateRangeEnum.dateRangeAll.ordinal()));
                    }else if(rbToday.isChecked()){
                        tvPeriod.setText(Utils.GetDateRange(Utils.DateRangeEnum.dateRangeToday.ordinal()));
                    }else if(rbYesterday.isChecked()){
                        tvPeriod.setText(Utils.GetDateRange(Utils.DateRangeEnum.dateRangeYesterday.ordinal()));
                    }else if(rbLastWeek.isChecked()){
                        tvPeriod.setText(Utils.GetDateRange(Utils.DateRangeEnum.dateRangeLastWeek.ordinal()));
                    }else if(rbThisMonth.isChecked()){
                        tvPeriod.setText(Utils.GetDateRange(Utils.DateRangeEnum.dateRangeThisMonth.ordinal()));
                    }else if(rbPreviousMonth.isChecked()){
                        tvPeriod.setText(Utils.GetDateRange(Utils.DateRangeEnum.dateRangePreviousMonth.ordinal()));
                    }else if(rbThisFinancialYear.isChecked()){
                        tvPeriod.setText(Utils.GetDateRange(Utils.DateRangeEnum.dateRangeThisFinancialYear.ordinal()));
                    }else if(rbThisYear.isChecked()){
                        tvPeriod.setText(Utils.GetDateRange(Utils.DateRangeEnum.dateRangeThisYear.ordinal()));
                    }
                    // The dialog is closed before the refresh so any download progress dialog
                    // appears over the activity; if no option is checked, only the refresh runs.
                    dialog.dismiss();
                    pRefresh();
                }
            });
            // Cancel closes the dialog and leaves the period, the label and the list unchanged.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Nothing above takes effect until the dialog is shown; any exception while building
            // it is reported as a toast instead.
            dialog.show();
        }catch (Exception ex){
            Utils.ShowErrorToast(getApplicationContext(), ex.toString());
        }
    }
}
