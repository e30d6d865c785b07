/*
 * Shows one shop's details, with the shop ID taken from the launching intent's "ShopID" extra. The
 * same ID selects both the ShopMaster and the MemberMaster, and the member's fields fill the owner
 * section. It also builds one point-rate line per billing group from DataHelper, splits the
 * working hours into seven day labels, and loads the shop image with Picasso. A "Find us" link
 * opens the maps app and appears only when the shop has coordinates.
 */
package com.torvotix.easylife.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvotix.easylife.Classes.BillingGroupMaster;
import com.torvotix.easylife.Classes.MemberMaster;
import com.torvotix.easylife.Classes.ShopMaster;
import com.torvotix.easylife.Helper.DataHelper;
import com.torvotix.easylife.Helper.Utils;
import com.torvotix.easylife.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShopDetailsActivity extends AppCompatActivity {

    private ShopMaster mShopMaster;
    private TextView tvShopName, tvShopCategory, tvShopAddress,
            tvShopDescription, tvAboutUs, tvShopPhone,
            tvOwnerName, tvOwnerAddress, tvOwnerEmail, tvOwnerPhoneNumber;
    private TextView tvSunday, tvMonday, tvTuesday, tvWednesday, tvThursday, tvFriday, tvSaturday;
    private ImageView imgShop;

    private MemberMaster mMemberMaster;

    private List<BillingGroupMaster> mBillingGroupMasterList;
    private TextView tvPointRates;
    private DataHelper mDataHelper;

    private TextView tvFindUs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_details);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            mShopMaster = new ShopMaster(getApplicationContext());
            mMemberMaster = new MemberMaster(getApplicationContext());
            mDataHelper = new DataHelper(getApplicationContext());

            Bundle mBundle = getIntent().getExtras();
            // Without extras, neither ID is set and the getters below read unset objects. The
            // owner section reads a MemberMaster set to the same ID as the shop.
            if (mBundle != null) {
                mShopMaster.setShopID(mBundle.getLong("ShopID"));
                mMemberMaster.setMemberID(mBundle.getLong("ShopID"));
            }

            imgShop = (ImageView) findViewById(R.id.imgShop);
            tvAboutUs = (TextView) findViewById(R.id.tvAboutUs);
            tvShopDescription = (TextView) findViewById(R.id.tvDescription);
            tvShopName = (TextView) findViewById(R.id.tvShopName);
            tvShopCategory = (TextView) findViewById(R.id.tvShopCategory);
            tvShopPhone = (TextView) findViewById(R.id.tvShopPhoneNo);
            tvShopAddress = (TextView) findViewById(R.id.tvShopAddress);

            // The image URL is the shop image base path, then the shop ID, then the stored
            // extension.
            Picasso.with(getApplicationContext()).load(getResources().getString(R.string.shop_image_path) + mShopMaster.getShopID() + mShopMaster.getImgExt()).into(imgShop);

            tvOwnerName = (TextView) findViewById(R.id.tvOwnerName);
            tvOwnerPhoneNumber = (TextView) findViewById(R.id.tvOwnerPhoneNo);
            tvOwnerEmail = (TextView) findViewById(R.id.tvOwnerEmail);
            tvOwnerAddress = (TextView) findViewById(R.id.tvOwnerAddress);

            tvPointRates = (TextView) findViewById(R.id.tvPointRates);

            tvFindUs = (TextView) findViewById(R.id.tvFindUs);

            tvSunday = (TextView) findViewById(R.id.tvSunday);
            tvMonday = (TextView) findViewById(R.id.tvMonday);
            tvTuesday = (TextView) findViewById(R.id.tvTuesday);
            tvWednesday = (TextView) findViewById(R.id.tvWednesday);
            tvThursday = (TextView) findViewById(R.id.tvThursday);
            tvFriday = (TextView) findViewById(R.id.tvFriday);
            tvSaturday = (TextView) findViewById(R.id.tvSaturday);

            tvShopName.setText(mShopMaster.getShopName());
            tvShopCategory.setText(mShopMaster.getShopCategory());
            tvShopPhone.setText(mShopMaster.getPhoneNo());
            tvShopAddress.setText(mShopMaster.getAddress());

            // A blank or whitespace-only description hides both the heading and the text.
            // Otherwise the description is rendered as HTML.
            if (mShopMaster.getDescription().trim().isEmpty()) {
                tvAboutUs.setVisibility(View.GONE);
                tvShopDescription.setVisibility(View.GONE);
            } else {
                tvShopDescription.setText(Html.fromHtml(mShopMaster.getDescription()));
            }

            tvOwnerName.setText(mMemberMaster.getName());
            tvOwnerPhoneNumber.setText(mMemberMaster.getPhoneNo());
            tvOwnerEmail.setText(mMemberMaster.getEmailID());
            tvOwnerAddress.setText(mMemberMaster.getAddress());

            mBillingGroupMasterList = mDataHelper.getBillingGroupMasterList(mShopMaster.getShopID());

            String mPointRate = "";
            // Each billing group adds one line with its rate scaled by 100. For example, a rate of
            // 0.5 for group "Food" reads as 50 points per 100Rs for Food items. With no groups,
            // the label is set to an empty string.
            for (int i = 0; i < mBillingGroupMasterList.size(); i++) {
                mPointRate += (mBillingGroupMasterList.get(i).getPointRate() * 100) + " point per 100Rs of Purchase for " + mBillingGroupMasterList.get(i).getBillingGroupName() + " item.\n";
            }

            tvPointRates.setText(mPointRate);
            // Working hours are stored as ";"-separated entries, Sunday first; "-" means closed
            String[] mWorkingHoursArray = mShopMaster.getWorkingHours().split("[;]");

            // Entries past the seventh match no case and are ignored. With fewer than seven, the
            // later days keep their layout text. For example, "10-8;-" shows 10-8 for Sunday in
            // the primary colour and Closed for Monday in the accent colour.
            for (int i = 0; i < mWorkingHoursArray.length; i++) {
                String mWorkingHour = mWorkingHoursArray[i].trim();
                int mColor;

                if (mWorkingHour.equals("-")) {
                    mWorkingHour = "Closed";
                    mColor = getResources().getColor(R.color.colorAccent);
                } else {
                    mColor = getResources().getColor(R.color.colorPrimary);
                }

                switch (i) {
                    case 0:
                        tvSunday.setText(mWorkingHour);
                        tvSunday.setTextColor(mColor);
                        break;
                    case 1:
                        tvMonday.setText(mWorkingHour);
                        tvMonday.setTextColor(mColor);
                        break;
                    case 2:
                        tvTuesday.setText(mWorkingHour);
                        tvTuesday.setTextColor(mColor);
                        break;
                    case 3:
                        tvWednesday.setText(mWorkingHour);
                        tvWednesday.setTextColor(mColor);
                        break;
                    case 4:
                        tvThursday.setText(mWorkingHour);
                        tvThursday.setTextColor(mColor);
                        break;
                    case 5:
                        tvFriday.setText(mWorkingHour);
                        tvFriday.setTextColor(mColor);
                        break;
                    case 6:
                        tvSaturday.setText(mWorkingHour);
                        tvSaturday.setTextColor(mColor);
                        break;
                }
            }

            // "Find us" is made visible only when both latitude and longitude are non-zero.
            // Otherwise it keeps its layout visibility, although the listener below is attached in
            // either case.
            if (mShopMaster.getLongitude() != 0.0f && mShopMaster.getLatitude() != 0.0f) {
                tvFindUs.setVisibility(View.VISIBLE);
            }

            tvFindUs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Builds a maps query such as "loc:12.9,77.6 (ShopName)" and sends it to
                        // the Maps activity by class name. If that activity cannot be started, the
                        // exception is caught and the tap does nothing.
                        String mapUrl = "http://maps.google.com/maps?q=loc:" + mShopMaster.getLatitude() + "," + mShopMaster.getLongitude() + " (" + mShopMaster.getShopName() + ")";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl));
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception ex) {
            // An exception anywhere above shows its text as a toast and leaves the remaining views
            // unfilled.
            Utils.ShowErrorToast(getApplicationContext(), ex.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is handled as a back press and reported as consumed.
        onBackPressed();
        return true;
    }
}
