/*
 * Shows customers as rows of company name, labelled ID value and "street, city", and lets the list
 * be narrowed by a case-insensitive company-name prefix through Filterable. Two list fields are
 * kept. customerList is the full list given at construction and is the only list filtering reads.
 * showList is what binding and counting use. Both start as the same list, and each filtering
 * replaces showList with a new list. Because of this, widening a search recovers items that a
 * narrower one dropped. Clicking a row passes its customer to the fragment listener, if one was
 * given.
 */
package com.tellafen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.tellafen.R;
import com.tellafen.activity.CustomerListFragment;
import com.tellafen.entity.Customer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustomerAdapter extends AbstractAdapter<CustomerAdapter.ViewHolder> implements Filterable {
    /**
     * Created on the first getFilter call and reused after that.
     */
    private ValueFilter valueFilter;

    /**
     * The unfiltered source, never replaced after construction.
     */
    private List<Customer> customerList;
    private List<Customer> showList;
    private final CustomerListFragment.OnListFragmentInteractionListener listener;

    public CustomerAdapter(List<Customer> items, CustomerListFragment.OnListFragmentInteractionListener listener) {
        this.customerList = items;
        this.showList = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored in the base class field for its resource-based helpers.
        ctx = parent.getContext();
        View view = LayoutInflater.from(ctx).inflate(R.layout.fragment_customer_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Customer item = showList.get(position);
        holder.name.setText(item.getCompany());
        // The label comes from string resources and is followed by ": " and the getIc() value.
        String ico = holder.ico.getResources().getString(R.string.ico) + ": " + item.getIc();
        holder.ico.setText(ico);
        String address = item.getStreet() + ", " + item.getCity();
        holder.address.setText(address);

        // The click listener captures this bind's item. A recycled holder gets a new listener on
        // its next bind, so a click reports the customer now shown in the row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // Notify the listener that an item has been selected.
                    listener.onListFragmentInteraction(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts showList, so while a filter is active only the matching customers are rows.
        return showList.size();
    }

    public Filter getFilter() {
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<Customer> filterList = new ArrayList<>();
            // Both sides are upper-cased in the device's default locale, so "ac" matches "Acme
            // Ltd" but not "Big Acme". An empty constraint matches every customer.
            for (int i = 0; i < customerList.size(); i++) {
                if (customerList.get(i).getCompany().toUpperCase(Locale.getDefault())
                        .startsWith(constraint.toString().toUpperCase(Locale.getDefault()))) {
                    filterList.add(customerList.get(i));
                }
            }
            // The worker thread only builds the list; publishResults swaps it in on the UI
            // thread, in the same step as the redraw.
            FilterResults results = new FilterResults();
            results.values = filterList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A filtering that threw gives empty results and leaves the list as it was.
            if (results.values != null) {
                showList = (List<Customer>) results.values;
            }
            // Runs whether or not showList was replaced, so every row is rebound.
            notifyDataSetChanged();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView ico;
        final TextView address;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.customer_name);
            ico = (TextView) view.findViewById(R.id.customer_ico);
            address = (TextView) view.findViewById(R.id.customer_address);
        }
    }
}
