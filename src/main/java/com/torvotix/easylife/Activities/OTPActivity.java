/*
 * Verifies a one-time password for the mobile number passed in the extras "OTPID" and "MobileNo",
 * with the option to ask for a new one. As soon as four characters are typed and a network is
 * available, a VerifyOTP task sends "otpid~otp". On success it copies the member's details into
 * the Utils globals and the local member table, then opens either the user details screen or the
 * download screen. A 60-second countdown then shows a resend link, which runs a Login task; if
 * that succeeds, it reopens this screen with the new OTP id.
 */
package com.torvotix.easylife.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvotix.easylife.Helper.DataHelper;
import com.torvotix.easylife.Helper.SOAPHelper;
import com.torvotix.easylife.Helper.Utils;
import com.torvotix.easylife.R;

import java.util.concurrent.TimeUnit;

public class OTPActivity extends AppCompatActivity {

    private SOAPHelper mSOAPHelper;
    private String mResponse;

    private Login mLogin;
    private VerifyOTP mVerifyOTP;

    /**
     * Taken from the launching Intent; both stay null if no extras were passed.
     */
    String mOTPID;
    String mMobileNo;

    EditText etOtp;
    Button btnVerify;
    TextView txtETA;
    TextView txtResendOtp;
    TextView txtCode;

