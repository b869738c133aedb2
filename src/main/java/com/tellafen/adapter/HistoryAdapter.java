/*
 * Read-only list of History entries. Each row shows the action, the timestamp and the file name
 * taken from the PDF path, all formatted by the base class. Rows have no click handler.
 */
package com.tellafen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellafen.R;
import com.tellafen.entity.History;

import java.util.List;

public class HistoryAdapter extends AbstractAdapter<HistoryAdapter.ViewHolder> {
    private List<History> showList;

    public HistoryAdapter(List<History> items) {
        this.showList = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(ctx).inflate(R.layout.activity_invoice_history_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        History item = showList.get(position);
        // An empty or unknown action shows as CHANGE, a missing or unparsable timestamp as "N/A",
        // and a missing path as "-".
        holder.action.setText(showAction(item.getAction()));
        holder.date.setText(showDateTime(item.getActionDate()));
        // Only the part after the last slash is shown, so a long stored path stays short in the
        // row.
        holder.path.setText(showPath(item.getPdfPath()));
    }

    @Override
    public int getItemCount() {
        return showList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView action;
        final TextView date;
        final TextView path;

        ViewHolder(View view) {
            super(view);
            action = (TextView) view.findViewById(R.id.history_action);
            date = (TextView) view.findViewById(R.id.history_date);
            path = (TextView) view.findViewById(R.id.history_path);
        }
    }
}
