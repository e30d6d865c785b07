/*
 * Keeps the app's local SQLite copy of members, card types, shops and their categories, billing
 * groups, lucky-dip schemes, entries and draw results, payments, products, pending uploads, slider
 * images, configuration, per-command download dates, transaction history and distributor earnings.
 * Each Insert method opens the writable database, writes one row and closes the database again.
 * The list readers turn query rows into model objects, while the cursor getters hand an open
 * cursor to the caller. Several methods read or write the static fields in Utils. Because
 * getMemberMasterList and the four-argument UpdateMstMember read Utils.gMemberID,
 * LoadLoggedInMemberInfo or the long UpdateMstMember must run before them.
 */
package com.torvotix.easylife.Helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.torvotix.easylife.Classes.BillingGroupMaster;
import com.torvotix.easylife.Classes.DistributorEarning;
import com.torvotix.easylife.Classes.LuckyDrawResult;
import com.torvotix.easylife.Classes.MemberMaster;
import com.torvotix.easylife.Classes.ShopMaster;
import com.torvotix.easylife.Classes.SliderMaster;
import com.torvotix.easylife.Classes.Transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every SQL statement here is built by joining the name constants below. Changing a constant's
 * value therefore changes the schema only for databases created afterwards; an existing database
 * file keeps its old names unless onUpgrade renames them.
 */
