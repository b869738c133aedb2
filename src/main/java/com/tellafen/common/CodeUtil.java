package com.tellafen.common;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tellafen.entity.Invoice;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Util class for generating QR Code according to the requirements of
 * payment integration standard of Czech Republic.
 */
public class CodeUtil {

    /**
     * Default country in which the payment is executed
     */
    private static final String CZ = "CZ";

    private static final String TAG = "CodeUtil";

    /**
     * Method for checking if given account number matches the modula of 11.<br>
     *
     * @param accountNumber a not <code>null</code> account number.
     * @return <code>true</code> if bank account number does not matches the modula of 11;<br>
     *         otherwise, <code>false</code>.
     */
    public static boolean invalidAccount(String accountNumber) {

        // Any input that is not 0 to 10 digits stays invalid; a null input throws
        // NullPointerException. An empty input passes: it is an account field left blank.
        boolean result = true;

        // At most 10 digits, so every digit has a weight in the table below.
        if (accountNumber.length() <= 10 && TextUtils.isDigitsOnly(accountNumber)) {

            int sum = 0;

            // Weights start at the rightmost digit, so the last digit gets weight 1, the one
            // before it 2, and so on.
            int[] weights = {1, 2, 4, 8, 5, 10, 9, 7, 3, 6};

            String reversedNumber = new StringBuilder(accountNumber).reverse().toString();

            for (int i = 0; i < reversedNumber.length(); i++) {

                sum += weights[i] * Integer.parseInt(reversedNumber.substring(i, i + 1));
            }

            // For example, "19" reversed is "91": 9*1 + 1*2 = 11, and 11 % 11 == 0, so the number
            // is valid.
            result = sum % 11 != 0;
        }

        return result;
    }

    /**
     * Provide BIC/SWIFT code for given bank code
     *
     * @param bankCode the given bank code
     * @return BIC/SWIFT code
     */
    public static String getSwift(String bankCode) {

        String result = null;

        try {
            // fromValue throws for an unknown or null code, so this returns null and only logs.
            result = Swift.fromValue(bankCode).name();

        } catch (Exception e) {
            Log.e(TAG, "Unknown BIC Code" + e);
        }

        return result;
    }

