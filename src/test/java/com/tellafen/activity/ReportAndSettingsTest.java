/*
 * Drives the report screen and three settings screens through the app's own views under
 * Robolectric, with rows written straight into the database. Each test enters through mainOn,
 * which opens a drawer item on a fresh main screen and clears Robolectric's dialog record so that
 * later dialog lookups see only dialogs raised afterwards. Screens that the settings buttons start
 * are then built from the intent main started, through open. The report test plants invoices and
 * payments with known cents on both sides of the month boundary and checks every total. The
 * licence test starts a local HTTP server for the licence screen and checks the messages shown for
 * its replies.
 */
package com.tellafen.activity;

import static com.tellafen.Fixtures.context;
import static com.tellafen.Fixtures.db;
import static com.tellafen.Fixtures.dialogMessage;
import static com.tellafen.Fixtures.idle;
import static com.tellafen.activity.Screens.answer;
import static com.tellafen.activity.Screens.click;
import static com.tellafen.activity.Screens.main;
import static com.tellafen.activity.Screens.select;
import static com.tellafen.activity.Screens.text;
import static com.tellafen.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;
import com.tellafen.Fixtures;
import com.tellafen.R;
import com.tellafen.common.App;
import com.tellafen.db.DatabaseHelper2;
import com.tellafen.entity.Invoice;
import com.tellafen.entity.Payment;
import com.tellafen.entity.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * The report screen, and the settings screen with common settings, the EULA and the licence screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportAndSettingsTest {

    /** Starts the app, forgets its dialogs and opens a drawer item. */
    private MainActivity mainOn(int item) {
        MainActivity main = main();
        // Forgets dialogs raised while the app started, so ShadowDialog.getLatestDialog later
        // refers only to what the drawer item and the test itself open.
        ShadowDialog.reset();
        NavigationView nav = main.findViewById(R.id.drawer_view);
        // onNavigationItemSelected must report the item as handled. idle then runs the queued
        // work, so the chosen screen is laid out before its views are read.
        assertTrue(main.onNavigationItemSelected(nav.getMenu().findItem(item)));
        idle();
        return main;
    }

    /** Clicks a settings button and starts the screen it asks for. */
    private <T extends Activity> T open(MainActivity main, int button, Class<T> screen) {
        // The click only asks for the screen. Screens.open checks that the started intent names
        // the expected class, then builds and sets up the activity from that intent.
        main.findViewById(button).performClick();
        return Screens.open(screen, Fixtures.started(main)).get();
    }

    /**
     * Stores a CZK invoice for the supplier and returns the id that create gives, which payment
     * takes as its invoice id. Sums are in hundredths, so 100000L is shown as 1,000.00.
     */
    private static long invoice(Supplier supplier, String type, String issued, long sumInCents) {
        Invoice invoice = new Invoice();
        invoice.setSupplierId(supplier.getId());
        invoice.setInvoiceType(type);
        invoice.setIssueDate(issued);
        invoice.setCurrency("CZK");
        invoice.setSumInCents(sumInCents);
        return db().create(invoice);
    }

    private static void payment(long invoiceId, String paid, long amountInCents) {
        Payment payment = new Payment();
        payment.setInvoiceId(invoiceId);
        payment.setPaymentDate(paid);
        payment.setAmountInCents(amountInCents);
        db().create(payment);
    }

    /**
     * Appends the app's own CZK label after the amount, as the report shows it, so the
     * expectations follow the label resource and not a fixed text.
     */
    private static String czk(String amount) {
        return amount + " " + context().getString(R.string.default_czk);
    }

    @Test
    public void reportTotalsThisMonthForTheChosenSupplierAndSpecifyShowsTheDates() {
        Supplier alpha = Fixtures.supplier("alpha", true);
        Supplier beta = Fixtures.supplier("beta", false);
        Calendar cal = Calendar.getInstance();
        // Builds three SQL-format dates: today, the first of this month, and the day before that,
        // which is the last day of last month. cal is left on that last date for the date picker
        // below.
        String today = App.SQL_FORMAT.format(cal.getTime());
        cal.set(Calendar.DAY_OF_MONTH, 1);
        String first = App.SQL_FORMAT.format(cal.getTime());
        cal.add(Calendar.DATE, -1);
        String before = App.SQL_FORMAT.format(cal.getTime());
        // Alpha this month has a 1,000.00 invoice with 400.00 paid today, an unpaid 250.00
        // invoice, a proforma, a credit note and an estimate. Its 999.00 invoice from last month
        // has 100.00 paid today and 50.00 paid last month. Beta has one 800.00 invoice today.
        payment(invoice(alpha, "INVOICE", first, 100000L), today, 40000L);
        invoice(alpha, "INVOICE", today, 25000L);
        long old = invoice(alpha, "INVOICE", before, 99900L);
        payment(old, today, 10000L);
        payment(old, before, 5000L);
        invoice(alpha, "PROFORMA", today, 30000L);
        invoice(alpha, "CREDIT_NOTE", first, -5000L);
        invoice(alpha, "ESTIMATE", today, 70000L);
        invoice(beta, "INVOICE", today, 80000L);

        // THIS_MONTH is expected as the default period, with the date fields hidden.
        MainActivity main = mainOn(R.id.nav_reports_fragment);
        assertEquals(App.Period.THIS_MONTH, ((Spinner) main.findViewById(R.id.period_edit)).getSelectedItem());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.from_date_edit).getVisibility());
        // Traced for alpha this month: invoices total 1,000.00 + 250.00 = 1,250.00. The invoice
        // with a payment counts as paid, at the 400.00 paid. Unpaid is the other invoice, at
        // 1,250.00 − 400.00 = 850.00. The estimate and last month's invoice appear in no row.
        String[][] shown = {
                {"Invoices (2)", czk("1,250.00")}, {"Paid invoices (1)", czk("400.00")},
                {"Unpaid invoices (1)", czk("850.00")}, {"Proforma invoices (1)", czk("300.00")},
                {"Credit notes (1)", czk("-50.00")}};
        int[][] ids = {
                {R.id.sum_invoice_key, R.id.sum_invoice_amount}, {R.id.pay_invoice_key, R.id.pay_invoice_amount},
                {R.id.nopay_invoice_key, R.id.nopay_invoice_amount}, {R.id.sum_proforma_key, R.id.sum_proforma_amount},
                {R.id.sum_credit_note_key, R.id.sum_credit_note_amount}};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i][0], text(main, ids[i][0]));
            assertEquals(shown[i][1], text(main, ids[i][1]));
        }
        // Payments are totalled by their own date, not the invoice's. 400.00 + 100.00 paid today
        // makes 500.00, though the 100.00 went to last month's invoice. The 50.00 paid last month
        // is left out.
        assertEquals(czk("500.00"), text(main, R.id.pay_total_amount));

        // Position 1 of the supplier spinner is expected to be beta, whose only invoice is 800.00.
        // The next lines put alpha back before the period is changed.
        select(main, R.id.company_edit, 1);
        assertEquals("Invoices (1)", text(main, R.id.sum_invoice_key));
        assertEquals(czk("800.00"), text(main, R.id.sum_invoice_amount));
        ((Spinner) main.findViewById(R.id.company_edit)).setSelection(0);
        Spinner period = main.findViewById(R.id.period_edit);
        // Choosing SPECIFY must show both date fields with their labels, and the to field starts
        // at today.
        period.setSelection(App.Period.SPECIFY.ordinal());
        idle();
        for (int id : new int[] {R.id.from_date_key, R.id.from_date_edit, R.id.to_date_key, R.id.to_date_edit}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        assertEquals(main.showDate(today), text(main, R.id.to_date_edit));
        // Clicking the from field opens a DatePickerDialog. cal still holds the last day of last
        // month, so after confirming, the range runs from that day to today.
        main.findViewById(R.id.from_date_edit).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(main.showDate(before), text(main, R.id.from_date_edit));
        // With last month's last day included, three invoices total 1,000.00 + 250.00 + 999.00 =
        // 2,249.00, and payments total 400.00 + 100.00 + 50.00 = 550.00.
        assertEquals("Invoices (3)", text(main, R.id.sum_invoice_key));
        assertEquals(czk("2,249.00"), text(main, R.id.sum_invoice_amount));
        assertEquals(czk("550.00"), text(main, R.id.pay_total_amount));
    }

    @Test
    public void commonSettingsAreSavedAndShownAgain() {
        MainActivity main = mainOn(R.id.nav_settings_fragment);
        // Before anything is saved, the validity field is expected to show the
        // default_estimate_validity resource.
        CommonSettingsEditActivity edit = open(main, R.id.btn_common_settings, CommonSettingsEditActivity.class);
        String validity = main.getString(R.string.default_estimate_validity);
        assertEquals(validity, text(edit, R.id.estimate_validity_edit));
        int[] ids = {R.id.copy_me_edit, R.id.copy_accountant_edit, R.id.copy_other_edit, R.id.issuer_edit,
                R.id.estimate_validity_edit};
        String[] values = {"me@example.com", "accounts@example.com", "boss@example.com", "Jana Nováková", "45"};
        for (int i = 0; i < ids.length; i++) {
            type(edit, ids[i], values[i]);
        }
        // settings_save stores all five fields. Opening the screen again through the settings
        // button must show each typed value.
        click(edit, R.id.settings_save);

        edit = open(main, R.id.btn_common_settings, CommonSettingsEditActivity.class);
        for (int i = 0; i < ids.length; i++) {
            assertEquals(values[i], text(edit, ids[i]));
        }
        // An empty validity is saved as the default. readValidDays then returns the number in
        // default_estimate_validity, the field shows it again, and the other fields keep their
        // saved values.
        type(edit, R.id.estimate_validity_edit, "");
        click(edit, R.id.settings_save);
        assertEquals(Long.parseLong(validity), new DatabaseHelper2(context()).readValidDays());
        edit = open(main, R.id.btn_common_settings, CommonSettingsEditActivity.class);
        assertEquals(validity, text(edit, R.id.estimate_validity_edit));
        assertEquals("me@example.com", text(edit, R.id.copy_me_edit));
    }

    @Test
    public void eulaShowsItsDialog() {
        MainActivity main = mainOn(R.id.nav_settings_fragment);
        // The EULA button opens a dialog with eula_content. The positive answer closes it, after
        // which dialogMessage is expected to be null.
        click(main, R.id.eula_dialog);
        assertEquals(main.getString(R.string.eula_content), dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(dialogMessage());
    }

    @Test
    public void licenceScreenIsFilledFromTheSupplierAndReachesTheLicenceServer() throws Exception {
        Supplier supplier = Fixtures.supplier("alpha", false);
        MainActivity main = mainOn(R.id.nav_settings_fragment);
        SubscriptionActivity licence = open(main, R.id.btn_subscription, SubscriptionActivity.class);
        // The licence form is filled from the one stored supplier: company, IC, city and email.
        assertEquals(supplier.getCompany(), text(licence, R.id.company_edit));
        assertEquals(supplier.getIc(), text(licence, R.id.ico_edit));
        assertEquals(supplier.getCity(), text(licence, R.id.city_edit));
        assertEquals(supplier.getEmail(), text(licence, R.id.email_edit));

        // The server is stopped in finally, so a failing assertion does not leave it running. The
        // empty-email check comes after that, because it is expected to be refused on screen
        // without a reply from the server.
        HttpServer server = ExportActivityTest.startLicenceServer(licence);
        try {
            licence.findViewById(R.id.verify_licence).performClick();
            // Verifying is expected to end in a message that contains "(403)".
            String verified = Fixtures.nextMessage(null);
            assertTrue(verified, verified.contains("(403)"));

            // new_licence first asks with the personal_data message. Refusing, then waiting 500 ms
            // and idling, must leave that same question as the latest dialog, so no reply or other
            // dialog followed.
            click(licence, R.id.new_licence);
            Dialog question = ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.personal_data), dialogMessage());
            ((AlertDialog) question).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Thread.sleep(500);
            idle();
            assertSame(question, ShadowDialog.getLatestDialog());

            click(licence, R.id.new_licence);
            question = ShadowDialog.getLatestDialog();
            ((AlertDialog) question).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Accepting sends the order. nextMessage is handed the question dialog, and the
            // message must again contain "(403)".
            String ordered = Fixtures.nextMessage(question);
            assertTrue(ordered, ordered.contains("(403)"));
        } finally {
            server.stop(0);
        }

        // With the email emptied, asking for a new licence shows email_fill_error instead.
        type(licence, R.id.email_edit, "");
        click(licence, R.id.new_licence);
        assertEquals(main.getString(R.string.email_fill_error), dialogMessage());
    }
}
