/*
 * Edits one Supplier record on a form and stores it in the database. onCreate takes the Supplier
 * from the "data" intent extra or drafts a new one with defaults from string resources.
 * createEditView then binds every widget, and populateEditView copies the entity into them; they
 * must run in that order because the fields stay null until bound. The toolbar's save button runs
 * invalid and then save, which copies the form back through setEntity before creating or updating
 * the row, and then returns to SupplierListActivity; cancel returns without saving. As an
 * EditActivityCallable, the activity is handed to AresCaller for the IC lookup and can receive the
 * result through populateSubject.
 */
package com.tellafen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.tellafen.R;
import com.tellafen.common.App;
import com.tellafen.common.EditActivityCallable;
import com.tellafen.common.Subject;
import com.tellafen.db.DatabaseHelper;
import com.tellafen.entity.Supplier;
import com.tellafen.rest.AresCaller;

public class SupplierEditActivity extends AbstractActivity implements EditActivityCallable
{

    /**
     * The entity being edited. populateEditView reads it and setEntity overwrites it in place, so
     * after a save it holds the form's values.
     */
    private Supplier                supplier;
    private EditText                companyEdit;
    private EditText                nickEdit;
    private EditText                icoEdit;
    private EditText                dicEdit;
    /**
     * VAT-payer flag shown as an App.VatPayer choice; populateEditView and setEntity convert it to
     * and from the entity's Boolean through the constant names "TRUE" and "FALSE".
     */
    private Spinner                 vatPayerEdit;
    //  Address
    private EditText                streetEdit;
    private EditText                zipEdit;
    private EditText                cityEdit;
    private EditText                countryEdit;
    //  contact info
    private EditText                emailEdit;
    private EditText                phoneEdit;
    private EditText                webEdit;
    //  payment
    private EditText                accountPrefixEdit;
    private EditText                accountNumberEdit;
    private EditText                bankCodeEdit;
    private EditText                ibanEdit;
    private EditText                swiftEdit;
    //  settings
    private Spinner                 languageEdit;
    private Spinner                 currencyEdit;
    private Spinner                 priceTypeEdit;
    private Spinner                 paymentMethodEdit;
    private EditText                duePeriodEdit;
    private Spinner                 invoiceTypeEdit;
    private EditText                invoiceHeaderEdit;
    private EditText                invoiceFooterEdit;
    private EditText                proformaHeaderEdit;
    private EditText                proformaFooterEdit;
    private EditText                creditNoteHeaderEdit;
    private EditText                creditNoteFooterEdit;
    private EditText                emailTextEdit;
    private EditText                csEdit;
    private EditText                invoiceSeqEdit;
    private EditText                proformaSeqEdit;
    private EditText                creditNoteSeqEdit;
    private EditText                estimateSeqEdit;
    //  post address
    private EditText                postStreetEdit;
    private EditText                postZipEdit;
    private EditText                postCityEdit;
    private EditText                postCountryEdit;




    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.app_bar_edit);
        Intent intent = getIntent ();
        // A missing extra yields null, which means a new supplier is being created, as when
        // SupplierListActivity's add button starts this activity with no extras.
        supplier  = (Supplier) intent.getSerializableExtra ("data");
        if (supplier == null) {
            supplier = draftNewSupplier ();
        }

        Toolbar toolbar = (Toolbar)findViewById(R.id.edit_toolbar);
        setSupportActionBar (toolbar);

        //  cancel button
        Button toolbarCancel = (Button) findViewById(R.id.toolbar_cancel);
        toolbarCancel.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                // Cancel leaves without touching the database, so anything typed into the form is
                // discarded.
                goToList ();
            }
        });

        //  ok button
        Button toolbarOk = (Button) findViewById(R.id.toolbar_save);
        toolbarOk.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                // When the form fails, invalid shows its own error dialog and the user stays on
                // the form to correct it; only a form that passes is saved and closed.
                if (!invalid ()) {
                    // save runs synchronously before navigation, so the stored row already exists
                    // when the list reloads its suppliers in onResume.
                    save ();
                    goToList ();
                }
            }
        });

        // Binding must come before populating, since populateEditView dereferences every field
        // that createEditView assigns.
        createEditView ();
        populateEditView ();
    }


    /**
     * Navigates Up to the supplier list with NavUtils.navigateUpTo; used both after cancel and
     * after a successful save.
     */
    private void goToList () {
        Intent parentActivityIntent = new Intent (this, SupplierListActivity.class);
        NavUtils.navigateUpTo (this, parentActivityIntent);
    }



    /**
     * Inflates the supplier form into the edit container and binds each input to its field. Each
     * Spinner gets an ArrayAdapter over the values() of an App enum, so its positions follow that
     * enum's declaration order and its items are enum constants, which populateEditView matches by
     * name(). The two buttons at the end start an IC lookup and IBAN processing using the fields
     * bound here.
     */
    private void createEditView () {
        ViewGroup rootLayout = (ViewGroup) findViewById (R.id.edit_container);
        // With attachToRoot true, inflate returns the container itself rather than the form's top
        // view, so rootView.findViewById and the activity's findViewById search the same
        // hierarchy; that is why the spinners can be looked up either way.
        View rootView = getLayoutInflater ().inflate (R.layout.edit_supplier, rootLayout, true);

        companyEdit              = (EditText) rootView.findViewById (R.id.company_edit);
        nickEdit                 = (EditText) rootView.findViewById (R.id.nick_edit);
        icoEdit                  = (EditText) rootView.findViewById (R.id.ico_edit);
        dicEdit                  = (EditText) rootView.findViewById (R.id.dic_edit);
        vatPayerEdit             = (Spinner)  findViewById          (R.id.vat_payer_edit);
        // The same adapter setup repeats for every spinner: the closed spinner shows the item's
        // text, and the drop-down shows single-choice rows.
        ArrayAdapter<App.VatPayer> vatPayerAdapter  =
                new ArrayAdapter<App.VatPayer> (this, android.R.layout.simple_spinner_item, App.VatPayer.values());
        vatPayerAdapter.setDropDownViewResource (android.R.layout.simple_list_item_single_choice);
        vatPayerEdit.setAdapter (vatPayerAdapter);
        streetEdit               = (EditText) rootView.findViewById (R.id.street_edit);
        zipEdit                  = (EditText) rootView.findViewById (R.id.zip_edit);
        cityEdit                 = (EditText) rootView.findViewById (R.id.city_edit);
        countryEdit              = (EditText) rootView.findViewById (R.id.country_edit);
        emailEdit                = (EditText) rootView.findViewById (R.id.email_edit);
        phoneEdit                = (EditText) rootView.findViewById (R.id.phone_edit);
        webEdit                  = (EditText) rootView.findViewById (R.id.web_edit);
        accountPrefixEdit        = (EditText) rootView.findViewById (R.id.account_prefix_edit);
        accountNumberEdit        = (EditText) rootView.findViewById (R.id.account_number_edit);
        bankCodeEdit             = (EditText) rootView.findViewById (R.id.bank_code_edit);
        ibanEdit                 = (EditText) rootView.findViewById (R.id.iban_edit);
        swiftEdit                = (EditText) rootView.findViewById (R.id.swift_edit);
        languageEdit             = (Spinner)  findViewById          (R.id.language_edit);
        ArrayAdapter<App.Language> languageAdapter =
                new ArrayAdapter<App.Language> (this, android.R.layout.simple_spinner_item, App.Language.values ());
        languageAdapter.setDropDownViewResource (android.R.layout.simple_list_item_single_choice);
        languageEdit.setAdapter (languageAdapter);
        currencyEdit             = (Spinner)  findViewById          (R.id.currency_edit);
        ArrayAdapter<App.Currency> currencyAdapter =
                new ArrayAdapter<App.Currency> (this, android.R.layout.simple_spinner_item, App.Currency.values ());
        currencyAdapter.setDropDownViewResource (android.R.layout.simple_list_item_single_choice);
        currencyEdit.setAdapter (currencyAdapter);
        priceTypeEdit            = (Spinner)  findViewById          (R.id.price_type_edit);
        ArrayAdapter<App.PriceType> priceTypeAdapter  =
                new ArrayAdapter<App.PriceType> (this, android.R.layout.simple_spinner_item, App.PriceType.values());
        priceTypeAdapter.setDropDownViewResource (android.R.layout.simple_list_item_single_choice);
        priceTypeEdit.setAdapter (priceTypeAdapter);
        paymentMethodEdit        = (Spinner)  findViewById          (R.id.payment_method_edit);
        ArrayAdapter<App.PaymentMethod> paymentMethodAdapter  =
                new ArrayAdapter<App.PaymentMethod> (this, android.R.layout.simple_spinner_item, App.PaymentMethod.values());
        paymentMethodAdapter.setDropDownViewResource (android.R.layout.simple_list_item_single_choice);
        paymentMethodEdit.setAdapter (paymentMethodAdapter);
        duePeriodEdit            = (EditText) rootView.findViewById (R.id.due_period_edit);
        invoiceTypeEdit          = (Spinner)  findViewById          (R.id.invoice_type_edit);
        ArrayAdapter<App.InvoiceType> invoiceTypeAdapter =
                new ArrayAdapter<App.InvoiceType> (this, android.R.layout.simple_spinner_item, App.InvoiceType.values());
        invoiceTypeAdapter.setDropDownViewResource (android.R.layout.simple_list_item_single_choice);
        invoiceTypeEdit.setAdapter (invoiceTypeAdapter);
        invoiceHeaderEdit        = (EditText) rootView.findViewById (R.id.invoice_header_edit);
        invoiceFooterEdit        = (EditText) rootView.findViewById (R.id.invoice_footer_edit);
        proformaHeaderEdit       = (EditText) rootView.findViewById (R.id.proforma_header_edit);
        proformaFooterEdit       = (EditText) rootView.findViewById (R.id.proforma_footer_edit);
        creditNoteHeaderEdit     = (EditText) rootView.findViewById (R.id.credit_note_header_edit);
        creditNoteFooterEdit     = (EditText) rootView.findViewById (R.id.credit_note_footer_edit);
        emailTextEdit            = (EditText) rootView.findViewById (R.id.e_mail_text_edit);
        csEdit                   = (EditText) rootView.findViewById (R.id.cs_edit);
        invoiceSeqEdit           = (EditText) rootView.findViewById (R.id.invoice_seq_edit);
        proformaSeqEdit          = (EditText) rootView.findViewById (R.id.proforma_seq_edit);
        creditNoteSeqEdit        = (EditText) rootView.findViewById (R.id.credit_note_seq_edit);
        estimateSeqEdit          = (EditText) rootView.findViewById (R.id.estimate_seq_edit);
        //  post address
        postStreetEdit           = (EditText) rootView.findViewById (R.id.post_street_edit);
        postZipEdit              = (EditText) rootView.findViewById (R.id.post_zip_edit);
        postCityEdit             = (EditText) rootView.findViewById (R.id.post_city_edit);
        postCountryEdit          = (EditText) rootView.findViewById (R.id.post_country_edit);

        // Sends the IC exactly as typed. AresCaller receives this activity, which as an
        // EditActivityCallable offers populateSubject for writing a found subject back into the
        // form.
        rootView.findViewById (R.id.call_ares).setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                new AresCaller (SupplierEditActivity.this).findSubject (icoEdit.getText ().toString ());
            }
        });
        rootView.findViewById (R.id.btn_iban).setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                // Hands the account prefix, account number, bank code, IBAN and SWIFT fields to
                // processIban from AbstractActivity.
                processIban (accountPrefixEdit, accountNumberEdit, bankCodeEdit, ibanEdit, swiftEdit);
            }
        });
    }


    /**
     * Copies the entity into the form. Text fields take values directly, while numeric ones go
     * through showInt, showLong and showCs. Each spinner is set by a linear scan for the enum
     * constant whose name() equals the stored string. When no constant matches, for example for a
     * null or unknown value, the loop ends without calling setSelection, and the spinner stays on
     * its current item.
     */
    private void populateEditView () {
        companyEdit.setText (supplier.getCompany ());
        nickEdit.setText (supplier.getNick ());
        icoEdit.setText (supplier.getIc ());
        dicEdit.setText (supplier.getDic ());
        String vatPayerName;
        // A null flag counts as not a VAT payer: null or false selects "FALSE", and only a true
        // value selects "TRUE". The null check comes first so the Boolean is never unboxed while
        // null.
        if (supplier.getVatPayer () != null && supplier.getVatPayer ()) {
            vatPayerName = "TRUE";
        } else {
            vatPayerName = "FALSE";
        }
        // Stops at the first constant whose name matches, so the spinner position is that
        // constant's index in App.VatPayer.values().
        for (int i = 0; i < vatPayerEdit.getCount (); i++) {
           if (((App.VatPayer) vatPayerEdit.getItemAtPosition (i)).name ().equals (vatPayerName)) {
                vatPayerEdit.setSelection (i);
                break;
            }
        }
        streetEdit.setText (supplier.getStreet ());
        zipEdit.setText (supplier.getZip ());
        cityEdit.setText (supplier.getCity ());
        countryEdit.setText (supplier.getCountry ());
        emailEdit.setText (supplier.getEmail ());
        phoneEdit.setText (supplier.getPhone ());
        webEdit.setText (supplier.getWeb ());
        // Account prefix, account number and bank code are held as numbers, so they are turned
        // back into text here; setEntity reverses this with parseInt and parseLong.
        accountPrefixEdit.setText (showInt (supplier.getAccountPrefix ()));
        accountNumberEdit.setText (showLong (supplier.getAccountNumber ()));
        bankCodeEdit.setText (showCs (supplier.getBankCode ()));
        ibanEdit.setText (supplier.getIban ());
        swiftEdit.setText (supplier.getSwift ());
        // Language, currency, price type, payment method and invoice type are stored as enum
        // constant names, so each is matched against name() rather than the spinner's displayed
        // text.
        for (int i = 0; i < languageEdit.getCount (); i++) {
            if (((App.Language) languageEdit.getItemAtPosition (i)).name ().equals (supplier.getLanguage ())) {
                languageEdit.setSelection (i);
                break;
            }
        }
        for (int i = 0; i < currencyEdit.getCount (); i++) {
            if (((App.Currency) currencyEdit.getItemAtPosition (i)).name ().equals (supplier.getCurrency ())) {
                currencyEdit.setSelection (i);
                break;
            }
        }
        for (int i = 0; i < priceTypeEdit.getCount (); i++) {
            if (((App.PriceType) priceTypeEdit.getItemAtPosition (i)).name ().equals (supplier.getPriceType ())) {
                priceTypeEdit.setSelection (i);
                break;
            }
        }
        for (int i = 0; i < paymentMethodEdit.getCount (); i++) {
            if (((App.PaymentMethod) paymentMethodEdit.getItemAtPosition (i)).name ().equals (supplier.getPaymentMethod ())) {
                paymentMethodEdit.setSelection (i);
                break;
            }
        }
        duePeriodEdit.setText (showInt (supplier.getDuePeriod ()));
        for (int i = 0; i < invoiceTypeEdit.getCount (); i++) {
            if (((App.InvoiceType) invoiceTypeEdit.getItemAtPosition (i)).name ().equals (supplier.getInvoiceType ())) {
                invoiceTypeEdit.setSelection (i);
                break;
            }
        }
        invoiceHeaderEdit.setText (supplier.getInvoiceHeader ());
        invoiceFooterEdit.setText (supplier.getInvoiceFooter ());
        proformaHeaderEdit.setText (supplier.getProformaHeader ());
        proformaFooterEdit.setText (supplier.getProformaFooter ());
        creditNoteHeaderEdit.setText (supplier.getCreditNoteHeader ());
        creditNoteFooterEdit.setText (supplier.getCreditNoteFooter ());
        emailTextEdit.setText (supplier.getEmailText ());
        // csEdit holds a number and is shown through showCs, then read back in setEntity through
        // parseInt.
        csEdit.setText (showCs (supplier.getCs ()));
        invoiceSeqEdit.setText (supplier.getInvoiceSeq ());
        proformaSeqEdit.setText (supplier.getProformaSeq ());
        creditNoteSeqEdit.setText (supplier.getCreditNoteSeq ());
        estimateSeqEdit.setText (supplier.getReminderText ());
        postStreetEdit.setText (supplier.getPostStreet ());
        postZipEdit.setText (supplier.getPostZip ());
        postCityEdit.setText (supplier.getPostCity ());
        postCountryEdit.setText (supplier.getPostCountry ());
    }


    /**
     * Writes the form into the entity and persists it. An id of 0 marks a supplier that was never
     * stored, so it is created and then checkActual is called; any other id updates the existing
     * row. setEntity runs in both branches before the database call, so the stored values are
     * always the form's current ones.
     */
    private void save () {
        DatabaseHelper databaseHelper = new DatabaseHelper (this);
        if (supplier.getId () == 0) {
            setEntity (supplier);
            databaseHelper.create (supplier);
            // checkActual runs only after creating a supplier, never after an update.
            databaseHelper.checkActual ();
        } else {
            setEntity (supplier);
            databaseHelper.update (supplier);
        }
    }

    /**
     * Copies every form field into the given entity, overwriting its previous values; a cleared
     * text field becomes an empty string. Spinner choices are read with
     * getSelectedItem().toString() and converted by the matching parse helper, and numeric text
     * goes through parseInt or parseLong, so what an empty or non-numeric entry becomes depends on
     * those helpers. Discount and reminders are not touched here and keep whatever the entity
     * already had.
     */
    private void setEntity (Supplier supplier) {
        supplier.setCompany             (companyEdit.getText ().toString ());
        supplier.setNick                (nickEdit.getText ().toString ());
        supplier.setIc                  (icoEdit.getText ().toString ());
        supplier.setDic                 (dicEdit.getText ().toString ());
        supplier.setVatPayer            (parseVatPayer (vatPayerEdit.getSelectedItem ().toString ()));
        supplier.setStreet              (streetEdit.getText ().toString ());
        supplier.setZip                 (zipEdit.getText ().toString ());
        supplier.setCity                (cityEdit.getText ().toString ());
        supplier.setCountry             (countryEdit.getText ().toString ());
        supplier.setEmail               (emailEdit.getText ().toString ());
        supplier.setPhone               (phoneEdit.getText ().toString ());
        supplier.setWeb                 (webEdit.getText ().toString ());
        supplier.setAccountPrefix       (parseInt (accountPrefixEdit.getText ().toString ()));
        supplier.setAccountNumber       (parseLong (accountNumberEdit.getText ().toString ()));
        supplier.setBankCode            (parseInt (bankCodeEdit.getText ().toString ()));
        supplier.setIban                (ibanEdit.getText ().toString ());
        supplier.setSwift               (swiftEdit.getText ().toString ());
        supplier.setLanguage            (parseLanguage (languageEdit.getSelectedItem ().toString ()));
        supplier.setCurrency            (parseCurrency (currencyEdit.getSelectedItem ().toString ()));
        supplier.setPriceType           (parsePriceType (priceTypeEdit.getSelectedItem ().toString ()));
        supplier.setPaymentMethod       (parsePaymentMethod (paymentMethodEdit.getSelectedItem ().toString ()));
        supplier.setDuePeriod           (parseInt (duePeriodEdit.getText ().toString ()));
        supplier.setInvoiceType         (parseInvoiceType (invoiceTypeEdit.getSelectedItem ().toString ()));
        supplier.setInvoiceHeader       (invoiceHeaderEdit.getText ().toString ());
        supplier.setInvoiceFooter       (invoiceFooterEdit.getText ().toString ());
        supplier.setProformaHeader      (proformaHeaderEdit.getText ().toString ());
        supplier.setProformaFooter      (proformaFooterEdit.getText ().toString ());
        supplier.setCreditNoteHeader    (creditNoteHeaderEdit.getText ().toString ());
        supplier.setCreditNoteFooter    (creditNoteFooterEdit.getText ().toString ());
        supplier.setEmailText           (emailTextEdit.getText ().toString ());
        supplier.setCs                  (parseInt (csEdit.getText ().toString ()));
        supplier.setInvoiceSeq          (invoiceSeqEdit.getText ().toString ());
        supplier.setProformaSeq         (proformaSeqEdit.getText ().toString ());
        supplier.setCreditNoteSeq       (creditNoteSeqEdit.getText ().toString ());
        supplier.setReminderText        (estimateSeqEdit.getText ().toString ());
        supplier.setPostStreet          (postStreetEdit.getText ().toString ());
        supplier.setPostZip             (postZipEdit.getText ().toString ());
        supplier.setPostCity            (postCityEdit.getText ().toString ());
        supplier.setPostCountry         (postCountryEdit.getText ().toString ());
    }

    /**
     * Builds an unsaved Supplier with the defaults for a new record. Every default comes from a
     * string resource, including the due period and discount, which are parsed into ints, so
     * changing a default means editing the resource. The VAT-payer and reminders flags start
     * false; discount and reminders have no field on this form, so they keep these values through
     * setEntity and into the database.
     */
    private Supplier draftNewSupplier () {
        Supplier supplier = new Supplier ();
        supplier.setNick (getString (R.string.default_nick));
        supplier.setLanguage (getString (R.string.default_language_cz));
        supplier.setCurrency (getString (R.string.default_czk));
        supplier.setVatPayer (false);
        supplier.setPriceType (getString (R.string.default_not_vat));
        supplier.setPaymentMethod (getString (R.string.default_payment_method_bt));
        // The default due period and discount pass through parseInt, so those resources must hold
        // numeric text.
        supplier.setDuePeriod (parseInt (getString (R.string.default_due_period)));
        supplier.setDiscount (parseInt (getString (R.string.default_discount)));
        supplier.setReminders (false);
        supplier.setInvoiceType (getString (R.string.default_inv_invoice_type));
        supplier.setInvoiceHeader (getString (R.string.default_invoice_header));
        supplier.setInvoiceFooter (getString (R.string.default_invoice_footer));
        supplier.setProformaHeader (getString (R.string.default_proforma_header));
        supplier.setProformaFooter (getString (R.string.default_proforma_footer));
        supplier.setCreditNoteHeader (getString (R.string.default_credit_note_header));
        supplier.setCreditNoteFooter (getString (R.string.default_credit_note_footer));
        supplier.setEmailText (getString (R.string.default_email_text));
        supplier.setInvoiceSeq (getString (R.string.default_invoice_seq));
        supplier.setProformaSeq (getString (R.string.default_proforma_seq));
        supplier.setCreditNoteSeq (getString (R.string.default_credit_note_seq));
        supplier.setReminderText (getString (R.string.default_estimate_seq));
        return supplier;
    }

    @Override
    public Activity getActivity () {
        return SupplierEditActivity.this;
    }

    @Override
    public void populateSubject (Subject subject) {
        dicEdit.setText (subject.getDic ());
        companyEdit.setText (subject.getCompany ());
        streetEdit.setText (subject.getStreet ());
        zipEdit.setText (subject.getZip ());
        cityEdit.setText (subject.getCity ());
        countryEdit.setText (subject.getCountry ());
    }


    /**
     * Returns true, after showing an error dialog, when the form must not be saved. The only rule
     * is that a VAT payer needs a DIC: when parseVatPayer reports a VAT payer and isEmpty finds
     * the DIC empty, the dialog appears and true blocks save. A non-payer with an empty DIC passes
     * and returns false.
     */
    private boolean invalid () {
        String dic = dicEdit.getText ().toString ();
        boolean vatPayer = parseVatPayer (vatPayerEdit.getSelectedItem ().toString ());
        if (vatPayer && isEmpty (dic)) {
            // The OK button has no listener, so it only dismisses the dialog, leaving the user on
            // the unsaved form.
            AlertDialog myDialog =new AlertDialog.Builder (this, R.style.DialogTheme)
                    .setMessage (getString (R.string.dic_undefined))
                    .setPositiveButton (getString (R.string.ok), null)
                    .show ();
            myDialog.setTitle (getString (R.string.error_title));
            return true;
        }
        return false;
    }

}
