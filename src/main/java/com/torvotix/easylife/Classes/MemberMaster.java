/*
 * Holds one member's contact details, card number, retailer, type codes, points, balance and
 * gender. Instances are built either from known values or with a Context that creates a
 * DataHelper. On the Context form, setMemberID looks up that member's row and overwrites every
 * other field with it.
 */
package com.torvotix.easylife.Classes;

import android.content.Context;
import android.database.Cursor;

import com.torvotix.easylife.Helper.DataHelper;

public class MemberMaster
{
    /**
     * Only the Context constructor sets this, so on a value-built instance setMemberID changes
     * only the ID.
     */
    private DataHelper mDataHelper;
    /**
     * Boxed, so it can be null; the lookup receives it exactly as stored.
     */
    private Long MemberID;
    private String Name;
    private String Address;
    private String EmailID;
    private String PhoneNo;
    /**
     * MemberMasterAdapter calls isEmpty() on this value, so instances shown there need a non-null
     * card number.
     */
    private String CardNumber;
    private int RetailerID;
    /**
     * Filled from the member table's user-type column, not from a column named for member type.
     */
    private int MemberType;
    /**
     * Filled from the membership-type column.
     */
    private int MembershipTypeID;
    private float AvailablePoint;
    private float BalanceAmount;
    private int Gender;

    public MemberMaster(Long MemberID, String Name, String Address, String EmailID, String PhoneNo, String CardNumber,
                        int RetailerID, int MemberType, int MembershipTypeID, float AvailablePoint, float BalanceAmount, int Gender)
    {
        this.MemberID = MemberID;
        this.Name = Name;
        this.Address = Address;
        this.EmailID = EmailID;
        this.PhoneNo = PhoneNo;
        this.CardNumber = CardNumber;
        this.RetailerID = RetailerID;
        this.MemberType = MemberType;
        this.MembershipTypeID = MembershipTypeID;
        this.AvailablePoint = AvailablePoint;
        this.BalanceAmount = BalanceAmount;
        this.Gender = Gender;
    }

    public MemberMaster(Context context)
    {
        mDataHelper = new DataHelper(context);
    }

    public Long getMemberID()
    {
        return MemberID;
    }

    /**
     * The ID is assigned before the reload, so the query always uses the new ID. When the row is
     * found, the reload overwrites fields set earlier, so set those after this call.
     */
    public void setMemberID(Long MemberID)
    {
        this.MemberID = MemberID;
        pRefreshMember();
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getEmailID() {
        return EmailID;
    }
    public void setEmailID(String EmailID) {
        this.EmailID = EmailID;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }
    public void setPhoneNo(String PhoneNo) {
        this.PhoneNo = PhoneNo;
    }

    public String getCardNumber() {
        return CardNumber;
    }

    public void setCardNumber(String CardNumber) {
        this.CardNumber = CardNumber;
    }

    public int getRetailerID() {
        return RetailerID;
    }

    public void setRetailerID(int RetailerID) {
        this.RetailerID = RetailerID;
    }

    public int getMemberType() {
        return MemberType;
    }

    public void setMemberType(int MemberType) {
        this.MemberType = MemberType;
    }

    public int getMembershipTypeID() {
        return MembershipTypeID;
    }

    public void setMembershipTypeID(int MembershipTypeID) {
        this.MembershipTypeID = MembershipTypeID;
    }

    public float getAvailablePoint() {
        return AvailablePoint;
    }

    public void setAvailablePoint(float AvailablePoint) {
        this.AvailablePoint = AvailablePoint;
    }

    public float getBalanceAmount() {
        return BalanceAmount;
    }

    public void setBalanceAmount(float BalanceAmount) {
        this.BalanceAmount = BalanceAmount;
    }

    public int getGender() {
        return Gender;
    }

    public void setGender(int Gender) {
        this.Gender = Gender;
    }

    /**
     * Copies eleven columns from the first matching row only; a null or empty cursor leaves every
     * field untouched. Columns are copied one at a time in order, so an exception partway keeps
     * the fields already copied, and the empty catch hides it. try-with-resources closes the
     * cursor on every path and skips closing when it is null.
     */
    private void pRefreshMember()
    {
        try (Cursor cursor = mDataHelper.getMemberMasterCursor(this.MemberID))
        {

            if(cursor!=null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                this.Name = cursor.getString(cursor.getColumnIndex(DataHelper.col_MstMember_MemberName));
                this.Address = cursor.getString(cursor.getColumnIndex(DataHelper.col_MstMember_Address));
                this.EmailID = cursor.getString(cursor.getColumnIndex(DataHelper.col_MstMember_Email));
                this.PhoneNo = cursor.getString(cursor.getColumnIndex(DataHelper.col_MstMember_MemberPhoneNumber));
                this.CardNumber = cursor.getString(cursor.getColumnIndex(DataHelper.col_MstMember_CardNumber));
                this.RetailerID = cursor.getInt(cursor.getColumnIndex(DataHelper.col_MstMember_RetailerID));
                this.MemberType = cursor.getInt(cursor.getColumnIndex(DataHelper.col_MstMember_UserType));
                this.MembershipTypeID = cursor.getInt(cursor.getColumnIndex(DataHelper.col_MstMember_MembershipType));
                this.AvailablePoint = cursor.getFloat(cursor.getColumnIndex(DataHelper.col_MstMember_AvailablePoint));
                this.BalanceAmount = cursor.getFloat(cursor.getColumnIndex(DataHelper.col_MstMember_BalanceAmount));
                this.Gender =  cursor.getInt(cursor.getColumnIndex(DataHelper.col_MstMember_Gender));
            }
        }
        catch (Exception ex){}
    }
}
