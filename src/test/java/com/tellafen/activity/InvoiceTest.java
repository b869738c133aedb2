/*
 * Walks invoices through their screens under Robolectric. Data is created either through the
 * editors or directly with db(), and then screen text, stored Invoice rows and list contents are
 * checked. A screen started by another is reached with follow, which opens the activity last
 * started by the given one. back replays the lifecycle of a screen returning to the front. Lists
 * are passed through laidOut before rows are read, because a RecyclerView creates view holders
 * only during layout. Expected invoice numbers are a type digit, the two digits in YY and a
 * four-digit sequence.
 */
package com.tellafen.activity;

import static com.tellafen.Fixtures.db;
import static com.tellafen.Fixtures.dialogMessage;
import static com.tellafen.Fixtures.idle;
import static com.tellafen.Fixtures.started;
import static com.tellafen.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tellafen.Fixtures;
import com.tellafen.R;
import com.tellafen.common.App;
import com.tellafen.entity.Invoice;
import com.tellafen.entity.InvoiceItem;
import com.tellafen.entity.Product;
import com.tellafen.entity.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/** Invoices through their screens: header, items, details, payments, history, copy, credit note, search. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    /**
     * The last two digits of the current year, used in expected invoice numbers.
     */
    private static final String YY = Integer.toString(Calendar.getInstance().get(Calendar.YEAR)).substring(2);

    /** Starts the activity that the given one started last, checking its class. */
    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        return open(type, started(from));
    }

    /** The host brings a screen back to the front after the one above it went up. */
    private static <T extends Activity> T back(ActivityController<T> controller) {
        // The full pause, stop, restart, start, resume order matches a screen returning after the
        // one above it closed, so any reload done in onRestart, onStart or onResume runs.
        controller.pause().stop().restart().start().resume();
        idle();
        return controller.get();
    }

    private static void up(Activity a) {
        // Clicking android.R.id.home acts as the toolbar's up arrow.
        shadowOf(a).clickMenuItem(android.R.id.home);
        idle();
    }

    /** The list measured and laid out, so that each of its rows has a view. */
    private static RecyclerView laidOut(RecyclerView list) {
        // measure(0, 0) passes MeasureSpec UNSPECIFIED for both sides. The 20000-pixel-tall layout
        // gives every row read in these tests, up to the 40-row list, room to get a view holder.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 20000);
        return list;
    }

    private static TextView cell(RecyclerView list, int row, int id) {
        // findViewHolderForAdapterPosition returns null for a row that got no view in the last
        // layout, so the call fails here for such a row.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    /** The main screen with the drawer's item chosen. */
    private static MainActivity mainOn(int item) {
        MainActivity main = main();
        drawer(main, item);
        return main;
    }

    private static Invoice stored(long id) {
        Invoice invoice = new Invoice();
        invoice.setId(id);
        // read returns null once the row is deleted, as copyCreditNoteAndDelete checks.
        return (Invoice) db().read(invoice);
    }

    /** A new invoice made in the header editor for the customer at the given spinner position. */
    private static ActivityController<InvoiceDetailActivity> newInvoice(int customer) {
        // The header editor is opened straight from an intent, not from a list; saving it starts
        // the detail screen of the new invoice.
        InvoiceEditHeaderActivity editor = open(InvoiceEditHeaderActivity.class,
                new Intent(Fixtures.context(), InvoiceEditHeaderActivity.class)).get();
        select(editor, R.id.customer_edit, customer);
        click(editor, R.id.toolbar_save);
        return follow(editor, InvoiceDetailActivity.class);
    }

    private static long id(Activity detail) {
        // The detail screen receives its Invoice as the serializable "data" extra.
        return ((Invoice) detail.getIntent().getSerializableExtra("data")).getId();
    }

    private static String price(long cents) {
        // Expected price texts are built with the app's own showPrice for CZK.
        return App.getInstance().showPrice(cents, "CZK", true);
    }

    @Test
    public void newInvoiceFromTheListAndTheFloatingButton() {
        Supplier supplier = Fixtures.supplier("alpha", true);
        Fixtures.customer(supplier, "Beta a.s.", "beta@example.com");
        MainActivity main = mainOn(R.id.nav_invoices_fragment);
        click(main, R.id.toolbar_add);
        InvoiceEditHeaderActivity editor = follow(main, InvoiceEditHeaderActivity.class).get();
        // The first invoice is numbered type digit 1, then YY, then 0001.
        assertEquals("1" + YY + "0001", text(editor, R.id.invoice_numer_edit));
        String issued = text(editor, R.id.issue_date_edit);
        select(editor, R.id.customer_edit, 1);
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DATE, 10);
        // Once a customer is picked, the due date becomes today plus 10 days.
        assertEquals(App.SHOW_FORMAT.format(due.getTime()), text(editor, R.id.payment_date_edit));
        select(editor, R.id.invoice_type_edit, 1);
        // Switching the type to position 1 renumbers the document with type digit 2, and it is
        // stored as PROFORMA.
        assertEquals("2" + YY + "0001", text(editor, R.id.invoice_numer_edit));
        click(editor, R.id.toolbar_save);
        InvoiceDetailActivity detail = follow(editor, InvoiceDetailActivity.class).get();
        assertEquals("2" + YY + "0001", text(detail, R.id.invoice_number_value));
        assertEquals("Beta a.s.", text(detail, R.id.customer_value));
        assertEquals(issued, text(detail, R.id.issue_date_value));
        Invoice proforma = stored(id(detail));
        assertEquals("PROFORMA", proforma.getInvoiceType());
        assertEquals(detail.getString(R.string.default_proforma_footer), proforma.getInvoiceFooter());
        // The variable symbol takes the invoice number's value.
        assertEquals(Long.valueOf(2 + YY + "0001"), proforma.getVs());

        click(main, R.id.fab);
        editor = follow(main, InvoiceEditHeaderActivity.class).get();
        // The floating button opens a new editor back at type digit 1 and sequence 0001, since no
        // invoice of that type exists yet.
        assertEquals("1" + YY + "0001", text(editor, R.id.invoice_numer_edit));
        // Typing the proforma's number gives duplicate_invoice_number even though the type
        // differs. No detail screen is started and nothing is stored.
        type(editor, R.id.invoice_numer_edit, "2" + YY + "0001");
        click(editor, R.id.toolbar_save);
        assertEquals(detail.getString(R.string.duplicate_invoice_number), dialogMessage());
        assertNull(started(editor));
        assertEquals(1, db().getInvoices(supplier.getId()).size());
    }

    @Test
    public void itemsAreAddedEditedDeletedAndRoundedIntoTheTotal() {
        Supplier supplier = Fixtures.supplier("alpha", true);
        Product product = new Product();
        product.setSupplierId(supplier.getId());
        product.setName("Cable");
        product.setPriceInCents(1250L);
        product.setCurrency("CZK");
        product.setQuantity(1000L);
        product.setPriceType("WITH_VAT");
        product.setVat(21);
        db().create(product);
        ActivityController<InvoiceDetailActivity> detail = newInvoice(0);
        menu(detail.get(), R.id.detail_toolbar, R.id.action_edit_items);
        ActivityController<InvoiceItemListActivity> items = follow(detail.get(), InvoiceItemListActivity.class);

        click(items.get(), R.id.toolbar_add);
        InvoiceItemEditActivity editor = follow(items.get(), InvoiceItemEditActivity.class).get();
        type(editor, R.id.name_edit, "Work");
        type(editor, R.id.price_edit, "100");
        type(editor, R.id.quantity_edit, "2");
        // Quantity 2 at 100 gives 20000 cents, and the row shows 23000, so the tax at spinner
        // position 2 adds 3000.
        select(editor, R.id.vat_edit, 2);
        click(editor, R.id.toolbar_save);
        RecyclerView rows = laidOut(list(back(items), R.id.invoice_items_item_list));
        assertEquals("Work", row(rows, 0, R.id.invoice_item_name));
        assertEquals(price(23000), row(rows, 0, R.id.invoice_item_price));

        // The first product in the list dialog is chosen, and its values fill a new item editor.
        click(items.get(), R.id.toolbar_add_from_list);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        editor = follow(items.get(), InvoiceItemEditActivity.class).get();
        assertEquals("Cable", text(editor, R.id.name_edit));
        click(editor, R.id.toolbar_save);
        // Cable's 1250 includes 21% tax: 1250 / 1.21 ≈ 1033.06, so the base is 1033 and the tax is
        // 1250 − 1033 = 217.
        InvoiceItem cable = db().getInvoiceItems(id(detail.get())).get(1);
        assertEquals(1250L, (long) cable.getSumInCents());
        assertEquals(217L, (long) cable.getVatInCents());
        assertEquals(1033L, (long) cable.getBaseInCents());

        rows = laidOut(list(back(items), R.id.invoice_items_item_list));
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        editor = follow(items.get(), InvoiceItemEditActivity.class).get();
        // The comma form 2,5 is read as two and a half.
        type(editor, R.id.quantity_edit, "2,5");
        click(editor, R.id.toolbar_save);
        rows = laidOut(list(back(items), R.id.invoice_items_item_list));
        // Row 1 is now Cable, which is deleted after the confirmation.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        editor = follow(items.get(), InvoiceItemEditActivity.class).get();
        click(editor, R.id.toolbar_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        // An item is saved with no fields filled; the stored list checked below still holds only
        // Work and the rounding row.
        click(back(items), R.id.toolbar_add);
        click(follow(items.get(), InvoiceItemEditActivity.class).get(), R.id.toolbar_save);
        back(items);
        // The list still has one divider after the screen came back several times.
        assertEquals(1, laidOut(list(items.get(), R.id.invoice_items_item_list)).getItemDecorationCount());

        up(items.get());
        // Work at 2.5 × 100 is 25000 base and 28750 with tax, 3750 of it tax. A round item of 50
        // cents brings the total to 28800, a whole number of crowns.
        List<InvoiceItem> saved = db().getInvoiceItems(id(detail.get()));
        assertEquals(2, saved.size());
        assertEquals(28750L, (long) saved.get(0).getSumInCents());
        assertEquals(3750L, (long) saved.get(0).getVatInCents());
        assertEquals(detail.get().getString(R.string.round), saved.get(1).getName());
        assertEquals(50L, (long) saved.get(1).getSumInCents());
        back(detail);
        assertEquals(price(28800), text(detail.get(), R.id.total_value));
        // The payment list on the detail also holds a single decoration.
        assertEquals(1, laidOut(list(detail.get(), R.id.invoice_payment_list)).getItemDecorationCount());
    }

    @Test
    public void detailsTakeSymbolsPostalAddressAndTheAccountWithItsIban() {
        Fixtures.customer(Fixtures.supplier("alpha", false), "Beta a.s.", "beta@example.com");
        ActivityController<InvoiceDetailActivity> detail = newInvoice(1);
        menu(detail.get(), R.id.detail_toolbar, R.id.action_edit_details);
        InvoiceEditDetailsActivity details = follow(detail.get(), InvoiceEditDetailsActivity.class).get();
        // The variable symbol defaults to the invoice number and the bank code to 0800.
        assertEquals("1" + YY + "0001", text(details, R.id.vs_edit));
        assertEquals("0800", text(details, R.id.bank_code_edit));
        type(details, R.id.vs_edit, "777");
        type(details, R.id.cs_edit, "308");
        type(details, R.id.post_street_edit, "Box 5");
        type(details, R.id.post_zip_edit, "11001");
        type(details, R.id.post_city_edit, "Praha 1");
        type(details, R.id.post_country_edit, "CZ");
        type(details, R.id.invoice_header_edit, "Our own words");
        // The IBAN button fills both the IBAN and the SWIFT field.
        click(details, R.id.btn_iban);
        assertEquals("CZ7908000000002000145399", text(details, R.id.iban_edit));
        assertEquals("GIBACZPX", text(details, R.id.swift_edit));
        click(details, R.id.toolbar_save);

        Invoice invoice = stored(id(detail.get()));
        assertEquals(Long.valueOf(777), invoice.getVs());
        assertEquals(Integer.valueOf(308), invoice.getCs());
        // The four postal address parts are joined with | so one assertion checks them all.
        assertEquals("Box 5|11001|Praha 1|CZ", invoice.getCustomerPostStreet() + "|" + invoice.getCustomerPostZip()
                + "|" + invoice.getCustomerPostCity() + "|" + invoice.getCustomerPostCountry());
        assertEquals("CZ7908000000002000145399", invoice.getIban());
        assertEquals("Beta a.s.", invoice.getCustomerCompany());

        // The header editor opened again keeps the document's own texts.
        menu(back(detail), R.id.detail_toolbar, R.id.action_edit_header);
        click(follow(detail.get(), InvoiceEditHeaderActivity.class).get(), R.id.toolbar_save);
        assertEquals("Our own words", stored(id(detail.get())).getInvoiceHeader());
    }

    /** An invoice of 100 CZK due the given number of days from today. */
    private static Invoice due(Supplier supplier, String number, String customer, int days, String issued) {
        // An invoice of 10000 cents with nothing paid. Its due date is today shifted by days,
        // stored in SQL_FORMAT: 0 is today and −1 is yesterday.
        Invoice invoice = new Invoice();
        invoice.setSupplierId(supplier.getId());
        invoice.setInvoiceType("INVOICE");
        invoice.setInvoiceNumber(number);
        invoice.setCustomerCompany(customer);
        invoice.setCurrency("CZK");
        invoice.setIssueDate(issued);
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, days);
        invoice.setPaymentDate(App.SQL_FORMAT.format(date.getTime()));
        invoice.setSumInCents(10000L);
        invoice.setPaidInCents(0L);
        invoice.setPayStatus("NOT_PAID");
        // create returns the new id, which is written back so later lookups and intents carry it.
        invoice.setId(db().create(invoice));
        return invoice;
    }

    private static InvoiceDetailPaymentActivity pay(InvoiceDetailPaymentActivity payments, String amount) {
        type(payments, R.id.pay_amount_edit, amount);
        click(payments, R.id.pay_save);
        return payments;
    }

    @Test
    public void paymentsSetThePaidSumAndThePayStatusShownInTheList() {
        Supplier supplier = Fixtures.supplier("alpha", false);
        // onTime is due today, late was due yesterday, and both total 10000 cents.
        Invoice onTime = due(supplier, "1" + YY + "0001", "Beta", 0, "2024-01-02");
        Invoice late = due(supplier, "1" + YY + "0002", "Gamma", -1, "2024-01-01");
        InvoiceDetailActivity detail = open(InvoiceDetailActivity.class,
                new Intent(Fixtures.context(), InvoiceDetailActivity.class).putExtra("data", onTime)).get();
        click(detail, R.id.invoice_paid_area);
        InvoiceDetailPaymentActivity payments = follow(detail, InvoiceDetailPaymentActivity.class).get();
        // 40 of 100 gives PARTLY_PAID, and the further 60 makes it PAID.
        pay(payments, "40");
        assertEquals(price(4000), text(payments, R.id.paid_value));
        assertEquals("PARTLY_PAID", stored(onTime.getId()).getPayStatus());
        pay(payments, "60");
        assertEquals("PAID", stored(onTime.getId()).getPayStatus());
        RecyclerView rows = laidOut(list(payments, R.id.invoice_payment_list));
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(1, rows.getItemDecorationCount());
        // Row 1 holds the 60 payment: deleting it leaves 4000 paid and the status back at
        // PARTLY_PAID.
        clickRow(rows, 1);
        assertEquals(payments.getString(R.string.delete_payment), dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(price(4000), text(payments, R.id.paid_value));
        assertEquals(1, laidOut(list(payments, R.id.invoice_payment_list)).getAdapter().getItemCount());
        assertEquals("PARTLY_PAID", stored(onTime.getId()).getPayStatus());

        detail = open(InvoiceDetailActivity.class,
                new Intent(Fixtures.context(), InvoiceDetailActivity.class).putExtra("data", late)).get();
        menu(detail, R.id.detail_toolbar, R.id.action_payment);
        ActivityController<InvoiceDetailPaymentActivity> latePayments = follow(detail, InvoiceDetailPaymentActivity.class);
        payments = pay(latePayments.get(), "40");
        // Paying after the due date gives the _AFTER statuses: PARTLY_PAID_AFTER, then
        // NOT_PAID_AFTER once that payment is deleted.
        assertEquals("PARTLY_PAID_AFTER", stored(late.getId()).getPayStatus());
        clickRow(laidOut(list(payments, R.id.invoice_payment_list)), 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("NOT_PAID_AFTER", stored(late.getId()).getPayStatus());

        MainActivity main = mainOn(R.id.nav_invoices_fragment);
        // onTime has the later issue date and is row 0, late is row 1; each status text comes with
        // its own color.
        rows = laidOut(shownList(main));
        TextView status = cell(rows, 0, R.id.invoice_status);
        assertEquals(main.getString(R.string.partly_paid), status.getText().toString());
        assertEquals(main.getResources().getColor(R.color.partly_paid_color), status.getCurrentTextColor());
        status = cell(rows, 1, R.id.invoice_status);
        assertEquals(main.getString(R.string.not_paid_after), status.getText().toString());
        assertEquals(main.getResources().getColor(R.color.not_paid_after_color), status.getCurrentTextColor());

        // Deleting the invoice under the open payment screen makes that screen finish when it is
        // brought back.
        db().delete(stored(late.getId()));
        assertTrue(back(latePayments).isFinishing());
    }

    @Test
    public void historyRecordsTheCreateAndTheChange() {
        Fixtures.customer(Fixtures.supplier("alpha", false), "Beta a.s.", "beta@example.com");
        ActivityController<InvoiceDetailActivity> detail = newInvoice(1);
        // Tapping the header area opens the header editor.
        click(detail.get(), R.id.invoice_header_area);
        InvoiceEditHeaderActivity editor = follow(detail.get(), InvoiceEditHeaderActivity.class).get();
        type(editor, R.id.order_numer_edit, "PO-7");
        click(editor, R.id.toolbar_save);
        // Saving the header of an existing invoice starts no other screen.
        assertNull(started(editor));
        menu(back(detail), R.id.detail_toolbar, R.id.action_history);
        ActivityController<InvoiceHistoryActivity> history = follow(detail.get(), InvoiceHistoryActivity.class);
        // History lists the create and then the change; the change row's path is "-".
        RecyclerView rows = laidOut(list(back(history), R.id.invoice_history_list));
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(1, rows.getItemDecorationCount());
        assertEquals(editor.getString(R.string.invoice_action_create), cell(rows, 0, R.id.history_action).getText());
        assertEquals(editor.getString(R.string.invoice_action_change), cell(rows, 1, R.id.history_action).getText());
        assertEquals("-", cell(rows, 1, R.id.history_path).getText());
        assertEquals("PO-7", stored(id(detail.get())).getOrderNumber());
    }

    @Test
    public void copyCreditNoteAndDelete() {
        Supplier supplier = Fixtures.supplier("alpha", false);
        Fixtures.customer(supplier, "Beta a.s.", "beta@example.com");
        ActivityController<InvoiceDetailActivity> detail = newInvoice(1);
        InvoiceItem item = new InvoiceItem();
        item.setInvoiceId(id(detail.get()));
        item.setName("Work");
        item.setPriceInCents(10000L);
        item.setQuantity(1000L);
        item.setBaseInCents(10000L);
        item.setVatInCents(0L);
        item.setSumInCents(10000L);
        db().create(item);
        Invoice invoice = stored(id(detail.get()));
        invoice.setSumInCents(10000L);
        db().update(invoice);
        back(detail);

        // Both the copy and the credit note are made from the original invoice.
        menu(detail.get(), R.id.detail_toolbar, R.id.action_copy);
        menu(detail.get(), R.id.detail_toolbar, R.id.action_credit);
        List<Invoice> invoices = db().getInvoices(supplier.getId());
        assertEquals(3, invoices.size());
        Invoice copy = invoices.get(1);
        // The copy takes the next sequence, 0002, with the same type, total and items.
        assertEquals("1" + YY + "0002|INVOICE|10000", copy.getInvoiceNumber() + "|" + copy.getInvoiceType() + "|" + copy.getSumInCents());
        assertEquals("Work", db().getInvoiceItems(copy.getId()).get(0).getName());
        Invoice credit = invoices.get(2);
        // The credit note gets type digit 3 with its own sequence and a negated total and items,
        // and it points back to the original's number.
        assertEquals("3" + YY + "0001|CREDIT_NOTE|-10000", credit.getInvoiceNumber() + "|" + credit.getInvoiceType() + "|" + credit.getSumInCents());
        assertEquals("1" + YY + "0001", credit.getCreditedInvoice());
        assertEquals(detail.get().getString(R.string.default_credit_note_header), credit.getInvoiceHeader());
        assertEquals(-10000L, (long) db().getInvoiceItems(credit.getId()).get(0).getSumInCents());

        InvoiceDetailActivity creditDetail = open(InvoiceDetailActivity.class,
                new Intent(Fixtures.context(), InvoiceDetailActivity.class).putExtra("data", credit)).get();
        menu(creditDetail, R.id.detail_toolbar, R.id.action_copy);
        // A credit note can be neither copied nor credited; each attempt shows its own dialog.
        assertEquals(creditDetail.getString(R.string.no_clone_credit_note), dialogMessage());
        menu(creditDetail, R.id.detail_toolbar, R.id.action_credit);
        assertEquals(creditDetail.getString(R.string.credit_note_from_invoice), dialogMessage());
        menu(creditDetail, R.id.detail_toolbar, R.id.action_delete);
        assertEquals(creditDetail.getString(R.string.delete_invoice), dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        // After deletion read finds no row, and the original and its copy remain.
        assertNull(stored(credit.getId()));
        assertEquals(2, db().getInvoices(supplier.getId()).size());
    }

    @Test
    public void invoiceAndEstimateListsAreSearchedByCustomer() {
        Supplier supplier = Fixtures.supplier("alpha", false);
        due(supplier, "1" + YY + "0001", "Beta a.s.", 14, "2024-01-03");
        // This invoice has no customer; a search skips it, yet the empty search lists it.
        due(supplier, "1" + YY + "0002", null, 14, "2024-01-02");
        due(supplier, "1" + YY + "0003", "Gamma", 14, "2024-01-01");
        for (String customer : new String[]{"Beta a.s.", "Gamma", null}) {
            // Estimate numbers here are "4" plus the customer, for example "4Gamma" or "4null".
            Invoice estimate = due(supplier, "4" + customer, customer, 30, "2024-01-01");
            estimate.setInvoiceType("ESTIMATE");
            db().update(estimate);
        }
        MainActivity main = mainOn(R.id.nav_invoices_fragment);
        // Matching ignores case: "be" finds Beta a.s. and "GA" finds Gamma.
        search(main, "be");
        RecyclerView rows = laidOut(shownList(main));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Beta a.s.", row(rows, 0, R.id.invoice_cust_name));
        search(main, "");
        assertEquals(3, laidOut(shownList(main)).getAdapter().getItemCount());

        // Invoices and estimates are listed separately, three in each list.
        drawer(main, R.id.nav_estimates_fragment);
        assertEquals(3, laidOut(shownList(main)).getAdapter().getItemCount());
        search(main, "GA");
        rows = laidOut(shownList(main));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Gamma", row(rows, 0, R.id.invoice_cust_name));
    }

    @Test
    public void manyInvoicesOfFewDaysAreListedNewestFirst() {
        Supplier supplier = Fixtures.supplier("alpha", false);
        for (int i = 0; i < 40; i++) {
            // Forty invoices with issue days cycling 1, 2, 3; for example, i = 5 gets sequence
            // 1005 and day 3.
            due(supplier, "1" + YY + (1000 + i), "Beta", 14, "2024-01-0" + (1 + i % 3));
        }
        RecyclerView rows = laidOut(shownList(mainOn(R.id.nav_invoices_fragment)));
        assertEquals(40, rows.getAdapter().getItemCount());
        int day = 3;
        for (int row = 0; row < 40; row++) {
            // substring(3) drops the type digit and YY, so "1" + YY + "1005" yields 1005 and i =
            // 5.
            int i = Integer.parseInt(row(rows, row, R.id.invoice_number).substring(3)) - 1000;
            // Each row's issue day must be no later than the day of the row above it, so the list
            // runs newest first.
            assertTrue(1 + i % 3 <= day);
            day = 1 + i % 3;
        }
    }
}
