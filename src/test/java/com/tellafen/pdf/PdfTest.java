/*
 * Renders a two-item VAT invoice with Pdf, writes it to a file and checks three things: the file
 * starts with the PDF signature, exactly one page was drawn, and that page has over 10000 dark
 * pixels. The shadow named in @Config collects the page bitmaps. Native graphics mode makes
 * Robolectric draw real pixels into them, so the pixel count can tell a blank page from a drawn
 * one.
 */
package com.tellafen.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import com.tellafen.entity.Invoice;
import com.tellafen.entity.InvoiceItem;
import com.tellafen.stub.ShadowPdfDocument;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void invoiceIsDrawnAndWritten() throws Exception {
        Invoice invoice = new Invoice();
        invoice.setSupplierCompany("Tellafen s.r.o.");
        invoice.setSupplierIc("12345678");
        invoice.setSupplierDic("CZ12345678");
        invoice.setSupplierStreet("Dlouhá 1");
        invoice.setSupplierZip("110 00");
        invoice.setSupplierCity("Praha");
        invoice.setSupplierCountry("Česká republika");
        invoice.setCustomerCompany("Zákazník a.s.");
        invoice.setCustomerIc("87654321");
        invoice.setCustomerStreet("Krátká 2");
        invoice.setCustomerZip("602 00");
        invoice.setCustomerCity("Brno");
        invoice.setInvoiceType("INVOICE");
        invoice.setInvoiceNumber("1250001");
        invoice.setVatPayer(true);
        invoice.setAccountNumber(2000145399L);
        invoice.setBankCode(800);
        invoice.setCurrency("CZK");
        invoice.setPaymentMethod("BT");
        invoice.setVs(1250001L);
        invoice.setIssueDate("2025-03-01");
        invoice.setTaxDate("2025-03-01");
        invoice.setPaymentDate("2025-03-15");
        // The sum is the two item totals: 24200 + 12100 = 36300 cents.
        invoice.setSumInCents(36300L);
        invoice.setPaidInCents(0L);
        // Each item's figures agree with 21 % VAT: a base of 20000 gives 4200 VAT and a total of
        // 24200, and a base of 10000 gives 2100 and 12100.
        List<InvoiceItem> items = Arrays.asList(
                item("Consulting", 10000L, 2000L, 21, 20000L, 4200L, 24200L),
                item("Travel", 5000L, 2000L, 21, 10000L, 2100L, 12100L));

        PdfDocument document = Pdf.getInstance().createPdf(invoice, items);
        File file = tmp.newFile("invoice.pdf");
        // When the pdfTest.out system property is set, the PDF goes to that path instead of the
        // temporary folder, whose files the rule deletes after the test.
        String manual = System.getProperty("pdfTest.out");
        if (manual != null) {
            file = new File(manual);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            document.writeTo(out);
        }
        List<Bitmap> pages = Shadow.<ShadowPdfDocument>extract(document).getPageBitmaps();
        document.close();

        byte[] pdf = Files.readAllBytes(file.toPath());
        // ISO-8859-1 maps each byte to one char, so the first four bytes compare directly with the
        // %PDF signature.
        assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.ISO_8859_1));
        assertEquals(1, pages.size());
        // A white page gives 0 dark pixels, so more than 10000 means visible content was drawn.
        assertTrue(darkPixels(pages.get(0)) > 10000);
    }

    private static InvoiceItem item(String name, long price, long quantity, int vat, long base, long vatSum, long sum) {
        InvoiceItem item = new InvoiceItem();
        item.setName(name);
        item.setPriceInCents(price);
        item.setQuantity(quantity);
        item.setUnit("h");
        item.setVat(vat);
        item.setBaseInCents(base);
        item.setVatInCents(vatSum);
        item.setSumInCents(sum);
        return item;
    }

    /**
     * Counts pixels whose red, green and blue add up to less than 300 out of a possible 765. White
     * (765) never counts and black (0) always does. Grey at 100 per channel sums to exactly 300,
     * so it does not count.
     */
    private static int darkPixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int dark = 0;
        for (int p : pixels) {
            if (Color.red(p) + Color.green(p) + Color.blue(p) < 300) {
                dark++;
            }
        }
        return dark;
    }
}
