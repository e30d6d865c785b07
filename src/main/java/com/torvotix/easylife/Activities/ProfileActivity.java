/*
 * Shows the signed-in member's profile and lets the member edit it in a dialog and send the change
 * to the server. onCreate fills the labels through pRefresh, then sets the second line from the
 * member type. The edit button opens pShowEditProfileDialog, which packs the edited fields into
 * one "~"-separated string. UpdateProfile sends that string in the background, checks the status
 * in the reply and, on success, writes the fields to the local member record and calls pRefresh
 * again. MemberMaster and DataHelper are shared by all of these steps, so onCreate must create
 * both before anything else uses them.
 */
package com.torvotix.easylife.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.torvotix.easylife.Classes.MemberMaster;
import com.torvotix.easylife.Classes.ShopMaster;
import com.torvotix.easylife.Helper.DataHelper;
import com.torvotix.easylife.Helper.SOAPHelper;
import com.torvotix.easylife.Helper.Utils;
import com.torvotix.easylife.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ProfileActivity extends AppCompatActivity {

    /**
     * The signed-in member's record. pRefresh, the edit dialog and UpdateProfile all read from it,
     * so it is created in onCreate before any of them run.
     */
    private MemberMaster mMemberMaster;
    private ShopMaster mShopMaster;
    private TextView tvName, tvShopOrCard, tvPhone, tvAddress, tvEmail;
    private FloatingActionButton fabEditProfile;

    /**
     * Maps gender IDs to names from DataHelper and is replaced each time the edit dialog opens.
     * mGenderMap holds the same entries sorted by ID, and that order is the spinner's order.
     */
    HashMap<Integer, String> mGender = new HashMap<Integer, String>();
    Map<Integer, String> mGenderMap;
    private DataHelper mDataHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // The Up arrow arrives at onOptionsItemSelected, which goes back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {
            tvName = (TextView) findViewById(R.id.tvName);
            tvShopOrCard = (TextView) findViewById(R.id.tvShopNameOrCardNumber);
            tvPhone = (TextView) findViewById(R.id.tvPhoneNumber);
            tvEmail = (TextView) findViewById(R.id.tvEmail);
            tvAddress = (TextView) findViewById(R.id.tvAddress);
            fabEditProfile = (FloatingActionButton) findViewById(R.id.fabEditProfile);

            mDataHelper = new DataHelper(getApplicationContext());
            mMemberMaster = new MemberMaster(getApplicationContext());
            // pRefresh sets the member ID from Utils.gMemberID, and it runs before getMemberType
            // is read below.
            pRefresh();

            // The second line shows the card number for a None member and the shop name for a
            // Retailer or StoreExecutive. Any other type shows the app name.
            if (mMemberMaster.getMemberType() == Utils.UserTypeEnum.None.ordinal()) {
                tvShopOrCard.setText(mMemberMaster.getCardNumber());
            } else if (mMemberMaster.getMemberType() == Utils.UserTypeEnum.Retailer.ordinal() ||
                    mMemberMaster.getMemberType() == Utils.UserTypeEnum.StoreExecutive.ordinal()) {
                mShopMaster = new ShopMaster(getApplicationContext());
                // A Retailer's shop has the member's own ID; a StoreExecutive's is its retailer's.
                mShopMaster.setShopID(mMemberMaster.getMemberType() == Utils.UserTypeEnum.StoreExecutive.ordinal() ? (long) mMemberMaster.getRetailerID() : Long.valueOf(Utils.gMemberID));
                tvShopOrCard.setText(mShopMaster.getShopName());
            } else {
                tvShopOrCard.setText(R.string.app_name);
            }

            fabEditProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pShowEditProfileDialog();
                }
            });

        } catch (Exception ex) {
            // An exception anywhere above shows its text as a toast and skips the remaining setup,
            // including the edit button's listener.
            Utils.ShowErrorToast(getApplicationContext(), ex.toString());
        }
    }

    /**
     * Points MemberMaster at the global member ID and copies name, phone, email and address into
     * the labels. It runs once on create and again after a successful update.
     */
    private void pRefresh() {
        try {
            mMemberMaster.setMemberID(Long.valueOf(Utils.gMemberID));
            tvName.setText(mMemberMaster.getName());
            tvPhone.setText(mMemberMaster.getPhoneNo());
            tvEmail.setText(mMemberMaster.getEmailID());
            tvAddress.setText(mMemberMaster.getAddress());
        } catch (Exception ex) {
            Utils.ShowErrorToast(getApplicationContext(), ex.toString());
        }
    }

    private void pShowEditProfileDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_ACTION_BAR);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_update_profile);

            // Takes the dialog window's current attributes and makes the dialog full width, with
            // height fitted to its content. ADJUST_RESIZE makes the window resize when the soft
            // keyboard opens, so the keyboard does not cover the fields.
            WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            Window mWindow = dialog.getWindow();
            mLayoutParams.copyFrom(mWindow.getAttributes());
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindow.setAttributes(mLayoutParams);

            final EditText etName = (EditText) dialog.findViewById(R.id.etName);
            final EditText etPhoneNumber = (EditText) dialog.findViewById(R.id.etPhoneNumber);
            final EditText etEmail = (EditText) dialog.findViewById(R.id.etEmail);
            final EditText etAddress = (EditText) dialog.findViewById(R.id.etAddress);
            final Spinner spinGender = (Spinner) dialog.findViewById(R.id.spinGender);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            Button btnUpdate = (Button) dialog.findViewById(R.id.btnUpdate);

            int mSelectedGenderIndex = 0;
            int i = 0;
            mGender = mDataHelper.GetGenderMap();
            // A TreeMap sorts the genders by ID, which gives the spinner a fixed order. For
            // example, {2:Female, 1:Male} is listed as Male, Female.
            mGenderMap = new TreeMap<Integer, String>(mGender);
            List<Utils.StringWithTag> mGenderStringWithTagList = new ArrayList<Utils.StringWithTag>();

            for (Map.Entry<Integer, String> entry : mGenderMap.entrySet()) {
                String mGenderValue = entry.getValue();
                Integer mGenderKey = entry.getKey();
                // Records the spinner position of the member's current gender. With IDs 1, 2, 3
                // and a member gender of 2, the index is 1. If no ID matches, the first entry
                // stays selected.
                if (mGenderKey.equals(mMemberMaster.getGender())) {
                    mSelectedGenderIndex = i;
                }
                i++;
                mGenderStringWithTagList.add(new Utils.StringWithTag(mGenderValue, mGenderKey));
            }

            spinGender.setAdapter(new ArrayAdapter<Utils.StringWithTag>(ProfileActivity.this, android.R.layout.simple_spinner_dropdown_item, mGenderStringWithTagList));
            spinGender.setSelection(mSelectedGenderIndex);

            etName.setSelectAllOnFocus(true);
            etEmail.setSelectAllOnFocus(true);
            etAddress.setSelectAllOnFocus(true);

            etName.setText(mMemberMaster.getName());
            etPhoneNumber.setText(mMemberMaster.getPhoneNo());
            // The phone number is shown but cannot be edited. The update string takes the phone
            // from MemberMaster, not from this field.
            etPhoneNumber.setEnabled(false);
            etEmail.setText(mMemberMaster.getEmailID());
            etAddress.setText(mMemberMaster.getAddress());

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            btnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.isNetworkStatusAvailable(getApplicationContext())) {
                        String mName, mEmail, mAddress, mData;
                        int mGenderID;

                        mName = Utils.GetAPIFriendlyString(etName.getText().toString()).trim();
                        mEmail = Utils.GetAPIFriendlyString(etEmail.getText().toString()).trim();
                        mAddress = Utils.GetAPIFriendlyString(etAddress.getText().toString()).trim();

                        // An empty name returns before dismiss, so the dialog stays open with the
                        // error shown on the field.
                        if (mName.isEmpty()) {
                            etName.setError("Please enter Name");
                            return;
                        }

                        // Gender ID 0 is sent when there is no adapter or no selected item.
                        if (spinGender.getAdapter() != null) {
                            Utils.StringWithTag mGenderSpinnerObject = (Utils.StringWithTag) spinGender.getAdapter().getItem(spinGender.getSelectedItemPosition());
                            if (mGenderSpinnerObject != null)
                                mGenderID = (Integer) mGenderSpinnerObject.tag;
                            else
                                mGenderID = 0;
                        } else {
                            mGenderID = 0;
                        }

                        // Fields are sent as a "~"-separated string: name~phone~email~address~gender
                        mData = mName + "~" + mMemberMaster.getPhoneNo() + "~" + mEmail + "~" + mAddress + "~" + mGenderID;
                        // UpdateProfile is built here on the UI thread because its constructor
                        // shows the progress dialog.
                        new UpdateProfile(mData).execute();

                    } else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ProfileActivity.this, R.style.AppCompatAlertDialogStyle);
                        alertDialog.setTitle("No Internet Connection");
                        alertDialog.setMessage("You are offline please check your internet connection");
                        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        alertDialog.create().show();
                    }
                    // This runs after the update starts or after the offline alert is shown, so
                    // the edit dialog closes in both cases.
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception ex) {
            Utils.ShowErrorToast(getApplicationContext(), ex.toString());
        }
    }

    /**
     * Sends one profile update. The constructor shows the progress dialog and builds the request
     * from the "~" string. doInBackground makes the SOAP call off the UI thread. onPostExecute
     * handles the reply on the UI thread and keeps iData to write the same fields locally.
     */
    private class UpdateProfile extends AsyncTask<String, String, String> {
        private String iResponse;
        private SOAPHelper iSOAPHelper;
        private String iData;
        private String iRequestString;
        ProgressDialog loading;

        public UpdateProfile(String pData) {
            iData = pData;
            iSOAPHelper = new SOAPHelper();
            loading = ProgressDialog.show(ProfileActivity.this, "Loading", "Please wait...", false, false);
            iRequestString = Utils.GetAPIURLString(Utils.APICommandsEnum.UpdateProfile.ordinal(), iData);
        }

        @Override
        protected String doInBackground(String... params) {
            iResponse = iSOAPHelper.Call(iRequestString);
            return iResponse;
        }

        @Override
        protected void onPostExecute(String pResponse) {
            try {
                String mResponse = Utils.ProcessAPIResponse(pResponse, getApplicationContext());
                loading.dismiss();
                if (mResponse != "") {
                    // The processed reply is "|"-separated: element 0 is a status code compared
                    // with the Success ordinal, and element 1 is the message shown on failure.
                    String[] mStringArray = mResponse.split("[|]");
                    if (Integer.parseInt(mStringArray[0]) == Utils.APIResponseEnum.Success.ordinal()) {
                        // The field indices follow the order built in the dialog. For example,
                        // "Ann~98765~~Main St~2" splits into ["Ann","98765","","Main St","2"]. An
                        // empty email keeps its slot, and gender is never empty, so index 4 is
                        // present. Index 1, the phone, is not written back.
                        String[] mParaArray = iData.split("[~]");
                        mDataHelper.UpdateMstMember(mParaArray[0], mParaArray[2], mParaArray[3], Integer.parseInt(mParaArray[4]));
                        Utils.ShowSuccessToast(getApplicationContext(), "Profile Updated");
                        pRefresh();
                    } else {
                        Utils.ShowErrorToast(getApplicationContext(), mStringArray[1]);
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
     * Every menu item, including the Up arrow, is handled as a back press.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
