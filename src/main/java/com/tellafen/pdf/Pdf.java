/*
 * Renders an invoice or estimate, with its item list, into an Android PdfDocument of one or more
 * 600 by 850 point pages. A lazily created single instance loads fonts and paints once. Each
 * createPdf call resets the document, page counter, invoice and canvas fields, then draws the
 * first page: header, up to 18 item rows, totals, an optional VAT recap, QR code and footer. It
 * then recursively adds continuation pages of up to 46 rows each. All text goes through draw,
 * which skips null or empty strings, so the print helpers return null to leave a line out while
 * callers still advance the vertical position.
 */
package com.tellafen.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.text.TextPaint;
import android.util.Log;

import com.tellafen.R;
import com.tellafen.common.App;
import com.tellafen.common.CodeUtil;
import com.tellafen.common.VatAmounts;
import com.tellafen.entity.Invoice;
import com.tellafen.entity.InvoiceItem;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Pdf {

    private static final String TAG = "Pdf";

    /**
     * Application context taken from App in init; used for every string resource and for loading
     * the font assets.
     */
    private Context ctx;
    /**
     * Replaced at the start of each createPdf call; createPdf and printNextPage append pages to
     * it.
     */
    private PdfDocument document;
    /**
     * Canvas of the page being drawn. draw, drawItem and drawItemsHeader write to whatever page
     * set it last, so it must be reassigned right after each startPage, before any drawing on that
     * page.
     */
    private Canvas canvas;

    /**
     * Text paints set up in init: the name gives the point size, the weight (light, normal or bold
     * OpenSans face) and the alignment; paints without Right or Center use the default left
     * alignment. All are black.
     */
    private TextPaint lightText6;
    private TextPaint lightText6Center;
    private TextPaint lightText6Right;
    private TextPaint lightText8;
    private TextPaint lightText8Right;
    private TextPaint boldText8Right;
    private TextPaint lightText9;
    private TextPaint lightText9Right;
    private TextPaint lightText10;
    private TextPaint lightText10Right;
    private TextPaint normalText10;
    private TextPaint normalText10Right;
    private TextPaint boldText10;
    private TextPaint boldText10Right;
    private TextPaint boldText12;
    private TextPaint boldText12Right;

    /**
     * Line paints of stroke width 0.3 and 0.6; thin rules go under item rows and the recap header,
     * thick rules under the table header and after the last row.
     */
    private Paint thinLinePaint;
    private Paint thickLinePaint;

    // page size
    private static final int WIDTH = 600;
    /**
     * Size passed to PageInfo.Builder, which takes PostScript points, so all coordinates below are
     * in points with y growing downwards.
     */
    private static final int HEIGHT = 850;

    // maximum number of items on the first page and on each next page
    private static final int MAX_ITEMS_1_PAGE = 18;
    /**
     * The first page starts items at y 315 for invoices, so 18 rows end near y 603, above the QR
     * code at 625 and the recap at 720. Continuation pages start the table at y 70, so 46 rows end
     * at 70 + 46 * 16 = 806, just above the page number at 820.
     */
    private static final int MAX_ITEMS_N_PAGE = 46;

    /**
     * 1-based number of the page being drawn; reset by createPdf and pre-incremented by
     * printNextPage, which also uses it to pick its slice of items.
     */
    private int pageNumber = 1;

    /**
     * Invoice being rendered; isEstimate and the title and footer code read it, so it must be set
     * before any of them run.
     */
    private Invoice currentInvoice;

    // distances
    private static final float smallGap = 10f;
    /**
     * Vertical steps added to a running py between text baselines; only the ratios matter for
     * spacing, not any unit beyond points.
     */
    private static final float lineGap = 12f;
    private static final float rowGap = 16f;
    private static final float blockGap = 20f;
    private static final float sectionGap = 35f;
    private static final float tableGap = 40f;
    /**
     * Rules are drawn 5 points below the text baseline they underline, so they clear descenders.
     */
    private static final float lineOffset = 5f;

    /**
     * Edge length in pixels requested from CodeUtil.generateQRCode; drawn at 1:1, so the bitmap
     * spans x 50 to 200 and y 625 to 775 on the page.
     */
    private static final int qrSize = 150;

    // column left X coordinates
    private static final float marginLeftX = 50f;
    private static final float accountColumnX = 275f;
    private static final float rightColumnX = 320f;
    /**
     * x where the customer post address text starts, to the right of its label at rightColumnX.
     */
    private static final float postAddressX = 400f;

    // items
    private static final float itemNumberX = marginLeftX;
    private static final float itemUnitX = marginLeftX + 30f;
    private static final float itemNameX = marginLeftX + 55f;
    /**
     * The price, VAT and sum columns are right edges: headers and values use right-aligned paints,
     * with values nudged 2 points right (VAT percent 5 left). itemSumX is 320 + 230 = 550, the
     * same right edge as the title and the total amounts.
     */
    private static final float itemPriceX = marginLeftX + 315f;
    private static final float itemVatPercentX = marginLeftX + 355f;
    private static final float itemVatBaseX = marginLeftX + 400f;
    private static final float itemVatAmountX = marginLeftX + 450f;
    private static final float itemSumX = rightColumnX + 230f;

    // top Y coordinates
    private static final float topY = marginLeftX;
    /**
     * With topY equal to marginLeftX (50), both header columns start their first label at y 80.
     */
    private static final float headerY = topY + 30f;
    /**
     * Fixed start of the item table for invoices; drawItems adds blockGap, so the table header
     * sits at 315 no matter how tall the header blocks were.
     */
    private static final float itemsStartY = 295f;
    /**
     * Fixed y of the VAT recap title; its four rate rows end at 720 + 16 + 12 + 10 + 10 + 10 =
     * 778, above the footer text at 795.
     */
    private static final float recapY = 720f;

    /**
     * Estimates start the table higher (220, header at 240) because they skip the account, post
     * address and invoice header blocks.
     */
    private static final float estimateItemsStartY = topY + 170f;

    /**
     * Shared instance; the per-document fields above live here between calls and are overwritten
     * by each createPdf.
     */
    private static Pdf singleton;

    /**
     * Returns PDF document instance. If not exists => new instance is created.
     *
     * @return PDF instance
     */
    public static Pdf getInstance() {
        // Created lazily on first use; later calls reuse the fonts and paints built by init.
        if (singleton == null) {
            singleton = new Pdf();
        }
        return singleton;
    }

    /**
     * Constructor.
     */
    private Pdf() {
        init();
    }

    /**
     * Init fonts and brushes.
     */
    private void init() {

        // The three faces below are loaded once and shared by the paints; a missing asset path
        // makes Typeface.createFromAsset throw, failing construction.
        ctx = App.getInstance().getApplicationContext();

        Typeface tfl = Typeface.createFromAsset(ctx.getAssets(), "fonts/OpenSans-Light.ttf");
        Typeface tfn = Typeface.createFromAsset(ctx.getAssets(), "fonts/OpenSans-Regular.ttf");
        Typeface tfb = Typeface.createFromAsset(ctx.getAssets(), "fonts/OpenSans-Bold.ttf");

        lightText6 = new TextPaint();
        lightText6.setColor(Color.BLACK);
        lightText6.setTextSize(6f);
        lightText6.setTypeface(tfl);

        lightText6Center = new TextPaint();
        lightText6Center.setColor(Color.BLACK);
        lightText6Center.setTextSize(6f);
        lightText6Center.setTypeface(tfl);
        lightText6Center.setTextAlign(Paint.Align.CENTER);

        lightText6Right = new TextPaint();
        lightText6Right.setColor(Color.BLACK);
        lightText6Right.setTextSize(6f);
        lightText6Right.setTypeface(tfl);
        lightText6Right.setTextAlign(Paint.Align.RIGHT);

        lightText8 = new TextPaint();
        lightText8.setColor(Color.BLACK);
        lightText8.setTextSize(8f);
        lightText8.setTypeface(tfl);

        lightText8Right = new TextPaint();
        lightText8Right.setColor(Color.BLACK);
        lightText8Right.setTextSize(8f);
        lightText8Right.setTypeface(tfl);
        lightText8Right.setTextAlign(Paint.Align.RIGHT);

        boldText8Right = new TextPaint();
        boldText8Right.setColor(Color.BLACK);
        boldText8Right.setTextSize(8f);
        boldText8Right.setTypeface(tfb);
        boldText8Right.setTextAlign(Paint.Align.RIGHT);

        lightText9 = new TextPaint();
        lightText9.setColor(Color.BLACK);
        lightText9.setTextSize(9f);
        lightText9.setTypeface(tfl);

        lightText9Right = new TextPaint();
        lightText9Right.setColor(Color.BLACK);
        lightText9Right.setTextSize(9f);
        lightText9Right.setTypeface(tfl);
        lightText9Right.setTextAlign(Paint.Align.RIGHT);

        lightText10 = new TextPaint();
        lightText10.setColor(Color.BLACK);
        lightText10.setTextSize(10f);
        lightText10.setTypeface(tfl);

        lightText10Right = new TextPaint();
        lightText10Right.setColor(Color.BLACK);
        lightText10Right.setTextSize(10f);
        lightText10Right.setTypeface(tfl);
        lightText10Right.setTextAlign(Paint.Align.RIGHT);

        normalText10 = new TextPaint();
        normalText10.setColor(Color.BLACK);
        normalText10.setTextSize(10f);
        normalText10.setTypeface(tfn);

        normalText10Right = new TextPaint();
        normalText10Right.setColor(Color.BLACK);
        normalText10Right.setTextSize(10f);
        normalText10Right.setTypeface(tfn);
        normalText10Right.setTextAlign(Paint.Align.RIGHT);

        boldText10 = new TextPaint();
        boldText10.setColor(Color.BLACK);
        boldText10.setTextSize(10f);
        boldText10.setTypeface(tfb);

        boldText10Right = new TextPaint();
        boldText10Right.setColor(Color.BLACK);
        boldText10Right.setTextSize(10f);
        boldText10Right.setTypeface(tfb);
        boldText10Right.setTextAlign(Paint.Align.RIGHT);

        boldText12 = new TextPaint();
        boldText12.setColor(Color.BLACK);
        boldText12.setTextSize(12f);
        boldText12.setTypeface(tfb);

        boldText12Right = new TextPaint();
        boldText12Right.setColor(Color.BLACK);
        boldText12Right.setTextSize(12f);
        boldText12Right.setTypeface(tfb);
        boldText12Right.setTextAlign(Paint.Align.RIGHT);

        /** Lines */
        thinLinePaint = new Paint();
        thinLinePaint.setColor(Color.BLACK);
        thinLinePaint.setStrokeWidth(0.3f);

        thickLinePaint = new Paint();
        thickLinePaint.setColor(Color.BLACK);
        thickLinePaint.setStrokeWidth(0.6f);
    }

    /**
     * Generates PDF view.
     *
     * @param invoice invoice
     * @param items invoice items
     * @return PDF
     */
    public PdfDocument createPdf(Invoice invoice, List<InvoiceItem> items) {

        // A fresh document and page counter per call, so output from earlier calls on the
        // singleton is not reused.
        document = new PdfDocument();
        pageNumber = 1;

        // The first page is number 1; printNextPage continues from here.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(WIDTH, HEIGHT, pageNumber).create();
        PdfDocument.Page page = document.startPage(pageInfo);

        canvas = page.getCanvas();

        // Must precede every isEstimate call and the title, which read this field.
        currentInvoice = invoice; // cache

        /*** HEADER ***/

        // title
        draw(printTitle(currentInvoice.getInvoiceType(), currentInvoice.getVatPayer(), currentInvoice.getInvoiceNumber()), marginLeftX + 500, topY, boldText12Right);
        // issuer
        float py = headerY;
        // Supplier column: py walks down from headerY through name, address, ids, optional bank
        // block and contacts. Its final value is discarded when the customer column restarts at
        // headerY.
        draw(ctx.getString(R.string.label_supplier), marginLeftX, py, lightText9);

        py += blockGap;
        draw(currentInvoice.getSupplierCompany(), marginLeftX, py, boldText10);
        py += lineGap;
        draw(currentInvoice.getSupplierStreet(), marginLeftX, py, lightText10);
        py += lineGap;
        draw(printZipCity(currentInvoice.getSupplierZip(), currentInvoice.getSupplierCity()), marginLeftX, py, lightText10);
        py += lineGap;
        draw(currentInvoice.getSupplierCountry(), marginLeftX, py, lightText10);
        py += blockGap;
        draw(printIco(currentInvoice.getSupplierIc()), marginLeftX, py, lightText10);
        py += lineGap;
        draw(printDic(currentInvoice.getSupplierDic(), currentInvoice.getVatPayer()), marginLeftX, py, lightText10);

        // Bank details appear only on non-estimates; labels are left at x 50 and values
        // right-aligned to end at x 275.
        if (!isEstimate()) {
            py += blockGap;
            draw(ctx.getString(R.string.label_account), marginLeftX, py, lightText10);
            draw(printAccount(currentInvoice.getAccountPrefix(), currentInvoice.getAccountNumber(), currentInvoice.getBankCode()), accountColumnX, py, boldText10Right);
            py += lineGap;
            draw(ctx.getString(R.string.label_vs), marginLeftX, py, lightText10);
            draw(printVS(currentInvoice.getVs()), accountColumnX, py, boldText10Right);
            py += lineGap;
            draw(ctx.getString(R.string.label_cs), marginLeftX, py, lightText10);
            draw(printCS(currentInvoice.getCs()), accountColumnX, py, lightText10Right);
            py += rowGap;
            draw(printIban(currentInvoice.getIban(), currentInvoice.getSwift()), marginLeftX, py, lightText9);
        }

        py += blockGap;
        draw(printPhone(currentInvoice.getSupplierPhone()), marginLeftX, py, lightText10);
        py += lineGap;
        draw(printEmail(currentInvoice.getSupplierEmail()), marginLeftX, py, lightText10);
        py += lineGap;
        draw(currentInvoice.getSupplierWeb(), marginLeftX, py, lightText10);

        // customer
        py = headerY;
        // Customer column restarts at headerY so both columns share a top line; its py carries on
        // to position the dates, post address, invoice header and totals.
        draw(ctx.getString(R.string.label_customer), rightColumnX, py, lightText9);
        py += blockGap;
        draw(currentInvoice.getCustomerCompany(), rightColumnX, py, boldText10);
        py += lineGap;
        draw(currentInvoice.getCustomerStreet(), rightColumnX, py, lightText10);
        py += lineGap;
        draw(printZipCity(currentInvoice.getCustomerZip(), currentInvoice.getCustomerCity()), rightColumnX, py, lightText10);
        py += lineGap;
        draw(currentInvoice.getCustomerCountry(), rightColumnX, py, lightText10);
        py += blockGap;
        draw(printIco(currentInvoice.getCustomerIc()), rightColumnX, py, lightText10);
        py += lineGap;
        draw(printDicCustomer(currentInvoice.getCustomerDic(), currentInvoice.getVatPayer()), rightColumnX, py, lightText10);

        py += blockGap;
        draw(ctx.getString(R.string.label_issue_date), rightColumnX, py, lightText10);
        // Dates are right-aligned at x 550; printDate returns null for an unparseable value, which
        // leaves only the label.
        draw(printDate(currentInvoice.getIssueDate()), rightColumnX + 230f, py, lightText10Right);

        // Estimates print the invoice's payment date under the valid-date label, in the light
        // paint instead of bold.
        if (isEstimate()) {
            py += lineGap;
            draw(ctx.getString(R.string.label_valid_date), rightColumnX, py, lightText10);
            draw(printDate(currentInvoice.getPaymentDate()), rightColumnX + 230f, py, lightText10Right);


        } else {
            py += lineGap;
            draw(ctx.getString(R.string.label_payment_date), rightColumnX, py, lightText10);
            draw(printDate(currentInvoice.getPaymentDate()), rightColumnX + 230f, py, boldText10Right);
        }

        // Both branches advance py by lineGap, so a missing tax date, or an estimate, leaves the
        // later rows in the same place.
        if (isNotEmpty(currentInvoice.getTaxDate()) && !isEstimate()) {
            py += lineGap;
            draw(ctx.getString(R.string.label_tax_date), rightColumnX, py, lightText10);
            draw(printDate(currentInvoice.getTaxDate()), rightColumnX + 230f, py, lightText10Right);
        } else {
            py += lineGap;
        }

        // Both branches advance py by rowGap for the same reason; only invoices show the payment
        // method.
        if (!isEstimate()) {
            py += rowGap;
            draw(ctx.getString(R.string.label_payment_method), rightColumnX, py, lightText10);
            draw(printPaymentMethod(currentInvoice.getPaymentMethod()), rightColumnX + 230f, py, boldText10Right);
        } else {
            py += rowGap;
        }

        // post address; the order number goes below it
        float pyOrder = py + blockGap + rowGap + lineGap + lineGap;
        // pyOrder, fixed before this branch, is py + 60, which lands 16 points below the post
        // country line (py + 44), so the order number has a fixed place whether or not a post
        // address is printed.
        if (isNotEmpty(currentInvoice.getCustomerPostStreet()) || isNotEmpty(currentInvoice.getCustomerPostCity())) {
            if (!isEstimate()) {
                py += blockGap;
                // draw post address
                draw(ctx.getString(R.string.label_post), rightColumnX, py, lightText10);
                draw(currentInvoice.getCustomerPostStreet(), postAddressX, py, lightText10);
                py += lineGap;
                draw(printZipCity(currentInvoice.getCustomerPostZip(), currentInvoice.getCustomerPostCity()), postAddressX, py, lightText10);
                py += lineGap;
                draw(currentInvoice.getCustomerPostCountry(), postAddressX, py, lightText10);
            }
        } else {
            if (!isEstimate()) {
                // Advances by the same 44 points the post address would have taken, so the invoice
                // header below keeps its position for non-estimates.
                py += lineGap + lineGap + blockGap;
            }
        }

        // Order number and invoice header are invoice-only; estimates leave py where the dates
        // ended.
        if (!isEstimate()) {
            // draw order
            draw(printOrder(currentInvoice.getOrderNumber()), rightColumnX, pyOrder, lightText10);

            // print invoice header
            py += sectionGap;
            draw(printInvoiceHeader(currentInvoice.getInvoiceHeader(), currentInvoice.getCreditedInvoice()), marginLeftX, py, lightText9);
        }

        // drawItems places rows from its own fixed start, not from py; the totals below must stay
        // in step with it by arithmetic.
        drawItems(items);

        // Capped at 18 because only that many rows appear on this page; the totals go under the
        // last of them.
        int itemsNo = items.size();
        if (itemsNo > MAX_ITEMS_1_PAGE) {
            itemsNo = MAX_ITEMS_1_PAGE;
        }

        if (isEstimate()) {

            // Estimate trace: py is 228 after the dates, so with n rows the total sits at 268 +
            // 16n, 28 points under the last row at 240 + 16n.
            py += tableGap + itemsNo * rowGap;
            draw(ctx.getString(R.string.label_estimated), rightColumnX, py, boldText12);
            draw(printAmount(currentInvoice.getSumInCents(), currentInvoice.getCurrency()), rightColumnX + 230f, py, boldText12Right);

        } else {

            // total sum
            py += tableGap + itemsNo * rowGap;
            // Invoice trace: py is 307 after the invoice header, so the invoiced line sits at 347
            // + 16n, 32 points under the last row at 315 + 16n; paid follows 16 lower and to-pay
            // 20 below that.
            draw(ctx.getString(R.string.label_invoiced), rightColumnX, py, normalText10);
            draw(printAmount(currentInvoice.getSumInCents(), currentInvoice.getCurrency()), rightColumnX + 230f, py, normalText10Right);
            py += rowGap;
            draw(ctx.getString(R.string.label_paid), rightColumnX, py, lightText10);
            draw(printAmount(currentInvoice.getPaidInCents(), currentInvoice.getCurrency()), rightColumnX + 230f, py, lightText10Right);
            py += blockGap;
            draw(ctx.getString(R.string.label_to_pay), rightColumnX, py, boldText12);
            // Amount due is computed here in cents, e.g. sum 12000 and paid 5000 give 7000 cents.
            draw(printAmount(currentInvoice.getSumInCents() - currentInvoice.getPaidInCents(), currentInvoice.getCurrency()), rightColumnX + 230f, py, boldText12Right);
        }

        // The Boolean is checked for null before unboxing; the recap is drawn only for VAT payers
        // on non-proforma invoices.
        if (currentInvoice.getVatPayer() != null && currentInvoice.getVatPayer() &&
                !App.InvoiceType.PROFORMA.name().equals(currentInvoice.getInvoiceType()) &&
                !isEstimate()) { // need vat recap if vat payer && not proforma
            drawVatRecap(items);
        }

        // QR code
        Bitmap qrBitmap = CodeUtil.generateQRCode(CodeUtil.createQRContent(currentInvoice, calcRecap(items)), qrSize);
        // The QR content is built even for estimates, but only drawn when generation gives a
        // bitmap and the document is not an estimate.
        if (qrBitmap != null && !isEstimate()) {
            canvas.drawBitmap(qrBitmap, marginLeftX, 625f, new Paint());
            // Thin frame lying inside the bitmap's square; the bottom edge is split into two
            // pieces, leaving a gap where the QR label text sits at x 85.
            canvas.drawLine(57f, 632f, 192f, 632f, thinLinePaint);
            canvas.drawLine(57f, 632f, 57f, 768f, thinLinePaint);
            canvas.drawLine(192f, 632f, 192f, 768f, thinLinePaint);
            canvas.drawLine(57f, 768f, 80f, 768f, thinLinePaint);
            draw(ctx.getString(R.string.label_qr), 85f, 773f, boldText10);
            canvas.drawLine(150f, 768f, 192f, 768f, thinLinePaint);
        }

        /*** FOOTER ***/
        // custom footer
        if (!isEstimate()) {
            // The custom footer sits at y 795, above the footer rule at 805; issuer, credits and
            // page number share the line at 816.
            draw(currentInvoice.getInvoiceFooter(), marginLeftX, HEIGHT - 55f, lightText8);
        }
        canvas.drawLine(marginLeftX - 5f, HEIGHT - 45f, WIDTH - 45f, HEIGHT - 45f, thinLinePaint);
        // issuer
        if (currentInvoice.getIssuer() != null)
            draw(ctx.getString(R.string.label_issuer) + " " + currentInvoice.getIssuer(), marginLeftX, HEIGHT - 34f, lightText6);
        // credits
        draw(ctx.getString(R.string.label_made_by), WIDTH - 300f, HEIGHT - 34f, lightText6Center);
        // page number
        int totPages = 1;
        // Pages after the first hold 46 rows each, rounded up: 100 items give 1 + (82 / 46 = 1) +
        // (82 % 46 = 36, so 1) = 3 pages; 64 items give 1 + 1 + 0 = 2.
        if (items.size() > MAX_ITEMS_1_PAGE) {
            totPages += (items.size() - MAX_ITEMS_1_PAGE) / MAX_ITEMS_N_PAGE + ((items.size() - MAX_ITEMS_1_PAGE) % MAX_ITEMS_N_PAGE == 0 ? 0 : 1);
        }
        draw(ctx.getString(R.string.label_page) + " " + pageNumber + "/" + totPages, WIDTH - 50f, HEIGHT - 34f, lightText6Right);

        // finish page
        document.finishPage(page);

        // create next pages
        if (items.size() > MAX_ITEMS_1_PAGE) {
            // Continuation pages are added only after the first page is finished, since
            // PdfDocument allows one open page at a time.
            printNextPage(items);
        }

        // Every page has been finished, but the document is returned without a close() call.
        return document;
    }

    /**
     * Check if invoice type is estimate.
     * @return true - estimate, false = invoice
     */
    private boolean isEstimate() {
        // Reads currentInvoice, so it is only valid once createPdf has set it.
        return App.InvoiceType.ESTIMATE.name().equals(currentInvoice.getInvoiceType());
    }

    /**
     * Returns true if the given string is not null and it has length of at least one char.
     * @param text text
     * @return true = not empty, false = empty or null
     */
    private boolean isNotEmpty(String text) {
        if (text != null && !text.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * It draws text if the given string is not null and it has length of at least one char.
     * @param text text
     * @param x coord x
     * @param y coord y
     * @param paint paint
     */
    private void draw(String text, float x, float y, Paint paint) {
        // Skipping null and empty text is what lets the print helpers return null to suppress a
        // line; the caller's py still moves on.
        if (isNotEmpty(text)) {
            canvas.drawText(text, x, y, paint);
        }
    }

    /**
     * Draws invoice items.
     * @param items items
     */
    private void drawItems(List<InvoiceItem> items) {

        // Only the first page's rows are drawn here; later slices are drawn by printNextPage.
        float py = isEstimate() ? estimateItemsStartY : itemsStartY;

        py += blockGap;
        drawItemsHeader(py);
        int itemsNo = items.size();
        if (itemsNo > MAX_ITEMS_1_PAGE) {
            itemsNo = MAX_ITEMS_1_PAGE;
        }
        for (int i = 0; i < itemsNo; i++) {
            py += rowGap;
            drawItem(py, items.get(i));
        }
        // Thick closing rule under the last row drawn, or directly under the header rule when the
        // list is empty.
        canvas.drawLine(marginLeftX - 5f, py + lineOffset, WIDTH - 45f, py + lineOffset, thickLinePaint);
    }

    /**
     * Draws table with invoice items.
     * @param py actual Y position
     */
    private void drawItemsHeader(float py) {
        // Only the numeric columns get a heading; quantity, unit and name are left unlabelled.
        draw(ctx.getString(R.string.label_unit_price), itemPriceX, py, boldText8Right);
        draw(ctx.getString(R.string.label_vat_percent), itemVatPercentX, py, boldText8Right);
        draw(ctx.getString(R.string.label_vat_base), itemVatBaseX, py, boldText8Right);
        draw(ctx.getString(R.string.label_vat_amount), itemVatAmountX, py, boldText8Right);
        draw(ctx.getString(R.string.label_item_sum), itemSumX, py, boldText8Right);
        canvas.drawLine(marginLeftX - 5f, py + lineOffset, WIDTH - 45f, py + lineOffset, thickLinePaint);
    }

    /**
     * Draws row with invoice item
     * @param py actual Y position
     * @param item item
     */
    private void drawItem(float py, InvoiceItem item) {
        draw(printQuantity(item.getQuantity()), itemNumberX, py, lightText9);
        draw(item.getUnit(), itemUnitX, py, lightText9);
        draw(item.getName(), itemNameX, py, lightText9);
        draw(printAmount(item.getPriceInCents()), itemPriceX + 2f, py, lightText9Right);
        draw(printInt(item.getVat()), itemVatPercentX - 5f, py, lightText9Right);
        // Base and VAT amounts are printed only when the item has a VAT rate; a null rate leaves
        // those cells and the percent cell blank.
        if (item.getVat() != null) {
            draw(printAmount(item.getBaseInCents()), itemVatBaseX + 2f, py, lightText9Right);
            draw(printAmount(item.getVatInCents()), itemVatAmountX + 2f, py, lightText9Right);
        }
        draw(printAmount(item.getSumInCents()), itemSumX + 2f, py, lightText9Right);
        // Each row gets its own thin rule at the same offset as the header rule.
        canvas.drawLine(marginLeftX - 5f, py + lineOffset, WIDTH - 45f, py + lineOffset, thinLinePaint);
    }

    /**
     * Print items on next pages.
     * @param items items
     */
    private void printNextPage(List<InvoiceItem> items) {

        // Pre-incrementing makes this page number 2 on the first call, 3 on the next, and so on.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(WIDTH, HEIGHT, ++pageNumber).create();
        PdfDocument.Page page = document.startPage(pageInfo);

        canvas = page.getCanvas();

        // Continuation pages repeat no supplier or customer blocks, only a page-and-title line and
        // the table.
        float py = topY;

        draw(ctx.getString(R.string.label_page) + " " + pageNumber + " - " + printTitle(currentInvoice.getInvoiceType(), currentInvoice.getVatPayer(), currentInvoice.getInvoiceNumber()), marginLeftX, py, boldText10);

        py += blockGap;
        drawItemsHeader(py);
        // Slice for this page: page 2 covers indices 18 up to min(size, 64); page 3 covers 64 up
        // to min(size, 110). With 100 items, page 3 draws indices 64 to 99.
        int itemsFrom = MAX_ITEMS_1_PAGE + (pageNumber-2) * MAX_ITEMS_N_PAGE;
        int itemsTill = items.size() <= MAX_ITEMS_1_PAGE + (pageNumber-1) * MAX_ITEMS_N_PAGE ? items.size() : MAX_ITEMS_1_PAGE + (pageNumber-1) * MAX_ITEMS_N_PAGE;
        for (int i = itemsFrom; i < itemsTill; i++) {
            py += rowGap;
            drawItem(py, items.get(i));
        }
        canvas.drawLine(marginLeftX - 5f, py + lineOffset, WIDTH - 45f, py + lineOffset, thickLinePaint);

        // page number
        int totPages = 1;
        totPages += (items.size() - MAX_ITEMS_1_PAGE) / MAX_ITEMS_N_PAGE + ((items.size() - MAX_ITEMS_1_PAGE) % MAX_ITEMS_N_PAGE == 0 ? 0 : 1);
        // Same page count formula as createPdf; here the page number is placed 4 points lower (y
        // 820) and no footer rule or credits are drawn.
        draw(ctx.getString(R.string.label_page) + " " + pageNumber + "/" + totPages, WIDTH - 50f, HEIGHT - 30f, lightText6Right);

        document.finishPage(page);

        // Recurses while items remain past this page's slice: with 100 items, page 2 ends at index
        // 64 and 100 > 64 starts page 3, whose limit 110 stops the recursion.
        if (items.size() > MAX_ITEMS_1_PAGE + (pageNumber-1) * MAX_ITEMS_N_PAGE) {
            printNextPage(items);
        }
    }

    /**
     * Prepare recapulation of VAT breakdown.<br>
     * @param items invoice items
     */
    private void drawVatRecap(List<InvoiceItem> items) {

        // Recomputed here from the same items as the totals in createPdf.
        VatAmounts recap = calcRecap(items);

        float py = recapY;

        // The recap block starts at x 381 and its rule runs to x 555, the same right end as the
        // table rules.
        draw(ctx.getString(R.string.label_recap) + " " + printCurrency(currentInvoice.getCurrency()), WIDTH - 219f, py, lightText8);

        py += rowGap;

        draw(ctx.getString(R.string.label_vat_percent), itemVatPercentX, py, lightText8Right);
        draw(ctx.getString(R.string.label_vat_base), itemVatBaseX, py, lightText8Right);
        draw(ctx.getString(R.string.label_vat_amount), itemVatAmountX, py, lightText8Right);
        draw(ctx.getString(R.string.label_item_sum), itemSumX, py, lightText8Right);
        canvas.drawLine(WIDTH - 219f, py + lineOffset, WIDTH - 45f, py + lineOffset, thinLinePaint);

        py += lineGap;
        // The row labels are the same string resources calcRecap parses into rates, so a label and
        // its bucket always refer to the same rate.
        draw(ctx.getString(R.string.vat_basic), itemVatPercentX - 5f, py, lightText8Right);
        draw(printAmount(recap.baseInCentsBasic), itemVatBaseX + 2f, py, lightText8Right);
        draw(printAmount(recap.vatInCentsBasic), itemVatAmountX + 2f, py, lightText8Right);
        draw(printAmount(recap.sumInCentsBasic), itemSumX + 2f, py, lightText8Right);

        py += smallGap;
        draw(ctx.getString(R.string.vat_low), itemVatPercentX - 5f, py, lightText8Right);
        draw(printAmount(recap.baseInCentsLow), itemVatBaseX + 2f, py, lightText8Right);
        draw(printAmount(recap.vatInCentsLow), itemVatAmountX + 2f, py, lightText8Right);
        draw(printAmount(recap.sumInCentsLow), itemSumX + 2f, py, lightText8Right);

        py += smallGap;
        draw(ctx.getString(R.string.vat_low2), itemVatPercentX - 5f, py, lightText8Right);
        draw(printAmount(recap.baseInCentsLow2), itemVatBaseX + 2f, py, lightText8Right);
        draw(printAmount(recap.vatInCentsLow2), itemVatAmountX + 2f, py, lightText8Right);
        draw(printAmount(recap.sumInCentsLow2), itemSumX + 2f, py, lightText8Right);

        py += smallGap;
        // The zero-rate row shows only a sum, because calcRecap collects no base or VAT for it.
        draw(ctx.getString(R.string.vat_zero), itemVatPercentX - 5f, py, lightText8Right);
        draw(printAmount(recap.sumInCentsZero), itemSumX + 2f, py, lightText8Right);
    }

    /**
     * Counts VAT breakdown.
     * @param items invoice items
     * @return VAT amounts
     */
    private VatAmounts calcRecap(List<InvoiceItem> items) {
        // Rates come from parsing the vat resource strings through App.parseVat, so changing those
        // strings changes both the recap labels and the bucket matching.
        int vatBasic = App.getInstance().parseVat(ctx.getString(R.string.vat_basic));
        int vatLow = App.getInstance().parseVat(ctx.getString(R.string.vat_low));
        int vatLow2 = App.getInstance().parseVat(ctx.getString(R.string.vat_low2));

        VatAmounts ret = new VatAmounts();
        for (InvoiceItem item : items) {
            Integer vat = item.getVat();
            // A null or 0 rate counts as zero-rated and only its total is added.
            if (vat == null || vat == 0) {
                ret.sumInCentsZero += item.getSumInCents();
            } else {
                if (vat == vatBasic) {
                    ret.baseInCentsBasic += item.getBaseInCents();
                    ret.vatInCentsBasic += item.getVatInCents();
                    ret.sumInCentsBasic += item.getSumInCents();
                } else if (vat == vatLow) {
                    ret.baseInCentsLow += item.getBaseInCents();
                    ret.vatInCentsLow += item.getVatInCents();
                    ret.sumInCentsLow += item.getSumInCents();
                } else if (vat == vatLow2) {
                    ret.baseInCentsLow2 += item.getBaseInCents();
                    ret.vatInCentsLow2 += item.getVatInCents();
                    ret.sumInCentsLow2 += item.getSumInCents();
                } else {
                    // An item whose rate matches none of the three parsed rates is logged and left
                    // out of every bucket, so the recap sums then fall short of the invoice total.
                    Log.e(TAG, "VAT Recapitulation mismatch. VAT = " + vat);
                }
            }
        }
        return ret;
    }

    /**
     * Prints invoice header.
     * @param header header
     * @param credited credited invoice
     * @return print format header
     */
    private String printInvoiceHeader(String header, String credited) {
        // A credit note referencing an invoice appends the to-invoice label, the credited number
        // and a colon; a null header then prints as the text null.
        if (isNotEmpty(credited)) {
            return header + " " + ctx.getString(R.string.label_to_invoice) + " " + credited + ":";
        }
        return header;
    }

    /**
     * Prints title text.
     * @param invoiceType type of invoice
     * @param vatPayer payer of VAT
     * @param invoiceNumber invoice number
     * @return print format title
     */
    private String printTitle(String invoiceType, Boolean vatPayer, String invoiceNumber) {
        StringBuilder sb = new StringBuilder();
        // INVOICE is the fallback for an empty type and for a name valueOf rejects, whose
        // exception is caught and logged below.
        App.InvoiceType typeEnum = App.InvoiceType.INVOICE;
        try {
            if (isNotEmpty(invoiceType)) {
                typeEnum = App.InvoiceType.valueOf(invoiceType);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        // Uses the enum's toString, upper-cased with the device's default locale.
        sb.append(typeEnum.toString().toUpperCase(Locale.getDefault()));
        // Adds the VAT document suffix for VAT payers, except on proformas and estimates; credit
        // notes get their own correction label.
        if (typeEnum != App.InvoiceType.PROFORMA && vatPayer != null && vatPayer && !isEstimate()) {
            sb.append(" - ");
            if (typeEnum == App.InvoiceType.CREDIT_NOTE) {
                sb.append(ctx.getString(R.string.label_vat_fix_doc).toUpperCase(Locale.getDefault()));
            } else {
                sb.append(ctx.getString(R.string.label_vat_doc).toUpperCase(Locale.getDefault()));
            }
        }
        // Two spaces separate the type part from the number label, e.g. a type text, two spaces,
        // label_nr, a space, then the invoice number.
        sb.append("  ");
        sb.append(ctx.getString(R.string.label_nr));
        sb.append(" ");
        sb.append(invoiceNumber);
        return sb.toString();
    }

    /**
     * Prints zip + city.
     * @param zip zip code
     * @param city city
     * @return print format zip + city
     */
    private String printZipCity(String zip, String city) {
        StringBuilder sb = new StringBuilder();
        // Zip and city are separated by two spaces; with both empty the result is an empty string,
        // which draw skips.
        if (isNotEmpty(zip)) {
            sb.append(zip);
            sb.append("  ");
        }
        if (isNotEmpty(city)) {
            sb.append(city);
        }
        return sb.toString();
    }

    /**
     * Prints ICO if it's filled.
     * @param ic ico
     * @return print format ico
     */
    private String printIco(String ic) {
        StringBuilder sb = new StringBuilder();
        // Returns null rather than a bare label when the id is empty, so draw prints nothing.
        if (isNotEmpty(ic)) {
            sb.append(ctx.getString(R.string.label_ico));
            sb.append(" ");
            sb.append(ic);
            return sb.toString();
        }
        return null;
    }

    /**
     * Prints DIC if it's filled and supplier is payer of VAT.
     * @param dic dic
     * @param vatPayer payer of VAT
     * @return print format dic
     */
    private String printDic(String dic, Boolean vatPayer) {
        StringBuilder sb = new StringBuilder();
        // Three cases: a VAT payer with an id prints it, a VAT payer without one prints the
        // missing label, and a null or false payer flag prints the non-payer label regardless of
        // the id.
        if (isNotEmpty(dic) && vatPayer != null && vatPayer) {
            sb.append(ctx.getString(R.string.label_dic));
            sb.append(" ");
            sb.append(dic);
            return sb.toString();
        } else if (!isNotEmpty(dic) && vatPayer != null && vatPayer) {
            sb.append(ctx.getString(R.string.label_dic));
            sb.append(" ");
            sb.append(ctx.getString(R.string.label_missing));
            return sb.toString();
        }
        return ctx.getString(R.string.label_nonpayer);
    }

    /**
     * Prints DIC if it's filled and customer is payer of VAT.
     * @param dic dic
     * @param vatPayer payer of VAT
     * @return print format dic
     */
    private String printDicCustomer(String dic, Boolean vatPayer) {
        StringBuilder sb = new StringBuilder();
        // Uses the invoice's payer flag, not a customer flag; without it, or with an empty id, the
        // line is omitted.
        if (isNotEmpty(dic) && vatPayer != null && vatPayer) {
            sb.append(ctx.getString(R.string.label_dic));
            sb.append(" ");
            sb.append(dic);
            return sb.toString();
        }
        return null;
    }

    /**
     * Prints account number (with account prefix) and bank code.
     * @param accountPrefix account prefix
     * @param accountNumber account number
     * @param bankCode bank code
     * @return account number and bank code; null if accountNumber or bankCode is empty
     */
    private String printAccount(Integer accountPrefix, Long accountNumber, Integer bankCode) {
        StringBuilder sb = new StringBuilder();
        // Both number and bank code are required; the prefix is optional, e.g. prefix 19, number
        // 1234, bank code 300 give 19-1234 / 0300.
        if (bankCode != null && accountNumber != null) {
            try {
                if (accountPrefix != null) {
                    sb.append(accountPrefix);
                    sb.append("-");
                }
                sb.append(accountNumber);
                sb.append(" / ");
                // %04d zero-pads the bank code to at least four digits.
                sb.append(String.format(Locale.getDefault(), "%04d", bankCode));
                return sb.toString();
            } catch (Exception e) {
                Log.e(TAG, "Unexpected exception", e);
            }
        }
        return null;
    }

    /**
     * Prints phone.
     * @param phone phone
     * @return print format phone
     */
    private String printPhone(String phone) {
        StringBuilder sb = new StringBuilder();
        if (isNotEmpty(phone)) {
            sb.append(ctx.getString(R.string.label_phone));
            sb.append(" ");
            sb.append(phone);
            return sb.toString();
        }
        return null;
    }

    /**
     * Prints email.
     * @param email email
     * @return print format email
     */
    private String printEmail(String email) {
        StringBuilder sb = new StringBuilder();
        if (isNotEmpty(email)) {
            sb.append(ctx.getString(R.string.label_email));
            sb.append(" ");
            sb.append(email);
            return sb.toString();
        }
        return null;
    }

    /**
     * Prints VS or null if it's empty.
     * @param vs VS
     * @return print format VS
     */
    private String printVS(Long vs) {
        try {
            if (vs != null) {
                // Plain decimal digits without padding, unlike CS and the bank code.
                return Long.toString(vs);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        return null;
    }

    /**
     * Prints CS or null if it's empty.
     * @param cs CS
     * @return print format CS
     */
    private String printCS(Integer cs) {
        try {
            if (cs != null) {
                // Zero-padded to four digits, e.g. 8 becomes 0008.
                return String.format(Locale.getDefault(), "%04d", cs);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        return null;
    }

    /**
     * Prints IBAN and SWIFT.
     * @param iban IBAN
     * @param swift SWIFT
     * @return print format IBAN + " " + SWIFT
     */
    private String printIban(String iban, String swift) {
        StringBuilder sb = new StringBuilder();
        // The four-space separator is appended after the IBAN whenever it is present, even with no
        // SWIFT; with neither value the method returns null.
        if (isNotEmpty(iban)) {
            sb.append(ctx.getString(R.string.label_iban));
            sb.append(" ");
            sb.append(iban);
            sb.append("    ");
        }
        if (isNotEmpty(swift)) {
            sb.append(ctx.getString(R.string.label_swift));
            sb.append(" ");
            sb.append(swift);
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    /**
     * Prints order number.
     * @param order order number
     * @return print format order number
     */
    private String printOrder(String order) {
        StringBuilder sb = new StringBuilder();
        // Null when no order number, so the line at pyOrder stays empty.
        if (isNotEmpty(order)) {
            sb.append(ctx.getString(R.string.label_order));
            sb.append(" ");
            sb.append(order);
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    /**
     * Prints date in format PRINT_FORMAT.
     * @param date SQL date
     * @return print format
     */
    private String printDate(String date) {
        // Input is a SQL date string parsed by App; null input or a parse that returns null gives
        // null, which leaves the date cell blank.
        Date dt = App.getInstance().parseSqlDate(date);
        return dt == null ? null : App.PRINT_FORMAT.format(dt);
    }

    /**
     * Prints payment method.
     * @param paymentMethod payment method
     * @return payment method text
     */
    private String printPaymentMethod(String paymentMethod) {
        // BT is the fallback for an empty value and for a name valueOf rejects.
        App.PaymentMethod pmEnum = App.PaymentMethod.BT;
        try {
            if (isNotEmpty(paymentMethod)) {
                pmEnum = App.PaymentMethod.valueOf(paymentMethod);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        return pmEnum.toString();
    }

    /**
     * Returns number or null if it's empty.
     * @param number number
     * @return number or null
     */
    private String printInt(Integer number) {
        String ret = null;
        // Null in, null out; draw then leaves the VAT percent cell empty.
        if (number != null) {
            try {
                ret = Integer.toString(number);
            } catch (Exception e) {
                Log.e(TAG, "Unexpected exception", e);
            }
        }
        return ret;
    }

    /**
     * Prints quantity.
     * @param quantity quantity in thousandths
     * @return print format quantity or null
     */
    private String printQuantity(Long quantity) {
        String ret = null;
        if (quantity != null) {
            try {
                // Quantity is stored in thousandths; 1500 prints as 1.5, 2000 as 2, 1234 as 1.234,
                // using the default locale's decimal separator.
                DecimalFormat df = new DecimalFormat("#.###");
                ret = df.format(quantity / 1000d);
            } catch (Exception e) {
                Log.e(TAG, "Unexpected exception", e);
            }
        }
        return ret;
    }

    /**
     * Prints amount without currency symbol
     * @param priceInCents price in cents
     * @return amount without currency
     */
    private String printAmount(Long priceInCents) {
        // Table cells pass a null currency and false to showPrice, while totals use the overload
        // below with the invoice currency and true.
        return App.getInstance().showPrice(priceInCents, null, false);
    }

    /**
     * Prints amount with currency symbol
     * @param priceInCents price in cents
     * @param currency currency
     * @return amount with currency
     */
    private String printAmount(Long priceInCents, String currency) {
        return App.getInstance().showPrice(priceInCents, currency, true);
    }
    /**
     * Prints equivalent currency
     * @param currency currency
     * @return equivalent currency
     */
    private String printCurrency(String currency) {
        // The recap title shows the text of whatever App.parseCurrency returns for the invoice
        // currency code.
        return App.getInstance().parseCurrency(currency).toString();
    }

}
