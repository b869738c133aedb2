/*
 * Shared base for the app's activities, holding conversions between stored values and screen text,
 * invoice numbering, history logging and bank-account checks. Stored values are enum names, SQL
 * date strings, amounts in cents and quantities in thousandths. Most show/parse helpers catch and
 * log their own exceptions and return a default, null or "" instead of throwing, so callers must
 * check for those values. Invoice numbers come from a sequence pattern and the numbers already
 * stored for the supplier and type. Each database-touching method opens its own DatabaseHelper.
 * today() and now() supply the year for numbering, default due dates and history timestamps.
 */
package com.tellafen.activity;

import android.app.DatePickerDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;

import com.tellafen.R;
import com.tellafen.common.App;
import com.tellafen.common.App.Action;
import com.tellafen.common.App.Currency;
import com.tellafen.common.App.InvoiceType;
import com.tellafen.common.App.Language;
import com.tellafen.common.App.PayStatus;
import com.tellafen.common.App.PriceType;
import com.tellafen.common.App.VatPayer;
import com.tellafen.common.CodeUtil;
import com.tellafen.db.DatabaseHelper;
import com.tellafen.entity.History;
import com.tellafen.entity.Invoice;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class AbstractActivity extends AppCompatActivity {

    private static final String TAG = "AbstractActivity";

    protected boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    protected static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Scales every item title to 90% of its normal size by replacing it with a span over the whole
     * text; call it after the menu is inflated, and every item needs a non-null title because
     * getTitle() is converted with toString().
     */
    protected void setMenuTextSize(Menu menu) {
        // Set menu text size
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            SpannableString spanString = new SpannableString(menu.getItem(i).getTitle().toString());
            spanString.setSpan(new RelativeSizeSpan(0.9f), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            menuItem.setTitle(spanString);
        }
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        if (imm != null && focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    /**
     * Converts a stored enum name to display text via the enum's toString(); an empty name, or one
     * that valueOf rejects with an exception, falls back to INVOICE.
     */
    protected String showInvoiceType(String invoiceType) {
        InvoiceType value = InvoiceType.INVOICE;
        try {
            if (isNotEmpty(invoiceType)) {
                value = App.InvoiceType.valueOf(invoiceType);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        return value.toString();
    }

    /**
     * Reverse of showInvoiceType: display text is matched by getEnum, and text that matches
     * nothing gives "" rather than null. The payment-method, currency, price-type and language
     * parsers below follow the same pattern.
     */
    protected String parseInvoiceType(String displayInvoiceType) {
        InvoiceType ret = App.InvoiceType.getEnum(displayInvoiceType);
        return ret == null ? "" : ret.name();
    }

    protected String parsePaymentMethod(String displayPaymentMethod) {
        App.PaymentMethod ret = App.PaymentMethod.getEnum(displayPaymentMethod);
        return ret == null ? "" : ret.name();
    }

    /**
     * Reformats an SQL date into SHOW_FORMAT, or returns null when parseSqlDate gives null.
     */
    public String showDate(String sqlDate) {
        Date date = App.getInstance().parseSqlDate(sqlDate);
        return date == null ? null : App.SHOW_FORMAT.format(date);
    }

    /**
     * Null in gives null out, so an unset number leaves its field blank.
     */
    protected String showInt(Integer value) {
        String ret = null;
        if (value != null) {
            try {
                ret = Integer.toString(value);
            } catch (Exception e) {
                Log.e(TAG, "Unexpected exception", e);
            }
        }
        return ret;
    }

    protected String showLong(Long value) {
        String ret = null;
        if (value != null) {
            try {
                ret = Long.toString(value);
            } catch (Exception e) {
                Log.e(TAG, "Unexpected exception", e);
            }
        }
        return ret;
    }

    /**
     * Pads to at least four digits, so 300 becomes "0300"; processIban uses this to show bank
     * codes.
     */
    protected String showCs(Integer value) {
        return value == null ? null : String.format(Locale.getDefault(), "%04d", value);
    }

    /**
     * Returns null for empty or non-numeric text, or for values outside int range, after logging
     * the exception.
     */
    protected Integer parseInt(String value) {
        Integer ret = null;
        try {
            if (isNotEmpty(value)) {
                ret = Integer.parseInt(value);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        return ret;
    }

    protected Long parseLong(String value) {
        Long ret = null;
        try {
            if (isNotEmpty(value)) {
                ret = Long.parseLong(value);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        return ret;
    }

    /**
     * Divides cents by 100 and drops trailing zeros, so 1999 gives "19.99", 1500 gives "15" and
     * null gives "0". The decimal separator follows the default locale.
     */
    protected String showPrice(Long priceInCents) {
        Long l = priceInCents == null ? 0L : priceInCents;
        return new DecimalFormat("#.##").format(l/100d);
    }

    /**
     * Unlike the one-argument form, this overload delegates to App and takes the currency into
     * account.
     */
    public String showPrice(Long priceInCents, String currency) {
        return App.getInstance().showPrice(priceInCents, currency, true);
    }

    public String showCurrency(String currency) {
        return App.getInstance().parseCurrency(currency).toString();
    }

    protected String showQuantity(Long quantity) {
        return App.getInstance().showQuantity(quantity);
    }

    /**
     * Null counts as not a VAT payer.
     */
    protected String showVatPayer(Boolean vatPayer) {
        VatPayer value = VatPayer.FALSE;
        if (vatPayer != null && vatPayer) {
            value = VatPayer.TRUE;
        }
        return value.toString();
    }

    /**
     * Falls back to NOT_VAT when the name is empty or unknown.
     */
    protected String showPriceType(String priceType) {
        PriceType value = PriceType.NOT_VAT;
        try {
            if (isNotEmpty(priceType)) {
                value = App.PriceType.valueOf(priceType);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        return value.toString();
    }

    /**
     * Appends a percent sign after a space, so 21 gives "21 %"; null gives null.
     */
    protected String showVat(Integer vat) {
        if (vat != null) {
            try {
                return Integer.toString(vat) + " %";
            } catch (Exception e) {
                Log.e(TAG, "Unexpected exception", e);
            }
        }
        return null;
    }

    protected Long parsePrice(String displayPrice) {
        Long priceInCents = 0L;
        try {
            if (isNotEmpty(displayPrice)){
                // A decimal comma is accepted as well as a dot. Rounded to the nearest cent, so
                // '19,99' gives 1999 cents. Empty or unparseable text gives 0.
                double d = Double.parseDouble(displayPrice.replace(',', '.'));
                priceInCents = Math.round(d * 100d);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        return priceInCents;
    }

    protected Long parseQuantity(String displayQuantity) {
        Long quantity = 1000L;
        try {
            if (isNotEmpty(displayQuantity)){
                double d = Double.parseDouble(displayQuantity.replace(',', '.'));
                // Quantity is held in thousandths, rounded, so '2,01' gives 2010. Empty or
                // unparseable text gives the default 1000, which means a quantity of 1.
                quantity = Math.round(d * 1000d);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        return quantity;
    }

    protected String parseCurrency(String displayCurrency) {
        Currency ret = App.Currency.getEnum(displayCurrency);
        return ret == null ? "" : ret.name();
    }

    protected String parsePriceType(String displayPriceType) {
        PriceType ret = App.PriceType.getEnum(displayPriceType);
        return ret == null ? "" : ret.name();
    }

    /**
     * Falls back to CZ when the name is empty or unknown.
     */
    protected String showLanguage(String language) {
        Language value = Language.CZ;
        try {
            if (isNotEmpty(language)) {
                value = App.Language.valueOf(language);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        return value.toString();
    }

    /**
     * Falls back to BT when the name is empty or unknown.
     */
    protected String showPaymentMethod(String paymentMethod) {
        App.PaymentMethod value = App.PaymentMethod.BT;
        try {
            if (isNotEmpty(paymentMethod)) {
                value = App.PaymentMethod.valueOf(paymentMethod);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        return value.toString();
    }

    /**
     * True only when the text matches a VatPayer constant other than FALSE; unmatched text gives
     * false.
     */
    protected boolean parseVatPayer(String displayVatPayer) {
        App.VatPayer ret = App.VatPayer.getEnum(displayVatPayer);
        return ret != null && !ret.name().equals("FALSE");
    }

    protected String parseLanguage(String displayLanguage) {
        Language ret = App.Language.getEnum(displayLanguage);
        return ret == null ? "" : ret.name();
    }

    /**
     * Reports whether this supplier already has a different invoice with the same number. The
     * invoice being edited is skipped by comparing ids, so pass its own id to keep it from
     * counting as its own duplicate.
     */
    protected boolean duplicated(long supplierId, long invoiceId, String invoiceNumber) {
        List<Invoice> invoices = new DatabaseHelper(this).getInvoices(supplierId, invoiceNumber);
        for (Invoice invoice : invoices) {
            if (invoiceId != invoice.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the stored number when the invoice already exists (id above 0) and its type is
     * unchanged; otherwise, for example after switching type, it generates a new one. invoiceType
     * must not be null because equals is called on it.
     */
    protected String createInvoiceNumber(Long supplierId, String invoiceType, String sequence, Invoice invoice) {
        String ret;
        if (invoiceType.equals(invoice.getInvoiceType()) && invoice.getId() > 0L) {
            ret = invoice.getInvoiceNumber();
        } else {
            ret = createInvoiceNumber(supplierId, invoiceType, sequence);
        }
        return ret;
    }

    /**
     * Builds the next number from a pattern with one counter placeholder of 3 to 5 x's and at most
     * one year placeholder. It finds where the counter sits in numbers already generated, takes
     * the highest counter among the stored numbers for this supplier and type, adds one, and fills
     * in the placeholders. A null supplier or pattern gives "".
     */
    protected String createInvoiceNumber(Long supplierId, String invoiceType, String sequence) {
        String ret;
        if (supplierId == null || sequence == null) {
            ret = "";
        } else {
            int xLen;
            int yLen = 0; // {yy}, {yyyy} or {}
            int xPos;
            int yPos;
            String xPattern;
            String yPattern = null;

            // sequence, e.g.: 'DL/A-{yy}{xxxxx}/{yyyy}/{xxx}'

            // formatting sequence x part, e.g.: '{xxxxx}'
            if (sequence.contains("{xxx}")) {
                xLen = 3;
                xPattern = "{xxx}";
            } else if (sequence.contains("{xxxx}")) {
                xLen = 4;
                xPattern = "{xxxx}";
            } else if (sequence.contains("{xxxxx}")) {
                xLen = 5;
                xPattern = "{xxxxx}";
            } else {
                // A pattern without a counter placeholder cannot be numbered, so the user sees an
                // error and "" is returned.
                new AlertDialog.Builder(this, R.style.DialogTheme)
                        .setMessage(getString(R.string.bad_sequence))
                        .setPositiveButton(getString(R.string.ok), null)
                        .show()
                        .setTitle(getString(R.string.error_title));
                return "";
            }

            // processing sequence y part, e.g.: '{yy}'
            if (sequence.contains("{yy}")) {
                // The year placeholder is optional; without it yPattern stays null and no year is
                // inserted.
                yLen = 2;
                yPattern = "{yy}";
            } else if (sequence.contains("{yyyy}")) {
                yLen = 4;
                yPattern = "{yyyy}";
            }

            // search for the maximum invoice number
            xPos = sequence.indexOf(xPattern);
            if (yPattern != null) {
                yPos = sequence.indexOf(yPattern);
                // In a generated number, {yy} (4 chars) becomes 2 digits and {yyyy} (6 chars)
                // becomes 4, so each shortens the text by 2. When the year comes first, the
                // counter sits 2 chars earlier than in the pattern. For 'DL/A-{yy}{xxxxx}', the
                // placeholder index is 9, and the counter starts at 7 in the real number.
                if (yPos < xPos) {
                    xPos -= 2;
                }
            }
            // yPos is reused here as the end index of the counter slice; continuing the example,
            // that is 7 + 5 = 12.
            yPos = xPos + xLen;
            int max = 0;
            List<String> numbers = new DatabaseHelper(this).getInvoiceNumbers(supplierId, invoiceType);
            for (String number : numbers) {
                try {
                    // For the example, a stored number made of 'DL/A-', two year digits and
                    // '00042' gives slice 7..12 = "00042", that is 42. Numbers too short or with
                    // non-digits there are logged and skipped.
                    int x = Integer.parseInt(number.substring(xPos, yPos));
                    if (x > max) {
                        max = x;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Unexpected exception", e);
                }
            }
            // With no usable stored numbers max stays 0, so the first number gets counter 1.
            max++;

            // build new invoice number and return it
            String maxPlus = String.format(Locale.getDefault(), "%0" + xLen + "d", max);
            // The counter is zero-padded to the placeholder width, so 43 becomes "00043"; a value
            // wider than the placeholder, such as 100000 for five x's, is written in full. replace
            // substitutes every occurrence of the placeholder.
            ret = sequence.replace(xPattern, maxPlus);
            if (yPattern != null) {
                String year = Integer.toString(today().get(Calendar.YEAR));
                // {yy} takes the last two digits of the current year, {yyyy} all four.
                if (yLen == 2) {
                    year = year.substring(2);
                }
                ret = ret.replace(yPattern, year);
            }
        }
        return ret;
    }

    /**
     * Keeps only the digits of the invoice number and parses them, so 'A-12/345' gives 12345. It
     * gives null when there are no digits or the result overflows a long.
     */
    protected Long createVS(String invoiceNumber) {
        return parseLong(invoiceNumber.replaceAll("[^0-9]", ""));
    }

    /**
     * Midnight at the start of the current day in the default time zone.
     */
    public Calendar today() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        return calendar;
    }

    public String todaySQL() {
        return App.SQL_FORMAT.format(today().getTime());
    }

    /**
     * Due date as an SQL date, the given number of days after today; null gives today.
     * Calendar.add carries over month and year ends.
     */
    protected String todayPlus(Integer duePeriod) {
        Calendar calendar = today();
        if (duePeriod != null) {
            calendar.add(Calendar.DATE, duePeriod);
        }
        return App.SQL_FORMAT.format(calendar.getTime());
    }

    protected String todayPlus(Long duePeriod) {
        Calendar calendar = today();
        if (duePeriod != null) {
            calendar.add(Calendar.DATE, duePeriod.intValue());
        }
        return App.SQL_FORMAT.format(calendar.getTime());
    }

    /**
     * Today's SQL date for VAT payers, otherwise null.
     */
    protected String todayIf(Boolean vatPayer) {
        return vatPayer != null && vatPayer ? todaySQL() : null;
    }

    /**
     * Current time to the second; nowSQL formats it for history timestamps.
     */
    protected Calendar now() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear(Calendar.MILLISECOND);
        return calendar;
    }

    protected String nowSQL() {
        return App.SQL_TIME_FORMAT.format(now().getTime());
    }

    /**
     * Clicking the field opens a picker preset to the date in its text, read with SHOW_FORMAT.
     * Empty or unparseable text is logged and the picker starts at the current date.
     */
    public void setDatePicker(final EditText editText) {
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                try {
                    if (editText.getText() != null) {
                        String dateString = editText.getText().toString();
                        cal.setTime(App.SHOW_FORMAT.parse(dateString));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Unexpected exception", e);
                }
                DatePickerDialog dialog = new DatePickerDialog(
                        new ContextThemeWrapper(AbstractActivity.this, R.style.DialogTheme),
                        getDateSetListener(editText),
                        cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });
    }

    /**
     * Get date picker listener
     * <p>
     * @return              date picker listener
     */
    private DatePickerDialog.OnDateSetListener getDateSetListener(final EditText editText) {
        // The picker's month is zero-based, like Calendar.MONTH, so it is passed through
        // unchanged. The chosen date is written back in the same SHOW_FORMAT the click handler
        // reads.
        return new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                editText.setText(App.SHOW_FORMAT.format(calendar.getTime()));
            }
        };
    }

    protected void setInvoiceStatus(Invoice invoice) {
        // Null paid or total amounts count as zero.
        long paid = invoice.getPaidInCents() == null ? 0L : invoice.getPaidInCents();
        long sum = invoice.getSumInCents() == null ? 0L : invoice.getSumInCents();
        long now = now().getTime().getTime();
        // Requires a payment date that parseSqlDate can read. An invoice is overdue from the start
        // of the day after its due date.
        Calendar overdueFrom = Calendar.getInstance();
        overdueFrom.setTime(App.getInstance().parseSqlDate(invoice.getPaymentDate()));
        overdueFrom.add(Calendar.DAY_OF_MONTH, 1);
        long shouldPay = overdueFrom.getTimeInMillis();
        String ps = PayStatus.NOT_PAID.name();
        // Nothing paid gives NOT_PAID, or NOT_PAID_AFTER once overdue. A partial payment gives
        // PARTLY_PAID or PARTLY_PAID_AFTER. Paying at least the sum gives PAID whatever the date.
        // An invoice with sum 0 and nothing paid still takes the first branch, so it counts as
        // unpaid.
        if (paid == 0 ) {
            if (shouldPay <= now) {
                ps = PayStatus.NOT_PAID_AFTER.name();
            }
        } else if (paid < sum) {
            if (shouldPay <= now) {
                ps = PayStatus.PARTLY_PAID_AFTER.name();
            } else {
                ps = PayStatus.PARTLY_PAID.name();
            }
        } else {
            ps = PayStatus.PAID.name();
        }
        invoice.setPayStatus(ps);
    }

    /**
     * Only the ESTIMATE type name counts; a null type gives false.
     */
    protected boolean isEstimate(Invoice invoice) {
        return InvoiceType.ESTIMATE.name().equals(invoice.getInvoiceType());
    }

    /**
     * The four history helpers pick the estimate or the invoice variant of each action. Only print
     * and send record a PDF path.
     */
    protected void createHistory(Invoice invoice) {
        Action action = isEstimate(invoice) ? Action.CREATE_EST : Action.CREATE;
        newHistory(invoice.getId(), action, null);
    }

    protected void updateHistory(Invoice invoice) {
        Action action = isEstimate(invoice) ? Action.CHANGE_EST : Action.CHANGE;
        newHistory(invoice.getId(), action, null);
    }

    protected void printHistory(Invoice invoice, String pdfPath) {
        Action action = isEstimate(invoice) ? Action.PRINT_EST : Action.PRINT;
        newHistory(invoice.getId(), action, pdfPath);
    }

    protected void sendHistory(Invoice invoice, String pdfPath) {
        Action action = isEstimate(invoice) ? Action.SEND_EST : Action.SEND;
        newHistory(invoice.getId(), action, pdfPath);
    }

    /**
     * The record is stamped with nowSQL(). An empty or null pdfPath leaves the path unset.
     */
    protected void newHistory(long invoiceId, App.Action action, String pdfPath) {
        History history = new History();
        history.setInvoiceId(invoiceId);
        history.setAction(action.name());
        history.setActionDate(nowSQL());
        if (isNotEmpty(pdfPath)) {
            history.setPdfPath(pdfPath);
        }
        new DatabaseHelper(this).create(history);
    }

    /**
     * Returns the last printed PDF only when it is newer than the last change, or the creation
     * record if there is no change, with a larger History id treated as later. It returns null
     * when the invoice was never printed, has neither record, or was edited after printing.
     */
    protected String getLastPdfPath(Invoice invoice) {
        String s = null;
        if (invoice != null) {
            DatabaseHelper db = new DatabaseHelper(this);
            History lastPrinted = db.getHistoryLast(invoice.getId(), isEstimate(invoice) ? Action.PRINT_EST.name() : Action.PRINT.name());
            History lastUpdated = db.getHistoryLast(invoice.getId(), isEstimate(invoice) ? Action.CHANGE_EST.name() : Action.CHANGE.name());
            if (lastUpdated == null) {
                lastUpdated = db.getHistoryLast(invoice.getId(), isEstimate(invoice) ? Action.CREATE_EST.name() : Action.CREATE.name());
            }
            if  (!(lastUpdated == null || lastPrinted == null)) {
                try {
                    s = lastUpdated.getId() > lastPrinted.getId() ? null : lastPrinted.getPdfPath();
                } catch (Exception e) {
                    Log.e(TAG, "Unexpected exception", e);
                }
            }
        }
        return s;
    }

    /**
     * Cross-checks the account prefix, number, bank code, SWIFT and IBAN fields, filling in what
     * can be derived. Problems are shown as dialogs, and any exception is logged.
     */
    protected void processIban(EditText accountPrefixEdit, EditText accountNumberEdit, EditText bankCodeEdit, EditText ibanEdit, EditText swiftEdit) {
        try {
            String bankCode = bankCodeEdit.getText().toString();
            String accPrefix = accountPrefixEdit.getText().toString();
            String accNumber = accountNumberEdit.getText().toString();
            // Prefix and number are validated first, and the first invalid one stops processing
            // with its own message.
            if (CodeUtil.invalidAccount(accPrefix)) {
                new AlertDialog.Builder(this, R.style.DialogTheme)
                        .setMessage(getString(R.string.acc_prefix_invalid))
                        .setPositiveButton(getString(R.string.ok), null)
                        .show()
                        .setTitle(getString(R.string.error_title));
            } else if (CodeUtil.invalidAccount(accNumber)) {
                new AlertDialog.Builder(this, R.style.DialogTheme)
                        .setMessage(getString(R.string.acc_number_invalid))
                        .setPositiveButton(getString(R.string.ok), null)
                        .show()
                        .setTitle(getString(R.string.error_title));
            } else {
                // An empty bank code clears SWIFT; a code unknown to getSwift shows an error,
                // clears SWIFT and stops.
                if (bankCode.isEmpty()) {
                    swiftEdit.setText("");
                } else {
                    String swift = CodeUtil.getSwift(bankCode);
                    if (swift == null) {
                        new AlertDialog.Builder(this, R.style.DialogTheme)
                                .setMessage(getString(R.string.bank_code_invalid))
                                .setPositiveButton(getString(R.string.ok), null)
                                .show()
                                .setTitle(getString(R.string.error_title));
                        swiftEdit.setText("");
                        return;
                    } else if (!swift.startsWith("NA")) {
                        swiftEdit.setText(swift);
                    }
                }
                String enteredIban = ibanEdit.getText().toString();
                // Unparseable parts reach calculateIbanCZ as null; a null result means the IBAN
                // could not be built from the parts.
                String computedIban = CodeUtil.calculateIbanCZ(parseInt(bankCode), parseInt(accPrefix), parseLong(accNumber));
                if (computedIban == null) {
                    if (CodeUtil.validateIbanCZ(enteredIban)) {
                        // A Czech IBAN is 'CZ', 2 check digits, a 4-digit bank code, a 6-digit
                        // prefix and a 10-digit number, so these slices recover the parts from the
                        // entered IBAN.
                        String bank = enteredIban.substring(4, 8);
                        String prefix = enteredIban.substring(8, 14);
                        String number = enteredIban.substring(14);
                        bankCodeEdit.setText(showCs(Integer.valueOf(bank)));
                        // A prefix of "000000" parses to 0 and leaves the prefix field untouched.
                        if (Integer.valueOf(prefix) > 0) {
                            accountPrefixEdit.setText(showInt(Integer.valueOf(prefix)));
                        }
                        accountNumberEdit.setText(showLong(Long.valueOf(number)));
                        String swift = CodeUtil.getSwift(bank);
                        if (swift != null && !swift.startsWith("NA")) {
                            swiftEdit.setText(swift);
                        }
                    } else if (!enteredIban.isEmpty()) {
                        new AlertDialog.Builder(this, R.style.DialogTheme)
                                .setMessage(getString(R.string.iban_invalid))
                                .setPositiveButton(getString(R.string.ok), null)
                                .show()
                                .setTitle(getString(R.string.error_title));
                    }
                } else {
                    // An empty IBAN field is filled with the computed one; a filled one is
                    // validated and compared, and a match or a mismatch is reported.
                    if (enteredIban.isEmpty()) {
                        ibanEdit.setText(computedIban);
                    } else if (CodeUtil.validateIbanCZ(enteredIban)) {
                        if (computedIban.equals(enteredIban)) {
                            new AlertDialog.Builder(this, R.style.DialogTheme)
                                    .setMessage(getString(R.string.iban_ok))
                                    .setPositiveButton(getString(R.string.ok), null)
                                    .show()
                                    .setTitle(getString(R.string.ok));
                        } else {
                            new AlertDialog.Builder(this, R.style.DialogTheme)
                                    .setMessage(getString(R.string.iban_inconsistent))
                                    .setPositiveButton(getString(R.string.ok), null)
                                    .show()
                                    .setTitle(getString(R.string.error_title));
                        }
                    } else {
                        new AlertDialog.Builder(this, R.style.DialogTheme)
                                .setMessage(getString(R.string.iban_invalid))
                                .setPositiveButton(getString(R.string.ok), null)
                                .show()
                                .setTitle(getString(R.string.error_title));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
        }
    }
}
