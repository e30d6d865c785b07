/*
 * Shows lucky draw results for a date range, reading them from the local store through DataHelper
 * and downloading them only when needed. onCreate and the filter dialog call pRefresh. When the
 * local read is empty and the network is up, pRefresh calls pDownloadData. The server reply
 * arrives in OnDownloadComplete, which hands the rows to SaveDataManager, and OnSaveComplete then
 * reads the store again. A pull-to-refresh enters at pDownloadData directly. The static range
 * fields are the query range that every step reads.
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

import com.torvotix.easylife.Classes.LuckyDrawResult;
import com.torvotix.easylife.Classes.LuckyDrawResultAdapter;
import com.torvotix.easylife.Helper.DataHelper;
import com.torvotix.easylife.Helper.DownloadManager;
import com.torvotix.easylife.Helper.MyListener;
import com.torvotix.easylife.Helper.SaveDataManager;
import com.torvotix.easylife.Helper.Utils;
import com.torvotix.easylife.R;

import java.util.ArrayList;

/**
 * Implements MyListener so that DownloadManager and SaveDataManager can call back into this
 * instance through OnDownloadComplete and OnSaveComplete; OnUploadComplete does nothing here.
 */
public class ViewLuckyDrawResultActivity extends AppCompatActivity implements MyListener {
    /**
     * Static, so the chosen range outlives this activity and is shared by every instance. onCreate
     * resets only the display pair, and this class assigns gFromDate and gToDate only for a custom
     * period.
     */
    public static String gFromDate, gToDate, gFromDateDisplay, gToDateDisplay;
    /**
     * Created in pDownloadData and dismissed at the start of OnDownloadComplete, so that callback
     * relies on a download having been started here first.
     */
    ProgressDialog pdLoading;
    /**
     * Holds the rows from the last local read; the failure branch of OnDownloadComplete rebinds
     * this same list.
     */
    ArrayList<LuckyDrawResult> mLuckyDrawResultArrList = new ArrayList<>();
    SwipeRefreshLayout srLuckyDraw;
    private DataHelper mDataHelper;
    private SaveDataManager mSaveDataManager;
    // True while OnSaveComplete reloads what it just saved, so an empty period is not downloaded again
    private boolean mSaved;
    private RecyclerView rvLuckyDrawResult;
    private LuckyDrawResultAdapter mLuckyDrawResultAdapter;
    private TextView tvPeriod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_lucky_draw_result);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mDataHelper = new DataHelper(getApplicationContext());
            srLuckyDraw = (SwipeRefreshLayout) findViewById(R.id.srLuckyDraw);
            srLuckyDraw.setColorSchemeResources(R.color.colorAccent);
            gFromDateDisplay = "";
            gToDateDisplay = "";
            tvPeriod = findViewById(R.id.tvPeriod);
            rvLuckyDrawResult = findViewById(R.id.rvLuckyDraw);
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
            rvLuckyDrawResult.setLayoutManager(mLinearLayoutManager);
            // Fixed size tells RecyclerView that changes to the adapter's contents do not change
            // the view's own size, so it skips re-measuring on each change.
            rvLuckyDrawResult.setHasFixedSize(true);
            // The label starts with the text Utils gives for the "all" range.
            tvPeriod.setText(Utils.GetLuckyDrawDateRange(Utils.DateRangeEnum.dateRangeAll.ordinal()));


            // A pull always downloads, even when local rows exist, whereas pRefresh downloads only
            // on an empty read. With no network the spinner is stopped here, because no callback
            // will arrive to stop it.
            srLuckyDraw.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (Utils.isNetworkStatusAvailable(getApplicationContext())) {
                        pDownloadData();
                    } else {
                        Utils.ShowErrorToast(getApplicationContext(), "No Internet Connection...!");
                        srLuckyDraw.setRefreshing(false);
                    }
                }
            });
            // First load, which goes through the same local-first path as a filter change.
            pRefresh();
        } catch (Exception ex) {
            Utils.ShowErrorToast(getApplicationContext(), ex.toString());
        }
    }

    private void pDownloadData() {
        try {
            // The activity is passed as the listener, so the reply comes back through
            // OnDownloadComplete.
            DownloadManager mDownloadManager = new DownloadManager(this,
                    getApplicationContext());
            mSaveDataManager = new SaveDataManager(this, mDataHelper);
            // The last argument makes the dialog non-cancelable, so the user cannot close it; only
            // OnDownloadComplete dismisses it.
            pdLoading = ProgressDialog.show(this, "Loading", "Please wait...", false, false);
            // Both ends of the range go in one argument joined by "~", for example "A~B" for from
            // A to B.
            mDownloadManager.setRequestString(Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadLuckDrawResult.ordinal(),
                    gFromDate + "~" + gToDate));
            mDownloadManager.execute();
        } catch (Exception ex) {
            Utils.ShowErrorToast(getApplicationContext(), ex.toString());
        }
    }

    /**
     * Reads local rows for gFromDate..gToDate. An empty result with network triggers a download,
     * and OnSaveComplete then calls back in here to read the saved rows. An empty result without
     * network, or still empty after that save, shows the empty list and a toast.
     */
    private void pRefresh() {
        try {
            mLuckyDrawResultArrList = mDataHelper.GetLuckyDrawResultList(gFromDate, gToDate);
            if (mLuckyDrawResultArrList.size() == 0 && Utils.isNetworkStatusAvailable(getApplicationContext()) && !mSaved) {
                pDownloadData();
            } else {
                if (mLuckyDrawResultArrList.size() == 0)
                    Utils.ShowInfoToast(getApplicationContext(), "Data not found");
                // A new adapter is built on each read rather than updating the old one, so the
                // list always shows exactly mLuckyDrawResultArrList.
                mLuckyDrawResultAdapter = new LuckyDrawResultAdapter(mLuckyDrawResultArrList, this);
                rvLuckyDrawResult.setAdapter(mLuckyDrawResultAdapter);
                mLuckyDrawResultAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            Utils.ShowErrorToast(getApplicationContext(), ex.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tran_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        try {
            // Every item other than the filter, including the home-up arrow enabled in onCreate,
            // closes the screen through onBackPressed and then still reaches super.
            if (id == R.id.action_filter) {
                pShowFilterDialog();
                return true;
            }
            onBackPressed();
        } catch (Exception ex) {
            Utils.ShowErrorToast(getApplicationContext(), ex.toString());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void OnDownloadComplete(String result) {
        try {
            // Dismissed before the status check so the dialog closes on both the success and the
            // failure path.
            pdLoading.dismiss();
            // Splits on a literal '|'. Limit -1 keeps trailing empty fields, so "S|msg||" gives
            // four parts with data[3] equal to "" instead of throwing an index error.
            String data[] = result.split("[|]", -1);
            // Field 0 holds the status as the text of the Success ordinal, and field 3 holds the
            // table rows passed to the save step.
            if (data[0].equals(String.valueOf(Utils.APIResponseEnum.Success.ordinal()))) {
                mSaveDataManager = new SaveDataManager(this, mDataHelper);
                mSaveDataManager.setCommandID(String.valueOf(Utils.APICommandsEnum.DownloadLuckDrawResult.ordinal()));
                mSaveDataManager.setTableData(data[3]);
                mSaveDataManager.execute();
            } else {
                // On failure, field 1 is shown as the error and the list from the last local read
                // is bound again. The spinner is stopped here because no save callback will
                // follow.
                srLuckyDraw.setRefreshing(false);
                Utils.ShowErrorToast(getApplicationContext(), data[1]);
                mLuckyDrawResultAdapter = new LuckyDrawResultAdapter(mLuckyDrawResultArrList, this);
                rvLuckyDrawResult.setAdapter(mLuckyDrawResultAdapter);
                mLuckyDrawResultAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            Utils.ShowErrorToast(getApplicationContext(), ex.toString());
        }
    }

    @Override
    public void OnSaveComplete(String result) {
        try {
            // The save ends the download cycle, so a spinner started by a pull is stopped at this
            // point.
            srLuckyDraw.setRefreshing(false);
            mSaved = true;
            pRefresh();
            // pRefresh catches its own exceptions, so this reset always runs, and the next filter
            // change or pull can trigger a download again.
            mSaved = false;
        } catch (Exception ex) {
            Utils.ShowErrorToast(getApplicationContext(), ex.toString());
        }
    }

    @Override
    public void OnUploadComplete(String result) {

    }

    private void pShowFilterDialog() {
        try {
            final Dialog dialog = new Dialog(ViewLuckyDrawResultActivity.this);
            // requestWindowFeature has to be called before setContentView, which is why both calls
            // come before the layout is set.
            dialog.requestWindowFeature(Window.FEATURE_ACTION_BAR);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_period);

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

            // The dialog resizes when the keyboard opens, so the date fields stay reachable.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            Window window = dialog.getWindow();

            // Starts from the window's current attributes, then sets the width to the screen width
            // and lets the height follow the content.
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

            window.setAttributes(layoutParams);
            final Button btnPeriodOK = dialog.findViewById(R.id.btnPeriodOK);
            final Button btnPeriodCancel = dialog.findViewById(R.id.btnPeriodCancel);
            final RadioButton rbAll = dialog.findViewById(R.id.rbAll);
            final RadioButton rbToday = dialog.findViewById(R.id.rbToday);
            final RadioButton rbYesterday = dialog.findViewById(R.id.rbYesterday);
            final RadioButton rbLastWeek = dialog.findViewById(R.id.rbLastWeek);
            final RadioButton rbThisMonth = dialog.findViewById(R.id.rbThisMonth);
            final RadioButton rbPreviousMonth = dialog.findViewById(R.id.rbPreviousMonth);
            final RadioButton rbThisFinancialYear = dialog.findViewById(R.id.rbThisFinancialYear);
            final RadioButton rbThisYear = dialog.findViewById(R.id.rbThisYear);
            final RadioButton rbCustom = dialog.findViewById(R.id.rbCustom);
            final EditText etFromDate = dialog.findViewById(R.id.etPeriodFrom);
            final EditText etToDate = dialog.findViewById(R.id.etPeriodTo);
            final LinearLayout llCustomPeriod = dialog.findViewById(R.id.llCustomPeriod);

            // The custom date fields are shown only while the custom option is checked, and hidden
            // again when another option replaces it.
            rbCustom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        llCustomPeriod.setVisibility(View.VISIBLE);
                    } else {
                        llCustomPeriod.setVisibility(View.GONE);
                    }
                }
            });

            etFromDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each field opens its own picker fragment, constructed with the field that
                    // was tapped.
                    Utils.SelectDateFragment newFragment = new Utils.SelectDateFragment(etFromDate);
                    newFragment.show(getFragmentManager(), "DatePicker");
                }
            });

            etToDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.SelectDateFragment newFragment = new Utils.SelectDateFragment(etToDate);
                    newFragment.show(getFragmentManager(), "DatePicker");
                }
            });

            btnPeriodOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A custom range needs both dates to be non-blank after trimming. When one is
                    // missing, that field is marked and the handler returns before dismiss, so the
                    // dialog stays open for correction.
                    if (rbCustom.isChecked()) {
                        if (etFromDate.getText().toString().trim().isEmpty()) {
                            etFromDate.setError("Please enter from date");
                            return;
                        } else if (etToDate.getText().toString().trim().isEmpty()) {
                            etToDate.setError("Please enter to date");
                            return;
                        }
                        // The custom dates become gFromDate and gToDate, which pRefresh() below
                        // queries and sends.
                        gFromDateDisplay = etFromDate.getText().toString();
                        gToDateDisplay = etToDate.getText().toString();
                        gFromDate = Utils.GetServerDate(gFromDateDisplay);
                        gToDate = Utils.GetServerDate(gToDateDisplay);
                        tvPeriod.setText("Period: From " + gFromDateDisplay + " to " + gToDateDisplay);
                    } else if (rbAll.isChecked()) {
                        tvPeriod.setText(Utils.GetLuckyDrawDateRange(Utils.DateRangeEnum.dateRangeAll.ordinal()));
                    } else if (rbToday.isChecked()) {
                        tvPeriod.setText(Utils.GetLuckyDrawDateRange(Utils.DateRangeEnum.dateRangeToday.ordinal()));
                    } else if (rbYesterday.isChecked()) {
                        tvPeriod.setText(Utils.GetLuckyDrawDateRange(Utils.DateRangeEnum.dateRangeYesterday.ordinal()));
                    } else if (rbLastWeek.isChecked()) {
                        tvPeriod.setText(Utils.GetLuckyDrawDateRange(Utils.DateRangeEnum.dateRangeLastWeek.ordinal()));
                    } else if (rbThisMonth.isChecked()) {
                        tvPeriod.setText(Utils.GetLuckyDrawDateRange(Utils.DateRangeEnum.dateRangeThisMonth.ordinal()));
                    } else if (rbPreviousMonth.isChecked()) {
                        tvPeriod.setText(Utils.GetLuckyDrawDateRange(Utils.DateRangeEnum.dateRangePreviousMonth.ordinal()));
                    } else if (rbThisFinancialYear.isChecked()) {
                        tvPeriod.setText(Utils.GetLuckyDrawDateRange(Utils.DateRangeEnum.dateRangeThisFinancialYear.ordinal()));
                    } else if (rbThisYear.isChecked()) {
                        tvPeriod.setText(Utils.GetLuckyDrawDateRange(Utils.DateRangeEnum.dateRangeThisYear.ordinal()));
                    }
                    // The dialog closes before the reload. If pRefresh then starts a download, its
                    // progress dialog appears over the list.
                    dialog.dismiss();
                    pRefresh();
                }
            });

            btnPeriodCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel leaves the range, the label and the list exactly as they were.
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception ex) {
            Utils.ShowErrorToast(getApplicationContext(), ex.toString());
        }
    }
}