    /**
     * Method for checking if given CZ IBAN code is valid.
     * Checking is based on modula of 97.
     *
     * @param ibanCode a not <code>null</code> IBAN code
     * @return <code>true</code> if IBAN code is valid;<br>
     *         otherwise, <code>false</code>.
     */
    @SuppressWarnings("RedundantIfStatement")
    public static boolean validateIbanCZ(String ibanCode) {

        boolean result = false;

        // A CZ IBAN is always 24 characters, so any other length is rejected before parsing.
        if (ibanCode != null && ibanCode.length() == 24) {

            // Remove the first four characters from the front of the string and add them to the end
            String tmpString = ibanCode.substring(4);

            // Check the country code; only digits may follow it
            if (CZ.equals(ibanCode.substring(0, 2)) && TextUtils.isDigitsOnly(ibanCode.substring(2))) {

                // Append the country code CZ converted to digits
                tmpString += "1235";

                // Move 3,4 char of IBAN to the end of string
                tmpString += ibanCode.substring(2, 4);

                BigDecimal ibanAsBigDecimal = new BigDecimal(tmpString);

                // Check that MOD 97 has remainder equals to 1
                BigDecimal[] modResult = ibanAsBigDecimal.divideAndRemainder(BigDecimal.valueOf(97));

                // The remainder has scale 0, so equals() against ONE compares the value alone.
                if (modResult[1].equals(BigDecimal.ONE)) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Calculate IBAN number for the CZ bank account number. A missing
     * account prefix is treated as zero.
     *
     * @param bankCode bank code
     * @param prefix   account prefix
     * @param number   account number
     * @return IBAN number for the CZ bank account
     */
    public static String calculateIbanCZ(Integer bankCode, Integer prefix, Long number) {

        String result = null;

        if (bankCode != null && number != null) {

            // Get in the given bank code and account information
            String tmpBankCode = String.format(Locale.ROOT, "%04d", bankCode);
            // The widths assume bankCode <= 9999, prefix <= 999999 and number <= 9999999999. A
            // wider value is not cut, so the result would be longer than 24 characters.
            String tmpPrefix = String.format(Locale.ROOT, "%06d", prefix != null ? prefix : 0);
            String tmpAccNumber = String.format(Locale.ROOT, "%010d", number);

            // Calculate checking digits with modulo 97 - 10
            // ("1235" is CZ converted to digits, followed by "00" check digits)
            String tmpBase = tmpBankCode + tmpPrefix + tmpAccNumber + "123500";

            // The 26-digit base is too long for a long, so mod 97 is taken piecewise. Each piece
            // is at most 9 digits: the previous remainder (1 or 2 digits) is prefixed to the next
            // 8 or 7 digits.
            int split = 9;
            int i = 0;

            long tmp = -1;

            // When i equals the length, the piece is empty and the remainder is taken again
            // unchanged.
            while (i <= tmpBase.length()) {

                long index;

                // Suggest the initial fragmentation
                if (tmp < 0) {
                    // Only the first pass takes this branch, because a remainder is never
                    // negative.
                    index = Long.valueOf(tmpBase.substring(i, Math.min(i + split, tmpBase.length())));
                    i += split;

                    // In next iterations the MOD result should have set in start of index
                } else if (tmp <= 9) {
                    index = Long.valueOf(tmp + tmpBase.substring(i, Math.min(i + split - 1, tmpBase.length())));
                    i += split - 1;
                } else {
                    index = Long.valueOf(tmp + tmpBase.substring(i, Math.min(i + split - 2, tmpBase.length())));
                    i += split - 2;
                }

                // Calculate modulo
                tmp = index % 97;
            }

            // Minus the tmp obtained value from 98
            tmp = 98 - tmp;

            // The check digits are 2 to 98. For example, remainder 95 gives 3, padded to "03".
            String controlDigits = String.format(Locale.ROOT, "%02d", tmp);

            // 2 + 2 + 4 + 6 + 10 = 24 characters, the length validateIbanCZ requires.
            result = CZ + controlDigits + tmpBankCode + tmpPrefix + tmpAccNumber;
        }

        return result;
    }

    /**
     * Method for creation the payment data string from given invoice.
     *
     * @param invoice a not <code>null</code> invoice object
     * @param vatAmounts tax rates and amounts for the given invoice
     * @return payment data string for the given invoice
     */
    @SuppressWarnings("StringBufferReplaceableByString")
    public static String createQRContent(Invoice invoice, VatAmounts vatAmounts) {

        String result = null;

        StringBuilder sb = new StringBuilder();

        // The header is the SPD format and its version; "*" separates fields.
        sb.append("SPD").append("*");
        sb.append("1.0").append("*");
        // The amount is the unpaid balance. For example, 12550 - 2550 cents appends "100.0".
        sb.append("AM:").append(plainAmount(invoice.getSumInCents() - invoice.getPaidInCents())).append("*");
        sb.append("X-VS:").append(invoice.getVs()).append("*");
        // Dashes are removed from the date. A null payment date throws NullPointerException.
        sb.append("DT:").append(invoice.getPaymentDate().replace("-", "")).append("*");

        String currency = invoice.getCurrency();
        // Only CZK invoices produce content; any other currency returns null.
        if (App.Currency.CZK.name().equals(currency)) {

            sb.append("CC:").append(currency).append("*");

            String iban = invoice.getIban();

            // In case of no IBAN generate fallback number from bank number.
            if (isEmpty(iban)) {
                // This is still null when the bank code or account number is missing, and then no
                // content is returned.
                iban = calculateIbanCZ(invoice.getBankCode(),
                        invoice.getAccountPrefix(), invoice.getAccountNumber());
            }

            if (!isEmpty(iban)) {

                sb.append("ACC:").append(iban).append("*");
                // The invoice data is nested inside the X-INV field. Its separators are "%2A", the
                // percent-encoded "*", so they do not end the outer field.
                sb.append("X-INV:");
                sb.append("SID");
                sb.append("%2A").append("1.0");
                sb.append("%2A").append("ID:").append(invoice.getInvoiceNumber());
                sb.append("%2A").append("DD:").append(invoice.getIssueDate().replace("-", ""));

                // This flag is added only when part of the invoice has already been paid.
                if (invoice.getPaidInCents() != 0) {
                    sb.append("%2A").append("SA:1");
                }

                if (isNotEmpty(invoice.getOrderNumber())) {

                    sb.append("%2A").append("ON:").append(invoice.getOrderNumber());
                }

                if (isNotEmpty(invoice.getSupplierDic())) {

                    sb.append("%2A").append("VII:").append(invoice.getSupplierDic());
                }

                if (isNotEmpty(invoice.getSupplierIc())) {

                    sb.append("%2A").append("INI:").append(invoice.getSupplierIc());
                }

                if (isNotEmpty(invoice.getCustomerDic())) {

                    sb.append("%2A").append("VIR:").append(invoice.getCustomerDic());
                }

                if (isNotEmpty(invoice.getCustomerIc())) {

                    sb.append("%2A").append("INR:").append(invoice.getCustomerIc());
                }

                if (isNotEmpty(invoice.getTaxDate())) {

                    sb.append("%2A").append("DUZP:").append(invoice.getTaxDate().replace("-", ""));
                }

                // Tax fields are added only for non-zero amounts: TB0/T0 are basic, TB1/T1 are
                // low, TB2/T2 are low2, and NTB is the zero rate.
                if (vatAmounts.baseInCentsBasic != 0) {

                    sb.append("%2A").append("TB0:").append(plainAmount(vatAmounts.baseInCentsBasic));
                }

                if (vatAmounts.vatInCentsBasic != 0) {

                    sb.append("%2A").append("T0:").append(plainAmount(vatAmounts.vatInCentsBasic));
                }

                if (vatAmounts.baseInCentsLow != 0) {

                    sb.append("%2A").append("TB1:").append(plainAmount(vatAmounts.baseInCentsLow));
                }

                if (vatAmounts.vatInCentsLow != 0) {

                    sb.append("%2A").append("T1:").append(plainAmount(vatAmounts.vatInCentsLow));
                }

                if (vatAmounts.baseInCentsLow2 != 0) {

                    sb.append("%2A").append("TB2:").append(plainAmount(vatAmounts.baseInCentsLow2));
                }

                if (vatAmounts.vatInCentsLow2 != 0) {

                    sb.append("%2A").append("T2:").append(plainAmount(vatAmounts.vatInCentsLow2));
                }

                if (vatAmounts.sumInCentsZero != 0) {

                    sb.append("%2A").append("NTB:").append(plainAmount(vatAmounts.sumInCentsZero));
                }

                // This "*" closes the X-INV field.
                sb.append("*");

                result = sb.toString();
            }
        }

        return result;
    }

    protected static boolean isNotEmpty(String object) {

        return object != null && !object.isEmpty();
    }

    private static boolean isEmpty(String object) {

        return object == null || object.isEmpty();
    }

    /**
     * Cents as the payment string's amount: 10000 gives "100.0", and ten million or more is
     * written out in full, never as "1.0E7".
     */
    private static String plainAmount(long cents) {

        return BigDecimal.valueOf(cents / 100.0).toPlainString();
    }

    /**
     * Generate QR Code in bitmap for given payment string.<br>
     * <b>Note</b>: Currently the given size represents width and height of
     * QR code picture metrics.
     *
     * @param paymentString a not <code>null</code> data string
     * @param size QR code picture size
     * @return QR Code in bitmap representation
     */
    public static Bitmap generateQRCode(String paymentString, int size) {

        Bitmap bitmap = null;

        // A null or empty string yields a null bitmap.
        if (!isEmpty(paymentString)) {

            try {
                QRCodeWriter codeWriter = new QRCodeWriter();

                // Only size x size cells of the matrix are copied into the bitmap.
                BitMatrix bitMatrix = codeWriter.encode(paymentString, BarcodeFormat.QR_CODE, size, size);

                bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                for (int i = 0; i < size; i++) {
                    for (int j = 0; j < size; j++) {
                        // i is x (the column) and j is y (the row), matching BitMatrix.get(x, y).
                        bitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                    }
                }
            } catch (WriterException e) {
                // An encoding failure returns null. A non-positive size throws
                // IllegalArgumentException, which is not caught here.
                Log.e(TAG, "QR Code Generator error" + e);
            }
        }

        return bitmap;
    }
}
