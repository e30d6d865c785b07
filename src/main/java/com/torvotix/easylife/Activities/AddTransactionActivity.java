/*
 * Records a loyalty-point purchase: the user picks a customer and, depending on role, a shop, then
 * enters amounts per billing group in a dialog. The dialog sums each row's points from its hidden
 * rate and packs the rows into one delimited string. UploadTransaction sends that string and then
 * stores it locally with the server's returned values in front. A swipe refresh downloads five
 * master tables in a fixed order. OnDownloadComplete and OnSaveComplete pass control back and
 * forth until the last table is done. The customer and shop pickers and the billing groups are
 * then reloaded from the refreshed local data.
 */
package com.torvotix.easylife.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvotix.easylife.Classes.BillingGroupMaster;
import com.torvotix.easylife.Classes.MemberMaster;
import com.torvotix.easylife.Classes.MemberMasterAdapter;
import com.torvotix.easylife.Classes.ShopMaster;
import com.torvotix.easylife.Classes.ShopMasterAdapter;
import com.torvotix.easylife.Helper.DataHelper;
import com.torvotix.easylife.Helper.DownloadManager;
import com.torvotix.easylife.Helper.MyListener;
import com.torvotix.easylife.Helper.SOAPHelper;
import com.torvotix.easylife.Helper.SaveDataManager;
import com.torvotix.easylife.Helper.Utils;
import com.torvotix.easylife.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Implements MyListener so that DownloadManager and SaveDataManager, which are given this
 * activity, can report back through OnDownloadComplete, OnUploadComplete and OnSaveComplete.
 */
public class AddTransactionActivity extends AppCompatActivity implements MyListener {

    /**
     * Replaced by a new instance before each save, so it only ever refers to the latest save task.
     */
    private SaveDataManager mSaveDataManager;
    /**
     * Replaced by a new instance for each download step, because each step of the refresh chain
     * runs its own task.
     */
    private DownloadManager mDownloadManager;
    private DataHelper mDataHelper;
    private SOAPHelper mSOAPHelper;
    /**
     * Also written by UploadTransaction.doInBackground, so it holds the raw reply of the latest
     * upload.
     */
    private String mResponse;
    /**
     * Collects the server messages of download steps that failed during a refresh, one per line.
     */
    private String mErrorMsg;
    /**
     * The request for the latest download step; rebuilt before every execute in the refresh chain.
     */
    private String mRequestString;
    private DateFormat mDateFormat;
    private Calendar mCalender;
    /**
     * 0 means "nothing selected"; the save handler rejects the dialog while either ID is still 0.
     */
    private Long mMemberID, mShopperID;
    /**
     * Starts as an empty list so the size check in the Next handler works before any shop is
     * chosen; replaced whenever the shop changes or a refresh ends.
     */
    private List<BillingGroupMaster> mBillingGroupMasterList = new ArrayList<>();
    private List<ShopMaster> mShopMasterList;
    private List<MemberMaster> mMemberMasterList;
    private MemberMasterAdapter mMemberMasterAdapter;
    private ShopMasterAdapter mShopMasterAdapter;
    /**
     * The member last picked from the card dropdown; its fields fill the customer info text.
     */
    private MemberMaster mMemberMasterInfo;

