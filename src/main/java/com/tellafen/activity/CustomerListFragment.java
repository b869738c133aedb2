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
import com.tellafen.adapter.CustomerAdapter;
import com.tellafen.common.App;
import com.tellafen.db.DatabaseHelper;
import com.tellafen.entity.Customer;

import java.util.Collections;
import java.util.List;

/**
 * Lists the customers of the actual supplier. The host activity must implement
 * OnListFragmentInteractionListener.
 */
public class CustomerListFragment extends Fragment {

    private static final String TAG = "CustomerListFragment";

    private OnListFragmentInteractionListener listener;

    private Context context;
    private RecyclerView recyclerView;
    private CustomerAdapter adapter;

    public CustomerListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_customer_list, container, false);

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
            // The list is reloaded and sorted on every resume so creates and deletes show up. Any
            // exception is logged and the previous adapter stays.
            List<Customer> customerList = new DatabaseHelper(context).getCustomers(App.getOnlyActual().getSupplierId());
            Collections.sort(customerList);
            adapter = new CustomerAdapter(customerList, listener);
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
        void onListFragmentInteraction(Customer item);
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
