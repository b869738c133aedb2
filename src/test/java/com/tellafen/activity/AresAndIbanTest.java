/*
 * Drives the supplier and customer editors through the Screens helpers. The ARES test runs the
 * editors' real HTTP look-up against AresServer, which listens on the port taken from the ares_url
 * resource. The IBAN tests check conversion in both directions and the dialog that each bad
 * account raises. Each test stores a current supplier first.
 */
package com.tellafen.activity;

import static com.tellafen.Fixtures.dialogMessage;
import static com.tellafen.Fixtures.idle;
import static com.tellafen.activity.Screens.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.sun.net.httpserver.HttpServer;
import com.tellafen.Fixtures;
import com.tellafen.R;
import com.tellafen.stub.AresServer;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ARES look-up and the account/IBAN button, as both the supplier and the customer editor run them. */
@RunWith(RobolectricTestRunner.class)
public class AresAndIbanTest {

    /**
     * The IBAN expected from prefix 19, number 2000145399 and bank code 0800, and the one the
     * customer test splits back into those fields.
     */
    private static final String IBAN = "CZ6508000000192000145399";

    private static <T extends Activity> T editor(Class<T> type) {
        return open(type, new Intent(Fixtures.context(), type)).get();
    }

    /** Clicks the look-up and idles until the worker's answer has filled the company. */
    private static void lookUp(Activity editor, String ico) {
        // The answer comes back through runOnUiThread from a worker thread, so the loop idles the
        // main looper every 10 ms until the company field fills or 10 seconds pass; a timeout
        // returns quietly and the assertions after it fail.
        type(editor, R.id.ico_edit, ico);
        click(editor, R.id.call_ares);
        long end = System.currentTimeMillis() + 10000;
        while (text(editor, R.id.company_edit).isEmpty() && System.currentTimeMillis() < end) {
            idle();
            SystemClock.sleep(10);
        }
    }

    /**
     * Types into all four fields before each click, empty strings included.
     */
    private static void account(Activity editor, String prefix, String number, String bank, String iban) {
        type(editor, R.id.account_prefix_edit, prefix);
        type(editor, R.id.account_number_edit, number);
        type(editor, R.id.bank_code_edit, bank);
        type(editor, R.id.iban_edit, iban);
        click(editor, R.id.btn_iban);
    }

    @Test
    public void aresFillsBothEditors() throws Exception {
        Fixtures.supplier("alpha", false);
        // Binding the stub to the resource's port lets the app's own URL reach it; the finally
        // block stops it so the port is freed even when an assertion fails.
        HttpServer server = AresServer.start(URI.create(Fixtures.context().getString(R.string.ares_url)).getPort());
        try {
            SupplierEditActivity supplier = editor(SupplierEditActivity.class);
            lookUp(supplier, "99000011");
            assertEquals("Modrá Lhota s.r.o.", text(supplier, R.id.company_edit));
            assertEquals("CZ99000011", text(supplier, R.id.dic_edit));
            // Matches AresCaller.parse: the street name, the house number, then "/" and the
            // orientation number.
            assertEquals("Květinová 1204/7", text(supplier, R.id.street_edit));
            assertEquals("11000", text(supplier, R.id.zip_edit));
            assertEquals("Praha", text(supplier, R.id.city_edit));
            assertEquals("Česká republika", text(supplier, R.id.country_edit));

            CustomerEditActivity customer = editor(CustomerEditActivity.class);
            lookUp(customer, "99000022");
            assertEquals("Pekárna \"U Zlatého klasu\" a.s.", text(customer, R.id.company_edit));
            assertEquals("CZ99000022", text(customer, R.id.dic_edit));
            // There is no "/" part here, so this seat carries no orientation number.
            assertEquals("Náměstí Míru 45", text(customer, R.id.street_edit));
            assertEquals("Brno", text(customer, R.id.city_edit));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void ibanButtonFillsBothEditors() {
        Fixtures.supplier("alpha", false);
        SupplierEditActivity supplier = editor(SupplierEditActivity.class);
        account(supplier, "19", "2000145399", "0800", "");
        assertEquals(IBAN, text(supplier, R.id.iban_edit));
        assertEquals("GIBACZPX", text(supplier, R.id.swift_edit));

        CustomerEditActivity customer = editor(CustomerEditActivity.class);
        // With only the IBAN typed, the button fills the prefix, number and bank code from it,
        // keeping the leading zero of 0800.
        account(customer, "", "", "", IBAN);
        assertEquals("19", text(customer, R.id.account_prefix_edit));
        assertEquals("2000145399", text(customer, R.id.account_number_edit));
        assertEquals("0800", text(customer, R.id.bank_code_edit));
        assertEquals("GIBACZPX", text(customer, R.id.swift_edit));
    }

    @Test
    public void ibanButtonRefusesBadAccounts() {
        Fixtures.supplier("alpha", false);
        CustomerEditActivity customer = editor(CustomerEditActivity.class);
        account(customer, "18", "2000145399", "0800", "");
        // dialogMessage reads the latest showing dialog, so each assertion checks the dialog
        // raised by the click just before it.
        assertEquals(customer.getString(R.string.acc_prefix_invalid), dialogMessage());
        account(customer, "19", "2000145398", "0800", "");
        assertEquals(customer.getString(R.string.acc_number_invalid), dialogMessage());
        account(customer, "19", "2000145399", "0801", "");
        assertEquals(customer.getString(R.string.bank_code_invalid), dialogMessage());
        // None of the refused accounts may fill the IBAN.
        assertEquals("", text(customer, R.id.iban_edit));
        // An empty prefix against an IBAN built with prefix 19 is reported as inconsistent, while
        // matching fields confirm the IBAN instead.
        account(customer, "", "2000145399", "0800", IBAN);
        assertEquals(customer.getString(R.string.iban_inconsistent), dialogMessage());
        account(customer, "19", "2000145399", "0800", IBAN);
        assertEquals(customer.getString(R.string.iban_ok), dialogMessage());
    }
}
