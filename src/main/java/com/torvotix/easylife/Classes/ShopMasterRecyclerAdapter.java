/*
 * Binds a list of shop records to RecyclerView rows built from the row_shop layout. Each bound row
 * shows the shop's name, phone, address and category, and loads its picture with Picasso from a
 * URL made by joining a string resource with the shop ID and image extension. Tapping the card
 * opens ShopDetailsActivity with that shop's ID. setFilter replaces the shown list with a copy of
 * another list and rebinds every row.
 */
package com.torvotix.easylife.Classes;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torvotix.easylife.Activities.ShopDetailsActivity;
import com.torvotix.easylife.Helper.DataHelper;
import com.torvotix.easylife.Helper.SOAPHelper;
import com.torvotix.easylife.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ShopMasterRecyclerAdapter extends RecyclerView.Adapter<ShopMasterRecyclerAdapter.ViewHolder> {
    private ArrayList<ShopMaster> mShopMastersArrList;
    private Context mContext;
    private DataHelper mDataHelper;
    private SOAPHelper mSoapHelper;

    public ShopMasterRecyclerAdapter(ArrayList<ShopMaster> shopMastersArrList, Context context) {
        this.mShopMastersArrList = shopMastersArrList;
        this.mContext = context;

        mDataHelper = new DataHelper(mContext);
        mSoapHelper = new SOAPHelper();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, the layout parameters declared on the row's root element are not
        // applied to the inflated view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_shop, null);
        ViewHolder vh = new ViewHolder(v, mContext);
        return vh;
    }


    /**
     * Copies the given list into a new ArrayList, so later adds or removes on the caller's list
     * leave the rows unchanged, though the ShopMaster objects themselves are shared.
     * notifyDataSetChanged then rebinds all rows, which also renews each row's click listener.
     */
    public void setFilter(List<ShopMaster> shopMasterList){
        mShopMastersArrList=new ArrayList<>();
        mShopMastersArrList.addAll(shopMasterList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.tvShop.setText(mShopMastersArrList.get(position).getShopName());
        holder.tvPhone.setText(mShopMastersArrList.get(position).getPhoneNo());
        holder.tvAddress.setText(mShopMastersArrList.get(position).getAddress());
        holder.tvCategory.setText(mShopMastersArrList.get(position).getShopCategory());
        // No separator is added between the parts, so ID 12 with extension ".jpg" gives the
        // shop_image_path text followed directly by "12.jpg"; any dot must come with the
        // extension.
        Picasso.with(mContext)
                .load(mContext.getResources().getString(R.string.shop_image_path) + mShopMastersArrList.get(position).getShopID() + mShopMastersArrList.get(position).getImgExt())
                .into(holder.imgShop);

        holder.cvShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener keeps the position from bind time but reads the list field at click
                // time; the two stay in step because setFilter rebinds every row after it replaces
                // the list.
                ShopMaster shopMaster = mShopMastersArrList.get(position);


                Long shopMasterID = shopMaster.getShopID();
                Intent intent = new Intent(mContext, ShopDetailsActivity.class);

                // The ID is sent as a Long extra under the key "ShopID".
                intent.putExtra("ShopID", shopMasterID);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mShopMastersArrList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvShop;
        private TextView tvCategory;
        private TextView tvPhone;
        private TextView tvAddress;
        private CardView cvShop;
        private ImageView imgShop;

        private ViewHolder(View v, Context context) {
            super(v);

            // Each view is looked up once here, so binding does not search the row again.
            cvShop = v.findViewById(R.id.cvShop);
            tvShop =v.findViewById(R.id.tvShop);
            tvCategory =v.findViewById(R.id.tvCategory);
            tvPhone =v.findViewById(R.id.tvPhoneNumber);
            tvAddress =v.findViewById(R.id.tvAddress);
            imgShop=v.findViewById(R.id.imgShop);

        }
    }
}
