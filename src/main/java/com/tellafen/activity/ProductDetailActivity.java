/*
 * Shows one product read-only. The Product arrives in the "data" extra, the detail layout is
 * inflated once in onCreate, and onResume fills it from a fresh database read, so changes saved in
 * ProductEditActivity show on return. The menu and a tap on the header open the editor with this
 * product; delete asks for confirmation, removes the row and returns to the list.
 */
package com.tellafen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellafen.R;
import com.tellafen.common.App;
import com.tellafen.db.DatabaseHelper;
import com.tellafen.entity.Product;

public class ProductDetailActivity extends AbstractActivity {

  private View rootView;
  /**
   * Starts as the intent's copy and is replaced by the database read on each resume; if that read
   * returns null the field stays null, after which edit opens an empty draft and delete does
   * nothing.
   */
  private Product product;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.app_bar_detail);

    product = (Product) getIntent().getSerializableExtra("data");

    Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
    toolbarTitle.setText(getString(R.string.products));
    createDetailView();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.menu_product, menu);
    setMenuTextSize(menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    // The toolbar's up arrow returns to the product list, like cancel in the editor.
    if (item.getItemId() == android.R.id.home) {
      goToList();
    } else if (item.getItemId() == R.id.action_edit_product) {
      editEntity();
    } else if (item.getItemId() == R.id.action_delete_product) {
      deleteEntity();
    } else {
      result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  private void goToList() {
    NavUtils.navigateUpTo(this, new Intent(this, ProductListFragment.class));
  }

  private void editEntity() {
    Intent intent = new Intent(this, ProductEditActivity.class);
    if (product != null) {
      intent.putExtra("data", product);
    }
    startActivity(intent);
  }

  private void deleteEntity() {
    // Confirmation dialog: "no" has no listener and only dismisses it; "yes" deletes and leaves.
    // The title is set on the dialog returned by show().
    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
    builder.setMessage(getString(R.string.delete_product))
        .setNegativeButton(getString(R.string.no), null)
        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (product != null) {
              new DatabaseHelper(ProductDetailActivity.this).delete(product);
              goToList();
            }
          }
        }).show().setTitle(getString(R.string.delete_title));
  }

  @Override
  public void onResume() {
    super.onResume();
    if (product != null) {
      // Re-read on every resume so edits are shown; populateDetailView runs only when the row is
      // still found.
      product = (Product) new DatabaseHelper(this).read(product);
      if (product != null) {
        populateDetailView();
      }
    }
  }

  private void createDetailView() {
    ViewGroup container = (ViewGroup) findViewById(R.id.detail_container);
    // Inflated straight into the container; the header area acts as a second way into the editor.
    rootView = getLayoutInflater().inflate(R.layout.detail_product, container, true);
    findViewById(R.id.product_header_area).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        editEntity();
      }
    });
  }

  private void populateDetailView() {
    ((TextView) rootView.findViewById(R.id.name_value)).setText(product.getName());
    ((TextView) rootView.findViewById(R.id.price_value)).setText(
        App.getInstance().showPrice(
            product.getPriceInCents(),
            product.getCurrency(),
            false)
    );
    ((TextView) rootView.findViewById(R.id.currency_value)).setText(
        showCurrency(product.getCurrency()));
    ((TextView) rootView.findViewById(R.id.quantity_value)).setText(
        showQuantity(product.getQuantity()));
    ((TextView) rootView.findViewById(R.id.unit_value)).setText(product.getUnit());

    // VAT rows show only when a VAT is stored and the price type has display text; otherwise keys
    // and values are blanked, so text from an earlier fill does not remain.
    if (product.getVat() != null && (!showPriceType(product.getPriceType()).isEmpty())) {
      ((TextView) rootView.findViewById(R.id.price_type_key)).setText(
          R.string.product_price_type);
      ((TextView) rootView.findViewById(R.id.vat_key)).setText(R.string.product_vat);
      ((TextView) rootView.findViewById(R.id.price_type_value)).setText(
          showPriceType(product.getPriceType()));
      ((TextView) rootView.findViewById(R.id.vat_value)).setText(showVat(product.getVat()));
    } else {
      ((TextView) rootView.findViewById(R.id.price_type_key)).setText("");
      ((TextView) rootView.findViewById(R.id.vat_key)).setText("");
      ((TextView) rootView.findViewById(R.id.price_type_value)).setText("");
      ((TextView) rootView.findViewById(R.id.vat_value)).setText("");
    }
  }
}