public class DataHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper compares this number with the version stored in the database file. A file
     * created at version 1 is passed to onUpgrade with oldVersion 1, and a missing file is built
     * by onCreate at this version.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * File name inside the app's private database directory; every instance of this helper opens
     * the same file.
     */
    private static final String DATABASE_NAME = "easylife.db";

    /**
     * The null argument selects the default cursor factory. The file is not opened here; the first
     * getWritableDatabase or getReadableDatabase call opens it and triggers onCreate or onUpgrade
     * when needed.
     */
    public DataHelper(Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    /**
     * Member rows, including the member flagged as logged in. No column is declared a key, so rows
     * are told apart only by the values the methods below filter on: MemberID, PhoneNumber or
     * IsLoggedInMember.
     */
    public static final String tbl_MstMember = "MstMember";
    public static final String col_MstMember_MemberID = "MemberID";
    public static final String col_MstMember_MemberName = "MemberName";
    public static final String col_MstMember_MemberPhoneNumber = "PhoneNumber";
    public static final String col_MstMember_Address = "Address";
    public static final String col_MstMember_Email = "EmailID";
    public static final String col_MstMember_RetailerID = "RetailerID";
    public static final String col_MstMember_UserType = "UserType";
    public static final String col_MstMember_CardNumber = "CardNumber";
    public static final String col_MstMember_MembershipType = "MembershipType";
    public static final String col_MstMember_AvailablePoint = "AvailablePoint";
    public static final String col_MstMember_Status = "Status";
    /**
     * Written from a Boolean through ContentValues, which SQLite stores as 1 or 0;
     * LoadLoggedInMemberInfo selects the row where this equals 1.
     */
    public static final String col_MstMember_IsLoggedInMember = "IsLoggedInMember";
    public static final String col_MstMember_BalanceAmount = "BalanceAmount";
    /**
     * InsertMstMember does not set this column, so a freshly inserted member holds NULL here until
     * the four-argument UpdateMstMember writes a gender ID from the EnumGender table.
     */
    public static final String col_MstMember_Gender = "Gender";

    /**
     * Card types, keyed by CardTypeID in GetMemberFee and GetMemberTypeMap; the fee, point and
     * commission figures are stored as REAL.
     */
    public static final String tbl_MstCardType = "MstCardType";
    public static final String col_MstCardType_CardTypeID = "CardTypeID";
    private static final String col_MstCardType_CardTypeName = "CardTypeName";
    private static final String col_MstCardType_Reg_Fee = "RegistrationFees";
    private static final String col_MstCardType_PointRate = "PointRate";
    private static final String col_MstCardType_InitialPoint = "InitialPoint";
    private static final String col_MstCardType_Reference_Point = "ReferencePoint";
    private static final String col_MstCardType_RefCreditOverPoint = "ReferenceCreditOverPoint";
    private static final String col_MstCardType_CommissionAmt = "CommissionAmount";

    public static final String tbl_MstShopCategory = "MstShopCategory";
    public static final String col_MstShopCategory_ShopCategoryID = "ShopCategoryID";
    public static final String col_MstShopCategory_ShopCategoryName = "ShopCategoryName";

    /**
     * Shop rows. The list and cursor readers join them to MstShopCategory on ShopCategoryID, so a
     * shop appears there only if a category row with the same ID exists.
     */
    public static final String tbl_MstShoppers = "MstShoppers";
    public static final String col_MstShoppers_ShopID = "ShopID";
    public static final String col_MstShoppers_ShopName = "ShopName";
    public static final String col_MstShoppers_ShopPhoneNo = "ShopPhoneNo";
    public static final String col_MstShoppers_ShopAddress = "ShopAddress";
    public static final String col_MstShoppers_ImageExt = "ImageExtension";
    public static final String col_MstShoppers_Latitude = "Latitude";
    public static final String col_MstShoppers_Longitude = "Longitude";
    public static final String col_MstShoppers_Description = "Description";
    public static final String col_MstShoppers_WorkingHours = "WorkingHours";
    /**
     * Part of the table created by onCreate at version 2; databases created at version 1 get this
     * column from onUpgrade.
     */
    public static final String col_MstShoppers_ShopCategoryID = "ShopCategoryID";

    /**
     * Billing groups belong to a shop through ShopID, and DeleteBillingGroup needs both IDs to
     * match before it removes a row.
     */
    public static final String tbl_MstBillingGroup = "MstBillingGroup";
    public static final String col_MstBillingGroup_BillingGroupID = "BillingGroupID";
    private static final String col_MstBillingGroup_ShopID = "ShopID";
    private static final String col_MstBillingGroup_BillingGroupName = "BillingGroupName";
    private static final String col_MstBillingGroup_ServiceChargeRate = "ServiceChargeRate";
    private static final String col_MstBillingGroup_PointRate = "PointRate";

    public static final String tbl_MstLuckydip = "MstLuckydip";
    public static final String col_MstLuckydip_LuckydipID = "LuckydipID";
    public static final String col_MstLuckydip_LuckydipName = "LuckydipName";
    public static final String col_MstLuckydip_Amount = "Amount";
    public static final String col_MstLuckydip_SponsorPoint = "SponsorPoint";
    public static final String col_MstLuckydip_ReferenceCommission = "ReferenceCommission";
    public static final String col_MstLuckydip_Prize = "Prize";

    /**
     * Point transactions with member, shop, bill date as text, amount and total points. Only
     * InsertTrnPoint touches this table in this class.
     */
    public static final String tbl_TrnPoint = "TrnPoint";
    public static final String col_TrnPoint_TranID = "TranID";
    private static final String col_TrnPoint_MemberID = "MemberID";
    private static final String col_TrnPoint_ShopID = "ShopID";
    private static final String col_TrnPoint_BillDate = "BillDate";
    private static final String col_TrnPoint_TranAmount = "TranAmount";
    private static final String col_TrnPoint_TotalPoint = "TotalPoint";

    /**
     * Per-billing-group lines with rate, amount and earned points, written only by
     * InsertTrnPointTran in this class.
     */
    public static final String tbl_TrnPointTran = "TrnPointTran";
    public static final String col_TrnPointTran_TranID = "TranID";
    private static final String col_TrnPointTran_BillingGroupID = "BillingGroupID";
    private static final String col_TrnPointTran_PointRate = "PointRate";
    private static final String col_TrnPointTran_Amount = "Amount";
    private static final String col_TrnPointTran_EarnedPoint = "EarnedPoint";

    /**
     * Lucky-dip entries: entry number and reference as text, member, referrer and sponsor IDs, and
     * the gross, commission, net and paid amounts as REAL.
     */
    public static final String tbl_TrnLuckydip = "TrnLuckydip";
    private static final String col_TrnLuckydip_LuckydipNumber = "LuckydipNumber";
    private static final String col_TrnLuckydip_Luckydip_ID = "LuckydipID";
    private static final String col_TrnLuckydip_LuckydipDraw_ID = "LuckydipDrawID";
    private static final String col_TrnLuckydip_DrawDate = "DrawDate";
    private static final String col_TrnLuckydip_DrawTime = "DrawTime";
    private static final String col_TrnLuckydip_MemberID = "MemberID";
    private static final String col_TrnLuckydip_ReferrerID = "ReferrerID";
    private static final String col_TrnLuckydip_SponsorID = "SponsorID";
    private static final String col_TrnLuckydip_GrossAmount = "GrossAmount";
    private static final String col_TrnLuckydip_CommissionAmount = "CommissionAmount";
    private static final String col_TrnLuckydip_NetAmount = "NetAmount";
    private static final String col_TrnLuckydip_PaidAmount = "PaidAmount";
    private static final String col_TrnLuckydip_TranReferID = "TranReferID";

    /**
     * Payment log; InsertTrnPaymentTran passes every value as a String, and SQLite's column
     * affinity converts numeric text in INTEGER and REAL columns to numbers.
     */
    public static final String tbl_TrnPaymentLog = "TrnPaymentLog";
    private static final String col_TrnPaymentLog_TranDate = "TranDate";
    private static final String col_TrnPaymentLog_BuyerID = "BuyerID";
    private static final String col_TrnPaymentLog_SellerID = "SellerID";
    private static final String col_TrnPaymentLog_Amount = "Amount";
    private static final String col_TrnPaymentLog_PaymentTranType = "PaymentTranType";
    private static final String col_TrnPaymentLog_TranReferenceID = "TranReferenceID";
    private static final String col_TrnPaymentLog_Status = "Status";

    public static final String tbl_MstProduct = "MstProduct";
    public static final String col_MstProduct_ProductID = "ProductID";
    public static final String col_MstProduct_ProductName = "ProductName";
    public static final String col_MstProduct_Description = "Description";
    public static final String col_MstProduct_Amount = "Amount";
    public static final String col_MstProduct_ImageExtension = "ImageExtension";

    /**
     * Rows waiting for upload, each holding a command ID and a text payload under a TranID.
     */
    public static final String tbl_TrnPendingUploads = "TrnPendingUploads";
    public static final String col_TrnPendingUploads_TranID = "TranID";
    private static final String col_TrnPendingUploads_CommandID = "CommandID";
    private static final String col_TrnPendingUploads_Data = "Data";

    public static final String tbl_MstSlider = "MstSlider";
    public static final String col_MstSlider_SliderID = "SliderID";
    private static final String col_MstSlider_PositionIndex = "PositionIndex";
    private static final String col_MstSlider_ImageExtension = "ImageExtension";

    /**
     * Holds the UPI ID and currency, mirrored into Utils.gUPIID and Utils.gCurrency by
     * LoadConfiguration, InsertMstConfiguration and UpdateConfiguration.
     */
    public static final String tbl_MstConfiguration = "MstConfiguration";
    public static final String col_MstConfiguration_UPIID = "UPIID";
    private static final String col_MstConfiguration_Currency = "Currency";

    /**
     * One download date per command ID, read by GetDownloadDate; a missing row makes that method
     * return an empty string.
     */
    public static final String tbl_TrnDateInfo = "TrnDateInfo";
    private static final String col_TrnDateInfo_CommandID = "CommandID";
    private static final String col_TrnDateInfo_DownloadDate = "DownloadDate";

    /**
     * Transaction history in which every column, amounts included, is TEXT, so values come back
     * exactly as they were inserted and ORDER BY on them compares strings.
     */
    public static final String tbl_TrnTran = "TrnTran";
    public static final String col_TrnTran_TranType = "TranType";
    public static final String col_TrnTran_TranDate = "TranDate";
    public static final String col_TrnTran_ShopName = "ShopName";
    public static final String col_TrnTran_TranAmount = "TranAmount";
    public static final String col_TrnTran_Point= "Point";
    public static final String col_TrnTran_Amount = "Amount";

    /**
     * One draw per row: the main winner plus five co-winner slots, each slot holding an entry
     * number, a name and a phone number as TEXT.
     */
    public static final String tbl_TrnLuckyDrawResult = "TrnLuckyDrawResult";
    public static final String col_TrnLuckyDrawResult_DrawDate = "DrawDate";
    public static final String col_TrnLuckyDrawResult_LuckydipName = "LuckydipName";
    public static final String col_TrnLuckyDrawResult_Prize = "Prize";
    public static final String col_TrnLuckyDrawResult_WinnerLuckydipNo = "WinnerLuckydipNo";
    public static final String col_TrnLuckyDrawResult_WinnerName = "WinnerName";
    public static final String col_TrnLuckyDrawResult_WinnerPhoneNumber= "WinnerPhNo";
    public static final String col_TrnLuckyDrawResult_CoWinner1LuckydipNo = "CoWinner1LuckydipNo";
    public static final String col_TrnLuckyDrawResult_CoWinner1Name = "CoWinner1Name";
    public static final String col_TrnLuckyDrawResult_CoWinner1PhoneNumber = "CoWinner1PhNo";
    public static final String col_TrnLuckyDrawResult_CoWinner2LuckydipNo = "CoWinner2LuckydipNo";
    public static final String col_TrnLuckyDrawResult_CoWinner2Name = "CoWinner2Name";
    public static final String col_TrnLuckyDrawResult_CoWinner2PhoneNumber = "CoWinner2PhNo";
    public static final String col_TrnLuckyDrawResult_CoWinner3LuckydipNo = "CoWinner3LuckydipNo";
    public static final String col_TrnLuckyDrawResult_CoWinner3Name = "CoWinner3Name";
    public static final String col_TrnLuckyDrawResult_CoWinner3PhoneNumber = "CoWinner3PhNo";
    public static final String col_TrnLuckyDrawResult_CoWinner4LuckydipNo = "CoWinner4LuckydipNo";
    public static final String col_TrnLuckyDrawResult_CoWinner4Name = "CoWinner4Name";
    public static final String col_TrnLuckyDrawResult_CoWinner4PhoneNumber = "CoWinner4PhNo";
    public static final String col_TrnLuckyDrawResult_CoWinner5LuckydipNo = "CoWinner5LuckydipNo";
    public static final String col_TrnLuckyDrawResult_CoWinner5Name = "CoWinner5Name";
    public static final String col_TrnLuckyDrawResult_CoWinner5PhoneNumber = "CoWinner5PhNo";

    /**
     * Gender lookup seeded in onCreate; MstMember.Gender holds one of its EnumID values.
     */
    public static final String tbl_EnumGender = "EnumGender";
    public static final String col_EnumGender_EnumID = "EnumID";
    private static final String col_EnumGender_Name = "Name";

    /**
     * Distributor earnings history, all TEXT, filtered and sorted by TranDate in
     * GetDistributorEarnings.
     */
    public static final String tbl_TrnDistributorEarnings = "TrnDistributorEarnings";
    public static final String col_TrnDistributorEarnings_TranDate = "TranDate";
    public static final String col_TrnDistributorEarnings_TranType = "TranType";
    public static final String col_TrnDistributorEarnings_ShopName = "ShopName";
    public static final String col_TrnDistributorEarnings_MemberName = "MemberName";
    public static final String col_TrnDistributorEarnings_TranAmount = "TranAmount";
    public static final String col_TrnDistributorEarnings_CommissionAmount = "CommissionAmount";

    /**
     * Runs once when the database file does not exist yet. SQLiteOpenHelper wraps it in a
     * transaction, so if any statement throws, none of the tables are kept and the next open tries
     * again.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // None of the tables below declares a PRIMARY KEY or UNIQUE column. CONFLICT_REPLACE in
        // the Insert methods therefore never finds a conflict, and inserting the same values twice
        // stores two rows.
        sqLiteDatabase.execSQL("CREATE TABLE " +
                tbl_MstMember + " (" +
                col_MstMember_MemberID + " INTEGER , " +
                col_MstMember_MemberName + " TEXT , " +
                col_MstMember_MemberPhoneNumber + " TEXT , " +
                col_MstMember_Address + " TEXT , " +
                col_MstMember_Email + " TEXT , " +
                col_MstMember_RetailerID + " INTEGER , " +
                col_MstMember_UserType + " INTEGER , " +
                col_MstMember_CardNumber + " TEXT , " +
                col_MstMember_MembershipType + " INTEGER , " +
                col_MstMember_AvailablePoint + " REAL , " +
                col_MstMember_Status + " Integer , " +
                col_MstMember_IsLoggedInMember + " NUMERIC , " +
                col_MstMember_BalanceAmount + " REAL , " +
                col_MstMember_Gender + " INTEGER )"
        );

        // The column order here differs from the order of the puts in InsertMstCardType. This does
        // not matter, because ContentValues addresses columns by name.
        sqLiteDatabase.execSQL("CREATE TABLE " +
                tbl_MstCardType + " (" +
                col_MstCardType_CardTypeID + " INTEGER , " +
                col_MstCardType_CardTypeName + " TEXT , " +
                col_MstCardType_Reg_Fee + " REAL , " +
                col_MstCardType_Reference_Point + " REAL , " +
                col_MstCardType_PointRate + " REAL , " +
                col_MstCardType_InitialPoint + " REAL , " +
                col_MstCardType_RefCreditOverPoint + " REAL , " +
                col_MstCardType_CommissionAmt + " REAL)"
        );

        // Category names are looked up through the join in getShopMasterCursor and
        // getShopMasterList.
        sqLiteDatabase.execSQL("CREATE TABLE " +
                tbl_MstShopCategory + " (" +
                col_MstShopCategory_ShopCategoryID + " INTEGER , " +
                col_MstShopCategory_ShopCategoryName + " TEXT )"
        );

        // ShopCategoryID is already part of this table for fresh installs, which is why onUpgrade
        // adds it only for version-1 files.
        sqLiteDatabase.execSQL("CREATE TABLE " +
                tbl_MstShoppers + " (" +
                col_MstShoppers_ShopID + " INTEGER , " +
                col_MstShoppers_ShopName + " TEXT , " +
                col_MstShoppers_ShopPhoneNo + " TEXT , " +
                col_MstShoppers_ShopAddress + " TEXT , " +
                col_MstShoppers_ImageExt + " TEXT , " +
                col_MstShoppers_Latitude + " REAL , " +
                col_MstShoppers_Longitude + " REAL , " +
                col_MstShoppers_Description + " TEXT , " +
                col_MstShoppers_WorkingHours + " TEXT , " +
                col_MstShoppers_ShopCategoryID + " INTEGER )"
        );

        // ShopID here links a billing group to a row in MstShoppers; nothing in the schema
        // enforces that link.
        sqLiteDatabase.execSQL("CREATE TABLE " +
                tbl_MstBillingGroup + " (" +
                col_MstBillingGroup_BillingGroupID + " INTEGER , " +
                col_MstBillingGroup_ShopID + " INTEGER , " +
                col_MstBillingGroup_BillingGroupName + " TEXT , " +
                col_MstBillingGroup_ServiceChargeRate + " REAL , " +
                col_MstBillingGroup_PointRate + " REAL )"
        );

        // Prize is TEXT while Amount, SponsorPoint and ReferenceCommission are REAL;
        // getLuckydipMasterCursor returns these rows unchanged.
        sqLiteDatabase.execSQL("CREATE TABLE " +
                tbl_MstLuckydip + " (" +
                col_MstLuckydip_LuckydipID + " INTEGER , " +
                col_MstLuckydip_LuckydipName + " TEXT , " +
                col_MstLuckydip_Amount + " REAL , " +
                col_MstLuckydip_SponsorPoint + " REAL , " +
                col_MstLuckydip_ReferenceCommission + " REAL , " +
                col_MstLuckydip_Prize + " TEXT )"
        );

        // BillDate is TEXT, so date ordering or filtering on it depends on the string format the
        // caller stores.
        sqLiteDatabase.execSQL("CREATE TABLE " +
                tbl_TrnPoint + " (" +
                col_TrnPoint_TranID + " INTEGER , " +
                col_TrnPoint_MemberID + " INTEGER , " +
                col_TrnPoint_ShopID + " INTEGER , " +
                col_TrnPoint_BillDate + " TEXT , " +
                col_TrnPoint_TranAmount + " REAL , " +
                col_TrnPoint_TotalPoint + " REAL )"
        );

        // Holds the billing group ID with its point rate, amount and earned points for a TranID.
        sqLiteDatabase.execSQL("CREATE TABLE " +
                tbl_TrnPointTran + " (" +
                col_TrnPointTran_TranID + " INTEGER , " +
                col_TrnPointTran_BillingGroupID + " INTEGER , " +
                col_TrnPointTran_PointRate + " REAL , " +
                col_TrnPointTran_Amount + " REAL , " +
                col_TrnPointTran_EarnedPoint + " REAL )"
        );

        // LuckydipNumber and TranReferID are TEXT, so leading zeros in them are kept.
        sqLiteDatabase.execSQL("CREATE TABLE " +
                tbl_TrnLuckydip + " (" +
                col_TrnLuckydip_LuckydipNumber + " TEXT , " +
                col_TrnLuckydip_Luckydip_ID + " INTEGER , " +
                col_TrnLuckydip_LuckydipDraw_ID + " INTEGER , " +
                col_TrnLuckydip_DrawDate + " TEXT , " +
                col_TrnLuckydip_DrawTime + " TEXT , " +
                col_TrnLuckydip_MemberID + " INTEGER , " +
                col_TrnLuckydip_ReferrerID + " INTEGER , " +
                col_TrnLuckydip_SponsorID + " INTEGER , " +
                col_TrnLuckydip_GrossAmount + " REAL , " +
                col_TrnLuckydip_CommissionAmount + " REAL , " +
                col_TrnLuckydip_NetAmount + " REAL , " +
                col_TrnLuckydip_PaidAmount + " REAL , " +
                col_TrnLuckydip_TranReferID + " TEXT )"
        );

        // BuyerID, SellerID, PaymentTranType and Status have INTEGER affinity, so a String such as
        // "42" passed to InsertTrnPaymentTran is stored as the integer 42.
        sqLiteDatabase.execSQL("CREATE TABLE " +
                tbl_TrnPaymentLog + " (" +
                col_TrnPaymentLog_TranDate + " TEXT , " +
                col_TrnPaymentLog_BuyerID + " INTEGER , " +
                col_TrnPaymentLog_SellerID + " INTEGER , " +
                col_TrnPaymentLog_Amount + " REAL , " +
                col_TrnPaymentLog_PaymentTranType + " INTEGER , " +
                col_TrnPaymentLog_TranReferenceID + " TEXT , " +
                col_TrnPaymentLog_Status + " INTEGER )"
        );

        // Product catalogue; only InsertMstProduct in this class writes to it.
        sqLiteDatabase.execSQL("CREATE TABLE " +
                tbl_MstProduct + " (" +
                col_MstProduct_ProductID + " INTEGER , " +
                col_MstProduct_ProductName + " TEXT , " +
                col_MstProduct_Description + " TEXT , " +
                col_MstProduct_Amount + " REAL , " +
                col_MstProduct_ImageExtension + " TEXT )"
        );

        // Data is TEXT, so any serialized payload fits here without length checks.
        sqLiteDatabase.execSQL("CREATE TABLE " +
                tbl_TrnPendingUploads + " (" +
                col_TrnPendingUploads_TranID + " INTEGER , " +
                col_TrnPendingUploads_CommandID + " INTEGER , " +
                col_TrnPendingUploads_Data + " TEXT )"
        );

        // getSliderMasterList reads this table, skipping SliderID 0 and below and sorting by
        // PositionIndex.
        sqLiteDatabase.execSQL("CREATE TABLE " +
                tbl_MstSlider + " (" +
                col_MstSlider_SliderID + " INTEGER , " +
                col_MstSlider_PositionIndex + " INTEGER , " +
                col_MstSlider_ImageExtension + " TEXT )"
        );

        // No key, so each successful InsertMstConfiguration adds a row. LoadConfiguration reads
        // the first row returned, and UpdateConfiguration rewrites all rows.
        sqLiteDatabase.execSQL("CREATE TABLE " +
                tbl_MstConfiguration + " (" +
                col_MstConfiguration_UPIID + " TEXT , " +
                col_MstConfiguration_Currency + " TEXT)"
        );

        // CommandID has INTEGER affinity, so the String "3" passed to InsertTrnDateInfo is stored
        // as 3 and matches the unquoted number in GetDownloadDate's WHERE clause.
        sqLiteDatabase.execSQL("CREATE TABLE " +
                tbl_TrnDateInfo + " (" +
                col_TrnDateInfo_CommandID + " INTEGER , " +
                col_TrnDateInfo_DownloadDate + " TEXT)"
        );

        // All six columns are TEXT; GetTransactionList applies DATE() to TranDate for filtering
        // but sorts on the raw text.
        sqLiteDatabase.execSQL("CREATE TABLE " +
                tbl_TrnTran + " (" +
                col_TrnTran_TranType + " TEXT , " +
                col_TrnTran_TranDate + " TEXT , " +
                col_TrnTran_ShopName + " TEXT , " +
                col_TrnTran_TranAmount + " TEXT , " +
                col_TrnTran_Point + " TEXT , " +
                col_TrnTran_Amount + " TEXT )"
        );

        // Column order here does not affect reading, since GetLuckyDrawResultList looks each
        // column up by name.
        sqLiteDatabase.execSQL("CREATE TABLE " +
                tbl_TrnLuckyDrawResult + " (" +
                col_TrnLuckyDrawResult_WinnerLuckydipNo + " TEXT , " +
                col_TrnLuckyDrawResult_LuckydipName + " TEXT , " +
                col_TrnLuckyDrawResult_Prize + " TEXT , " +
                col_TrnLuckyDrawResult_DrawDate + " TEXT , " +
                col_TrnLuckyDrawResult_WinnerName + " TEXT , " +
                col_TrnLuckyDrawResult_WinnerPhoneNumber + " TEXT , " +
                col_TrnLuckyDrawResult_CoWinner1LuckydipNo + " TEXT , " +
                col_TrnLuckyDrawResult_CoWinner1Name + " TEXT , " +
                col_TrnLuckyDrawResult_CoWinner1PhoneNumber + " TEXT , " +
                col_TrnLuckyDrawResult_CoWinner2LuckydipNo + " TEXT , " +
                col_TrnLuckyDrawResult_CoWinner2Name + " TEXT , " +
                col_TrnLuckyDrawResult_CoWinner2PhoneNumber + " TEXT , " +
                col_TrnLuckyDrawResult_CoWinner3LuckydipNo + " TEXT , " +
                col_TrnLuckyDrawResult_CoWinner3Name + " TEXT , " +
                col_TrnLuckyDrawResult_CoWinner3PhoneNumber + " TEXT , " +
                col_TrnLuckyDrawResult_CoWinner4LuckydipNo + " TEXT , " +
                col_TrnLuckyDrawResult_CoWinner4Name + " TEXT , " +
                col_TrnLuckyDrawResult_CoWinner4PhoneNumber + " TEXT , " +
                col_TrnLuckyDrawResult_CoWinner5LuckydipNo + " TEXT , " +
                col_TrnLuckyDrawResult_CoWinner5Name + " TEXT , " +
                col_TrnLuckyDrawResult_CoWinner5PhoneNumber + " TEXT )"
        );


        // Lookup table filled right after creation, so GetGenderMap returns three entries on a
        // fresh database.
        sqLiteDatabase.execSQL("CREATE TABLE " + tbl_EnumGender + " (" +
                col_EnumGender_EnumID + " INTEGER , " +
                col_EnumGender_Name + " TEXT)"
        );
        // Seeds IDs 0, 1 and 2 in that order. The statements supply values positionally, so they
        // must match the two columns declared just above.
        sqLiteDatabase.execSQL("INSERT INTO "+ tbl_EnumGender + " Values (0,'Unknown');");
        sqLiteDatabase.execSQL("INSERT INTO "+ tbl_EnumGender + " Values (1,'Male');");
        sqLiteDatabase.execSQL("INSERT INTO "+ tbl_EnumGender + " Values (2,'Female');");

        // Created last; like TrnTran, every column is TEXT.
        sqLiteDatabase.execSQL("CREATE TABLE " +
                tbl_TrnDistributorEarnings + " (" +
                col_TrnDistributorEarnings_TranDate + " TEXT , " +
                col_TrnDistributorEarnings_TranType + " TEXT , " +
                col_TrnDistributorEarnings_ShopName + " TEXT , " +
                col_TrnDistributorEarnings_MemberName + " TEXT , " +
                col_TrnDistributorEarnings_TranAmount + " TEXT , " +
                col_TrnDistributorEarnings_CommissionAmount + " TEXT )"
        );
    }

    /**
     * Runs when the stored version is lower than DATABASE_VERSION, inside the same kind of
     * transaction as onCreate. Only a stored version of 1 triggers any change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // A version-1 database lacks ShopCategoryID in MstShoppers, so it is brought up to the
        // version-2 layout step by step.
        if(oldVersion == 1)
        {
            // ALTER TABLE ADD COLUMN leaves existing rows with NULL in the new column.
            sqLiteDatabase.execSQL("ALTER TABLE " + tbl_MstShoppers + " ADD COLUMN " + col_MstShoppers_ShopCategoryID + " INTEGER;");
            // Replaces those NULLs with 0. After this, old shops appear in the category join only
            // if MstShopCategory has a row with ID 0.
            sqLiteDatabase.execSQL("UPDATE " + tbl_MstShoppers + " SET " + col_MstShoppers_ShopCategoryID + " = 0");
            // Removes the stored date for the shop-download command, using the enum constant's
            // position as the command ID. GetDownloadDate then returns an empty string for that
            // command.
            sqLiteDatabase.execSQL("DELETE FROM " + tbl_TrnDateInfo + " WHERE " + col_TrnDateInfo_CommandID + " = " + String.valueOf(Utils.APICommandsEnum.DownloadShoppers.ordinal()));
        }
    }

    /**
     * Writes one member row and returns "success" if the insert produced a row ID or "failure" if
     * insertWithOnConflict returned -1. If anything throws, the exception is swallowed and the
     * result is null. Gender is left NULL.
     */
    public String InsertMstMember(int MemberID,
                                  String MemberName,
                                  String PhoneNumber,
                                  String Address,
                                  String EmailID,
                                  int RetailerID,
                                  int UserType,
                                  String CardNumber,
                                  int MembershipType,
                                  float AvailablePoint,
                                  int Status,
                                  Boolean IsLoggedInMember,
                                  float BalanceAmount){
        // Opened before the try block, so a failure to open the database propagates to the caller
        // instead of turning into a null result.
        SQLiteDatabase db = this.getWritableDatabase();
        // Stays null only when the try block throws, which lets callers tell an exception apart
        // from a reported failure.
        String message = null;
        try
        {
            ContentValues values  = new ContentValues();
            values.put(col_MstMember_MemberID,MemberID);
            values.put(col_MstMember_MemberName, MemberName);
            values.put(col_MstMember_MemberPhoneNumber,PhoneNumber);
            values.put(col_MstMember_Address,Address);
            values.put(col_MstMember_Email,EmailID);
            values.put(col_MstMember_RetailerID,RetailerID);
            values.put(col_MstMember_UserType,UserType);
            values.put(col_MstMember_CardNumber,CardNumber);
            values.put(col_MstMember_MembershipType,MembershipType);
            values.put(col_MstMember_AvailablePoint,AvailablePoint);
            values.put(col_MstMember_Status,Status);
            // A null Boolean stores NULL; true or false are stored as 1 or 0, which is the value
            // LoadLoggedInMemberInfo looks for.
            values.put(col_MstMember_IsLoggedInMember, IsLoggedInMember);
            values.put(col_MstMember_BalanceAmount,BalanceAmount);

            // With no key in the table, REPLACE never removes an older member row, so inserting
            // the same member twice leaves two rows with the same MemberID.
            long response = db.insertWithOnConflict(tbl_MstMember,null,values,SQLiteDatabase.CONFLICT_REPLACE);

            // insertWithOnConflict returns the new row ID, or -1 on error, so any other value
            // counts as success.
            if(response == -1)
                message = "failure";
            else
                message = "success";
        }
        catch (Exception e) { }
        // Closing here means the next call on this helper reopens the database through
        // getWritableDatabase or getReadableDatabase.
        db.close();
        return message;
    }

    /**
     * Same insert pattern as InsertMstMember: "success", "failure", or null when an exception is
     * swallowed. The values become the rows that GetMemberFee and GetMemberTypeMap read.
     */
    public String InsertMstCardType(int CardTypeID,
                                  String CardTypeName,
                                  float RegistrationFees,
                                  float ReferencePoint,
                                  float PointRate,
                                  float InitialPoint,
                                  float ReferenceCreditOverPoint,
                                  float CommissionAmount){
        SQLiteDatabase db = this.getWritableDatabase();
        String message = null;
        try
        {
            ContentValues values  = new ContentValues();
            values.put(col_MstCardType_CardTypeID,CardTypeID);
            values.put(col_MstCardType_CardTypeName, CardTypeName);
            values.put(col_MstCardType_Reg_Fee,RegistrationFees);
            values.put(col_MstCardType_Reference_Point,ReferencePoint);
            values.put(col_MstCardType_PointRate,PointRate);
            values.put(col_MstCardType_InitialPoint,InitialPoint);
            values.put(col_MstCardType_RefCreditOverPoint,ReferenceCreditOverPoint);
            values.put(col_MstCardType_CommissionAmt,CommissionAmount);

            long response = db.insertWithOnConflict(tbl_MstCardType,null,values,SQLiteDatabase.CONFLICT_REPLACE);

            if(response == -1)
                message = "failure";
            else
                message = "success";
        }
        catch (Exception e) { }
        db.close();
        return message;
    }

    /**
     * Inserts a category row. getShopMasterList and getShopMasterCursor list a shop only if a
     * category with the shop's ShopCategoryID exists, so categories must be stored for shops to
     * show.
     */
    public String InsertMstShopCategory(int ShopCategoryID,
                                        String ShopCategoryName)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String message = null;
        try
        {
            ContentValues values  = new ContentValues();
            values.put(col_MstShopCategory_ShopCategoryID,ShopCategoryID);
            values.put(col_MstShopCategory_ShopCategoryName, ShopCategoryName);

            long response = db.insertWithOnConflict(tbl_MstShopCategory,null,values,SQLiteDatabase.CONFLICT_REPLACE);

            if(response == -1)
                message = "failure";
            else
                message = "success";
        }
        catch (Exception e) { }
        db.close();
        return message;
    }

    /**
     * Inserts a shop with its category ID. The float coordinates go into REAL columns, and the
     * return follows the "success", "failure" or null pattern.
     */
    public String InsertMstShoppers(int ShopID,
                                     String ShopName,
                                     String ShopPhoneNo,
                                     String ShopAddress,
                                     String ImageExtension,
                                     float Latitude,
                                     float Longitude,
                                     String Description,
                                     String WorkingHours,
                                     int ShopCategoryID)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String message = null;
        try
        {
            ContentValues values  = new ContentValues();
            values.put(col_MstShoppers_ShopID,ShopID);
            values.put(col_MstShoppers_ShopName, ShopName);
            values.put(col_MstShoppers_ShopPhoneNo,ShopPhoneNo);
            values.put(col_MstShoppers_ShopAddress,ShopAddress);
            values.put(col_MstShoppers_ImageExt,ImageExtension);
            values.put(col_MstShoppers_Latitude,Latitude);
            values.put(col_MstShoppers_Longitude,Longitude);
            values.put(col_MstShoppers_Description,Description);
            values.put(col_MstShoppers_WorkingHours,WorkingHours);
            values.put(col_MstShoppers_ShopCategoryID,ShopCategoryID);

            long response = db.insertWithOnConflict(tbl_MstShoppers,null,values,SQLiteDatabase.CONFLICT_REPLACE);

            if(response == -1)
                message = "failure";
            else
                message = "success";
        }
        catch (Exception e) { }
        db.close();
        return message;
    }

    /**
     * Inserts one billing group for a shop. getBillingGroupMasterList reads it back by ShopID, and
     * DeleteBillingGroup removes it by both IDs.
     */
    public String InsertMstBillingGroup(int BillingGroupID,int ShopID,String BillingGroupName,float ServiceChargeRate,float PointRate){
        SQLiteDatabase db = this.getWritableDatabase();
        String message = null;
        try
        {
            ContentValues values  = new ContentValues();
            values.put(col_MstBillingGroup_BillingGroupID,BillingGroupID);
            values.put(col_MstBillingGroup_ShopID, ShopID);
            values.put(col_MstBillingGroup_BillingGroupName,BillingGroupName);
            values.put(col_MstBillingGroup_ServiceChargeRate,ServiceChargeRate);
            values.put(col_MstBillingGroup_PointRate,PointRate);


            long response = db.insertWithOnConflict(tbl_MstBillingGroup,null,values,SQLiteDatabase.CONFLICT_REPLACE);

            if(response == -1)
                message = "failure";
            else
                message = "success";
        }
        catch (Exception e) { }
        db.close();
        return message;
    }

    /**
     * Inserts a lucky-dip scheme, which getLuckydipMasterCursor later reads back by LuckydipID.
     */
    public String InsertMstLuckydip(int LuckydipID,
                                    String LuckydipName,
                                    float Amount,
                                    float SponsorPoint,
                                    float ReferenceCommission,
                                    String Prize){
        SQLiteDatabase db = this.getWritableDatabase();
        String message = null;
        try
        {
            ContentValues values  = new ContentValues();
            values.put(col_MstLuckydip_LuckydipID,LuckydipID);
            values.put(col_MstLuckydip_LuckydipName, LuckydipName);
            values.put(col_MstLuckydip_Amount,Amount);
            values.put(col_MstLuckydip_SponsorPoint,SponsorPoint);
            values.put(col_MstLuckydip_ReferenceCommission,ReferenceCommission);
            values.put(col_MstLuckydip_Prize,Prize);

            long response = db.insertWithOnConflict(tbl_MstLuckydip,null,values,SQLiteDatabase.CONFLICT_REPLACE);

            if(response == -1)
                message = "failure";
            else
                message = "success";
        }
        catch (Exception e) { }
        db.close();
        return message;
    }

    /**
     * MemberID and ShopID are boxed Longs, so a null argument is stored as NULL instead of
     * throwing.
     */
    public String InsertTrnPoint(int TranID,
                                 Long MemberID,Long ShopID,
                                 String BillDate,
                                 float TranAmount,
                                 float TotalPoint){
        SQLiteDatabase db = this.getWritableDatabase();
        String message = null;
        try
        {
            ContentValues values  = new ContentValues();
            values.put(col_TrnPoint_TranID,TranID);
            values.put(col_TrnPoint_MemberID, MemberID);
            values.put(col_TrnPoint_ShopID,ShopID);
            values.put(col_TrnPoint_BillDate,BillDate);
            values.put(col_TrnPoint_TranAmount,TranAmount);
            values.put(col_TrnPoint_TotalPoint,TotalPoint);

            long response = db.insertWithOnConflict(tbl_TrnPoint,null,values,SQLiteDatabase.CONFLICT_REPLACE);

            if(response == -1)
                message = "failure";
            else
                message = "success";
        }
        catch (Exception e) { }
        db.close();
        return message;
    }

    /**
     * Inserts one billing-group line for a TranID. Repeated calls with the same TranID add further
     * rows rather than replacing earlier ones.
     */
    public String InsertTrnPointTran(int TranID,
                                 int BillingGroupID,
                                 float PointRate,
                                 float Amount,
                                 float EarnedPoint){
        SQLiteDatabase db = this.getWritableDatabase();
        String message = null;
        try
        {
            ContentValues values  = new ContentValues();
            values.put(col_TrnPointTran_TranID,TranID);
            values.put(col_TrnPointTran_BillingGroupID, BillingGroupID);
            values.put(col_TrnPointTran_PointRate,PointRate);
            values.put(col_TrnPointTran_Amount,Amount);
            values.put(col_TrnPointTran_EarnedPoint,EarnedPoint);

            long response = db.insertWithOnConflict(tbl_TrnPointTran,null,values,SQLiteDatabase.CONFLICT_REPLACE);

            if(response == -1)
                message = "failure";
            else
                message = "success";
        }
        catch (Exception e) { }
        db.close();
        return message;
    }

    /**
     * Inserts one lucky-dip entry. The boxed member, referrer and sponsor IDs may be null and are
     * then stored as NULL.
     */
    public String InsertTrnLuckydip(String LuckydipNumber,
                                    int LuckydipID,
                                    int LuckydipDrawID,
                                    String DrawDate,
                                    String DrawTime,
                                    Long MemberID,
                                    Long ReferrerID,
                                    Long SponsorID,
                                    float GrossAmount,
                                    float CommissionAmount,
                                    float NetAmount,
                                    float PaidAmount,
                                    String TranReferID){
        SQLiteDatabase db = this.getWritableDatabase();
        String message = null;
        try
        {
            ContentValues values  = new ContentValues();
            values.put(col_TrnLuckydip_LuckydipNumber,LuckydipNumber);
            values.put(col_TrnLuckydip_Luckydip_ID, LuckydipID);
            values.put(col_TrnLuckydip_LuckydipDraw_ID,LuckydipDrawID);
            values.put(col_TrnLuckydip_DrawDate,DrawDate);
            values.put(col_TrnLuckydip_DrawTime,DrawTime);
            values.put(col_TrnLuckydip_MemberID,MemberID);
            values.put(col_TrnLuckydip_ReferrerID,ReferrerID);
            values.put(col_TrnLuckydip_SponsorID,SponsorID);
            values.put(col_TrnLuckydip_GrossAmount,GrossAmount);
            values.put(col_TrnLuckydip_CommissionAmount,CommissionAmount);
            values.put(col_TrnLuckydip_NetAmount,NetAmount);
            values.put(col_TrnLuckydip_PaidAmount,PaidAmount);
            values.put(col_TrnLuckydip_TranReferID,TranReferID);

            long response = db.insertWithOnConflict(tbl_TrnLuckydip,null,values,SQLiteDatabase.CONFLICT_REPLACE);

            if(response == -1)
                message = "failure";
            else
                message = "success";
        }
        catch (Exception e) { }
        db.close();
        return message;
    }

    /**
     * Every argument is a String, including the numeric ones; column affinity stores numeric text
     * as numbers and anything else as text.
     */
    public String InsertTrnPaymentTran(String TranDate,
                                       String BuyerID,
                                       String SellerID,
                                       String Amount,
                                       String PaymentTranType,
                                       String TranReferenceID,
                                       String Status)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String message = null;
        try
        {
            ContentValues values  = new ContentValues();
            values.put(col_TrnPaymentLog_TranDate,TranDate);
            values.put(col_TrnPaymentLog_BuyerID, BuyerID);
            values.put(col_TrnPaymentLog_SellerID,SellerID);
            values.put(col_TrnPaymentLog_Amount,Amount);
            values.put(col_TrnPaymentLog_PaymentTranType,PaymentTranType);
            values.put(col_TrnPaymentLog_TranReferenceID,TranReferenceID);
            values.put(col_TrnPaymentLog_Status,Status);

            long response = db.insertWithOnConflict(tbl_TrnPaymentLog,null,values,SQLiteDatabase.CONFLICT_REPLACE);

            if(response == -1)
                message = "failure";
            else
                message = "success";
        }
        catch (Exception e) { }
        db.close();
        return message;
    }

    /**
     * Inserts a product row using the shared insert pattern and the same three possible results.
     */
    public String InsertMstProduct(int ProductID,
                                    String ProductName,
                                    String Description,
                                    float Amount,
                                    String ImageExtension){
        SQLiteDatabase db = this.getWritableDatabase();
        String message = null;
        try
        {
            ContentValues values  = new ContentValues();
            values.put(col_MstProduct_ProductID,ProductID);
            values.put(col_MstProduct_ProductName, ProductName);
            values.put(col_MstProduct_Description,Description);
            values.put(col_MstProduct_Amount,Amount);
            values.put(col_MstProduct_ImageExtension,ImageExtension);

            long response = db.insertWithOnConflict(tbl_MstProduct,null,values,SQLiteDatabase.CONFLICT_REPLACE);

            if(response == -1)
                message = "failure";
            else
                message = "success";
        }
        catch (Exception e) { }
        db.close();
        return message;
    }

    /**
     * Inserts a pending upload holding its command ID and payload text under the given TranID.
     */
    public String InsertTrnUploadPending(int TranID,
                                         int CommandID,
                                         String Data)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String message = null;
        try
        {
            ContentValues values  = new ContentValues();
            values.put(col_TrnPendingUploads_TranID,TranID);
            values.put(col_TrnPendingUploads_CommandID, CommandID);
            values.put(col_TrnPendingUploads_Data,Data);

            long response = db.insertWithOnConflict(tbl_TrnPendingUploads,null,values,SQLiteDatabase.CONFLICT_REPLACE);

            if(response == -1)
                message = "failure";
            else
                message = "success";
        }
        catch (Exception e) { }
        db.close();
        return message;
    }

    /**
     * Inserts a slider entry. getSliderMasterList returns it only when SliderID is above 0.
     */
    public String InsertMstSlider(int SliderID,
                                   int PositionIndex,
                                   String ImageExtension)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String message = null;
        try
        {
            ContentValues values  = new ContentValues();
            values.put(col_MstSlider_SliderID,SliderID);
            values.put(col_MstSlider_PositionIndex, PositionIndex);
            values.put(col_MstSlider_ImageExtension,ImageExtension);

            long response = db.insertWithOnConflict(tbl_MstSlider,null,values,SQLiteDatabase.CONFLICT_REPLACE);

            if(response == -1)
                message = "failure";
            else
                message = "success";
        }
        catch (Exception e) { }
        db.close();
        return message;
    }

    /**
     * Adds a configuration row and, on success only, copies the values into the Utils globals so
     * they apply without calling LoadConfiguration.
     */
    public String InsertMstConfiguration(String UPIID,
                                         String Currency)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String message = null;
        try
        {
            ContentValues values  = new ContentValues();
            values.put(col_MstConfiguration_UPIID,UPIID);
            values.put(col_MstConfiguration_Currency, Currency);

            long response = db.insertWithOnConflict(tbl_MstConfiguration,null,values,SQLiteDatabase.CONFLICT_REPLACE);

            if(response == -1)
                message = "failure";
            else {
                message = "success";
                // Not reached when the insert returns -1 or throws, so the globals keep their
                // previous values in those cases.
                Utils.gUPIID = UPIID;
                Utils.gCurrency = Currency;
            }
        }
        catch (Exception e) { }
        db.close();
        return message;
    }

    /**
     * Appends a history row. The values are stored as given, so GetTransactionList's date filter
     * works only if TranDate is a string that SQLite's DATE() can parse.
     */
    public String InsertTrnTran(String TranType,
                                String TranDate,
                                String ShopName,
                                String TranAmount,
                                String Point,
                                String Amount)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String message = null;
        try
        {
            ContentValues values  = new ContentValues();
            values.put(col_TrnTran_TranType,TranType);
            values.put(col_TrnTran_TranDate, TranDate);
            values.put(col_TrnTran_ShopName,ShopName);
            values.put(col_TrnTran_TranAmount,TranAmount);
            values.put(col_TrnTran_Point,Point);
            values.put(col_TrnTran_Amount,Amount);

            long response = db.insertWithOnConflict(tbl_TrnTran,null,values,SQLiteDatabase.CONFLICT_REPLACE);

            if(response == -1)
                message = "failure";
            else
                message = "success";
        }
        catch (Exception e) { }
        db.close();
        return message;
    }

    /**
     * Appends an earnings row under the same text-only rules as InsertTrnTran;
     * GetDistributorEarnings filters on TranDate.
     */
    public String InsertTrnDistributorEarnings(String TranDate,
                                String TranType,
                                String ShopName,
                                String MemberName,
                                String TranAmount,
                                String CommissionAmount)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String message = null;
        try
        {
            ContentValues values  = new ContentValues();
            values.put(col_TrnDistributorEarnings_TranDate,TranDate);
            values.put(col_TrnDistributorEarnings_TranType, TranType);
            values.put(col_TrnDistributorEarnings_ShopName,ShopName);
            values.put(col_TrnDistributorEarnings_MemberName,MemberName);
            values.put(col_TrnDistributorEarnings_TranAmount,TranAmount);
            values.put(col_TrnDistributorEarnings_CommissionAmount,CommissionAmount);

            long response = db.insertWithOnConflict(tbl_TrnDistributorEarnings,null,values,SQLiteDatabase.CONFLICT_REPLACE);

            if(response == -1)
                message = "failure";
            else
                message = "success";
        }
        catch (Exception e) { }
        db.close();
        return message;
    }

    /**
     * Stores one draw result with the winner and five co-winner slots; empty slots can be passed
     * as null and are stored as NULL.
     */
    public String InsertTrnLuckyDrawResult(String WinnerLuckydipNo,
                                        String LuckydipName,
                                        String DrawDate,
                                        String Prize,
                                        String WinnerName,
                                        String WinnerPhNo,
                                        String CoWinner1LuckydipNo,
                                        String CoWinner1Name,
                                        String CoWinner1PhNo,
                                        String CoWinner2LuckydipNo,
                                        String CoWinner2Name,
                                        String CoWinner2PhNo,
                                        String CoWinner3LuckydipNo,
                                        String CoWinner3Name,
                                        String CoWinner3PhNo,
                                        String CoWinner4LuckydipNo,
                                        String CoWinner4Name,
                                        String CoWinner4PhNo,
                                        String CoWinner5LuckydipNo,
                                        String CoWinner5Name,
                                        String CoWinner5PhNo)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String message = null;
        try
        {
            ContentValues values  = new ContentValues();
            values.put(col_TrnLuckyDrawResult_WinnerLuckydipNo,WinnerLuckydipNo);
            values.put(col_TrnLuckyDrawResult_LuckydipName, LuckydipName);
            values.put(col_TrnLuckyDrawResult_DrawDate,DrawDate);
            values.put(col_TrnLuckyDrawResult_Prize,Prize);
            values.put(col_TrnLuckyDrawResult_WinnerName,WinnerName);
            values.put(col_TrnLuckyDrawResult_WinnerPhoneNumber,WinnerPhNo);
            values.put(col_TrnLuckyDrawResult_CoWinner1LuckydipNo,CoWinner1LuckydipNo);
            values.put(col_TrnLuckyDrawResult_CoWinner1Name,CoWinner1Name);
            values.put(col_TrnLuckyDrawResult_CoWinner1PhoneNumber,CoWinner1PhNo);
            values.put(col_TrnLuckyDrawResult_CoWinner2LuckydipNo,CoWinner2LuckydipNo);
            values.put(col_TrnLuckyDrawResult_CoWinner2Name,CoWinner2Name);
            values.put(col_TrnLuckyDrawResult_CoWinner2PhoneNumber,CoWinner2PhNo);
            values.put(col_TrnLuckyDrawResult_CoWinner3LuckydipNo,CoWinner3LuckydipNo);
            values.put(col_TrnLuckyDrawResult_CoWinner3Name,CoWinner3Name);
            values.put(col_TrnLuckyDrawResult_CoWinner3PhoneNumber,CoWinner3PhNo);
            values.put(col_TrnLuckyDrawResult_CoWinner4LuckydipNo,CoWinner4LuckydipNo);
            values.put(col_TrnLuckyDrawResult_CoWinner4Name,CoWinner4Name);
            values.put(col_TrnLuckyDrawResult_CoWinner4PhoneNumber,CoWinner4PhNo);
            values.put(col_TrnLuckyDrawResult_CoWinner5LuckydipNo,CoWinner5LuckydipNo);
            values.put(col_TrnLuckyDrawResult_CoWinner5Name,CoWinner5Name);
            values.put(col_TrnLuckyDrawResult_CoWinner5PhoneNumber,CoWinner5PhNo);

            long response = db.insertWithOnConflict(tbl_TrnLuckyDrawResult,null,values,SQLiteDatabase.CONFLICT_REPLACE);

            if(response == -1)
                message = "failure";
            else
                message = "success";
        }
        catch (Exception e) { }
        db.close();
        return message;
    }



    /**
     * Rewrites the member row whose PhoneNumber matches, including its MemberID, and then copies
     * the ID and name into Utils. Gender is not written. There is no try/catch, so database errors
     * and a null PhoneNumber reach the caller.
     */
    public boolean UpdateMstMember(int MemberID,
                                String MemberName,
                                String PhoneNumber,
                                String Address,
                                String EmailID,
                                int RetailerID,
                                int UserType,
                                String CardNumber,
                                int MembershipType,
                                float AvailablePoint,
                                float BalanceAmount,
                                int Status,
                                Boolean IsLoggedInMember){
        SQLiteDatabase db = this.getWritableDatabase();
        boolean didSucceed = true;

        ContentValues values  = new ContentValues();
        values.put(col_MstMember_MemberID,MemberID);
        values.put(col_MstMember_MemberName, MemberName);
        values.put(col_MstMember_MemberPhoneNumber,PhoneNumber);
        values.put(col_MstMember_Address,Address);
        values.put(col_MstMember_Email,EmailID);
        values.put(col_MstMember_RetailerID,RetailerID);
        values.put(col_MstMember_UserType,UserType);
        values.put(col_MstMember_CardNumber,CardNumber);
        values.put(col_MstMember_MembershipType,MembershipType);
        values.put(col_MstMember_AvailablePoint,AvailablePoint);
        values.put(col_MstMember_BalanceAmount,BalanceAmount);
        values.put(col_MstMember_Status,Status);
        values.put(col_MstMember_IsLoggedInMember,IsLoggedInMember);

        // update returns the number of rows changed. Several rows sharing this phone number are
        // all rewritten with the same values.
        long response = db.update(tbl_MstMember,values,col_MstMember_MemberPhoneNumber + " = ?",new String[]{PhoneNumber});

        // A result of 0, meaning no row had this phone number, also takes the else branch.
        if(response == -1)
            didSucceed = false;
        else
        {
            // Sets the IDs that getMemberMasterList and the four-argument UpdateMstMember read
            // through Utils.gMemberID.
            Utils.gMemberID = String.valueOf(MemberID);
            Utils.gMemberName = MemberName;
        }
        return didSucceed;
    }

    /**
     * Edits the profile fields of the member whose ID is in Utils.gMemberID. Returns false if an
     * exception is thrown or update returns -1, and otherwise updates the cached name.
     */
    public boolean UpdateMstMember(String MemberName,String EmailID,String Address,int Gender)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean didSucceed = true;

        try
        {
            ContentValues values  = new ContentValues();
            values.put(col_MstMember_MemberName, MemberName);
            values.put(col_MstMember_Address,Address);
            values.put(col_MstMember_Email,EmailID);
            values.put(col_MstMember_Gender,Gender);

            // Binds Utils.gMemberID as a string. A null value makes the bind throw, and the catch
            // below turns that into false.
            long response = db.update(tbl_MstMember,values,col_MstMember_MemberID + " = ?",new String[]{Utils.gMemberID});

            if(response == -1)
                return false;
        }
        catch (Exception e) { return false; }


        try
        {
            // Reached only after the update did not fail, so the cached name changes only together
            // with the stored one.
            Utils.gMemberName = MemberName;
        }
        catch (Exception e)
        {

        }

        return didSucceed;
    }

    /**
     * Overwrites points and balance for the member with the given ID. Returns false only when an
     * exception is thrown or update returns -1; zero matching rows still yields true.
     */
    public boolean UpdateAvailablePointAmount(float AvailablePoint,float BalanceAmount,String MemberID){
        SQLiteDatabase db = this.getWritableDatabase();
        boolean didSucceed = false;
        try
        {
            ContentValues values  = new ContentValues();
            values.put(col_MstMember_AvailablePoint,AvailablePoint);
            values.put(col_MstMember_BalanceAmount,BalanceAmount);
            // MemberID is bound as text; the INTEGER column's affinity makes a numeric string such
            // as "7" match the stored 7.
            long response = db.update(tbl_MstMember,values,col_MstMember_MemberID + " = ?",new String[]{MemberID});

            if(response != -1)
                didSucceed = true;
        }
        catch (Exception e) { }
        return didSucceed;
    }

    /**
     * Rewrites the UPI ID and currency and updates the Utils globals when the call does not fail.
     * On an empty table no row changes, but the result is still true.
     */
    public boolean UpdateConfiguration(String UPIID,String Currency){
        SQLiteDatabase db = this.getWritableDatabase();
        boolean didSucceed = false;
        try
        {
            ContentValues values  = new ContentValues();
            values.put(col_MstConfiguration_UPIID,UPIID);
            values.put(col_MstConfiguration_Currency, Currency);
            // The null WHERE clause applies the change to every configuration row, which keeps
            // duplicate rows consistent with each other.
            long response = db.update(tbl_MstConfiguration,values,null,null);

            // Zero rows changed is not -1, so the globals are also set when the table is empty.
            if(response != -1) {
                didSucceed = true;
                Utils.gUPIID = UPIID;
                Utils.gCurrency = Currency;
            }
        }
        catch (Exception e) { }
        return didSucceed;
    }


    /**
     * Inserts a command's download date. Nothing replaces an older row for the same command, so
     * GetDownloadDate reads whichever matching row SQLite returns first.
     */
    public String InsertTrnDateInfo(String CommandID,
                                    String DownloadDate)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String message = null;
        try
        {
            ContentValues values  = new ContentValues();
            // CommandID arrives as a String; INTEGER affinity stores numeric text as a number,
            // which the integer lookup in GetDownloadDate relies on.
            values.put(col_TrnDateInfo_CommandID,CommandID);
            values.put(col_TrnDateInfo_DownloadDate, DownloadDate);

            long response = db.insertWithOnConflict(tbl_TrnDateInfo,null,values,SQLiteDatabase.CONFLICT_REPLACE);

            if(response == -1)
                message = "failure";
            else
                message = "success";
        }
        catch (Exception e) { }
        db.close();
        return message;
    }

    /**
     * Removes every date row for the command, after which GetDownloadDate returns an empty string
     * for it. The database is left open.
     */
    public void DeleteDateInfo(String CommandID)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        // The ID is bound as a parameter, and numeric text compares equal to the stored integer
        // under column affinity.
        db.execSQL("DELETE FROM " + tbl_TrnDateInfo + " WHERE " + col_TrnDateInfo_CommandID + " = ?", new Object[]{CommandID});
    }

    /**
     * Returns the stored download date for a command, or an empty string when no row exists or the
     * query throws. If several rows exist, the first returned is used.
     */
    public String GetDownloadDate(int CommandID)
    {
        String downloadDate = "";
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // The int is concatenated directly into the SQL, so for example command 4 yields
            // "CommandID = 4".
            Cursor cursor = db.rawQuery("SELECT " + col_TrnDateInfo_DownloadDate + " FROM " + tbl_TrnDateInfo + " WHERE " + col_TrnDateInfo_CommandID + " = " + CommandID , null);

            // On an empty result the cursor is closed and the empty-string default is returned.
            if(cursor.getCount() > 0){
                cursor.moveToFirst();
                downloadDate = cursor.getString(cursor.getColumnIndex(col_TrnDateInfo_DownloadDate));
            }
            cursor.close();
        }
        catch (Exception e)
        {

        }
        // The database is closed even after a swallowed exception, but a cursor left open by an
        // exception is not closed here.
        db.close();
        return downloadDate;
    }

    /**
     * Deletes all rows where the column equals the value. The table and column names are pasted
     * into the SQL, so callers must pass real names such as the public constants above; only the
     * value is bound.
     */
    public void DeleteMasterData(String tableName,String keyColumn,String keyValue)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // A value bound as text still matches INTEGER columns such as ShopID, because of column
        // affinity.
        db.execSQL("DELETE FROM " + tableName + " WHERE " + keyColumn + " = ?", new Object[]{keyValue});
    }

    /**
     * Both IDs must match, because the same BillingGroupID may be stored under several shops.
     */
    public void DeleteBillingGroup(String BillingGroupID,String ShopID)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + tbl_MstBillingGroup + " WHERE " + col_MstBillingGroup_BillingGroupID + " = ? AND " + col_MstBillingGroup_ShopID + " = ?", new Object[]{BillingGroupID, ShopID});
    }

    /**
     * Empties the transaction history, usually ahead of inserting a fresh set through
     * InsertTrnTran.
     */
    public void DeleteTransaction()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + tbl_TrnTran);
    }

    /**
     * Clears all stored draw results with no filter.
     */
    public void DeleteLuckyDrawResult()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + tbl_TrnLuckyDrawResult);
    }
    /**
     * Clears all earnings rows with no filter.
     */
    public void DeleteDistributorEarnings()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + tbl_TrnDistributorEarnings);
    }


    /**
     * Lists members that have a card number other than the logged-in one, ordered by name; an
     * exception yields the list built so far, possibly empty.
     */
    public List<MemberMaster> getMemberMasterList() {
        List<MemberMaster> memberList = new ArrayList<MemberMaster>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;

        try {
            // Utils.gMemberID is pasted in unquoted. If it is null the text becomes "<> null",
            // which is never true in SQL, so no rows come back. Rows with a NULL CardNumber are
            // also left out, because a NULL comparison is not true.
            cursor = db.rawQuery("SELECT * FROM " + tbl_MstMember + " WHERE " + col_MstMember_CardNumber + " <> '' AND " + col_MstMember_MemberID +" <> " + Utils.gMemberID + " ORDER BY " + col_MstMember_MemberName, null);
            if(cursor.moveToFirst()){
                do {
                  // Columns are fetched by name, and getColumnIndex returns -1 for a missing name,
                  // which makes the getter throw and ends the loop in the catch.
                  MemberMaster member = new MemberMaster
                          (
                                  Long.valueOf(cursor.getLong(cursor.getColumnIndex(col_MstMember_MemberID))),
                                  cursor.getString(cursor.getColumnIndex(col_MstMember_MemberName)),
                                  cursor.getString(cursor.getColumnIndex(col_MstMember_Address)),
                                  cursor.getString(cursor.getColumnIndex(col_MstMember_Email)),
                                  cursor.getString(cursor.getColumnIndex(col_MstMember_MemberPhoneNumber)),
                                  cursor.getString(cursor.getColumnIndex(col_MstMember_CardNumber)),
                                  cursor.getInt(cursor.getColumnIndex(col_MstMember_RetailerID)),
                                  cursor.getInt(cursor.getColumnIndex(col_MstMember_UserType)),
                                  cursor.getInt(cursor.getColumnIndex(col_MstMember_MembershipType)),
                                  cursor.getFloat(cursor.getColumnIndex(col_MstMember_AvailablePoint)),
                                  cursor.getFloat(cursor.getColumnIndex(col_MstMember_BalanceAmount)),
                                  cursor.getInt(cursor.getColumnIndex(col_MstMember_Gender))
                          );

                    memberList.add(member);

                } while (cursor.moveToNext());
            }


        }
        catch (Exception e) { }
        finally { if (cursor != null) cursor.close(); }

        return memberList;
    }

    /**
     * Lists every member with an ID above 1, ordered by name. Unlike getMemberMasterList it keeps
     * members without a card and the logged-in member.
     */
    public List<MemberMaster> getMemberMasterListFull() {
        List<MemberMaster> memberList = new ArrayList<MemberMaster>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;

        try {
            // IDs 0 and 1 are excluded, along with rows whose MemberID is NULL.
            cursor = db.rawQuery("SELECT * FROM " + tbl_MstMember + " WHERE " + col_MstMember_MemberID +" > 1 ORDER BY " + col_MstMember_MemberName, null);
            if(cursor.moveToFirst()){
                do {
                    MemberMaster member = new MemberMaster
                            (
                                    Long.valueOf(cursor.getLong(cursor.getColumnIndex(col_MstMember_MemberID))),
                                    cursor.getString(cursor.getColumnIndex(col_MstMember_MemberName)),
                                    cursor.getString(cursor.getColumnIndex(col_MstMember_Address)),
                                    cursor.getString(cursor.getColumnIndex(col_MstMember_Email)),
                                    cursor.getString(cursor.getColumnIndex(col_MstMember_MemberPhoneNumber)),
                                    cursor.getString(cursor.getColumnIndex(col_MstMember_CardNumber)),
                                    cursor.getInt(cursor.getColumnIndex(col_MstMember_RetailerID)),
                                    cursor.getInt(cursor.getColumnIndex(col_MstMember_UserType)),
                                    cursor.getInt(cursor.getColumnIndex(col_MstMember_MembershipType)),
                                    cursor.getFloat(cursor.getColumnIndex(col_MstMember_AvailablePoint)),
                                    cursor.getFloat(cursor.getColumnIndex(col_MstMember_BalanceAmount)),
                                    cursor.getInt(cursor.getColumnIndex(col_MstMember_Gender))
                            );

                    memberList.add(member);

                } while (cursor.moveToNext());
            }


        }
        catch (Exception e) { }
        finally { if (cursor != null) cursor.close(); }

        return memberList;
    }

    /**
     * Builds the slider list ordered by PositionIndex, skipping IDs of 0 or below. Rows with equal
     * positions come back in no guaranteed order.
     */
    public List<SliderMaster> getSliderMasterList() {
        List<SliderMaster> sliderList = new ArrayList<SliderMaster>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;

        try {
            // The sort runs ascending on the integer PositionIndex, so 2 comes before 10.
            cursor = db.rawQuery("SELECT * FROM " + tbl_MstSlider + " WHERE " + col_MstSlider_SliderID +" >0 ORDER BY " + col_MstSlider_PositionIndex, null);
            if(cursor.moveToFirst()){
                do {
                    SliderMaster slider = new SliderMaster
                            (
                                    cursor.getInt(cursor.getColumnIndex(col_MstSlider_SliderID)),
                                    cursor.getInt(cursor.getColumnIndex(col_MstSlider_PositionIndex)),
                                    cursor.getString(cursor.getColumnIndex(col_MstSlider_ImageExtension))
                            );

                    sliderList.add(slider);

                } while (cursor.moveToNext());
            }


        }
        catch (Exception e) { }
        finally { if (cursor != null) cursor.close(); }

        return sliderList;
    }

    /**
     * Returns an open cursor positioned before the first row of the matching member, or null if
     * the query threw. The caller must move to a row before reading and must close the cursor.
     */
    public Cursor getMemberMasterCursor(Long MemberID)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("SELECT * FROM " + tbl_MstMember + " WHERE " + col_MstMember_MemberID + " = " + MemberID, null);



        }
        catch (Exception e) { }

        return cursor;
    }

    /**
     * Same contract as getMemberMasterCursor, for one lucky-dip scheme selected by its ID.
     */
    public Cursor getLuckydipMasterCursor(int LuckydipID)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("SELECT * FROM " + tbl_MstLuckydip + " WHERE " + col_MstLuckydip_LuckydipID + " = " + LuckydipID, null);



        }
        catch (Exception e) { }

        return cursor;
    }

    /**
     * Returns an open cursor with the shop's columns plus its category name, or null on an
     * exception. A shop whose category is missing gives an empty cursor, and the caller closes it.
     */
    public Cursor getShopMasterCursor(Long ShopID)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;

        try {
            // ShopID is left unqualified; MstShopCategory has no column of that name, so it
            // resolves to S.ShopID.
            cursor = db.rawQuery("SELECT S.*, " +
                                        "C." + col_MstShopCategory_ShopCategoryName +
                                        " FROM " + tbl_MstShoppers + " S," + tbl_MstShopCategory + " C " +
                                        "WHERE S." + col_MstShoppers_ShopCategoryID + " = C." + col_MstShopCategory_ShopCategoryID +
                                        " AND " + col_MstShoppers_ShopID + " = " + ShopID
                                , null);



        }
        catch (Exception e) { }

        return cursor;
    }

    /**
     * Builds the shop list with category names, sorted by shop name. Shops with an ID of 0 or
     * below, or with no matching category row, are left out.
     */
    public ArrayList<ShopMaster> getShopMasterList() {
        ArrayList<ShopMaster> shopList = new ArrayList<ShopMaster>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;



        try {
            // The comma join with the equality in WHERE acts as an inner join, so a shop whose
            // ShopCategoryID is 0 after the version-1 upgrade appears only if category 0 exists.
            cursor = db.rawQuery("SELECT S.*, " +
                                        "C." + col_MstShopCategory_ShopCategoryName + " " +
                                "FROM " +
                                        tbl_MstShoppers + " S," +
                                        tbl_MstShopCategory + " C " +
                                " WHERE " +
                                    "S." + col_MstShoppers_ShopCategoryID + " = C." + col_MstShopCategory_ShopCategoryID + " " +
                                "AND S." + col_MstShoppers_ShopID + " > 0 " +
                                " ORDER BY S." + col_MstShoppers_ShopName, null);
            if(cursor.moveToFirst()){
                do {
                    // The last argument is the category name from the join, not the stored
                    // ShopCategoryID.
                    ShopMaster shop = new ShopMaster
                            (
                                    Long.valueOf(cursor.getLong(cursor.getColumnIndex(col_MstShoppers_ShopID))),
                                    cursor.getString(cursor.getColumnIndex(col_MstShoppers_ShopName)),
                                    cursor.getString(cursor.getColumnIndex(col_MstShoppers_ShopPhoneNo)),
                                    cursor.getString(cursor.getColumnIndex(col_MstShoppers_ShopAddress)),
                                    cursor.getString(cursor.getColumnIndex(col_MstShoppers_ImageExt)),
                                    cursor.getFloat(cursor.getColumnIndex(col_MstShoppers_Latitude)),
                                    cursor.getFloat(cursor.getColumnIndex(col_MstShoppers_Longitude)),
                                    cursor.getString(cursor.getColumnIndex(col_MstShoppers_Description)),
                                    cursor.getString(cursor.getColumnIndex(col_MstShoppers_WorkingHours)),
                                    cursor.getString(cursor.getColumnIndex(col_MstShopCategory_ShopCategoryName))
                            );

                    shopList.add(shop);

                } while (cursor.moveToNext());
            }


        }
        catch (Exception e) { }
        finally { if (cursor != null) cursor.close(); }

        return shopList;
    }

    /**
     * Lists a shop's billing groups in whatever order SQLite returns them; an unknown shop gives
     * an empty list.
     */
    public List<BillingGroupMaster> getBillingGroupMasterList(Long ShopID) {
        List<BillingGroupMaster> billingGroupList = new ArrayList<BillingGroupMaster>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;

        try {
            // Concatenating a null Long produces "ShopID = null", which matches no rows.
            cursor = db.rawQuery("SELECT * FROM " + tbl_MstBillingGroup + " WHERE " + col_MstBillingGroup_ShopID + " = " + ShopID, null);
            if(cursor.moveToFirst()){
                do {
                    BillingGroupMaster billingGroup = new BillingGroupMaster
                            (
                                    cursor.getInt(cursor.getColumnIndex(col_MstBillingGroup_BillingGroupID)),
                                    cursor.getInt(cursor.getColumnIndex(col_MstBillingGroup_ShopID)),
                                    cursor.getString(cursor.getColumnIndex(col_MstBillingGroup_BillingGroupName)),
                                    cursor.getFloat(cursor.getColumnIndex(col_MstBillingGroup_ServiceChargeRate)),
                                    cursor.getFloat(cursor.getColumnIndex(col_MstBillingGroup_PointRate))
                            );

                    billingGroupList.add(billingGroup);

                } while (cursor.moveToNext());
            }


        }
        catch (Exception e) { }
        finally { if (cursor != null) cursor.close(); }

        return billingGroupList;
    }




    /**
     * Returns one more than the column's current maximum, for example 8 when the highest stored
     * value is 7. It returns 0 if the query throws, because the increment sits inside the try.
     */
    public int GetNextMaxID(String Table_Name,String ColumnName)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        int nextID = 0;
        try{
            // The table and column names are pasted into the SQL, so they must be real names. MAX
            // always yields exactly one row, holding NULL when the table is empty.
            Cursor cursor = db.rawQuery("SELECT MAX(" + ColumnName + ")as MaxColumn FROM " + Table_Name,null);
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                // For an empty table this reads the NULL maximum, which SQLiteCursor reports as 0,
                // so the result becomes 1.
                nextID = cursor.getInt(0);
            }
            // Runs after both the found and the not-found paths. This gives the next free number
            // but reserves nothing, so two calls before an insert return the same value.
            nextID += 1;
            cursor.close();
        }
        catch (Exception e) { }
        db.close();
        return nextID;
    }

    /**
     * Returns the registration fee for a card type, or 0 when the type is unknown or the query
     * throws, so a caller cannot tell a free type from a missing one.
     */
    public float GetMemberFee(int CardTypeID)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        float memberFee = 0;
        try{
            // Reads column 0, the only selected column; with duplicate card-type rows the first
            // one returned wins.
            Cursor cursor = db.rawQuery("SELECT " + col_MstCardType_Reg_Fee +" FROM " + tbl_MstCardType + " WHERE " + col_MstCardType_CardTypeID + " = " + CardTypeID,null);
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                memberFee = cursor.getFloat(0);
            }
            cursor.close();

        }
        catch (Exception e) { }
        db.close();
        return memberFee;
    }


    /**
     * Copies the first member flagged as logged in into the Utils globals. If none is flagged, the
     * globals keep their previous values. The database is not closed.
     */
    public void LoadLoggedInMemberInfo()
    {
        SQLiteDatabase db = this.getReadableDatabase();

        try{
            // The flag was stored from a Boolean as 1 or 0, so this matches members inserted or
            // updated with true.
            Cursor cursor = db.rawQuery("SELECT * FROM " + tbl_MstMember + " WHERE " + col_MstMember_IsLoggedInMember + " = 1",null);
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                // getString on the INTEGER MemberID yields its decimal text, the form the other
                // queries bind or paste back in.
                Utils.gMemberID = cursor.getString(cursor.getColumnIndex(col_MstMember_MemberID));
                Utils.gMemberName = cursor.getString(cursor.getColumnIndex(col_MstMember_MemberName));
                Utils.gPhoneNumber = cursor.getString(cursor.getColumnIndex(col_MstMember_MemberPhoneNumber));
                Utils.gMembershipType = cursor.getInt(cursor.getColumnIndex(col_MstMember_MembershipType));
                Utils.gUserType= cursor.getInt(cursor.getColumnIndex(col_MstMember_UserType));
                Utils.gRetailerID = cursor.getInt(cursor.getColumnIndex(col_MstMember_RetailerID));
            }
            cursor.close();

        }
        catch (Exception e) { }
    }

    /**
     * Loads the UPI ID and currency from the first configuration row into Utils. With an empty
     * table the globals are left unchanged.
     */
    public void LoadConfiguration()
    {
        SQLiteDatabase db = this.getReadableDatabase();

        try{
            // The query has no ORDER BY, so with several configuration rows the row read is the
            // first one SQLite returns.
            Cursor cursor = db.rawQuery("SELECT * FROM " + tbl_MstConfiguration ,null);
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                Utils.gUPIID = cursor.getString(cursor.getColumnIndex(col_MstConfiguration_UPIID));
                Utils.gCurrency = cursor.getString(cursor.getColumnIndex(col_MstConfiguration_Currency));
            }
            cursor.close();

        }
        catch (Exception e) { }
    }

    /**
     * Maps card-type IDs to names for a picker. The raw HashMap gives callers no iteration order,
     * so they must sort by key themselves if order matters.
     */
    public HashMap GetMemberTypeMap()
    {
        HashMap<Integer, String> memberTypeList = new HashMap<Integer, String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;

        try {
            // Excludes ID 0 so that no stored card type overwrites the placeholder below.
            cursor = db.rawQuery("SELECT " + col_MstCardType_CardTypeID + "," + col_MstCardType_CardTypeName + " FROM " + tbl_MstCardType + " WHERE "+ col_MstCardType_CardTypeID + "> 0", null);
            // Added before the rows, so even an empty table or a failed read returns at least this
            // entry.
            memberTypeList.put(0,"Select");
            if(cursor.moveToFirst()){
                do {
                    // The ID is read as text and parsed. A value that is not an integer throws,
                    // and the map keeps the entries read so far.
                    memberTypeList.put(Integer.parseInt(cursor.getString(cursor.getColumnIndex(col_MstCardType_CardTypeID))),cursor.getString(cursor.getColumnIndex(col_MstCardType_CardTypeName)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        catch (Exception e)
        {

        }
        db.close();
        return memberTypeList;
    }

    /**
     * Maps gender IDs to names from the seeded table, giving three entries on a fresh database; an
     * exception leaves the map as built so far.
     */
    public HashMap GetGenderMap()
    {
        HashMap<Integer, String> genderList = new HashMap<Integer, String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;

        try {
            // No filter, so ID 0 is included with the other seeded rows.
            cursor = db.rawQuery("SELECT " + col_EnumGender_EnumID + "," + col_EnumGender_Name + " FROM " + tbl_EnumGender, null);
            if(cursor.moveToFirst()){
                do {
                    genderList.put(Integer.parseInt(cursor.getString(cursor.getColumnIndex(col_EnumGender_EnumID))),cursor.getString(cursor.getColumnIndex(col_EnumGender_Name)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        catch (Exception e)
        {

        }
        db.close();
        return genderList;
    }

    /**
     * Returns history rows newest first. When both bounds are non-empty, only rows whose TranDate
     * date part falls within them, inclusive, are kept. A null bound throws, is logged, and gives
     * an empty list.
     */
    public ArrayList<Transaction> GetTransactionList(String fromDate,String toDate)
    {
        ArrayList<Transaction> transactionList = new ArrayList<Transaction>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;

        try {
            String whereClause = "";
            String[] whereArgs = null;
            // Filtering needs both bounds; if either is empty, every row is returned.
            if(!fromDate.isEmpty() && !toDate.isEmpty())
            {
                // DATE() turns the stored text into YYYY-MM-DD and returns NULL for text it cannot
                // parse, so such rows drop out when filtering. The bounds must use the same
                // YYYY-MM-DD form, because the comparison is textual.
                whereClause = " WHERE DATE("+ col_TrnTran_TranDate +") >= ? AND DATE("+ col_TrnTran_TranDate +") <= ?";
                whereArgs = new String[]{fromDate, toDate};
            }

            // whereArgs stays null when there is no filter, matching the SQL, which then has no
            // placeholders. The DESC sort compares TranDate as text.
            cursor = db.rawQuery("SELECT * FROM " + tbl_TrnTran + whereClause + " ORDER BY "+ col_TrnTran_TranDate +" Desc", whereArgs);
            if(cursor.moveToFirst()){
                do {
                    Transaction transaction = new Transaction(
                            cursor.getString(cursor.getColumnIndex(col_TrnTran_TranType)),
                            cursor.getString(cursor.getColumnIndex(col_TrnTran_TranDate)),
                            cursor.getString(cursor.getColumnIndex(col_TrnTran_ShopName)),
                            cursor.getString(cursor.getColumnIndex(col_TrnTran_TranAmount)),
                            cursor.getString(cursor.getColumnIndex(col_TrnTran_Point)),
                            cursor.getString(cursor.getColumnIndex(col_TrnTran_Amount))
                    );

                    transactionList.add(transaction);

                } while (cursor.moveToNext());
            }


        }
        catch (Exception e)
        {
            // Unlike the member and shop readers, these history readers log the exception before
            // returning the partial list.
            Log.e("SQL",e.toString());
        }
        finally { if (cursor != null) cursor.close(); }
        return transactionList;
    }

    /**
     * Returns draw results newest first, filtered by DrawDate in the same way and under the same
     * rules as GetTransactionList.
     */
    public ArrayList<LuckyDrawResult> GetLuckyDrawResultList(String fromDate,String toDate)
    {
        ArrayList<LuckyDrawResult> luckyDrawResultList = new ArrayList<LuckyDrawResult>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;

        try {
            String whereClause = "";
            String[] whereArgs = null;
            // With either bound empty, all results are returned; a null bound throws and is
            // logged.
            if(!fromDate.isEmpty() && !toDate.isEmpty())
            {
                whereClause = " WHERE DATE("+ col_TrnLuckyDrawResult_DrawDate +") >= ? AND DATE("+ col_TrnLuckyDrawResult_DrawDate +") <= ?";
                whereArgs = new String[]{fromDate, toDate};
            }

            cursor = db.rawQuery("SELECT * FROM " + tbl_TrnLuckyDrawResult + whereClause + " ORDER BY "+ col_TrnLuckyDrawResult_DrawDate +" Desc", whereArgs);
            if(cursor.moveToFirst()){
                do {
                    // The arguments follow the column order of the table, not the parameter order
                    // of InsertTrnLuckyDrawResult, which passes DrawDate before Prize.
                    LuckyDrawResult luckyDrawResult = new LuckyDrawResult(
                            cursor.getString(cursor.getColumnIndex(col_TrnLuckyDrawResult_WinnerLuckydipNo)),
                            cursor.getString(cursor.getColumnIndex(col_TrnLuckyDrawResult_LuckydipName)),
                            cursor.getString(cursor.getColumnIndex(col_TrnLuckyDrawResult_Prize)),
                            cursor.getString(cursor.getColumnIndex(col_TrnLuckyDrawResult_DrawDate)),
                            cursor.getString(cursor.getColumnIndex(col_TrnLuckyDrawResult_WinnerName)),
                            cursor.getString(cursor.getColumnIndex(col_TrnLuckyDrawResult_WinnerPhoneNumber)),
                            cursor.getString(cursor.getColumnIndex(col_TrnLuckyDrawResult_CoWinner1LuckydipNo)),
                            cursor.getString(cursor.getColumnIndex(col_TrnLuckyDrawResult_CoWinner1Name)),
                            cursor.getString(cursor.getColumnIndex(col_TrnLuckyDrawResult_CoWinner1PhoneNumber)),
                            cursor.getString(cursor.getColumnIndex(col_TrnLuckyDrawResult_CoWinner2LuckydipNo)),
                            cursor.getString(cursor.getColumnIndex(col_TrnLuckyDrawResult_CoWinner2Name)),
                            cursor.getString(cursor.getColumnIndex(col_TrnLuckyDrawResult_CoWinner2PhoneNumber)),
                            cursor.getString(cursor.getColumnIndex(col_TrnLuckyDrawResult_CoWinner3LuckydipNo)),
                            cursor.getString(cursor.getColumnIndex(col_TrnLuckyDrawResult_CoWinner3Name)),
                            cursor.getString(cursor.getColumnIndex(col_TrnLuckyDrawResult_CoWinner3PhoneNumber)),
                            cursor.getString(cursor.getColumnIndex(col_TrnLuckyDrawResult_CoWinner4LuckydipNo)),
                            cursor.getString(cursor.getColumnIndex(col_TrnLuckyDrawResult_CoWinner4Name)),
                            cursor.getString(cursor.getColumnIndex(col_TrnLuckyDrawResult_CoWinner4PhoneNumber)),
                            cursor.getString(cursor.getColumnIndex(col_TrnLuckyDrawResult_CoWinner5LuckydipNo)),
                            cursor.getString(cursor.getColumnIndex(col_TrnLuckyDrawResult_CoWinner5Name)),
                            cursor.getString(cursor.getColumnIndex(col_TrnLuckyDrawResult_CoWinner5PhoneNumber))
                    );

                    luckyDrawResultList.add(luckyDrawResult);

                } while (cursor.moveToNext());
            }


        }
        catch (Exception e)
        {
            Log.e("SQL",e.toString());
        }
        finally { if (cursor != null) cursor.close(); }
        return luckyDrawResultList;
    }

    /**
     * Returns earnings rows newest first, filtered on TranDate in the same way as
     * GetTransactionList; a null bound throws, is logged, and gives an empty list.
     */
    public ArrayList<DistributorEarning> GetDistributorEarnings(String fromDate, String toDate)
    {
        ArrayList<DistributorEarning> distributorEarningList = new ArrayList<DistributorEarning>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;

        try {
            String whereClause = "";
            String[] whereArgs = null;
            // Both bounds must be non-empty for filtering, and they are compared as YYYY-MM-DD
            // text against DATE(TranDate).
            if(!fromDate.isEmpty() && !toDate.isEmpty())
            {
                whereClause = " WHERE DATE("+ col_TrnDistributorEarnings_TranDate +") >= ? AND DATE("+ col_TrnDistributorEarnings_TranDate +") <= ?";
                whereArgs = new String[]{fromDate, toDate};
            }

            // No filter leaves whereArgs null. The descending order compares the TEXT TranDate
            // values as strings.
            cursor = db.rawQuery("SELECT * FROM " + tbl_TrnDistributorEarnings + whereClause + " ORDER BY "+ col_TrnDistributorEarnings_TranDate +" Desc", whereArgs);
            if(cursor.moveToFirst()){
                do {
                    DistributorEarning distributorEarning = new DistributorEarning(
                            cursor.getString(cursor.getColumnIndex(col_TrnDistributorEarnings_TranDate)),
                            cursor.getString(cursor.getColumnIndex(col_TrnDistributorEarnings_TranType)),
                            cursor.getString(cursor.getColumnIndex(col_TrnDistributorEarnings_ShopName)),
                            cursor.getString(cursor.getColumnIndex(col_TrnDistributorEarnings_MemberName)),
                            cursor.getString(cursor.getColumnIndex(col_TrnDistributorEarnings_TranAmount)),
                            cursor.getString(cursor.getColumnIndex(col_TrnDistributorEarnings_CommissionAmount))
                    );

                    distributorEarningList.add(distributorEarning);

                } while (cursor.moveToNext());
            }


        }
        catch (Exception e)
        {
            Log.e("SQL",e.toString());
        }
        finally { if (cursor != null) cursor.close(); }
        return distributorEarningList;
    }





}
