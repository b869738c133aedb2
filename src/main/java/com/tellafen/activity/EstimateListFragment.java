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
import com.tellafen.adapter.EstimateAdapter;
import com.tellafen.common.App;
import com.tellafen.db.DatabaseHelper;
import com.tellafen.entity.Invoice;

import java.util.Collections;
import java.util.List;

/**
 * Lists the estimates, stored as Invoice entities, of the actual supplier. The host activity must
 * implement OnListFragmentInteractionListener.
 */
public class EstimateListFragment extends Fragment {

    private static final String TAG = "EstimateListFragment";

    private OnListFragmentInteractionListener listener;

    private Context context;
    private RecyclerView recyclerView;
    private EstimateAdapter adapter;

    public EstimateListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shares the invoice list layout. attachToRoot is false because the fragment manager adds
        // the view.
        View view = inflater.inflate(R.layout.fragment_invoice_list, container, false);

        // Set the adapter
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
            // The list is reloaded and sorted on every resume so changes show up. Any exception is
            // logged and the previous adapter stays.
            List<Invoice> estimateList = new DatabaseHelper(context).getEstimates(App.getOnlyActual().getSupplierId());
            Collections.sort(estimateList);
            adapter = new EstimateAdapter(estimateList, listener);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host does not implement the listener.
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
        // Dropped so the fragment holds no reference to the detached activity.
        listener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Invoice item);
    }

    /**
     * Does nothing until an onResume has set the adapter, or when its load failed.
     */
    public void beginSearch(String s) {
        if (adapter != null) {
            adapter.getFilter().filter(s);
        }
    }
}