    AutoCompleteTextView actCardNumber, actShopper;
    EditText etBillDate;
    TextView tvOwnerInfo, tvCustomerInfo;
    Button btnNext;
    SwipeRefreshLayout srRefreshTran;
    /**
     * Wires the whole screen. It finds the views, hides the info panels and the Next button until
     * a customer is picked, and sets today's date in display format. It then fills the customer
     * picker and either the shop picker or a fixed shop, depending on the user type. After that it
     * attaches the listeners that drive selection, the entry dialog, saving and refresh. Any
     * exception during setup is shown as a toast instead of closing the activity.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_transaction);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            actCardNumber = (AutoCompleteTextView) findViewById(R.id.actCardNumber);
            actShopper = (AutoCompleteTextView) findViewById(R.id.actShopper);
            etBillDate = (EditText) findViewById(R.id.etBillDate);
            tvOwnerInfo = (TextView) findViewById(R.id.tvOwnerInfo);
            tvCustomerInfo = (TextView) findViewById(R.id.tvCustomerInfo);
            btnNext = (Button) findViewById(R.id.btnNext);
            srRefreshTran = (SwipeRefreshLayout) findViewById(R.id.srRefreshTran);
            srRefreshTran.setColorSchemeResources(R.color.colorAccent);

            // Both info panels and the Next button stay hidden until the matching dropdown item is
            // picked; the item click handlers reveal them.
            tvCustomerInfo.setVisibility(View.GONE);
            tvOwnerInfo.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
            mDataHelper = new DataHelper(getApplicationContext());
            mSOAPHelper = new SOAPHelper();
            mCalender = Calendar.getInstance();
            // The same display pattern is parsed again in the save handler, so the date field must
            // keep this format for the conversion to the server format to succeed.
            mDateFormat = new SimpleDateFormat(Utils.gcDisplayDateFormat);
            etBillDate.setText(mDateFormat.format(mCalender.getTime()));

            // The customer list is always loaded from local data, whatever the user type.
            pLoadCardNumber();

            // Reset to "nothing selected" before the user-type branch, which may overwrite the
            // shop ID straight away.
            mMemberID = 0L;
            mShopperID = 0L;
            // Only these three roles choose a shop from a list. For the others the shop is fixed:
            // a StoreExecutive uses the retailer ID and everyone else uses their own member ID.
            // Their billing groups are loaded immediately because no shop click will ever load
            // them.
            if (Utils.gUserType == Utils.UserTypeEnum.Admin.ordinal() ||
            Utils.gUserType == Utils.UserTypeEnum.Distributor.ordinal() ||
            Utils.gUserType == Utils.UserTypeEnum.Executive.ordinal()) {
               pLoadShops();
            } else {
                actShopper.setVisibility(View.GONE);
                // Both IDs come from Utils globals. Long.valueOf accepts either a number or a
                // numeric string, so a non-numeric string here would throw and be caught by the
                // outer handler.
                mShopperID = Utils.gUserType == Utils.UserTypeEnum.StoreExecutive.ordinal() ? Long.valueOf(Utils.gRetailerID) : Long.valueOf(Utils.gMemberID);
                mBillingGroupMasterList = mDataHelper.getBillingGroupMasterList(mShopperID);
            }

            actCardNumber.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                // Clearing the card field, by hand or through setText("") after save or cancel,
                // drops the selected customer and hides the customer panel and Next. A later save
                // then fails the customer check.
                @Override
                public void afterTextChanged(Editable s) {
                    if (actCardNumber.getText().toString().isEmpty()) {
                        mMemberID = 0L;
                        Utils.slide_up(getApplicationContext(),tvCustomerInfo);
                        tvCustomerInfo.setVisibility(View.GONE);
                        btnNext.setVisibility(View.GONE);
                    }
                }
            });

            actShopper.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                // The visibility check matters for roles whose shop field is hidden. Save and
                // cancel still call setText("") on it, and without the check that would wipe the
                // fixed shop ID set in onCreate, leaving those users unable to save.
                @Override
                public void afterTextChanged(Editable s) {
                    if (actShopper.getText().toString().isEmpty() && actShopper.getVisibility() == View.VISIBLE) {
                        mShopperID = 0L;
                        Utils.slide_up(getApplicationContext(),tvOwnerInfo);
                        tvOwnerInfo.setVisibility(View.GONE);
                    }
                }
            });

            // Opens the suggestion list on any touch so the full list is visible without typing.
            // Returning false lets the view still handle the touch normally, for focus and cursor
            // placement.
            actCardNumber.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            actCardNumber.showDropDown();
                            actCardNumber.selectAll();
                            return false;
                        }
                    }
            );
            actShopper.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            actShopper.showDropDown();
                            return false;
                        }
                    }
            );
            // The fixed prefix is joined to the localized label for both hints.
            actCardNumber.setHint("\uD83D\uDD0D " + getString(R.string.lbl_card_phone));
            actShopper.setHint("\uD83D\uDD0D " + getString(R.string.lbl_shop_name));

            actCardNumber.setSelectAllOnFocus(true);
            actShopper.setSelectAllOnFocus(true);

            // Only MemberMaster items are accepted. It hides the keyboard, stores the member and
            // its ID, and shows name, phone, address and available points. It then reveals Next
            // and moves focus to it.
            actCardNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Object item = adapterView.getItemAtPosition(i);
                    if (item instanceof MemberMaster) {
                        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // getCurrentFocus() is used for the window token, so this relies on some
                        // view having focus when the item is tapped; normally that is the dropdown
                        // field itself.
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        mMemberMasterInfo = (MemberMaster)item;
                        mMemberID = mMemberMasterInfo.getMemberID();
                        actCardNumber.setError(null);
                        tvCustomerInfo.setText(mMemberMasterInfo.getName() + " - " +
                                mMemberMasterInfo.getPhoneNo() + "\n" +
                                mMemberMasterInfo.getAddress() + "\nBal. Pt.: " +
                        mMemberMasterInfo.getAvailablePoint());
                        tvCustomerInfo.setVisibility(View.VISIBLE);
                        Utils.slide_down(getApplicationContext(),tvCustomerInfo);
                        btnNext.setVisibility(View.VISIBLE);
                        btnNext.requestFocus();
                    }
                }
            });
            // Picking a shop changes which billing groups the entry dialog will show. The list is
            // reloaded here, before Next is pressed.
            actShopper.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Object item = adapterView.getItemAtPosition(i);
                    if (item instanceof ShopMaster) {
                        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        ShopMaster mShopMaster = (ShopMaster)item;
                        mShopperID = mShopMaster.getShopID();
                        mBillingGroupMasterList = mDataHelper.getBillingGroupMasterList(mShopperID);
                        // The owner name is read from a MemberMaster whose member ID is set to the
                        // shop ID; phone and address come from the shop itself.
                        MemberMaster mShopOwner = new MemberMaster(getApplicationContext());
                        mShopOwner.setMemberID(mShopMaster.getShopID());
                        actShopper.setError(null);
                        tvOwnerInfo.setText(mShopOwner.getName() + " - " +
                                mShopMaster.getPhoneNo() + "\n" +
                                mShopMaster.getAddress());
                        tvOwnerInfo.setVisibility(View.VISIBLE);
                        Utils.slide_down(getApplicationContext(),tvOwnerInfo);
                    }
                }
            });
            etBillDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker fragment gets the EditText and writes the chosen date into it.
                    // The save handler later parses that text with the display format.
                    new Utils.SelectDateFragment(etBillDate).show(getFragmentManager(), "DatePicker");
                }
            });
            // Builds a new dialog on every press, with one table row per billing group of the
            // current shop. Totals update as amounts are typed, and Save validates the input,
            // builds the upload string and starts the upload.
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        final Dialog dialog = new Dialog(AddTransactionActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_ACTION_BAR);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dilaog_add_transaction);
                        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                        final Window window = dialog.getWindow();

                        // Copies the dialog's current window attributes, then widens it to full
                        // screen width with height fitting its content.
                        layoutParams.copyFrom(window.getAttributes());
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(layoutParams);

                        final TableLayout tlBillingGroup = (TableLayout) dialog.findViewById(R.id.tlBillingGroup);
                        final Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
                        final Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                        final CardView cvBillingGroup = (CardView) dialog.findViewById(R.id.cvBillingGroup);
                        final TextView tvTotalAmount = (TextView) dialog.findViewById(R.id.tvTotalAmount);
                        final TextView tvTotalPoints = (TextView) dialog.findViewById(R.id.tvTotalPoint);
                        // With no billing groups only a toast is shown, but the dialog still opens
                        // with an empty table.
                        if (mBillingGroupMasterList.size() > 0) {
                            // Keeps child 0, the header row of the layout, and removes the rest.
                            // Every loop over the table starts at index 1 for the same reason.
                            tlBillingGroup.removeViews(1,tlBillingGroup.getChildCount() - 1);
                            for (int i = 0; i < mBillingGroupMasterList.size(); i++) {
                                // Each row has four children in a fixed order: 0 group name, 1
                                // hidden rate, 2 amount entry, 3 computed points. Both the totals
                                // watcher and the save loop read cells by these indexes, so the
                                // order must not change.
                                final TableRow tr = new TableRow(AddTransactionActivity.this);
                                final TextView tvBillingGroupName = new TextView(AddTransactionActivity.this);
                                tvBillingGroupName.setText(" " + mBillingGroupMasterList.get(i).getBillingGroupName() + " ");

                                tvBillingGroupName.setTextSize(16);
                                tvBillingGroupName.setTextColor(Color.BLACK);
                                tvBillingGroupName.setPadding(0, 15, 0, 15);
                                tr.addView(tvBillingGroupName);
                                final TextView tvRate = new TextView(AddTransactionActivity.this);
                                String strRate = String.valueOf(mBillingGroupMasterList.get(i).getPointRate());
                                tvRate.setTextSize(16);
                                tvRate.setText(" " + strRate + " ");
                                tvRate.setTextColor(Color.BLACK);
                                tr.addView(tvRate);
                                // The rate stays in the row so the watcher and the save loop can
                                // read it, but it is not shown to the user.
                                tvRate.setVisibility(View.GONE);
                                final EditText etQuantity = new EditText(AddTransactionActivity.this);
                                etQuantity.setText("");
                                etQuantity.setTextSize(16);
                                etQuantity.setSelectAllOnFocus(true);
                                // Accepts signed decimals, so a negative amount is possible and is
                                // summed like any other value.
                                etQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                                etQuantity.setTextColor(Color.BLACK);
                                etQuantity.setGravity(Gravity.RIGHT);
                                etQuantity.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    // On every keystroke in any row it recomputes every row and
                                    // both totals from scratch, so the totals always match the
                                    // whole table. For example, rate 0.5 and amount 200 give
                                    // 100.00 points for that row. A row with amount 150 and rate 1
                                    // adds another 150.00, making total amount 350.00 and total
                                    // points 250.00.
                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        try {
                                            float fltTotalQty = 0;
                                            float fltTotalPoints = 0;
                                            for (int rowNo = 1; rowNo < tlBillingGroup.getChildCount(); rowNo++) {
                                                View row = tlBillingGroup.getChildAt(rowNo);
                                                if (row instanceof TableRow) {
                                                    TableRow trTransaction = (TableRow)row;
                                                    TextView tvRate = (TextView)trTransaction.getChildAt(1);
                                                    EditText etQty = (EditText)trTransaction.getChildAt(2);
                                                    TextView tvTranPoints = (TextView)trTransaction.getChildAt(3);
                                                    // The rate text was written with spaces around it,
                                                    // so trim() is needed before parsing.
                                                    float rate = Float.parseFloat(tvRate.getText().toString().trim());
                                                    float qty =  0;
                                                    // An empty amount counts as 0. A partial entry such
                                                    // as "-" or "." fails Float.parseFloat, shows the
                                                    // exception as a toast and stops the pass, so later
                                                    // rows and the totals keep their old values until
                                                    // the text parses.
                                                    if (!etQty.getText().toString().trim().isEmpty()) {
                                                        qty = Float.parseFloat(etQty.getText().toString().trim());
                                                    }

                                                    float tranPoints = rate * qty;

                                                    fltTotalQty = fltTotalQty + qty;
                                                    fltTotalPoints = fltTotalPoints + tranPoints;

                                                    tvTranPoints.setText(String.format("%.2f",tranPoints));
                                                }
                                            }

                                            // The amount total is the sum of the entry column,
                                            // formatted to two decimals after a fixed
                                            // two-character prefix. The save handler strips that
                                            // prefix with substring(2).
                                            tvTotalAmount.setText("\u20B9 " + String.format("%.2f",fltTotalQty));
                                            tvTotalPoints.setText(String.format("%.2f",fltTotalPoints));


                                        } catch (Exception e) {
                                            Utils.ShowErrorToast(getApplicationContext(), e.toString());
                                        }
                                    }



                                    @Override
                                    public void afterTextChanged(Editable editable) {

                                    }
                                });
                                tr.addView(etQuantity);
                                final TextView tvPoints = new TextView(AddTransactionActivity.this);
                                tvPoints.setText("");
                                tvPoints.setTextSize(16);
                                tvPoints.setTextColor(Color.BLACK);
                                tvPoints.setPadding(0, 15, 0, 15);
                                tr.addView(tvPoints);
                                tvPoints.setGravity(Gravity.RIGHT);
                                // The billing group ID is stored as the row tag and read back in
                                // the save loop with an (int) cast. The tag must therefore hold an
                                // Integer, or that cast throws.
                                tr.setTag(mBillingGroupMasterList.get(i).getBillingGroupID());
                                // To create alternate rows color
                                if (i % 2 != 0)
                                    tr.setBackgroundColor(getResources().getColor(R.color.colorTableRow));
                                tlBillingGroup.addView(tr);
                            }
                        } else {
                            Utils.ShowErrorToast(getApplicationContext(),"Billing Group not found");
                        }
                        // Cancel clears both pickers, whose watchers then reset the selected IDs
                        // where allowed, and puts the totals back to their default labels.
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                actCardNumber.setText("");
                                actShopper.setText("");
                                tvTotalPoints.setText(getString(R.string.lbl_default_point));
                                tvTotalAmount.setText(getString(R.string.lbl_default_amount));
                                dialog.dismiss();
                            }
                        });
                        // Checks run in order: customer selected, then shop selected, then a
                        // non-zero amount. The first failure shows its message and leaves the
                        // dialog open.
                        btnSave.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    String msg = "";
                                    String strAmount = tvTotalAmount.getText().toString().trim();
                                    // Turns the amount label into an integer for the zero check by
                                    // dropping the prefix and the decimal point. For example, "X
                                    // 12.50" becomes "12.50" and then "1250", which is not zero;
                                    // "X 0.00" becomes "000", which parses to 0.
                                    strAmount = strAmount.substring(2).replace(".","");
                                    if (mMemberID == 0) {
                                        msg = "Please select Customer";
                                        actCardNumber.setError(msg);
                                    } else if (mShopperID == 0) {
                                        msg = "Please select Shop";
                                        actShopper.setError(msg);
                                    } else if (Integer.parseInt(strAmount) == 0) {
                                        msg = "Please enter transaction amount";
                                        Utils.ShowWarningToast(getApplicationContext(),msg);
                                    } else {
                                        SimpleDateFormat inputFormat = new SimpleDateFormat(Utils.gcDisplayDateFormat);
                                        SimpleDateFormat outputFormat = new SimpleDateFormat(Utils.gcServerDateFormat);
                                        // Converts the date from the display pattern to the server
                                        // pattern. A text that does not match the display pattern
                                        // throws ParseException, which the catch below shows as a
                                        // toast.
                                        String strBillDate = outputFormat.format(inputFormat.parse(etBillDate.getText().toString().trim()));
                                        // Header fields joined by "~": member ID, shop ID, server
                                        // date, amount total without its prefix, points total,
                                        // followed by a trailing "~" that the row list follows.
                                        String strData = mMemberID + "~" + mShopperID + "~" +
                                                strBillDate + "~" + tvTotalAmount.getText().toString().trim().substring(2) + "~" +
                                                tvTotalPoints.getText().toString().trim() + "~";
                                        // Appends one "tag`rate`amount`points^" group per row.
                                        // Empty amounts are sent as "0.00", so every billing group
                                        // appears even when left blank.
                                        for (int rowNo = 1; rowNo < tlBillingGroup.getChildCount(); rowNo++) {
                                            View row = tlBillingGroup.getChildAt(rowNo);
                                            if (row instanceof TableRow) {
                                                TableRow trTransaction = (TableRow)row;
                                                int tag = (int) trTransaction.getTag();
                                                TextView tvRate = (TextView)trTransaction.getChildAt(1);
                                                EditText etQty = (EditText)trTransaction.getChildAt(2);
                                                TextView tvTranPoints = (TextView)trTransaction.getChildAt(3);
                                                String qty =  etQty.getText().toString().trim();
                                                if (qty.isEmpty()) qty = "0.00";
                                                strData += tag + "`" + tvRate.getText().toString().trim() + "`" +
                                                qty + "`" + tvTranPoints.getText().toString().trim() +
                                                "^";
                                            }
                                        }
                                        // Drops the last character: the final "^" when rows exist,
                                        // or the header's trailing "~" when the table is empty.
                                        // For example,
                                        // "5~12~D~350.00~250.00~3`0.5`200`100.00^7`1`150`150.00^"
                                        // ends with "…150.00" after this step.
                                        strData = strData.substring(0, strData.length() - 1);
                                        if (Utils.isNetworkStatusAvailable(getApplicationContext())) {
                                            // The upload runs in the background. The fields and
                                            // totals are cleared right after it starts, without
                                            // waiting for the server's reply.
                                            new UploadTransaction(strData).execute();
                                            actCardNumber.setText("");
                                            actShopper.setText("");
                                            tvTotalPoints.setText(getString(R.string.lbl_default_point));
                                            tvTotalAmount.setText(getString(R.string.lbl_default_amount));

                                        } else {
                                            msg = "No Internet Connection.";
                                            Utils.ShowWarningToast(getApplicationContext(), msg);
                                        }
                                        // The dialog closes whether or not the upload was started;
                                        // with no network the entered amounts are lost.
                                        dialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    Utils.ShowErrorToast(getApplicationContext(), e.toString());
                                }
                            }
                        });
                        dialog.show();
                    } catch (Exception e) {
                    }
                }
            });
            // Swipe refresh starts the download chain only when online; otherwise the spinner is
            // stopped at once.
            srRefreshTran.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (Utils.isNetworkStatusAvailable(getApplicationContext())) {
                        pDownloadData();
                    } else {
                        Utils.ShowWarningToast(getApplicationContext(), "No Internet Connection...!");
                        srRefreshTran.setRefreshing(false);
                    }
                }
            });
        } catch (Exception e) {
            Utils.ShowErrorToast(getApplicationContext(), e.toString());
        }
    }

    /**
     * Sends one packed transaction string to the server. On success it saves the string locally
     * through SaveDataManager, prefixed with two values from the reply, and OnSaveComplete then
     * shows the success dialog.
     */
    private class UploadTransaction extends AsyncTask<String,String,String> {

