/*
 * Lists InvoiceItem rows with name, quantity-and-unit-price text, and line total in the item's
 * currency, without filtering. Two constructors decide the click behavior. The list-activity one
 * sets only listener, which receives the clicked item. The detail-activity one sets only
 * detailListener, which gets an editItems call with no item.
 */
package com.tellafen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellafen.R;
import com.tellafen.activity.InvoiceDetailActivity;
import com.tellafen.activity.InvoiceItemListActivity;
import com.tellafen.entity.InvoiceItem;

import java.util.List;

public class InvoiceItemAdapter extends AbstractAdapter<InvoiceItemAdapter.ViewHolder> {
    private List<InvoiceItem> showList;
    /**
     * Null when built for InvoiceDetailActivity.
     */
    private InvoiceItemListActivity listener;
    /**
     * Null when built for InvoiceItemListActivity.
     */
    private InvoiceDetailActivity detailListener;

    public InvoiceItemAdapter(List<InvoiceItem> items, InvoiceItemListActivity listener) {
        this.showList = items;
        this.listener = listener;
    }

    public InvoiceItemAdapter(List<InvoiceItem> items, InvoiceDetailActivity listener) {
        this.showList = items;
        this.detailListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(ctx).inflate(R.layout.activity_invoice_item_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final InvoiceItem item = showList.get(position);

        holder.name.setText(item.getName());
        // App combines the unit price in cents with the quantity into one text.
        holder.qtyUnitPrice.setText(showQtyUnitPrice(item.getPriceInCents(), item.getQuantity(), item.getCurrency()));
        holder.itemPrice.setText(showPrice(item.getSumInCents(), item.getCurrency()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onInvoiceItemInteraction(item);
                }
                if (null != detailListener) {
                    detailListener.editItems();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return showList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView qtyUnitPrice;
        final TextView itemPrice;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.invoice_item_name);
            qtyUnitPrice = (TextView) view.findViewById(R.id.invoice_qty_unit_price);
            itemPrice = (TextView) view.findViewById(R.id.invoice_item_price);
        }
    }
}
