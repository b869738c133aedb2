/*
 * Exercises the export screen through its four buttons: database backup and restore to a fixed
 * folder on external storage, and XML export and import of one supplier with its products,
 * customers, invoices, items and payments. Each action goes through run, which clicks the button
 * and grants the storage permission the screen requested, and then through the confirmation or
 * result dialogs. Restore and import succeed once paid has stored a paid licence. Without it, a
 * local server started by startLicenceServer answers 403 and nothing changes. Written files are
 * checked directly under the folder that external resolves.
 */
package com.tellafen.activity;

import static com.tellafen.Fixtures.context;
import static com.tellafen.Fixtures.db;
import static com.tellafen.Fixtures.dialogMessage;
import static com.tellafen.Fixtures.idle;
import static com.tellafen.activity.Screens.answer;
import static com.tellafen.activity.Screens.main;
import static com.tellafen.activity.Screens.select;
import static com.tellafen.activity.Screens.text;
import static com.tellafen.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;
import com.tellafen.Fixtures;
import com.tellafen.R;
import com.tellafen.db.DatabaseHelper;
import com.tellafen.db.DatabaseHelper2;
import com.tellafen.entity.Customer;
import com.tellafen.entity.Invoice;
import com.tellafen.entity.InvoiceItem;
import com.tellafen.entity.Payment;
import com.tellafen.entity.Product;
import com.tellafen.entity.Supplier;
import com.tellafen.stub.LicenceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.BindException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Backup, restore, XML export and import on the export screen, opened from Home as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {

    /**
     * Folder under the external storage root; backups go into its db folder and exports into its
     * export folder.
     */
    private static final String DIR = "MobilniFaktury";

    /** Home (MainActivity's start screen) → the export button → the export screen. */
    private ExportActivity open() {
        MainActivity main = main();
        // Clears the dialogs Robolectric has recorded, so dialog checks see only those shown from
        // this screen on.
        ShadowDialog.reset();
        main.findViewById(R.id.home_export).performClick();
        return Screens.open(ExportActivity.class, Fixtures.started(main)).get();
    }

    /** Clicks a button; the host grants the storage permission the screen asks for. */
    private void run(ExportActivity activity, int button) {
        activity.findViewById(button).performClick();
        // Each button asks for a permission first, and the test fails here if none was asked. The
        // result is then delivered by hand as granted, and idle() lets the action it unblocks
        // complete.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
    }

    private static File external(String path) {
        // Example: external("db/backup.db") is the external storage root, then
        // MobilniFaktury/db/backup.db.
        return new File(Environment.getExternalStorageDirectory(), DIR + File.separator + path);
    }

    private static void paid() {
        DatabaseHelper2 dbh = new DatabaseHelper2(context());
        dbh.storeStatus("PAID");
        // 86400000 ms is one day, so the licence is valid for 30 days from now.
        dbh.storeValidTo(System.currentTimeMillis() + 86400000L * 30);
    }

    /** A supplier with a product, a customer and an invoice holding an item and a payment. */
    private static Supplier tree(String nick) {
        Supplier supplier = Fixtures.supplier(nick, false);
        DatabaseHelper db = db();
        Product product = new Product();
        product.setSupplierId(supplier.getId());
        product.setName("Widget");
        // Prices are held in cents: 12500 is 125.00.
        product.setPriceInCents(12500L);
        db.create(product);
        Customer customer = Fixtures.customer(supplier, "Kovář & syn s.r.o.", "buyer@example.com");
        Invoice invoice = new Invoice();
        invoice.setSupplierId(supplier.getId());
        invoice.setCustomerId(customer.getId());
        invoice.setCustomerCompany("Kovář & syn s.r.o.");
        invoice.setInvoiceType("INVOICE");
        invoice.setInvoiceNumber("1260007");
        invoice.setIssueDate("2026-01-15");
        invoice.setCurrency("CZK");
        invoice.setSumInCents(25000L);
        long invoiceId = db.create(invoice);
        InvoiceItem item = new InvoiceItem();
        item.setInvoiceId(invoiceId);
        item.setName("Widget");
        item.setQuantity(2000L);
        item.setSumInCents(25000L);
        db.create(item);
        Payment payment = new Payment();
        payment.setInvoiceId(invoiceId);
        payment.setPaymentDate("2026-01-20");
        payment.setAmountInCents(10000L);
        db.create(payment);
        return supplier;
    }

    @Test
    public void backupCopiesTheDatabaseAfterTheConfirmation() {
        Fixtures.supplier("alpha", false);
        ExportActivity activity = open();
        run(activity, R.id.backup_db);
        File backup = external("db/backup.db");
        assertEquals(activity.getString(R.string.do_backup_msg, backup.getPath()), dialogMessage());
        // The first click only asks; nothing is written before the positive answer.
        assertFalse(backup.exists());

        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.backup_msg, backup.getPath()), dialogMessage());
        // Opens the copy read-only and reads the supplier table, to show it holds the data present
        // at backup time.
        try (SQLiteDatabase copy = SQLiteDatabase.openDatabase(backup.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = copy.rawQuery("SELECT nick FROM suppliers", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("alpha", cursor.getString(0));
        }
    }

    @Test
    public void restoreCopiesTheBackupBackWithAPaidLicence() {
        Fixtures.supplier("alpha", false);
        paid();
        ExportActivity activity = open();
        // The backup is taken while only alpha exists; beta is added afterwards so the restore can
        // be seen to drop it.
        run(activity, R.id.backup_db);
        answer(DialogInterface.BUTTON_POSITIVE);
        Fixtures.supplier("beta", false);
        assertEquals(2, db().getSupplierCount());

        run(activity, R.id.restore_db);
        assertEquals(activity.getString(R.string.do_restore_msg), dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.restore_msg, external("db/backup.db").getPath()), dialogMessage());
        // After the restore the stored valid-to time reads 0, so the licence written by paid is
        // not kept.
        assertEquals(0, new DatabaseHelper2(context()).readValidTo());

        // A newly opened screen lists only alpha in the supplier spinner.
        ExportActivity again = open();
        Spinner suppliers = again.findViewById(R.id.ex_company_edit);
        assertEquals(1, suppliers.getCount());
        assertEquals("alpha", suppliers.getSelectedItem().toString());
    }

    @Test
    public void exportWritesTheSupplierTree() throws Exception {
        Fixtures.supplier("first", false);
        tree("my shop");
        ExportActivity activity = open();
        // Position 1 picks the second supplier, "my shop". The spinner has no prompt entry: the
        // restore test shows a count of 1 for one supplier.
        select(activity, R.id.ex_company_edit, 1);
        run(activity, R.id.export_xml);

        // The export folder must hold exactly the one file this export wrote.
        File[] files = external("export").listFiles();
        assertEquals(1, files.length);
        File file = files[0];
        // The name is DO_, then the nick with its space removed, then two groups of six digits.
        assertTrue(file.getName(), file.getName().matches("DO_myshop_\\d{6}_\\d{6}\\.xml"));
        assertEquals(activity.getString(R.string.export_ok_msg, file.getPath()), dialogMessage());
        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The supplier and each child record appear, and the ampersand in the company name is
        // escaped as &amp;.
        for (String part : new String[] {"<nick>my shop</nick>", "<Product>", "<name>Widget</name>",
                "<Customer>", "<company>Kovář &amp; syn s.r.o.</company>", "<invoiceNumber>1260007</invoiceNumber>",
                "<InvoiceItem>", "<quantity>2000</quantity>", "<Payment>", "<amountInCents>10000</amountInCents>"}) {
            assertTrue(part, xml.contains(part));
        }
        // The other supplier, at spinner position 0, is left out.
        assertFalse(xml.contains("<nick>first</nick>"));
    }

    @Test
    public void importReadsAnExportedFileBackWithAPaidLicence() {
        tree("alpha");
        paid();
        ExportActivity activity = open();
        run(activity, R.id.export_xml);
        String name = external("export").listFiles()[0].getName();

        activity.findViewById(R.id.import_file_edit).performClick();
        // Clicking the file field starts an ACTION_OPEN_DOCUMENT picker. The test answers it with
        // a document URI that names the exported file inside the export folder.
        Intent picker = Fixtures.started(activity);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        Intent picked = new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/document/"
                + Uri.encode("primary:" + DIR + "/export/" + name)));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picked);
        // The field shows only the file name taken from the picked URI.
        assertEquals(name, text(activity, R.id.import_file_edit));

        run(activity, R.id.import_xml);
        assertEquals(activity.getString(R.string.import_ok_msg), dialogMessage());
        List<Supplier> suppliers = db().getSuppliers();
        assertEquals(2, suppliers.size());
        // The import adds a second supplier instead of overwriting the first: same nick, a new id,
        // and its own copies of each child record.
        Supplier copy = suppliers.get(1);
        assertEquals("alpha", copy.getNick());
        assertNotEquals(suppliers.get(0).getId(), copy.getId());
        assertEquals("Widget", db().getProducts(copy.getId()).get(0).getName());
        assertEquals("Kovář & syn s.r.o.", db().getCustomers(copy.getId()).get(0).getCompany());
        Invoice invoice = db().getInvoices(copy.getId()).get(0);
        assertEquals("1260007", invoice.getInvoiceNumber());
        assertEquals(Long.valueOf(2000L), db().getInvoiceItems(invoice.getId()).get(0).getQuantity());
        assertEquals(Long.valueOf(10000L), db().getPayments(invoice.getId()).get(0).getAmountInCents());
    }

    @Test
    public void withoutAPaidLicenceRestoreAndImportAskTheServerAndStop() throws Exception {
        Fixtures.supplier("alpha", false);
        ExportActivity activity = open();
        // The server is started on the licence_url port before either button is pressed.
        HttpServer server = startLicenceServer(activity);
        try {
            for (int button : new int[] {R.id.restore_db, R.id.import_xml}) {
                Dialog last = ShadowDialog.getLatestDialog();
                run(activity, button);
                String message = Fixtures.nextMessage(last);
                // The message begins with the licence_needed text, formatted with an empty
                // argument and trimmed, and it carries the server's 403 status.
                assertTrue(message, message.startsWith(activity.getString(R.string.licence_needed, "").trim()));
                assertTrue(message, message.contains("(403)"));
            }
        } finally {
            // Stopped in finally, so the port is freed for the next run even when an assertion
            // fails.
            server.stop(0);
        }
        // A refused check stores no paid status and imports no supplier.
        assertNotEquals("PAID", new DatabaseHelper2(context()).readStatus());
        assertEquals(1, db().getSupplierCount());
    }

    @Test
    public void missingChoicesAndFilesGiveTheirDialogs() {
        ExportActivity activity = open();
        // With no supplier there is nothing to pick, so export stops at not_selected_supplier.
        run(activity, R.id.export_xml);
        assertEquals(activity.getString(R.string.not_selected_supplier), dialogMessage());

        paid();
        // Without a licence, import stops at the licence check, as the previous test shows, so
        // paid() comes before the missing-file checks.
        run(activity, R.id.import_xml);
        assertEquals(activity.getString(R.string.not_import_file), dialogMessage());
        // A name with no file in the export folder gives not_exist_import_file, and no supplier is
        // added.
        type(activity, R.id.import_file_edit, "DO_none.xml");
        run(activity, R.id.import_xml);
        assertEquals(activity.getString(R.string.not_exist_import_file), dialogMessage());
        assertEquals(0, db().getSupplierCount());

        run(activity, R.id.restore_db);
        // No backup exists yet, so the confirmed restore ends with restore_error_msg.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.restore_error_msg), dialogMessage());
        // File.delete removes a directory only when it exists and is empty, so this also shows the
        // db folder was there and empty.
        assertTrue(external("db").delete());
        run(activity, R.id.backup_db);
        answer(DialogInterface.BUTTON_POSITIVE);
        // With the db folder gone, the confirmed backup ends in backup_error_msg.
        assertEquals(activity.getString(R.string.backup_error_msg), dialogMessage());
    }

    /** Starts the licence stand-in on the port of licence_url, waiting while another run holds it. */
    static HttpServer startLicenceServer(Activity activity) throws Exception {
        // Takes the port from licence_url, so the server listens where the app connects.
        int port = URI.create(activity.getString(R.string.licence_url)).getPort();
        // Up to 101 attempts are made, 200 ms apart, about 20 seconds in all, while another run
        // still holds the port; after the last one the BindException is rethrown.
        for (int i = 0; ; i++) {
            try {
                return LicenceServer.start(port);
            } catch (BindException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }
}
