/*
 * Collects a name, email, address and gender for the mobile number passed in the "MobileNo" extra
 * and sends them to the server with the UpdateProfile command. Gender choices come from the
 * database, sorted by id, and each spinner item carries its id as its tag. The Next button joins
 * the fields with "~" and runs UpdateProfile; on success the same string is split again to update
 * the local member row, and DownloadActivity opens.
 */
package com.torvotix.easylife.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.torvotix.easylife.Helper.DataHelper;
import com.torvotix.easylife.Helper.SOAPHelper;
import com.torvotix.easylife.Helper.Utils;
import com.torvotix.easylife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class UserDetailsActivity extends AppCompatActivity {
    EditText etName,etPhoneNo,etEmail,etAddress ;
    String mMobileNo;
    Spinner spinGender;

    Button btnNext;
    HashMap<Integer, String> mGender = new HashMap<>();
    /**
     * A key-sorted copy of mGender that sets the spinner's order.
     */
    Map<Integer,String> mGenderMap;
    DataHelper mDataHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_details);
        try
        {
            Bundle b = getIntent().getExtras();
            if(b != null){
                mMobileNo = b.getString("MobileNo");
            }
            etName = (EditText)findViewById(R.id.etName);
            etPhoneNo =  (EditText)findViewById(R.id.etPhoneNumber);
            etEmail = (EditText)findViewById(R.id.etEmail);
            etAddress = (EditText)findViewById(R.id.etAddress);
            spinGender = (Spinner) findViewById(R.id.spinGender);
            btnNext = (Button)findViewById(R.id.btnNext);

            etName.setSelectAllOnFocus(true);
            // Disabled so that the number shown is the one sent with the profile.
            etPhoneNo.setEnabled(false);
            etPhoneNo.setText(mMobileNo);
            etEmail.setSelectAllOnFocus(true);
            etAddress.setSelectAllOnFocus(true);

            mDataHelper = new DataHelper(getApplicationContext());

            // Get Gender pair list from db
            mGender = mDataHelper.GetGenderMap();
            // The TreeMap orders the entries by gender id, e.g. {2:F, 1:M} is listed as M then F.
            mGenderMap = new TreeMap<Integer,String>(mGender);

            List<Utils.StringWithTag> list=new ArrayList<Utils.StringWithTag>();
            for (Map.Entry<Integer,String> entry : mGenderMap.entrySet()) {
                Integer Key = entry.getKey();
                String Value = entry.getValue();
                list.add(new Utils.StringWithTag(Value, Key));
            }
            ArrayAdapter<Utils.StringWithTag> arrayAdapter = new ArrayAdapter<Utils.StringWithTag>(this,android.R.layout.simple_spinner_dropdown_item,list);
            spinGender.setAdapter(arrayAdapter);

            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String iName = Utils.GetAPIFriendlyString(etName.getText().toString()).trim();
                    String iEmail = Utils.GetAPIFriendlyString(etEmail.getText().toString()).trim();
                    String iAddress = Utils.GetAPIFriendlyString(etAddress.getText().toString()).trim();

                    // Only the name is required; email and address may be empty.
                    if (iName.isEmpty())
                    {
                        etName.setError("Please enter Name");
                    }
                    else{
                        // Stays 0 when the spinner has no adapter or no selected item.
                        int iGenderID = 0 ;
                        Adapter genderAdapter = spinGender.getAdapter();
                        if(genderAdapter != null){
                            Utils.StringWithTag stringWithTag = (Utils.StringWithTag) genderAdapter.getItem(spinGender.getSelectedItemPosition());
                            if(stringWithTag != null){
                                iGenderID = (Integer)stringWithTag.tag;
                            }
                        }

                        // Fields are joined in the order name, mobile, email, address, gender id,
                        // e.g. "A~9000000000~~Street~1". The wire's separators are taken out of the
                        // typed text above, so no field shifts the positions read back in onPostExecute.
                        String iData = iName + "~" + mMobileNo +"~" +iEmail + "~" + iAddress + "~" + iGenderID;

                        // Update profile details to server
                        new UpdateProfile(iData).execute();
                    }
                }
            });
        }
        catch (Exception e){
            Utils.ShowErrorToast(getApplicationContext(),e.toString());
        }
    }

    /**
     * Its constructor runs on the main thread when the task is created, so the dialog shows before
     * execute is called.
     */
    private class UpdateProfile extends AsyncTask<String,String,String> {
        private String iData, iResponse, iRequestString;
        private SOAPHelper iSOAPHelper;
        ProgressDialog loading;

        public UpdateProfile(String pData){
            iData = pData;
            iSOAPHelper = new SOAPHelper();
            // The last argument makes the dialog non-cancelable, so it stays until onPostExecute
            // dismisses it.
            loading = ProgressDialog.show(UserDetailsActivity.this, "Loading", "Please wait...", false, false);
            iRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.UpdateProfile.ordinal(), iData);
        }

        @Override
        protected  String doInBackground(String... params){
            iResponse = iSOAPHelper.Call(iRequestString);
            return iResponse;
        }

        protected void onPostExecute(String response){
            try{
                response = Utils.ProcessAPIResponse(response,getApplicationContext());
                // Dismissed before the reply is parsed, so the error branches below leave no
                // dialog open.
                loading.dismiss();
                if(response != ""){
                    final String[] iSplitResponse = response.split("[|]");
                    if(Integer.parseInt(iSplitResponse[0]) == Utils.APIResponseEnum.Success.ordinal()){
                        // Index 1, the mobile number, is not stored again. Gender id is last and
                        // never empty, so the empty fields before it keep their places, e.g.
                        // "A~900~~~0" splits into ["A","900","","","0"].
                        final String[] iGetData = iData.split("[~]");

                        // Update Member Details in Db
                        mDataHelper.UpdateMstMember(iGetData[0], iGetData[2], iGetData[3], Integer.parseInt(iGetData[4]));

                        // Take user to DownloadActivity
                        Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else{
                        // On failure the screen stays open, so the user can press Next again.
                        Utils.ShowErrorToast(getApplicationContext(),iSplitResponse[1]);
                    }
                }
                else{
                    Utils.ShowErrorToast(getApplicationContext(),"Server Not Responding...");
                }
            }catch (Exception e){
                Utils.ShowErrorToast(getApplicationContext(),e.toString());
            }
        }
    }
}
