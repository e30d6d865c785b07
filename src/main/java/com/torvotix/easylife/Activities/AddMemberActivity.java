/*
 * Collects a new member's details on one screen and submits them as a single "~"-joined record
 * through Utils.AddMember. onCreate binds the views and fills the sponsor autocomplete from the
 * full member list. It fills the shop autocomplete only for admin, distributor or executive users;
 * for any other user type it fixes the shop ID from the logged-in retailer or member. Picking an
 * autocomplete entry stores its ID in mSponsorID or mShopperID and slides in an info panel, and
 * emptying the field sets the ID back to 0 and hides the panel. The member-type spinner lists
 * types in ascending key order and shows a fee notice, while the Add button validates the form,
 * converts the birth date and sends the record.
 */
package com.torvotix.easylife.Activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.torvotix.easylife.Classes.MemberMaster;
import com.torvotix.easylife.Classes.MemberMasterAdapter;
import com.torvotix.easylife.Classes.ShopMaster;
import com.torvotix.easylife.Classes.ShopMasterAdapter;
import com.torvotix.easylife.Helper.DataHelper;
import com.torvotix.easylife.Helper.Utils;
import com.torvotix.easylife.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AddMemberActivity extends AppCompatActivity {
    private Spinner spinMemberType;
    private Button btnClear;
    private Button btnAdd;
    private DataHelper mDataHelper;

    private EditText etName;
    private EditText etPhoneNo;
    private EditText etEmail;
    private EditText etAddress;
    private EditText etDOB;
    private TextView tvAmount;

    /**
     * Sorted copy of mMemberTypeMap, so the spinner lists types in ascending key order; for
     * example, keys {3, 1, 2} appear as 1, 2, 3.
     */
    Map<Integer, String> iSortedMemberTypeMap;
    HashMap<Integer, String> mMemberTypeMap;

    private TextView tvShopInfo;
    private AutoCompleteTextView actShopper;

    List<ShopMaster> mShopMasterList;
    private ShopMasterAdapter mShopMasterAdapter;

    private TextView tvSponsorInfo;
    private AutoCompleteTextView actSponsor;
    private TextView tvReferredByLbl;

    /**
     * The shop and sponsor IDs are the last two fields of the submitted record, and 0 means
     * nothing is chosen. They are set to 0 in onCreate and set back to 0 when their autocomplete
     * text is emptied.
     */
    private Long mShopperID;
    private Long mSponsorID;

    private MemberMasterAdapter mSponsorAdapter;
    List<MemberMaster> mSponsorList;

    private Calendar mCalender;
    private DateFormat mDateFormat;

    /**
     * All setup is wrapped in one try, so a failure while binding views or loading data shows an
     * error toast and does not end the activity. The listeners registered here run later, outside
     * that try.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {
            mDataHelper = new DataHelper(getApplicationContext());
            spinMemberType = findViewById(R.id.spinMemberType);
            etName = findViewById(R.id.etName);
            etPhoneNo = findViewById(R.id.etPhoneNumber);
            etEmail = findViewById(R.id.etEmail);
            etAddress = findViewById(R.id.etAddress);
            etDOB = findViewById(R.id.etDOB);
            tvAmount = findViewById(R.id.tvAmount);

            actSponsor = findViewById(R.id.actSponsor);
            actShopper = findViewById(R.id.actShopper);

            tvShopInfo = findViewById(R.id.tvShopInfo);
            tvSponsorInfo = findViewById(R.id.tvSponsorInfo);
            tvReferredByLbl = findViewById(R.id.tvReferredBy);

            btnClear = findViewById(R.id.btnClear);
            btnAdd = findViewById(R.id.btnAdd);

            mCalender = Calendar.getInstance();
            mDateFormat = new SimpleDateFormat(Utils.gcDisplayDateFormat);

            // Must run after actSponsor is bound above, because it attaches the sponsor adapter to
            // that view.
            pLoadSponsors();

            // IDs start at 0 (no selection) and are set before the user-type branch below, which
            // may overwrite mShopperID.
            mSponsorID = 0L;
            mShopperID = 0L;
            tvSponsorInfo.setVisibility(View.GONE);
            tvShopInfo.setVisibility(View.GONE);

            // Only these three user types choose a shop. For every other type the shop field and
            // its label are hidden and the shop is the logged-in user's own.
            if (Utils.gUserType == Utils.UserTypeEnum.Admin.ordinal() || Utils.gUserType == Utils.UserTypeEnum.Distributor.ordinal() || Utils.gUserType == Utils.UserTypeEnum.Executive.ordinal()) {
                pLoadShops();
            }
            else {
                actShopper.setVisibility(View.GONE);
                tvReferredByLbl.setVisibility(View.GONE);

                if (Utils.gUserType == Utils.UserTypeEnum.StoreExecutive.ordinal()) {
                    // Store executives submit their retailer ID. All remaining types submit their
                    // member ID, which is converted from its stored form with Long.valueOf.
                    mShopperID = (long) Utils.gRetailerID;
                }
                else {
                    mShopperID = Long.valueOf(Utils.gMemberID);
                }
            }

            actSponsor.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only a fully emptied field drops the chosen sponsor. Partial edits that
                    // leave some text keep the previously selected ID.
                    if (actSponsor.getText().toString().isEmpty()) {
                        mSponsorID = 0L;
                        Utils.slide_up(getApplicationContext(), tvSponsorInfo);
                        tvSponsorInfo.setVisibility(View.GONE);
                    }
                }
            });

            actShopper.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The visibility check stops this from zeroing mShopperID for users whose shop
                    // field is hidden, because their ID was fixed from the login in onCreate;
                    // Clear() empties this field for them too.
                    if (actShopper.getText().toString().isEmpty() && actShopper.getVisibility() == View.VISIBLE) {
                        mShopperID = 0L;
                        Utils.slide_up(getApplicationContext(), tvShopInfo);
                        tvShopInfo.setVisibility(View.GONE);
                    }
                }
            });

            actSponsor.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Touching the field opens the full suggestion list without typing, and
                    // selectAll lets the next keystroke replace the old text. Returning false lets
                    // the view still handle the touch normally.
                    actSponsor.showDropDown();
                    actSponsor.selectAll();
                    return false;
                }
            });

            actShopper.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    actShopper.showDropDown();
                    return false;
                }
            });

            actSponsor.setHint("\uD83D\uDD0D " + getString(R.string.lbl_sponsor_phone));
            actShopper.setHint("\uD83D\uDD0D " + getString(R.string.lbl_shop_name));

            actSponsor.setSelectAllOnFocus(true);
            actShopper.setSelectAllOnFocus(true);

            actSponsor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Only MemberMaster items are handled. The keyboard is hidden, the sponsor ID
                    // is stored, any earlier error is cleared, and a name, phone and address panel
                    // is slid into view.
                    Object object = adapterView.getItemAtPosition(position);
                    if (object instanceof MemberMaster) {
                        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        MemberMaster iSponsor = (MemberMaster) object;
                        mSponsorID = iSponsor.getMemberID();
                        actSponsor.setError(null);

                        String lblInfo = "Sponsor: " + iSponsor.getName() + "\n";
                        lblInfo += "Phone No.: " + iSponsor.getPhoneNo() + "\n";
                        lblInfo += "Address: " + iSponsor.getAddress();

                        tvSponsorInfo.setText(lblInfo);
                        tvSponsorInfo.setVisibility(View.VISIBLE);
                        Utils.slide_down(getApplicationContext(), tvSponsorInfo);
                    }
                }
            });

            actShopper.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Object object = adapterView.getItemAtPosition(position);
                    if (object instanceof ShopMaster) {
                        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        ShopMaster iShop = (ShopMaster) object;
                        mShopperID = iShop.getShopID();

                        // The owner line comes from a MemberMaster given the shop ID as its member
                        // ID. The phone and address lines come from the shop itself.
                        MemberMaster iMember = new MemberMaster(getApplicationContext());
                        iMember.setMemberID(iShop.getShopID());

                        actShopper.setError(null);
                        String lblInfo = "Owner: " + iMember.getName() + "\n";
                        lblInfo += "Phone No.: " + iShop.getPhoneNo() + "\n";
                        lblInfo += "Address: " + iShop.getAddress();
                        tvShopInfo.setText(lblInfo);
                        tvShopInfo.setVisibility(View.VISIBLE);
                        Utils.slide_down(getApplicationContext(), tvShopInfo);
                    }
                }
            });

            // Member type ID mapped to its display label, as read from DataHelper.
            mMemberTypeMap = mDataHelper.GetMemberTypeMap();
            iSortedMemberTypeMap = new TreeMap<Integer, String>(mMemberTypeMap);

            List<Utils.StringWithTag> spinnerArray = new ArrayList<Utils.StringWithTag>();
            for (Map.Entry<Integer, String> entry : iSortedMemberTypeMap.entrySet()) {
                Integer iKey = entry.getKey();
                String iValue = entry.getValue();
                // Each spinner item shows the label and carries the type ID as its tag.
                // onItemSelected and the Add button read that tag back.
                spinnerArray.add(new Utils.StringWithTag(iValue, iKey));
            }
            ArrayAdapter<Utils.StringWithTag> spinnerArrayAdapter = new ArrayAdapter<Utils.StringWithTag>(this, android.R.layout.simple_spinner_dropdown_item, spinnerArray);
            spinMemberType.setAdapter(spinnerArrayAdapter);

            etDOB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The date picker is given etDOB to write the chosen date into, in the display
                    // format that the Add button later parses.
                    Utils.SelectDateFragment iFragment = new Utils.SelectDateFragment(etDOB);
                    iFragment.show(getFragmentManager(), "DatePicker");
                }
            });

            spinMemberType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // The first callback after an adapter is attached only records that adapter and
                // returns. Later calls with the same adapter count as real user selections, so no
                // fee notice appears until the user changes the type.
                protected Adapter initializedAdapter = null;
                float iAmount;
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Skip the selection fired when the adapter is first attached
                    if (initializedAdapter != parent.getAdapter()) {
                        initializedAdapter = parent.getAdapter();
                        return;
                    }
                    Utils.StringWithTag item = (Utils.StringWithTag) parent.getItemAtPosition(position);
                    Integer tagID = (Integer) item.tag;

                    // A positive fee shows the notice; for example, 100 prints as "Collect Rs.
                    // 100.0" because a float is concatenated. A fee of zero or less hides it.
                    iAmount = mDataHelper.GetMemberFee(tagID);
                    if (iAmount > 0) {
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAmount.setText("(Collect Rs. " + iAmount + " from Customer as Registration Fee)");
                    }
                    else {
                        tvAmount.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Clear();
                }
            });

            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The birth date is parsed from the display format and re-formatted in the
                    // server format. A blank or unparseable field leaves iDate null, so an empty
                    // DOB field is sent rather than the submission stopping.
                    Date iDate = null;
                    SimpleDateFormat iFormat = new SimpleDateFormat(Utils.gcDisplayDateFormat);
                    SimpleDateFormat iReqFormat = new SimpleDateFormat(Utils.gcServerDateFormat);
                    String iDateStr = etDOB.getText().toString();
                    try {
                        iDate = iFormat.parse(iDateStr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    String iDOB = "";
                    if (iDate != null) {
                        iDOB = iReqFormat.format(iDate);
                    }

                    // Name, email and address pass through GetAPIFriendlyString before trimming,
                    // while the phone number is only trimmed. Checks stop at the first failure:
                    // name present, then phone present, then phone exactly 10 characters long (any
                    // characters, not only digits).
                    String iName = Utils.GetAPIFriendlyString(etName.getText().toString()).trim();
                    String iPhoneNo = etPhoneNo.getText().toString().trim();
                    String iEmail = Utils.GetAPIFriendlyString(etEmail.getText().toString()).trim();
                    String iAddress = Utils.GetAPIFriendlyString(etAddress.getText().toString()).trim();

                    if (iName.isEmpty()) {
                        etName.setError("Please enter Name");
                        return;
                    }
                    if (iPhoneNo.isEmpty()) {
                        etPhoneNo.setError("Please enter Phone Number");
                        return;
                    }
                    if (iPhoneNo.length() != 10) {
                        etPhoneNo.setError("Phone Number is not valid");
                        return;
                    }

                    // Defaults to type 0 when the spinner has no adapter or no selected item.
                    int iMemberType = 0;
                    Adapter iAdapter = spinMemberType.getAdapter();
                    if(iAdapter != null) {
                        Utils.StringWithTag item = (Utils.StringWithTag) iAdapter.getItem(spinMemberType.getSelectedItemPosition());
                        if(item != null) {
                            iMemberType = (Integer) item.tag;
                        }
                    }

                    // Fields are sent as one "~"-separated record
                    String iInput = iName + "~";
                    // The field order is fixed: name, phone, email, address, DOB, type, shop ID,
                    // sponsor ID. For example, "N~9876543210~~Addr~~2~15~0" means no email, no DOB
                    // and no sponsor.
                    iInput += iPhoneNo + "~";
                    iInput += iEmail + "~";
                    iInput += iAddress + "~";
                    iInput += iDOB + "~";
                    iInput += iMemberType + "~";
                    iInput += mShopperID + "~";
                    iInput += mSponsorID;

                    // The finished record is handed to Utils.AddMember together with this activity
                    // and the data helper.
                    Utils.AddMember iMember = new Utils.AddMember(iInput, AddMemberActivity.this, mDataHelper);
                    iMember.execute();
                }
            });
        }
        catch (Exception e) {
            Utils.ShowErrorToast(getApplicationContext(), e.toString());
        }
    }

    /**
     * Every member from getMemberMasterListFull becomes a sponsor suggestion. On failure a toast
     * is shown and the field is left without an adapter.
     */
    private void pLoadSponsors() {
        try {
            mSponsorList = mDataHelper.getMemberMasterListFull();
            mSponsorAdapter = new MemberMasterAdapter(getApplicationContext(), mSponsorList);
            actSponsor.setAdapter(mSponsorAdapter);
        }
        catch (Exception e) {
            Utils.ShowErrorToast(getApplicationContext(), e.toString());
        }
    }

    /**
     * Called only for the shop-choosing user types. Every shop from getShopMasterList becomes a
     * suggestion, and failures are reported by toast.
     */
    private void pLoadShops() {
        try {
            mShopMasterList = mDataHelper.getShopMasterList();
            mShopMasterAdapter = new ShopMasterAdapter(getApplicationContext(), mShopMasterList);
            actShopper.setAdapter(mShopMasterAdapter);
        }
        catch (Exception e) {
            Utils.ShowErrorToast(getApplicationContext(), e.toString());
        }
    }

    /**
     * Any menu item, including the up arrow enabled in onCreate, goes back.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resets the spinner to its first type and empties every input. Emptying the autocomplete
     * texts triggers their watchers, which zero the sponsor ID and, where the shop field is
     * visible, the shop ID. Focus then returns to the name field.
     */
    public void Clear() {
        spinMemberType.setSelection(0);
        etName.setText("");
        etPhoneNo.setText("");
        etEmail.setText("");
        etAddress.setText("");
        etDOB.setText("");
        actShopper.setText("");
        actSponsor.setText("");
        tvShopInfo.setVisibility(View.GONE);
        tvSponsorInfo.setVisibility(View.GONE);
        etName.requestFocus();
    }
}
