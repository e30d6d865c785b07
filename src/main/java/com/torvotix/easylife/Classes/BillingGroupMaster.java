/*
 * Carries one billing group record as a plain mutable holder: two int identifiers, a name and two
 * rates, each with a getter and setter that store or return the value without checks or
 * conversion.
 */
package com.torvotix.easylife.Classes;

public class BillingGroupMaster {
    int BillingGroupID;
    int ShopID;
    String BillingGroupName;
    /**
     * The two rates are boxed Float, so unlike the int IDs they may be null; unboxing a null into
     * a float throws NullPointerException.
     */
    Float ServiceChargeRate;
    Float PointRate;

    /**
     * Arguments are stored as given, with no range or null checks.
     */
    public BillingGroupMaster(int billingGroupID, int shopID, String billingGroupName, Float serviceChargeRate, Float pointRate) {
        BillingGroupID = billingGroupID;
        ShopID = shopID;
        BillingGroupName = billingGroupName;
        ServiceChargeRate = serviceChargeRate;
        PointRate = pointRate;
    }

    public int getBillingGroupID() {
        return BillingGroupID;
    }

    public void setBillingGroupID(int billingGroupID) {
        BillingGroupID = billingGroupID;
    }

    public int getShopID() {
        return ShopID;
    }

    public void setShopID(int shopID) {
        ShopID = shopID;
    }

    public String getBillingGroupName() {
        return BillingGroupName;
    }

    public void setBillingGroupName(String billingGroupName) {
        BillingGroupName = billingGroupName;
    }

    public Float getServiceChargeRate() {
        return ServiceChargeRate;
    }

    public void setServiceChargeRate(Float serviceChargeRate) {
        ServiceChargeRate = serviceChargeRate;
    }

    public Float getPointRate() {
        return PointRate;
    }

    public void setPointRate(Float pointRate) {
        PointRate = pointRate;
    }
}
