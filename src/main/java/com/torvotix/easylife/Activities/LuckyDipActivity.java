/*
 * Shows a list of recent lucky dip draws fetched from the server and handles the payment result
 * for a lucky dip purchase. A background task downloads a delimited response, splits it into
 * LuckydipDraw records and binds them to the RecyclerView. When a payment screen returns,
 * onActivityResult reads the public static purchase fields, works out the amount and either sends
 * a tilde-joined lucky dip record to Utils.AddLuckydip or logs a failed payment. OnSaveComplete,
 * the MyListener callback, then records the successful transaction locally, shows the lucky dip
 * number and clears the static purchase fields.
 */
package com.torvotix.easylife.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvotix.easylife.Classes.LuckydipDraw;
import com.torvotix.easylife.Classes.LuckydipDrawAdapter;
import com.torvotix.easylife.Classes.LuckydipMaster;
import com.torvotix.easylife.Classes.MemberMaster;
import com.torvotix.easylife.Helper.DataHelper;
import com.torvotix.easylife.Helper.MyListener;
import com.torvotix.easylife.Helper.SOAPHelper;
import com.torvotix.easylife.Helper.Utils;
import com.torvotix.easylife.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class LuckyDipActivity extends AppCompatActivity implements MyListener {

    private ArrayList<LuckydipDraw> mLuckydipDrawList = new ArrayList<LuckydipDraw>();
    private RecyclerView rvLuckydipDraw;
    private LuckydipDrawAdapter mLuckydipDrawAdapter;

    private DataHelper mDataHelper;
    private SOAPHelper mSOAPHelper;
    private String mResponse;

    /**
     * Static, so the values outlive any one instance; onActivityResult and OnSaveComplete read
     * them, and OnSaveComplete resets them once a purchase is saved.
     */
    public static Long MemberID;
    public static Long ReferrerID;
    public static Long SponsorID;

    public static String MemberName;
    public static String MemberPhoneNumber;

    public static int LuckydipID;
    public static Long LuckydipDrawID;
    public static String DrawDate;
    public static String DrawTime;
    public static String LuckydipNumber;

    public static String TranReferID;
    /**
     * Set in onActivityResult and read again by OnSaveComplete, so it only holds a real amount
     * after a payment result has reached this instance.
     */
    Float mAmount;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_dip);
        // Shows the up arrow; onOptionsItemSelected treats any menu item, including this one, as a
        // back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            rvLuckydipDraw = findViewById(R.id.rvLuckdipDraw);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            rvLuckydipDraw.setLayoutManager(layoutManager);
            rvLuckydipDraw.setHasFixedSize(true);
            mDataHelper = new DataHelper(this.getApplicationContext());
            mSOAPHelper = new SOAPHelper();

            // Static values carry over from earlier screens, so these are reset to 0 for each new
            // instance.
            MemberID = 0L;
            SponsorID = 0L;
            pRefresh();
        } catch (Exception ex) {
            Utils.ShowErrorToast(getApplicationContext(), ex.toString());
        }
    }

    private void pRefresh() {
        try {
            // The download starts only when a network is available; otherwise a dialog is shown
            // instead.
            if (Utils.isNetworkStatusAvailable(getApplicationContext())) {
                new GetLuckdipDraw().execute();
            } else {
                try {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                    dialog.setTitle("No Internet Connection");
                    dialog.setMessage("You are offline please check your internet connection");
                    dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Nothing can be listed offline, so confirming the dialog closes the
                            // screen.
                            finish();
                        }
                    });

                    final AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                } catch (Exception e) {
                }
            }
        } catch (Exception ex) {
            Utils.ShowErrorToast(getApplicationContext(), ex.toString());
        }
    }

    /**
     * Downloads the recent draws on a background thread and builds the list on the UI thread in
     * onPostExecute.
     */
    private class GetLuckdipDraw extends AsyncTask<String, String, String> {

        /**
         * Shown as soon as the task object is created on the UI thread; it is not cancelable and
         * is dismissed in onPostExecute after the response is processed.
         */
        ProgressDialog loading = ProgressDialog.show(LuckyDipActivity.this, "Loading", "Please wait...", false, false);
        private String iRequestString;

        public GetLuckdipDraw() {

            // The request string is built once in the constructor, with an empty argument because
            // the command needs no parameters.
            iRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.DownloadRecentLuckydipDraw.ordinal(), "");
        }

        @Override
        protected String doInBackground(String... voids) {
            // Runs off the UI thread and also stores the raw reply in the shared mResponse field.
            mResponse = mSOAPHelper.Call(iRequestString);
            return mResponse;
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // The raw reply is passed through Utils.ProcessAPIResponse first, and the rest of
                // the method works on its result.
                response = Utils.ProcessAPIResponse(response, getApplicationContext());
                loading.dismiss();
                if (response != "") {
                    String[] ArrResponseLevel1;
                    String[] ArrResponseLevel2;
                    String[] ArrResponseLevel3;
                    // The top level is pipe-separated: field 0 is a status code, field 1 an error
                    // message and field 3 the payload.
                    ArrResponseLevel1 = response.split("[|]");
                    if (Integer.parseInt(ArrResponseLevel1[0]) == Utils.APIResponseEnum.Success.ordinal()) {
                        // Only the first tilde part of the payload is used, and it is split on '^'
                        // into one string per draw; for example "A^B" yields two draws.
                        ArrResponseLevel2 = ArrResponseLevel1[3].split("[~]");
                        ArrResponseLevel3 = ArrResponseLevel2[0].split("[\\^]");
                        for (int j = 0; j < ArrResponseLevel3.length; j++) {
                            String[] ArrResponseLevel4 = ArrResponseLevel3[j].split("[`]");
                            // Each draw has eight backtick-separated fields; field 0 is parsed as
                            // int, 2 as long and 3 as float, while the others stay strings. Fewer
                            // fields or a bad number throws, and the catch below shows it as a
                            // toast.
                            LuckydipDraw iLuckydipDraw = new LuckydipDraw(Integer.parseInt(ArrResponseLevel4[0]),
                                    ArrResponseLevel4[1],
                                    Long.parseLong(ArrResponseLevel4[2]),
                                    Float.parseFloat(ArrResponseLevel4[3]),
                                    ArrResponseLevel4[4], ArrResponseLevel4[5],
                                    ArrResponseLevel4[6], ArrResponseLevel4[7]);
                            // Draws are appended to the existing list, which starts empty and is
                            // filled from onCreate through pRefresh.
                            mLuckydipDrawList.add(iLuckydipDraw);
                        }

                        // A new adapter is created over the filled list, together with the
                        // DataHelper, and attached to the RecyclerView.
                        mLuckydipDrawAdapter = new LuckydipDrawAdapter(mLuckydipDrawList, LuckyDipActivity.this, mDataHelper);
                        rvLuckydipDraw.setAdapter(mLuckydipDrawAdapter);
                        mLuckydipDrawAdapter.notifyDataSetChanged();
                    } else {
                        // A non-success status shows the server's message from field 1.
                        Utils.ShowErrorToast(getApplicationContext(), ArrResponseLevel1[1]);
                    }
                } else {
                    Utils.ShowErrorToast(getApplicationContext(), "Server Not Responding...");
                }
            } catch (Exception ex) {
                Utils.ShowErrorToast(getApplicationContext(), ex.toString());
            }
        }
    }

    /**
     * Required by MyListener; this screen does nothing on upload or download completion.
     */
    @Override
    public void OnUploadComplete(String result) {

    }

    @Override
    public void OnDownloadComplete(String result) {

    }

    /**
     * Called once the lucky dip has been saved; it stores the payment as a successful Luckydip
     * transaction dated now, using the display date format.
     */
    @Override
    public void OnSaveComplete(String result) {
        try {
            Calendar Cal = Calendar.getInstance();
            DateFormat dateFormat = new SimpleDateFormat(Utils.gcDisplayDateFormat);
            String InvoiceDate = dateFormat.format(Cal.getTime());

            mDataHelper.InsertTrnPaymentTran(InvoiceDate, String.valueOf(MemberID),
                    String.valueOf(ReferrerID), String.valueOf(mAmount),
                    String.valueOf(Utils.PaymentTranTypeEnum.Luckydip.ordinal()),
                    TranReferID, String.valueOf(Utils.PaymentStatusEnum.PaymentSuccess.ordinal()));

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle("Success");
            // The message is built before the static fields are cleared below, so it still holds
            // the purchased number.
            builder.setMessage("Lucky dip successfully purchased. Your Lucky dip number is " + LuckydipNumber);

            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            builder.create().show();

            // Clearing the purchase state means that a later result without new values cannot
            // reuse this purchase.
            SponsorID = 0L;
            MemberID = 0L;
            ReferrerID = 0L;
            LuckydipDrawID = 0L;
            LuckydipID = 0;
            DrawDate = "";
            DrawTime = "";
            LuckydipNumber = "";
            TranReferID = "";

        } catch (Exception ex) {
            Utils.ShowErrorToast(getApplicationContext(), ex.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without an Intent are ignored, and requestCode and resultCode are not checked.
        if (data != null) {
            try {
                // The payment outcome is read from the "response" extra.
                String txnStatus = data.getStringExtra("response");
                // Member name and phone are loaded only for a positive MemberID; otherwise the
                // previous static values are used in the record.
                if (MemberID > 0) {
                    MemberMaster iMemberMaster = new MemberMaster(getApplicationContext());
                    iMemberMaster.setMemberID(MemberID);
                    MemberName = iMemberMaster.getName();
                    MemberPhoneNumber = iMemberMaster.getPhoneNo();
                }

                LuckydipMaster mLuckydipMaster = new LuckydipMaster(getApplicationContext());
                mLuckydipMaster.setLuckydipID(LuckydipID);

                // Any user type other than None pays the amount minus the reference commission;
                // for example, amount 100 with commission 10 gives 90.
                if (Utils.gUserType != Utils.UserTypeEnum.None.ordinal()) {
                    mAmount = mLuckydipMaster.getAmount() - mLuckydipMaster.getReferenceCommission();
                } else {
                    mAmount = mLuckydipMaster.getAmount();
                }

                // Any status containing "success", in any letter case, counts as paid.
                if (txnStatus.toLowerCase().contains("success")) {
                    // Builds fourteen tilde-separated fields in the order Utils.AddLuckydip reads
                    // them, with the net amount written twice.
                    String iLuckyDipDatas = LuckydipID + "~" + LuckydipDrawID + "~" + DrawDate + "~" + DrawTime
                                            + "~" + MemberID + "~" + MemberName + "~" + MemberPhoneNumber
                                            + "~" + ReferrerID + "~" + SponsorID + "~" + mLuckydipMaster.getAmount()
                                            + "~" + mLuckydipMaster.getReferenceCommission()
                                            + "~" + mAmount + "~" + mAmount + "~" + TranReferID;

                    Utils.AddLuckydip(LuckyDipActivity.this, mDataHelper, iLuckyDipDatas);
                } else {
                    Utils.ShowErrorToast(getApplicationContext(), "Payment Failed");
                    // A failed payment is logged with the computed amount and the PaymentFailure
                    // status.
                    pAddPaymentLog(String.valueOf(mAmount),
                            String.valueOf(Utils.PaymentStatusEnum.PaymentFailure.ordinal()));
                }
            } catch (Exception ex) {
                Utils.ShowErrorToast(getApplicationContext(), ex.toString());
            }
        }
    }

    private void pAddPaymentLog(String amount, String tranStatusId) {
        try {
            // Six tilde-separated fields: member, referrer, amount, transaction type, reference
            // and status.
            String iPaymentLogDatas = MemberID
                    + "~" + ReferrerID
                    + "~" + amount
                    + "~" + Utils.PaymentTranTypeEnum.Luckydip.ordinal()
                    + "~" + TranReferID
                    + "~" + tranStatusId;
            Utils.AddPaymentLog(LuckyDipActivity.this, mDataHelper, iPaymentLogDatas);
        } catch (Exception ex) {
            Utils.ShowErrorToast(getApplicationContext(), ex.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
