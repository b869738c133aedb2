/*
 * Robolectric tests of the product screens and of how typed prices and quantities are stored. The
 * first test goes from the drawer's product list through the editor, search, detail, a second edit
 * and deletion. The second shows that a supplier created with false hides price type and VAT, and
 * saves no VAT. The third checks the invoice item editor's parsing. Products are stored directly
 * through Fixtures.db() where a test needs them to exist already.
 */
package com.tellafen.activity;

import static com.tellafen.Fixtures.dialogMessage;
import static com.tellafen.Fixtures.idle;
import static com.tellafen.Fixtures.started;
import static com.tellafen.activity.Screens.*;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.tellafen.Fixtures;
import com.tellafen.R;
import com.tellafen.entity.Invoice;
import com.tellafen.entity.InvoiceItem;
import com.tellafen.entity.Product;
import com.tellafen.entity.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    /**
     * 50000 cents is 500.00. A quantity of 1000 is one unit, because quantities are kept in
     * thousandths, as the last test shows with 2,01 becoming 2010.
     */
    private static Product product(Supplier supplier, String name) {
        Product product = new Product();
        product.setSupplierId(supplier.getId());
        product.setName(name);
        product.setPriceInCents(50000L);
        product.setCurrency("CZK");
        product.setQuantity(1000L);
        product.setPriceType("WITHOUT_VAT");
        product.setVat(21);
        Fixtures.db().create(product);
        return product;
    }

    /**
     * The current item of the spinner with the given id, compared as text by the tests.
     */
    private static Object selected(ProductEditActivity edit, int id) {
        return ((Spinner) edit.findViewById(id)).getSelectedItem();
    }

    @Test
    public void addsSearchesEditsAndDeletesAProduct() {
        // A supplier created with true makes the VAT spinner visible in the editor.
        Supplier alpha = Fixtures.supplier("alpha", true);
        product(alpha, "Table");
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        idle();
        drawer(main, R.id.nav_products_fragment);
        click(main, R.id.toolbar_add);
        ProductEditActivity edit = open(ProductEditActivity.class, started(main)).get();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.vat_edit).getVisibility());
        type(edit, R.id.name_edit, "Chair");
        // A decimal comma is accepted. The detail later shows 19.99.
        type(edit, R.id.price_edit, "19,99");
        type(edit, R.id.unit_edit, "ks");
        // Price type position 1 shows as with_vat, and VAT position 2 shows as 15 %.
        select(edit, R.id.price_type_edit, 1);
        select(edit, R.id.vat_edit, 2);
        click(edit, R.id.toolbar_save);

        // The list is refilled when the main activity resumes, so the new product appears next to
        // the one stored before.
        mainController.pause().resume();
        idle();
        assertEquals(2, shownList(main).getAdapter().getItemCount());
        assertEquals("Chair", row(shownList(main), 0, R.id.product_name));
        // The search "ch" narrows the list to Chair alone, since Table does not match it.
        search(main, "ch");
        assertEquals(1, shownList(main).getAdapter().getItemCount());
        clickRow(shownList(main), 0);
        ActivityController<ProductDetailActivity> detail = open(ProductDetailActivity.class, started(main));
        assertEquals("19.99 ", text(detail.get(), R.id.price_value));
        assertEquals(main.getString(R.string.with_vat), text(detail.get(), R.id.price_type_value));
        assertEquals("15 %", text(detail.get(), R.id.vat_value));

        menu(detail.get(), R.id.detail_toolbar, R.id.action_edit_product);
        edit = open(ProductEditActivity.class, started(detail.get())).get();
        // The editor reopens with the stored 15 already selected, and the rename keeps that rate.
        assertEquals("15", selected(edit, R.id.vat_edit).toString());
        type(edit, R.id.name_edit, "Armchair");
        click(edit, R.id.toolbar_save);
        detail.pause().resume();
        assertEquals("Armchair", text(detail.get(), R.id.name_value));
        assertEquals("15 %", text(detail.get(), R.id.vat_value));

        menu(detail.get(), R.id.detail_toolbar, R.id.action_delete_product);
        assertEquals(main.getString(R.string.delete_product), dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        // The stored Table remains after deletion.
        assertEquals(1, Fixtures.db().getProducts(alpha.getId()).size());
        assertEquals("Table", Fixtures.db().getProducts(alpha.getId()).get(0).getName());
    }

    @Test
    public void withoutVatThePriceTypeAndVatAreHidden() {
        Supplier alpha = Fixtures.supplier("alpha", false);
        ProductEditActivity edit = open(ProductEditActivity.class, new Intent(Fixtures.context(), ProductEditActivity.class)).get();
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.price_type_edit).getVisibility());
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.vat_key).getVisibility());
        type(edit, R.id.name_edit, "Lesson");
        type(edit, R.id.price_edit, "500");
        click(edit, R.id.toolbar_save);
        Product saved = Fixtures.db().getProducts(alpha.getId()).get(0);
        // The product is saved without VAT when the supplier has none.
        assertEquals(null, saved.getVat());

        // The saved product is passed whole as the "data" extra. The detail shows empty price type
        // and VAT fields.
        Intent intent = new Intent(edit, ProductDetailActivity.class).putExtra("data", saved);
        ProductDetailActivity detail = open(ProductDetailActivity.class, intent).get();
        assertEquals("Lesson", text(detail, R.id.name_value));
        assertEquals("", text(detail, R.id.price_type_key));
        assertEquals("", text(detail, R.id.vat_value));
    }

    /** The item editor reads price and quantity with the same parsers as the product editor. */
    @Test
    public void typedPriceAndQuantityKeepTheirLastDigit() {
        Fixtures.supplier("alpha", true);
        Invoice invoice = new Invoice();
        // The invoice only needs an id for the item to point to, and saved items are read back
        // under 7.
        invoice.setId(7L);
        Intent intent = new Intent(Fixtures.context(), InvoiceItemEditActivity.class).putExtra("invoice", invoice);
        InvoiceItemEditActivity edit = open(InvoiceItemEditActivity.class, intent).get();
        type(edit, R.id.name_edit, "Work");
        type(edit, R.id.price_edit, "19,99");
        type(edit, R.id.quantity_edit, "2,01");
        click(edit, R.id.toolbar_save);
        InvoiceItem saved = Fixtures.db().getInvoiceItems(7L).get(0);
        // "19,99" becomes 1999 cents, and "2,01" becomes 2010 thousandths, so the final 1 is kept
        // rather than dropped.
        assertEquals(Long.valueOf(1999), saved.getPriceInCents());
        assertEquals(Long.valueOf(2010), saved.getQuantity());
    }
}
