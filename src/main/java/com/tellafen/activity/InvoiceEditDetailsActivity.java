/*
 * Edits the payment and postal details of one invoice passed in the intent: VS and CS values, the
 * customer's postal address, the bank account or IBAN and SWIFT, and the header and footer text.
 * onCreate inflates the form with createEditView, fills it once with populateEditView, and wires
 * the Save and Cancel buttons. Save copies every field back into the invoice through setEntity,
 * writes it with DatabaseHelper.update, records history and returns to the invoice list; Cancel
 * returns without storing anything. The invoice is not reloaded from the database while the screen
 * is open.
 */
package com.tellafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tellafen.R;
import com.tellafen.db.DatabaseHelper;
import com.tellafen.entity.Invoice;

/**
 * Presents Invoice details and allows master/details editing of certain Invoice data.
 */
public class InvoiceEditDetailsActivity extends AbstractActivity {

  private static final String TAG = "InvoiceEditDetailsActiv";

  /**
   * Edited in place by setEntity and then written back; it holds whatever the intent delivered and
   * is not refreshed from the database.
   */
  private Invoice invoice;

  private EditText vsEdit;
  private EditText csEdit;
  private EditText postStreetEdit;
  private EditText postZipEdit;
  private EditText postCityEdit;
  private EditText postCountryEdit;
  private EditText accountPrefixEdit;
  private EditText accountNumberEdit;
  private EditText bankCodeEdit;
  private EditText ibanEdit;
  private EditText swiftEdit;
  private EditText invoiceHeaderEdit;
  private EditText invoiceFooterEdit;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.app_bar_edit);
    // Read the Invoice
    this.invoice = (Invoice) getIntent().getSerializableExtra("data");
    // Set up the toolbar:
    Toolbar toolbar = (Toolbar) findViewById(R.id.edit_toolbar);
    setSupportActionBar(toolbar);
    Button toolbarCancel = (Button) findViewById(R.id.toolbar_cancel);
    toolbarCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goToList();
      }
    });

    // The Save button gets its listener only when an Invoice was passed; Cancel was wired above
    // and works either way.
    if (this.invoice == null) {
      Log.e(TAG, "WRONG use of this Activity - the Invoice MUST be created here!");
    } else {
      Button toolbarOk = (Button) findViewById(R.id.toolbar_save);
      toolbarOk.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Navigation follows saving, so the list is reached only after the update and history
          // calls return.
          save();
          goToList();
        }
      });
      createEditView();
      populateEditView();
    }
  }

  private void goToList() {
    NavUtils.navigateUpTo(this, new Intent(this, InvoiceListFragment.class));
  }

  /**
   * Prepare editable UI.
   */
  private void createEditView() {
    final ViewGroup container = (ViewGroup) findViewById(R.id.edit_container);
    // Inflating with attachToRoot true adds the form to the container; the fields are cached so
    // populateEditView and setEntity can use them later.
    final View rootView = getLayoutInflater().inflate(R.layout.edit_invoice_details, container, true);
    vsEdit = (EditText) rootView.findViewById(R.id.vs_edit);
    csEdit = (EditText) rootView.findViewById(R.id.cs_edit);
    postStreetEdit = (EditText) rootView.findViewById(R.id.post_street_edit);
    postZipEdit = (EditText) rootView.findViewById(R.id.post_zip_edit);
    postCityEdit = (EditText) rootView.findViewById(R.id.post_city_edit);
    postCountryEdit = (EditText) rootView.findViewById(R.id.post_country_edit);
    accountPrefixEdit = (EditText) rootView.findViewById(R.id.account_prefix_edit);
    accountNumberEdit = (EditText) rootView.findViewById(R.id.account_number_edit);
    bankCodeEdit = (EditText) rootView.findViewById(R.id.bank_code_edit);
    ibanEdit = (EditText) rootView.findViewById(R.id.iban_edit);
    swiftEdit = (EditText) rootView.findViewById(R.id.swift_edit);
    invoiceHeaderEdit = (EditText) rootView.findViewById(R.id.invoice_header_edit);
    invoiceFooterEdit = (EditText) rootView.findViewById(R.id.invoice_footer_edit);
    // Process IBAN on button
    rootView.findViewById(R.id.btn_iban).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The five fields are passed as widgets rather than values, so the helper sees their
        // current text at click time, not what is stored in the invoice.
        processIban(accountPrefixEdit, accountNumberEdit, bankCodeEdit, ibanEdit, swiftEdit);
      }
    });
  }

  /**
   * Fill form with data.
   */
  private void populateEditView() {
    // Numbers go through the show helpers to become text, and setEntity reads the same fields back
    // through matching parse helpers; for example, CS is shown with showCs and parsed with
    // parseInt.
    vsEdit.setText(showLong(invoice.getVs()));
    csEdit.setText(showCs(invoice.getCs()));
    postStreetEdit.setText(invoice.getCustomerPostStreet());
    postZipEdit.setText(invoice.getCustomerPostZip());
    postCityEdit.setText(invoice.getCustomerPostCity());
    postCountryEdit.setText(invoice.getCustomerPostCountry());
    accountPrefixEdit.setText(showInt(invoice.getAccountPrefix()));
    accountNumberEdit.setText(showLong(invoice.getAccountNumber()));
    bankCodeEdit.setText(showCs(invoice.getBankCode()));
    ibanEdit.setText(invoice.getIban());
    swiftEdit.setText(invoice.getSwift());
    invoiceHeaderEdit.setText(invoice.getInvoiceHeader());
    invoiceFooterEdit.setText(invoice.getInvoiceFooter());
  }

  /**
   * Transfer changed data from UI to Entity and save it.
   */
  private void save() {
    // setEntity must run before update, because update writes the in-memory invoice; updateHistory
    // then receives the same edited object.
    DatabaseHelper db = new DatabaseHelper(this);
    setEntity(invoice);
    db.update(invoice);
    updateHistory(invoice);
  }

  /**
   * Transfer data from Activity (UI) to Entity.
   */
  private void setEntity(final Invoice i) {
    // VS goes through createVS, while CS, prefix and bank code use parseInt and the account number
    // parseLong; the text fields are copied as typed.
    i.setVs(createVS(vsEdit.getText().toString()));
    i.setCs(parseInt(csEdit.getText().toString()));
    i.setCustomerPostStreet(postStreetEdit.getText().toString());
    i.setCustomerPostZip(postZipEdit.getText().toString());
    i.setCustomerPostCity(postCityEdit.getText().toString());
    i.setCustomerPostCountry(postCountryEdit.getText().toString());
    i.setAccountPrefix(parseInt(accountPrefixEdit.getText().toString()));
    i.setAccountNumber(parseLong(accountNumberEdit.getText().toString()));
    i.setBankCode(parseInt(bankCodeEdit.getText().toString()));
    i.setIban(ibanEdit.getText().toString());
    i.setSwift(swiftEdit.getText().toString());
    i.setInvoiceHeader(invoiceHeaderEdit.getText().toString());
    i.setInvoiceFooter(invoiceFooterEdit.getText().toString());
  }

}
