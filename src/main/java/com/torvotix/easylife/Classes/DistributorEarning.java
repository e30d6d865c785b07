/*
 * Holds one row of distributor earnings as six text fields, set through the constructor or setters
 * and read back unchanged; DistributorEarningAdapter renders each row and sums the commission
 * column.
 */
package com.torvotix.easylife.Classes;

public class DistributorEarning {
    /**
     * The date is displayed exactly as stored; no parsing or formatting is applied to it.
     */
    String TranDate;
    String TranType;
    String ShopName;
    String MemberName;
    /**
     * Amounts are kept as text, but DistributorEarningAdapter runs them through Float.parseFloat,
     * so they must hold numeric text such as "250" or "12.5" for a row to show fully and for the
     * total to be computed.
     */
    String TranAmount;
    String CommissionAmount;

    public DistributorEarning(String tranDate, String tranType, String shopName, String memberName, String tranAmount, String commissionAmount) {
        TranDate = tranDate;
        TranType = tranType;
        ShopName = shopName;
        MemberName = memberName;
        TranAmount = tranAmount;
        CommissionAmount = commissionAmount;
    }

    public String getTranDate() {
        return TranDate;
    }

    public void setTranDate(String tranDate) {
        TranDate = tranDate;
    }

    public String getTranType() {
        return TranType;
    }

    public void setTranType(String tranType) {
        TranType = tranType;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getMemberName() {
        return MemberName;
    }

    public void setMemberName(String memberName) {
        MemberName = memberName;
    }

    public String getTranAmount() {
        return TranAmount;
    }

    public void setTranAmount(String tranAmount) {
        TranAmount = tranAmount;
    }

    public String getCommissionAmount() {
        return CommissionAmount;
    }

    public void setCommissionAmount(String commissionAmount) {
        CommissionAmount = commissionAmount;
    }
}
