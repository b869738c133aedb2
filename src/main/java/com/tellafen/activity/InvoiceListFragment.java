/*
 * Lists the current supplier's invoices in a RecyclerView, reloading and sorting them on every
 * resume, and hands the host's listener to the adapter so taps reach the host activity. The host
 * must implement OnListFragmentInteractionListener: onAttach enforces this and onDetach drops the
 * reference. beginSearch filters the adapter built by the latest resume.
 */
package com.tellafen.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellafen.R;
import com.tellafen.adapter.InvoiceAdapter;
import com.tellafen.common.App;
import com.tellafen.db.DatabaseHelper;
import com.tellafen.entity.Invoice;

import java.util.Collections;
import java.util.List;

public class InvoiceListFragment extends Fragment {
    private static final String TAG = "InvoiceListFragment";

    /**
     * Host activity, set in onAttach and cleared in onDetach, so adapters built while detached get
     * null.
     */
    private OnListFragmentInteractionListener listener;
    private InvoiceAdapter adapter;
    private Context context;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoice_list, container, false);
        // Only a RecyclerView root is set up; otherwise recyclerView stays null and setAdapter in
        // onResume throws, which is logged.
        if (view instanceof RecyclerView) {
            context = view.getContext();
            recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // A new adapter is built from the database on each resume, so the list reflects
            // changes made on other screens. A failed load is logged and leaves the previous
            // adapter in place.
            List<Invoice> invoiceList = new DatabaseHelper(context)
                    .getInvoices(App.getOnlyActual().getSupplierId());
            Collections.sort(invoiceList);
            adapter = new InvoiceAdapter(invoiceList, listener);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
        }
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        if (c instanceof OnListFragmentInteractionListener) {
            listener = (OnListFragmentInteractionListener) c;
        } else {
            // A host without the interface is rejected as soon as the fragment attaches.
            throw new RuntimeException(c.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Invoice invoice);
    }

    /**
     * Does nothing until an onResume has set the adapter, or when its load failed. A later resume
     * replaces the adapter and drops the filter.
     */
    public void beginSearch(String text) {
        if (adapter != null) {
            adapter.getFilter().filter(text);
        }
    }
}
