/*
 * Holds the app's shared helpers: wire constants and enums whose ordinals are the codes exchanged
 * with the server, static login state, request building and reply normalising, and the lucky-dip
 * purchase flow. A purchase starts in ShowLuckydipBuyDialog, and the add-member dialog and the buy
 * dialog reopen each other, passing a pending new customer through gNewMemberName and
 * gNewPhoneNumber. Confirming starts a UPI payment through MakePayment or starts UploadLuckydip,
 * which sends the entry, normalises the reply with ProcessAPIResponse and hands the record to a
 * SaveDataManager. The background tasks share one shape: the constructor runs on the caller's
 * thread, doInBackground makes the SOAP call, and onPostExecute reports through the toast helpers.
 * The date-range helpers write period bounds into static fields of three report activities.
 */
package com.torvotix.easylife.Helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.torvotix.easylife.Activities.AddMemberActivity;
import com.torvotix.easylife.Activities.LuckyDipActivity;
import com.torvotix.easylife.Activities.ViewDistributorEarningActivity;
import com.torvotix.easylife.Activities.ViewLuckyDrawResultActivity;
import com.torvotix.easylife.Activities.ViewTransactionActivity;
import com.torvotix.easylife.Classes.LuckydipMaster;
import com.torvotix.easylife.Classes.MemberMaster;
import com.torvotix.easylife.Classes.MemberMasterAdapter;
import com.torvotix.easylife.R;

import ir.hatamiarash.toast.RTLToast;

import it.sauronsoftware.ftp4j.FTPClient;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Every member is static, so the class is used without instances, and the g-prefixed fields act as
 * process-wide state that dialogs, tasks and activities read and overwrite between calls.
 */
public class Utils {
    public static final String gcSaaraURL = "http://www.appmaker.example";
    /**
     * The server side takes dates as yyyy-MM-dd and the screens show dd-MM-yyyy. GetServerDate,
     * the buy dialog and the date-range helpers convert between the two, so "05-03-2024" on screen
     * is "2024-03-05" on the wire.
     */
    public static final String gcServerDateFormat = "yyyy-MM-dd";
    public static final String gcDisplayDateFormat = "dd-MM-yyyy";
    /**
     * Goes out as the first header field of every request built by GetAPIURLString.
     */
    public static final String gcIdentity = "YOUR_API_IDENTITY";
    /**
     * Requests and replies keep their header fields apart with "|", and the data part keeps its
     * fields apart with "~". Each split in this class wraps the delimiter in a regex character
     * class, because a bare "|" is alternation and would split between every character.
     */
    public static final String gcCommandDelimeter = "|";
    public static final String gcDataDelimeter = "~";
    /**
     * No code in this class splits on "^" or "`". GetAPIFriendlyString removes both from typed
     * text, together with "|" and "~".
     */
    public static final String gcRecordDelimeter = "^";
    public static final String gcFieldDelimeter = "`";
    public static final String gcNull = "null";
    public static final String gcSemicolon = ";";
    public static final String gcNA = "na";
    public static final String gcNBarA = "n/a";
    public static final String gcComma = ",";
    public static final int BITMAP_SAMPLE_SIZE = 8;

    // File upload info
    public static final String IMAGE_EXTENSION = "jpg";
    public static final String VIDEO_EXTENSION = "mp4";
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * The ordinal of each constant is the command ID that GetAPIURLString sends, so AddLuckydip
     * goes out as 12, AddPaymentLog as 13 and AddMember as 15. Inserting or reordering constants
     * changes the ID sent for every constant after that point.
     */
    public enum APICommandsEnum
    {
        Unknown,
        Login,
        VerifyOTP,
        DownloadCardType,
        DownloadShopperCategory,
        DownloadShoppers,
        DownloadBillingGroup,
        DownloadMemberMaster,
        DownloadLuckydipMaster,
        UploadTransaction,
        DownloadRecentLuckydipDraw,
        DownloadConfiguration,
        AddLuckydip,
        AddPaymentLog,
        CheckStatus,
        AddMember,
        DownloadProduct,
        DownloadSlider,
        UpdateProfile,
        AddAppReference,
        DownloadTranList,
        DownloadLuckDrawResult,
        DownloadDistributorCommission,
        AddProductEnquiry
    }

    /**
     * Reply codes are compared by ordinal. ProcessAPIResponse writes Success.ordinal() (0) and
     * UnknownError.ordinal() (1), and the tasks compare the parsed code with Success.ordinal().
     * Success must therefore stay first, matching the literal "0" that ProcessAPIResponse tests.
     */
    public enum APIResponseEnum
    {
        Success,
        UnknownError,
        InvalidInputs,
        InvalidIdentity,
        NoDataFound,
        InvalidPhoneNumber,
        InvalidOTP,
        OTPNotSent,
        ErrorWhileGeneratingOTP
    }

    /**
     * Compared by ordinal against gUserType. None is 0, which is also the starting value of
     * gUserType. The buy dialog treats None as a customer buying only for themself and
     * StoreExecutive as referring on behalf of gRetailerID.
     */
    public enum UserTypeEnum
    {
        None,
        Admin,
        Retailer,
        Executive,
        Distributor,
        StoreExecutive
    }


    public enum PaymentStatusEnum
    {
        PaymentFailure,
        PaymentSuccess
    }

    public enum PaymentTranTypeEnum
    {
        None,
        Luckydip
    }

    /**
     * AddMember stores each new member with Active.ordinal(), which is 0.
     */
    public enum MemberStatusEnum
    {
        Active,
        Suspended
    }

    /**
     * Matched by ordinal against the index passed to the three date-range helpers. dateRangeNA
     * (0), and any index past dateRangeThisYear, reach their last branch, which only returns
     * "Period:".
     */
    public enum DateRangeEnum
    {
        dateRangeNA,
        dateRangeAll,
        dateRangeToday,
        dateRangeYesterday,
        dateRangeLastWeek,
        dateRangeThisMonth,
        dateRangePreviousMonth,
        dateRangeThisFinancialYear,
        dateRangeThisYear
    }

    // Login Info
    public static String gPhoneNumber;
    /**
     * The member ID is kept as text. The buy dialog parses it with Long.valueOf, and it is
     * concatenated into every request header, so an unset value goes out as the four letters
     * "null".
     */
    public static String gMemberID;
    /**
     * Used as the referrer ID when gUserType is StoreExecutive, both when the buy dialog opens and
     * when self purchase is switched off.
     */
    public static int gRetailerID = 0;
    public static String gMemberName;
    /**
     * MakePayment refuses to start when gUPIID or gCurrency is empty. A null value throws inside
     * its try and is shown as an error toast.
     */
    public static String gUPIID;
    public static String gCurrency;
    public static int gUserType = 0;
    public static int gMembershipType = 0;

    /**
     * gNewMemberName and gNewPhoneNumber carry a customer typed into the add-member dialog back
     * into the buy dialog, which reads them once while it is built. Confirm and cancel in the buy
     * dialog both reset them to empty.
     */
    public static String gNewMemberName = "";
    public static String gNewPhoneNumber;

    // Create URL.String filter for API
    public static String GetAPIURLString(Integer pCommandID , String pData)
    {
        // Builds identity|command|member|data. For example, AddLuckydip (12) sent by member "57"
        // with data "a~b" gives identity|12|57|a~b. pData is appended as it is, so a "|" inside it
        // would add extra header fields.
        return gcIdentity + gcCommandDelimeter + pCommandID.toString() + gcCommandDelimeter + gMemberID + gcCommandDelimeter + pData;
    }

    // Return Error String from API response
    public static String ProcessAPIResponse(String pProcessString, Context pContext)
    {
        // Normalises a raw "code|message|exception|data" reply into the same four-field shape.
        // "0|Saved|na|57~x" comes back unchanged, and "4|No data|na" becomes "4|No data|na|". An
        // empty reply, or one with fewer than three fields, yields "1|...|0|", the UnknownError
        // code with the message. A null reply or any other exception shows a
        // toast and returns "".
        String lProcessString = "";
        try
        {
            if (pProcessString.isEmpty())
                return APIResponseEnum.UnknownError.ordinal() + gcCommandDelimeter + "No response from Server" + gcCommandDelimeter + "0" + gcCommandDelimeter;
            else
            {
                // String.split drops trailing empty tokens, so "4|No data|na|" yields three
                // tokens, not four. A success reply whose data is empty ends up with three tokens
                // as well.
                String[] lToken = pProcessString.split("[" + Utils.gcCommandDelimeter + "]");
                // Replace blank entry to $$$ for processing later.
                for (int i = 0 ; i < lToken.length - 1; i++)
                    if (lToken[i].isEmpty())
                        lToken[i] = "$$$";
                // With blanks replaced, an empty message or exception text is carried on as "$$$":
                // "0||na|x" comes back as "0|$$$|na|x". The last token is never replaced, and
                // split has already removed any empty ones at the end.
                if (lToken.length >= 3)
                {
                    String lGetResponseCode = lToken[0];
                    String lGetMessage = lToken[1];
                    String lGetExceptionMessage = lToken[2];

                    // Any code other than "0" is passed on unchanged with its message and
                    // exception text, and its data, if any, is dropped. The caller then shows that
                    // message.
                    if (!lGetResponseCode.equals("0"))
                        lProcessString = lGetResponseCode + gcCommandDelimeter + lGetMessage + gcCommandDelimeter + lGetExceptionMessage + gcCommandDelimeter;
                    else
                    {
                        String lGetData = "";
                        // A fourth token exists only when the data was not empty, because split
                        // trimmed the trailing empty ones. Without one, the success string ends in
                        // an empty data field.
                        if (lToken.length > 3)
                            lGetData = lToken[3];
                        lProcessString = APIResponseEnum.Success.ordinal() + gcCommandDelimeter + lGetMessage + gcCommandDelimeter + lGetExceptionMessage + gcCommandDelimeter + lGetData;
                    }
                }
                else
                    lProcessString = APIResponseEnum.UnknownError.ordinal() + gcCommandDelimeter + "Invalid response from Server" + gcCommandDelimeter + "0" + gcCommandDelimeter;
            }

        }
        catch (Exception ex)
        {
            ShowErrorToast(pContext, ex.toString());
        }
        return lProcessString;
    }

