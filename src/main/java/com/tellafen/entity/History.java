/*
 * Records an action taken on an invoice: the invoice id, the action date and action text as stored
 * strings, and a pdf path. Rows go to the "history" table through getContentValues and come back
 * through createFromCursor, which reads columns 0 to 4 in the getColumns order, so the cursor must
 * use that order.
 */
package com.tellafen.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

public class History implements DbEntity {

    public static final String TABLE_NAME = "history";

    private static final String TAG = "History";

    private long id;

    /**
     * Primitive long; NULL in the table loads as 0, which cannot be told apart from a stored 0.
     */
    private long invoiceId;

    /**
     * Kept as text exactly as stored; nothing here parses or checks its format, so any sorting or
     * comparison by date depends on how callers format it.
     */
    private String actionDate;

    private String action;

    private String pdfPath;

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return new String[]{"id", "invoiceId", "actionDate", "action", "pdfPath"};
    }

    public static String createTable() {
        return "CREATE TABLE " + TABLE_NAME + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "invoiceId INTEGER, " +
                "actionDate TEXT, " +
                "action TEXT, " +
                "pdfPath TEXT)";
    }

    public static String dropTable() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues ret = new ContentValues();
        // id is left out, so an insert takes its key from AUTOINCREMENT and an update leaves the
        // key unchanged.
        ret.put("invoiceId", invoiceId);
        ret.put("actionDate", actionDate);
        ret.put("action", action);
        ret.put("pdfPath", pdfPath);
        return ret;
    }

    public static History createFromCursor(Cursor c) {
        History ret = new History();
        int col = 0;
        // Unguarded parse: a NULL or non-numeric id throws NumberFormatException out of this
        // method.
        ret.id = Long.parseLong(c.getString(col++));

        try {
            String s = c.getString(col++);
            // Unparsable text is logged and invoiceId keeps 0; col has already moved to
            // actionDate, so the remaining reads stay aligned.
            if (s != null) ret.invoiceId = Long.parseLong(s);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        ret.actionDate = c.getString(col++);
        ret.action = c.getString(col++);
        // pdfPath is the last column, index 4, so col is not advanced.
        ret.pdfPath = c.getString(col);
        return ret;
    }

    @Override
    public String toString() {
        return "History{" +
                "id=" + id +
                ", invoiceId=" + invoiceId +
                ", actionDate='" + actionDate + '\'' +
                ", action='" + action + '\'' +
                ", pdfPath='" + pdfPath + '\'' +
                '}';
    }

    public long getId() {
        return id;
    }

    public long getInvoiceId() {
        return invoiceId;
    }

    public String getActionDate() {
        return actionDate;
    }

    public String getAction() {
        return action;
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInvoiceId(long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setActionDate(String actionDate) {
        this.actionDate = actionDate;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setPdfPath(String pdfPath) {
        this.pdfPath = pdfPath;
    }
}
