/*
 * Lists payments with date and amount. Every amount uses the one currency passed at construction,
 * not a value stored on the payment. Clicking a row hands that payment to the activity's delete
 * method.
 */
package com.tellafen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellafen.R;
import com.tellafen.activity.InvoiceDetailPaymentActivity;
import com.tellafen.entity.Payment;

import java.util.List;

public class PaymentAdapter extends AbstractAdapter<PaymentAdapter.ViewHolder> {
    private List<Payment> showList;
    private final InvoiceDetailPaymentActivity listener;
    /**
     * Shared by all rows; changing it affects only rows bound afterwards.
     */
    private String currency;

    public PaymentAdapter(List<Payment> items, InvoiceDetailPaymentActivity listener, String currency) {
        this.showList = items;
        this.listener = listener;
        this.currency = currency;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(ctx).inflate(R.layout.edit_invoice_payment_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Payment item = showList.get(position);
        // A missing or unparsable date shows as "N/A".
        holder.date.setText(showDate(item.getPaymentDate()));
        // Uses the adapter-wide currency field, not a currency stored on the payment.
        holder.amount.setText(showPrice(item.getAmountInCents(), currency));

        // Captures this bind's payment, so a recycled row passes the payment it currently shows to
        // delete.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.delete(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return showList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView date;
        final TextView amount;

        ViewHolder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.payment_date);
            amount = (TextView) view.findViewById(R.id.payment_amount);
        }
    }
}
