/*
 * Shows the lines of one invoice, taken from the "data" extra, and lets the user add a blank line
 * or one copied from a stored product; both open the edit screen with the invoice attached. Each
 * onResume re-reads the invoice and its items from the database and rebuilds the list adapter, so
 * changes made on the edit screen appear on return. Going up recomputes the invoice total, may
 * replace empty zero lines and earlier rounding lines with one new rounding line, and saves the
 * invoice and its history. An EstimateItemListActivity subclass changes the title, the adapter and
 * the edit screen opened.
 */
package com.tellafen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tellafen.R;
import com.tellafen.adapter.EstimateItemAdapter;
import com.tellafen.adapter.InvoiceItemAdapter;
import com.tellafen.common.App;
import com.tellafen.db.DatabaseHelper;
import com.tellafen.entity.Invoice;
import com.tellafen.entity.InvoiceItem;
import com.tellafen.entity.Product;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InvoiceItemListActivity extends AbstractActivity {
    private static final String TAG = "InvoiceItemListActivity";

    /**
     * Container returned by inflate in createItemsView. It is only set when an invoice was passed,
     * and populateDetailView searches it for the list.
     */
    private View rootView;
    private Invoice invoice;
    private List<InvoiceItem> invoiceItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_detail_invoice_items);

        invoice = (Invoice) getIntent().getSerializableExtra("data");

        Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString((this instanceof EstimateItemListActivity) ? R.string.estimate_items : R.string.invoice_items));

        // Without an invoice no buttons are wired and no list is inflated, and onResume then skips
        // loading as well.
        if (null == invoice) {
            Log.e(TAG, "WRONG use of this Activity - the Invoice MUST be created here!");
        } else {
            Button toolbarAdd = (Button) findViewById(R.id.toolbar_add);
            toolbarAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editNew();
                }
            });

            Button toolbarAddFromList = (Button) findViewById(R.id.toolbar_add_from_list);
            toolbarAddFromList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectFromList();
                }
            });

            createItemsView();
        }
    }

    private void createItemsView() {
        ViewGroup container = (ViewGroup) findViewById(R.id.detail_container);

        rootView = getLayoutInflater().inflate(R.layout.activity_invoice_item_list, container, true);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (invoice != null) {
            DatabaseHelper db = new DatabaseHelper(this);
            // The invoice is re-read so its stored state is current; a null result leaves the
            // previous list on screen.
            invoice = (Invoice) db.read(invoice);
            if (invoice != null) {
                invoiceItems = db.getInvoiceItems(invoice.getId());
                populateDetailView();
            }
        }
    }

    private void populateDetailView() {
        View view = rootView.findViewById(R.id.invoice_items_item_list);

        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            // A new layout manager and adapter are set on each resume, but the divider is added
            // only once so decorations do not stack.
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            if (recyclerView.getItemDecorationCount() == 0)
                recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            if (this instanceof EstimateItemListActivity) {
                // Estimate lists get an adapter that needs the subclass type as its callback
                // target.
                recyclerView.setAdapter(new EstimateItemAdapter(invoiceItems, (EstimateItemListActivity) this));
            } else {
                recyclerView.setAdapter(new InvoiceItemAdapter(invoiceItems, this));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        // Only the toolbar up arrow runs goToList and so the total recalculation; other menu items
        // go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            goToList();
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    private void goToList() {
        // The invoice total is recomputed and stored before the screen is left.
        saveSumItems();

        NavUtils.navigateUpTo(this, new Intent(this, InvoiceListFragment.class));
    }

    // Recomputes the invoice total; empty zero items and old rounding items are replaced by a new rounding item
    private void saveSumItems() {
        try {
            if (invoice != null) {
                DatabaseHelper db = new DatabaseHelper(this);
                invoice =  (Invoice) db.read(invoice);
                List<InvoiceItem> items = db.getInvoiceItems(invoice.getId());
                List<Long> zeros = new ArrayList<>();
                long sumInCents = 0;
                // Items with a null sum are ignored. An unnamed item with sum 0 and any earlier
                // rounding item, recognised by its name, are queued for deletion; rounding items
                // stay out of the sum, so the new rounding is based on the real lines only.
                for (InvoiceItem item : items) {
                    if (item.getSumInCents() != null) {
                        if (item.getSumInCents() == 0 && !isNotEmpty(item.getName())) {
                            zeros.add(item.getId());
                        }
                        if (getString(R.string.round).equals(item.getName())) {
                            zeros.add(item.getId());
                        } else {
                            sumInCents += item.getSumInCents();
                        }
                    }
                }

                // A rounding line is only added when something was queued; an invoice with neither
                // an empty zero line nor an earlier rounding line keeps its unrounded total.
                if (zeros.size() > 0) {
                    sumInCents = createRound(invoice.getId(), sumInCents, zeros);
                }

                invoice.setSumInCents(sumInCents);
                db.update(invoice);
                updateHistory(invoice);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
        }
    }

    /**
     * Deletes the queued items by id and stores one rounding line whose price, base and total
     * equal the rounding amount, with zero VAT and quantity 1000. It returns the rounded total and
     * sets neither currency nor price type on the line.
     */
    private long createRound(long invoiceId, long sumInCents, List<Long> zeros) {
        DatabaseHelper db = new DatabaseHelper(this);

        long roundInCents = getRound(sumInCents);

        for (Long zero : zeros) {
            InvoiceItem del = new InvoiceItem();
            del.setId(zero);
            db.delete(del);
        }

        InvoiceItem roundItem = new InvoiceItem();
        roundItem.setName(getString(R.string.round));
        roundItem.setInvoiceId(invoiceId);
        roundItem.setSumInCents(roundInCents);
        roundItem.setBaseInCents(roundInCents);
        roundItem.setPriceInCents(roundInCents);
        roundItem.setVatInCents(0l);
        roundItem.setQuantity(1000l);
        db.create(roundItem);

        return sumInCents + roundInCents;
    }

    // Difference needed to round the sum to whole currency units
    private long getRound(long sumInCents) {
        // Rounds to the nearest 100 cents, half up: 12345 gives -45 (total 12300) and 12350 gives
        // +50 (total 12400). For a negative sum the remainder is negative, so -1230 and -1270 both
        // end at -1200.
        long remainder = sumInCents % 100;
        return remainder < 50 ? -remainder : 100 - remainder;
    }

    /**
     * A null item makes the edit screen draft a new line.
     */
    private void editNew() {
        onInvoiceItemInteraction(null);
    }

    public void onInvoiceItemInteraction(InvoiceItem invoiceItem) {
        // Opens the edit screen for the given item, or a new one when null; the invoice is always
        // attached because the edit screen reads its id.
        Class c = (this instanceof EstimateItemListActivity) ? EstimateItemEditActivity.class : InvoiceItemEditActivity.class;
        Intent intent = new Intent(this, c);
        if (invoiceItem != null) {
            intent.putExtra("data", invoiceItem);
        }
        intent.putExtra("invoice", invoice);
        startActivity(intent);
    }

    /**
     * Prefills an unsaved line from the picked product, and a null product does nothing. Nothing
     * is stored until the user saves on the edit screen.
     */
    private void editSelectedProduct(@Nullable Product product) {
        if (product != null) {
            InvoiceItem invoiceItem = new InvoiceItem();
            invoiceItem.setName(product.getName());
            invoiceItem.setPriceInCents(product.getPriceInCents());
            invoiceItem.setCurrency(product.getCurrency());
            invoiceItem.setQuantity(product.getQuantity());
            invoiceItem.setUnit(product.getUnit());
            invoiceItem.setPriceType(product.getPriceType());
            invoiceItem.setVat(product.getVat());
            onInvoiceItemInteraction(invoiceItem);
        }
    }

    /**
     * Lists the current supplier's products in sorted order, and picking one opens the edit screen
     * with its values. A failure while loading is logged and no dialog appears.
     */
    private void selectFromList() {
        try {
            final List<ProductShow> showProducts = new ArrayList<>();
            List<Product> productList = new DatabaseHelper(this)
                    .getProducts(App.getOnlyActual().getSupplierId());
            Collections.sort(productList);
            for (Product p : productList) showProducts.add(new ProductShow(p));
            final ArrayAdapter<ProductShow> productsAdapter
                    = new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, showProducts);

            final AlertDialog dialog = new AlertDialog.Builder(this, R.style.DialogTheme)
                    .setAdapter(productsAdapter,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    editSelectedProduct(productsAdapter.getItem(which));
                                }
                            }).create();

            ListView listView =  dialog.getListView();
            listView.setDivider(new ColorDrawable(Color.GRAY));
            listView.setDividerHeight(1);
            dialog.show();
            dialog.setTitle(getString(R.string.pick_one_title));
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
        }
    }

    // Product copy shown by name in the selection list
    private class ProductShow extends Product {
        /**
         * Copies the fields that editSelectedProduct reads; the id is not copied.
         */
        ProductShow(Product p) {
            this.setName(p.getName());
            this.setPriceInCents(p.getPriceInCents());
            this.setCurrency(p.getCurrency());
            this.setQuantity(p.getQuantity());
            this.setUnit(p.getUnit());
            this.setPriceType(p.getPriceType());
            this.setVat(p.getVat());
        }

        @Override
        public String toString() {
            return this.getName();
        }
    }
}
