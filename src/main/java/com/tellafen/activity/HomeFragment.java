/*
 * Inflates the home layout, shows the app version and wires the export button, then fills a
 * spinner with every stored supplier and preselects the current one from App.getOnlyActual().
 * Choosing another supplier writes its id and nick into that Actual object and the database, then
 * tells the host activity through OnListFragmentInteractionListener. The listener is held only
 * between onAttach and onDetach, and only when the host implements the interface.
 */
package com.tellafen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.tellafen.R;
import com.tellafen.common.App;
import com.tellafen.common.ShowSupplier;
import com.tellafen.db.DatabaseHelper;
import com.tellafen.entity.Actual;
import com.tellafen.entity.Supplier;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: chooses the current supplier, which every list, report and new document uses, and
 * opens the backup and export screen.
 */
public class HomeFragment extends Fragment {

    /**
     * Host activity to notify after the current supplier changes; null when the host does not
     * implement the interface or the fragment is detached.
     */
    private OnListFragmentInteractionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        final Context context = view.getContext();
        ((TextView) view.findViewById(R.id.home_version)).setText(App.getInstance().getVersion());
        view.findViewById(R.id.home_export).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ExportActivity.class));
            }
        });
        // With no supplier the dialog is shown and the view is returned before the spinner gets an
        // adapter or a listener, so it stays empty.
        if (App.noSupplierCheck()) {
            App.getInstance().noSupplierDialog(context);
            return view;
        }
        final DatabaseHelper db = new DatabaseHelper(context);
        List<ShowSupplier> showSuppliers = new ArrayList<>();
        for (Supplier s : db.getSuppliers()) {
            showSuppliers.add(new ShowSupplier(s.getId(), s.getNick()));
        }
        // One Actual object serves both the preselection and the listener, which changes it in
        // place, so later picks compare against the newest supplier id.
        final Actual actual = App.getOnlyActual();
        Spinner supplierSpinner = (Spinner) view.findViewById(R.id.home_supplier_edit);
        final ArrayAdapter<ShowSupplier> adapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item, showSuppliers);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        supplierSpinner.setAdapter(adapter);
        // There is no break, so if several items matched, the last one would stay selected; with
        // no match the spinner keeps its first item.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (actual.getSupplierId() != null && adapter.getItem(i).getId() == actual.getSupplierId()) {
                supplierSpinner.setSelection(i);
            }
        }
        supplierSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                ShowSupplier ss = adapter.getItem(position);
                // The spinner also reports the item it shows after layout, so picking the supplier
                // that is already current must write nothing and notify no one.
                if (ss == null || (actual.getSupplierId() != null && ss.getId() == actual.getSupplierId())) {
                    return;
                }
                // A null supplier id means no Actual row has been stored yet, so the first choice
                // creates it and later choices update it.
                boolean exists = actual.getSupplierId() != null;
                actual.setSupplierId(ss.getId());
                actual.setNick(ss.getName());
                if (exists) {
                    db.update(actual);
                } else {
                    db.create(actual);
                }
                if (listener != null) {
                    listener.onListFragmentInteraction();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            listener = (OnListFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction();
    }
}
