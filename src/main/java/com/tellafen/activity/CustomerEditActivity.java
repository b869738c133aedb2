/*
 * Edits an existing customer or drafts a new one, then persists it. onCreate takes the Customer
 * from the "data" extra, or drafts one from the current supplier. It binds every EditText in
 * createEditView, then copies the entity into them with populateEditView; that order matters
 * because populateEditView reads the fields createEditView assigns. OK copies the field text back
 * through setEntity, then creates or updates by id and navigates up only on success; Cancel
 * navigates up without writing. As an EditActivityCallable it gives AresCaller a way back into the
 * form: populateSubject receives a Subject and fills the company and address fields.
 */
package com.tellafen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tellafen.R;
import com.tellafen.common.App;
import com.tellafen.common.EditActivityCallable;
import com.tellafen.common.Subject;
import com.tellafen.db.DatabaseHelper;
import com.tellafen.entity.Customer;
import com.tellafen.entity.Supplier;
import com.tellafen.rest.AresCaller;

public class CustomerEditActivity extends AbstractActivity implements EditActivityCallable {

    /**
     * The entity being edited, either the intent copy or a draft. An id of 0 tells save that it
     * has not been stored yet.
     */
    private Customer customer;

    // Customer attributes
    private EditText companyEdit;
    private EditText icoEdit;
    private EditText dicEdit;
    private EditText streetEdit;
    private EditText zipEdit;
    private EditText cityEdit;
    private EditText countryEdit;
    private EditText contactEdit;
    private EditText emailEdit;
    private EditText phoneEdit;
    private EditText duePeriodEdit;
    private EditText accountPrefixEdit;
    private EditText accountNumberEdit;
    private EditText bankCodeEdit;
    private EditText ibanEdit;
    private EditText swiftEdit;
    private EditText postStreetEdit;
    private EditText postZipEdit;
    private EditText postCityEdit;
    private EditText postCountryEdit;
    private EditText descriptionEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_edit);

        // Get data passed in the intent of this activity
        customer = (Customer) getIntent().getSerializableExtra("data");

        // No extra means create mode, so the form starts from supplier defaults instead of empty
        // values.
        if (customer == null) {
            // no object passed (create), draft a new one
            customer = draftNewCustomer();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.edit_toolbar);
        setSupportActionBar(toolbar);

        Button toolbarCancel = (Button) findViewById(R.id.toolbar_cancel);
        toolbarCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leave without change
                goToList();
            }
        });

        Button toolbarOk = (Button) findViewById(R.id.toolbar_save);
        toolbarOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When save returns false, which happens when a new customer fails the supplier
                // check, the screen stays open and the typed values are kept.
                if (save()) {
                    goToList();
                }
            }
        });

        createEditView();

        // This must run after createEditView, which assigns the EditText fields it writes to.
        populateEditView();
    }

    private void goToList() {
        NavUtils.navigateUpTo(this, new Intent(this, CustomerListFragment.class));
    }

    private void createEditView() {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.edit_container);
        View rootView = getLayoutInflater().inflate(R.layout.edit_customer, viewGroup, true);

        // Find and save pointers to edit controls
        companyEdit = (EditText) rootView.findViewById(R.id.company_edit);
        icoEdit = (EditText) rootView.findViewById(R.id.ico_edit);
        dicEdit = (EditText) rootView.findViewById(R.id.dic_edit);
        streetEdit = (EditText) rootView.findViewById(R.id.street_edit);
        zipEdit = (EditText) rootView.findViewById(R.id.zip_edit);
        cityEdit = (EditText) rootView.findViewById(R.id.city_edit);
        countryEdit = (EditText) rootView.findViewById(R.id.country_edit);
        contactEdit = (EditText) rootView.findViewById(R.id.contact_edit);
        emailEdit = (EditText) rootView.findViewById(R.id.email_edit);
        phoneEdit = (EditText) rootView.findViewById(R.id.phone_edit);
        duePeriodEdit = (EditText) rootView.findViewById(R.id.due_period_edit);
        accountPrefixEdit = (EditText) rootView.findViewById(R.id.account_prefix_edit);
        accountNumberEdit = (EditText) rootView.findViewById(R.id.account_number_edit);
        bankCodeEdit = (EditText) rootView.findViewById(R.id.bank_code_edit);
        ibanEdit = (EditText) rootView.findViewById(R.id.iban_edit);
        swiftEdit = (EditText) rootView.findViewById(R.id.swift_edit);
        postStreetEdit = (EditText) rootView.findViewById(R.id.post_street_edit);
        postZipEdit = (EditText) rootView.findViewById(R.id.post_zip_edit);
        postCityEdit = (EditText) rootView.findViewById(R.id.post_city_edit);
        postCountryEdit = (EditText) rootView.findViewById(R.id.post_country_edit);
        descriptionEdit = (EditText) rootView.findViewById(R.id.description_edit);

        rootView.findViewById(R.id.call_ares).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever is typed in the IC field, even empty text, goes to the lookup; a found
                // subject comes back through populateSubject.
                new AresCaller(CustomerEditActivity.this).findSubject(icoEdit.getText().toString());
            }
        });

        rootView.findViewById(R.id.btn_iban).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the five account views so the inherited processIban can read and update
                // them together.
                processIban(accountPrefixEdit, accountNumberEdit, bankCodeEdit, ibanEdit, swiftEdit);
            }
        });
    }

    private void populateEditView() {
        companyEdit.setText(customer.getCompany());

        icoEdit.setText(customer.getIc());
        dicEdit.setText(customer.getDic());
        streetEdit.setText(customer.getStreet());
        zipEdit.setText(customer.getZip());
        cityEdit.setText(customer.getCity());
        countryEdit.setText(customer.getCountry());

        contactEdit.setText(customer.getContactName());
        emailEdit.setText(customer.getEmail());
        phoneEdit.setText(customer.getPhone());
        // Numeric values go through the inherited show helpers, the reverse of the parseInt and
        // parseLong calls in setEntity.
        duePeriodEdit.setText(showInt(customer.getDuePeriod()));

        accountPrefixEdit.setText(showInt(customer.getAccountPrefix()));
        accountNumberEdit.setText(showLong(customer.getAccountNumber()));
        bankCodeEdit.setText(showCs(customer.getBankCode()));
        ibanEdit.setText(customer.getIban());
        swiftEdit.setText(customer.getSwift());

        postStreetEdit.setText(customer.getPostStreet());
        postZipEdit.setText(customer.getPostZip());
        postCityEdit.setText(customer.getPostCity());
        postCountryEdit.setText(customer.getPostCountry());

        descriptionEdit.setText(customer.getDescription());
    }

    /**
     * Set entity values and persist them.
     * @return true in case of successful operation
     */
    private boolean save() {
        // Persist the entity
        DatabaseHelper db = new DatabaseHelper(CustomerEditActivity.this);
        // An id of 0 means the customer was never stored, so it is created; any other id updates
        // the existing record.
        if (customer.getId() == 0) {
            // Only creation runs the supplier check; an update goes ahead without it. Returning
            // false keeps the edit screen open.
            if (App.noSupplierCheck()) {
                App.getInstance().noSupplierDialog(this);
                return false;
            } else {
                // setEntity runs before create or update so the stored values match the current
                // screen contents.
                setEntity(customer);
                db.create(customer);
            }
        } else {
            setEntity(customer);
            db.update(customer);
        }
        return true;
    }

    /**
     * Set value of customer attributes
     * Set attributes are just attributes, which are on the screen. Others are set out of this activity.
     */
    private void setEntity(Customer c) {
        // The supplier id is overwritten from App.getOnlyActual() on every save, updates included.
        // This replaces the id that draftNewCustomer took from getActualSupplier.
        c.setSupplierId(App.getOnlyActual().getSupplierId());

        c.setCompany(companyEdit.getText().toString());
        c.setIc(icoEdit.getText().toString());
        c.setDic(dicEdit.getText().toString());
        c.setStreet(streetEdit.getText().toString());
        c.setZip(zipEdit.getText().toString());
        c.setCity(cityEdit.getText().toString());
        c.setCountry(countryEdit.getText().toString());

        c.setContactName(contactEdit.getText().toString());
        c.setEmail(emailEdit.getText().toString());
        c.setPhone(phoneEdit.getText().toString());
        // Numeric text goes through the inherited parseInt and parseLong helpers, which decide
        // what empty or invalid input becomes.
        c.setDuePeriod(parseInt(duePeriodEdit.getText().toString()));

        c.setAccountPrefix(parseInt(accountPrefixEdit.getText().toString()));
        c.setAccountNumber((parseLong(accountNumberEdit.getText().toString())));
        // The bank code is stored as an int, though populateEditView displays it through showCs.
        c.setBankCode(parseInt(bankCodeEdit.getText().toString()));
        c.setIban(ibanEdit.getText().toString());
        c.setSwift(swiftEdit.getText().toString());

        c.setPostStreet(postStreetEdit.getText().toString());
        c.setPostZip(postZipEdit.getText().toString());
        c.setPostCity(postCityEdit.getText().toString());
        c.setPostCountry(postCountryEdit.getText().toString());

        c.setDescription(descriptionEdit.getText().toString());
    }

    /**
     * Create new customer with default values from actual supplier
     */
    private Customer draftNewCustomer() {
        // Only supplier id, discount, due period and reminders are copied from the supplier; every
        // other field keeps the Customer defaults until setEntity fills it.
        Customer c = new Customer();

        Supplier s = App.getActualSupplier();
        c.setSupplierId(s.getId());
        c.setDiscount(s.getDiscount());
        c.setDuePeriod(s.getDuePeriod());
        c.setReminders(s.getReminders());

        return c;
    }

    /**
     * EditActivityCallable interface
     */
    @Override
    public Activity getActivity() {
        // Lets the lookup code reach this screen as a plain Activity.
        return this;
    }

    /**
     * EditActivityCallable interface
     * Load subject attributes from success call service to ARES (from AresCaller class)
     */
    @Override
    public void populateSubject(Subject s) {
        // Only DIC, company and address fields are overwritten; IC stays as typed, other fields
        // are untouched, and nothing is saved until OK.
        dicEdit.setText(s.getDic());
        companyEdit.setText(s.getCompany());
        streetEdit.setText(s.getStreet());
        zipEdit.setText(s.getZip());
        cityEdit.setText(s.getCity());
        countryEdit.setText(s.getCountry());
    }
}
