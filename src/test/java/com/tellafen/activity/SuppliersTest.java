/*
 * Walks the supplier screens through the app. One test adds the first supplier from settings,
 * including VAT validation. The other edits, copies and deletes a supplier that already exists.
 * Each screen is built from the intent its predecessor started, and the database and the
 * current-supplier record are checked directly beside what the screens show. The second test also
 * shows that the customer list follows the supplier chosen on the home screen. It also shows that
 * deleting is refused for the current supplier but allowed once another supplier is chosen.
 */
package com.tellafen.activity;

import static com.tellafen.Fixtures.dialogMessage;
import static com.tellafen.Fixtures.idle;
import static com.tellafen.Fixtures.started;
import static com.tellafen.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.tellafen.Fixtures;
import com.tellafen.R;
import com.tellafen.common.App;
import com.tellafen.entity.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SuppliersTest {

    @Test
    public void addsTheFirstSupplierFromSettings() {
        MainActivity main = main();
        // A start with no supplier is expected to leave a dialog open, and it is dismissed before
        // going to settings.
        ShadowDialog.getLatestDialog().dismiss();
        drawer(main, R.id.nav_settings_fragment);
        click(main, R.id.btn_suppliers);
        SupplierListActivity list = open(SupplierListActivity.class, started(main)).get();
        click(list, R.id.toolbar_add);
        SupplierEditActivity edit = open(SupplierEditActivity.class, started(list)).get();

        type(edit, R.id.nick_edit, "alpha");
        type(edit, R.id.company_edit, "Alpha s.r.o.");
        type(edit, R.id.ico_edit, "99000011");
        type(edit, R.id.street_edit, "Main 1");
        type(edit, R.id.city_edit, "Praha");
        type(edit, R.id.zip_edit, "11000");
        // Position 1 of the VAT payer spinner marks the supplier as a VAT payer, which the detail
        // screen later shows as vat_payer_true. Saving without a DIC then must raise dic_undefined
        // and store nothing.
        select(edit, R.id.vat_payer_edit, 1);
        click(edit, R.id.toolbar_save);
        assertEquals(edit.getString(R.string.dic_undefined), dialogMessage());
        assertTrue(Fixtures.db().getSuppliers().isEmpty());

        type(edit, R.id.dic_edit, "CZ99000011");
        click(edit, R.id.toolbar_save);
        // The first saved supplier becomes the current one. Language, currency and price type get
        // CZ, CZK and NOT_VAT without being typed.
        Supplier saved = Fixtures.db().getSuppliers().get(0);
        assertEquals(Long.valueOf(saved.getId()), App.getOnlyActual().getSupplierId());
        assertEquals("CZ", saved.getLanguage());
        assertEquals("CZK", saved.getCurrency());
        assertEquals("NOT_VAT", saved.getPriceType());

        // A fresh list screen is opened with an explicit intent to read the stored row.
        list = open(SupplierListActivity.class, new Intent(main, SupplierListActivity.class)).get();
        RecyclerView rows = list(list, R.id.activity_supplier_item_list);
        assertEquals("alpha", row(rows, 0, R.id.supplier_nick));
        clickRow(rows, 0);
        SupplierDetailActivity detail = open(SupplierDetailActivity.class, started(list)).get();
        assertEquals("Alpha s.r.o.", text(detail, R.id.company_value));
        // The detail screen joins street, city and zip with ", ".
        assertEquals("Main 1, Praha, 11000", text(detail, R.id.address_value));
        assertEquals("CZ99000011", text(detail, R.id.dic_value));
        assertEquals(detail.getString(R.string.vat_payer_true), text(detail, R.id.vat_payer_value));
        assertEquals(detail.getString(R.string.default_language_cz), text(detail, R.id.language_value));

        drawer(main, R.id.nav_home_fragment);
        assertEquals("alpha", ((Spinner) main.findViewById(R.id.home_supplier_edit)).getSelectedItem().toString());
    }

    @Test
    public void editsCopiesAndDeletesAndTheCopyIsChosenOnHome() {
        Supplier alpha = Fixtures.supplier("alpha", false);
        Fixtures.customer(alpha, "Alpha buyer", "buyer@example.com");
        ActivityController<SupplierListActivity> list =
                open(SupplierListActivity.class, new Intent(Fixtures.context(), SupplierListActivity.class));
        clickRow(list(list.get(), R.id.activity_supplier_item_list), 0);
        ActivityController<SupplierDetailActivity> detail = open(SupplierDetailActivity.class, started(list.get()));
        menu(detail.get(), R.id.detail_toolbar, R.id.action_edit_supplier);
        SupplierEditActivity edit = open(SupplierEditActivity.class, started(detail.get())).get();
        assertEquals("alpha", text(edit, R.id.nick_edit));
        type(edit, R.id.company_edit, "Alpha a.s.");
        click(edit, R.id.toolbar_save);
        // The edited company is expected after a pause and resume, so the detail screen reads the
        // supplier again on resume.
        detail.pause().resume();
        assertEquals("Alpha a.s.", text(detail.get(), R.id.company_value));

        menu(detail.get(), R.id.detail_toolbar, R.id.action_copy_supplier);
        // The list is resumed to show the copy. There must still be exactly one item decoration,
        // so resuming adds none. The copy has the default_nick nick and the copied company.
        list.pause().resume();
        idle();
        RecyclerView rows = list(list.get(), R.id.activity_supplier_item_list);
        assertEquals(1, rows.getItemDecorationCount());
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(list.get().getString(R.string.default_nick), row(rows, 1, R.id.supplier_nick));
        assertEquals("Alpha a.s.", row(rows, 1, R.id.supplier_company));
        // The detail screen still shows the current supplier, so deleting it is refused with
        // no_delete_actual_supplier.
        menu(detail.get(), R.id.detail_toolbar, R.id.action_delete_supplier);
        assertEquals(detail.get().getString(R.string.no_delete_actual_supplier), dialogMessage());

        // On a new main screen, alpha's one customer is listed. After the copy at position 1 is
        // chosen on home, the customer list is empty, so the list follows the chosen supplier.
        MainActivity main = main();
        drawer(main, R.id.nav_customers_fragment);
        assertEquals(1, shownList(main).getAdapter().getItemCount());
        drawer(main, R.id.nav_home_fragment);
        Spinner home = main.findViewById(R.id.home_supplier_edit);
        assertEquals(2, home.getCount());
        home.setSelection(1);
        idle();
        drawer(main, R.id.nav_customers_fragment);
        assertEquals(0, shownList(main).getAdapter().getItemCount());

        // With the copy current, deleting the detail's supplier asks "Delete this supplier?" After
        // yes, one supplier with the company Alpha a.s. remains.
        detail.pause().resume();
        menu(detail.get(), R.id.detail_toolbar, R.id.action_delete_supplier);
        assertEquals("Delete this supplier?", dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, Fixtures.db().getSuppliers().size());
        assertEquals("Alpha a.s.", Fixtures.db().getSuppliers().get(0).getCompany());
    }
}
