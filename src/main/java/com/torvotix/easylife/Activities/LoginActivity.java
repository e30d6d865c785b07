/*
 * Collects a mobile number, checks it and the network, then sends a login request; on success it
 * opens OTPActivity with the returned OTP ID and the number. The button handler validates the
 * input and starts the nested Login task. The task's constructor prepares a local member row,
 * shows a blocking progress dialog and builds the request on the UI thread. doInBackground makes
 * the SOAP call, and onPostExecute parses the pipe-separated reply. Errors at each stage are shown
 * as toasts rather than thrown.
 */
package com.torvotix.easylife.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torvotix.easylife.Helper.DataHelper;
import com.torvotix.easylife.Helper.SOAPHelper;
import com.torvotix.easylife.Helper.Utils;
import com.torvotix.easylife.R;

public class LoginActivity extends AppCompatActivity {
    EditText etPhoneNumber;
    String mPhoneNumber;
    private Button btnLogin;
    private SOAPHelper mSOAPHelper;
    private DataHelper mDataHelper;
    /**
     * Raw reply of the last SOAP call, written from Login's background thread.
     */
    private String mResponse;
    private Login mLogin;
    TextView tvSaaraWeb ;
    /**
     * Counts how many times checkIfAlreadyhavePermission found a permission missing.
     */
    int ctr=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        try
        {
            btnLogin=(Button)findViewById(R.id.btnLogin);
            etPhoneNumber=(EditText)findViewById(R.id.etPhoneNumber);
            tvSaaraWeb=(TextView) findViewById(R.id.tvSaaraWeb);
            mDataHelper=new DataHelper(getApplicationContext());
            mSOAPHelper=new SOAPHelper();

            tvSaaraWeb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        // Opens the link in whichever app handles ACTION_VIEW; the catch covers a
                        // start failure, such as no app being able to handle it.
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor-site.example"));
                        startActivity(myIntent);
                    }
                    catch (Exception ex)
                    {
                        Utils.ShowErrorToast(getApplicationContext(),ex.toString());
                    }

                }
            });

            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        // Trimmed, so surrounding spaces neither count as input nor change the
                        // length check.
                        mPhoneNumber=etPhoneNumber.getText().toString().trim();
                        if (TextUtils.isEmpty(mPhoneNumber)) {
                            etPhoneNumber.setError("Please enter mobile number");
                        }
                        else
                        {
                            //checking number is exactly 10 digits
                            if(mPhoneNumber.length()==10)
                            {
                                    // Without a connection the login task is not started; the
                                    // dialog's Ok button only closes it.
                                    if(!Utils.isNetworkStatusAvailable(getApplicationContext()))
                                    {

                                        AlertDialog.Builder builder_network_available = new AlertDialog.Builder(LoginActivity.this,R.style.AppCompatAlertDialogStyle);
                                        builder_network_available.setTitle("No Internet Connection");
                                        builder_network_available.setMessage("You are offline please check your internet connection");
                                        builder_network_available.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        builder_network_available.create().show();
                                    }
                                    else
                                    {
                                        // A new Login task is made on each tap, because an
                                        // AsyncTask instance can be executed only once.
                                        mLogin=new Login(mPhoneNumber);
                                        mLogin.execute();
                                }
                            }
                            else
                            {
                                etPhoneNumber.setError("Please enter valid mobile number");
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        Utils.ShowErrorToast(getApplicationContext(),ex.toString());
                    }
                }
            });
        }
        catch (Exception ex)
        {
            Utils.ShowErrorToast(getApplicationContext(),ex.toString());
        }
    }


    /**
     * Asks for camera and external storage write permission together; 101 is the request code the
     * permission result callback receives.
     */
    private void requestForSpecificPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
    }

    /**
     * Returns true only when both permissions are granted; otherwise it also increments ctr.
     */
    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ctr++;
            return false;
        }
    }

    /**
     * Login request on AsyncTask. The constructor and onPostExecute run on the UI thread, and
     * doInBackground runs on a worker thread.
     */
    private class Login extends AsyncTask<String,String,String> {
        private String iRequestString;
        ProgressDialog loading ;
        public Login(String iMobileNo) {
            try
            {
                // Any existing member row with this phone number is deleted first, so logging in
                // again with the same number leaves one fresh active record, not a duplicate.
                mDataHelper.DeleteMasterData(DataHelper.tbl_MstMember, DataHelper.col_MstMember_MemberPhoneNumber, iMobileNo);
                mDataHelper.InsertMstMember(0, "", iMobileNo,"", "", 0, 0, "", 0, 0, Utils.MemberStatusEnum.Active.ordinal(), true,0);
                // Not cancelable, so it stays on screen until onPostExecute dismisses it.
                loading= ProgressDialog.show(LoginActivity.this, "Loading", "Please wait...", false, false);
                iRequestString=Utils.GetAPIURLString(Utils.APICommandsEnum.Login.ordinal(),iMobileNo);
            }
            catch (Exception ex)
            {
                Utils.ShowErrorToast(getApplicationContext(),ex.toString());
            }
        }
        @Override
        protected String doInBackground(String... params) {
            mResponse =mSOAPHelper.Call(iRequestString);
            return mResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            try
            {
                loading.dismiss();
                // An empty result from ProcessAPIResponse is reported as the server not
                // responding.
                String response = Utils.ProcessAPIResponse(result, getApplicationContext());
                if(!"".equals(response))
                {
                    // With no limit, trailing empty fields are dropped. data[0] is the status
                    // ordinal, data[1] the message shown on failure, and data[3] the "~"-separated
                    // details.
                    String data[] = response.split("[|]");
                    if (Integer.parseInt(data[0]) == Utils.APIResponseEnum.Success.ordinal())
                    {
                        String details[] = data[3].split("[~]");
                        // Empty detail fields become "NA", except the last one, since the loop
                        // stops before it. For example "~x" splits into ["", "x"] and becomes
                        // ["NA", "x"], so OTPID would be "NA".
                        for (int i = 0; i <details.length -1; i++) {
                            if (details[i].isEmpty())
                            {
                                details[i] = "NA";
                            }
                        }
                        Intent i = new Intent(getApplicationContext(), OTPActivity.class);
                        i.putExtra("OTPID",details[0]);
                        i.putExtra("MobileNo",mPhoneNumber);
                        startActivity(i);
                        // finish keeps Back from returning to the login screen once the OTP screen
                        // is open.
                        finish();
                    }
                    else
                    {
                        Utils.ShowErrorToast(getApplicationContext(), data[1]);
                    }
                }
                else
                {
                    Utils.ShowErrorToast(getApplicationContext(),"Server Not Responding...");
                }
            }
            catch (Exception ex)
            {
                Utils.ShowErrorToast(getApplicationContext(),ex.toString());
            }
        }
    }
}
