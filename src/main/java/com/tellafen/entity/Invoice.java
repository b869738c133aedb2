/*
 * Maps one invoice to a row of a single SQLite table and back, and renders it as XML. createTable,
 * getColumns and createFromCursor all describe the same 52 columns in the same order, and
 * getContentValues writes the same columns without id. createFromCursor depends on that shared
 * order because it reads each column by index, not by name. getContentValues leaves out id so
 * SQLite assigns it on insert, while createFromCursor turns numeric text back into numbers,
 * logging and skipping any value that will not parse. The items and payments lists exist only in
 * memory here and appear in output only through toXML, after the invoice's own fields. compareTo
 * orders invoices by parsed issue date, newest first.
 */
package com.tellafen.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.util.Log;

import com.tellafen.common.App;
import com.tellafen.xml.BaseXml;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each instance holds one invoice row plus its item and payment lists. Fields use wrapper types
 * where a column may be NULL and should load as null; id and supplierId are primitives, so they
 * read as 0 when absent.
 */
public class Invoice extends BaseXml implements DbEntity, Comparable<Invoice> {

    /**
     * Shared by getTableName, createTable and dropTable, so changing the name here changes all
     * three statements together.
     */
    public final static String TABLE_NAME = "invoices";
    /**
     * Log tag for every parse failure that createFromCursor and compareTo catch and swallow.
     */
    public final static String TAG = "Invoice";

    /**
     * Row key that SQLite assigns through AUTOINCREMENT. getContentValues never puts it, so it
     * only changes through createFromCursor or setId, and it stays 0 on an invoice built in code.
     */
    private long id;

    // supplier information
    private long supplierId;
    private String supplierCompany;
    private String supplierIc;
    private String supplierDic;
    private String supplierStreet;
    private String supplierZip;
    private String supplierCity;
    private String supplierCountry;
    private String supplierEmail;
    private String supplierPhone;
    private String supplierWeb;

    // supplier's bank account
    private Integer accountPrefix;
    private Long accountNumber;
    private Integer bankCode;
    private String iban;
    private String swift;

    // invoice specific data
    private String currency;
    private String paymentMethod;
    /**
     * Written as a Boolean through ContentValues. createFromCursor reads it back as true only when
     * the column text is exactly "1", so a NULL column loads as false rather than null.
     */
    private Boolean vatPayer;
    private Integer cs;
    private Long ss;
    private String invoiceHeader;
    private String invoiceFooter;
    private String invoiceType;
    private String invoiceNumber;
    private Long vs;
    /**
     * Dates are kept as text. compareTo parses issueDate with App.SQL_FORMAT, so an issue date has
     * to be stored in that pattern for sorting to work.
     */
    private String issueDate;
    private String paymentDate;
    private String taxDate;

    /**
     * Nullable, unlike supplierId. A NULL customerId column loads as null, whereas a NULL
     * supplierId column loads as 0.
     */
    private Long customerId;
    private String customerCompany;
    private String customerIc;
    private String customerDic;
    private String customerStreet;
    private String customerZip;
    private String customerCity;
    private String customerCountry;
    /**
     * A second customer address held beside the first. Each part has its own column, its own XML
     * element and its own getter and setter.
     */
    private String customerPostStreet;
    private String customerPostZip;
    private String customerPostCity;
    private String customerPostCountry;

    private Integer discount;
    /**
     * Loaded with the same "1"-means-true rule as vatPayer, so it is never null after
     * createFromCursor.
     */
    private Boolean reminders;
    /**
     * Amounts are whole numbers held in INTEGER columns. No conversion, rounding or arithmetic on
     * them happens in this class.
     */
    private Long sumInCents;
    private Long paidInCents;
    private String payStatus;
    private String orderNumber;
    private String issuer;
    private String creditedInvoice;

    /**
     * Raw image bytes kept in BLOB columns. The arrays are held by reference, so the getters and
     * setters share the same array with their callers.
     */
    private byte[] logo;
    private byte[] stamp;

    /**
     * These lists are not columns of the invoices table, and getContentValues and createFromCursor
     * ignore them. A loaded invoice therefore starts with these empty lists until something fills
     * them.
     */
    private List<InvoiceItem> items = new ArrayList<>();
    private List<Payment> payments = new ArrayList<>();

