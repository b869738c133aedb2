/*
 * Maps one payment against an invoice between a payments table row, ContentValues and an XML
 * fragment. getColumns, createTable and createFromCursor share the order id, invoiceId,
 * paymentDate, amountInCents, and the cursor is read by position. The date is kept as text exactly
 * as stored, with no parsing. The database keys go to the table but not to the XML, so a payment's
 * XML carries only its date and amount.
 */
package com.tellafen.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.tellafen.xml.BaseXml;

public class Payment extends BaseXml implements DbEntity {
    public static final String TABLE_NAME = "payments", TAG = "Payment";

    /**
     * invoiceId links the payment to its invoice row; being primitive, it reads 0 when NULL.
     */
    private long id, invoiceId;
    private String paymentDate;
    private Long amountInCents;

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public String[] getColumns() {
        return new String[] {
                "id", "invoiceId", "paymentDate", "amountInCents"
        };
    }

    public static String createTable() {
        return "CREATE TABLE " + TABLE_NAME + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", invoiceId INTEGER"
                + ", paymentDate TEXT"
                + ", amountInCents INTEGER"
                + ")";
    }

    public static String dropTable() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    public ContentValues getContentValues() {
        final ContentValues ret = new ContentValues();
        // id is left out so that SQLite assigns it, and a null amountInCents is stored as SQL
        // NULL.
        ret.put("invoiceId", invoiceId);
        ret.put("paymentDate", paymentDate);
        ret.put("amountInCents", amountInCents);
        return ret;
    }

    public static Payment createFromCursor(final Cursor cursor) {
        final Payment ret = new Payment();
        int i = 0;
        // An unguarded parse: a NULL id ends the method with NumberFormatException.
        ret.id = Long.parseLong(cursor.getString(i++));

        try {
            // A NULL invoiceId leaves the field at 0 without logging; only a non-numeric value is
            // logged.
            final String invoiceId = cursor.getString(i++);
            if (invoiceId != null) ret.invoiceId = Long.parseLong(invoiceId);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }

        ret.paymentDate = cursor.getString(i++);

        try {
            // There is no null check, so a NULL amount is logged as a NumberFormatException and
            // stays null. i has already moved past column 3 by then.
            ret.amountInCents = Long.parseLong(cursor.getString(i++));
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        return ret;
    }

    public String toXML() {
        final StringBuilder sb = new StringBuilder();
        // Only paymentDate and amountInCents are written, between start and end markers named
        // Payment.
        appendB(sb, "Payment");
        append(sb, "paymentDate", paymentDate);
        append(sb, "amountInCents", amountInCents);
        appendE(sb, "Payment");
        return sb.toString();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Payment{");
        sb.append("id=").append(id);
        sb.append(", invoiceId=").append(invoiceId);
        sb.append(", paymentDate='").append(paymentDate).append('\'');
        sb.append(", amountInCents=").append(amountInCents);
        sb.append('}');
        return sb.toString();
    }

    public long getId() {
        return id;
    }

    public long getInvoiceId() {
        return invoiceId;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public Long getAmountInCents() {
        return amountInCents;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setInvoiceId(final long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setPaymentDate(final String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public void setAmountInCents(final Long amountInCents) {
        this.amountInCents = amountInCents;
    }
}