        ProgressDialog loading;
        private String iRequestString;
        private String iData;

        /**
         * Runs on the UI thread when created from the Save handler, so the non-cancelable progress
         * dialog appears before execute(). The request is built here from the upload command ID
         * and the data string.
         */
        public UploadTransaction(String Data) {
            try {
                iData = Data;
                loading = ProgressDialog.show(AddTransactionActivity.this, "Loading", "Please wait...", false, false);
                iRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.UploadTransaction.ordinal(),iData);
            } catch (Exception e){
                Utils.ShowErrorToast(getApplicationContext(), e.toString());
            }
        }
        /**
         * Works on the background thread; it only calls the SOAP helper and must not touch views.
         */
        @Override
        protected String doInBackground(String... strings) {
            mResponse = mSOAPHelper.Call(iRequestString);
            return mResponse;
        }
        /**
         * Back on the UI thread. The processed reply is split on "|": field 0 is the status code,
         * field 1 the error message, and field 3 a "~"-separated list of returned values. On
         * success the first two values are put in front of the uploaded string and saved under the
         * upload command ID.
         */
        @Override
        protected void onPostExecute(String pResponse) {
            String result = "";
            try {
                result = Utils.ProcessAPIResponse(pResponse, getApplicationContext());
                loading.dismiss();
                if (result != "") {
                    String[] tmpResponse = result.split("[|]");
                    if (Integer.parseInt(tmpResponse[0]) == Utils.APIResponseEnum.Success.ordinal()) {
                        // Arrays.asList returns a fixed-size list that still allows set(), which
                        // is all the loop below needs. Empty returned values become "NA" so the
                        // saved string has no empty leading fields.
                        List<String> listData = Arrays.asList(tmpResponse[3].split("[~]"));
                        for (int i = 0; i < listData.size(); i++) {
                            if (listData.get(i).isEmpty()) listData.set(i,"NA");
                        }
                        // For example, returned values "A~B" and data "5~12~…" are saved as
                        // "A~B~5~12~…"; this needs at least two values in field 3, or get(1)
                        // throws and the toast below shows the error.
                        iData = listData.get(0) + "~" + listData.get(1) + "~" + iData;
                        mSaveDataManager = new SaveDataManager(AddTransactionActivity.this, mDataHelper);
                        mSaveDataManager.setCommandID(String.valueOf(Utils.APICommandsEnum.UploadTransaction.ordinal()));
                        mSaveDataManager.setTableData(iData);
                        mSaveDataManager.execute();
                    } else {
                        Utils.ShowErrorToast(getApplicationContext(), tmpResponse[1]);
                    }
                } else {
                    Utils.ShowErrorToast(getApplicationContext(), "Server Not Responding...");
                }
            } catch (Exception e) {
                Utils.ShowErrorToast(getApplicationContext(), e.toString());
            }
        }
    }

    /**
     * Starts the refresh chain with the card-type table. Each step asks for the date DataHelper
     * holds for that command, and later steps are started from OnDownloadComplete or
     * OnSaveComplete.
     */
    private void pDownloadData() {
        try {
            mDownloadManager = new DownloadManager(this, getApplicationContext());
            mSaveDataManager = new SaveDataManager(this, mDataHelper);
            mRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadCardType.ordinal(), mDataHelper.GetDownloadDate(Utils.APICommandsEnum.DownloadCardType.ordinal()));
            mDownloadManager.setRequestString(mRequestString);
            mDownloadManager.execute();
        } catch (Exception e) {
            Utils.ShowErrorToast(getApplicationContext(), e.toString());
        }
    }

    /**
     * Rebinds the customer dropdown to a fresh list from local data. It is called once in onCreate
     * and again when a refresh ends, so new members become selectable.
     */
    private void pLoadCardNumber() {
        try {
            mMemberMasterList = mDataHelper.getMemberMasterList();
            mMemberMasterAdapter = new MemberMasterAdapter(getApplicationContext(), mMemberMasterList);
            actCardNumber.setAdapter(mMemberMasterAdapter);
        } catch (Exception e) {
            Utils.ShowErrorToast(getApplicationContext(), e.toString());
        }
    }
    /**
     * Same as pLoadCardNumber for shops. It is also called at the end of a refresh for roles whose
     * shop field is hidden, where the adapter is set but never shown.
     */
    private void pLoadShops() {
        try {
            mShopMasterList = mDataHelper.getShopMasterList();
            mShopMasterAdapter = new ShopMasterAdapter(getApplicationContext(), mShopMasterList);
            actShopper.setAdapter(mShopMasterAdapter);
        } catch (Exception e) {
            Utils.ShowErrorToast(getApplicationContext(), e.toString());
        }
    }

    /**
     * Handles every download step of the refresh. Result is split on "|" with limit -1, so
     * trailing empty fields are kept: field 0 is the status, 1 the message, 2 the command ID and 3
     * the table data. A successful step is saved, and OnSaveComplete starts the next one. A failed
     * step records its message and starts the next step directly, so one failed table does not
     * stop the chain.
     */
    @Override
    public void OnDownloadComplete(String Result) {
        String[] tmpResponse;
        try {
            tmpResponse = Result.split("[|]", -1);
            // Order of the chain: card types, shopper categories, shoppers, billing groups, then
            // members. Each failure branch below starts the command that follows its own in this
            // order.
            if (tmpResponse[2].equals(String.valueOf(Utils.APICommandsEnum.DownloadCardType.ordinal()))) {
                if (tmpResponse[0].equals(String.valueOf(Utils.APIResponseEnum.Success.ordinal()))) {
                    mSaveDataManager = new SaveDataManager(AddTransactionActivity.this, mDataHelper);
                    mSaveDataManager.setCommandID(tmpResponse[2]);
                    mSaveDataManager.setTableData(tmpResponse[3]);
                    mSaveDataManager.execute();
                } else {
                    mDownloadManager = new DownloadManager(AddTransactionActivity.this, getApplicationContext());
                    mRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadShopperCategory.ordinal(), mDataHelper.GetDownloadDate(Utils.APICommandsEnum.DownloadShopperCategory.ordinal()));
                    mDownloadManager.setRequestString(mRequestString);
                    mDownloadManager.execute();
                    mErrorMsg += tmpResponse[1]+"\n";
                }
            } else if (tmpResponse[2].equals(String.valueOf(Utils.APICommandsEnum.DownloadShopperCategory.ordinal()))) {
                if (tmpResponse[0].equals(String.valueOf(Utils.APIResponseEnum.Success.ordinal()))) {
                    mSaveDataManager = new SaveDataManager(AddTransactionActivity.this, mDataHelper);
                    mSaveDataManager.setCommandID(tmpResponse[2]);
                    mSaveDataManager.setTableData(tmpResponse[3]);
                    mSaveDataManager.execute();
                } else {
                    mDownloadManager = new DownloadManager(AddTransactionActivity.this, getApplicationContext());
                    mRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadShoppers.ordinal(), mDataHelper.GetDownloadDate(Utils.APICommandsEnum.DownloadShoppers.ordinal()));
                    mDownloadManager.setRequestString(mRequestString);
                    mDownloadManager.execute();
                    mErrorMsg += tmpResponse[1]+"\n";
                }
            } else if (tmpResponse[2].equals(String.valueOf(Utils.APICommandsEnum.DownloadShoppers.ordinal()))) {
                if (tmpResponse[0].equals(String.valueOf(Utils.APIResponseEnum.Success.ordinal()))) {
                    mSaveDataManager = new SaveDataManager(AddTransactionActivity.this, mDataHelper);
                    mSaveDataManager.setCommandID(tmpResponse[2]);
                    mSaveDataManager.setTableData(tmpResponse[3]);
                    mSaveDataManager.execute();
                } else {
                    mDownloadManager = new DownloadManager(AddTransactionActivity.this, getApplicationContext());
                    mRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadBillingGroup.ordinal(), mDataHelper.GetDownloadDate(Utils.APICommandsEnum.DownloadBillingGroup.ordinal()));
                    mDownloadManager.setRequestString(mRequestString);
                    mDownloadManager.execute();
                    mErrorMsg += tmpResponse[1]+"\n";
                }
            } else if (tmpResponse[2].equals(String.valueOf(Utils.APICommandsEnum.DownloadBillingGroup.ordinal()))) {

                if (tmpResponse[0].equals(String.valueOf(Utils.APIResponseEnum.Success.ordinal()))) {
                    mSaveDataManager = new SaveDataManager(AddTransactionActivity.this, mDataHelper);
                    mSaveDataManager.setCommandID(tmpResponse[2]);
                    mSaveDataManager.setTableData(tmpResponse[3]);
                    mSaveDataManager.execute();
                } else {
                    mDownloadManager = new DownloadManager(AddTransactionActivity.this, getApplicationContext());
                    mRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadMemberMaster.ordinal(), mDataHelper.GetDownloadDate(Utils.APICommandsEnum.DownloadMemberMaster.ordinal()));
                    mDownloadManager.setRequestString(mRequestString);
                    mDownloadManager.execute();
                    mErrorMsg += tmpResponse[1]+"\n";
                }
            } else if (tmpResponse[2].equals(String.valueOf(Utils.APICommandsEnum.DownloadMemberMaster.ordinal()))) {
                if (tmpResponse[0].equals(String.valueOf(Utils.APIResponseEnum.Success.ordinal()))) {
                    mSaveDataManager = new SaveDataManager(AddTransactionActivity.this, mDataHelper);
                    mSaveDataManager.setCommandID(tmpResponse[2]);
                    mSaveDataManager.setTableData(tmpResponse[3]);
                    mSaveDataManager.execute();
                } else {
                    // MemberMaster is the last step, so the spinner stops here and the pickers are
                    // reloaded. Billing groups are reloaded only when a shop is already selected.
                    srRefreshTran.setRefreshing(false);
                    pLoadCardNumber();
                    pLoadShops();
                    // Only reloaded when a shop is chosen or fixed; with ID 0 the old list is
                    // kept.
                    if (mShopperID > 0)
                        mBillingGroupMasterList = mDataHelper.getBillingGroupMasterList(mShopperID);
                }
            }
        } catch (Exception e) {
            // A malformed Result, for example one with fewer than four fields, lands here. The
            // spinner is stopped because no further step will be started.
            Utils.ShowErrorToast(getApplicationContext(), e.toString());
            srRefreshTran.setRefreshing(false);
        }
    }

    /**
     * Nothing is done here; the upload result is handled in UploadTransaction.onPostExecute.
     */
    @Override
    public void OnUploadComplete(String Result) {
    }

    /**
     * Result is the command ID that SaveDataManager finished. The upload ID ends a transaction
     * with the success dialog. Each download ID starts the next table in the chain, in the same
     * order used by the failure branches of OnDownloadComplete.
     */
    @Override
    public void OnSaveComplete(String Result) {
        try {
            if (Result.equals(String.valueOf(Utils.APICommandsEnum.UploadTransaction.ordinal()))) {
                Utils.ShowSuccessDialog(this);
            } else {
                // Created for every save result except the upload, even the last table's, where it
                // is never executed.
                mDownloadManager = new DownloadManager(AddTransactionActivity.this, getApplicationContext());
                if (Result.equals(String.valueOf(Utils.APICommandsEnum.DownloadCardType.ordinal()))) {
                    mRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadShopperCategory.ordinal(), mDataHelper.GetDownloadDate(Utils.APICommandsEnum.DownloadShopperCategory.ordinal()));
                    mDownloadManager.setRequestString(mRequestString);
                    mDownloadManager.execute();
                } else if (Result.equals(String.valueOf(Utils.APICommandsEnum.DownloadShopperCategory.ordinal()))) {
                    mRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadShoppers.ordinal(), mDataHelper.GetDownloadDate(Utils.APICommandsEnum.DownloadShoppers.ordinal()));
                    mDownloadManager.setRequestString(mRequestString);
                    mDownloadManager.execute();
                } else if (Result.equals(String.valueOf(Utils.APICommandsEnum.DownloadShoppers.ordinal()))) {
                    mRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadBillingGroup.ordinal(), mDataHelper.GetDownloadDate(Utils.APICommandsEnum.DownloadBillingGroup.ordinal()));
                    mDownloadManager.setRequestString(mRequestString);
                    mDownloadManager.execute();
                } else if (Result.equals(String.valueOf(Utils.APICommandsEnum.DownloadBillingGroup.ordinal()))) {
                    mRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadMemberMaster.ordinal(), mDataHelper.GetDownloadDate(Utils.APICommandsEnum.DownloadMemberMaster.ordinal()));
                    mDownloadManager.setRequestString(mRequestString);
                    mDownloadManager.execute();
                } else if (Result.equals(String.valueOf(Utils.APICommandsEnum.DownloadMemberMaster.ordinal()))) {
                    // The chain ends here: the spinner stops, and the pickers and the selected
                    // shop's billing groups are reloaded from the refreshed data.
                    srRefreshTran.setRefreshing(false);
                    pLoadCardNumber();
                    pLoadShops();
                    if (mShopperID > 0)
                        mBillingGroupMasterList = mDataHelper.getBillingGroupMasterList(mShopperID);
                }

            }
        } catch (Exception e) {
            Utils.ShowErrorToast(getApplicationContext(), e.toString());
        }
    }

    /**
     * Every menu item, including the Up arrow enabled in onCreate, acts as Back and closes the
     * screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
