/*
 * Supplies shop suggestions for a filtered dropdown, showing only each shop's name. Its Filter
 * searches a saved copy of the full shop list by name or phone, replaces the adapter's items with
 * the matches, and turns a picked shop back into its name as the field text.
 */
package com.torvotix.easylife.Classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torvotix.easylife.R;

import java.util.ArrayList;
import java.util.List;

public class ShopMasterAdapter extends ArrayAdapter<ShopMaster>
{
    private String mResult;
    private List<ShopMaster> ShopMasterFull;

    public ShopMasterAdapter(@NonNull Context context, @NonNull List<ShopMaster> ShopMasterList)
    {
        // Resource 0 is never used because getView inflates its own row. The adapter's store is
        // the given list itself, so the copy below keeps the full set after clear().
        super(context, 0, ShopMasterList);
        ShopMasterFull = new ArrayList<>(ShopMasterList);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return ShopListFilter;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
    {
        if(convertView == null){
            // Reuses the member row layout and its tvCustomerName view to show the shop name.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.member_list, parent, false);
        }

        TextView tvShopName = convertView.findViewById(R.id.tvCustomerName);

        ShopMaster ShopListObj = getItem(position);

        if(ShopListObj != null)
        {
            tvShopName.setText(ShopListObj.getShopName());
        }
        return convertView;
    }

    private Filter ShopListFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            FilterResults results = new FilterResults();
            List<ShopMaster> suggestions = new ArrayList<>();

            // Only null or zero-length input returns every shop; input of only spaces trims to an
            // empty pattern and also matches every shop.
            if(constraint == null || constraint.length() == 0)
            {
                suggestions.addAll(ShopMasterFull);
            }
            else
            {
                String filterPattern = constraint.toString().toLowerCase().trim();

                for(ShopMaster item : ShopMasterFull)
                {
                    // Shop name matches without regard to case, and phone is matched as typed.
                    // Each shop's name and phone must be non-null here.
                    if(item.getShopName().toLowerCase().contains(filterPattern) ||
                            item.getPhoneNo().contains(filterPattern))
                    {
                        suggestions.add(item);
                    }
                }
            }
            results.values = suggestions;
            results.count = suggestions.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread with the filtered list, replacing what the dropdown shows.
            clear();
            addAll((List) results.values);
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {

            ShopMaster objShop = (ShopMaster) resultValue;

            // A picked shop fills the field with its name only, so two shops with the same name
            // give the same text.
            mResult = objShop.getShopName();
            return mResult;
        }
    };
}