    /**
     * Returns true only when the system reports an active network that is connected. A null
     * ConnectivityManager or no active network gives false.
     */
    public static boolean isNetworkStatusAvailable (Context pContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected())
                return true;
        }
        return false;
    }

    /**
     * Doubles each single quote so the text can sit inside an SQL string literal: "O'Neil" becomes
     * "O''Neil". An empty input returns empty. A null input throws on isEmpty inside the try and
     * also returns empty.
     */
    public static String GetDBFriendlyString(String pDBStringField)
    {
        String lDBFriendlyString = "";
        try
        {
            if (!pDBStringField.isEmpty())
                lDBFriendlyString = pDBStringField.replace("'", "''");
        }
        catch (Exception ex)
        {
            // Need to implement
        }
        return lDBFriendlyString;
    }

    /**
     * Takes the wire's separators (| ~ ^ `) out of typed text, so that it stays one field of a
     * request: "Flat 4~B" becomes "Flat 4B".
     */
    public static String GetAPIFriendlyString(String pText)
    {
        // The pattern comes out as [|~\^`]. The backslash keeps "^" a literal, because at the
        // start of a class it would negate the class and delete every other character instead. A
        // null argument throws.
        return pText.replaceAll("[" + gcCommandDelimeter + gcDataDelimeter + "\\" + gcRecordDelimeter + gcFieldDelimeter + "]", "");
    }

    /**
     * Expects a 1-based month and writes no zero padding, so day 5, month 3, year 2024 becomes
     * "5-3-2024". SimpleDateFormat still reads this as dd-MM-yyyy, because its numeric fields
     * accept fewer digits when parsing.
     */
    public static void populateSetDate(EditText pEdit, int pYear, int pMonth, int pDay) {
        pEdit.setText(pDay + "-" + pMonth + "-" + pYear);
    }

    /**
     * Turns a date as populateSetDate writes it (read as dd-MM-yyyy) into the yyyy-MM-dd form that the
     * period queries and requests take.
     */
    public static String GetServerDate(String pDisplayDate) {
        // Leading and trailing spaces are trimmed before parsing. For example, " 5-3-2024 "
        // becomes "2024-03-05".
        return new SimpleDateFormat(gcServerDateFormat).format(new SimpleDateFormat(gcDisplayDateFormat).parse(pDisplayDate.trim(), new ParsePosition(0)));
    }

    /**
     * Plays R.anim.fadein on the view. reset and clearAnimation make a repeated call start the
     * animation again from its beginning. A null view or a null animation does nothing.
     */
    public static void slide_down(Context pContext, View view){
        Animation animation = AnimationUtils.loadAnimation(pContext,R.anim.fadein);
        if(animation != null){
            animation.reset();
            if(view != null){
                view.clearAnimation();
                view.startAnimation(animation);
            }
        }
    }

    /**
     * Works the same way but plays R.anim.fadeout. It leaves visibility alone, and the callers set
     * GONE themselves.
     */
    public static void slide_up(Context pContext, View view){
        Animation animation = AnimationUtils.loadAnimation(pContext, R.anim.fadeout);
        if(animation != null){
            animation.reset();
            if(view != null){
                view.clearAnimation();
                view.startAnimation(animation);
            }
        }
    }

    // Load Custom Date Picker Dialog
    @SuppressLint("ValidFragment")
    public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
    {
        /**
         * The field the picker reads its starting date from, and the field it writes the chosen
         * date back into.
         */
        private EditText edit;
        public SelectDateFragment(EditText pEdit) {
            edit=pEdit;
        }

        /**
         * Opens on the date already in the field, or on today when the field is empty.
         * Calendar.MONTH is 0-based, as DatePickerDialog expects, so no adjustment is made here.
         * Any parse or other failure falls back to the values set in the catch. getActivity()
         * needs the fragment to be attached when the dialog is created.
         */
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int year = 1900;
            int month = 1;
            int day = 1;
            try
            {
                SimpleDateFormat format = new SimpleDateFormat(gcDisplayDateFormat);
                Calendar c = Calendar.getInstance();
                if (!edit.getText().toString().trim().isEmpty())
                    c.setTime(format.parse(edit.getText().toString().trim()));
                year=c.get(Calendar.YEAR);
                month=c.get(Calendar.MONTH);
                day=c.get(Calendar.DATE);
            }
            catch (Exception ex)
            {
                year = 1900;
                month = 1;
                day = 1;
            }
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * DatePicker reports a 0-based month, so 1 is added before populateSetDate writes the
         * field. Picking March arrives as 2 and is written as 3.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            populateSetDate(edit, year, month+1, day);
        }
    }

    /**
     * Builds and shows the purchase dialog for one draw. The draw arguments pass unchanged to the
     * add-member dialog so that it can reopen this one. The customer, referrer and sponsor IDs
     * live in one-element arrays that the listeners update, and 0 means none chosen. Confirm
     * either starts payment through MakePayment (pay now) or uploads the entry through AddLuckydip
     * (pay later). Any exception while the dialog is being built is discarded, and then no dialog
     * appears.
     */
    public static void ShowLuckydipBuyDialog(final Context pContext, final DataHelper pDataHelper, final int LuckydipID, final Long LuckydipDrawID, final String DrawDate, final String DrawTime)
    {
        try
        {
            final Dialog dialog = new Dialog(pContext);
            // Window features must be requested before setContentView. The copied layout
            // parameters then give the dialog full width and wrap-content height, and
            // SOFT_INPUT_ADJUST_RESIZE shrinks it when the keyboard opens.
            dialog.requestWindowFeature(Window.FEATURE_ACTION_BAR);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dilaog_luckydip_buy);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            Window window = dialog.getWindow();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

            final Switch swSelfPurchase = (Switch) dialog.findViewById(R.id.swSelfPurchase);
            final LinearLayout llBuyerDetails = (LinearLayout) dialog.findViewById(R.id.llBuyerDetails);
            final AutoCompleteTextView actLuckyCustomer = (AutoCompleteTextView) dialog.findViewById(R.id.actLuckyCustomer);
            final TextView tvCustInfo = (TextView) dialog.findViewById(R.id.tvCustInfo);
            final AutoCompleteTextView actSponsor = (AutoCompleteTextView) dialog.findViewById(R.id.actSponsor);
            final TextView tvSponsorInfo = (TextView) dialog.findViewById(R.id.tvSponsorInfo);
            final CheckBox chkPayNow = (CheckBox) dialog.findViewById(R.id.chkPayNow);
            final CheckBox chkPayLater = (CheckBox) dialog.findViewById(R.id.chkPayLater);
            Button btnLuckyCancel = (Button) dialog.findViewById(R.id.btnLuckyCancel);
            Button btnLuckyConfirm = (Button) dialog.findViewById(R.id.btnLuckyConfirm);
            ImageView imgAddMember = (ImageView) dialog.findViewById(R.id.imgAddMember);

            // One-element arrays are used because anonymous listeners can capture only effectively
            // final locals. Each array stays final while its single slot changes.
            final Long mMemberID[] = new Long[1];
            final Long mReferrerID[] = new Long[1];
            final Long mSponsorID[] = new Long[1];
            final boolean mIsSelf[] = new boolean[1];
            mIsSelf[0] = false;
            tvCustInfo.setVisibility(View.GONE);
            tvSponsorInfo.setVisibility(View.GONE);
            mMemberID[0] = 0L;
            mReferrerID[0] = 0L;
            mSponsorID[0] = 0L;
            // The user's role sets the defaults. A None user buys only for themself, so the switch
            // is hidden and the member is gMemberID. A StoreExecutive refers on behalf of
            // gRetailerID. Any other role is its own referrer. Long.valueOf throws on a
            // non-numeric gMemberID, which ends in the outer catch with no dialog.
            if (Utils.gUserType == UserTypeEnum.None.ordinal())
            {
                mMemberID[0] = Long.valueOf(Utils.gMemberID);
                mReferrerID[0] = 0L;
                mSponsorID[0] = 0L;
                swSelfPurchase.setVisibility(View.GONE);
            }
            else if (Utils.gUserType == UserTypeEnum.StoreExecutive.ordinal())
                mReferrerID[0] = (long) Utils.gRetailerID;
            else
                mReferrerID[0] = Long.valueOf(Utils.gMemberID);

            swSelfPurchase.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // Self purchase clears the customer and sponsor, buys for gMemberID with no
                    // referrer, and hides the buyer fields.
                    if (isChecked)
                    {
                        mIsSelf[0] = true;
                        // The text must be cleared before the ID is set. The customer TextWatcher
                        // fires on the empty text and resets mMemberID[0] to 0, which would
                        // otherwise overwrite the ID assigned next. The sponsor field is cleared
                        // the same way.
                        actLuckyCustomer.setText("");
                        mMemberID[0] = Long.valueOf(Utils.gMemberID);
                        mReferrerID[0] = 0L;
                        actSponsor.setText("");
                        mSponsorID[0] = 0L;
                        // A pending new customer is dropped too, so confirm cannot fall back to it
                        // while self purchase is on.
                        Utils.gNewMemberName = "";
                        Utils.gNewPhoneNumber = "";
                        llBuyerDetails.setVisibility(View.GONE);
                        swSelfPurchase.setTextColor(pContext.getResources().getColor(R.color.colorPrimary));
                    }
                    else
                    {
                        // Switching back restores the referrer for the user's role and sets the
                        // member to 0. A customer must then be chosen again, because the
                        // self-purchase branch emptied the field.
                        mIsSelf[0] = false;
                        if (Utils.gUserType == UserTypeEnum.StoreExecutive.ordinal())
                            mReferrerID[0] = (long) Utils.gRetailerID;
                        else
                            mReferrerID[0] = Long.valueOf(Utils.gMemberID);
                        mMemberID[0] = 0L;
                        llBuyerDetails.setVisibility(View.VISIBLE);
                        swSelfPurchase.setTextColor(pContext.getResources().getColor(R.color.colorDisabled));
                    }
                }
            });

            actLuckyCustomer.setHint("\uD83D\uDD0D " + pContext.getResources().getString(R.string.lbl_customer_phone));
            actSponsor.setHint("\uD83D\uDD0D " + pContext.getResources().getString(R.string.lbl_sponsor_phone));
            actLuckyCustomer.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Emptying the field drops the chosen customer, so confirm again needs a pick
                    // or a pending new member. Typing text without picking from the list leaves
                    // the earlier ID in place.
                    if (actLuckyCustomer.getText().toString().isEmpty())
                    {
                        // Reset fields
                        mMemberID[0] = 0L;
                        Utils.slide_up(pContext, tvCustInfo);
                        tvCustInfo.setVisibility(View.GONE);
                    }
                }
            });
            actSponsor.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The same reset for the sponsor. A sponsor is optional and stays 0 if never
                    // picked, and that 0 is what the upload and LuckyDipActivity receive.
                    if (actSponsor.getText().toString().isEmpty())
                    {
                        // Reset fields
                        mSponsorID[0] = 0L;
                        Utils.slide_up(pContext, tvSponsorInfo);
                        tvSponsorInfo.setVisibility(View.GONE);
                    }
                }
            });

            // Opens the suggestion list on any touch, even before anything is typed. Returning
            // false lets the field still take focus and place the cursor.
            actLuckyCustomer.setOnTouchListener(new View.OnTouchListener() {
               @Override
                public boolean onTouch(View v, MotionEvent event) {
                   actLuckyCustomer.showDropDown();
                   return false;
                }
            });
            actSponsor.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    actSponsor.showDropDown();
                    return false;
                }
            });

            // Closes this dialog and opens the add-member dialog with the same draw arguments.
            // That dialog later builds a fresh buy dialog, so a sponsor or payment choice made
            // here is not kept.
            imgAddMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Utils.ShowAddMemberDialog(pContext, pDataHelper, LuckydipID, LuckydipDrawID, DrawDate, DrawTime);
                }
            });

            // Set when the add-member dialog reopened this one. The customer field shows "name -
            // phone", and mMemberID[0] stays 0 to mark a new member. The watchers are already
            // attached, but the text is not empty, so they leave the ID alone.
            if (Utils.gNewMemberName != null && !Utils.gNewMemberName.isEmpty())
            {
                mMemberID[0] = 0L;
                actLuckyCustomer.setText(gNewMemberName + " - " + gNewPhoneNumber);
            }

            // On item click take Selected MemberID
            actLuckyCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only a MemberMaster item sets the ID. The info panel below then shows that
                    // member's name, phone and available points and fades in.
                    Object item = parent.getItemAtPosition(position);
                    if (item instanceof MemberMaster) {
                        MemberMaster memberMaster = (MemberMaster) item;
                        mMemberID[0] = memberMaster.getMemberID();
                        actLuckyCustomer.setError(null);
                        String lMsg = "Customer: " + memberMaster.getName() + "\n";
                        lMsg += "Phone No.: " + memberMaster.getPhoneNo() + "\n";
                        lMsg += "Available Point: " + memberMaster.getAvailablePoint();
                        tvCustInfo.setText(lMsg);
                        tvCustInfo.setVisibility(View.VISIBLE);
                        Utils.slide_down(pContext, tvCustInfo);
                    }
                }
            });
            // Works like the customer pick, but fills mSponsorID[0] and the sponsor panel.
            actSponsor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object item = parent.getItemAtPosition(position);
                    if (item instanceof MemberMaster) {
                        MemberMaster memberMaster = (MemberMaster) item;
                        mSponsorID[0] = memberMaster.getMemberID();
                        actSponsor.setError(null);
                        String lMsg = "Sponsor: " + memberMaster.getName() + "\n";
                        lMsg += "Phone No.: " + memberMaster.getPhoneNo() + "\n";
                        lMsg += "Available Point: " + memberMaster.getAvailablePoint();
                        tvSponsorInfo.setText(lMsg);
                        tvSponsorInfo.setVisibility(View.VISIBLE);
                        Utils.slide_down(pContext, tvSponsorInfo);
                    }
                }
            });

            // On Checkbox Check/Uncheck
            // The two boxes act as a pair: after a click on either, exactly one is checked, and
            // clicking a checked box moves the check to the other. setChecked on the partner does
            // not fire its click listener, so the handlers do not bounce back and forth.
            chkPayNow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    if (chkPayNow.isChecked())
                    {
                        chkPayNow.setTextColor(pContext.getResources().getColor(R.color.colorAccent));
                        chkPayLater.setTextColor(pContext.getResources().getColor(R.color.colorDisabled));
                        chkPayLater.setChecked(false);
                    }
                    else
                    {
                        chkPayNow.setTextColor(pContext.getResources().getColor(R.color.colorDisabled));
                        chkPayLater.setTextColor(pContext.getResources().getColor(R.color.colorAccent));
                        chkPayLater.setChecked(true);
                    }
                }
            });
            chkPayLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (chkPayLater.isChecked())
                    {
                        chkPayLater.setTextColor(pContext.getResources().getColor(R.color.colorAccent));
                        chkPayNow.setTextColor(pContext.getResources().getColor(R.color.colorDisabled));
                        chkPayNow.setChecked(false);
                    }
                    else
                    {
                        chkPayLater.setTextColor(pContext.getResources().getColor(R.color.colorDisabled));
                        chkPayNow.setTextColor(pContext.getResources().getColor(R.color.colorAccent));
                        chkPayNow.setChecked(true);
                    }
                }
            });

            ///////// Fill autocomplete with offline reference
            List<MemberMaster> lMemberMasterList = pDataHelper.getMemberMasterListFull();

            //Create adapter
            MemberMasterAdapter lMemberMasterAdapter = new MemberMasterAdapter(pContext, lMemberMasterList);
            // One adapter over the full offline member list backs both the customer field and the
            // sponsor field.
            actLuckyCustomer.setAdapter(lMemberMasterAdapter);
            actSponsor.setAdapter(lMemberMasterAdapter);

            btnLuckyConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A customer is required: either a picked member ID or a pending new member
                    // name.
                    if (mMemberID[0] == 0 && Utils.gNewMemberName.isEmpty())
                    {
                        Utils.ShowWarningToast(pContext, "Please select Customer");
                        return;
                    }
                    else
                    {
                        // The amount and reference commission used below are read from this
                        // LuckydipMaster after its ID is set.
                        LuckydipMaster lLuckydip = new LuckydipMaster(pContext);
                        lLuckydip.setLuckydipID(LuckydipID);
                        // DrawDate arrives in display form and is reformatted for the server, so
                        // "05-03-2024" becomes "2024-03-05".
                        SimpleDateFormat displayFormat = new SimpleDateFormat(gcDisplayDateFormat);
                        SimpleDateFormat serverFormat = new SimpleDateFormat(gcServerDateFormat);
                        Date lDate = null;
                        try {
                            lDate = displayFormat.parse(DrawDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String mDate = serverFormat.format(lDate);

                        // Do not upload data, directly process from PayNow
                        if (chkPayNow.isChecked())
                        {
                            // LuckyDipActivity receives the purchase through its static fields
                            // before payment starts. mDate is already in server form here.
                            LuckyDipActivity.LuckydipID = LuckydipID;
                            LuckyDipActivity.LuckydipDrawID = LuckydipDrawID;
                            LuckyDipActivity.DrawDate = mDate;
                            LuckyDipActivity.DrawTime = DrawTime;
                            LuckyDipActivity.ReferrerID = mReferrerID[0];
                            LuckyDipActivity.MemberID = mMemberID[0];
                            // Name and phone are handed over only for a new customer. An existing
                            // member is identified by MemberID alone.
                            if (mMemberID[0] == 0)
                            {
                                LuckyDipActivity.MemberName = Utils.gNewMemberName;
                                LuckyDipActivity.MemberPhoneNumber = Utils.gNewPhoneNumber;
                            }
                            LuckyDipActivity.SponsorID = mSponsorID[0];
                            // The charge is the amount less the reference commission, so an amount
                            // of 100 with a commission of 10 requests a payment of 90.
                            Utils.MakePayment(pContext, lLuckydip.getAmount() - lLuckydip.getReferenceCommission(), lLuckydip.getLuckdipName());
                        }
                        else // If Pay Later, upload the luckydip entry
                        {
                            // For an existing member, name and phone are taken from a MemberMaster
                            // given the member's ID. The upload then carries them in the same
                            // fields a new customer uses.
                            if (mMemberID[0] > 0)
                            {
                                MemberMaster lMemMaster = new MemberMaster(pContext);
                                lMemMaster.setMemberID(mMemberID[0]);
                                Utils.gNewMemberName = lMemMaster.getName();
                                Utils.gNewPhoneNumber = lMemMaster.getPhoneNo();
                            }

                            // Prepare luckydip data
                            String lData = LuckydipID + "~" + LuckydipDrawID + "~" + mDate + "~" + DrawTime + "~" + mMemberID[0]
                                    + "~" + Utils.gNewMemberName + "~" + Utils.gNewPhoneNumber + "~" + mReferrerID[0]
                                    + "~" + mSponsorID[0] + "~" + lLuckydip.getAmount() + "~" + lLuckydip.getReferenceCommission()
                                    + "~" + (lLuckydip.getAmount() - lLuckydip.getReferenceCommission()) + "~0~n/a";
                            // lData has 14 "~" fields: 0 LuckydipID, 1 draw ID, 2 server date, 3
                            // time, 4 member ID, 5 name, 6 phone, 7 referrer, 8 sponsor, 9 amount,
                            // 10 commission, 11 net amount, 12 "0" and 13 "n/a". UploadLuckydip
                            // depends on these positions. A "~" inside a name would shift every
                            // later field, and names typed in the add-member dialog have it
                            // removed.
                            Utils.AddLuckydip(pContext, pDataHelper, lData);
                        }
                        // Cleared on both branches, so the next dialog opens without a pending
                        // customer. LuckyDipActivity already holds its own references to the name
                        // and phone strings.
                        Utils.gNewMemberName = "";
                        Utils.gNewPhoneNumber = "";
                        dialog.dismiss();
                    }
                }
            });

            btnLuckyCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling also drops any pending new customer, so a later buy dialog opens
                    // with an empty customer field.
                    Utils.gNewPhoneNumber = "";
                    Utils.gNewMemberName = "";
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        catch (Exception ex)
        {
            // Add exception reporting
        }
    }

    /**
     * Starts UploadLuckydip. Its constructor runs here on the calling thread: it shows the
     * progress dialog and splits pData, so a record with fewer than 14 fields throws. The
     * exception is caught here and not shown.
     */
    public static void AddLuckydip(Context pContext, DataHelper pDataHelper, String pData)
    {
        try {
            new UploadLuckydip(pData, pContext, pDataHelper).execute();
        }
        catch (Exception ex)
        {
            // Add exception reporting
        }
    }

    /**
     * Starts UploadPaymentLog. pData needs at least six "~" fields, which its onPostExecute copies
     * into the local payment table after a successful reply.
     */
    public static void AddPaymentLog(Context pContext, DataHelper pDataHelper, String pData)
    {
        try {
            new UploadPaymentLog(pData, pContext, pDataHelper).execute();
        }
        catch (Exception ex)
        {
            // Add exception reporting
        }
    }

    // Start Add Member Dialog
    public static void ShowAddMemberDialog(final Context pContext, final DataHelper pDataHelper, final int LuckydipID, final Long LuckydipDrawID, final String DrawDate, final String DrawTime)
    {
        try
        {
            // Collects a new customer's name and phone. Neither button contacts the server: both
            // reopen the buy dialog for the same draw, and Add passes the customer through
            // gNewMemberName and gNewPhoneNumber.
            final Dialog dialog = new Dialog(pContext);
            dialog.requestWindowFeature(Window.FEATURE_ACTION_BAR);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_add_member);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            Window window = dialog.getWindow();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

            final EditText etName = (EditText) dialog.findViewById(R.id.etName);
            final EditText etPhoneNo = (EditText) dialog.findViewById(R.id.etPhoneNumber);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            Button btnAdd = (Button) dialog.findViewById(R.id.btnAdd);

            // Enable auto-select on focus
            etName.setSelectAllOnFocus(true);
            etPhoneNo.setSelectAllOnFocus(true);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.gNewMemberName = "";
                    Utils.gNewPhoneNumber = "";
                    // The buy dialog is shown before this one is dismissed, so the screen goes
                    // straight from one dialog to the other.
                    Utils.ShowLuckydipBuyDialog(pContext, pDataHelper, LuckydipID, LuckydipDrawID, DrawDate, DrawTime);
                    dialog.dismiss();
                }
            });

            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name has its delimiters removed and is then trimmed, so it cannot break
                    // the "~" fields of the upload: "A~B" becomes "AB". The phone is only trimmed
                    // and is checked for emptiness and for a length of exactly 10 characters.
                    String mName = GetAPIFriendlyString(etName.getText().toString()).trim();
                    String mPhoneNumber = etPhoneNo.getText().toString().trim();
                    if (mName.isEmpty())
                    {
                        etName.setError("Please enter Name");
                        return;
                    }
                    else if (mPhoneNumber.isEmpty())
                    {
                        etPhoneNo.setError("Please enter Phone Number");
                        return;
                    }
                    else if (mPhoneNumber.length() != 10)
                    {
                        etPhoneNo.setError("Phone Number is not valid");
                        return;
                    }
                    else
                    {
                        // Stored before the buy dialog is built, because that dialog reads them
                        // once while it is being created.
                        Utils.gNewMemberName = mName;
                        Utils.gNewPhoneNumber = mPhoneNumber;
                        Utils.ShowLuckydipBuyDialog(pContext, pDataHelper, LuckydipID, LuckydipDrawID, DrawDate, DrawTime);
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
        catch (Exception ex)
        {
            Utils.ShowErrorToast(pContext, ex.toString());
        }
    }
    // End Add member dialog

    public static void ShowComingSoonDialog(final Context pContext)
    {
        // Shows a fixed message with one OK button that dismisses it. Any failure while building
        // the dialog is shown as an error toast.
        try
        {
            final Dialog dialog = new Dialog(pContext);
            dialog.requestWindowFeature(Window.FEATURE_ACTION_BAR);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_coming_soon);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            Window window = dialog.getWindow();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        catch (Exception ex)
        {
            Utils.ShowErrorToast(pContext, ex.toString());
        }
    }

    public static void ShowSuccessDialog(final Context pContext)
    {
        try
        {
            // Same layout steps as the other dialogs, without the keyboard resize mode. The
            // default notification sound plays as the dialog opens, and any exception on the way
            // shows an error toast with no dialog.
            final Dialog dialog = new Dialog(pContext);
            dialog.requestWindowFeature(Window.FEATURE_ACTION_BAR);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_success);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(pContext, notification);
            r.play();
            dialog.show();
        }
        catch (Exception ex)
        {
            Utils.ShowErrorToast(pContext, ex.toString());
        }
    }

    /**
     * Launches a UPI payment intent for pAmount. pContext must be an Activity, because the result
     * returns to that Activity's onActivityResult with request code 1. Any other Context throws on
     * the cast, and the exception is shown as a toast.
     */
    public static void MakePayment(Context pContext, float pAmount, String pName)
    {
        try
        {
            if (Utils.gUPIID.isEmpty() || Utils.gCurrency.isEmpty())
                Utils.ShowErrorToast(pContext, "Invalid Payment configuration");
            else
            {
                // The transaction ID is the current Unix time in seconds followed by "UPI", for
                // example "1234567890UPI". It is used for both tid and tr and kept in
                // LuckyDipActivity.TranReferID. Two payments started within the same second get
                // the same ID.
                String lPaymentTransactionID = Long.valueOf(System.currentTimeMillis() / 1000).toString() + "UPI";
                LuckyDipActivity.TranReferID = lPaymentTransactionID;
                String lUriString = "upi://pay?pa=" + Utils.gUPIID + "&pn=" + pContext.getResources().getString(R.string.app_name) + "&mc=&tid=" + lPaymentTransactionID + "&tr=" + lPaymentTransactionID + "&tn=" + pContext.getResources().getString(R.string.lbl_tran_name) + pName + "&am=" + pAmount + "&mam=null&cu=" + Utils.gCurrency + "&url=" + pContext.getResources().getString(R.string.lbl_url);
                // Only spaces are percent-encoded before parsing. Other characters in the app
                // name, label or item name go in as they are. The float amount prints with a
                // decimal, so 90 is sent as "am=90.0".
                lUriString = lUriString.replace(" ", "%20");
                Uri uri = Uri.parse(lUriString);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                ((Activity) pContext).startActivityForResult(intent, 1);
            }
        }
        catch (Exception ex)
        {
            Utils.ShowErrorToast(pContext, ex.toString());
        }
    }

    /**
     * Sends a pay-later lucky-dip entry and, on success, hands the record to SaveDataManager for
     * local saving. The constructor runs on the caller's thread, doInBackground makes the SOAP
     * call, and onPostExecute handles the reply on the UI thread.
     */
    private static class UploadLuckydip extends AsyncTask<String, String, String> {
        private String iResponse;
        private String iData;
        Context iContext;
        private DataHelper iDataHelper;
        private SaveDataManager iSaveDataManager;
        ProgressDialog loading;
        private SOAPHelper iSOAPHelper;
        private String[] iArData;
        private String iDataToSend;
        private String iRequestString;

        public UploadLuckydip(String pData, Context pContext, DataHelper pDataHelper)
        {
            this.iData = pData;
            this.iContext = pContext;
            this.iDataHelper = pDataHelper;
            this.iSOAPHelper = new SOAPHelper();
            // Shown from the constructor and not cancelable. It stays until onPostExecute
            // dismisses it, which happens after both the normal handling and an exception.
            loading = ProgressDialog.show(iContext, "Loading","Please wait...",false,false);

            iArData = this.iData.split("[" + gcDataDelimeter + "]");
            // Of the 14-field record, only fields 1, 5, 6, 7, 8, 12 and 13 are sent: the draw ID,
            // name, phone, referrer, sponsor, and the trailing "0" and "n/a". A record with fewer
            // than 14 fields throws here.
            iDataToSend = iArData[1] + gcDataDelimeter + iArData[5] + gcDataDelimeter + iArData[6] + gcDataDelimeter +iArData[7] + gcDataDelimeter + iArData[8] + gcDataDelimeter + iArData[12] + gcDataDelimeter + iArData[13];

            this.iRequestString = GetAPIURLString(APICommandsEnum.AddLuckydip.ordinal(), iDataToSend);
        }
        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread. The raw reply goes unchanged to onPostExecute.
            iResponse = iSOAPHelper.Call(iRequestString);
            return iResponse;
        }
        @Override
        protected void onPostExecute(String pResponse) {
            try
            {
                // ProcessAPIResponse returns an empty string only after showing an error toast of
                // its own. The else branch below then adds a "Server Not Responding..." toast.
                String lResponse = ProcessAPIResponse(pResponse, iContext);
                loading.dismiss();
                if (lResponse != "")
                {
                    String[] ar = lResponse.split("[" + Utils.gcCommandDelimeter + "]");
                    if (Integer.parseInt(ar[0]) == APIResponseEnum.Success.ordinal())
                    {
                        // The reply's data is split on "~". Blank fields become "NA", and the
                        // first field is kept as LuckyDipActivity.LuckydipNumber.
                        String[] arData = ar[3].split("[" + Utils.gcDataDelimeter + "]");

                        for (int i = 0; i < arData.length; i++)
                            if(arData[i].isEmpty())
                                arData[i] = "NA";
                        LuckyDipActivity.LuckydipNumber = arData[0];
                        // The saved record is the number, then the 14 original fields, then "!",
                        // which makes 16 "~" fields with the server's number in front of the
                        // uploaded entry.
                        iData = arData[0] + gcDataDelimeter + iData + gcDataDelimeter + "!";
                        // iContext must implement MyListener. Otherwise the cast throws, the
                        // progress dialog is dismissed and the error is shown.
                        iSaveDataManager = new SaveDataManager((MyListener) iContext, iDataHelper);
                        iSaveDataManager.setCommandID(String.valueOf(APICommandsEnum.AddLuckydip.ordinal()));
                        iSaveDataManager.setTableData(iData);
                        iSaveDataManager.execute();
                    }
                    else
                        Utils.ShowErrorToast(iContext,  ar[1]);
                }
                else
                    Utils.ShowErrorToast(iContext, "Server Not Responding...");
            }
            catch (Exception ex)
            {
                loading.dismiss();
                Utils.ShowErrorToast(iContext, ex.toString());
            }
        }
    }

    /**
     * Sends a payment log record as it is. When the server accepts it, the task copies the first
     * six fields into the local payment table with today's display date. Unlike the other tasks,
     * it shows no progress dialog.
     */
    private static class UploadPaymentLog extends AsyncTask<String, String, String> {
        private String iResponse;
        private String iData;
        Context iContext;
        private DataHelper iDataHelper;
        private SOAPHelper iSOAPHelper;
        private String iRequestString;

        public UploadPaymentLog(String pData, Context pContext, DataHelper pDataHelper)
        {
            this.iData = pData;
            this.iContext = pContext;
            this.iDataHelper = pDataHelper;
            this.iSOAPHelper = new SOAPHelper();
            this.iRequestString = GetAPIURLString(APICommandsEnum.AddPaymentLog.ordinal(), iData);
        }
        @Override
        protected String doInBackground(String... params) {
            iResponse = iSOAPHelper.Call(iRequestString);
            return iResponse;
        }
        @Override
        protected void onPostExecute(String pResponse) {
            try
            {
                String lResponse = ProcessAPIResponse(pResponse, iContext);
                if (lResponse != "")
                {
                    String[] ar = lResponse.split("[" + Utils.gcCommandDelimeter + "]");
                    if (Integer.parseInt(ar[0]) == APIResponseEnum.Success.ordinal())
                    {
                        // The fields come from the data that was sent, not from the reply. Fewer
                        // than six fields throw, and the exception is shown as a toast.
                        String[] arData = iData.split("[" + Utils.gcDataDelimeter + "]");
                        Calendar cal = Calendar.getInstance();
                        DateFormat displayFormat = new SimpleDateFormat(Utils.gcDisplayDateFormat);

                        // Insert/Update same data in offline table
                        iDataHelper.InsertTrnPaymentTran(
                                displayFormat.format(cal.getTime()),
                                arData[0],
                                arData[1],
                                arData[2],
                                arData[3],
                                arData[4],
                                arData[5]);
                    }
                    else
                        Utils.ShowErrorToast(iContext,  ar[1]);
                }
                else
                    Utils.ShowErrorToast(iContext, "Server Not Responding...");
            }
            catch (Exception ex)
            {
                Utils.ShowErrorToast(iContext, ex.toString());
            }
        }
    }

    // Upload new member
    public static class AddMember extends AsyncTask<String, String, String> {
        private String iResponse;
        private String iData;
        Context iContext;
        private DataHelper iDataHelper;
        ProgressDialog loading;
        private SOAPHelper iSOAPHelper;
        private String iRequestString;

        /**
         * Sends a new-member record for AddMemberActivity and shows a non-cancelable progress
         * dialog until the reply is handled.
         */
        public AddMember(String pData, Context pContext, DataHelper pDataHelper)
        {
            this.iData = pData;
            this.iContext = pContext;
            iSOAPHelper = new SOAPHelper();
            this.iDataHelper = pDataHelper;
            loading = ProgressDialog.show(iContext, "Loading","Please wait...",false,false);
            this.iRequestString = GetAPIURLString(APICommandsEnum.AddMember.ordinal(), iData);
        }
        @Override
        protected String doInBackground(String... params) {
            iResponse = iSOAPHelper.Call(iRequestString);
            return iResponse;
        }
        @Override
        protected void onPostExecute(String pResponse) {
            try
            {
                String lResponse = ProcessAPIResponse(pResponse, iContext);
                loading.dismiss();
                if (lResponse != "")
                {
                    String[] ar = lResponse.split("[" + gcCommandDelimeter + "]");
                    if (Integer.parseInt(ar[0]) == APIResponseEnum.Success.ordinal())
                    {
                        // The sent fields at indexes 0, 1, 2, 3 and 5 are stored locally. Indexes
                        // 2 and 3 go into the insert in swapped order, and index 5 must parse as
                        // an integer.
                        String[] lArData = iData.split("[" + gcDataDelimeter + "]");

                        // Data returned by the server
                        String lData = ar[3] + gcDataDelimeter + "!";
                        String[] lArReturnedData = lData.split("[" + gcDataDelimeter + "]");

                        // Insert same data in offline table
                        iDataHelper.InsertMstMember(
                                Integer.parseInt(lArReturnedData[0]),
                                lArData[0],
                                lArData[1],
                                lArData[3],
                                lArData[2],
                                0,
                                Utils.UserTypeEnum.None.ordinal(),
                                lArReturnedData[1],
                                Integer.parseInt(lArData[5]),
                                Float.parseFloat(lArReturnedData[2]),
                                Utils.MemberStatusEnum.Active.ordinal(),
                                false,
                                Float.parseFloat(lArReturnedData[3])
                        );

                        // The success dialog is shown before the cast. If iContext is not an
                        // AddMemberActivity, the cast throws after the member has been saved, and
                        // an error toast follows the dialog.
                        Utils.ShowSuccessDialog(iContext);
                        ((AddMemberActivity) iContext).Clear();
                    }
                    else
                        Utils.ShowErrorToast(iContext,  ar[1]);
                }
                else
                    Utils.ShowErrorToast(iContext, "Server Not Responding...");
            }
            catch (Exception ex)
            {
                Utils.ShowErrorToast(iContext, ex.toString());
            }
        }
    }

    /**
     * All four toast helpers show an RTLToast with LENGTH_LONG and the same flag. They differ only
     * in the style chosen: success, error, warning or info.
     */
    public static void ShowSuccessToast(Context pContext, String pMessage)
    {
        RTLToast.success(pContext, pMessage, Toast.LENGTH_LONG, true).show();
    }

    public static void ShowErrorToast(Context pContext, String pMessage)
    {
        RTLToast.error(pContext, pMessage, Toast.LENGTH_LONG, true).show();
    }

    public static void ShowWarningToast(Context pContext, String pMessage)
    {
        RTLToast.warning(pContext, pMessage, Toast.LENGTH_LONG, true).show();
    }

    public static void ShowInfoToast(Context pContext, String pMessage)
    {
        RTLToast.info(pContext, pMessage, Toast.LENGTH_LONG, true).show();
    }

    // FTP Upload
    public static class UploadFile extends AsyncTask<String, String, String>
    {
        /**
         * Uploads one file over FTP into remotePath. doInBackground returns "1" on success and the
         * exception text otherwise, and onPostExecute shows that text as the error.
         */
        private int port=21;
        /**
         * The connection settings are all replaced by the constructor; the default port of 21
         * applies only until then.
         */
        private String server="";
        private String username="";
        private String password="";
        private String localPath="";
        private String remotePath="";
        private File file;
        ProgressDialog loading;
        Context iContext;

        public UploadFile(File file, int pPort, String pServer, String pUsername, String pPassword, String pRemotePath, Context pContext) {
            this.iContext=pContext;
            this.file = file;
            this.port = pPort;
            this.server = pServer;
            this.username = pUsername;
            this.password = pPassword;
            this.remotePath = pRemotePath;
            // The progress dialog opens as soon as the task is created, before execute is called.
            // onPostExecute dismisses it after both success and failure.
            loading = ProgressDialog.show(iContext, "Loading","Please wait...",false,false);
        }

        @Override
        protected String doInBackground(String... params) {
            FTPClient client = new FTPClient();
            try
            {
                // The calls must run in this order. The transfer type set first applies to the
                // upload, and the session is connected and logged in before changing into
                // remotePath, so the file is stored in that directory.
                client.setType(FTPClient.TYPE_BINARY);
                client.connect(server, port);
                client.login(username, password);
                client.changeDirectory(remotePath);
                client.upload(file);
                client.logout();
                return "1";
            }
            catch(Exception e)
            {
                return e.toString();
            }
            finally
            {
                // The connection is closed on every path; a failure to close changes no result.
                try { client.disconnect(false); } catch (Exception e) { }
            }
        }
        @Override
        protected void onPostExecute(String pResponse) {
            try
            {
                loading.dismiss();
                // Compares against the sentinel "1". Any other result is the exception text from
                // doInBackground and is shown whole as the error.
                if(pResponse.equals("1"))
                {
                    Utils.ShowSuccessToast(iContext, "Successfully uploaded");
                }
                else
                    Utils.ShowErrorToast(iContext, pResponse);
            }
            catch (Exception ex) {
                Utils.ShowErrorToast(iContext, ex.toString());
            }
        }
    }

    /**
     * Pairs a label with any value. toString returns only the label, so list widgets that display
     * items through toString, such as ArrayAdapter, show the label while the tag keeps the value.
     */
    public static  class StringWithTag {
        public String string;
        public Object tag;

        public StringWithTag(String stringPart, Object tagPart) {
            string = stringPart;
            tag = tagPart;
        }

        @Override
        public String toString() {
            return string;
        }
        public String getString() {
            return string;
        }
        public void setString(String string) {
            this.string = string;
        }
        public Object getTag() {
            return tag;
        }
        public void setTag(Object tag) {
            this.tag = tag;
        }
    }

    // Count Date Range and assign to ViewTransactionActivity global variables
    public static String GetDateRange(int pSelectedItem)
    {
        // Fills ViewTransactionActivity's range fields in server form (gFromDate, gToDate) and
        // display form, and returns the label to show. The calendar starts at the current time in
        // the default zone. "All" clears all four fields to empty, and an unknown index changes
        // none of them.
        String lTextToDisplay = "";
        Calendar calendar = Calendar.getInstance();
        DateFormat serverFormat = new SimpleDateFormat(gcServerDateFormat);
        DateFormat displayFormat = new SimpleDateFormat(gcDisplayDateFormat);
        try
        {
            if (pSelectedItem == DateRangeEnum.dateRangeAll.ordinal())
            {
                ViewTransactionActivity.gFromDateDisplay = "";
                ViewTransactionActivity.gToDateDisplay = "";
                ViewTransactionActivity.gFromDate = "";
                ViewTransactionActivity.gToDate = "";
                lTextToDisplay = "Period: From begining up to end";
            }
            else if (pSelectedItem == DateRangeEnum.dateRangeToday.ordinal())               // Today
            {
                ViewTransactionActivity.gFromDate = serverFormat.format(calendar.getTime());
                ViewTransactionActivity.gToDate = ViewTransactionActivity.gFromDate;
                ViewTransactionActivity.gFromDateDisplay = displayFormat.format(calendar.getTime());
                ViewTransactionActivity.gToDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay = "Period: " + displayFormat.format(calendar.getTime());
            }
            else if (pSelectedItem == DateRangeEnum.dateRangeYesterday.ordinal())           // Yesterday
            {
                // calendar.add rolls across month and year boundaries, so on the first of a month
                // this gives the last day of the previous month.
                calendar.add(Calendar.DATE, -1);
                ViewTransactionActivity.gFromDate = serverFormat.format(calendar.getTime());
                ViewTransactionActivity.gToDate = ViewTransactionActivity.gFromDate;
                ViewTransactionActivity.gFromDateDisplay = displayFormat.format(calendar.getTime());
                ViewTransactionActivity.gToDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay = "Period: " + displayFormat.format(calendar.getTime());
            }
            else if (pSelectedItem == DateRangeEnum.dateRangeLastWeek.ordinal())            // Sunday to Saturday of last week
            {
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so stepping back
                // DAY_OF_WEEK + 6 days lands on last week's Sunday. On a Wednesday (4) it goes
                // back 10 days, and on a Sunday (1) back 7. Adding 6 then reaches that week's
                // Saturday.
                calendar.add(Calendar.DATE, -(calendar.get(Calendar.DAY_OF_WEEK)+6));
                ViewTransactionActivity.gFromDate = serverFormat.format(calendar.getTime());
                ViewTransactionActivity.gFromDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay = "Period: From " + displayFormat.format(calendar.getTime());
                calendar.add(Calendar.DATE, +6);
                ViewTransactionActivity.gToDate = serverFormat.format(calendar.getTime());
                ViewTransactionActivity.gToDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay += " to " + displayFormat.format(calendar.getTime());
            }
            else if (pSelectedItem == DateRangeEnum.dateRangeThisMonth.ordinal())           // From first date to last date of this month
            {
                // Starts from the month's first day. getActualMaximum then gives 28 to 31 for that
                // month, for example 29 for a leap-year February.
                calendar.set(Calendar.DATE, 1);
                ViewTransactionActivity.gFromDate = serverFormat.format(calendar.getTime());
                ViewTransactionActivity.gFromDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay = "Period: From " + displayFormat.format(calendar.getTime());
                calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
                ViewTransactionActivity.gToDate = serverFormat.format(calendar.getTime());
                ViewTransactionActivity.gToDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay += " to " + displayFormat.format(calendar.getTime());
            }
            else if (pSelectedItem == DateRangeEnum.dateRangePreviousMonth.ordinal())        // From first date to last date of previous month
            {
                // Stepping back a month before setting day 1 avoids overflow. On 31 March, add
                // gives 28 or 29 February, and setting day 1 then gives 1 February.
                calendar.add(Calendar.MONTH, -1);
                calendar.set(Calendar.DATE, 1);
                ViewTransactionActivity.gFromDate = serverFormat.format(calendar.getTime());
                ViewTransactionActivity.gFromDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay = "Period: From " + displayFormat.format(calendar.getTime());
                calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
                ViewTransactionActivity.gToDate = serverFormat.format(calendar.getTime());
                ViewTransactionActivity.gToDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay += " to " + displayFormat.format(calendar.getTime());
            }
            else if (pSelectedItem == DateRangeEnum.dateRangeThisFinancialYear.ordinal())    //From 1st Day of April to Last Day of March
            {
                // The financial year runs April to March. In February of year Y (mm 1) the range is 01-04-(Y-1) to 31-03-Y. From
                // April on it is 01-04-Y to 31-03-(Y+1).
                int yy = calendar.get(Calendar.YEAR);
                int mm = calendar.get(Calendar.MONTH);
                calendar.set(Calendar.DATE, 1);
                calendar.set(Calendar.MONTH, Calendar.APRIL);
                if (mm >= Calendar.APRIL)
                    calendar.set(Calendar.YEAR, yy);
                else
                    calendar.set(Calendar.YEAR, yy - 1);

                ViewTransactionActivity.gFromDate = serverFormat.format(calendar.getTime());
                ViewTransactionActivity.gFromDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay = "Period: From " + displayFormat.format(calendar.getTime());
                // Calendar.set only records fields and recomputes on the next getTime, so day 31
                // can be set while the month is still April. Resolved together with March, it
                // gives 31 March instead of rolling 31 April over into May.
                calendar.set(Calendar.DATE, 31);
                calendar.set(Calendar.MONTH, Calendar.MARCH);
                if (mm >= Calendar.APRIL)
                    calendar.set(Calendar.YEAR, yy + 1);
                else
                    calendar.set(Calendar.YEAR, yy);

                ViewTransactionActivity.gToDate = serverFormat.format(calendar.getTime());
                ViewTransactionActivity.gToDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay += " to " + displayFormat.format(calendar.getTime());
            }
            else if (pSelectedItem == DateRangeEnum.dateRangeThisYear.ordinal())            // From 1st Day to last day of Current year form jan to dec
            {
                calendar.set(Calendar.DATE, 1);
                calendar.set(Calendar.MONTH, Calendar.JANUARY);
                ViewTransactionActivity.gFromDate = serverFormat.format(calendar.getTime());
                ViewTransactionActivity.gFromDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay = "Period: From " + displayFormat.format(calendar.getTime());
                // The same deferred resolution lets day 31 and December be set in either order.
                calendar.set(Calendar.DATE, 31);
                calendar.set(Calendar.MONTH, Calendar.DECEMBER);
                ViewTransactionActivity.gToDate = serverFormat.format(calendar.getTime());
                ViewTransactionActivity.gToDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay += " to " + displayFormat.format(calendar.getTime());
            }
            else
                lTextToDisplay = "Period:";
        }
        catch (Exception ex)
        {
            // Add exception reporting
        }
        return lTextToDisplay;
    }

    // Count Date Range and assign to ViewLuckyDrawResultActivity global variables
    public static String GetLuckyDrawDateRange(int pSelectedItem)
    {
        // Same ranges and labels as GetDateRange, but written into ViewLuckyDrawResultActivity's
        // four range fields. Its "All" branch likewise clears them to empty strings.
        String lTextToDisplay = "";
        Calendar calendar = Calendar.getInstance();
        DateFormat serverFormat = new SimpleDateFormat(gcServerDateFormat);
        DateFormat displayFormat = new SimpleDateFormat(gcDisplayDateFormat);
        try
        {
            if (pSelectedItem == DateRangeEnum.dateRangeAll.ordinal())
            {
                ViewLuckyDrawResultActivity.gFromDateDisplay = "";
                ViewLuckyDrawResultActivity.gToDateDisplay = "";
                ViewLuckyDrawResultActivity.gFromDate = "";
                ViewLuckyDrawResultActivity.gToDate = "";
                lTextToDisplay = "Period: From begining up to end";
            }
            else if (pSelectedItem == DateRangeEnum.dateRangeToday.ordinal())               // Today
            {
                ViewLuckyDrawResultActivity.gFromDate = serverFormat.format(calendar.getTime());
                // One-day ranges use the same date string for both ends, so today gives from and
                // to the same yyyy-MM-dd value.
                ViewLuckyDrawResultActivity.gToDate = ViewLuckyDrawResultActivity.gFromDate;
                ViewLuckyDrawResultActivity.gFromDateDisplay = displayFormat.format(calendar.getTime());
                ViewLuckyDrawResultActivity.gToDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay = "Period: " + displayFormat.format(calendar.getTime());
            }
            else if (pSelectedItem == DateRangeEnum.dateRangeYesterday.ordinal())           // Yesterday
            {
                calendar.add(Calendar.DATE, -1);
                ViewLuckyDrawResultActivity.gFromDate = serverFormat.format(calendar.getTime());
                ViewLuckyDrawResultActivity.gToDate = ViewLuckyDrawResultActivity.gFromDate;
                ViewLuckyDrawResultActivity.gFromDateDisplay = displayFormat.format(calendar.getTime());
                ViewLuckyDrawResultActivity.gToDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay = "Period: " + displayFormat.format(calendar.getTime());
            }
            else if (pSelectedItem == DateRangeEnum.dateRangeLastWeek.ordinal())            // Sunday to Saturday of last week
            {
                // On a Saturday (7) this steps back 13 days to last week's Sunday, and adding 6
                // then reaches last week's Saturday, 7 days before today.
                calendar.add(Calendar.DATE, -(calendar.get(Calendar.DAY_OF_WEEK)+6));
                ViewLuckyDrawResultActivity.gFromDate = serverFormat.format(calendar.getTime());
                ViewLuckyDrawResultActivity.gFromDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay = "Period: From " + displayFormat.format(calendar.getTime());
                calendar.add(Calendar.DATE, +6);
                ViewLuckyDrawResultActivity.gToDate = serverFormat.format(calendar.getTime());
                ViewLuckyDrawResultActivity.gToDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay += " to " + displayFormat.format(calendar.getTime());
            }
            else if (pSelectedItem == DateRangeEnum.dateRangeThisMonth.ordinal())           // From first date to last date of this month
            {
                calendar.set(Calendar.DATE, 1);
                ViewLuckyDrawResultActivity.gFromDate = serverFormat.format(calendar.getTime());
                ViewLuckyDrawResultActivity.gFromDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay = "Period: From " + displayFormat.format(calendar.getTime());
                calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
                ViewLuckyDrawResultActivity.gToDate = serverFormat.format(calendar.getTime());
                ViewLuckyDrawResultActivity.gToDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay += " to " + displayFormat.format(calendar.getTime());
            }
            else if (pSelectedItem == DateRangeEnum.dateRangePreviousMonth.ordinal())        // From first date to last date of previous month
            {
                // On 31 May, add gives 30 April, day 1 gives 1 April, and getActualMaximum below
                // gives 30 for the end of the range.
                calendar.add(Calendar.MONTH, -1);
                calendar.set(Calendar.DATE, 1);
                ViewLuckyDrawResultActivity.gFromDate = serverFormat.format(calendar.getTime());
                ViewLuckyDrawResultActivity.gFromDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay = "Period: From " + displayFormat.format(calendar.getTime());
                calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
                ViewLuckyDrawResultActivity.gToDate = serverFormat.format(calendar.getTime());
                ViewLuckyDrawResultActivity.gToDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay += " to " + displayFormat.format(calendar.getTime());
            }
            else if (pSelectedItem == DateRangeEnum.dateRangeThisFinancialYear.ordinal())    //From 1st Day of April to Last Day of March
            {
                // The year and month are read before the calendar changes. In May of year Y (mm 4)
                // the range runs from 01-04-Y to 31-03-(Y+1), and in January (mm 0) from
                // 01-04-(Y-1) to 31-03-Y.
                int yy = calendar.get(Calendar.YEAR);
                int mm = calendar.get(Calendar.MONTH);
                calendar.set(Calendar.DATE, 1);
                calendar.set(Calendar.MONTH, Calendar.APRIL);
                if (mm >= Calendar.APRIL)
                    calendar.set(Calendar.YEAR, yy);
                else
                    calendar.set(Calendar.YEAR, yy - 1);

                ViewLuckyDrawResultActivity.gFromDate = serverFormat.format(calendar.getTime());
                ViewLuckyDrawResultActivity.gFromDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay = "Period: From " + displayFormat.format(calendar.getTime());
                // Day 31 and March are resolved together at the next getTime, so the end of the
                // range comes out as 31 March.
                calendar.set(Calendar.DATE, 31);
                calendar.set(Calendar.MONTH, Calendar.MARCH);
                if (mm >= Calendar.APRIL)
                    calendar.set(Calendar.YEAR, yy + 1);
                else
                    calendar.set(Calendar.YEAR, yy);

                ViewLuckyDrawResultActivity.gToDate = serverFormat.format(calendar.getTime());
                ViewLuckyDrawResultActivity.gToDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay += " to " + displayFormat.format(calendar.getTime());
            }
            else if (pSelectedItem == DateRangeEnum.dateRangeThisYear.ordinal())            // From 1st Day to last day of Current year form jan to dec
            {
                calendar.set(Calendar.DATE, 1);
                calendar.set(Calendar.MONTH, Calendar.JANUARY);
                ViewLuckyDrawResultActivity.gFromDate = serverFormat.format(calendar.getTime());
                ViewLuckyDrawResultActivity.gFromDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay = "Period: From " + displayFormat.format(calendar.getTime());
                // The 31st of December is the last day of every year, so a fixed day works here
                // without getActualMaximum.
                calendar.set(Calendar.DATE, 31);
                calendar.set(Calendar.MONTH, Calendar.DECEMBER);
                ViewLuckyDrawResultActivity.gToDate = serverFormat.format(calendar.getTime());
                ViewLuckyDrawResultActivity.gToDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay += " to " + displayFormat.format(calendar.getTime());
            }
            else
                lTextToDisplay = "Period:";
        }
        catch (Exception ex)
        {
            // Add exception reporting
        }
        return lTextToDisplay;
    }

    // Count Date Range and assign to ViewDistributorEarningActivity global variables
    public static String GetDistributorCommissionDateRange(int pSelectedItem)
    {
        // Same ranges and labels again, written into ViewDistributorEarningActivity's four range
        // fields. Every branch except "All" and the unmatched one derives its dates from a single
        // calendar set to now.
        String lTextToDisplay = "";
        Calendar calendar = Calendar.getInstance();
        DateFormat serverFormat = new SimpleDateFormat(gcServerDateFormat);
        DateFormat displayFormat = new SimpleDateFormat(gcDisplayDateFormat);
        try
        {
            if (pSelectedItem == DateRangeEnum.dateRangeAll.ordinal())
            {
                ViewDistributorEarningActivity.gFromDateDisplay = "";
                ViewDistributorEarningActivity.gToDateDisplay = "";
                ViewDistributorEarningActivity.gFromDate = "";
                ViewDistributorEarningActivity.gToDate = "";
                lTextToDisplay = "Period: From begining up to end";
            }
            else if (pSelectedItem == DateRangeEnum.dateRangeToday.ordinal())               // Today
            {
                ViewDistributorEarningActivity.gFromDate = serverFormat.format(calendar.getTime());
                // Yesterday and today both use one date for both ends of the range.
                ViewDistributorEarningActivity.gToDate = ViewDistributorEarningActivity.gFromDate;
                ViewDistributorEarningActivity.gFromDateDisplay = displayFormat.format(calendar.getTime());
                ViewDistributorEarningActivity.gToDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay = "Period: " + displayFormat.format(calendar.getTime());
            }
            else if (pSelectedItem == DateRangeEnum.dateRangeYesterday.ordinal())           // Yesterday
            {
                calendar.add(Calendar.DATE, -1);
                ViewDistributorEarningActivity.gFromDate = serverFormat.format(calendar.getTime());
                ViewDistributorEarningActivity.gToDate = ViewDistributorEarningActivity.gFromDate;
                ViewDistributorEarningActivity.gFromDateDisplay = displayFormat.format(calendar.getTime());
                ViewDistributorEarningActivity.gToDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay = "Period: " + displayFormat.format(calendar.getTime());
            }
            else if (pSelectedItem == DateRangeEnum.dateRangeLastWeek.ordinal())            // Sunday to Saturday of last week
            {
                // Going back DAY_OF_WEEK + 6 days always reaches the Sunday of the previous week.
                // The range runs Sunday to Saturday and never includes today.
                calendar.add(Calendar.DATE, -(calendar.get(Calendar.DAY_OF_WEEK)+6));
                ViewDistributorEarningActivity.gFromDate = serverFormat.format(calendar.getTime());
                ViewDistributorEarningActivity.gFromDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay = "Period: From " + displayFormat.format(calendar.getTime());
                calendar.add(Calendar.DATE, +6);
                ViewDistributorEarningActivity.gToDate = serverFormat.format(calendar.getTime());
                ViewDistributorEarningActivity.gToDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay += " to " + displayFormat.format(calendar.getTime());
            }
            else if (pSelectedItem == DateRangeEnum.dateRangeThisMonth.ordinal())           // From first date to last date of this month
            {
                calendar.set(Calendar.DATE, 1);
                ViewDistributorEarningActivity.gFromDate = serverFormat.format(calendar.getTime());
                ViewDistributorEarningActivity.gFromDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay = "Period: From " + displayFormat.format(calendar.getTime());
                // getActualMaximum is read after day 1 is set, so it always refers to the current
                // month. A 30-day month ends on the 30th.
                calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
                ViewDistributorEarningActivity.gToDate = serverFormat.format(calendar.getTime());
                ViewDistributorEarningActivity.gToDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay += " to " + displayFormat.format(calendar.getTime());
            }
            else if (pSelectedItem == DateRangeEnum.dateRangePreviousMonth.ordinal())        // From first date to last date of previous month
            {
                calendar.add(Calendar.MONTH, -1);
                calendar.set(Calendar.DATE, 1);
                ViewDistributorEarningActivity.gFromDate = serverFormat.format(calendar.getTime());
                ViewDistributorEarningActivity.gFromDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay = "Period: From " + displayFormat.format(calendar.getTime());
                calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
                ViewDistributorEarningActivity.gToDate = serverFormat.format(calendar.getTime());
                ViewDistributorEarningActivity.gToDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay += " to " + displayFormat.format(calendar.getTime());
            }
            else if (pSelectedItem == DateRangeEnum.dateRangeThisFinancialYear.ordinal())    //From 1st Day of April to Last Day of March
            {
                // For a date in March of year Y (mm 2), which is below April, the financial year
                // began on 01-04-(Y-1) and ends on 31-03-Y.
                int yy = calendar.get(Calendar.YEAR);
                int mm = calendar.get(Calendar.MONTH);
                calendar.set(Calendar.DATE, 1);
                calendar.set(Calendar.MONTH, Calendar.APRIL);
                if (mm >= Calendar.APRIL)
                    calendar.set(Calendar.YEAR, yy);
                else
                    calendar.set(Calendar.YEAR, yy - 1);

                ViewDistributorEarningActivity.gFromDate = serverFormat.format(calendar.getTime());
                ViewDistributorEarningActivity.gFromDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay = "Period: From " + displayFormat.format(calendar.getTime());
                calendar.set(Calendar.DATE, 31);
                calendar.set(Calendar.MONTH, Calendar.MARCH);
                if (mm >= Calendar.APRIL)
                    calendar.set(Calendar.YEAR, yy + 1);
                else
                    calendar.set(Calendar.YEAR, yy);

                ViewDistributorEarningActivity.gToDate = serverFormat.format(calendar.getTime());
                ViewDistributorEarningActivity.gToDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay += " to " + displayFormat.format(calendar.getTime());
            }
            else if (pSelectedItem == DateRangeEnum.dateRangeThisYear.ordinal())            // From 1st Day to last day of Current year form jan to dec
            {
                // January and day 1 give the year's start. The end of the range then uses 31
                // December of the same year.
                calendar.set(Calendar.DATE, 1);
                calendar.set(Calendar.MONTH, Calendar.JANUARY);
                ViewDistributorEarningActivity.gFromDate = serverFormat.format(calendar.getTime());
                ViewDistributorEarningActivity.gFromDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay = "Period: From " + displayFormat.format(calendar.getTime());
                calendar.set(Calendar.DATE, 31);
                calendar.set(Calendar.MONTH, Calendar.DECEMBER);
                ViewDistributorEarningActivity.gToDate = serverFormat.format(calendar.getTime());
                ViewDistributorEarningActivity.gToDateDisplay = displayFormat.format(calendar.getTime());
                lTextToDisplay += " to " + displayFormat.format(calendar.getTime());
            }
            else
                lTextToDisplay = "Period:";
        }
        catch (Exception ex)
        {
            // Add exception reporting
        }
        return lTextToDisplay;
    }
}
