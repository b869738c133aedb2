/*
 * Maps one invoice line between a SQLite row of the invoiceitems table, a ContentValues for
 * writes, and an XML fragment built with the BaseXml helpers. createTable, getColumns,
 * getContentValues and createFromCursor all use the same column order, and createFromCursor reads
 * by position, so the cursor must be queried with the projection from getColumns. Numeric columns
 * are parsed from strings one by one, so a bad value is logged and skipped without losing the rest
 * of the row. The id comes from the database and never goes into getContentValues or toXML.
 */
package com.tellafen.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.tellafen.xml.BaseXml;

public class InvoiceItem extends BaseXml implements DbEntity {
    public static final String TABLE_NAME = "invoiceitems", TAG = "InvoiceItem";

    /**
     * id is set by the table's AUTOINCREMENT key; invoiceId is a primitive, so a NULL or unset
     * value reads as 0, not null.
     */
    private long id, invoiceId;
    private String name, currency, unit, priceType;
    private Integer vat;
    /**
     * Amounts and quantity are boxed so that a missing value stays null, which getContentValues
     * then writes as SQL NULL.
     */
    private Long priceInCents, quantity, baseInCents, vatInCents, sumInCents;

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        // The order here is the contract for createFromCursor, which reads index 0 as id, 1 as
        // invoiceId, and so on up to index 11 as sumInCents. Reordering, adding or removing a name
        // means changing createTable and createFromCursor the same way.
        return new String[] {
                "id", "invoiceId", "name", "priceInCents", "currency", "quantity",
                "unit", "priceType", "vat", "baseInCents", "vatInCents", "sumInCents"
        };
    }

    public static String createTable() {
        return "CREATE TABLE " + TABLE_NAME + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", invoiceId INTEGER"
                + ", name TEXT"
                + ", priceInCents INTEGER"
                + ", currency TEXT"
                + ", quantity INTEGER"
                + ", unit TEXT"
                + ", priceType TEXT"
                + ", vat INTEGER"
                + ", baseInCents INTEGER"
                + ", vatInCents INTEGER"
                + ", sumInCents INTEGER"
                + ")";
    }

    public static String dropTable() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    public ContentValues getContentValues() {
        // id is left out on purpose, so an insert lets SQLite assign the key and an update does
        // not overwrite it.
        final ContentValues values = new ContentValues();
        values.put("invoiceId", invoiceId);
        values.put("name", name);
        values.put("priceInCents", priceInCents);
        values.put("currency", currency);
        values.put("quantity", quantity);
        values.put("unit", unit);
        values.put("priceType", priceType);
        values.put("vat", vat);
        values.put("baseInCents", baseInCents);
        values.put("vatInCents", vatInCents);
        values.put("sumInCents", sumInCents);
        return values;
    }

    public static InvoiceItem createFromCursor(final Cursor cursor) {
        final InvoiceItem ret = new InvoiceItem();
        // i is the column position, and each read advances it by exactly one so that it stays in
        // step with getColumns.
        int i = 0;
        // This parse is not guarded, so a NULL or non-numeric id throws out of the method and no
        // item is returned.
        ret.id = Long.parseLong(cursor.getString(i++));

        try {
            final String invoiceId = cursor.getString(i++);
            if (invoiceId != null) ret.invoiceId = Long.parseLong(invoiceId);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }

        ret.name = cursor.getString(i++);

        try {
            // There is no null check here, so a NULL column makes parseLong throw
            // NumberFormatException. The exception is logged and the field stays null. Because
            // getString(i++) has already advanced i before the parse, the next read still lands on
            // currency at index 4.
            ret.priceInCents = Long.parseLong(cursor.getString(i++));
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }

        ret.currency = cursor.getString(i++);

        try {
            ret.quantity = Long.parseLong(cursor.getString(i++));
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }

        ret.unit = cursor.getString(i++);
        ret.priceType = cursor.getString(i++);

        try {
            // A NULL vat is skipped quietly and leaves the field null; only non-numeric text
            // reaches the log.
            final String vat = cursor.getString(i++);
            if (vat != null) ret.vat = Integer.parseInt(vat);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }

        try {
            // These last three amounts follow the same pattern as priceInCents: a NULL or bad
            // value is logged and the field is left null.
            ret.baseInCents = Long.parseLong(cursor.getString(i++));
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }

        try {
            ret.vatInCents = Long.parseLong(cursor.getString(i++));
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }

        try {
            ret.sumInCents = Long.parseLong(cursor.getString(i++));
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        return ret;
    }

    /**
     * Overrides clone as public so callers outside the class hierarchy can copy an item; the work
     * is left to the superclass.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String toXML() {
        final StringBuilder sb = new StringBuilder();
        // The XML has only the descriptive fields, in the order listed, wrapped between start and
        // end markers named InvoiceItem. id and invoiceId are left out, unlike in toString.
        appendB(sb, "InvoiceItem");
        append(sb, "name", name);
        append(sb, "priceInCents", priceInCents);
        append(sb, "currency", currency);
        append(sb, "quantity", quantity);
        append(sb, "unit", unit);
        append(sb, "priceType", priceType);
        append(sb, "vat", vat);
        append(sb, "baseInCents", baseInCents);
        append(sb, "vatInCents", vatInCents);
        append(sb, "sumInCents", sumInCents);
        appendE(sb, "InvoiceItem");
        return sb.toString();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("InvoiceItem{");
        // Unlike toXML, this includes the database keys and single-quotes the text fields, for
        // logging.
        sb.append("id=").append(id);
        sb.append(", invoiceId=").append(invoiceId);
        sb.append(", name='").append(name).append('\'');
        sb.append(", priceInCents=").append(priceInCents);
        sb.append(", currency='").append(currency).append('\'');
        sb.append(", quantity=").append(quantity);
        sb.append(", unit='").append(unit).append('\'');
        sb.append(", priceType='").append(priceType).append('\'');
        sb.append(", vat=").append(vat);
        sb.append(", baseInCents=").append(baseInCents);
        sb.append(", vatInCents=").append(vatInCents);
        sb.append(", sumInCents=").append(sumInCents);
        sb.append('}');
        return sb.toString();
    }

    public long getId() {
        return id;
    }

    public long getInvoiceId() {
        return invoiceId;
    }

    public String getName() {
        return name;
    }

    public Long getPriceInCents() {
        return priceInCents;
    }

    public String getCurrency() {
        return currency;
    }

    public Long getQuantity() {
        return quantity;
    }

    public String getUnit() {
        return unit;
    }

    public String getPriceType() {
        return priceType;
    }

    public Integer getVat() {
        return vat;
    }

    public Long getBaseInCents() {
        return baseInCents;
    }

    public Long getVatInCents() {
        return vatInCents;
    }

    public Long getSumInCents() {
        return sumInCents;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setInvoiceId(long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriceInCents(Long priceInCents) {
        this.priceInCents = priceInCents;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setQuantity(Long quantity) {
        this.quantity = quantity;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public void setVat(Integer vat) {
        this.vat = vat;
    }

    public void setBaseInCents(Long baseInCents) {
        this.baseInCents = baseInCents;
    }

    public void setVatInCents(Long vatInCents) {
        this.vatInCents = vatInCents;
    }

    public void setSumInCents(Long sumInCents) {
        this.sumInCents = sumInCents;
    }
}
