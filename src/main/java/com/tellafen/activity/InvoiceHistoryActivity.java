/*
 * Shows the history records of an invoice, or of an estimate when the running instance is
 * EstimateHistoryActivity, which only changes the title. onCreate reads the Invoice from the
 * "data" extra, sets up the toolbar with an up button and inflates the list layout; without an
 * invoice it only logs an error. Every onResume re-reads the invoice and its history from the
 * database and binds them to the RecyclerView, so returning to the screen shows current data. The
 * up button navigates to the invoice list.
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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellafen.R;
import com.tellafen.adapter.HistoryAdapter;
import com.tellafen.db.DatabaseHelper;
import com.tellafen.entity.History;
import com.tellafen.entity.Invoice;

import java.util.List;

public class InvoiceHistoryActivity extends AbstractActivity {
    private static final String TAG = "InvoiceHistoryActivity";

    /**
     * Replaced on each onResume by the history rows of the current invoice id.
     */
    private List<History> historyList;
    private Invoice invoice; // header object
    /**
     * Set in onCreate only when an invoice was passed, which is also the only case where
     * populateDetailView can run.
     */
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_detail);
        invoice = (Invoice) getIntent().getSerializableExtra("data");

        Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(getString(this instanceof EstimateHistoryActivity ? R.string.estimate_history : R.string.invoice_history));

        if (invoice == null) {
            Log.e(TAG, "WRONG use of this Activity - the Invoice MUST be created here!");
        } else {
            createEditView();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();

        if (id == android.R.id.home) {
            goToList(); //clicking to Back button
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void goToList() {
        NavUtils.navigateUpTo(this, new Intent(this, InvoiceListFragment.class));
    }

    //----- View --------------------------------------------------------------------

    /**
     * Znovu nacte fakturu a jeji historii z DB a zobrazi ji.
     */
    public void onResume() {
        super.onResume();
        if (invoice != null) {
            DatabaseHelper dbh = new DatabaseHelper(this);
            // The stored row replaces the passed object; when the read yields null, nothing is
            // shown.
            invoice = (Invoice) dbh.read(invoice);
            if (invoice != null) {
                historyList = dbh.getHistoryItems(invoice.getId());

                populateDetailView();
            }
        }
    }

    /**
     * Přidá strukturu pro Detail kontejner. Ten je naplněn ve funkci populateDetailView().
     */
    private void createEditView() {
        ViewGroup container = (ViewGroup) findViewById(R.id.detail_container);
        this.rootView = getLayoutInflater().inflate(R.layout.activity_invoice_history_list, container, true);
    }

    /**
     * Naplní staticky strukturou Detail
     */
    private void populateDetailView() {
        View recycler = rootView.findViewById(R.id.invoice_history_list);
        if (recycler instanceof RecyclerView) { //pozor, i prazdny list je recycleview, takze nagenerovat nemusi nic a pekne se vykresli...
            RecyclerView recyclerView = (RecyclerView) recycler;
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // onResume runs on every return to the screen, so the count check keeps a single
            // divider instead of adding one each time.
            if (recyclerView.getItemDecorationCount() == 0)
                recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            // A new adapter per resume shows the freshly read list; an empty list simply draws no
            // rows.
            recyclerView.setAdapter(new HistoryAdapter(historyList));
        }
    }
}
