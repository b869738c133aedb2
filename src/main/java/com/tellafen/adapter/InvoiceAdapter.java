/*
 * Lists Invoice objects as rows with number, customer company, payment date, total and a payment
 * status drawn in a status-specific color. The adapter supports a case-insensitive prefix filter
 * on the customer company. invoiceList holds the full list given at construction, and filtering
 * reads only it. showList, which binding and counts use, starts as that list and is swapped for
 * each filtering result. Clicking a row passes its invoice to the fragment listener if one was
 * supplied.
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
import com.tellafen.activity.InvoiceListFragment;
import com.tellafen.entity.Invoice;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InvoiceAdapter extends AbstractAdapter<InvoiceAdapter.ViewHolder> implements Filterable {
    /**
     * Created on the first getFilter call, then shared by all later filterings.
     */
    private ValueFilter valueFilter;
    /**
     * The full list; it is never narrowed, so clearing the constraint restores every invoice.
     */
    private List<Invoice> invoiceList;
    private List<Invoice> showList;
    private final InvoiceListFragment.OnListFragmentInteractionListener listener;

    public InvoiceAdapter(List<Invoice> items, InvoiceListFragment.OnListFragmentInteractionListener listener) {
        this.invoiceList = items;
        this.showList = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context must be set here, because showPayStatusColor reads colors through it during
        // binding.
        ctx = parent.getContext();
        View view = LayoutInflater.from(ctx).inflate(R.layout.fragment_invoice_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Invoice item = showList.get(position);
        holder.number.setText(item.getInvoiceNumber());
        holder.custName.setText(item.getCustomerCompany());
        holder.date.setText(showDate(item.getPaymentDate()));
        holder.price.setText(showPrice(item.getSumInCents(), item.getCurrency()));
        // Text and color parse the status separately but with the same NOT_PAID fallback, so they
        // match. For example, an unknown status shows NOT_PAID text in the not-paid color.
        holder.status.setText(showPayStatus(item.getPayStatus()));
        holder.status.setTextColor(showPayStatusColor(item.getPayStatus()));

        // A new listener per bind means a recycled holder reports the invoice it currently shows.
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
            List<Invoice> filterList = new ArrayList<>();
            // Upper-cases both sides in the default locale: "ab" matches "Abbot Co" but not "Crab
            // Ltd". An empty constraint keeps every invoice.
            for (int i = 0; i < invoiceList.size(); i++) {
                // A document without a customer has a null company, matched as an empty one.
                String company = invoiceList.get(i).getCustomerCompany();
                if ((company == null ? "" : company).toUpperCase(Locale.getDefault())
                        .startsWith(constraint.toString().toUpperCase(Locale.getDefault()))) {
                    filterList.add(invoiceList.get(i));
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
                showList = (List<Invoice>) results.values;
            }
            // Rebinds every row, so status colors are recomputed too.
            notifyDataSetChanged();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView number;
        final TextView custName;
        final TextView date;
        final TextView price;
        final TextView status;

        ViewHolder(View view) {
            super(view);
            number = (TextView) view.findViewById(R.id.invoice_number);
            custName = (TextView) view.findViewById(R.id.invoice_cust_name);
            date = (TextView) view.findViewById(R.id.invoice_date);
            price = (TextView) view.findViewById(R.id.invoice_price);
            status = (TextView) view.findViewById(R.id.invoice_status);
        }
    }
}
