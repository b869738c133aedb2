/*
 * End-to-end tests for drawing, writing, recording and sending a document's PDF, and for an
 * estimate that becomes an invoice. The tests drive the real screens in order. Each helper reads
 * the intent that the previous screen started and starts that activity. The helpers open a header
 * editor and save it to reach the detail, add items through the item list and its editor, answer
 * the storage permission request with a granted result, and read the history screen's rows.
 * Results are checked on disk under MobilniFaktury/faktury on external storage. The QR code is
 * decoded from the PDF's image stream with ZXing. FileProvider's static root cache is emptied
 * before every test.
 */
package com.tellafen.activity;

import static com.tellafen.Fixtures.dialogMessage;
import static com.tellafen.Fixtures.idle;
import static com.tellafen.Fixtures.started;
import static com.tellafen.activity.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tellafen.Fixtures;
import com.tellafen.R;
import com.tellafen.common.App;
import com.tellafen.db.DatabaseHelper2;
import com.tellafen.entity.Invoice;
import com.tellafen.entity.Supplier;
import com.tellafen.stub.ShadowPdfDocument;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.InflaterInputStream;

/** The PDF of a document, sending it, and estimates end to end. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfSendEstimateTest {

    /**
     * The last two digits of the current year. Document numbers embed them between the type digit
     * and the sequence, so the first invoice is "1" + yy + "0001" and the first estimate is "4" +
     * yy + "0001".
     */
    private final String yy = Integer.toString(Calendar.getInstance().get(Calendar.YEAR)).substring(2);

    /**
     * FileProvider keeps each authority's roots in a static cache, and each Robolectric test has
     * its own external storage folder: a root cached by an earlier test must not survive.
     */
    @Before
    public void forgetFileProviderRoots() {
        // The private field is read by name through reflection. Emptying the map makes the next
        // getUriForFile resolve the roots again against this test's storage folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    // ----- user actions -------------------------------------------------------------------------

    @Test
    public void pdfOfAnInvoiceIsDrawnWrittenRecordedAndOpened() throws Exception {
        Supplier supplier = Fixtures.supplier("alpha", false);
        Fixtures.customer(supplier, "Buyer a.s.", "buyer@example.com");
        // Spinner position 1 picks the customer stored above. Position 0 leaves the document
        // without a customer, as the send rules test shows.
        ActivityController<InvoiceDetailActivity> detail = create(InvoiceEditHeaderActivity.class, 1);
        addItem(detail, "Design", "100", "2");

        Intent view = pdf(detail.get());
        File file = onlyPdf();
        // The name is FA_, the document number, two groups of six digits and .pdf.
        assertTrue(file.getName(), file.getName().matches("FA_1" + yy + "0001_\\d{6}_\\d{6}\\.pdf"));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(FileProvider.getUriForFile(Fixtures.context(), "com.tellafen", file), view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The first four bytes, read as Latin-1, must be the PDF header.
        assertEquals("%PDF", new String(Files.readAllBytes(file.toPath()), 0, 4, StandardCharsets.ISO_8859_1));
        String qr = qrCode(file);
        // The payload carries 200.0, which is the 100 × 2 item added above, and the invoice
        // number. It must also contain an account field.
        assertTrue(qr, qr.startsWith("SPD*1.0*AM:200.0*X-VS:1" + yy + "0001*"));
        assertTrue(qr, qr.contains("*ACC:CZ"));

        // Rows that name no file show "-". Adding the item recorded the change, and the PDF row
        // carries the exact file name.
        assertEquals(Arrays.asList("Invoice created -", "Invoice changed -", "Invoice PDF created " + file.getName()),
                history(detail.get()));
    }

    @Test
    public void sendHandsTheMailWithThePdfToTheChooser() throws Exception {
        Supplier supplier = Fixtures.supplier("alpha", false);
        Fixtures.customer(supplier, "Buyer a.s.", "buyer@example.com");
        // Me and accountant become BCC addresses. The empty "other" address is left out, so the
        // BCC holds two entries. A null validity leaves that field untouched.
        commonSettings("me@example.com", "books@example.com", "", null);
        ActivityController<InvoiceDetailActivity> detail = create(InvoiceEditHeaderActivity.class, 1);
        addItem(detail, "Design", "100", "2");
        pdf(detail.get());
        File file = onlyPdf();

        menu(detail.get(), R.id.detail_toolbar, R.id.action_send);
        // Send starts a chooser, and the mail intent travels inside it as EXTRA_INTENT.
        Intent chooser = started(detail.get());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"buyer@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[]{"me@example.com", "books@example.com"},
                mail.getStringArrayExtra(Intent.EXTRA_BCC));
        assertEquals("Invoice No. 1" + yy + "0001", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is the supplier's mail template with both placeholders filled in.
        assertEquals(supplier.getEmailText().replace("{invoiceType2}", "invoice").replace("{supplierCompany}", "alpha s.r.o."),
                mail.getStringExtra(Intent.EXTRA_TEXT));
        Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(FileProvider.getUriForFile(Fixtures.context(), "com.tellafen", file), attachment);

        List<String> rows = history(detail.get());
        // The sent row repeats the name of the PDF that was attached.
        assertEquals("Invoice sent " + file.getName(), rows.get(rows.size() - 1));
    }

    @Test
    public void estimateFromTheDrawerBecomesAnInvoice() throws Exception {
        Supplier supplier = Fixtures.supplier("alpha", false);
        Fixtures.customer(supplier, "Buyer a.s.", "buyer@example.com");
        // A validity of 7 days becomes the estimate's default due date on the header.
        commonSettings("me@example.com", "", "", "7");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer(main, R.id.nav_estimates_fragment);
        main.findViewById(R.id.toolbar_add).performClick();
        // The estimates list's add button starts EstimateEditHeaderActivity, and this helper
        // follows that intent.
        Activity header = start(started(main)).get();
        assertTrue(header instanceof EstimateEditHeaderActivity);
        assertEquals("4" + yy + "0001", text(header, R.id.invoice_numer_edit));
        assertEquals(daysFromToday(7), text(header, R.id.payment_date_edit));
        ActivityController<EstimateDetailActivity> detail = save(header, 1);
        // On an estimate detail the due date is labelled as valid-to.
        assertEquals(header.getString(R.string.estimate_valid_to), text(detail.get(), R.id.payment_date_key));
        addItem(detail, "Design", "100", "2");
        assertEquals("200.00 CZK", text(detail.get(), R.id.total_value));

        pdf(detail.get());
        File file = onlyPdf();
        assertTrue(file.getName(), file.getName().startsWith("FA_4" + yy + "0001_"));
        menu(detail.get(), R.id.detail_toolbar, R.id.action_send);
        Intent mail = started(detail.get()).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Estimate No. 4" + yy + "0001", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(main.getString(R.string.email_body_estimate).replace("{supplierCompany}", "alpha s.r.o."),
                mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Arrays.asList("Estimate created -", "Estimate changed -",
                "Estimate PDF created " + file.getName(), "Estimate sent " + file.getName()), history(detail.get()));

        // Converting does not open the invoice directly. It starts MainActivity with
        // previous=estimate, which shows the invoice list and then starts the new invoice's
        // detail.
        menu(detail.get(), R.id.detail_toolbar, R.id.action_invoice);
        Intent back = started(detail.get());
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("estimate", back.getStringExtra("previous"));
        // A second MainActivity is built from that intent, because the first one was created
        // without it.
        MainActivity over = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        idle();
        assertTrue(over.getSupportFragmentManager().findFragmentById(R.id.contentPanel) instanceof InvoiceListFragment);
        Activity invoice = start(started(over)).get();
        assertEquals(InvoiceDetailActivity.class, invoice.getClass());
        assertEquals("1" + yy + "0001", text(invoice, R.id.invoice_number_value));
        assertEquals("Buyer a.s.", text(invoice, R.id.customer_value));
        assertEquals("200.00 CZK", text(invoice, R.id.total_value));
        // The new invoice has one payment row, and its history holds only its creation.
        assertEquals(1, list(invoice, R.id.invoice_payment_list).getAdapter().getItemCount());
        assertEquals(Arrays.asList("Invoice created -"), history(invoice));

        // Back on the estimate detail, delete asks for confirmation. Answering yes removes the
        // estimate while the invoice made from it stays.
        menu(detail.get(), R.id.detail_toolbar, R.id.action_delete);
        assertEquals(main.getString(R.string.delete_estimate), dialogMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(Fixtures.db().getEstimates(supplier.getId()).isEmpty());
        assertEquals(1, Fixtures.db().getInvoices(supplier.getId()).size());
    }

    // ----- rules --------------------------------------------------------------------------------

    @Test
    public void pdfWantsTheFreeLimitOrAValidLicence() throws Exception {
        Fixtures.supplier("alpha", false);
        ActivityController<InvoiceDetailActivity> detail = create(InvoiceEditHeaderActivity.class, 0);
        // The loop stores limit - 1 invoices, and the one created above makes the total equal to
        // the limit. If the limit were 10, nine stored plus one created gives 10, and the PDF is
        // still allowed. One more invoice makes 11 and is refused.
        int limit = Integer.parseInt(detail.get().getString(R.string.invoices_count_limit));
        for (int i = 1; i < limit; i++) {
            thisYearsInvoice();
        }
        pdf(detail.get()); // the limit itself is still free

        thisYearsInvoice();
        menu(detail.get(), R.id.detail_toolbar, R.id.action_pdf);
        assertEquals(detail.get().getString(R.string.licence_maybe_expired), dismissDialog());
        // A refused PDF starts no permission request.
        assertNull(started(detail.get()));

        DatabaseHelper2 licence = new DatabaseHelper2(Fixtures.context());
        // A paid status with a valid-to date one day ahead is still refused while the stored month
        // differs from the current one.
        licence.storeStatus("PAID");
        licence.storeValidTo(System.currentTimeMillis() + 86400000L);
        // The modulo keeps the value in 0..11, so December, which is 11, stores 0.
        licence.storeMonth((Calendar.getInstance().get(Calendar.MONTH) + 1) % 12); // checked in another month
        menu(detail.get(), R.id.detail_toolbar, R.id.action_pdf);
        assertEquals(detail.get().getString(R.string.licence_maybe_expired), dismissDialog());
        licence.storeMonth(Calendar.getInstance().get(Calendar.MONTH));
        pdf(detail.get());
    }

    @Test
    public void sendWantsACurrentPdfACustomerAndAnEmail() throws Exception {
        Supplier supplier = Fixtures.supplier("alpha", false);
        Fixtures.customer(supplier, "Buyer a.s.", "buyer@example.com");
        Fixtures.customer(supplier, "Quiet s.r.o.", null);
        ActivityController<InvoiceDetailActivity> detail = create(InvoiceEditHeaderActivity.class, 1);
        Activity a = detail.get();
        menu(a, R.id.detail_toolbar, R.id.action_send);
        // With no PDF written yet, send shows the same message as for a stale PDF.
        assertEquals(a.getString(R.string.invoice_changed_recreate_pdf), dismissDialog());
        pdf(a);
        pdf(a); // a current PDF is shown again, not drawn anew
        // The second pdf() call added no row, so history keeps one PDF row for the single file.
        assertEquals(Arrays.asList("Invoice created -", "Invoice PDF created " + onlyPdf().getName()), history(a));

        addItem(detail, "Design", "100", "1"); // the change makes the PDF stale
        menu(a, R.id.detail_toolbar, R.id.action_send);
        assertEquals(a.getString(R.string.invoice_changed_recreate_pdf), dismissDialog());
        assertNull(started(a));

        // Position 2 is the customer stored without an email. Position 0 gives a document without
        // any customer.
        ActivityController<InvoiceDetailActivity> quiet = create(InvoiceEditHeaderActivity.class, 2);
        pdf(quiet.get());
        menu(quiet.get(), R.id.detail_toolbar, R.id.action_send);
        assertEquals(a.getString(R.string.no_customer_email), dismissDialog());
        ActivityController<InvoiceDetailActivity> nobody = create(InvoiceEditHeaderActivity.class, 0);
        pdf(nobody.get());
        menu(nobody.get(), R.id.detail_toolbar, R.id.action_send);
        assertEquals(a.getString(R.string.no_customer), dismissDialog());
        assertNull(started(nobody.get()));
    }

    @Test
    public void aPdfThatCannotBeWrittenIsNeitherRecordedNorOpened() throws Exception {
        Fixtures.supplier("alpha", false);
        ActivityController<InvoiceDetailActivity> detail = create(InvoiceEditHeaderActivity.class, 0);
        File dir = new File(Environment.getExternalStorageDirectory(), "MobilniFaktury/faktury");
        dir.getParentFile().mkdirs();
        assertTrue(dir.createNewFile()); // a file where the folder should be: nothing can be written
        // askPdf is used instead of pdf, because no viewer intent may follow a failed write.
        askPdf(detail.get());
        assertEquals(detail.get().getString(R.string.pdf_error_msg), dialogMessage());
        assertNull(started(detail.get()));
        // History keeps only the creation row, so the failed write recorded nothing.
        assertEquals(Collections.singletonList("Invoice created -"), history(detail.get()));
    }

    @Test
    public void estimateValidityFallsBackToTheDefault() throws Exception {
        Fixtures.supplier("alpha", false);
        Activity header = start(new Intent(Fixtures.context(), EstimateEditHeaderActivity.class)).get();
        // No validity was saved in settings, so the days come from the default resource.
        int days = Integer.parseInt(header.getString(R.string.default_estimate_validity));
        assertEquals(daysFromToday(days), text(header, R.id.payment_date_edit));
        // The estimate header hides the tax date and payment method areas.
        assertEquals(View.INVISIBLE, header.findViewById(R.id.tax_date_area).getVisibility());
        assertEquals(View.INVISIBLE, header.findViewById(R.id.payment_method_area).getVisibility());
    }

    // ----- the host's part and the screens' steps -----------------------------------------------

    /** Starts the activity that the intent names, whatever its class, as the host does. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
        // Only the component's class name is known, so the class is loaded by name. setup() takes
        // the activity through create, start and resume, and idle() runs what those posted.
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        idle();
        return controller;
    }

    private static String dismissDialog() {
        // The message is read before the dismiss. A dismiss happens only when a dialog exists.
        String message = dialogMessage();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        return message;
    }

    /** Opens a new document's header editor with no extras, as the list's add button does. */
    private static <T extends InvoiceDetailActivity> ActivityController<T> create(Class<?> editor, int customer)
            throws Exception {
        // A header editor started without extras edits a new document.
        return save(start(new Intent(Fixtures.context(), editor)).get(), customer);
    }

    /** Picks the customer at the given spinner position, saves, and opens the detail it starts. */
    private static <T extends InvoiceDetailActivity> ActivityController<T> save(Activity header, int customer)
            throws Exception {
        // The customer spinner is set before saving. The detail comes from the intent that the
        // save started.
        select(header, R.id.customer_edit, customer);
        click(header, R.id.toolbar_save);
        return start(started(header));
    }

    /** Adds an item through the item list and its editor, goes up, and resumes the detail. */
    private static void addItem(ActivityController<? extends InvoiceDetailActivity> detail, String name,
                                String price, String quantity) throws Exception {
        menu(detail.get(), R.id.detail_toolbar, R.id.action_edit_items);
        // Each screen is started from the intent its predecessor left, so the order of these steps
        // matters.
        Activity list = start(started(detail.get())).get();
        list.findViewById(R.id.toolbar_add).performClick();
        Activity editor = start(started(list)).get();
        type(editor, R.id.name_edit, name);
        type(editor, R.id.price_edit, price);
        type(editor, R.id.quantity_edit, quantity);
        editor.findViewById(R.id.toolbar_save).performClick();
        // Going up from the item list returns toward the detail.
        shadowOf(list).clickMenuItem(android.R.id.home);
        // Pausing and resuming the detail runs its resume step again, as happens when the user
        // comes back to it.
        detail.pause().resume();
        idle();
    }

    /** Fills the common settings screen and saves it. */
    private static void commonSettings(String me, String accountant, String other, String validity) throws Exception {
        Activity settings = start(new Intent(Fixtures.context(), CommonSettingsEditActivity.class)).get();
        type(settings, R.id.copy_me_edit, me);
        type(settings, R.id.copy_accountant_edit, accountant);
        type(settings, R.id.copy_other_edit, other);
        if (validity != null) {
            type(settings, R.id.estimate_validity_edit, validity);
        }
        click(settings, R.id.settings_save);
    }

    /**
     * Chooses PDF and answers the permission request as the host's permission screen does (a
     * granted result through the activity's own dispatch); returns the viewer intent.
     */
    private static Intent pdf(Activity detail) {
        askPdf(detail);
        // A granted write permission must lead straight to the viewer intent.
        Intent view = started(detail);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view;
    }

    private static void askPdf(Activity detail) {
        menu(detail, R.id.detail_toolbar, R.id.action_pdf);
        Intent ask = started(detail);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        String[] asked = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertArrayEquals(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, asked);
        // The result carries the asked names with one PERMISSION_GRANTED each. Robolectric
        // delivers it through the activity's own result dispatch.
        shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        idle();
    }

    /** The PDF that was written last under <external>/MobilniFaktury/faktury. */
    private static File onlyPdf() {
        // A PDF must have been written already. Otherwise listFiles returns null, or the array is
        // empty and files[0] fails.
        File[] files = new File(Environment.getExternalStorageDirectory(), "MobilniFaktury/faktury").listFiles();
        // The files are sorted newest first by modification time, so the latest one is returned
        // even when several exist.
        Arrays.sort(files, (x, y) -> Long.compare(y.lastModified(), x.lastModified()));
        return files[0];
    }

    /** The text of the QR code on the first page of a PDF that the stand-in wrote. */
    private static String qrCode(File file) throws Exception {
        byte[] pdf = Files.readAllBytes(file.toPath());
        String s = new String(pdf, StandardCharsets.ISO_8859_1);
        int image = s.indexOf("/Subtype /Image");
        // The width and height are the first tokens after the /Width and /Height keys that follow
        // the first image object.
        int w = Integer.parseInt(s.substring(s.indexOf("/Width ", image) + 7).split(" ")[0]);
        int h = Integer.parseInt(s.substring(s.indexOf("/Height ", image) + 8).split(" ")[0]);
        // The pixel data starts right after "stream" and its newline, and is zlib-compressed,
        // which is why InflaterInputStream is used.
        int data = s.indexOf("stream\n", image) + 7;
        // Three bytes per pixel, so a 100×100 image needs 30000 bytes. The loop reads until the
        // buffer is full or the stream ends.
        byte[] rgb = new byte[w * h * 3];
        try (InputStream in = new InflaterInputStream(new ByteArrayInputStream(pdf, data, pdf.length - data))) {
            for (int n = 0, r; n < rgb.length && (r = in.read(rgb, n, rgb.length - n)) > 0; n += r) {
                // read all
            }
        }
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            // Each RGB triple is packed into one opaque ARGB int, the form RGBLuminanceSource
            // reads.
            pixels[i] = 0xff000000 | (rgb[3 * i] & 255) << 16 | (rgb[3 * i + 1] & 255) << 8 | (rgb[3 * i + 2] & 255);
        }
        BinaryBitmap page = new BinaryBitmap(new GlobalHistogramBinarizer(new RGBLuminanceSource(w, h, pixels)));
        // TRY_HARDER makes the reader search the whole page image more thoroughly.
        return new QRCodeReader().decode(page, Collections.singletonMap(DecodeHintType.TRY_HARDER, true)).getText();
    }

    /** The rows of the document's history screen: action and file name. */
    private static List<String> history(Activity detail) throws Exception {
        menu(detail, R.id.detail_toolbar, R.id.action_history);
        Activity history = start(started(detail)).get();
        RecyclerView list = list(history, R.id.invoice_history_list);
        // Without an explicit measure and layout the RecyclerView creates no child views. Rows
        // that fall below 3000 pixels would not be counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row is the action and the path joined by a space, for example "Invoice created
            // -".
            rows.add(((TextView) row.findViewById(R.id.history_action)).getText() + " "
                    + ((TextView) row.findViewById(R.id.history_path)).getText());
        }
        return rows;
    }

    /** A stored invoice issued today, counted against the free limit. */
    private static void thisYearsInvoice() {
        Invoice invoice = new Invoice();
        // Only the type and today's issue date are set, which is all that counting against the
        // limit needs here.
        invoice.setInvoiceType(App.InvoiceType.INVOICE.name());
        invoice.setIssueDate(App.SQL_FORMAT.format(Calendar.getInstance().getTime()));
        Fixtures.db().create(invoice);
    }

    private static String daysFromToday(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        // Uses the same format the screens show, so the result can be compared with a date field's
        // text.
        return App.SHOW_FORMAT.format(c.getTime());
    }
}
