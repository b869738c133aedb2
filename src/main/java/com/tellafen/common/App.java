/*
 * Holds process-wide helpers: the Application instance registered in onCreate, date formats,
 * storage folder paths, money and quantity formatting, and enums labelled from string resources.
 * getOnlyActual, getActualSupplier, getOnlySettings, getCopyEmails and noSupplierCheck each open a
 * new DatabaseHelper on the singleton's context. Every labelled enum's toString also goes through
 * getInstance, so none of these work before onCreate has run. Money is kept as whole cents and
 * quantities as thousandths of a unit, and the show methods scale both for display.
 */
package com.tellafen.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.tellafen.R;
import com.tellafen.db.DatabaseHelper;
import com.tellafen.entity.Actual;
import com.tellafen.entity.Settings;
import com.tellafen.entity.Supplier;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class App extends Application {
    private static final String TAG = "App";

    /**
     * Set only in onCreate. The static database helpers and the enum labels read it, so calling
     * them earlier fails.
     */
    private static App singleton;
    /**
     * Cached Actual record. getOnlyActual replaces it whenever a read succeeds and otherwise keeps
     * the last value.
     */
    private static Actual actual;
    /**
     * SQL_FORMAT is the pattern parseSqlDate expects, and the other four are display and print
     * patterns built on the default locale.
     */
    public static final SimpleDateFormat SQL_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static final SimpleDateFormat SHOW_FORMAT = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    public static final SimpleDateFormat PRINT_FORMAT = new SimpleDateFormat("dd. MM. yyyy", Locale.getDefault());
    public static final SimpleDateFormat SQL_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static final SimpleDateFormat SHOW_TIME_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());

    /**
     * Folder names under external storage: getExternalDir creates APP_DIR at its root, and the
     * get...Dir methods create the other three inside it.
     */
    public static final String APP_DIR = "MobilniFaktury";
    public static final String EXPORT_DIR = "export";
    public static final String INVOICE_DIR = "faktury";
    public static final String DB_DIR = "db";
    public static final String UNEXPECTED = "Unexpected exception";
    public static final String PREV = "previous";

    public static final String INVOICE = "invoice";
    public static final String ESTIMATE = "estimate";
    public static final String DATA = "data";
    public static final String PAID = "PAID";

    public static App getInstance() {
        return singleton;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        singleton = this;
    }

    /**
     * Reads the record with id 1 on every call. The first call seeds the cache with an Actual
     * holding only that id. If the read returns null, the cached object is returned unchanged, so
     * until the row exists callers get a stub that has id 1 and nothing else.
     */
    public static Actual getOnlyActual() {
        if (actual == null) {
            actual = new Actual();
            actual.setId(1L);
        }
        DatabaseHelper dbh = new DatabaseHelper(singleton.getApplicationContext());
        Actual actu = (Actual) dbh.read(actual);
        if (actu == null) {
            Log.e(TAG, "The Actual Supplier does not exist yet!");
        } else {
            actual = actu;
        }
        return actual;
    }

    /**
     * Looks up the supplier whose id is held by the current Actual. When that read returns null,
     * the result is a new Supplier carrying only that id, which may itself be null, rather than
     * null.
     */
    public static Supplier getActualSupplier() {
        Supplier supplier = new Supplier();
        supplier.setId(getOnlyActual().getSupplierId());
        DatabaseHelper dbh = new DatabaseHelper(singleton.getApplicationContext());
        Supplier supplierR = (Supplier) dbh.read(supplier);
        if (supplierR == null) {
            Log.e(TAG, "The Actual Supplier does not exist yet!");
        } else {
            supplier = supplierR;
        }
        return supplier;
    }

    /**
     * Unlike getOnlyActual, nothing is cached, and a null read is passed straight through to the
     * caller.
     */
    public static Settings getOnlySettings() {
        Settings settings = new Settings();
        settings.setId(1L);
        DatabaseHelper dbh = new DatabaseHelper(singleton.getApplicationContext());
        return (Settings) dbh.read(settings);
    }

    /**
     * Collects up to three addresses in the order me, accountant, other. Nulls and empty strings
     * are skipped. Returns null, not an empty array, when settings are missing or no address is set.
     */
    public static String[] getCopyEmails() {
        Settings settings = getOnlySettings();
        String[] emails = null;
        if (settings != null) {
            List<String> emaillist = new ArrayList<String>();
            if (isNotEmpty(settings.getCopyMe())) {
                emaillist.add(settings.getCopyMe());
            }
            if (isNotEmpty(settings.getCopyAccountant())) {
                emaillist.add(settings.getCopyAccountant());
            }
            if (isNotEmpty(settings.getCopyOther())) {
                emaillist.add(settings.getCopyOther());
            }
            if (!emaillist.isEmpty()) {
                emails = emaillist.toArray(new String[emaillist.size()]);
            }
        }
        return emails;
    }

    /**
     * Joins the localized version label, a colon and versionName. It returns null if the package
     * lookup throws.
     */
    public String getVersion() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            return getString(R.string.app_version) + ": " + version;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "The version number can not be got.");
        }
        return null;
    }

    /**
     * mkdir creates this one level only. Its result is logged but not checked, so the path is
     * returned even when creation failed.
     */
    private static String getExternalDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), APP_DIR);
        boolean state;
        if (!dir.exists()) {
            state = dir.mkdir();
            Log.i(TAG, ".......... CREATE EXTERNAL DIRECTORY: " + state);
        }
        return dir.getPath();
    }

    /**
     * Calls getExternalDir first so the parent exists before this single-level mkdir. The path
     * comes back whether or not creation succeeded.
     */
    public static String getInvoiceDir() {
        File dir = new File(getExternalDir() + File.separator + INVOICE_DIR);
        boolean state;
        if (!dir.exists()) {
            state = dir.mkdir();
            Log.i(TAG, ".......... CREATE INVOICE DIRECTORY: " + state);
        }
        return dir.getPath();
    }

    /**
     * Same steps as getInvoiceDir, for the export subfolder.
     */
    public static String getExportDir() {
        File dir = new File(getExternalDir() + File.separator + EXPORT_DIR);
        boolean state;
        if (!dir.exists()) {
            state = dir.mkdir();
            Log.i(TAG, ".......... CREATE EXPORT DIRECTORY: " + state);
        }
        return dir.getPath();
    }

    /**
     * Same steps as getInvoiceDir, for the database backup subfolder.
     */
    public static String getBackupDbDir() {
        File dir = new File(getExternalDir() + File.separator + DB_DIR);
        boolean state;
        if (!dir.exists()) {
            state = dir.mkdir();
            Log.i(TAG, ".......... CREATE DB DIRECTORY: " + state);
        }
        return dir.getPath();
    }

    /**
     * Opens a new DatabaseHelper each call. A supplier count of 0 or less gives true.
     */
    public static boolean noSupplierCheck() {
        DatabaseHelper dbh = new DatabaseHelper(singleton.getApplicationContext());
        if (dbh.getSupplierCount() < 1) {
            return true;
        }
        return false;
    }

    /**
     * Shows a dialog whose OK button does nothing beyond dismissing it. The title is set after
     * show(), on the dialog already on screen. The dialog uses the passed context, but its texts
     * come from this App's resources.
     */
    public void noSupplierDialog (Context ctx) {
        AlertDialog alertDialog = new AlertDialog.Builder(ctx, R.style.DialogTheme)
                .setMessage(getString(R.string.no_supplier))
                .setPositiveButton(getString(R.string.ok), null).show();
        alertDialog.setTitle(getString(R.string.start_title));
    }

    /**
     * Treats null and "" alike, so a string of spaces counts as not empty.
     */
    private static boolean isNotEmpty(String str) {
        return str != null && !str.isEmpty();
    }

    /**
     * Returns null for null, empty or unparsable input, and parse failures are logged rather than
     * thrown. SimpleDateFormat is lenient by default, so an out-of-range month such as 13 rolls
     * over instead of failing.
     */
    public Date parseSqlDate(String sqlDate) {
        Date d = null;
        try {
            if (isNotEmpty(sqlDate)) {
                d = SQL_FORMAT.parse(sqlDate);
            }
        } catch (Exception e) {
            Log.e(TAG, App.UNEXPECTED, e);
        }
        return d;
    }

    /**
     * Returns null for null, empty, "-" or non-integer text. For example, "21" gives 21, while
     * "21%" is logged and gives null.
     */
    public Integer parseVat(String strVat) {
        Integer iVat = null;
        try {
            if (isNotEmpty(strVat) && !"-".equals(strVat)) {
                iVat = Integer.parseInt(strVat);
            }
        } catch (Exception e) {
            Log.e(TAG, App.UNEXPECTED, e);
        }
        return iVat;
    }

    /**
     * Matches the enum constant name, not the localized label that Currency.getEnum compares.
     * "EUR" gives EUR, null or empty gives CZK, and an unknown name logs the
     * IllegalArgumentException from valueOf and also gives CZK.
     */
    public App.Currency parseCurrency(String currString) {
        Currency cur = Currency.CZK;
        try {
            if (isNotEmpty(currString)) {
                cur = Currency.valueOf(currString);
            }
        } catch (Exception e) {
            Log.e(TAG, App.UNEXPECTED, e);
        }
        return cur;
    }

    /**
     * The amount is cents divided by 100 in the pattern #,##0.00 with the default locale's
     * symbols, and null counts as 0. For example, 123456 in an English locale gives "1,234.56".
     * With showCurr false the label is empty, but the non-USD branch still appends the space.
     */
    public String showPrice(Long priceInCents, String currency, boolean showCurr) {
        if(priceInCents == null) {
            priceInCents = 0L;
        }
        String showPrice = new DecimalFormat("#,##0.00").format(priceInCents/100.0);
        Currency cur = parseCurrency(currency);
        String spaceCurrency;
        if (showCurr) {
            spaceCurrency = cur.toString();
        } else {
            spaceCurrency = "";
        }
        // USD puts its label directly before the amount with no space. Every other currency,
        // including the CZK fallback, gets a space and the label after the amount.
        switch (cur){
            case USD: showPrice = spaceCurrency + showPrice;
                break;
            default: showPrice += " " + spaceCurrency;
        }
        return showPrice;
    }

    /**
     * Quantities are thousandths of a unit. In an English locale, 2500 gives "2.5", 1234 gives
     * "1.234", and 1000 or null gives "1". Trailing zeros are dropped and there is no grouping
     * separator.
     */
    public String showQuantity(Long quantity) {
        if (quantity == null) {
            quantity = 1000L;
        }
        return new DecimalFormat("#.###").format(quantity/1000.0);
    }

    /**
     * Combines quantity and unit price. For example, 1990 cents with quantity 3000 in CZK gives "3
     * x 19.90 " followed by the currency label. A null quantity is one unit, as in showQuantity.
     */
    public String showQtyUnitPrice(Long priceInCents, Long quantity, String currency) {
        if(priceInCents == null) {
            priceInCents = 0L;
        }
        if (quantity == null) {
            quantity = 1000L;
        }
        String showPrice = new DecimalFormat("#,##0.00").format(priceInCents/100.0);
        String showQuant = new DecimalFormat("#.###").format(quantity/1000.0) + " x ";
        Currency cur = parseCurrency(currency);
        String spaceCurrency = cur.toString();
        // Placement follows showPrice, but the label is always shown and the quantity prefix
        // always comes first. USD therefore reads quantity, " x ", label, amount.
        switch (cur){
            case USD: showPrice = showQuant + spaceCurrency + showPrice;
                break;
            default: showPrice = showQuant + showPrice + " " + spaceCurrency;
        }
        return showPrice;
    }

    /**
     * Each label in these enums is resolved through App.getInstance on every toString call, so it
     * follows the current locale's string resources.
     */
    public enum Language {

        CZ(R.string.default_language_cz);

        private int resourceId;

        private Language(int id) {
            resourceId = id;
        }

        @Override
        public String toString() {
            return App.getInstance().getApplicationContext().getString(resourceId);
        }

        /**
         * Reverse lookup by displayed label, not by constant name. It returns null when no label
         * equals name, which includes a null name.
         */
        public static Language getEnum(String name) {
            for (Language elem : values()) {
                if (elem.toString().equals(name)) {
                    return elem;
                }
            }
            return null;
        }
    }

    public enum Currency {

        CZK(R.string.default_czk),
        EUR(R.string.eur),
        USD(R.string.usd);

        private int resourceId;

        private Currency(int id) {
            resourceId = id;
        }

        @Override
        public String toString() {
            return App.getInstance().getApplicationContext().getString(resourceId);
        }

        /**
         * Label-based lookup like Language.getEnum. parseCurrency is the name-based alternative,
         * with a CZK fallback instead of null.
         */
        public static Currency getEnum(String name) {
            for (Currency elem : values()) {
                if (elem.toString().equals(name)) {
                    return elem;
                }
            }
            return null;
        }
    }

    public enum VatPayer {

        FALSE(R.string.default_vat_payer_false),
        TRUE(R.string.vat_payer_true);

        private int resourceId;

        private VatPayer(int id) {
            resourceId = id;
        }

        @Override
        public String toString() {
            return App.getInstance().getApplicationContext().getString(resourceId);
        }

        /**
         * Returns null for an unmatched label, as the other label lookups do.
         */
        public static VatPayer getEnum(String name) {
            for (VatPayer elem : values()) {
                if (elem.toString().equals(name)) {
                    return elem;
                }
            }
            return null;
        }
    }

    public enum PaymentMethod {

        BT(R.string.default_payment_method_bt),
        CASH(R.string.payment_method_cash),
        CARD(R.string.payment_method_card),
        COD(R.string.payment_method_cod);

        private int resourceId;

        private PaymentMethod(int id) {
            resourceId = id;
        }

        @Override
        public String toString() {
            return App.getInstance().getApplicationContext().getString(resourceId);
        }

        public static PaymentMethod getEnum(String name) {
            for (PaymentMethod elem : values()) {
                if (elem.toString().equals(name)) {
                    return elem;
                }
            }
            return null;
        }
    }

    public enum PriceType {

        NOT_VAT(R.string.default_not_vat),
        WITH_VAT(R.string.with_vat),
        WITHOUT_VAT(R.string.without_vat);

        private int resourceId;

        private PriceType(int id) {
            resourceId = id;
        }

        @Override
        public String toString() {
            return App.getInstance().getApplicationContext().getString(resourceId);
        }

        public static PriceType getEnum(String name) {
            for (PriceType elem : values()) {
                if (elem.toString().equals(name)) {
                    return elem;
                }
            }
            return null;
        }
    }

    /**
     * Has no getEnum, so here a label can only be produced, never mapped back to a constant.
     */
    public enum Vat {

        NA(R.string.vat_na),
        BASIC(R.string.vat_basic),
        LOW(R.string.vat_low),
        LOW_2(R.string.vat_low2),
        ZERO(R.string.vat_zero);

        private int resourceId;

        private Vat (int id) {
            resourceId = id;
        }

        @Override
        public String toString() {
            return App.getInstance().getApplicationContext().getString(resourceId);
        }
    }

    public enum InvoiceType {

        INVOICE(R.string.default_inv_invoice_type),
        PROFORMA(R.string.prof_invoice_type),
        CREDIT_NOTE(R.string.cre_invoice_type),
        ESTIMATE(R.string.estimate_inv_type);

        private int resourceId;

        private InvoiceType(int id) {
            resourceId = id;
        }

        @Override
        public String toString() {
            return App.getInstance().getApplicationContext().getString(resourceId);
        }

        public static InvoiceType getEnum(String name) {
            for (InvoiceType elem : values()) {
                if (elem.toString().equals(name)) {
                    return elem;
                }
            }
            return null;
        }

        /**
         * Each call builds a new array, so a caller may change it without affecting later calls.
         * The two methods split ESTIMATE from the three invoice kinds.
         */
        public static InvoiceType[] noEstimate() {
            return new InvoiceType[]{InvoiceType.INVOICE, InvoiceType.PROFORMA, InvoiceType.CREDIT_NOTE};
        }

        public static InvoiceType[] onlyEstimate() {
            return new InvoiceType[]{InvoiceType.ESTIMATE};
        }
    }

    /**
     * Like Vat, it offers labels but no reverse lookup.
     */
    public enum PayStatus {

        NOT_PAID(R.string.default_not_paid),
        PAID(R.string.paid),
        NOT_PAID_AFTER(R.string.not_paid_after),
        PARTLY_PAID(R.string.partly_paid),
        PARTLY_PAID_AFTER(R.string.partly_paid_after);

        private int resourceId;

        private PayStatus(int id) {
            resourceId = id;
        }

        @Override
        public String toString() {
            return App.getInstance().getApplicationContext().getString(resourceId);
        }
    }

    /**
     * The only enum here without resource labels, so its toString is the plain constant name and
     * does not depend on the application instance.
     */
    public enum Entity {
        CUSTOMER,
        ESTIMATE,
        INVOICE,
        PRODUCT,
        REPORT,
        SETTING,
        SUPPLIER
    }

    /**
     * Labels only, with no reverse lookup, and toString needs the application instance like the
     * other labelled enums.
     */
    public enum Period {
        TODAY(R.string.period_today),
        YESTERDAY(R.string.period_yesterday),
        THIS_WEEK(R.string.period_this_week),
        LAST_WEEK(R.string.period_last_week),
        THIS_MONTH(R.string.period_this_month),
        LAST_MONTH(R.string.period_last_month),
        THIS_YEAR(R.string.period_this_year),
        LAST_YEAR(R.string.period_last_year),
        SPECIFY(R.string.period_specify);

        private int resourceId;

        private Period(int id) {
            resourceId = id;
        }

        @Override
        public String toString() {
            return App.getInstance().getApplicationContext().getString(resourceId);
        }
    }

    /**
     * The _EST constants give each of the first four actions an estimate variant, each with its
     * own label.
     */
    public enum Action {
        CREATE(R.string.invoice_action_create),
        CHANGE(R.string.invoice_action_change),
        PRINT(R.string.invoice_action_print),
        SEND(R.string.invoice_action_send),
        CREATE_EST(R.string.estimate_action_create),
        CHANGE_EST(R.string.estimate_action_change),
        PRINT_EST(R.string.estimate_action_print),
        SEND_EST(R.string.estimate_action_send);

        private int resourceId;

        private Action(int id) {
            resourceId = id;
        }

        @Override
        public String toString() {
            return App.getInstance().getApplicationContext().getString(resourceId);
        }
    }
}
