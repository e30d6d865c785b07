/*
 * Shows lucky draw results in a RecyclerView, one row_draw_result card per LuckyDrawResult.
 * Binding fills the draw and main winner texts, then empties the card's co-winner table and
 * rebuilds it with one TableRow per non-empty co-winner slot, in slot order 1 to 5. The five slot
 * blocks share a running row count and shade odd-numbered rows, so the table alternates colours
 * however many slots are filled. The rows are built in code from mContext, so their text size,
 * colour and padding are set here rather than in a layout.
 */
package com.torvotix.easylife.Classes;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvotix.easylife.R;

import java.util.ArrayList;

public class LuckyDrawResultAdapter extends RecyclerView.Adapter<LuckyDrawResultAdapter.ViewHolder> {
    private ArrayList<LuckyDrawResult> mLuckyDrawResultArrList;
    /**
     * Used to create the co-winner TableRows and TextViews and to look up the row shading colour.
     */
    private Context mContext;

    public LuckyDrawResultAdapter(ArrayList<LuckyDrawResult> mLuckyDrawResultArrList, Context mContext) {
        this.mLuckyDrawResultArrList = mLuckyDrawResultArrList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The card view takes its context from the parent; it is inflated without being attached,
        // and the RecyclerView adds it itself.
        View layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_draw_result, null);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.tvLuckydipName.setText(mLuckyDrawResultArrList.get(i).getLuckydipName());
        viewHolder.tvLuckydipNo.setText(mLuckyDrawResultArrList.get(i).getLuckydipNumber());
        viewHolder.tvPrize.setText(mLuckyDrawResultArrList.get(i).getPrize());
        viewHolder.tvDrawDate.setText(mLuckyDrawResultArrList.get(i).getDrawDate());
        // Shows the main winner as the name followed by the phone in parentheses, such as "X
        // (123)"; a null field prints as "null".
        viewHolder.tvWinnerName.setText(mLuckyDrawResultArrList.get(i).getWinnerName() + " (" + mLuckyDrawResultArrList.get(i).getWinnerPhoneNo() + ")");
        // Counts rows actually added, not slot numbers, so shading follows position on screen;
        // with only slots 2, 4 and 5 filled, the rows get counts 1, 2 and 3.
        int RowNo = 0;
        // A recycled card still holds the rows of the draw it showed before.
        viewHolder.tlCoWinners.removeAllViews();

