/*
 * Binds a list of Transaction objects to RecyclerView rows from the row_transaction layout and
 * fills six text fields per row. The two amounts are parsed and shown with two decimals between a
 * rupee sign and a trailing "/-", while the other fields are shown as stored. The adapter keeps
 * the list reference it was given, so a caller that changes that list must call a notify method
 * afterwards.
 */
package com.torvotix.easylife.Classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvotix.easylife.R;

import java.util.ArrayList;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {
    private ArrayList<Transaction> mTransactionArrList;

    private Context mContext;

    public TransactionAdapter(ArrayList<Transaction> mTransactionArrList, Context mContext) {
        this.mTransactionArrList = mTransactionArrList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, the layout parameters declared on the row's root element are not
        // applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_transaction, null);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvTranType.setText(mTransactionArrList.get(position).getTranType());
        holder.tvShop.setText(mTransactionArrList.get(position).getShopName());
        holder.tvTranDate.setText(mTransactionArrList.get(position).getTranDate());
        // For example "12.5" becomes "₹ 12.50/-" and "7" becomes "₹ 7.00/-"; text that is not a
        // number throws NumberFormatException while the row is bound. String.format uses the
        // default locale, so the decimal mark can be a comma.
        holder.tvTranAmt.setText("\u20B9 "+String.format("%.2f",Float.parseFloat(mTransactionArrList.get(position).getTranAmount())) + "/-");
        holder.tvAmount.setText("\u20B9 "+String.format("%.2f",Float.parseFloat(mTransactionArrList.get(position).getAmount())) + "/-");
        holder.tvPoint.setText(mTransactionArrList.get(position).getPoint());
    }

    @Override
    public int getItemCount() {
        return mTransactionArrList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tvTranType;
        private TextView tvShop;
        private TextView tvTranDate;
        private TextView tvTranAmt;
        private TextView tvAmount;
        private TextView tvPoint;

        private ViewHolder(View v) {
            super(v);

            tvTranType = v.findViewById(R.id.tvTranType);
            tvShop = v.findViewById(R.id.tvShop);
            tvTranDate = v.findViewById(R.id.tvTranDate);
            tvTranAmt = v.findViewById(R.id.tvTranAmt);
            tvAmount = v.findViewById(R.id.tvAmount);
            tvPoint = v.findViewById(R.id.tvPoint);
        }
    }
}
