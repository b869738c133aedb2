/*
 * Shows the products of the supplier held by App.getOnlyActual() as a vertical list with dividers,
 * reloading them from the database and sorting them each time the fragment resumes. The hosting
 * context must implement OnListFragmentInteractionListener; onAttach stores it, each new
 * ProductAdapter receives it, and onDetach clears it. Search text from beginSearch is passed to
 * the current adapter's filter.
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
import com.tellafen.adapter.ProductAdapter;
import com.tellafen.common.App;
import com.tellafen.db.DatabaseHelper;
import com.tellafen.entity.Product;

import java.util.Collections;
import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public class ProductListFragment extends Fragment {
    private static final String TAG = "ProductListFragment";


    private OnListFragmentInteractionListener listener;

    private Context context;

    private RecyclerView recyclerView;
    private ProductAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_list, container, false);
        // context and recyclerView are set only when the layout's root is a RecyclerView; onResume
        // depends on both.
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
            // A new DatabaseHelper is opened on every resume, so products edited on other screens
            // show up on return; Collections.sort uses Product's own ordering.
            List<Product> productList = new DatabaseHelper(context).getProducts(App.getOnlyActual().getSupplierId());
            Collections.sort(productList);
            // Each resume replaces the previous adapter, so beginSearch acts on the newly built
            // one from then on.
            adapter = new ProductAdapter(productList, listener);
            recyclerView.setAdapter(adapter);
        } catch (Exception ex) {
            Log.e(TAG, "Unexpected exception", ex);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is the context passed in, normally the hosting activity; attaching to one
        // that lacks the interface fails at once.
        if (context instanceof OnListFragmentInteractionListener) {
            listener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Filters the adapter built in the most recent onResume; does nothing when none was built.
     */
    public void beginSearch(String searchText) {
        if (adapter != null) {
            adapter.getFilter().filter(searchText);
        }
    }


    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Product item);
    }
}
