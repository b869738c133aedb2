/*
 * Feeds a RecyclerView with one row per Supplier from the list given at construction, with no
 * filtering. Each row shows the nick, the company, a "street, city" address and an ico line
 * prefixed by a localized label. Tapping a row passes its Supplier to the SupplierListActivity
 * given at construction, if one was supplied.
 */
package com.tellafen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellafen.R;
import com.tellafen.activity.SupplierListActivity;
import com.tellafen.entity.Supplier;

import java.util.List;

public class SupplierAdapter extends AbstractAdapter<SupplierAdapter.ViewHolder> {

    private List<Supplier> showList;
    private SupplierListActivity listener;

    public SupplierAdapter(List<Supplier> suppliers, SupplierListActivity listener) {
        showList = suppliers;
        this.listener = listener;
    }

    @Override
    public SupplierAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(ctx)
                .inflate(R.layout.activity_supplier_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SupplierAdapter.ViewHolder holder, int position) {
        final Supplier item = showList.get(position);
        holder.nick.setText(item.getNick());
        holder.company.setText(item.getCompany());
        // Street and city are joined with a comma and a space, so "Main St 1" and "Springfield"
        // give "Main St 1, Springfield".
        String address = item.getStreet() + ", " + item.getCity();
        holder.address.setText(address);
        // The label comes from the view's resources and is followed by a colon and the IC value,
        // so IC 12345678 shows as the label text plus ": 12345678".
        String showIco = holder.ico.getResources().getString(R.string.ico) + ": " + item.getIc();
        holder.ico.setText(showIco);

        // Each bind installs a listener for the Supplier bound at that moment, so a recycled
        // holder reports its current row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onSupplierInteraction(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return showList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nick;
        TextView company;
        TextView address;
        TextView ico;

        ViewHolder(View view) {
            super(view);
            nick = (TextView) view.findViewById(R.id.supplier_nick);
            company = (TextView) view.findViewById(R.id.supplier_company);
            address = (TextView) view.findViewById(R.id.supplier_address);
            ico = (TextView) view.findViewById(R.id.supplier_ico);
        }
    }
}
