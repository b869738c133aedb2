/*
 * Edits a new or existing product. An existing Product arrives in the "data" extra; without it a
 * draft is built from the supplier's defaults. onCreate wires the cancel and save buttons, builds
 * the widgets, then fills them from the product; this order is needed because filling selects
 * items in adapters that createEditView sets up. Saving copies every widget back into the product
 * and creates it when its id is 0, otherwise updates it.
 */
package com.tellafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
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
import com.tellafen.entity.Product;
import com.tellafen.entity.Supplier;

/**
 * Edit product activity.
 */
public class ProductEditActivity extends AbstractActivity {

  private EditText nameEdit;
  private EditText priceEdit;
  private Spinner currencyEdit;
  private EditText quantityEdit;
  private EditText unitEdit;
  private Spinner priceTypeEdit;
  private Spinner vatEdit;

  /**
   * The product being edited; an id of 0 marks one not yet stored, which decides create or update
   * in save().
   */
  private Product product;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.app_bar_edit);

    product = (Product) getIntent().getSerializableExtra("data");
    if (product == null) {
      product = draftNewProduct();
    }

    Toolbar toolbar = (Toolbar) findViewById(R.id.edit_toolbar);
    setSupportActionBar(toolbar);

    Button toolbarCancel = (Button) findViewById(R.id.toolbar_cancel);
    toolbarCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goToList();
      }
    });

    Button toolbarOk = (Button) findViewById(R.id.toolbar_save);
    toolbarOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A false result (no supplier for a new product) keeps the editor open behind the supplier
        // dialog.
        if (save()) {
          goToList();
        }
      }
    });

    createEditView();
    populateEditView();
  }

  private void goToList() {
    NavUtils.navigateUpTo(this, new Intent(this, ProductListFragment.class));
  }

  /**
   * Create edit view for product.
   */
  private void createEditView() {
    // Starts visible; hidden below when the supplier does not pay VAT.
    int vatFieldsVisibility = View.VISIBLE;

    ViewGroup container = (ViewGroup) findViewById(R.id.edit_container);
    View rootView = getLayoutInflater().inflate(R.layout.edit_product, container, true);
    nameEdit = (EditText) rootView.findViewById(R.id.name_edit);
    priceEdit = (EditText) rootView.findViewById(R.id.price_edit);
    quantityEdit = (EditText) rootView.findViewById(R.id.quantity_edit);
    // Quantity is shown but not editable; its text is still parsed back on save.
    quantityEdit.setEnabled(false);
    quantityEdit.setFocusable(false);
    unitEdit = (EditText) rootView.findViewById(R.id.unit_edit);

    currencyEdit = (Spinner) findViewById(R.id.currency_edit);
    ArrayAdapter<App.Currency> currencyAdapter = new ArrayAdapter<App.Currency>(this,
        android.R.layout.simple_spinner_item, App.Currency.values());
    currencyAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
    currencyEdit.setAdapter(currencyAdapter);
    // Currency is fixed: first set to the supplier's currency at the end of this method, then to
    // the product's own currency in populateEditView.
    currencyEdit.setEnabled(false);
    currencyEdit.setFocusable(false);
    currencyEdit.setClickable(false);

    priceTypeEdit = (Spinner) findViewById(R.id.price_type_edit);
    ArrayAdapter<App.PriceType> priceTypeAdapter = new ArrayAdapter<App.PriceType> (this,
        android.R.layout.simple_spinner_item, App.PriceType.values());
    priceTypeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
    priceTypeEdit.setAdapter(priceTypeAdapter);

    vatEdit = (Spinner) findViewById(R.id.vat_edit);
    ArrayAdapter<App.Vat> vatAdapter = new ArrayAdapter<App.Vat> (this,
        android.R.layout.simple_spinner_item, App.Vat.values());
    vatAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
    vatEdit.setAdapter(vatAdapter);

    priceTypeEdit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Choosing NOT_VAT sets VAT to NA. Any other price type leaves the VAT as it was, so the
        // stored rate survives the selection fired when the editor opens. Matched by enum name.
        if (priceTypeEdit.getSelectedItem().equals(App.PriceType.NOT_VAT)) {
          // Scans the adapter for the NA item by enum name rather than assuming its position.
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
    // A null VAT-payer flag counts as not paying; INVISIBLE keeps the layout space, and the hidden
    // spinners' selections are still saved.
    if (supplier.getVatPayer() == null || !supplier.getVatPayer()) {
      vatFieldsVisibility = View.INVISIBLE;
    }
    findViewById(R.id.price_type_key).setVisibility(vatFieldsVisibility);
    findViewById(R.id.vat_key).setVisibility(vatFieldsVisibility);
    priceTypeEdit.setVisibility(vatFieldsVisibility);
    vatEdit.setVisibility(vatFieldsVisibility);

    // Matches the enum name against the supplier's currency string; with no match the spinner
    // keeps its first item.
    for (int i = 0; i < currencyEdit.getCount(); i++) {
      if (((App.Currency) currencyEdit.getItemAtPosition(i)).name().equals(supplier.getCurrency())) {
        currencyEdit.setSelection(i);
        break;
      }
    }
  }

  /**
   * Populate edit view fields for product.
   */
  private void populateEditView() {
    nameEdit.setText(product.getName());
    priceEdit.setText(showPrice(product.getPriceInCents()));
    // The product's stored currency name overrides the supplier default chosen in createEditView;
    // with no match that default stays.
    for (int i = 0; i < currencyEdit.getCount(); i++) {
      if (((App.Currency) currencyEdit.getItemAtPosition(i)).name().equals(product.getCurrency())) {
        currencyEdit.setSelection(i);
        break;
      }
    }
    quantityEdit.setText(showQuantity(product.getQuantity()));
    unitEdit.setText(product.getUnit());
    for (int i = 0; i < priceTypeEdit.getCount(); i++) {
      if (((App.PriceType) priceTypeEdit.getItemAtPosition(i)).name().equals(product.getPriceType())) {
        priceTypeEdit.setSelection(i);
        break;
      }
    }
    // Matches the item's text against the VAT's integer part, e.g. a stored VAT with intValue 21
    // selects the item whose toString is "21". A null VAT leaves whatever createEditView or the
    // price-type listener chose.
    if (product.getVat() != null) {
      for (int i = 0; i < vatEdit.getCount(); i++) {
        if (vatEdit.getItemAtPosition(i).toString()
            .equals(Integer.toString(product.getVat().intValue()))) {
          vatEdit.setSelection(i);
          break;
        }
      }
    }
  }

  /**
   * Save product data.
   *
   * @return false if no supplier is set, otherwise true
   */
  private boolean save() {
    DatabaseHelper db = new DatabaseHelper(this);

    // Only a new product needs a supplier; an existing one is updated without the check.
    if (product.getId() == 0L) {
      if (App.noSupplierCheck()) {
        App.getInstance().noSupplierDialog(this);
        return false;
      }
      setEntity(product);
      db.create(product);
    } else {
      setEntity(product);
      db.update(product);
    }

    return true;
  }

  private void setEntity(Product p) {
    // The supplier id always comes from the current actual record, replacing the draft's or loaded
    // value; every other field is read from its widget, disabled ones included.
    p.setSupplierId(App.getOnlyActual().getSupplierId());
    p.setName(nameEdit.getText().toString());
    p.setPriceInCents(parsePrice(priceEdit.getText().toString()));
    p.setCurrency(parseCurrency(currencyEdit.getSelectedItem().toString()));
    p.setQuantity(parseQuantity(quantityEdit.getText().toString()));
    p.setUnit(unitEdit.getText().toString());
    p.setPriceType(parsePriceType(priceTypeEdit.getSelectedItem().toString()));
    p.setVat(App.getInstance().parseVat(vatEdit.getSelectedItem().toString()));
  }

  /**
   * Creates draft product.
   *
   * @return new prepared Product object
   */
  private Product draftNewProduct() {
    // Takes the supplier id, currency and price type from the current supplier, so the spinners
    // open on the supplier's defaults.
    Product p = new Product();
    Supplier s = App.getActualSupplier();
    p.setSupplierId(s.getId());
    p.setCurrency(s.getCurrency());
    p.setPriceType(s.getPriceType());
    p.setQuantity(1000L);                // default quantity
    return p;
  }
}
