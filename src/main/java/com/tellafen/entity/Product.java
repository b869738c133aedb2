/*
 * Maps a catalogue product belonging to a supplier between a products table row, ContentValues and
 * an XML fragment, and orders products by name. The columns id, supplierId, name, priceInCents,
 * currency, quantity, unit, priceType and vat appear in the same order in getColumns, createTable
 * and createFromCursor, and the cursor is read by position. Every nullable numeric column is
 * checked for null before parsing, so NULLs stay null without logging. compareTo lets a list of
 * products be sorted by name using the rules of the device's current locale.
 */
package com.tellafen.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.util.Log;

import com.tellafen.xml.BaseXml;

import java.text.Collator;
import java.util.Locale;

public class Product extends BaseXml implements DbEntity, Comparable<Product> {
    public static final String TABLE_NAME = "products", TAG = "Product";

    /**
     * supplierId is primitive, so a NULL column reads as 0. The XML and ContentValues never carry
     * id.
     */
    private long id, supplierId;
    private String name, currency, unit, priceType;
    private Integer vat;
    /**
     * Boxed so that an absent price or quantity stays null and is written back as SQL NULL.
     */
    private Long priceInCents, quantity;

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return new String[] {
                "id", "supplierId", "name", "priceInCents", "currency", "quantity",
                "unit", "priceType", "vat"
        };
    }

    public static String createTable() {
        return "CREATE TABLE " + TABLE_NAME + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", supplierId INTEGER"
                + ", name TEXT"
                + ", priceInCents INTEGER"
                + ", currency TEXT"
                + ", quantity INTEGER"
                + ", unit TEXT"
                + ", priceType TEXT"
                + ", vat INTEGER"
                + ")";
    }

    public static String dropTable() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    public ContentValues getContentValues() {
        // id is omitted, so an insert gets a fresh AUTOINCREMENT key.
        final ContentValues values = new ContentValues();
        values.put("supplierId", supplierId);
        values.put("name", name);
        values.put("priceInCents", priceInCents);
        values.put("currency", currency);
        values.put("quantity", quantity);
        values.put("unit", unit);
        values.put("priceType", priceType);
        values.put("vat", vat);
        return values;
    }

    public static Product createFromCursor(final Cursor cursor) {
        final Product ret = new Product();
        int i = 0;
        // This is the one unguarded parse: a NULL or non-numeric id throws out of
        // createFromCursor.
        ret.id = Long.parseLong(cursor.getString(i++));

        try {
            final String supplierId = cursor.getString(i++);
            if (supplierId != null) ret.supplierId = Long.parseLong(supplierId);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }

        ret.name = cursor.getString(i++);

        try {
            // Unlike InvoiceItem, a NULL price is checked first and left null without an
            // exception; only non-numeric text is logged. i has already advanced, so currency is
            // still read from index 4.
            final String priceInCents = cursor.getString(i++);
            if (priceInCents != null) ret.priceInCents = Long.parseLong(priceInCents);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }

        ret.currency = cursor.getString(i++);

        try {
            final String quantity = cursor.getString(i++);
            if (quantity != null) ret.quantity = Long.parseLong(quantity);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }

        ret.unit = cursor.getString(i++);
        ret.priceType = cursor.getString(i++);

        try {
            final String vat = cursor.getString(i++);
            // vat goes through Integer.parseInt, so a value outside the int range is logged and
            // leaves vat null.
            if (vat != null) ret.vat = Integer.parseInt(vat);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        return ret;
    }

    /**
     * Uses a Collator for the default locale, so names compare by language rules rather than by
     * char codes. For example, "apple" sorts before "Banana", whereas String.compareTo puts
     * "Banana" first because 'B' (66) is less than 'a' (97). Any exception from the comparison is
     * logged and the pair counts as equal (0), so sorting never fails over one bad name.
     */
    public int compareTo(@NonNull final Product another) {
        try {
            // A fresh Collator is fetched on each call, so a change of locale takes effect on the
            // next comparison.
            final Collator coll = Collator.getInstance(Locale.getDefault());
            return coll.compare(getName(), another.getName());
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
            return 0;
        }
    }

    public String toXML() {
        final StringBuilder sb = new StringBuilder();
        // The XML covers the descriptive fields in this fixed order between markers named Product;
        // id and supplierId are left out.
        appendB(sb, "Product");
        append(sb, "name", name);
        append(sb, "priceInCents", priceInCents);
        append(sb, "currency", currency);
        append(sb, "quantity", quantity);
        append(sb, "unit", unit);
        append(sb, "priceType", priceType);
        append(sb, "vat", vat);
        appendE(sb, "Product");
        return sb.toString();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Product{");
        sb.append("id=").append(id);
        sb.append(", supplierId=").append(supplierId);
        sb.append(", name='").append(name).append('\'');
        sb.append(", priceInCents=").append(priceInCents);
        sb.append(", currency='").append(currency).append('\'');
        sb.append(", quantity=").append(quantity);
        sb.append(", unit='").append(unit).append('\'');
        sb.append(", priceType='").append(priceType).append('\'');
        sb.append(", vat=").append(vat);
        sb.append('}');
        return sb.toString();
    }

    public long getId() {
        return id;
    }

    public long getSupplierId() {
        return supplierId;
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

    public void setId(final long id) {
        this.id = id;
    }

    public void setSupplierId(long supplierId) {
        this.supplierId = supplierId;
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
}
