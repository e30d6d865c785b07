/*
 * Binds a list of DistributorEarning rows to a RecyclerView, one inflated row_distributor_earning
 * card per entry. It also provides getCommissionAmount, which totals the commission column of the
 * same list. The adapter keeps the list reference it was given, so later changes to that list
 * appear only after the owner notifies the adapter.
 */
package com.torvotix.easylife.Classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvotix.easylife.Helper.Utils;
import com.torvotix.easylife.R;

import java.util.ArrayList;

public class DistributorEarningAdapter extends RecyclerView.Adapter<DistributorEarningAdapter.ViewHolder> {
    private ArrayList<DistributorEarning> mDistributorEarningArrList;
    /**
     * Used only for error toasts; row views take their context from the parent ViewGroup.
     */
    private Context mContext;

    public DistributorEarningAdapter(ArrayList<DistributorEarning> arrayList, Context context) {
        this.mDistributorEarningArrList = arrayList;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_distributor_earning, null);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Any failure, such as Float.parseFloat rejecting an amount, is caught and shown as a
        // toast, and the remaining setText calls for that row are skipped.
        try {
            viewHolder.tvTranType.setText(mDistributorEarningArrList.get(i).getTranType());
            viewHolder.tvShop.setText(mDistributorEarningArrList.get(i).getShopName());
            viewHolder.tvTranDate.setText(mDistributorEarningArrList.get(i).getTranDate());
            // Formats with two decimals after a rupee sign, so a stored "1234.5" shows as "₹
            // 1234.50/-"; String.format uses the default locale, so the decimal separator follows
            // the device.
            viewHolder.tvTranAmt.setText("\u20B9 " + String.format("%.2f", Float.parseFloat(mDistributorEarningArrList.get(i).getTranAmount())) + "/-");
            viewHolder.tvCommission.setText("\u20B9 " + String.format("%.2f", Float.parseFloat(mDistributorEarningArrList.get(i).getCommissionAmount())) + "/-");
            viewHolder.tvMember.setText(mDistributorEarningArrList.get(i).getMemberName());
        } catch (Exception ex) {
            Utils.ShowErrorToast(mContext, ex.toString());
        }
    }

    /**
     * Adds every row's commission parsed as float, outside any try, so one non-numeric value
     * throws NumberFormatException to the caller; an empty list yields 0, and "10.5" plus "4.25"
     * yields 14.75.
     */
    public float getCommissionAmount(){
        float commissionAmount = 0;
        for (int i = 0; i < mDistributorEarningArrList.size(); i++) {
            commissionAmount = commissionAmount + Float.parseFloat(mDistributorEarningArrList.get(i).getCommissionAmount());
        }
        return commissionAmount;
    }

    @Override
    public int getItemCount() {
        return mDistributorEarningArrList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTranDate;
        private TextView tvTranType;
        private TextView tvShop;
        private TextView tvTranAmt;
        private TextView tvCommission;
        private TextView tvMember;

        private ViewHolder(View view) {
            super(view);
            tvTranDate = (TextView) view.findViewById(R.id.tvTranDate);
            tvTranType = (TextView) view.findViewById(R.id.tvTranType);
            tvShop = (TextView) view.findViewById(R.id.tvShop);
            tvTranAmt = (TextView) view.findViewById(R.id.tvTranAmt);
            tvCommission = (TextView) view.findViewById(R.id.tvCommission);
            tvMember = (TextView) view.findViewById(R.id.tvMember);
        }
    }
}
