/*
 * Holds one lucky draw result as twenty-one strings: the draw's number, name, prize and date, the
 * main winner's name and phone, and five numbered slots each holding a co-winner's lucky dip
 * number, name and phone. The constructor and the per-field getters and setters store and return
 * every value as given, with no parsing or validation. LuckyDrawResultAdapter reads each slot's
 * name to decide whether to draw that slot's table row, and it treats an empty name as an unused
 * slot.
 */
package com.torvotix.easylife.Classes;

public class LuckyDrawResult {
    /**
     * Fields have package access, so other classes in this package can read or write them directly
     * without going through the setters.
     */
    String LuckydipNumber;
    String LuckydipName;
    String Prize;
    /**
     * The date is plain text and is shown unchanged by LuckyDrawResultAdapter.
     */
    String DrawDate;
    /**
     * LuckyDrawResultAdapter shows the winner fields together as the name followed by the phone in
     * parentheses.
     */
    String WinnerName;
    String WinnerPhoneNo;
    /**
     * Slot 1 of five co-winner slots; each slot N is the triple CoWinnerLuckdipNoN,
     * ComplimentaryWinnerN_Name and ComplimentaryWinnerN_PhNo, and the three are read together.
     */
    String CoWinnerLuckdipNo1;
    /**
     * The adapter calls isEmpty() on each slot name, so a name must be non-null; an absent
     * co-winner is expected as an empty string, which hides that slot's row.
     */
    String ComplimentaryWinner1_Name;
    String ComplimentaryWinner1_PhNo;
    /**
     * Slots 2 to 5 repeat slot 1's layout; slots are independent, so slot 2 may be filled while
     * slot 1 is empty.
     */
    String CoWinnerLuckdipNo2;
    String ComplimentaryWinner2_Name;
    String ComplimentaryWinner2_PhNo;
    String CoWinnerLuckdipNo3;
    String ComplimentaryWinner3_Name;
    String ComplimentaryWinner3_PhNo;
    String CoWinnerLuckdipNo4;
    String ComplimentaryWinner4_Name;
    String ComplimentaryWinner4_PhNo;
    String CoWinnerLuckdipNo5;
    String ComplimentaryWinner5_Name;
    String ComplimentaryWinner5_PhNo;

    /**
     * All twenty-one parameters are String, so the compiler cannot catch arguments passed in the
     * wrong position; the order is draw number, draw name, prize, draw date, winner name, winner
     * phone, then slots 1 to 5 as lucky dip number, name and phone.
     */
    public LuckyDrawResult(String luckydipNumber, String luckydipName, String prize, String drawDate, String winnerName, String winnerPhoneNo, String coWinnerLuckdipNo1, String complimentaryWinner1_Name, String complimentaryWinner1_PhNo, String coWinnerLuckdipNo2, String complimentaryWinner2_Name, String complimentaryWinner2_PhNo, String coWinnerLuckdipNo3, String complimentaryWinner3_Name, String complimentaryWinner3_PhNo, String coWinnerLuckdipNo4, String complimentaryWinner4_Name, String complimentaryWinner4_PhNo, String coWinnerLuckdipNo5, String complimentaryWinner5_Name, String complimentaryWinner5_PhNo) {
        LuckydipNumber = luckydipNumber;
        LuckydipName = luckydipName;
        Prize = prize;
        DrawDate = drawDate;
        WinnerName = winnerName;
        WinnerPhoneNo = winnerPhoneNo;
        CoWinnerLuckdipNo1 = coWinnerLuckdipNo1;
        ComplimentaryWinner1_Name = complimentaryWinner1_Name;
        ComplimentaryWinner1_PhNo = complimentaryWinner1_PhNo;
        CoWinnerLuckdipNo2 = coWinnerLuckdipNo2;
        ComplimentaryWinner2_Name = complimentaryWinner2_Name;
        ComplimentaryWinner2_PhNo = complimentaryWinner2_PhNo;
        CoWinnerLuckdipNo3 = coWinnerLuckdipNo3;
        ComplimentaryWinner3_Name = complimentaryWinner3_Name;
        ComplimentaryWinner3_PhNo = complimentaryWinner3_PhNo;
        CoWinnerLuckdipNo4 = coWinnerLuckdipNo4;
        ComplimentaryWinner4_Name = complimentaryWinner4_Name;
        ComplimentaryWinner4_PhNo = complimentaryWinner4_PhNo;
        CoWinnerLuckdipNo5 = coWinnerLuckdipNo5;
        ComplimentaryWinner5_Name = complimentaryWinner5_Name;
        ComplimentaryWinner5_PhNo = complimentaryWinner5_PhNo;
    }

    public String getLuckydipNumber() {
        return LuckydipNumber;
    }

    public void setLuckydipNumber(String luckydipNumber) {
        LuckydipNumber = luckydipNumber;
    }

    public String getLuckydipName() {
        return LuckydipName;
    }

    public void setLuckydipName(String luckydipName) {
        LuckydipName = luckydipName;
    }

    public String getPrize() {
        return Prize;
    }

    public void setPrize(String prize) {
        Prize = prize;
    }

