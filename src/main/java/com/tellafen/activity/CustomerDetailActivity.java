/*
 * Shows one customer's stored details and offers edit and delete actions. onCreate takes a
 * Customer from the "data" intent extra and inflates the detail layout once. onResume re-reads
 * that customer through DatabaseHelper each time the screen comes back, so changes saved in
 * CustomerEditActivity appear, and then fills the text views. Edit, from the menu or by tapping
 * the header area, passes the customer on to CustomerEditActivity. Delete asks for confirmation,
 * removes the record and navigates up.
 */
package com.tellafen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellafen.R;
import com.tellafen.db.DatabaseHelper;
import com.tellafen.entity.Customer;

public class CustomerDetailActivity extends AbstractActivity {

    /**
     * Starts as the intent copy and is replaced in onResume by the database copy; if no extra was
     * passed it stays null, nothing is shown, and delete only closes its dialog.
     */
    private Customer customer;
    /**
     * Keeps the inflated customer layout so populateDetailView can look up its value views;
     * createDetailView sets it in onCreate, before any onResume.
     */
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_detail);

        // Get data passed in the intent of this activity
        customer = (Customer) getIntent().getSerializableExtra("data");

        Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.customers));

        // This must run in onCreate because onResume, the only caller of populateDetailView,
        // relies on rootView already being set.
        createDetailView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_customer, menu);
        // This adjusts the text size of the items just inflated; returning true lets the menu
        // show.
        setMenuTextSize(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        // An action was selected in the action bar (menu)
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow goes to the list through navigateUpTo instead of simply finishing this
            // screen.
            goToList();
            handled = true;
        } else if (item.getItemId() == R.id.action_edit_customer) {
            editEntity();
            handled = true;
        } else if (item.getItemId() == R.id.action_delete_customer) {
            deleteEntity();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private void goToList() {
        NavUtils.navigateUpTo(this, new Intent(this, CustomerListFragment.class));
    }

    private void editEntity() {
        Intent intent = new Intent(this, CustomerEditActivity.class);
        if (customer != null) {
            // Without this extra, the edit screen drafts a new customer instead of editing this
            // one.
            intent.putExtra("data", customer); // send object to the edit activity
        }
        startActivity(intent);
    }

    private void deleteEntity() {
        // The No button has no listener, so it only dismisses the dialog. setTitle is applied to
        // the dialog that show() returns.
        new AlertDialog.Builder(this, R.style.DialogTheme)
                .setMessage(getString(R.string.delete_customer))
                .setNegativeButton(getString(R.string.no), null)
                .setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // With no customer, Yes only closes the dialog and the screen
                                // stays open.
                                if (customer != null) {
                                    new DatabaseHelper(CustomerDetailActivity.this).delete(customer);
                                    goToList();
                                }
                            }
                        })
                .show().setTitle(getString(R.string.delete_title));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (customer != null) {
            // This reloads the record after returning from the edit screen. If read returns null,
            // the views keep their old text and later edit or delete act as if no customer was
            // given.
            customer = (Customer) new DatabaseHelper(this).read(customer);
            if (customer != null) {
                populateDetailView();
            }
        }
    }

    private void createDetailView() {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.detail_container);
        rootView = getLayoutInflater().inflate(R.layout.detail_customer, viewGroup, true);

        // Tapping the header area opens the same edit screen as the menu action.
        findViewById(R.id.customer_header_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editEntity();
            }
        });
    }

    /**
     * This needs rootView from createDetailView and a non-null customer; onResume calls it only
     * after both hold.
     */
    private void populateDetailView() {
        ((TextView) rootView.findViewById(R.id.company_value)).setText(customer.getCompany());
        // The three parts are joined with ", ", e.g. street "Main 1", city "Springfield", zip
        // "12345" gives "Main 1, Springfield, 12345".
        String address = customer.getStreet() + ", " + customer.getCity() + ", " + customer.getZip();
        ((TextView) rootView.findViewById(R.id.address_value)).setText(address);
        ((TextView) rootView.findViewById(R.id.ico_value)).setText(customer.getIc());
        ((TextView) rootView.findViewById(R.id.dic_value)).setText(customer.getDic());
        ((TextView) rootView.findViewById(R.id.contact_value)).setText(customer.getContactName());
        ((TextView) rootView.findViewById(R.id.email_value)).setText(customer.getEmail());
        ((TextView) rootView.findViewById(R.id.phone_value)).setText(customer.getPhone());
        ((TextView) rootView.findViewById(R.id.due_period_value)).setText(showInt(customer.getDuePeriod()));
    }
}
