/*
 * Licence screen that shows the current supplier's company and contact details and offers two
 * actions. One action verifies the licence. The other builds a LicenceRequest from the field text
 * and sends it through LicenceCaller after the user agrees to the use of personal data. onCreate
 * must call createEditView before onResume runs, because populateEditView writes into the fields
 * it finds.
 */
package com.tellafen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tellafen.R;
import com.tellafen.common.App;
import com.tellafen.entity.Supplier;
import com.tellafen.rest.LicenceCaller;
import com.tellafen.rest.LicenceRequest;

public class SubscriptionActivity extends AbstractActivity {

    private Supplier supplier;

    private EditText companyEdit;
    private EditText icoEdit;
    private EditText streetEdit;
    private EditText zipEdit;
    private EditText cityEdit;
    private EditText countryEdit;
    private EditText emailEdit;
    private EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.licence));
        // The supplier is read only once, in onCreate. If it is null, the fields stay blank and
        // are never filled.
        supplier = App.getActualSupplier();

        createEditView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow is handled here, and any other menu item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            goToList();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void goToList() {
        NavUtils.navigateUpTo(this, new Intent(this, SettingFragment.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (supplier != null) {
            // The fields are refilled on every resume, so text typed before the activity was
            // paused is replaced by the supplier's stored values.
            populateEditView();
        }
    }

    private void createEditView() {
        ViewGroup container = (ViewGroup) findViewById(R.id.detail_container);
        // Because attachToRoot is true, inflate returns the container itself, and the lookups
        // below search its whole subtree.
        View rootView = getLayoutInflater().inflate(R.layout.activity_subscription, container, true);

        companyEdit = (EditText) rootView.findViewById(R.id.company_edit);
        icoEdit = (EditText) rootView.findViewById(R.id.ico_edit);
        streetEdit = (EditText) rootView.findViewById(R.id.street_edit);
        zipEdit = (EditText) rootView.findViewById(R.id.zip_edit);
        cityEdit = (EditText) rootView.findViewById(R.id.city_edit);
        countryEdit = (EditText) rootView.findViewById(R.id.country_edit);
        emailEdit = (EditText) rootView.findViewById(R.id.email_edit);
        phoneEdit = (EditText) rootView.findViewById(R.id.phone_edit);

        rootView.findViewById(R.id.verify_licence).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new LicenceCaller tied to this activity.
                new LicenceCaller(SubscriptionActivity.this).verify();

            }
        });
        rootView.findViewById(R.id.new_licence).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is built at tap time from the current text, so it includes edits not
                // stored on the supplier. It is final so the dialog listener can send it.
                final LicenceRequest order = createRequest();
                // Only the e-mail is required. The other fields may be sent empty.
                if (isNotEmpty(order.getEmail())) {
                    new AlertDialog.Builder(SubscriptionActivity.this, R.style.DialogTheme).setMessage(getString(R.string.personal_data))
                            .setNegativeButton(getString(R.string.no), null)
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The order is sent only after the user confirms. The "no"
                                    // button has no listener and only dismisses the dialog.
                                    new LicenceCaller(SubscriptionActivity.this).order(order);
                                }
                            }).show().setTitle(getString(R.string.personal_title));
                } else {
                    new AlertDialog.Builder(SubscriptionActivity.this, R.style.DialogTheme).setMessage(getString(R.string.email_fill_error))
                            .setPositiveButton(getString(R.string.ok), null).show().setTitle(getString(R.string.error_title));
                }
            }
        });
    }

    private void populateEditView() {
        companyEdit.setText(supplier.getCompany());
        icoEdit.setText(supplier.getIc());
        streetEdit.setText(supplier.getStreet());
        zipEdit.setText(supplier.getZip());
        cityEdit.setText(supplier.getCity());
        countryEdit.setText(supplier.getCountry());
        emailEdit.setText(supplier.getEmail());
        phoneEdit.setText(supplier.getPhone());
    }

    private LicenceRequest createRequest() {
        LicenceRequest req = new LicenceRequest();
        // getText().toString() gives an empty string for an empty field, so the request's setters
        // never receive null here.
        req.setCompany(companyEdit.getText().toString());
        req.setIco(icoEdit.getText().toString());
        req.setStreet(streetEdit.getText().toString());
        req.setZip(zipEdit.getText().toString());
        req.setCity(cityEdit.getText().toString());
        req.setCountry(countryEdit.getText().toString());
        req.setEmail(emailEdit.getText().toString());
        req.setPhone(phoneEdit.getText().toString());
        return req;
    }
}
