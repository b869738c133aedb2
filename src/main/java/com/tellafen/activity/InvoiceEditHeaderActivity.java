/*
 * Edits the header of a sales document: an invoice here, or an estimate when the running instance
 * is EstimateEditHeaderActivity, which switches labels, number sequence, validity date and detail
 * screen. onCreate takes the Invoice from the "data" intent extra or drafts one from the current
 * supplier, then builds the customer, type and payment-method spinners and the date fields, fills
 * them from the invoice, and only then watches the issue date. Spinner listeners write customer
 * data, header and footer straight into the invoice, while the remaining fields are read back by
 * setEntity when Save is pressed. Save rejects a duplicate number, inserts or updates the row plus
 * a history record, then navigates up to the list, and also opens the detail screen after a first
 * insert.
 */
package com.tellafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tellafen.R;
import com.tellafen.common.App;
import com.tellafen.db.DatabaseHelper;
import com.tellafen.db.DatabaseHelper2;
import com.tellafen.entity.Customer;
import com.tellafen.entity.Invoice;
import com.tellafen.entity.Settings;
import com.tellafen.entity.Supplier;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class InvoiceEditHeaderActivity extends AbstractActivity {
    private static final String TAG = "InvoiceEditHeaderActivi";

    /**
     * The document being edited; the customer and type listeners change it while editing, and
     * setEntity copies the remaining fields into it just before it is written to the database.
     */
    private Invoice invoice;
    /**
     * Set by save(): true after an insert, false after an update; the Save button opens the detail
     * screen only when it is true.
     */
    private boolean created;
    /**
     * False until the type spinner has fired once: it fires when the editor opens, which is no
     * change of type for a stored document.
     */
    private boolean typeShown;

    /**
     * Position 0 holds the placeholder customer with id -1, the rest hold the supplier's
     * customers.
     */
    private Spinner customerEdit;
    private EditText invoiceNumberEdit;
    private Spinner invoiceTypeEdit;
    private EditText issueDateEdit;
    private EditText paymentDateEdit;
    private EditText taxDateEdit;
    private Spinner paymentMethodEdit;
    private EditText orderNumberEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_bar_edit);

        // A stored document arrives in the "data" extra; without it a new draft is built and its
        // id stays 0 until the first save.
        invoice = (Invoice) getIntent().getSerializableExtra("data");
        if (invoice == null) //create new Invoice
            invoice = draftNewInvoice();

        Toolbar toolbar = (Toolbar) findViewById(R.id.edit_toolbar);
        setSupportActionBar(toolbar);

        //set actions to bottom buttons
        Button b = (Button) findViewById(R.id.toolbar_cancel);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                goToList();
            }
        });
        b = (Button) findViewById(R.id.toolbar_save);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // save() returns false on a duplicate number or a missing supplier, so the editor
                // stays open for correction.
                if (save()) {
                    goToList();
                    // Checked after navigating up so that a newly created document is shown in its
                    // own detail screen on top of the list.
                    if (created)
                        goToDetail();
                }
            }
        });

        // Order matters: the views and adapters must exist before they are filled, and the
        // issue-date watcher is added last so that filling the field does not overwrite the stored
        // payment date.
        createEditView();
        populateEditView();
        setAfterPopulate();
    }

    /**
     * Návrat na Rozcestník = seznam faktur
     */
    private void goToList() {
        NavUtils.navigateUpTo(this, new Intent(this, InvoiceListFragment.class));
    }

    /**
     * V případě nově vytvořené faktury zobrazíme přímo její detail.
     */
    private void goToDetail() {
        // An estimate editor opens the estimate detail; the saved invoice carries the id assigned
        // by the insert.
        Class detail = (this instanceof EstimateEditHeaderActivity) ? EstimateDetailActivity.class : InvoiceDetailActivity.class;
        Intent intent = new Intent(this, detail);
        if (invoice != null)
            intent.putExtra("data", invoice);

        startActivity(intent);
    }

    //----- create Edit View ---------------------------------------------------------

    /**
     * Vytvoří View dle definice XML.
     */
    private void createEditView() {
        ViewGroup layout = (ViewGroup) findViewById(R.id.edit_container);
        View rootView = getLayoutInflater().inflate(R.layout.edit_invoice_header, layout, true);

        //vyplnim zakaznika
        List<ShowCustomer> customerList = new ArrayList<>();
        // Id -1 marks "no customer"; customerChanged skips the database read for it and copies an
        // empty Customer instead.
        customerList.add(new ShowCustomer(-1, getString(R.string.default_empty_customer)));
        // Only customers of the current supplier are offered, sorted by Customer's own ordering,
        // below the placeholder.
        List<Customer> customers = new DatabaseHelper(this).getCustomers(App.getOnlyActual().getSupplierId());
        Collections.sort(customers);
        for (Customer customer : customers)
            customerList.add(new ShowCustomer(customer.getId(), customer.getCompany()));

        customerEdit = (Spinner) rootView.findViewById(R.id.customer_edit);
        ArrayAdapter<ShowCustomer> customerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, customerList);
        customerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        customerEdit.setAdapter(customerAdapter);

        //vyplnim typ faktury
        App.InvoiceType[] invoiceTypes = (this instanceof EstimateEditHeaderActivity) ? App.InvoiceType.onlyEstimate() : App.InvoiceType.noEstimate();

        invoiceTypeEdit = (Spinner) findViewById(R.id.invoice_type_edit);
        ArrayAdapter<App.InvoiceType> invoiceTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, invoiceTypes);
        invoiceTypeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        invoiceTypeEdit.setAdapter(invoiceTypeAdapter);

        //vyplnim zbytek editu
        invoiceNumberEdit = (EditText) rootView.findViewById(R.id.invoice_numer_edit);
        issueDateEdit = (EditText) rootView.findViewById(R.id.issue_date_edit);
        paymentDateEdit = (EditText) rootView.findViewById(R.id.payment_date_edit);
        taxDateEdit = (EditText) rootView.findViewById(R.id.tax_date_edit);

        paymentMethodEdit = (Spinner) findViewById(R.id.payment_method_edit);
        ArrayAdapter<App.PaymentMethod> paymentMethodAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, App.PaymentMethod.values());
        paymentMethodAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        paymentMethodEdit.setAdapter(paymentMethodAdapter);

        orderNumberEdit = (EditText) rootView.findViewById(R.id.order_numer_edit);

        //zpristupni tlacitka s kalendarem vybraneho pole
        setDatePicker(issueDateEdit);
        setDatePicker(paymentDateEdit);
        setDatePicker(taxDateEdit);

        //doladim specifika pro Cenovou nabidku
        if (this instanceof EstimateEditHeaderActivity) {
            TextView estimateValidTo = (TextView) rootView.findViewById(R.id.payment_date_key);
            estimateValidTo.setText(getString(R.string.estimate_valid_to));
            rootView.findViewById(R.id.tax_date_area).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.payment_method_area).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.order_number_area).setVisibility(View.INVISIBLE);
        }

        //set actions to Spinners
        customerEdit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                customerChanged((ShowCustomer) customerEdit.getItemAtPosition(position));
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        invoiceTypeEdit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Only a credit note shows the credited-invoice label and field; every other type
                // hides them again.
                if (invoiceTypeEdit.getItemAtPosition(position).equals(App.InvoiceType.CREDIT_NOTE)) {
                    findViewById(R.id.credited_invoice_key).setVisibility(View.VISIBLE);
                    findViewById(R.id.credited_invoice_edit).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.credited_invoice_key).setVisibility(View.INVISIBLE);
                    findViewById(R.id.credited_invoice_edit).setVisibility(View.INVISIBLE);
                }
                // Changing the type replaces the header, the footer and the number typed in the
                // field. A stored document keeps its own when the editor opens.
                if (typeShown || invoice.getId() == 0L) {
                    invoiceTypeChanged((App.InvoiceType) invoiceTypeEdit.getItemAtPosition(position));
                }
                // Set after the first callback, so every later selection by the user does
                // regenerate the number, header and footer.
                typeShown = true;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Class use to customer selection from Spinner
     */
    private class ShowCustomer {
        long id;
        String name;

        /**
         * Pairs a customer id with the company name shown in the spinner.
         */
        ShowCustomer(long id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            // ArrayAdapter renders items through toString, so the spinner shows the company name.
            return name;
        }
    }

    /**
     * Vyplnim Invoice ulozene v DB do editacnich poli
     */
    private void populateEditView() {
        // The stored customer is matched by company name, not id; the first equal name wins, and
        // with no match (as for a new draft) position 0, the placeholder, stays selected.
        for (int i = 0; i < customerEdit.getCount(); i++) {
            if (((ShowCustomer) customerEdit.getItemAtPosition(i)).name.equals(invoice.getCustomerCompany())) {
                customerEdit.setSelection(i);
                break;
            }
        }
        for (int i = 0; i < invoiceTypeEdit.getCount(); i++) {
            // The stored type and payment method are strings compared with the enum name(), so an
            // unknown string leaves the spinner on its first item.
            if (((App.InvoiceType) invoiceTypeEdit.getItemAtPosition(i)).name().equals(invoice.getInvoiceType())) {
                invoiceTypeEdit.setSelection(i);
                break;
            }
        }
        invoiceNumberEdit.setText(invoice.getInvoiceNumber());
        issueDateEdit.setText(showDate(invoice.getIssueDate()));
        paymentDateEdit.setText(showDate(invoice.getPaymentDate()));
        taxDateEdit.setText(showDate(invoice.getTaxDate()));
        for (int i = 0; i < paymentMethodEdit.getCount(); i++) {
            if (((App.PaymentMethod) paymentMethodEdit.getItemAtPosition(i)).name().equals(invoice.getPaymentMethod())) {
                paymentMethodEdit.setSelection(i);
                break;
            }
        }
        orderNumberEdit.setText(invoice.getOrderNumber());
    }

    private void setAfterPopulate() {
        // Every text change of the issue date, each keystroke included, proposes a new payment
        // date; text that does not parse leaves the payment date as it is.
        issueDateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setPaymentDate();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    //----- working with Invoice object ----------------------------------------------

    /**
     * Ulozi dokument do DB.
     *
     * @return true, pokud lze editaci zavrit
     */
    private boolean save() {
        // Turns false only when a duplicate number is found; the supplier check returns false
        // directly.
        boolean closeEdit = true;

        // The check uses the supplier id, this document's id and the number as typed, before any
        // field is copied into the invoice.
        if (duplicated(invoice.getSupplierId(), invoice.getId(), invoiceNumberEdit.getText().toString())) {
            new AlertDialog.Builder(this, R.style.DialogTheme)
                    .setMessage(getString(R.string.duplicate_invoice_number))
                    .setPositiveButton(getString(R.string.ok), null)
                    .show()
                    .setTitle(getString(R.string.error_title));
            closeEdit = false;
        } else {
            DatabaseHelper dbh = new DatabaseHelper(this);
            // Id 0 means the document has never been stored.
            if (invoice.getId() == 0) {
                // Aborts before setEntity or any write, so nothing is inserted without a supplier.
                if (App.noSupplierCheck()) {
                    App.getInstance().noSupplierDialog(this);
                    return false;
                }
                setEntity(invoice);
                // The id returned by the insert is stored back so that the history record and the
                // detail screen refer to the new row.
                long invoiceId = dbh.create(invoice);
                invoice.setId(invoiceId);
                createHistory(invoice);
                created = true;
            } else {
                setEntity(invoice);
                dbh.update(invoice);
                updateHistory(invoice);
                created = false;
            }
        }
        return closeEdit;
    }

    /**
     * Precte changes z editacnich poli do Entity objektu, ten pak bude ulozen do DB
     *
     * @param invoice - objekt ktery bude vyplnen daty z editacnich poli
     */
    private void setEntity(Invoice invoice) {
        //vyplnim objekt hlavicky daty z editacnich poli
        invoice.setInvoiceType(parseInvoiceType(invoiceTypeEdit.getSelectedItem().toString())); //InvoiceType -> String
        // The number and the value passed to createVS come from the same typed text, so both stay
        // consistent.
        String invoiceNumber = invoiceNumberEdit.getText().toString();
        invoice.setInvoiceNumber(invoiceNumber);
        invoice.setVs(createVS(invoiceNumber));

        // Each date is converted from display format to SQL format; when parsing fails the invoice
        // keeps its previous value and only a warning is logged.
        try {
            invoice.setIssueDate(App.SQL_FORMAT.format(App.SHOW_FORMAT.parse(issueDateEdit.getText().toString())));
        } catch (ParseException e) {
            Log.w(TAG, "IssueDate -> " + e.getMessage());
        }
        try {
            invoice.setPaymentDate(App.SQL_FORMAT.format(App.SHOW_FORMAT.parse(paymentDateEdit.getText().toString())));
        } catch (ParseException e) {
            Log.w(TAG, "PaymentDate -> " + e.getMessage());
        }
        try {
            invoice.setTaxDate((App.SQL_FORMAT.format(App.SHOW_FORMAT.parse(taxDateEdit.getText().toString()))));
        } catch (ParseException e) {
            Log.w(TAG, "TaxDate -> " + e.getMessage());
        }
        // Payment method, like the type above, is stored as a string parsed from the selected
        // enum's text.
        invoice.setPaymentMethod(parsePaymentMethod(paymentMethodEdit.getSelectedItem().toString())); //PaymentMethod -> String
        invoice.setOrderNumber(orderNumberEdit.getText().toString());
    }

    /**
     * Vytvori draft objekt Invoice, ktery se ulozi do DB a promeni na ostrou fakturu.
     *
     * @return novy draft faktury vyplneny udaji aktualniho dodavatele
     */
    private Invoice draftNewInvoice() {
        // The supplier's identity, bank details and defaults are copied field by field into the
        // draft.
        Invoice draft = new Invoice();

        Supplier supplier = App.getActualSupplier();
        // supplier's data
        draft.setSupplierId(supplier.getId());
        draft.setSupplierCompany(supplier.getCompany());
        draft.setSupplierIc(supplier.getIc());
        draft.setSupplierDic(supplier.getDic());
        draft.setSupplierStreet(supplier.getStreet());
        draft.setSupplierZip(supplier.getZip());
        draft.setSupplierCity(supplier.getCity());
        draft.setSupplierCountry(supplier.getCountry());
        draft.setSupplierEmail(supplier.getEmail());
        draft.setSupplierPhone(supplier.getPhone());
        draft.setSupplierWeb(supplier.getWeb());
        draft.setAccountPrefix(supplier.getAccountPrefix());
        draft.setAccountNumber(supplier.getAccountNumber());
        draft.setBankCode(supplier.getBankCode());
        draft.setIban(supplier.getIban());
        draft.setSwift(supplier.getSwift());
        draft.setCurrency(supplier.getCurrency());
        draft.setPaymentMethod(supplier.getPaymentMethod());
        draft.setVatPayer(supplier.getVatPayer());
        draft.setCs(supplier.getCs());
        draft.setSs(supplier.getSs());
        draft.setInvoiceHeader(supplier.getInvoiceHeader());
        draft.setInvoiceFooter(supplier.getInvoiceFooter());
        draft.setInvoiceType(supplier.getInvoiceType());

        //invoice number draft
        String seq;
        // Estimates take their number sequence from getReminderText, invoices from getInvoiceSeq.
        if (this instanceof EstimateEditHeaderActivity)
            seq = supplier.getReminderText();
        else
            seq = supplier.getInvoiceSeq();
        // The first number is built from the supplier's default type; for a new draft the type
        // spinner's first callback rebuilds it for the selected type.
        String invoiceNumber = createInvoiceNumber(supplier.getId(), supplier.getInvoiceType(), seq);
        draft.setInvoiceNumber(invoiceNumber);
        draft.setVs(createVS(invoiceNumber));

        draft.setIssueDate(todaySQL());
        draft.setTaxDate(todayIf(supplier.getVatPayer()));
        if (this instanceof EstimateEditHeaderActivity) {
            // A stored validity below 1 day falls back to the default from the string resource, so
            // an estimate is always valid for a positive number of days from today.
            long validDays = new DatabaseHelper2(this).readValidDays();
            if (validDays < 1)
                validDays = parseLong(getString(R.string.default_estimate_validity));
            draft.setPaymentDate(todayPlus(validDays));
        } else {
            // For an invoice, the due date is today plus the supplier's due period, later
            // recomputed when customer or issue date change.
            draft.setPaymentDate(todayPlus(supplier.getDuePeriod()));
        }
        draft.setDiscount(supplier.getDiscount());
        draft.setReminders(supplier.getReminders());
        // A new document starts with zero total and zero paid, both in cents, and the NOT_PAID
        // status.
        draft.setSumInCents(0L);
        draft.setPaidInCents(0L);
        draft.setPayStatus(App.PayStatus.NOT_PAID.name());
        Settings settings = App.getOnlySettings();
        // The issuer is copied only when settings exist; otherwise it stays unset.
        if (settings != null)
            draft.setIssuer(settings.getIssuer());
        return draft;
    }

    /**
     * Zmeni hlavicku, paticku a cislo faktury podle zvoleneho typu dokladu.
     */
    private void invoiceTypeChanged(App.InvoiceType invoiceType) {
        // Credit notes and proformas use their own header, footer and sequence; estimates and all
        // other types use the invoice header and footer, estimates with the getReminderText
        // sequence.
        Supplier s = App.getActualSupplier();
        String seq;
        if (invoiceType.equals(App.InvoiceType.CREDIT_NOTE)) {
            invoice.setInvoiceHeader(s.getCreditNoteHeader());
            invoice.setInvoiceFooter(s.getCreditNoteFooter());
            seq = s.getCreditNoteSeq();
        } else if (invoiceType.equals(App.InvoiceType.PROFORMA)) {
            invoice.setInvoiceHeader(s.getProformaHeader());
            invoice.setInvoiceFooter(s.getProformaFooter());
            seq = s.getProformaSeq();
        } else if (invoiceType.equals(App.InvoiceType.ESTIMATE)) {
            invoice.setInvoiceHeader(s.getInvoiceHeader());
            invoice.setInvoiceFooter(s.getInvoiceFooter());
            seq = s.getReminderText();
        } else {
            invoice.setInvoiceHeader(s.getInvoiceHeader());
            invoice.setInvoiceFooter(s.getInvoiceFooter());
            seq = s.getInvoiceSeq();
        }

        // The number is written only to the edit field and reaches the invoice through setEntity
        // on save, whereas header and footer are set on the invoice at once.
        String invoiceNumber = createInvoiceNumber(s.getId(), invoiceType.name(), seq, invoice);
        invoiceNumberEdit.setText(invoiceNumber);
    }

    /**
     * Pokud zmenim zakaznika tak jen inicializuju customer udaje vybranym customerem.
     *
     * @param showCustomer - vybrany zakaznik
     */
    private void customerChanged(ShowCustomer showCustomer) {
        //musim overit jestli jsem nezvolil jiz zvoleneho
        if (invoice.getCustomerId() == null || showCustomer.id != invoice.getCustomerId()) {
            Customer customer = new Customer();
            customer.setId(showCustomer.id);
            // Only real ids hit the database; the placeholder leaves the empty Customer, so the
            // customer fields are set from an empty object.
            if (customer.getId() > -1) {//jen kdyz vybral jiz existujiciho customera
                DatabaseHelper dbh = new DatabaseHelper(this);
                customer = (Customer) dbh.read(customer);
            }
            invoice.setCustomerId(customer.getId());
            invoice.setCustomerCompany(customer.getCompany());
            invoice.setCustomerIc(customer.getIc());
            invoice.setCustomerDic(customer.getDic());
            invoice.setCustomerStreet(customer.getStreet());
            invoice.setCustomerZip(customer.getZip());
            invoice.setCustomerCity(customer.getCity());
            invoice.setCustomerCountry(customer.getCountry());
            invoice.setCustomerPostStreet(customer.getPostStreet());
            invoice.setCustomerPostZip(customer.getPostZip());
            invoice.setCustomerPostCity(customer.getPostCity());
            invoice.setCustomerPostCountry(customer.getPostCountry());
            // Discount and reminders are taken from the customer, replacing values drafted from
            // the supplier.
            invoice.setDiscount(customer.getDiscount());
            invoice.setReminders(customer.getReminders());
            // A new customer may bring another due period, so the payment date is proposed again.
            setPaymentDate();
        }
    }

    private void setPaymentDate() {
        //kdyz zmenim zakaznika nebo datum vystaveni tak predlozim nove i datum splatnosti. Relevantni jen pro Invoices
        if (!(this instanceof EstimateEditHeaderActivity)) {
            String issueDate = null;
            try {
                issueDate = App.SQL_FORMAT.format(App.SHOW_FORMAT.parse(issueDateEdit.getText().toString()));
            } catch (ParseException e) {
                Log.w(TAG, "IssueDate -> " + e.getMessage());
            }
            // The SQL date needs exactly 10 characters: year at 0–4, month at 5–7 and day from 8,
            // with one subtracted from the month because Calendar months start at 0.
            if (issueDate != null && issueDate.length() == 10) {
                int year = Integer.parseInt(issueDate.substring(0, 4));
                int month = Integer.parseInt(issueDate.substring(5, 7)) - 1;
                int day = Integer.parseInt(issueDate.substring(8));
                // Only the date fields are replaced, so the current time of day stays but is
                // dropped by the SQL format.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                Integer duePeriod = null;

                //1. najdu customera pro zjisteni due_period
                Customer customer = new Customer();
                // A missing customer id becomes -1, which skips the database read.
                customer.setId(invoice.getCustomerId() == null ? -1 : invoice.getCustomerId());
                if (customer.getId() > -1) {
                    DatabaseHelper dbh = new DatabaseHelper(this);
                    customer = (Customer) dbh.read(customer);
                    if (customer != null)
                        duePeriod = customer.getDuePeriod();
                }

                //2.pokud nemam due_period z customera najdu ho u supplier
                if (duePeriod == null) {
                    Supplier s = App.getActualSupplier();
                    duePeriod = s.getDuePeriod();
                }

                //nastavit datum v paymentDateEdit.setText() pokud mam due_period
                if (duePeriod != null) {
                    // Calendar.add carries over month and year ends, so day 25 plus 10 lands in
                    // the next month.
                    calendar.add(Calendar.DAY_OF_MONTH, duePeriod);
                    paymentDateEdit.setText(showDate(App.SQL_FORMAT.format(calendar.getTime())));
                }
            }
        }
    }
}
