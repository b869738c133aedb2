/*
 * Shows one invoice or estimate with its items, and starts every action on it: editing, payment,
 * history, deletion, copying, credit notes, estimate conversion, PDF creation and sending by
 * email. The record comes in as the "data" extra, and onResume re-reads it and its items from
 * DatabaseHelper before filling the view, so changes made in child screens show up on return.
 * Where estimates and invoices differ, the code checks whether this is an EstimateDetailActivity,
 * which switches titles, menus, adapters and target activities. Viewing a PDF is a chain: a
 * licence check, then a storage permission request, then writing the file if needed, then opening
 * it.
 */
package com.tellafen.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NavUtils;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellafen.R;
import com.tellafen.adapter.EstimateItemAdapter;
import com.tellafen.adapter.InvoiceItemAdapter;
import com.tellafen.common.App;
import com.tellafen.db.DatabaseHelper;
import com.tellafen.db.DatabaseHelper2;
import com.tellafen.entity.Customer;
import com.tellafen.entity.Invoice;
import com.tellafen.entity.InvoiceItem;
import com.tellafen.entity.Supplier;
import com.tellafen.pdf.Pdf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InvoiceDetailActivity extends AbstractActivity {

    /**
     * Request code passed to requestPermissions in showPdf and matched in
     * onRequestPermissionsResult, so that callback only reacts to this request.
     */
    private static final int WRITE_FILE = 66;
    private static final String TAG = "InvoiceDetailActivity";

    /**
     * Current record, replaced by the fresh database copy on each onResume; it becomes null if
     * that read finds nothing, and the null guards in the actions then make them do nothing.
     */
    private Invoice invoice;
    /**
     * Items of the current record, loaded together with it in onResume and reused by the PDF,
     * copy, credit note and conversion code.
     */
    private List<InvoiceItem> invoiceItems;
    private View rootView;
    /**
     * Last touch action seen on the item list, used to tell a tap (DOWN followed directly by UP)
     * from a scroll.
     */
    private int action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_detail);
        // Null if the extra is absent; onResume then loads nothing and the view stays empty.
        invoice = (Invoice) getIntent().getSerializableExtra("data");
        Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        // The subclass check picks the title: estimates or invoices.
        toolbarTitle.setText(getString(this instanceof EstimateDetailActivity ? R.string.estimates : R.string.invoices));
        createDetailView();
    }

    private void createDetailView() {
        // View detail menu and items
        ViewGroup container = (ViewGroup) findViewById(R.id.detail_container);
        // Inflates into the container and attaches it, so rootView is the container with the
        // detail layout added.
        rootView = getLayoutInflater().inflate(R.layout.detail_invoice, container, true);
        findViewById(R.id.invoice_header_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editHeader();
            }
        });
        findViewById(R.id.invoice_paid_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentDone();
            }
        });
        // Estimates have no payment, so the paid area is hidden and the payment date row is
        // relabelled as the estimate's validity date.
        if (this instanceof EstimateDetailActivity) {
            findViewById(R.id.invoice_paid_area).setVisibility(View.INVISIBLE);
            TextView tv = (TextView) rootView.findViewById(R.id.payment_date_key);
            tv.setText(getString(R.string.estimate_valid_to));
        }
        // The list gets a touch listener rather than a click listener, because the RecyclerView
        // consumes clicks on its rows.
        rootView.findViewById(R.id.invoice_payment_list).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();
                // Only an UP that directly follows a DOWN opens the item editor; a MOVE in between
                // replaces the stored action, so a scroll ends without opening anything.
                if (event.getAction() == MotionEvent.ACTION_UP && action == MotionEvent.ACTION_DOWN) {
                    editItems();
                } else {
                    action = event.getAction();
                }
                // Returning false leaves the event to the RecyclerView, which keeps scrolling
                // working.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and again after every child screen closes, so the shown data is
        // always re-read rather than taken from the possibly stale intent copy.
        if (invoice != null) {
            DatabaseHelper db = new DatabaseHelper(this);
            invoice = (Invoice) db.read(invoice);
            if (invoice != null) {
                invoiceItems = db.getInvoiceItems(invoice.getId());
                populateDetailView();
            }
        }
    }

    /**
     * Fills the header fields and sets up the item list; it is called on every onResume, so each
     * step must be safe to repeat.
     */
    private void populateDetailView() {
        // View detail data
        ((TextView) rootView.findViewById(R.id.invoice_number_value)).setText(invoice.getInvoiceNumber());
        ((TextView) rootView.findViewById(R.id.invoice_type_value)).setText(showInvoiceType(invoice.getInvoiceType()));
        ((TextView) rootView.findViewById(R.id.issue_date_value)).setText(showDate(invoice.getIssueDate()));
        ((TextView) rootView.findViewById(R.id.payment_date_value)).setText(showDate(invoice.getPaymentDate()));
        ((TextView) rootView.findViewById(R.id.customer_value)).setText(invoice.getCustomerCompany());
        ((TextView) rootView.findViewById(R.id.total_value)).setText(showPrice(invoice.getSumInCents(), invoice.getCurrency()));
        ((TextView) rootView.findViewById(R.id.paid_value)).setText(showPrice(invoice.getPaidInCents(), invoice.getCurrency()));
        // View detail items
        View view = rootView.findViewById(R.id.invoice_payment_list);
        // The item list is set up only if the view really is a RecyclerView.
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // Without this check, each resume would add another divider decoration and the lines
            // would stack.
            if (recyclerView.getItemDecorationCount() == 0)
                recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            // Estimates use their own item adapter, which takes the estimate activity itself.
            if (this instanceof EstimateDetailActivity) {
                recyclerView.setAdapter(new EstimateItemAdapter(invoiceItems, (EstimateDetailActivity) this));
            } else {
                recyclerView.setAdapter(new InvoiceItemAdapter(invoiceItems, this));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (this instanceof EstimateDetailActivity) {
            getMenuInflater().inflate(R.menu.menu_estimate, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_invoice, menu);
        }
        // setMenuTextSize is inherited from AbstractActivity and styles the menu that was just
        // inflated.
        setMenuTextSize(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each known menu id runs its action and counts as handled; any other id goes to the
        // superclass.
        boolean handled = true;

        if (item.getItemId() == android.R.id.home) {
            goToList();
        } else if (item.getItemId() == R.id.action_edit_header) {
            editHeader();
        } else if (item.getItemId() == R.id.action_edit_items) {
            editItems();
        } else if (item.getItemId() == R.id.action_edit_details) {
            editDetails();
        } else if (item.getItemId() == R.id.action_pdf) {
            showPdf();
        } else if (item.getItemId() == R.id.action_send) {
            sendInvoice();
        } else if (item.getItemId() == R.id.action_payment) {
            paymentDone();
        } else if (item.getItemId() == R.id.action_history) {
            invoiceHistory();
        } else if (item.getItemId() == R.id.action_delete) {
            deleteEntity();
        } else if (item.getItemId() == R.id.action_credit) {
            creditNote();
        } else if (item.getItemId() == R.id.action_copy) {
            copyInvoice();
        } else if (item.getItemId() == R.id.action_invoice) {
            estimateToInvoice();
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private void goToList() {
        // Navigates up to the list and ends this screen, which is how delete, copy and credit note
        // return to the list afterwards.
        NavUtils.navigateUpTo(this, new Intent(this, InvoiceListFragment.class));
    }

    private void editHeader() {
        Class c = this instanceof EstimateDetailActivity ? EstimateEditHeaderActivity.class : InvoiceEditHeaderActivity.class;
        Intent intent = new Intent(this, c);
        // Unlike the other actions, this one still opens the editor when there is no record, just
        // without the "data" extra.
        if (invoice != null) {
            intent.putExtra("data", invoice);
        }
        startActivity(intent);
    }

    /**
     * Public, so item adapters and the touch listener can open the item list for the current
     * record.
     */
    public void editItems() {
        if (invoice != null) {
            Class c = this instanceof EstimateDetailActivity ? EstimateItemListActivity.class : InvoiceItemListActivity.class;
            Intent intent = new Intent(this, c);
            intent.putExtra("data", invoice);
            startActivity(intent);
        }
    }

    private void editDetails() {
        if (invoice != null) {
            Intent intent = new Intent(this, InvoiceEditDetailsActivity.class);
            intent.putExtra("data", invoice);
            startActivity(intent);
        }
    }

    private void deleteEntity() {
        String s = this instanceof EstimateDetailActivity ? getString(R.string.delete_estimate) : getString(R.string.delete_invoice);
        // The record is deleted only after the user confirms with yes; no closes the dialog
        // without changes. The title is set on the dialog returned by show().
        new AlertDialog.Builder(this, R.style.DialogTheme)
                .setMessage(s)
                .setNegativeButton(getString(R.string.no), null)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (invoice != null) {
                            new DatabaseHelper(InvoiceDetailActivity.this).delete(invoice);
                            goToList();
                        }
                    }
                }).show().setTitle(getString(R.string.delete_title));
    }

    private void paymentDone() {
        if (invoice != null) {
            Intent intent = new Intent(this, InvoiceDetailPaymentActivity.class);
            intent.putExtra("data", invoice);
            startActivity(intent);
        }
    }

    protected void estimateToInvoice() {
        // Only estimates are converted; for any other type, or with no record, nothing happens.
        if (invoice != null && isEstimate(invoice)) {
            Invoice newInvoice;
            try {
                // A clone with id 0 gets its own database row, while the shown estimate stays as
                // it is; the type is set to INVOICE and the number comes from the supplier's
                // invoice sequence.
                newInvoice = (Invoice) invoice.clone();
                newInvoice.setId(0L);
                newInvoice.setInvoiceType(App.InvoiceType.INVOICE.name());
                Supplier s = App.getActualSupplier();
                String invoiceNumber = createInvoiceNumber(s.getId(), App.InvoiceType.INVOICE.name(), s.getInvoiceSeq());
                long invoiceId = createInvoice(newInvoice, invoiceNumber, s.getVatPayer());
                // Each item is cloned and linked to the new invoice id, so the new invoice has the
                // same lines as the estimate.
                for (InvoiceItem item : invoiceItems) {
                    InvoiceItem newItem = (InvoiceItem) item.clone();
                    newItem.setId(0L);
                    newItem.setInvoiceId(invoiceId);
                    new DatabaseHelper(this).create(newItem);
                }
            } catch (Exception e) {
                Log.e(InvoiceDetailActivity.TAG, "Unexpected exception", e);
                return;
            }
            // MainActivity gets the new invoice and the marker "previous" = "estimate".
            startActivity(new Intent(this, MainActivity.class)
                    .putExtra("previous", "estimate")
                    .putExtra("data", newInvoice));
        }
    }

    private void copyInvoice() {
        if (invoice != null) {
            // Credit notes cannot be copied; the user gets an error dialog instead.
            if (invoice.getInvoiceType().equals(App.InvoiceType.CREDIT_NOTE.name())) {
                new AlertDialog.Builder(this, R.style.DialogTheme)
                        .setMessage(getString(R.string.no_clone_credit_note))
                        .setPositiveButton(getString(R.string.ok), null)
                        .show().setTitle(getString(R.string.error_title));
            } else {
                try {
                    Invoice newInvoice = (Invoice) invoice.clone();
                    newInvoice.setId(0L);
                    Supplier s = App.getActualSupplier();
                    // A copy keeps the original type and takes its number from the matching
                    // sequence: the proforma sequence for a proforma, the invoice sequence for
                    // anything else.
                    String sequence = s.getInvoiceSeq();
                    if (invoice.getInvoiceType().equals(App.InvoiceType.PROFORMA.name())) {
                        sequence = s.getProformaSeq();
                    }
                    String invoiceNumber = createInvoiceNumber(s.getId(), invoice.getInvoiceType(), sequence);
                    // createInvoice resets the number, dates and payment state, so the copy starts
                    // unpaid with today's issue date.
                    long invoiceId = createInvoice(newInvoice, invoiceNumber, s.getVatPayer());
                    for (InvoiceItem item : invoiceItems) {
                        InvoiceItem newItem = (InvoiceItem) item.clone();
                        newItem.setId(0L);
                        newItem.setInvoiceId(invoiceId);
                        new DatabaseHelper(this).create(newItem);
                    }
                } catch (Exception e) {
                    Log.e(InvoiceDetailActivity.TAG, "Unexpected exception", e);
                    return;
                }
                goToList();
            }
        }
    }

    private void creditNote() {
        if (invoice != null) {
            // A credit note can only be made from a regular INVOICE; proformas, estimates and
            // credit notes get an error dialog.
            if (!invoice.getInvoiceType().equals(App.InvoiceType.INVOICE.name())) {
                new AlertDialog.Builder(this, R.style.DialogTheme)
                        .setMessage(getString(R.string.credit_note_from_invoice))
                        .setPositiveButton(getString(R.string.ok), null)
                        .show().setTitle(getString(R.string.error_title));
            } else {
                try {
                    Invoice newInvoice = (Invoice) invoice.clone();
                    newInvoice.setId(0L);
                    // The type comes from a string resource through parseInvoiceType and is later
                    // passed to createInvoiceNumber together with the credit note sequence.
                    newInvoice.setInvoiceType(parseInvoiceType(getString(R.string.cre_invoice_type)));
                    // The total is negated: a sum of 12050 cents becomes -12050, so the credit
                    // note cancels the original amount.
                    newInvoice.setSumInCents(newInvoice.getSumInCents() * -1L);
                    // The new record stores the credited invoice's number, which links it to the
                    // original.
                    newInvoice.setCreditedInvoice(invoice.getInvoiceNumber());
                    Supplier s = App.getActualSupplier();
                    // Header and footer come from the supplier's credit note texts, not from the
                    // original invoice.
                    newInvoice.setInvoiceHeader(s.getCreditNoteHeader());
                    newInvoice.setInvoiceFooter(s.getCreditNoteFooter());
                    String invoiceNumber = createInvoiceNumber(s.getId(), newInvoice.getInvoiceType(), s.getCreditNoteSeq());
                    long invoiceId = createInvoice(newInvoice, invoiceNumber, s.getVatPayer());
                    for (InvoiceItem item : invoiceItems) {
                        InvoiceItem newItem = (InvoiceItem) item.clone();
                        newItem.setId(0L);
                        newItem.setInvoiceId(invoiceId);
                        // All four amounts of each item are negated (price, base, VAT and sum), so
                        // the item lines agree with the negated total.
                        newItem.setPriceInCents(newItem.getPriceInCents() * -1L);
                        newItem.setBaseInCents(newItem.getBaseInCents() * -1L);
                        newItem.setVatInCents(newItem.getVatInCents() * -1L);
                        newItem.setSumInCents(newItem.getSumInCents() * -1L);
                        new DatabaseHelper(this).create(newItem);
                    }
                } catch (Exception e) {
                    Log.e(InvoiceDetailActivity.TAG, "Unexpected exception", e);
                    return;
                }
                goToList();
            }
        }
    }

    /**
     * Gives a cloned record its new number and a VS based on that number, sets today's issue date,
     * unpaid state and tax date, inserts it, writes a history entry and returns the new row id.
     * The parameter hides the field, so only the passed copy is changed.
     */
    private long createInvoice(Invoice invoice, String invoiceNumber, Boolean vatPayer) {
        DatabaseHelper db = new DatabaseHelper(this);
        invoice.setInvoiceNumber(invoiceNumber);
        invoice.setVs(createVS(invoiceNumber));
        invoice.setIssueDate(todaySQL());
        // The payment date is set only when a customer is found: today plus that customer's due
        // period. Otherwise the cloned value stays.
        if (getInvoiceCustomer(invoice) != null) {
            invoice.setPaymentDate(todayPlus(getInvoiceCustomer(invoice).getDuePeriod()));
        }
        // The tax date depends on whether the supplier is a VAT payer, as decided by todayIf.
        invoice.setTaxDate(todayIf(vatPayer));
        invoice.setPaidInCents(0L);
        invoice.setPayStatus(App.PayStatus.NOT_PAID.name());
        long invoiceId = db.create(invoice);
        createHistory(invoice);
        return invoiceId;
    }

    private Customer getInvoiceCustomer(Invoice invoice) {
        Customer c = new Customer();
        // A record with no customer id is looked up with -1; callers treat a null result as "no
        // customer".
        c.setId(invoice.getCustomerId() == null ? -1 : invoice.getCustomerId());
        return (Customer) new DatabaseHelper(this).read(c);
    }

    private void sendInvoice() {
        if (invoice != null) {
            try {
                // Invoice path
                String path = getLastPdfPath(invoice);
                if (path == null) {
                    // Document changed, the Pdf has to be recreated first
                    String s = this instanceof EstimateDetailActivity ? getString(R.string.estimate_changed_recreate_pdf) : getString(R.string.invoice_changed_recreate_pdf);
                    new AlertDialog.Builder(this, R.style.DialogTheme)
                            .setMessage(s)
                            .setPositiveButton(getString(R.string.ok), null)
                            .show().setTitle(getString(R.string.error_title));
                } else if (getInvoiceCustomer(invoice) != null) {
                    // Customer email
                    String email = getInvoiceCustomer(invoice).getEmail();
                    if (isNotEmpty(email)) {
                        // For invoices: invoice, credit note, proforma
                        String invType = invoice.getInvoiceType();
                        // The subject is the shown type label, the number label and the record's
                        // number.
                        String subject = showInvoiceType(invType) + " " + getString(R.string.label_nr) + " " + invoice.getInvoiceNumber();
                        // invType is then replaced by the wording used in the email body: the type
                        // label for a credit note, a proforma phrase for a proforma, and an
                        // invoice phrase for anything else.
                        if (App.InvoiceType.CREDIT_NOTE.name().equals(invType)) {
                            invType = showInvoiceType(invType);
                        } else if (App.InvoiceType.PROFORMA.name().equals(invType)) {
                            invType = getString(R.string.label_body_proforma);
                        } else {
                            invType = getString(R.string.label_body_invoice);
                        }
                        // The supplier's email template has its {invoiceType2} and
                        // {supplierCompany} placeholders replaced.
                        String body = App.getActualSupplier().getEmailText()
                                .replace("{invoiceType2}", invType)
                                .replace("{supplierCompany}", invoice.getSupplierCompany());
                        // Correct email body for estimate
                        if (this instanceof EstimateDetailActivity) {
                            // For estimates the supplier template is dropped completely and a
                            // fixed estimate text is used, with only the company filled in.
                            body = getString(R.string.email_body_estimate)
                                    .replace("{supplierCompany}", invoice.getSupplierCompany());
                        }
                        // Email intent, attachment and copy emails; the attachment is a content URI of
                        // the file provider, as for viewing: a file: URI may not leave the app.
                        Uri attachment = FileProvider.getUriForFile(this, getApplicationContext().getPackageName(), new File(path));
                        String[] copies = App.getCopyEmails();
                        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
                        // Copy addresses go out as BCC, and only when any are configured.
                        if (copies != null) {
                            emailIntent.putExtra(android.content.Intent.EXTRA_BCC, copies);
                        }
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
                        emailIntent.putExtra(Intent.EXTRA_STREAM, attachment);
                        // Send the email
                        try {
                            // The chooser lets the user pick a mail app; if none can handle it,
                            // the error is logged and no history is written.
                            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                        } catch (ActivityNotFoundException ex) {
                            Log.e(TAG, ".......... ERROR SENDING EMAIL ", ex);
                            return;
                        }
                        // Record the sent Pdf in history
                        sendHistory(invoice, path);
                    } else {
                        // error no customer email
                        new AlertDialog.Builder(this, R.style.DialogTheme)
                                .setMessage(getString(R.string.no_customer_email))
                                .setPositiveButton(getString(R.string.ok), null)
                                .show().setTitle(getString(R.string.error_title));
                    }
                } else {
                    // error no customer
                    new AlertDialog.Builder(this, R.style.DialogTheme)
                            .setMessage(getString(R.string.no_customer))
                            .setPositiveButton(getString(R.string.ok), null)
                            .show().setTitle(getString(R.string.error_title));
                }
            } catch (Exception e) {
                Log.e(TAG, "Unexpected exception", e);
            }
        }
    }

    private void invoiceHistory() {
        if (invoice != null) {
            Class c = this instanceof EstimateDetailActivity ? EstimateHistoryActivity.class : InvoiceHistoryActivity.class;
            Intent intent = new Intent(this, c);
            intent.putExtra("data", invoice);
            startActivity(intent);
        }
    }

    /**
     * Checks the licence before anything is written. Only after the check passes is the storage
     * permission requested, and doShowPdf runs only from the permission callback.
     */
    private void showPdf() {
        try {
            // Free application check
            long now = new Date().getTime();
            long to = new DatabaseHelper2(this).readValidTo();
            int count = new DatabaseHelper(this).getThisYearInvoicesCount();
            int limit = parseInt(getString(R.string.invoices_count_limit));
            // Calendar instance
            int actualMonth = Calendar.getInstance().get(Calendar.MONTH);
            long checkMonth = new DatabaseHelper2(this).readMonth();
            // Because && binds tighter than ||, this passes either when the stored month equals
            // the current month and the valid-to time has not passed, or when this year's invoice
            // count is at most the limit. For example, with a limit of 10 and a count of 10, the
            // PDF is allowed even after expiry.
            if (actualMonth == checkMonth && now <= to || count <= limit) {
                // write file permission
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                        WRITE_FILE);
            } else {
                // free version expired
                new AlertDialog.Builder(this, R.style.DialogTheme)
                        .setMessage(getString(R.string.licence_maybe_expired))
                        .setPositiveButton(getString(R.string.ok), null)
                        .show().setTitle(getString(R.string.valid_title));
            }
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case WRITE_FILE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, show Pdf
                    doShowPdf();
                }
            }
        }
    }

    /**
     * Reuses the last recorded PDF if it still matches the record; otherwise it builds one, writes
     * it, records it with printHistory, and then opens whichever path it has.
     */
    private void doShowPdf() {
        try {
            String path = getLastPdfPath(invoice);
            // No current Pdf, create it
            if (path == null) {
                Pdf p = Pdf.getInstance();
                PdfDocument document = p.createPdf(invoice, invoiceItems);
                // write the document content
                path = createFilePath();
                // A write failure closes the document and shows an error; no path is recorded in
                // history and nothing is opened.
                try (FileOutputStream out = new FileOutputStream(new File(path))) {
                    // The try-with-resources closes the output stream whether or not the write
                    // succeeds.
                    Log.i(TAG, ".......... WRITE PDF: " + path);
                    document.writeTo(out);
                } catch (IOException e) {
                    Log.e(TAG, "Error writing file:", e);
                    document.close();
                    new AlertDialog.Builder(this, R.style.DialogTheme)
                            .setMessage(getString(R.string.pdf_error_msg))
                            .setPositiveButton(getString(R.string.ok), null)
                            .show()
                            .setTitle(getString(R.string.error_title));
                    return;
                }
                // close the document
                document.close();
                // Record the printed Pdf in history
                printHistory(invoice, path);
            }
            // show pdf
            readPdf(path);
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
        }
    }

    private void readPdf(String path) {
        // The file is shared through the FileProvider whose authority is the package name; the
        // read grant flag lets the viewer app open this content URI.
        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName(), new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * Builds the path in the invoice directory as FA_<number>_<yyMMdd_HHmmss>.pdf, so each new PDF
     * of the same record gets its own file name (to the second).
     */
    private String createFilePath() {
        String s = new SimpleDateFormat("yyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return App.getInvoiceDir() + File.separator + "FA_" + invoice.getInvoiceNumber() + "_" + s + ".pdf";
    }
}