    public String getDrawDate() {
        return DrawDate;
    }

    public void setDrawDate(String drawDate) {
        DrawDate = drawDate;
    }

    public String getWinnerName() {
        return WinnerName;
    }

    public void setWinnerName(String winnerName) {
        WinnerName = winnerName;
    }

    public String getWinnerPhoneNo() {
        return WinnerPhoneNo;
    }

    public void setWinnerPhoneNo(String winnerPhoneNo) {
        WinnerPhoneNo = winnerPhoneNo;
    }

    /**
     * Name and phone getters for all five slots come first; the lucky dip number getters for the
     * slots are grouped at the end of the class.
     */
    public String getComplimentaryWinner1_Name() {
        return ComplimentaryWinner1_Name;
    }

    public void setComplimentaryWinner1_Name(String complimentaryWinner1_Name) {
        ComplimentaryWinner1_Name = complimentaryWinner1_Name;
    }

    public String getComplimentaryWinner1_PhNo() {
        return ComplimentaryWinner1_PhNo;
    }

    public void setComplimentaryWinner1_PhNo(String complimentaryWinner1_PhNo) {
        ComplimentaryWinner1_PhNo = complimentaryWinner1_PhNo;
    }

    public String getComplimentaryWinner2_Name() {
        return ComplimentaryWinner2_Name;
    }

    public void setComplimentaryWinner2_Name(String complimentaryWinner2_Name) {
        ComplimentaryWinner2_Name = complimentaryWinner2_Name;
    }

    public String getComplimentaryWinner2_PhNo() {
        return ComplimentaryWinner2_PhNo;
    }

    public void setComplimentaryWinner2_PhNo(String complimentaryWinner2_PhNo) {
        ComplimentaryWinner2_PhNo = complimentaryWinner2_PhNo;
    }

    public String getComplimentaryWinner3_Name() {
        return ComplimentaryWinner3_Name;
    }

    public void setComplimentaryWinner3_Name(String complimentaryWinner3_Name) {
        ComplimentaryWinner3_Name = complimentaryWinner3_Name;
    }

    public String getComplimentaryWinner3_PhNo() {
        return ComplimentaryWinner3_PhNo;
    }

    public void setComplimentaryWinner3_PhNo(String complimentaryWinner3_PhNo) {
        ComplimentaryWinner3_PhNo = complimentaryWinner3_PhNo;
    }

    public String getComplimentaryWinner4_Name() {
        return ComplimentaryWinner4_Name;
    }

    public void setComplimentaryWinner4_Name(String complimentaryWinner4_Name) {
        ComplimentaryWinner4_Name = complimentaryWinner4_Name;
    }

    public String getComplimentaryWinner4_PhNo() {
        return ComplimentaryWinner4_PhNo;
    }

    public void setComplimentaryWinner4_PhNo(String complimentaryWinner4_PhNo) {
        ComplimentaryWinner4_PhNo = complimentaryWinner4_PhNo;
    }

    public String getComplimentaryWinner5_Name() {
        return ComplimentaryWinner5_Name;
    }

    public void setComplimentaryWinner5_Name(String complimentaryWinner5_Name) {
        ComplimentaryWinner5_Name = complimentaryWinner5_Name;
    }

    public String getComplimentaryWinner5_PhNo() {
        return ComplimentaryWinner5_PhNo;
    }

    public void setComplimentaryWinner5_PhNo(String complimentaryWinner5_PhNo) {
        ComplimentaryWinner5_PhNo = complimentaryWinner5_PhNo;
    }

    /**
     * Lucky dip number of slot 1, shown in the first column of that slot's table row.
     */
    public String getCoWinnerLuckdipNo1() {
        return CoWinnerLuckdipNo1;
    }

    public void setCoWinnerLuckdipNo1(String coWinnerLuckdipNo1) {
        CoWinnerLuckdipNo1 = coWinnerLuckdipNo1;
    }

    public String getCoWinnerLuckdipNo2() {
        return CoWinnerLuckdipNo2;
    }

    public void setCoWinnerLuckdipNo2(String coWinnerLuckdipNo2) {
        CoWinnerLuckdipNo2 = coWinnerLuckdipNo2;
    }

    public String getCoWinnerLuckdipNo3() {
        return CoWinnerLuckdipNo3;
    }

    public void setCoWinnerLuckdipNo3(String coWinnerLuckdipNo3) {
        CoWinnerLuckdipNo3 = coWinnerLuckdipNo3;
    }

    public String getCoWinnerLuckdipNo4() {
        return CoWinnerLuckdipNo4;
    }

    public void setCoWinnerLuckdipNo4(String coWinnerLuckdipNo4) {
        CoWinnerLuckdipNo4 = coWinnerLuckdipNo4;
    }

    /**
     * Slot 5 is the last slot; adding a sixth would need new fields here and a new block in
     * LuckyDrawResultAdapter.
     */
    public String getCoWinnerLuckdipNo5() {
        return CoWinnerLuckdipNo5;
    }

    public void setCoWinnerLuckdipNo5(String coWinnerLuckdipNo5) {
        CoWinnerLuckdipNo5 = coWinnerLuckdipNo5;
    }
}