        //**Assign Complimentary Winners**//
        //Complimentary winner 1//
        if(!mLuckyDrawResultArrList.get(i).getComplimentaryWinner1_Name().isEmpty()){
            // Reached only for a non-empty slot 1 name; a null name throws NullPointerException at
            // the isEmpty() check above, so absent slots must hold empty strings.
            TableRow row = new TableRow(mContext);
            // Incremented as soon as a row is created, before its shade is chosen, so the first
            // row added is number 1 and the count stays in step with the rows already in the
            // table.
            ++RowNo;

            TextView LuckydipNo =new TextView (mContext);
            // Each cell is padded with a space on both sides, which keeps neighbouring columns
            // from running together.
            LuckydipNo.setText(" " + mLuckyDrawResultArrList.get(i).getCoWinnerLuckdipNo1() + " ");
            // setTextSize(float) takes scaled pixels, while the padding values below are raw
            // pixels, 15 above and below each cell.
            LuckydipNo.setTextSize(16);
            LuckydipNo.setTextColor(Color.BLACK);
            LuckydipNo.setPadding(0,15,0,15);
            // Cells are added in a fixed order of lucky dip number, name and phone, which sets the
            // column order of the table.
            row.addView(LuckydipNo);

            TextView CoWinnerName =new TextView (mContext);
            CoWinnerName.setText(" " + mLuckyDrawResultArrList.get(i).getComplimentaryWinner1_Name() + " ");
            CoWinnerName.setTextSize(16);
            CoWinnerName.setTextColor(Color.BLACK);
            CoWinnerName.setPadding(0,15,0,15);
            row.addView(CoWinnerName);

            TextView CoWinnerPhoneNo =new TextView (mContext);
            CoWinnerPhoneNo.setText(" " + mLuckyDrawResultArrList.get(i).getComplimentaryWinner1_PhNo() + " ");
            CoWinnerPhoneNo.setTextSize(16);
            CoWinnerPhoneNo.setTextColor(Color.BLACK);
            CoWinnerPhoneNo.setPadding(0,15,0,15);
            row.addView(CoWinnerPhoneNo);

            // No parity test here: slot 1's row is always the first in the table, so RowNo is 1
            // and the row is always shaded.
            row.setBackgroundColor(mContext.getResources().getColor(R.color.colorTableRow));
            viewHolder.tlCoWinners.addView(row);
        }
        //Complimentary winner 2//
        if(!mLuckyDrawResultArrList.get(i).getComplimentaryWinner2_Name().isEmpty()){
            TableRow row = new TableRow(mContext);
            // If slot 1 was empty this row is number 1 and gets shaded below; if slot 1 was filled
            // it is number 2 and keeps the default background.
            ++RowNo;

            TextView LuckydipNo =new TextView (mContext);
            LuckydipNo.setText(" " + mLuckyDrawResultArrList.get(i).getCoWinnerLuckdipNo2() + " ");
            LuckydipNo.setTextSize(16);
            LuckydipNo.setTextColor(Color.BLACK);
            LuckydipNo.setPadding(0,15,0,15);
            row.addView(LuckydipNo);

            TextView CoWinnerName =new TextView (mContext);
            CoWinnerName.setText(" " + mLuckyDrawResultArrList.get(i).getComplimentaryWinner2_Name() + " ");
            CoWinnerName.setTextSize(16);
            CoWinnerName.setTextColor(Color.BLACK);
            CoWinnerName.setPadding(0,15,0,15);
            row.addView(CoWinnerName);

            TextView CoWinnerPhoneNo =new TextView (mContext);
            CoWinnerPhoneNo.setText(" " + mLuckyDrawResultArrList.get(i).getComplimentaryWinner2_PhNo() + " ");
            CoWinnerPhoneNo.setTextSize(16);
            CoWinnerPhoneNo.setTextColor(Color.BLACK);
            CoWinnerPhoneNo.setPadding(0,15,0,15);
            row.addView(CoWinnerPhoneNo);

            // Shades only odd counts: rows 1, 3 and 5 get the colour, and rows 2 and 4 do not.
            if(RowNo % 2 != 0)
                row.setBackgroundColor(mContext.getResources().getColor(R.color.colorTableRow));

            viewHolder.tlCoWinners.addView(row);
        }
        //Complimentary winner 3//
        if(!mLuckyDrawResultArrList.get(i).getComplimentaryWinner3_Name().isEmpty()){
            TableRow row = new TableRow(mContext);
            // RowNo here can be 1, 2 or 3, depending on how many of slots 1 and 2 were filled.
            ++RowNo;

            TextView LuckydipNo =new TextView (mContext);
            LuckydipNo.setText(" " + mLuckyDrawResultArrList.get(i).getCoWinnerLuckdipNo3() + " ");
            LuckydipNo.setTextSize(16);
            LuckydipNo.setTextColor(Color.BLACK);
            LuckydipNo.setPadding(0,15,0,15);
            row.addView(LuckydipNo);

            TextView CoWinnerName =new TextView (mContext);
            CoWinnerName.setText(" " + mLuckyDrawResultArrList.get(i).getComplimentaryWinner3_Name() + " ");
            CoWinnerName.setTextSize(16);
            CoWinnerName.setTextColor(Color.BLACK);
            CoWinnerName.setPadding(0,15,0,15);
            row.addView(CoWinnerName);

            TextView CoWinnerPhoneNo =new TextView (mContext);
            CoWinnerPhoneNo.setText(" " + mLuckyDrawResultArrList.get(i).getComplimentaryWinner3_PhNo() + " ");
            CoWinnerPhoneNo.setTextSize(16);
            CoWinnerPhoneNo.setTextColor(Color.BLACK);
            CoWinnerPhoneNo.setPadding(0,15,0,15);
            row.addView(CoWinnerPhoneNo);

            if(RowNo % 2 != 0)
                row.setBackgroundColor(mContext.getResources().getColor(R.color.colorTableRow));

            viewHolder.tlCoWinners.addView(row);
        }
        //Complimentary winner 4//
        if(!mLuckyDrawResultArrList.get(i).getComplimentaryWinner4_Name().isEmpty()){
            TableRow row = new TableRow(mContext);
            ++RowNo;

            TextView LuckydipNo =new TextView (mContext);
            LuckydipNo.setText(" " + mLuckyDrawResultArrList.get(i).getCoWinnerLuckdipNo4() + " ");
            LuckydipNo.setTextSize(16);
            LuckydipNo.setTextColor(Color.BLACK);
            LuckydipNo.setPadding(0,15,0,15);
            row.addView(LuckydipNo);

            TextView CoWinnerName =new TextView (mContext);
            CoWinnerName.setText(" " + mLuckyDrawResultArrList.get(i).getComplimentaryWinner4_Name() + " ");
            CoWinnerName.setTextSize(16);
            CoWinnerName.setTextColor(Color.BLACK);
            CoWinnerName.setPadding(0,15,0,15);
            row.addView(CoWinnerName);

            TextView CoWinnerPhoneNo =new TextView (mContext);
            CoWinnerPhoneNo.setText(" " + mLuckyDrawResultArrList.get(i).getComplimentaryWinner4_PhNo() + " ");
            CoWinnerPhoneNo.setTextSize(16);
            CoWinnerPhoneNo.setTextColor(Color.BLACK);
            CoWinnerPhoneNo.setPadding(0,15,0,15);
            row.addView(CoWinnerPhoneNo);

            if(RowNo % 2 != 0)
                row.setBackgroundColor(mContext.getResources().getColor(R.color.colorTableRow));

            viewHolder.tlCoWinners.addView(row);
        }
        //Complimentary winner 5//
        if(!mLuckyDrawResultArrList.get(i).getComplimentaryWinner5_Name().isEmpty()){
            TableRow row = new TableRow(mContext);
            // Slot 5 is the last block, so RowNo ends between 0 and 5, equal to the number of rows
            // in the table.
            ++RowNo;

            TextView LuckydipNo =new TextView (mContext);
            LuckydipNo.setText(" " + mLuckyDrawResultArrList.get(i).getCoWinnerLuckdipNo5() + " ");
            LuckydipNo.setTextSize(16);
            LuckydipNo.setTextColor(Color.BLACK);
            LuckydipNo.setPadding(0,15,0,15);
            row.addView(LuckydipNo);

            TextView CoWinnerName =new TextView (mContext);
            CoWinnerName.setText(" " + mLuckyDrawResultArrList.get(i).getComplimentaryWinner5_Name() + " ");
            CoWinnerName.setTextSize(16);
            CoWinnerName.setTextColor(Color.BLACK);
            CoWinnerName.setPadding(0,15,0,15);
            row.addView(CoWinnerName);

            TextView CoWinnerPhoneNo =new TextView (mContext);
            CoWinnerPhoneNo.setText(" " + mLuckyDrawResultArrList.get(i).getComplimentaryWinner5_PhNo() + " ");
            CoWinnerPhoneNo.setTextSize(16);
            CoWinnerPhoneNo.setTextColor(Color.BLACK);
            CoWinnerPhoneNo.setPadding(0,15,0,15);
            row.addView(CoWinnerPhoneNo);

            if(RowNo % 2 != 0)
                row.setBackgroundColor(mContext.getResources().getColor(R.color.colorTableRow));

            // Rows are appended in slot order, so table order matches slot order even when some
            // slots are skipped.
            viewHolder.tlCoWinners.addView(row);
        }
    }

    /**
     * One card per list entry; the list is the instance passed to the constructor, read on each
     * call.
     */
    @Override
    public int getItemCount() {
        return mLuckyDrawResultArrList.size();
    }

    /**
     * Caches the card's views, looked up once per inflated card and reused whenever the card is
     * bound to another result.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvLuckydipName;
        private TextView tvLuckydipNo;
        private TextView tvPrize;
        private TextView tvDrawDate;
        private TextView tvWinnerName;
        /**
         * Holds the rebuilt co-winner rows; onBindViewHolder removes all of its children before
         * adding new ones.
         */
        private TableLayout tlCoWinners;

        private ViewHolder(View view) {
            super(view);
            tvLuckydipName = (TextView) view.findViewById(R.id.tvLuckydipName);
            tvLuckydipNo = (TextView) view.findViewById(R.id.tvLuckydipNo);
            tvPrize = (TextView) view.findViewById(R.id.tvPrize);
            tvDrawDate = (TextView) view.findViewById(R.id.tvDrawDate);
            // The winner text view has layout id tvWinner, which differs from the field name.
            tvWinnerName = (TextView) view.findViewById(R.id.tvWinner);
            tlCoWinners = (TableLayout) view.findViewById(R.id.tlComplimentaryWinners);
        }
    }
}
