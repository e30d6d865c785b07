/*
 * Holds one transaction for display, with its type, date, shop name, transaction amount, points
 * and amount all kept as text.
 */
package com.torvotix.easylife.Classes;

public class Transaction {
    /**
     * Nothing here checks or converts a value; every string, null included, is stored as given.
     */
    String TranType;
    String TranDate;
    String ShopName;
    /**
     * TransactionAdapter runs TranAmount and Amount through Float.parseFloat when showing them, so
     * both must hold number text; Point is shown exactly as stored.
     */
    String TranAmount;
    String Point;
    String Amount;

    public Transaction(String tranType, String tranDate, String shopName, String tranAmount, String point, String amount) {
        TranType = tranType;
        TranDate = tranDate;
        ShopName = shopName;
        TranAmount = tranAmount;
        Point = point;
        Amount = amount;
    }

    public String getTranType() {
        return TranType;
    }

    public void setTranType(String tranType) {
        TranType = tranType;
    }

    public String getTranDate() {
        return TranDate;
    }

    public void setTranDate(String tranDate) {
        TranDate = tranDate;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getTranAmount() {
        return TranAmount;
    }

    public void setTranAmount(String tranAmount) {
        TranAmount = tranAmount;
    }

    public String getPoint() {
        return Point;
    }

    public void setPoint(String point) {
        Point = point;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }
}
