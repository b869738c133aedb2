/*
 * Edits one invoice line. onCreate takes the parent invoice and an optional existing item from the
 * intent extras, drafts a new item when none is given, builds the form and fills it from the item.
 * Saving copies the fields back into the entity and derives base, VAT and total in cents through
 * count and divide. It then creates the row when its id is 0, updates it otherwise, and navigates
 * up. Amounts are in cents and quantities in thousandths of a unit, so 1000 means one unit;
 * deleting asks for confirmation first.
 */
package com.tellafen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.tellafen.R;
import com.tellafen.common.App;
import com.tellafen.db.DatabaseHelper;
import com.tellafen.entity.Invoice;
import com.tellafen.entity.InvoiceItem;
import com.tellafen.entity.Supplier;

public class InvoiceItemEditActivity extends AbstractActivity {
    private static final String TAG = "InvoiceItemEditActivity";

    /**
     * Item being edited. onCreate sets it from the "data" extra or a new draft, so later methods
     * use it without a null check, and its id decides between create and update in save.
     */
    private InvoiceItem invoiceItem;

    private EditText nameEdit;
    private EditText priceEdit;
    private EditText quantityEdit;
    private EditText unitEdit;
    private Spinner currencyEdit;
    private Spinner priceTypeEdit;
    private Spinner vatEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_edit_invoice_item);

        // The "invoice" extra is required, because its id is read unconditionally below and every
        // item, new or existing, is linked to it.
        Invoice invoice = (Invoice) getIntent().getSerializableExtra("invoice");
        invoiceItem = (InvoiceItem) getIntent().getSerializableExtra("data");
        if (invoiceItem == null) {
            // No item was passed, so a new line is prefilled from the current supplier; save
            // creates it because its id is 0.
            invoiceItem = draftNewInvoiceItem();
        }
        invoiceItem.setInvoiceId(invoice.getId());

        Toolbar toolbar = (Toolbar) findViewById(R.id.edit_toolbar);
        setSupportActionBar(toolbar);

        Button toolbarDelete = (Button) findViewById(R.id.toolbar_delete);
        toolbarDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteEntity();
            }
        });

        Button toolbarOk = (Button) findViewById(R.id.toolbar_save);
        toolbarOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is written to the database before the screen is left, and nothing here
                // validates the fields first.
                save();
                goToList();
            }
        });

        // Order matters: populateEditView uses the widgets and adapters that createEditView
        // assigns.
        createEditView();
        populateEditView();
    }

    private void goToList() {
        NavUtils.navigateUpTo(this, new Intent(this, InvoiceListFragment.class));
    }

    private void createEditView() {
        ViewGroup container = (ViewGroup) findViewById(R.id.edit_container);

        // With attachToRoot true, inflate returns the container itself, so the lookups below
        // search the whole container.
        View rootView = getLayoutInflater().inflate(R.layout.edit_product, container, true);

        nameEdit = (EditText) rootView.findViewById(R.id.name_edit);
        priceEdit = (EditText) rootView.findViewById(R.id.price_edit);
        quantityEdit =  (EditText) rootView.findViewById(R.id.quantity_edit);
        unitEdit =  (EditText) rootView.findViewById(R.id.unit_edit);

        // The currency spinner is shown but disabled. The item keeps the currency selected in
        // populateEditView, or whatever entry the spinner shows when no name matched.
        currencyEdit =  (Spinner) findViewById(R.id.currency_edit);
        ArrayAdapter<App.Currency> currencyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                App.Currency.values());
        currencyAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        currencyEdit.setAdapter(currencyAdapter);
        currencyEdit.setEnabled(false);
        currencyEdit.setFocusable(false);

        priceTypeEdit =  (Spinner) findViewById(R.id.price_type_edit);
        ArrayAdapter<App.PriceType> priceTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                App.PriceType.values());
        priceTypeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        priceTypeEdit.setAdapter(priceTypeAdapter);

        vatEdit =  (Spinner) findViewById(R.id.vat_edit);
        ArrayAdapter<App.Vat> vatAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                App.Vat.values());
        vatAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        vatEdit.setAdapter(vatAdapter);

        // Items not subject to VAT get the "not applicable" VAT rate
        priceTypeEdit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only picking NOT_VAT changes the VAT spinner, which moves to the NA entry by
                // matching enum names; other price types leave the VAT choice alone.
                if (priceTypeEdit.getSelectedItem().equals(App.PriceType.NOT_VAT)) {
                    for (int i = 0; i < vatEdit.getCount(); i++) {
                        if (((App.Vat) vatEdit.getItemAtPosition(i)).name().equals(App.Vat.NA.name())) {
                            vatEdit.setSelection(i);
                            break;
                        }
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Supplier supplier = App.getActualSupplier();
        // A null vat-payer flag counts as false. INVISIBLE keeps the rows' space, and the hidden
        // spinners still hold a selection that setEntity saves.
        int visibility = (supplier.getVatPayer() != null && supplier.getVatPayer()) ? View.VISIBLE : View.INVISIBLE;
        findViewById(R.id.price_type_key).setVisibility(visibility);
        findViewById(R.id.vat_key).setVisibility(visibility);
        priceTypeEdit.setVisibility(visibility);
        vatEdit.setVisibility(visibility);
    }

    private void populateEditView() {
        nameEdit.setText(invoiceItem.getName());
        priceEdit.setText(showPrice(invoiceItem.getPriceInCents()));

        // Selects the entry whose enum name equals the stored currency string; with no match, for
        // example a null currency, the spinner keeps its current position.
        for (int i = 0; i < currencyEdit.getCount(); i++) {
            if (((App.Currency) currencyEdit.getItemAtPosition(i)).name().equals(invoiceItem.getCurrency())) {
                currencyEdit.setSelection(i);
                break;
            }
        }

        quantityEdit.setText(showQuantity(invoiceItem.getQuantity()));
        unitEdit.setText(invoiceItem.getUnit());

        for (int i = 0; i < priceTypeEdit.getCount(); i++) {
            if (((App.PriceType) priceTypeEdit.getItemAtPosition(i)).name().equals(invoiceItem.getPriceType())) {
                priceTypeEdit.setSelection(i);
                break;
            }
        }

        // The rate is stored as an integer, so entries are matched by comparing each entry's
        // toString text with the rate's decimal text; a null rate leaves the default selection.
        if (invoiceItem.getVat() != null) {
            for (int i = 0; i < vatEdit.getCount(); i++) {
                if (vatEdit.getItemAtPosition(i).toString().equals(Integer.toString(invoiceItem.getVat()))) {
                    vatEdit.setSelection(i);
                    break;
                }
            }
        }
    }

    private void deleteEntity() {
        // Subclasses reuse this screen, and an EstimateItemEditActivity gets its own confirmation
        // text.
        String message = (this instanceof EstimateItemEditActivity)
                ? getString(R.string.delete_estimate_item)
                : getString(R.string.delete_invoice_item);

        new AlertDialog.Builder(this, R.style.DialogTheme).setMessage(message)
                .setNegativeButton(getString(R.string.no), null)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is deleted and the screen left only on "yes"; "no" just closes
                        // the dialog. The title is set on the dialog that show() returns.
                        if (invoiceItem != null) {
                            DatabaseHelper db = new DatabaseHelper(InvoiceItemEditActivity.this);
                            db.delete(invoiceItem);
                            goToList();
                        }
                    }
                }).show().setTitle(getString(R.string.delete_title));
    }

    private void save() {
        DatabaseHelper db = new DatabaseHelper(this);
        // Both branches refresh the entity from the form before writing, so an update stores the
        // edited values and freshly derived amounts.
        if (invoiceItem.getId() == 0) {
            setEntity(invoiceItem);
            db.create(invoiceItem);
        } else {
            setEntity(invoiceItem);
            db.update(invoiceItem);
        }
    }

    /**
     * Copies the form into the entity, then recomputes the three derived amounts from the values
     * just parsed, so stored totals follow the stored price, quantity, rate and price type.
     */
    private void setEntity(InvoiceItem invoiceItem) {
        invoiceItem.setName(nameEdit.getText().toString());
        invoiceItem.setPriceInCents(parsePrice(priceEdit.getText().toString()));
        invoiceItem.setCurrency(parseCurrency(currencyEdit.getSelectedItem().toString()));
        invoiceItem.setQuantity(parseQuantity(quantityEdit.getText().toString()));
        invoiceItem.setUnit(unitEdit.getText().toString());
        invoiceItem.setPriceType(parsePriceType(priceTypeEdit.getSelectedItem().toString()));
        invoiceItem.setVat(App.getInstance().parseVat(vatEdit.getSelectedItem().toString()));

        Amounts amounts = count(invoiceItem.getPriceInCents(), invoiceItem.getQuantity(),
                invoiceItem.getVat(), invoiceItem.getPriceType());
        invoiceItem.setBaseInCents(amounts.baseInCents);
        invoiceItem.setVatInCents(amounts.vatInCents);
        invoiceItem.setSumInCents(amounts.sumInCents);
    }

    /**
     * Result holder for count: net amount, VAT and gross total, all in cents.
     */
    private class Amounts {
        long baseInCents;
        long vatInCents;
        long sumInCents;
    }

    // Computes base, VAT and total amounts; the quantity is kept in thousandths
    private Amounts count(Long priceInCents, Long quantity, Integer vat, String priceType) {
        Amounts ret = new Amounts();

        long price = 0;
        long qty = 0;
        int up = 0;
        int down = 0;
        App.PriceType pType = App.PriceType.NOT_VAT;
        // A null price or quantity throws on unboxing and is logged; whatever was not yet assigned
        // stays 0, which gives zero amounts.
        try {
            price = priceInCents;
            qty = quantity;
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
        }

        // A null VAT rate leaves up at 0, so a WITHOUT_VAT price gets no VAT added.
        if (null != vat) {
            try {
                up = vat;
            } catch (Exception e) {
                Log.e(TAG, "Unexpected exception", e);
            }
        }

        // up is the rate added to a net price; down is the matching resource coefficient for
        // taking VAT out of a gross price, scaled so down/10000 is the VAT share. A rate matching
        // none of the three gives down 0. A resource that fails to parse also skips valueOf,
        // leaving NOT_VAT.
        try {
            int vatBasic = Integer.parseInt(getString(R.string.vat_basic));
            int vatLow = Integer.parseInt(getString(R.string.vat_low));
            int vatLow2 = Integer.parseInt(getString(R.string.vat_low2));
            int vatBasicDown = Integer.parseInt(getString(R.string.vat_basic_down));
            int vatLowDown = Integer.parseInt(getString(R.string.vat_low_down));
            int vatLow2Down = Integer.parseInt(getString(R.string.vat_low2_down));

            if (up == vatBasic) down = vatBasicDown;
            else if (up == vatLow) down = vatLowDown;
            else if (up == vatLow2) down = vatLow2Down;

            // valueOf throws for a null or unknown name, and the caught exception leaves the
            // default NOT_VAT.
            pType = App.PriceType.valueOf(priceType);
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
        }

        switch (pType) {
            // Net price: base is price times quantity over 1000, and VAT is taken from the same
            // unrounded product. Price 1000, quantity 2500, up 21: base 2,500,000/1000 = 2500, VAT
            // 52,500,000/100,000 = 525, sum 3025.
            case WITHOUT_VAT:
                ret.baseInCents = divide(price * qty, 1000);
                ret.vatInCents = divide(price * qty * up, 1000 * 100);
                ret.sumInCents = ret.baseInCents + ret.vatInCents;
                break;

            // Gross price: the total is the price times quantity and VAT is extracted from it.
            // Price 1210, quantity 1000, down 2000: sum 1210, VAT 2,420,000,000/10,000,000 = 242,
            // base 968.
            case WITH_VAT:
                ret.sumInCents = divide(price * qty, 1000);
                ret.vatInCents = divide(price * qty * down, 1000 * 100 * 100);
                ret.baseInCents = ret.sumInCents - ret.vatInCents;
                break;

            // Lines outside VAT only get a total; base and VAT stay 0 even when the sum is not.
            // Any other price type also lands here.
            case NOT_VAT:
            default:
                ret.vatInCents = 0;
                ret.baseInCents = 0;
                ret.sumInCents = divide(price * qty, 1000);
                break;
        }
        return ret;
    }

    // Integer division rounding half up
    private long divide(long dividend, long divisor) {
        // Rounds half up for non-negative dividends: divide(2500, 1000) gives 3 and divide(2499,
        // 1000) gives 2. A negative dividend has a non-positive remainder, so it is truncated
        // toward zero: divide(-2600, 1000) gives -2.
        long rounding = (dividend % divisor) < (divisor / 2) ? 0 : 1;
        return (dividend / divisor) + rounding;
    }

    /**
     * Defaults for a new line: the current supplier's currency and price type, and quantity 1000,
     * which is one unit in thousandths.
     */
    private InvoiceItem draftNewInvoiceItem() {
        InvoiceItem newItem = new InvoiceItem();

        Supplier supplier = App.getActualSupplier();
        newItem.setCurrency(supplier.getCurrency());
        newItem.setPriceType(supplier.getPriceType());
        newItem.setQuantity(1000L);

        return newItem;
    }
}