    @NonNull
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @NonNull
    @Override
    public String[] getColumns() {
        // The order here matters. It matches createTable and the positional reads in
        // createFromCursor, so a query using this projection puts each column at the index that
        // method expects. Adding or moving a column means updating all three together.
        return new String[]{
                "id", "supplierId", "supplierCompany", "supplierIc", "supplierDic", "supplierStreet", "supplierZip", "supplierCity", "supplierCountry", "supplierEmail", "supplierPhone", "supplierWeb",
                "accountPrefix", "accountNumber", "bankCode", "iban", "swift",
                "currency", "paymentMethod", "vatPayer", "cs", "ss", "invoiceHeader", "invoiceFooter", "invoiceType", "invoiceNumber", "vs", "issueDate", "paymentDate", "taxDate",
                "customerId", "customerCompany", "customerIc", "customerDic", "customerStreet", "customerZip", "customerCity", "customerCountry", "customerPostStreet", "customerPostZip", "customerPostCity", "customerPostCountry",
                "discount", "reminders", "sumInCents", "paidInCents", "payStatus", "orderNumber", "issuer", "creditedInvoice",
                "logo", "stamp"
        };
    }

    public static String createTable() {
        // Column order mirrors getColumns. Flags use INTEGER and images use BLOB, because SQLite
        // has no dedicated boolean or image type.
        return "CREATE TABLE " + TABLE_NAME +
                " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "supplierId INTEGER, " +
                "supplierCompany TEXT, " +
                "supplierIc TEXT, " +
                "supplierDic TEXT, " +
                "supplierStreet TEXT, " +
                "supplierZip TEXT, " +
                "supplierCity TEXT, " +
                "supplierCountry TEXT, " +
                "supplierEmail TEXT, " +
                "supplierPhone TEXT, " +
                "supplierWeb TEXT, " +

                "accountPrefix INTEGER, " +
                "accountNumber INTEGER, " +
                "bankCode INTEGER, " +
                "iban TEXT, " +
                "swift TEXT, " +

                "currency TEXT, " +
                "paymentMethod TEXT, " +
                "vatPayer INTEGER, " +
                "cs INTEGER, " +
                "ss INTEGER, " +
                "invoiceHeader TEXT, " +
                "invoiceFooter TEXT, " +
                "invoiceType TEXT, " +
                "invoiceNumber TEXT, " +
                "vs INTEGER, " +
                "issueDate TEXT, " +
                "paymentDate TEXT, " +
                "taxDate TEXT, " +

                "customerId INTEGER, " +
                "customerCompany TEXT, " +
                "customerIc TEXT, " +
                "customerDic TEXT, " +
                "customerStreet TEXT, " +
                "customerZip TEXT, " +
                "customerCity TEXT, " +
                "customerCountry TEXT, " +
                "customerPostStreet TEXT, " +
                "customerPostZip TEXT, " +
                "customerPostCity TEXT, " +
                "customerPostCountry TEXT, " +

                "discount INTEGER, " +
                "reminders INTEGER, " +
                "sumInCents INTEGER, " +
                "paidInCents INTEGER, " +
                "payStatus TEXT, " +
                "orderNumber TEXT, " +
                "issuer TEXT, " +
                "creditedInvoice TEXT, " +
                "logo BLOB, stamp BLOB" +
                ")";
    }

