/*
 * Binds a list of lucky dip draws to RecyclerView rows showing name, draw date and time, price,
 * closing time and prize, and wires up each row's purchase button. A click first blocks the
 * purchase when today is the draw date and the current time is past that row's closing time.
 * Otherwise it either opens the buy dialog through Utils for a logged-in user type, or writes the
 * draw and member details into static fields of LuckyDipActivity and starts payment through
 * Utils.MakePayment. Any exception thrown in the click path is shown as an error toast.
 */
package com.torvotix.easylife.Classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torvotix.easylife.Activities.LuckyDipActivity;
import com.torvotix.easylife.Helper.DataHelper;
import com.torvotix.easylife.Helper.Utils;
import com.torvotix.easylife.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LuckydipDrawAdapter extends RecyclerView.Adapter<LuckydipDrawAdapter.ViewHolder>
{
    /**
     * Read by index on every bind and every click. The adapter keeps this reference, so changes to
     * the list show only after the owner notifies the adapter.
     */
    private ArrayList<LuckydipDraw> LuckydipDrawArrList;
    private Context mContext;
    /**
     * Only passed on to the buy dialog; the adapter itself runs no queries with it.
     */
    private DataHelper mDataHelper;

    /**
     * Looks up the row's views once per inflated layout, so binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        private CardView cvLuckydip;
        private TextView tvName, tvDrawDate, tvBeforeTime, tvAmount, tvPrize;
        private Button btnPurchase;

        private ViewHolder(View view)
        {
            super(view);
            cvLuckydip = view.findViewById(R.id.cvLuckydip);
            tvName = view.findViewById(R.id.tvLuckydipName);
            tvDrawDate = view.findViewById(R.id.tvDrawDate);
            tvBeforeTime = view.findViewById(R.id.tvBeforeTime);
            tvAmount = view.findViewById(R.id.tvAmount);
            tvPrize = view.findViewById(R.id.tvPrize);
            btnPurchase = view.findViewById(R.id.btnPurchase);
        }
    }

    public LuckydipDrawAdapter(ArrayList<LuckydipDraw> LuckydipDrawArrList, Context mContext, DataHelper dataHelper)
    {
        this.LuckydipDrawArrList = LuckydipDrawArrList;
        this.mContext = mContext;
        this.mDataHelper = dataHelper;
    }

    @NonNull
    @Override
    public LuckydipDrawAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row layout's own layout params apply.
        View view = inflater.inflate(R.layout.row_luckydip_draw, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LuckydipDrawAdapter.ViewHolder holder, final int position) {
        holder.tvName.setText(LuckydipDrawArrList.get(position).getName());
        holder.tvDrawDate.setText("Draw Date: " + LuckydipDrawArrList.get(position).getDrawDate() + " at " + LuckydipDrawArrList.get(position).getDrawTime());
        // Formats the amount with no decimals and rounds it, e.g. 250.0 shows as the currency
        // sign, then 250/-, and 99.5 shows as 100/-.
        holder.tvAmount.setText("\u20B9 " + String.format("%.0f", LuckydipDrawArrList.get(position).getAmount()) + "/-");

        holder.tvBeforeTime.setText("(Purchase before " + LuckydipDrawArrList.get(position).getClosingTime() + " of Draw Date)");
        holder.tvPrize.setText(LuckydipDrawArrList.get(position).getPrize());

        // The listener keeps the position given at bind time and reads the row at that index when
        // clicked.
        holder.btnPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try
                {
                    try
                    {
                        // The draw date has to match the shared display format; otherwise the
                        // ParseException catch below skips the closing-time check and the purchase
                        // goes ahead.
                        SimpleDateFormat dateFormat = new SimpleDateFormat(Utils.gcDisplayDateFormat);
                        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                        Date DrawDate = dateFormat.parse(LuckydipDrawArrList.get(position).getDrawDate());
                        // Formatting today and parsing it back drops the time of day, so the
                        // compareTo below is zero only when both dates fall on the same calendar
                        // day.
                        Date CurDate = dateFormat.parse(dateFormat.format(Calendar.getInstance().getTime()));

                        // On the draw day, block purchases after the closing time
                        if (DrawDate.compareTo(CurDate) == 0)
                        {
                            // Removing the colons turns an HH:mm:ss time into a number that sorts
                            // like the time, e.g. 14:30:05 becomes 143005. The closing time needs
                            // the same HH:mm:ss layout for the comparison to hold, since 18:00
                            // would become 1800.
                            long CurrentTime = Long.parseLong(timeFormat.format(new Date()).replace(":", ""));
                            long ClosingTime = Long.valueOf(LuckydipDrawArrList.get(position).getClosingTime().replace(":", ""));

                            // At exactly the closing second the two values are equal, so the
                            // purchase still goes ahead.
                            if (CurrentTime > ClosingTime)
                            {
                                Utils.ShowWarningToast(mContext, "Purchase time has expired");
                                return;
                            }
                        }

                    }
                    catch (ParseException ex){}

                    // Check User Login Type
                    if (Utils.gUserType != Utils.UserTypeEnum.None.ordinal())
                    {
                        // Any user type other than None opens the buy dialog for this draw. The
                        // None type skips the dialog and goes straight to payment below.
                        Utils.ShowLuckydipBuyDialog(mContext, mDataHelper, LuckydipDrawArrList.get(position).getLuckydipID(),LuckydipDrawArrList.get(position).getLuckydipDrawID(),
                                LuckydipDrawArrList.get(position).getDrawDate(),LuckydipDrawArrList.get(position).getDrawTime());
                    }
                    else
                    {
                        // These static fields are filled before MakePayment runs, so they already
                        // hold this row's draw and the current member when payment starts.
                        // Referrer and sponsor are set to zero on this path.
                        LuckyDipActivity.LuckydipID = LuckydipDrawArrList.get(position).getLuckydipID();
                        LuckyDipActivity.LuckydipDrawID = LuckydipDrawArrList.get(position).getLuckydipDrawID();
                        LuckyDipActivity.DrawDate = LuckydipDrawArrList.get(position).getDrawDate();
                        LuckyDipActivity.DrawTime = LuckydipDrawArrList.get(position).getDrawTime(); 
                        LuckyDipActivity.ReferrerID = 0L;
                        LuckyDipActivity.MemberID = Long.valueOf(Utils.gMemberID);
                        LuckyDipActivity.MemberName = Utils.gMemberName;
                        LuckyDipActivity.MemberPhoneNumber = Utils.gPhoneNumber;
                        LuckyDipActivity.SponsorID = 0L;

                        // Payment Gateway
                        Utils.MakePayment(mContext, LuckydipDrawArrList.get(position).getAmount(), LuckydipDrawArrList.get(position).getName());
                    }
                }
                catch (Exception ex)
                {
                    // Catches anything from the parsing, dialog or payment calls, such as a
                    // NumberFormatException from a non-numeric closing time, and shows its text.
                    Utils.ShowErrorToast(mContext, ex.toString());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size directly.
        return LuckydipDrawArrList.size();
    }
}
