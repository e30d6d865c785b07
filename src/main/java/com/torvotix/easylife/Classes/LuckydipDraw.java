/*
 * Holds one lucky dip draw as a mutable record: an int ID, a boxed Long draw ID, a float amount
 * and five strings for name, date, times and prize, each with a plain getter and setter.
 */
package com.torvotix.easylife.Classes;

public class LuckydipDraw {
    int LuckydipID;
    String Name;
    String DrawDate;
    String DrawTime;
    String ClosingTime;
    String Prize;
    /**
     * Amount is a primitive float and so always has a value, while LuckydipDrawID is a boxed Long
     * that may be null; unboxing null into long throws NullPointerException.
     */
    float Amount;
    Long LuckydipDrawID;

    /**
     * Parameters run ID, name, draw ID, amount, date, draw time, closing time, prize, which
     * differs from the field order; the last four are all String, so a swap among them compiles
     * silently.
     */
    public LuckydipDraw(int luckydipID, String name, Long luckydipDrawID, float amount, String drawDate, String drawTime, String closingTime, String prize) {
        LuckydipID = luckydipID;
        Name = name;
        DrawDate = drawDate;
        DrawTime = drawTime;
        ClosingTime = closingTime;
        Prize = prize;
        Amount = amount;
        LuckydipDrawID = luckydipDrawID;
    }

    public int getLuckydipID() {
        return LuckydipID;
    }

    public void setLuckydipID(int luckydipID) {
        LuckydipID = luckydipID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDrawDate() {
        return DrawDate;
    }

    public void setDrawDate(String drawDate) {
        DrawDate = drawDate;
    }

    public String getDrawTime() {
        return DrawTime;
    }

    public void setDrawTime(String drawTime) {
        DrawTime = drawTime;
    }

    public String getClosingTime() {
        return ClosingTime;
    }

    public void setClosingTime(String closingTime) {
        ClosingTime = closingTime;
    }

    public String getPrize() {
        return Prize;
    }

    public void setPrize(String prize) {
        Prize = prize;
    }

    public float getAmount() {
        return Amount;
    }

    public void setAmount(float amount) {
        Amount = amount;
    }

    public Long getLuckydipDrawID() {
        return LuckydipDrawID;
    }

    public void setLuckydipDrawID(Long luckydipDrawID) {
        LuckydipDrawID = luckydipDrawID;
    }
}
