/*
 * Lists the payments of one invoice, lets the user add a payment with a date and amount, and keeps
 * the invoice's paid total and status in step with the stored payments. onCreate takes the invoice
 * from the intent and inflates the form. onResume reloads the invoice and its payments from the
 * database, fills the form, and closes the screen if the invoice no longer exists. Saving and
 * deleting a payment both store the change, recompute the total from the database through
 * saveInvoice, then call onResume again to repaint.
 */
package com.tellafen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tellafen.R;
import com.tellafen.adapter.PaymentAdapter;
import com.tellafen.common.App;
import com.tellafen.db.DatabaseHelper;
import com.tellafen.entity.Invoice;
import com.tellafen.entity.Payment;

import java.text.ParseException;
import java.util.List;

/**
 * Shows and adds Payments of an Invoice.
 */
public class InvoiceDetailPaymentActivity extends AbstractActivity {

  private static final String TAG = "InvoiceDetailPaymentAct";

  /**
   * Starts as the Invoice passed in the intent and is replaced on each onResume by the stored
   * copy, so values such as the paid total come from the database; while it is null no content is
   * built.
   */
  private Invoice invoice;
  private View rootView;
  private EditText payDateEdit;
  private EditText payAmountEdit;
  /**
   * Payments of the current invoice as last loaded in onResume; handed to the list adapter.
   */
  private List<Payment> payments;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.app_bar_detail);
    // Read the Invoice
    invoice = (Invoice) getIntent().getSerializableExtra("data");
    // Set up the toolbar and return button:
    Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    final TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
    toolbarTitle.setText(getString(R.string.payments));

    // Without an Invoice the layout is not inflated and rootView stays null; onResume then does
    // nothing either, because it checks invoice first.
    if (invoice == null) {
      Log.e(TAG, "WRONG use of this Activity - the Invoice MUST be created here!");
    } else {
      createEditView();
    }
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    boolean processed;
    if (item.getItemId() == android.R.id.home) {
      goToList();
      processed = true;
    } else {
      processed = super.onOptionsItemSelected(item);
    }
    return processed;
  }

  private void goToList() {
    NavUtils.navigateUpTo(this, new Intent(this, InvoiceListFragment.class));
  }

  @Override
  public void onResume() {
    super.onResume();
    if (invoice != null) {
      DatabaseHelper db = new DatabaseHelper(this);
      invoice = (Invoice) db.read(invoice); // Return NULL when Invoice was deleted (not found)
      // If the invoice was deleted, the screen closes, as no payment can be stored for it.
      if (invoice != null) {
        payments = db.getPayments(invoice.getId());
        populateEditView();
      } else {
        finish();
      }
    }
  }

  private void createEditView() {
    final ViewGroup container = (ViewGroup) findViewById(R.id.detail_container);
    rootView = getLayoutInflater().inflate(R.layout.edit_invoice_payments, container, true);

    rootView.findViewById(R.id.pay_save).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Order matters: the new payment must be stored before saveInvoice sums payments from the
        // database, or the total would miss it; onResume then reloads invoice and list.
        save();
        saveInvoice();
        hideKeyboard();
        onResume(); // Repaint UI
      }
    });
  }

  private void populateEditView() {
    TextView textView = (TextView) rootView.findViewById(R.id.invoice_number_value);
    textView.setText(invoice.getInvoiceNumber());
    textView = (TextView) rootView.findViewById(R.id.vs_value);
    textView.setText(showLong(invoice.getVs()));
    textView = (TextView) rootView.findViewById(R.id.paid_value);
    textView.setText(showPrice(invoice.getPaidInCents(), invoice.getCurrency()));

    // Payments List
    View recycler = rootView.findViewById(R.id.invoice_payment_list);
    if (recycler instanceof RecyclerView) {
      RecyclerView r = (RecyclerView) recycler;
      r.setLayoutManager(new LinearLayoutManager(this));
      // populateEditView runs on every refresh, so the divider is added only on the first pass
      // instead of stacking one more each time.
      if (r.getItemDecorationCount() == 0)
        r.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
      // A fresh adapter is built from the newly loaded payments list on each refresh.
      r.setAdapter(new PaymentAdapter(payments, this, invoice.getCurrency()));
    }

    // Payment add
    payDateEdit = (EditText) rootView.findViewById(R.id.pay_date_edit);
    // The entry form is reset on every refresh, date to today and amount cleared, so after a save
    // it shows an empty entry again.
    payDateEdit.setText(showDate(todaySQL()));
    setDatePicker(payDateEdit);
    payAmountEdit = (EditText) rootView.findViewById(R.id.pay_amount_edit);
    payAmountEdit.setText(null);
  }

  private void save() {
    Payment p = new Payment();
    p.setInvoiceId(invoice.getId());
    p.setAmountInCents(parsePrice(payAmountEdit.getText().toString()));
    // If the typed date cannot be parsed, only a warning is logged and the payment is still
    // created, without a date set by this method.
    try {
      p.setPaymentDate(App.SQL_FORMAT.format(App.SHOW_FORMAT.parse(payDateEdit.getText().toString())));
    } catch (ParseException ex) {
      Log.w(TAG, "PayDate -> " + ex.getMessage());
    }
    new DatabaseHelper(this).create(p);
  }

  private void saveInvoice() {
    DatabaseHelper db = new DatabaseHelper(this);
    // The total is rebuilt from all stored payments rather than adjusted by one amount, so it also
    // holds after a deletion; for example, payments of 1500 and 2500 cents give 4000.
    long paid = 0;
    for (Payment p : db.getPayments(invoice.getId())) {
      paid = paid + p.getAmountInCents();
    }
    invoice.setPaidInCents(paid);
    // Status is derived from the new paid total before the update, so one write stores both.
    setInvoiceStatus(invoice);
    db.update(invoice);
    updateHistory(invoice);
  }

  /**
   * Shows alert to confirm or decline payment deletion.
   */
  public void delete(final Payment payment) {
    new AlertDialog.Builder(this, R.style.DialogTheme).setMessage(getString(R.string.delete_payment))
        .setNegativeButton(getString(R.string.no), null).setPositiveButton(getString(R.string.yes),
            new DialogInterface.OnClickListener() {
              public void onClick(final DialogInterface dialog, final int which) {
                // With a null payment the Yes button does nothing; otherwise the deletion is
                // followed by the same recompute and reload as a save.
                if (payment != null) {
                  new DatabaseHelper(InvoiceDetailPaymentActivity.this).delete(payment);
                  saveInvoice();
                  onResume();
                }
              }
            })
        .show()
        .setTitle(getString(R.string.delete_title));
  }

}
