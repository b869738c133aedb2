package com.tellafen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.tellafen.db.DatabaseHelper;
import com.tellafen.entity.Customer;
import com.tellafen.entity.Supplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Data and host steps that the screen tests share: a stored supplier or customer, idling the main
 * looper, the message of the dialog on screen (or of the next one that shows) and the activity
 * started last.
 */
public final class Fixtures {

    private Fixtures() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static DatabaseHelper db() {
        return new DatabaseHelper(context());
    }

    /**
     * Stores a supplier with the app's defaults, as the supplier editor saves them, and makes the
     * first one current.
     */
    public static Supplier supplier(String nick, boolean vatPayer) {
        Context c = context();
        Supplier s = new Supplier();
        s.setNick(nick);
        s.setCompany(nick + " s.r.o.");
        s.setIc("99000011");
        s.setDic(vatPayer ? "CZ99000011" : null);
        s.setStreet("Main 1");
        s.setZip("11000");
        s.setCity("Praha");
        s.setEmail(nick + "@example.com");
        s.setAccountNumber(2000145399L);
        s.setBankCode(800);
        s.setLanguage("CZ");
        s.setCurrency("CZK");
        s.setVatPayer(vatPayer);
        s.setPriceType(vatPayer ? "WITHOUT_VAT" : "NOT_VAT");
        s.setPaymentMethod("BT");
        s.setDuePeriod(14);
        s.setDiscount(0);
        s.setInvoiceType("INVOICE");
        s.setInvoiceHeader(c.getString(R.string.default_invoice_header));
        s.setInvoiceFooter(c.getString(R.string.default_invoice_footer));
        s.setProformaHeader(c.getString(R.string.default_proforma_header));
        s.setProformaFooter(c.getString(R.string.default_proforma_footer));
        s.setCreditNoteHeader(c.getString(R.string.default_credit_note_header));
        s.setCreditNoteFooter(c.getString(R.string.default_credit_note_footer));
        s.setEmailText(c.getString(R.string.default_email_text));
        s.setInvoiceSeq(c.getString(R.string.default_invoice_seq));
        s.setProformaSeq(c.getString(R.string.default_proforma_seq));
        s.setCreditNoteSeq(c.getString(R.string.default_credit_note_seq));
        s.setReminderText(c.getString(R.string.default_estimate_seq));
        DatabaseHelper db = db();
        s.setId(db.create(s));
        db.checkActual();
        return s;
    }

    public static Customer customer(Supplier supplier, String company, String email) {
        Customer customer = new Customer();
        customer.setSupplierId(supplier.getId());
        customer.setCompany(company);
        customer.setIc("99000022");
        customer.setStreet("Side 2");
        customer.setZip("60200");
        customer.setCity("Brno");
        customer.setEmail(email);
        customer.setDuePeriod(10);
        customer.setId(db().create(customer));
        return customer;
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** The message of the dialog shown last, or null when none shows. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** The intent of the activity that the given one started last, taken off the queue. */
    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Idles the main looper until a dialog other than the given one shows; returns its message. */
    public static String nextMessage(Dialog last) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != last && dialog.isShowing()) {
                return dialogMessage();
            }
        }
        throw new AssertionError("No dialog showed");
    }
}
