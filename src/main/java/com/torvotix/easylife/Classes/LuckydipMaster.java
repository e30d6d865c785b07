/*
 * Holds one lucky dip's name, prize, amount, sponsor point and reference commission. It is built
 * either from known values or with a Context. Only the Context form gets a DataHelper, and on that
 * form setLuckydipID reloads every other field from the database row for the new ID.
 */
package com.torvotix.easylife.Classes;

import android.content.Context;
import android.database.Cursor;

import com.torvotix.easylife.Helper.DataHelper;

public class LuckydipMaster
{
    /**
     * Only the Context constructor sets this, so it is null on instances built from values.
     */
    private DataHelper mDataHelper;
    int LuckydipID;
    String LuckydipName;
    String Prize;
    float Amount;
    float SponsorPoint;
    float ReferenceCommission;

    public LuckydipMaster(int LuckydipID, String Name, float Amount, float SponsorPoint,
                          float ReferenceCommission, String Prize)
    {
        this.LuckydipID = LuckydipID;
        this.LuckydipName = Name;
        this.Prize = Prize;
        this.Amount = Amount;
        this.SponsorPoint = SponsorPoint;
        this.ReferenceCommission = ReferenceCommission;
    }

    public LuckydipMaster(Context context)
    {
        mDataHelper = new DataHelper(context);
    }

    public int getLuckydipID()
    {
        return LuckydipID;
    }

    /**
     * Setting the ID triggers the reload, so set any field you want to keep after this call, not
     * before it.
     */
    public void setLuckydipID(int LuckydipID)
    {
        this.LuckydipID = LuckydipID;
        pRefreshLuckydip();
    }

    public String getLuckdipName() {
        return LuckydipName;
    }

    public void setLuckdipName(String LuckydipName) {
        this.LuckydipName = LuckydipName;
    }

    public String getPrize() {
        return Prize;
    }

    public void setPrize(String Prize) {
        this.Prize = Prize;
    }

    public float getAmount() {
        return Amount;
    }

    public void setAmount(float Amount) {
        this.Amount = Amount;
    }

    public float getSponsorPoint() {
        return SponsorPoint;
    }

    public void setSponsorPoint(float SponsorPoint) {
        this.SponsorPoint = SponsorPoint;
    }

    public float getReferenceCommission() {
        return ReferenceCommission;
    }

    public void setReferenceCommission(float ReferenceCommission) {
        this.ReferenceCommission = ReferenceCommission;
    }

    /**
     * Reads only the first row of the cursor for this ID; a null cursor or an empty one leaves the
     * fields as they were. Fields are assigned one by one, so if a read throws partway, the catch
     * keeps the fields already set. An instance with no DataHelper ends the reload with nothing
     * changed.
     */
    private void pRefreshLuckydip()
    {
        try (Cursor cursor = mDataHelper.getLuckydipMasterCursor(this.LuckydipID))
        {

            if(cursor!=null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                this.LuckydipName = cursor.getString(cursor.getColumnIndex(DataHelper.col_MstLuckydip_LuckydipName));
                this.Amount = cursor.getFloat(cursor.getColumnIndex(DataHelper.col_MstLuckydip_Amount));
                this.SponsorPoint = cursor.getFloat(cursor.getColumnIndex(DataHelper.col_MstLuckydip_SponsorPoint));
                this.ReferenceCommission = cursor.getFloat(cursor.getColumnIndex(DataHelper.col_MstLuckydip_ReferenceCommission));
                this.Prize = cursor.getString(cursor.getColumnIndex(DataHelper.col_MstLuckydip_Prize));
            }
        }
        catch (Exception ex){}
    }
}
