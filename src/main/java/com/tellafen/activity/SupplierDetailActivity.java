/*
 * Shows one supplier passed in the launching Intent under "data" and lets the user edit, delete or
 * copy it. onCreate reads the supplier and inflates the detail layout once. onResume re-reads the
 * supplier from the database and fills the text fields, so changes saved in the edit screen show
 * up on return. The menu and the header tap lead to actions that either start the edit screen or
 * write through DatabaseHelper; delete and copy then navigate up to the supplier list.
 */
package com.tellafen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellafen.R;
import com.tellafen.common.App;
import com.tellafen.db.DatabaseHelper;
import com.tellafen.entity.Supplier;

public class SupplierDetailActivity extends AbstractActivity {

    private View rootView;
    private Supplier supplier;
    private static final String TAG = "SupplierDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_detail);
        // May be null if the extra is missing; onResume then skips the refresh and the fields stay
        // empty.
        supplier = (Supplier) getIntent().getSerializableExtra("data");
        Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.suppliers));
        // Only inflates the layout; the values are filled in onResume, which runs after onCreate.
        createDetailView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_supplier, menu);
        setMenuTextSize(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The home button goes up to the list explicitly instead of being passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            goToList();
        } else if (item.getItemId() == R.id.action_edit_supplier) {
            editEntity();
        } else if (item.getItemId() == R.id.action_delete_supplier) {
            deleteEntity();
        } else if (item.getItemId() == R.id.action_copy_supplier) {
            copySupplier();
        } else {
            // Unhandled items go to the superclass, and its answer is returned.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void goToList() {
        NavUtils.navigateUpTo(this,
                new Intent(this, SupplierListActivity.class));
    }

    private void editEntity() {
        Intent intent = new Intent(this, SupplierEditActivity.class);
        // Without a supplier the edit screen starts with no extra.
        if (supplier != null) {
            intent.putExtra("data", supplier);
        }
        startActivity(intent);
    }

    private void deleteEntity() {
        // If either supplier is null, no dialog appears and nothing happens.
        if (supplier != null && App.getActualSupplier() != null) {
            // The supplier currently set in App cannot be deleted; only an error dialog is shown.
            if (supplier.getId() == App.getActualSupplier().getId()) {
                new AlertDialog.Builder(this, R.style.DialogTheme).setMessage(
                        getString(R.string.no_delete_actual_supplier)).setPositiveButton(
                        getString(R.string.ok), null).show().setTitle(getString(R.string.error_title));
            } else {
                new AlertDialog.Builder(this, R.style.DialogTheme).setMessage(
                        getString(R.string.delete_supplier)).setNegativeButton(
                        getString(R.string.no), null).setPositiveButton(
                        getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Checked again because onResume may have set the field to null
                                // while the dialog was open.
                                if (supplier != null) {
                                    DatabaseHelper dbh = new DatabaseHelper(
                                            SupplierDetailActivity.this);
                                    dbh.delete(supplier);
                                    goToList();
                                }
                            }
                        }).show().setTitle(getString(R.string.delete_title));
            }
        }
    }

    private void copySupplier() {
        try {
            // The copy gets id 0 and the default nick before it is created, so it differs from the
            // original in both.
            Supplier s = (Supplier) supplier.clone();
            s.setId(0L);
            s.setNick(getString(R.string.default_nick));
            DatabaseHelper dbh = new DatabaseHelper(this);
            dbh.create(s);
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
            return;
        }
        goToList();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (supplier != null) {
            DatabaseHelper dbh = new DatabaseHelper(this);
            // Reloads the stored row so edits are shown; a null result, for example after
            // deletion, leaves the view as it was and the field null.
            supplier = (Supplier) dbh.read(supplier);
            if (supplier != null) {
                populateDetailView();
            }
        }
    }

    private void createDetailView() {
        ViewGroup container = (ViewGroup) findViewById(R.id.detail_container);
        // With attachToRoot true the inflated views are added to the container, and the returned
        // container is what rootView searches later.
        rootView = getLayoutInflater().inflate(R.layout.detail_supplier,
                container, true);

        // Tapping the header opens the editor, the same as the edit menu item.
        findViewById(R.id.supplier_header_area).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                editEntity();
            }
        });
    }

    /**
     * Needs rootView from createDetailView and a non-null supplier; the show* helpers from the
     * superclass turn stored values into display text.
     */
    private void populateDetailView() {
        ((TextView) rootView.findViewById(R.id.company_value)).setText(supplier.getCompany());
        // Street "Main 1", city "Springfield" and zip "12345" give "Main 1, Springfield, 12345"; a
        // null part appears as "null".
        String address = supplier.getStreet() + ", " + supplier.getCity() + ", " + supplier.getZip();
        ((TextView) rootView.findViewById(R.id.address_value)).setText(address);
        ((TextView) rootView.findViewById(R.id.ico_value)).setText(supplier.getIc());
        ((TextView) rootView.findViewById(R.id.dic_value)).setText(supplier.getDic());
        ((TextView) rootView.findViewById(R.id.email_value)).setText(supplier.getEmail());
        ((TextView) rootView.findViewById(R.id.phone_value)).setText(supplier.getPhone());
        ((TextView) rootView.findViewById(R.id.due_period_value)).setText(showInt(supplier.getDuePeriod()));
        ((TextView) rootView.findViewById(R.id.language_value)).setText(showLanguage(supplier.getLanguage()));
        ((TextView) rootView.findViewById(R.id.currency_value)).setText(showCurrency(supplier.getCurrency()));
        ((TextView) rootView.findViewById(R.id.vat_payer_value)).setText(showVatPayer(supplier.getVatPayer()));
        ((TextView) rootView.findViewById(R.id.price_type_value)).setText(showPriceType(supplier.getPriceType()));
        ((TextView) rootView.findViewById(R.id.payment_method_value)).setText(showPaymentMethod(supplier.getPaymentMethod()));
    }
}
