/*
 * Lists every stored supplier in a RecyclerView and links to the other supplier screens. The
 * layout is inflated once in onCreate, while onResume reloads the suppliers from DatabaseHelper
 * and rebuilds the adapter each time the activity returns to the foreground. Because of this, rows
 * added or changed in SupplierEditActivity appear when the user comes back. The add button opens
 * SupplierEditActivity with no extra, which makes it draft a new supplier, and
 * onSupplierInteraction opens SupplierDetailActivity for a chosen supplier.
 */
package com.tellafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellafen.R;
import com.tellafen.adapter.SupplierAdapter;
import com.tellafen.db.DatabaseHelper;
import com.tellafen.entity.Supplier;

import java.util.List;

public class SupplierListActivity extends AbstractActivity {

    /**
     * The container returned by inflate in createItemsView. populateDetailView searches it for the
     * list, so it must be set in onCreate, which runs before onResume.
     */
    private View                    rootView;
    private List<Supplier> suppliers;


    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.app_bar_suppliers);

        Toolbar toolbar = (Toolbar)findViewById(R.id.detail_toolbar);
        setSupportActionBar (toolbar);

        // Show the Up button in the action bar
        ActionBar actionBar = getSupportActionBar ();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled (true);
        }
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText (getString (R.string.suppliers));

        //  add button
        Button addBtn = (Button) findViewById(R.id.toolbar_add);
        addBtn.setOnClickListener (new View.OnClickListener () {
            public void onClick (View v) {
                Intent intent = new Intent (SupplierListActivity.this, SupplierEditActivity.class);
                startActivity (intent);
            }
        });

        createItemsView ();
    }


    private void createItemsView () {
        ViewGroup rootLayout = (ViewGroup) findViewById (R.id.detail_container);
        rootView = getLayoutInflater ().inflate (R.layout.activity_supplier_list, rootLayout, true);
    }


    @Override
    public void onResume () {
        super.onResume ();
        DatabaseHelper databaseHelper = new DatabaseHelper (this);
        // A fresh query on every resume; the list is never updated in place.
        suppliers = databaseHelper.getSuppliers ();
        populateDetailView ();
    }

    private void populateDetailView () {
        View recyclerView = rootView.findViewById (R.id.activity_supplier_item_list);
        if (recyclerView instanceof RecyclerView) {
            ((RecyclerView)recyclerView).setLayoutManager (new LinearLayoutManager (this));
            // The check keeps repeated resumes from stacking another divider each time, while the
            // layout manager and adapter are simply replaced.
            if (((RecyclerView)recyclerView).getItemDecorationCount () == 0) {
                ((RecyclerView)recyclerView).addItemDecoration (new DividerItemDecoration (this, DividerItemDecoration.VERTICAL));
            }
            ((RecyclerView)recyclerView).setAdapter (new SupplierAdapter (suppliers, this));
        }
    }


    public void onSupplierInteraction (Supplier supplier) {
        Intent intent = new Intent (this, SupplierDetailActivity.class);
        // With a null supplier, the detail activity starts without a "data" extra.
        if (supplier != null) {
            intent.putExtra ("data", supplier);
        }
        startActivity (intent);

    }


    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        int id = item.getItemId ();
        // The action bar's Up button navigates up instead of taking the default handling.
        if (id == android.R.id.home) {
            goToList ();
            return true;
        }
        return super.onOptionsItemSelected (item);
    }

    private void goToList () {
        Intent parentActivityIntent = new Intent (this, HomeFragment.class);
        NavUtils.navigateUpTo (this, parentActivityIntent);
    }

}