    public static String dropTable() {
        // IF EXISTS turns this into a no-op instead of an error when the table is missing, so it
        // can run ahead of createTable on a fresh database.
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    @NonNull
    @Override
    public ContentValues getContentValues() {
        // Builds the row for an insert or update from every persisted field except id, which
        // SQLite assigns on insert. A null wrapper field is put as SQL NULL, which
        // createFromCursor later reads back as null, or as 0 for supplierId.
        final ContentValues values = new ContentValues();
        values.put("supplierId", supplierId);
        values.put("supplierCompany", supplierCompany);
        values.put("supplierIc", supplierIc);
        values.put("supplierDic", supplierDic);
        values.put("supplierStreet", supplierStreet);
        values.put("supplierZip", supplierZip);
        values.put("supplierCity", supplierCity);
        values.put("supplierCountry", supplierCountry);
        values.put("supplierEmail", supplierEmail);
        values.put("supplierPhone", supplierPhone);
        values.put("supplierWeb", supplierWeb);

        values.put("accountPrefix", accountPrefix);
        values.put("accountNumber", accountNumber);
        values.put("bankCode", bankCode);
        values.put("iban", iban);
        values.put("swift", swift);

        values.put("currency", currency);
        values.put("paymentMethod", paymentMethod);
        values.put("vatPayer", vatPayer);
        values.put("cs", cs);
        values.put("ss", ss);
        values.put("invoiceHeader", invoiceHeader);
        values.put("invoiceFooter", invoiceFooter);
        values.put("invoiceType", invoiceType);
        values.put("invoiceNumber", invoiceNumber);
        values.put("vs", vs);
        values.put("issueDate", issueDate);
        values.put("paymentDate", paymentDate);
        values.put("taxDate", taxDate);

        values.put("customerId", customerId);
        values.put("customerCompany", customerCompany);
        values.put("customerIc", customerIc);
        values.put("customerDic", customerDic);
        values.put("customerStreet", customerStreet);
        values.put("customerZip", customerZip);
        values.put("customerCity", customerCity);
        values.put("customerCountry", customerCountry);
        values.put("customerPostStreet", customerPostStreet);
        values.put("customerPostZip", customerPostZip);
        values.put("customerPostCity", customerPostCity);
        values.put("customerPostCountry", customerPostCountry);

        values.put("discount", discount);
        values.put("reminders", reminders);
        values.put("sumInCents", sumInCents);
        values.put("paidInCents", paidInCents);
        values.put("payStatus", payStatus);
        values.put("orderNumber", orderNumber);
        values.put("issuer", issuer);
        values.put("creditedInvoice", creditedInvoice);
        // The two byte arrays are stored as BLOBs, which is why createFromCursor reads them with
        // getBlob instead of getString.
        values.put("logo", logo);
        values.put("stamp", stamp);

        return values;
    }

    /**
     * Reads by position, so the cursor's columns must come in getColumns order, with id at index 0
     * and stamp at index 51. The index is advanced inside each getString call, before any parsing,
     * so a value that fails to parse still moves on to the next column and later fields stay
     * aligned.
     */
    public static Invoice createFromCursor(Cursor cursor) {
        final Invoice ret = new Invoice();

        int order = 0;
        // id is parsed without a guard, so a NULL or non-numeric id makes this method throw
        // NumberFormatException.
        ret.id = Long.parseLong(cursor.getString(order++));
        try {
            // Numeric columns are fetched as text and then parsed. For example, a stored 42 comes
            // back as "42" and becomes 42L. A NULL leaves supplierId at its default 0, and text
            // such as "12a" is logged and also leaves 0.
            String value = cursor.getString(order++);
            if (value != null) {
                ret.supplierId = Long.parseLong(value);
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        ret.supplierCompany = cursor.getString(order++);
        ret.supplierIc = cursor.getString(order++);
        ret.supplierDic = cursor.getString(order++);
        ret.supplierStreet = cursor.getString(order++);
        ret.supplierZip = cursor.getString(order++);
        ret.supplierCity = cursor.getString(order++);
        ret.supplierCountry = cursor.getString(order++);
        ret.supplierEmail = cursor.getString(order++);
        ret.supplierPhone = cursor.getString(order++);
        ret.supplierWeb = cursor.getString(order++);

        try {
            // Every nullable number from here on follows this pattern: NULL or unparseable text
            // leaves the wrapper field null instead of 0, and only the failure is logged.
            String value = cursor.getString(order++);
            if (value != null) {
                ret.accountPrefix = Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        try {
            String value = cursor.getString(order++);
            if (value != null) {
                ret.accountNumber = Long.parseLong(value);
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        try {
            String value = cursor.getString(order++);
            if (value != null) {
                ret.bankCode = Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        ret.iban = cursor.getString(order++);
        ret.swift = cursor.getString(order++);

        ret.currency = cursor.getString(order++);
        ret.paymentMethod = cursor.getString(order++);

        // flag is reused for vatPayer and later for reminders. Because the check is equals("1"),
        // the values "0", "true" and NULL all load as false.
        String flag = cursor.getString(order++);
        ret.vatPayer = flag != null && flag.equals("1");
        try {
            String value = cursor.getString(order++);
            if (value != null) {
                ret.cs = Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        try {
            String value = cursor.getString(order++);
            if (value != null) {
                ret.ss = Long.parseLong(value);
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        ret.invoiceHeader = cursor.getString(order++);
        ret.invoiceFooter = cursor.getString(order++);
        ret.invoiceType = cursor.getString(order++);
        ret.invoiceNumber = cursor.getString(order++);
        try {
            String value = cursor.getString(order++);
            if (value != null) {
                ret.vs = Long.parseLong(value);
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        ret.issueDate = cursor.getString(order++);
        ret.paymentDate = cursor.getString(order++);
        ret.taxDate = cursor.getString(order++);
        try {
            String value = cursor.getString(order++);
            if (value != null) {
                ret.customerId = Long.parseLong(value);
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }

        ret.customerCompany = cursor.getString(order++);
        ret.customerIc = cursor.getString(order++);
        ret.customerDic = cursor.getString(order++);
        ret.customerStreet = cursor.getString(order++);
        ret.customerZip = cursor.getString(order++);
        ret.customerCity = cursor.getString(order++);
        ret.customerCountry = cursor.getString(order++);
        ret.customerPostStreet = cursor.getString(order++);
        ret.customerPostZip = cursor.getString(order++);
        ret.customerPostCity = cursor.getString(order++);
        ret.customerPostCountry = cursor.getString(order++);

        try {
            String value = cursor.getString(order++);
            if (value != null) {
                ret.discount = Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }

        flag = cursor.getString(order++);
        ret.reminders = flag != null && flag.equals("1");
        try {
            String value = cursor.getString(order++);
            if (value != null) {
                ret.sumInCents = Long.parseLong(value);
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        try {
            String value = cursor.getString(order++);
            if (value != null) {
                ret.paidInCents = Long.parseLong(value);
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        ret.payStatus = cursor.getString(order++);
        ret.orderNumber = cursor.getString(order++);
        ret.issuer = cursor.getString(order++);
        ret.creditedInvoice = cursor.getString(order++);

        // logo and stamp are stored as BLOB columns
        byte[] blob = cursor.getBlob(order++);
        if (blob != null) {
            ret.logo = blob;
        }
        // stamp is the last column, so the index is used without an increment. At this point it is
        // 51, which matches stamp's position in getColumns.
        blob = cursor.getBlob(order);
        if (blob != null) {
            ret.stamp = blob;
        }
        return ret;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates entirely to the superclass clone. Nothing here copies the items or payments
        // lists or the byte arrays, so how deep the copy goes depends on that superclass.
        return super.clone();
    }

    @Override
    public int compareTo(@NonNull Invoice another) {
        // Starts at 0, so when either date fails to parse, the two invoices compare as equal
        // instead of throwing.
        int ret = 0;
        try {
            // Each call parses both strings again with the shared App.SQL_FORMAT. A dated string
            // such as an issue date in that pattern becomes a Date, and the comparison then uses
            // only those Date values.
            Date thisDate = App.SQL_FORMAT.parse(this.getIssueDate());
            Date anotherDate = App.SQL_FORMAT.parse(another.getIssueDate());
            // An earlier issue date sorts after a later one, so a sort puts the newest invoices
            // first. Two equal dates give 0.
            ret = anotherDate.compareTo(thisDate);
        } catch (ParseException e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        return ret;
    }

    @Override
    public String toXML() {
        // Builds the whole invoice as one string. The scalar fields come first, in a fixed order,
        // followed by each child's own XML.
        final StringBuilder sb = new StringBuilder();
        // The opening and closing calls use the same tag name, Invoice. Everything appended
        // between them forms the body of that element.
        appendB(sb, "Invoice");
        append(sb, "supplierCompany", supplierCompany);
        append(sb, "supplierIc", supplierIc);
        append(sb, "supplierDic", supplierDic);
        append(sb, "supplierStreet", supplierStreet);
        append(sb, "supplierZip", supplierZip);
        append(sb, "supplierCity", supplierCity);
        append(sb, "supplierCountry", supplierCountry);
        append(sb, "supplierEmail", supplierEmail);
        append(sb, "supplierPhone", supplierPhone);
        append(sb, "supplierWeb", supplierWeb);

        append(sb, "accountPrefix", accountPrefix);
        append(sb, "accountNumber", accountNumber);
        append(sb, "bankCode", bankCode);
        append(sb, "iban", iban);
        append(sb, "swift", swift);

        append(sb, "currency", currency);
        append(sb, "paymentMethod", paymentMethod);
        // The Boolean goes through BaseXml's toInt instead of being passed as a Boolean.
        append(sb, "vatPayer", toInt(vatPayer));
        append(sb, "cs", cs);
        append(sb, "invoiceHeader", invoiceHeader);
        append(sb, "invoiceFooter", invoiceFooter);
        append(sb, "invoiceType", invoiceType);
        append(sb, "invoiceNumber", invoiceNumber);
        append(sb, "vs", vs);
        append(sb, "issueDate", issueDate);
        append(sb, "paymentDate", paymentDate);
        append(sb, "taxDate", taxDate);

        append(sb, "customerCompany", customerCompany);
        append(sb, "customerIc", customerIc);
        append(sb, "customerDic", customerDic);
        append(sb, "customerStreet", customerStreet);
        append(sb, "customerZip", customerZip);
        append(sb, "customerCity", customerCity);
        append(sb, "customerCountry", customerCountry);
        append(sb, "customerPostStreet", customerPostStreet);
        append(sb, "customerPostZip", customerPostZip);
        append(sb, "customerPostCity", customerPostCity);
        append(sb, "customerPostCountry", customerPostCountry);

        append(sb, "sumInCents", sumInCents);
        append(sb, "paidInCents", paidInCents);
        append(sb, "payStatus", payStatus);
        append(sb, "orderNumber", orderNumber);
        append(sb, "issuer", issuer);
        append(sb, "creditedInvoice", creditedInvoice);

        // Children follow the scalar fields: all items in list order, then all payments. Each one
        // contributes whatever its own toXML returns.
        for (InvoiceItem item : items) {
            sb.append(item.toXML());
        }

        for (Payment payment : payments) {
            sb.append(payment.toXML());
        }

        appendE(sb, "Invoice");
        return sb.toString();
    }

    @Override
    public String toString() {
        // Lists the scalar fields for logging and leaves out logo, stamp, items and payments.
        // String fields are quoted, so a null supplierCompany prints as supplierCompany='null'.
        return "Invoice{" +
                "id=" + id +
                ", supplierId=" + supplierId +
                ", supplierCompany='" + supplierCompany + '\'' +
                ", supplierIc='" + supplierIc + '\'' +
                ", supplierDic='" + supplierDic + '\'' +
                ", supplierStreet='" + supplierStreet + '\'' +
                ", supplierZip='" + supplierZip + '\'' +
                ", supplierCity='" + supplierCity + '\'' +
                ", supplierCountry='" + supplierCountry + '\'' +
                ", supplierEmail='" + supplierEmail + '\'' +
                ", supplierPhone='" + supplierPhone + '\'' +
                ", supplierWeb='" + supplierWeb + '\'' +

                ", accountPrefix=" + accountPrefix +
                ", accountNumber=" + accountNumber +
                ", bankCode=" + bankCode +
                ", iban='" + iban + '\'' +
                ", swift='" + swift + '\'' +

                ", currency='" + currency + '\'' +
                ", paymentMethod='" + paymentMethod + '\'' +
                ", vatPayer=" + vatPayer +
                ", cs=" + cs +
                ", ss=" + ss +
                ", invoiceHeader='" + invoiceHeader + '\'' +
                ", invoiceFooter='" + invoiceFooter + '\'' +
                ", invoiceType='" + invoiceType + '\'' +
                ", invoiceNumber='" + invoiceNumber + '\'' +
                ", vs=" + vs +
                ", issueDate='" + issueDate + '\'' +
                ", paymentDate='" + paymentDate + '\'' +
                ", taxDate='" + taxDate + '\'' +

                ", customerId=" + customerId +
                ", customerCompany='" + customerCompany + '\'' +
                ", customerIc='" + customerIc + '\'' +
                ", customerDic='" + customerDic + '\'' +
                ", customerStreet='" + customerStreet + '\'' +
                ", customerZip='" + customerZip + '\'' +
                ", customerCity='" + customerCity + '\'' +
                ", customerCountry='" + customerCountry + '\'' +
                ", customerPostStreet='" + customerPostStreet + '\'' +
                ", customerPostZip='" + customerPostZip + '\'' +
                ", customerPostCity='" + customerPostCity + '\'' +
                ", customerPostCountry='" + customerPostCountry + '\'' +

                ", discount=" + discount +
                ", reminders=" + reminders +
                ", sumInCents=" + sumInCents +
                ", paidInCents=" + paidInCents +
                ", payStatus='" + payStatus + '\'' +
                ", orderNumber='" + orderNumber + '\'' +
                ", issuer='" + issuer + '\'' +
                ", creditedInvoice='" + creditedInvoice + '\'' +
                '}';
    }

    @Override
    public long getId() {
        // Required by DbEntity. Returns 0 until the invoice is loaded by createFromCursor or given
        // an id through setId.
        return id;
    }

    public long getSupplierId() {
        // Returns 0 both for a supplier that was never set and for a NULL or unparseable
        // supplierId column, so callers cannot tell those cases apart.
        return supplierId;
    }

    public String getSupplierCompany() {
        return supplierCompany;
    }

    public String getSupplierIc() {
        return supplierIc;
    }

    public String getSupplierDic() {
        return supplierDic;
    }

    public String getSupplierStreet() {
        return supplierStreet;
    }

    public String getSupplierZip() {
        return supplierZip;
    }

    public String getSupplierCity() {
        return supplierCity;
    }

    public String getSupplierCountry() {
        return supplierCountry;
    }

    public String getSupplierEmail() {
        return supplierEmail;
    }

    public String getSupplierPhone() {
        return supplierPhone;
    }

    public String getSupplierWeb() {
        return supplierWeb;
    }

    public Integer getAccountPrefix() {
        return accountPrefix;
    }

    public Long getAccountNumber() {
        return accountNumber;
    }

    public Integer getBankCode() {
        return bankCode;
    }

    public String getIban() {
        return iban;
    }

    public String getSwift() {
        return swift;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * Can be null only on an invoice built in code whose value was never set; createFromCursor
     * always assigns true or false.
     */
    public Boolean getVatPayer() {
        return vatPayer;
    }

    public Integer getCs() {
        return cs;
    }

    public Long getSs() {
        return ss;
    }

    public String getInvoiceHeader() {
        return invoiceHeader;
    }

    public String getInvoiceFooter() {
        return invoiceFooter;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public Long getVs() {
        return vs;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public String getTaxDate() {
        return taxDate;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public String getCustomerCompany() {
        return customerCompany;
    }

    public String getCustomerIc() {
        return customerIc;
    }

    public String getCustomerDic() {
        return customerDic;
    }

    public String getCustomerStreet() {
        return customerStreet;
    }

    public String getCustomerZip() {
        return customerZip;
    }

    public String getCustomerCity() {
        return customerCity;
    }

    public String getCustomerCountry() {
        return customerCountry;
    }

    public String getCustomerPostStreet() {
        return customerPostStreet;
    }

    public String getCustomerPostZip() {
        return customerPostZip;
    }

    public String getCustomerPostCity() {
        return customerPostCity;
    }

    public String getCustomerPostCountry() {
        return customerPostCountry;
    }

    public Integer getDiscount() {
        return discount;
    }

    public Boolean getReminders() {
        return reminders;
    }

    public Long getSumInCents() {
        return sumInCents;
    }

    public Long getPaidInCents() {
        return paidInCents;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getCreditedInvoice() {
        return creditedInvoice;
    }

    public byte[] getLogo() {
        return logo;
    }

    public byte[] getStamp() {
        return stamp;
    }

    public List<InvoiceItem> getItems() {
        // Returns the live list without copying it. Items a caller adds here therefore appear in
        // the next toXML output.
        return items;
    }

    public List<Payment> getPayments() {
        // Also the live list, so payments added through it are included when toXML runs.
        return payments;
    }

    @Override
    public void setId(long id) {
        // Required by DbEntity. getContentValues does not include id, so setting it has no effect
        // on what an insert writes.
        this.id = id;
    }

    public void setSupplierId(long supplierId) {
        // Takes a primitive, so the supplier id can be reset to 0 but never cleared to null.
        this.supplierId = supplierId;
    }

    public void setSupplierCompany(String supplierCompany) {
        this.supplierCompany = supplierCompany;
    }

    public void setSupplierIc(String supplierIc) {
        this.supplierIc = supplierIc;
    }

    public void setSupplierDic(String supplierDic) {
        this.supplierDic = supplierDic;
    }

    public void setSupplierStreet(String supplierStreet) {
        this.supplierStreet = supplierStreet;
    }

    public void setSupplierZip(String supplierZip) {
        this.supplierZip = supplierZip;
    }

    public void setSupplierCity(String supplierCity) {
        this.supplierCity = supplierCity;
    }

    public void setSupplierCountry(String supplierCountry) {
        this.supplierCountry = supplierCountry;
    }

    public void setSupplierEmail(String supplierEmail) {
        this.supplierEmail = supplierEmail;
    }

    public void setSupplierPhone(String supplierPhone) {
        this.supplierPhone = supplierPhone;
    }

    public void setSupplierWeb(String supplierWeb) {
        this.supplierWeb = supplierWeb;
    }

    public void setAccountPrefix(Integer accountPrefix) {
        this.accountPrefix = accountPrefix;
    }

    public void setAccountNumber(Long accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setBankCode(Integer bankCode) {
        this.bankCode = bankCode;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public void setSwift(String swift) {
        this.swift = swift;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setVatPayer(Boolean vatPayer) {
        this.vatPayer = vatPayer;
    }

    public void setCs(Integer cs) {
        this.cs = cs;
    }

    public void setSs(Long ss) {
        this.ss = ss;
    }

    public void setInvoiceHeader(String invoiceHeader) {
        this.invoiceHeader = invoiceHeader;
    }

    public void setInvoiceFooter(String invoiceFooter) {
        this.invoiceFooter = invoiceFooter;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setVs(Long vs) {
        this.vs = vs;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public void setTaxDate(String taxDate) {
        this.taxDate = taxDate;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public void setCustomerCompany(String customerCompany) {
        this.customerCompany = customerCompany;
    }

    public void setCustomerIc(String customerIc) {
        this.customerIc = customerIc;
    }

    public void setCustomerDic(String customerDic) {
        this.customerDic = customerDic;
    }

    public void setCustomerStreet(String customerStreet) {
        this.customerStreet = customerStreet;
    }

    public void setCustomerZip(String customerZip) {
        this.customerZip = customerZip;
    }

    public void setCustomerCity(String customerCity) {
        this.customerCity = customerCity;
    }

    public void setCustomerCountry(String customerCountry) {
        this.customerCountry = customerCountry;
    }

    public void setCustomerPostStreet(String customerPostStreet) {
        this.customerPostStreet = customerPostStreet;
    }

    public void setCustomerPostZip(String customerPostZip) {
        this.customerPostZip = customerPostZip;
    }

    public void setCustomerPostCity(String customerPostCity) {
        this.customerPostCity = customerPostCity;
    }

    public void setCustomerPostCountry(String customerPostCountry) {
        this.customerPostCountry = customerPostCountry;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    public void setReminders(Boolean reminders) {
        this.reminders = reminders;
    }

    public void setSumInCents(Long sumInCents) {
        this.sumInCents = sumInCents;
    }

    public void setPaidInCents(Long paidInCents) {
        this.paidInCents = paidInCents;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setCreditedInvoice(String creditedInvoice) {
        this.creditedInvoice = creditedInvoice;
    }

    public void setLogo(byte[] logo) {
        this.logo = logo;
    }

    public void setStamp(byte[] stamp) {
        this.stamp = stamp;
    }

    public void setItems(List<InvoiceItem> items) {
        // Replaces the list reference. The new list is the one that getItems returns and toXML
        // iterates from then on.
        this.items = items;
    }

    public void setPayments(List<Payment> payments) {
        // Replaces the payments list that toXML writes after the items.
        this.payments = payments;
    }
}
