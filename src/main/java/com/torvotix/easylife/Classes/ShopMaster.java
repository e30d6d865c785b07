/*
 * Holds one shop's name, phone, address, image extension, coordinates, description, working hours
 * and category name. Like the other master classes, it is built either from values or with a
 * Context. Only the Context form has a DataHelper, and on that form setShopID reloads every other
 * field from that shop's row.
 */
package com.torvotix.easylife.Classes;

import android.content.Context;
import android.database.Cursor;

import com.torvotix.easylife.Helper.DataHelper;

public class ShopMaster
{
    /**
     * These fields are package-private, so classes in this package can write them directly;
     * writing ShopID that way skips the reload that setShopID triggers.
     */
    DataHelper mDataHelper;
    Long ShopID;
    String ShopName;
    String PhoneNo;
    String Address;
    String ImgExt;
    float Latitude;
    float Longitude;
    String Description;
    String WorkingHours;
    String ShopCategory;

    public ShopMaster(Long ShopID, String ShopName, String PhoneNo, String Address,String ImgExt,
                      float Latitude, float Longitude, String Description,String WorkingHours, String ShopCategory)
    {
        this.ShopID = ShopID;
        this.ShopName = ShopName;
        this.PhoneNo = PhoneNo;
        this.Address = Address;
        this.ImgExt = ImgExt;
        this.Latitude = Latitude;
        this.Longitude = Longitude;
        this.Description = Description;
        this.WorkingHours = WorkingHours;
        this.ShopCategory = ShopCategory;
    }

    public ShopMaster(Context context)
    {
        mDataHelper = new DataHelper(context);
    }

    public Long getShopID()
    {
        return ShopID;
    }

    /**
     * The ID is assigned first and the shop is reloaded after it, so fields set before this call
     * are overwritten when the row is found and kept when it is not.
     */
    public void setShopID(Long ShopID)
    {
        this.ShopID = ShopID;
        pRefreshShop();
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String ShopName) {
        this.ShopName = ShopName;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String PhoneNo) {
        this.PhoneNo = PhoneNo;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getImgExt() {
        return ImgExt;
    }

    public void setImgExt(String ImgExt) {
        this.ImgExt = ImgExt;
    }

    public float getLatitude() {
        return Latitude;
    }

    public void setLatitude(float Latitude) {
        this.Latitude = Latitude;
    }

    public float getLongitude() {
        return Longitude;
    }

    public void setLongitude(float Longitude) {
        this.Longitude = Longitude;
    }

    public String getDescription() {
        return Description;
    }
    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getWorkingHours() {
        return WorkingHours;
    }
    public void setWorkingHours(String WorkingHours) {
        this.WorkingHours = WorkingHours;
    }

    public String getShopCategory() {
        return ShopCategory;
    }

    public void setShopCategory(String ShopCategory) {
        this.ShopCategory = ShopCategory;
    }

    /**
     * Copies nine columns from the first row; a null or empty cursor changes nothing. The category
     * comes from a shop-category column, not a shop column, so the cursor from getShopMasterCursor
     * has to carry that column for the category to load. Fields are assigned in order, so an
     * exception partway keeps the earlier ones and the catch hides it.
     */
    private void pRefreshShop()
    {
        try (Cursor cursor = mDataHelper.getShopMasterCursor(this.ShopID))
        {

            if(cursor!=null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                this.ShopName = cursor.getString(cursor.getColumnIndex(DataHelper.col_MstShoppers_ShopName));
                this.Address = cursor.getString(cursor.getColumnIndex(DataHelper.col_MstShoppers_ShopAddress));
                this.PhoneNo = cursor.getString(cursor.getColumnIndex(DataHelper.col_MstShoppers_ShopPhoneNo));
                this.ImgExt = cursor.getString(cursor.getColumnIndex(DataHelper.col_MstShoppers_ImageExt));
                this.Latitude = cursor.getFloat(cursor.getColumnIndex(DataHelper.col_MstShoppers_Latitude));
                this.Longitude = cursor.getFloat(cursor.getColumnIndex(DataHelper.col_MstShoppers_Longitude));
                this.Description = cursor.getString(cursor.getColumnIndex(DataHelper.col_MstShoppers_Description));
                this.WorkingHours = cursor.getString(cursor.getColumnIndex(DataHelper.col_MstShoppers_WorkingHours));
                this.ShopCategory = cursor.getString(cursor.getColumnIndex(DataHelper.col_MstShopCategory_ShopCategoryName));
            }
        }
        catch (Exception ex){}
    }
}