    DataHelper mDataHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed to portrait, full screen and without a title bar; requestWindowFeature must come
        // before setContentView, as it does here.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_otp);

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                mOTPID = extras.getString("OTPID");
                mMobileNo = extras.getString("MobileNo");
            }

            etOtp = findViewById(R.id.etOtp);
            btnVerify = findViewById(R.id.btnVerify);
            txtETA = findViewById(R.id.txtDispSec);
            txtResendOtp = findViewById(R.id.txtResend);
            txtCode = findViewById(R.id.txtCode);

            mDataHelper = new DataHelper(getApplicationContext());
            mSOAPHelper = new SOAPHelper();

            etOtp.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                // Runs on every edit, so the network check and the dialog can repeat as the user
                // types.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!Utils.isNetworkStatusAvailable(getApplicationContext())) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(OTPActivity.this, R.style.AppCompatAlertDialogStyle);
                        dialog.setTitle("No Internet Connection");
                        dialog.setMessage("You are offline please check your internet connection");
                        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        final AlertDialog alertDialog = dialog.create();
                        alertDialog.show();
                    } else {
                        // Verification starts only when the length is exactly four; typing a fifth
                        // character does nothing, but deleting back to four characters sends
                        // another request.
                        if (s.length() == 4) {
                            mVerifyOTP = new VerifyOTP(mOTPID, etOtp.getText().toString().trim());
                            mVerifyOTP.execute();
                        }
                    }
                }
            });

            txtResendOtp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mobile number from the extras is sent again to obtain a fresh OTP.
                    mLogin = new Login(mMobileNo);
                    mLogin.execute();
                    // Disabled after one tap; a successful resend opens a new instance of this
                    // screen, where the link starts hidden again once the timer restarts.
                    txtResendOtp.setEnabled(false);

                }
            });

            pStartTimer();
        } catch (Exception ex) {
            Utils.ShowErrorToast(this.getApplicationContext(), ex.toString());
        }
    }

    private void pStartTimer() {

        try {
            // Counts down 60000 ms, calling onTick about once a second.
            new CountDownTimer(60000, 1000) {

                public void onTick(long millisUntilFinished) {
                    // Shows only the seconds part of the remaining time, with whole minutes
                    // removed; for example, 45300 ms gives 45 - 0 * 60 = "45 Seconds".
                    txtETA.setText(String.format("%d Seconds",
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                // When the time runs out, the countdown and code text are hidden and the resend
                // link appears, styled through HTML font tags.
                public void onFinish() {
                    txtResendOtp.setVisibility(View.VISIBLE);
                    txtETA.setVisibility(View.INVISIBLE);
                    txtCode.setVisibility(View.INVISIBLE);
                    txtResendOtp.setText(Html.fromHtml("<font color=#f9e593>Didn't receive the code ? </font> <font size=8 color=#fecd00>RESEND</font>"));
                }
            }.start();
        } catch (Exception ex) {
            Utils.ShowErrorToast(getApplicationContext(), ex.toString());
        }
    }

    /**
     * Asks the server for a new OTP for the given number.
     */
    private class Login extends AsyncTask<String, String, String> {

        /**
         * Created when the task object is built on the UI thread; it cannot be cancelled and is
         * closed in onPostExecute.
         */
        ProgressDialog loading = ProgressDialog.show(OTPActivity.this, "Loading", "Please wait...", false, false);
        private String iRequestString;

        public Login(String mobileNo) {

            // The mobile number is the only argument of the Login command.
            iRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.Login.ordinal(), mobileNo);
        }

        @Override
        protected String doInBackground(String... voids) {
            mResponse = mSOAPHelper.Call(iRequestString);
            return mResponse;
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                String[] ArrResponseLevel1;
                String[] ArrResponseLevel2;
                // The reply is processed by Utils.ProcessAPIResponse and then split like the other
                // calls: pipe fields, with status first, message second and payload fourth.
                response = Utils.ProcessAPIResponse(response, getApplicationContext());
                loading.dismiss();
                if (response != "") {
                    ArrResponseLevel1 = response.split("[|]");
                    if (Integer.parseInt(ArrResponseLevel1[0]) == Utils.APIResponseEnum.Success.ordinal()) {
                        ArrResponseLevel2 = ArrResponseLevel1[3].split("[~]");
                        // Empty payload fields become "NA"; the loop stops before the last field,
                        // so that one is left as it is.
                        for (int i = 0; i < ArrResponseLevel2.length - 1; i++) {
                            if (ArrResponseLevel2[i].isEmpty()) {
                                ArrResponseLevel2[i] = "NA";
                            }
                        }
                        // Field 0 is the new OTP id; a fresh instance of this screen is started
                        // with it and this one is finished, which resets the timer and input.
                        Intent intent_dl = new Intent(getApplicationContext(), OTPActivity.class);
                        intent_dl.putExtra("OTPID", ArrResponseLevel2[0]);
                        intent_dl.putExtra("MobileNo", mMobileNo);
                        startActivity(intent_dl);
                        finish();
                    } else {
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
     * Sends the OTP id and the entered code and, on success, stores the member's details and
     * chooses the next screen.
     */
    private class VerifyOTP extends AsyncTask<String, String, String> {

        ProgressDialog loading = ProgressDialog.show(OTPActivity.this, "Loading", "Please wait...", false, false);
        private String iRequestString;

        public VerifyOTP(String otpid, String otp) {

            // Id and code are joined with "~", which is the argument format VerifyOTP expects.
            iRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.VerifyOTP.ordinal(), otpid + "~" + otp);
        }

        @Override
        protected String doInBackground(String... voids) {
            mResponse = mSOAPHelper.Call(iRequestString);
            return mResponse;
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                String[] ArrResponseLevel1;
                String[] ArrResponseLevel2;

                response = Utils.ProcessAPIResponse(response, getApplicationContext());
                loading.dismiss();
                if (response != "") {
                    ArrResponseLevel1 = response.split("[|]");
                    if (Integer.parseInt(ArrResponseLevel1[0]) == Utils.APIResponseEnum.Success.ordinal()) {
                        ArrResponseLevel2 = ArrResponseLevel1[3].split("[~]");
                        for (int i = 0; i < ArrResponseLevel2.length - 1; i++) {
                            if (ArrResponseLevel2[i].isEmpty()) {
                                ArrResponseLevel2[i] = "NA";
                            }
                        }

                        // Globals are set before the database update; fields 0, 5, 6 and 8 must be
                        // integers, and a parse error goes to the catch toast.
                        Utils.gMemberID = ArrResponseLevel2[0];
                        Utils.gMemberName = ArrResponseLevel2[1];
                        Utils.gPhoneNumber = ArrResponseLevel2[2];
                        Utils.gRetailerID = Integer.parseInt(ArrResponseLevel2[5]);
                        Utils.gUserType = Integer.parseInt(ArrResponseLevel2[6]);
                        Utils.gMembershipType = Integer.parseInt(ArrResponseLevel2[8]);

                        // Writes at least twelve payload fields to the local member table; fields
                        // 9 and 10 are parsed as floats, and the number saved is the one typed
                        // here, not field 2.
                        mDataHelper.UpdateMstMember(Integer.parseInt(ArrResponseLevel2[0]), ArrResponseLevel2[1],
                                mMobileNo, ArrResponseLevel2[3], ArrResponseLevel2[4], Integer.parseInt(ArrResponseLevel2[5]),
                                Integer.parseInt(ArrResponseLevel2[6]), ArrResponseLevel2[7], Integer.parseInt(ArrResponseLevel2[8]),
                                Float.parseFloat(ArrResponseLevel2[9]), Float.parseFloat(ArrResponseLevel2[10]),
                                Integer.parseInt(ArrResponseLevel2[11]), true);

                        // Members without a usable name are sent to fill in their details first
                        if (ArrResponseLevel2[1].trim().isEmpty() || ArrResponseLevel2[1].toLowerCase().trim().equals(Utils.gcNBarA)
                                || ArrResponseLevel2[1].toLowerCase().trim().equals(Utils.gcNA)
                                || ArrResponseLevel2[1].toLowerCase().trim().equals(Utils.gcNull)) {
                            // The mobile number is passed on so the details screen can use it.
                            Intent intent_dl = new Intent(OTPActivity.this.getApplicationContext(), UserDetailsActivity.class);
                            intent_dl.putExtra("MobileNo", mMobileNo);
                            startActivity(intent_dl);
                            finish();
                        } else {
                            // Members who already have a name go straight to the download screen,
                            // and this screen is finished so that back does not return here.
                            Intent intent_dl = new Intent(OTPActivity.this.getApplicationContext(), DownloadActivity.class);
                            startActivity(intent_dl);
                            finish();
                        }
                    } else {
                        // A non-success status shows the server's message from field 1, and the
                        // user stays on this screen to try again.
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
}
