/*
 * Supplies member suggestions for a filtered dropdown, showing each member as name, phone and an
 * optional card number. A private Filter matches the typed text against a saved copy of the full
 * member list on a worker thread, then replaces the adapter's contents with the matches. When a
 * suggestion is picked, convertResultToString turns it back into text.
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

public class MemberMasterAdapter extends ArrayAdapter<MemberMaster>
{
    /**
     * Holds the last text produced by convertResultToString.
     */
    private String mResult;
    private List<MemberMaster> MemberMasterFull;

    public MemberMasterAdapter(@NonNull Context context, @NonNull List<MemberMaster> MemberList)
    {
        // Resource 0 is never used because getView inflates its own layout. ArrayAdapter uses the
        // given list as its store, so clear() in publishResults empties the caller's list too.
        super(context, 0, MemberList);
        // The copy keeps every member, so a later, wider search can bring back rows an earlier
        // filter removed.
        MemberMasterFull = new ArrayList<>(MemberList);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return MemberListFilter;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
    {
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.member_list, parent, false);
        }

        TextView tvCustomerName = convertView.findViewById(R.id.tvCustomerName);

        MemberMaster objCust = getItem(position);

        if(objCust != null)
        {
            String text = objCust.getName() + " - " + objCust.getPhoneNo();
            String CardNo = objCust.getCardNumber();
            // The card number must be non-null; an empty one is left out of the text.
            if(!CardNo.isEmpty())
                text += " (" + CardNo + ")";

            tvCustomerName.setText(text);
        }
        return convertView;
    }

    private Filter MemberListFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            FilterResults results = new FilterResults();
            List<MemberMaster> suggestions = new ArrayList<>();

            // Only a null or zero-length constraint counts as show-all. A constraint of only
            // spaces trims to an empty pattern and still matches every member, because contains of
            // an empty string is true.
            if(constraint == null || constraint.length() == 0)
            {
                suggestions.addAll(MemberMasterFull);
            }
            else
            {
                String filterPattern = constraint.toString().toLowerCase().trim();

                for(MemberMaster item : MemberMasterFull)
                {
                    // Name and card number match without regard to case, while phone is matched as
                    // typed, e.g. ram finds a name Ramesh and 98 finds any phone containing 98.
                    if(item.getName().toLowerCase().contains(filterPattern) ||
                            item.getCardNumber().toLowerCase().contains(filterPattern) ||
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
            // Runs on the UI thread after filtering, replacing the shown items and refreshing the
            // list.
            clear();
            addAll((List) results.values);
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {

            MemberMaster objMember = (MemberMaster) resultValue;

            String CardNo = objMember.getCardNumber();

            mResult = objMember.getName() + " - " + objMember.getPhoneNo();
            // There is no space before the bracket here, unlike in getView, so the picked text
            // reads name - phone(card).
            if(!CardNo.isEmpty())
                mResult += "(" + CardNo + ")";
            return mResult;
        }
    };
}
