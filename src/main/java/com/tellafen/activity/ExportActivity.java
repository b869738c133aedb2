/*
 * Gives a screen for four storage operations on the app's data: copy the live database file to a
 * fixed backup file, copy that file back over it, write one supplier and everything under it to an
 * XML file, and read such a file back into new rows. Each button only requests the
 * write-external-storage permission under its own request code. onRequestPermissionsResult runs
 * the matching do* method only when that grant succeeds. onCreate sets the two database paths that
 * the dialog listeners later read, and the spinner listener sets supplierId, which export needs.
 * Restore and import first require a stored licence status of "PAID".
 */
package com.tellafen.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tellafen.R;
import com.tellafen.common.App;
import com.tellafen.common.ShowSupplier;
import com.tellafen.db.DatabaseHelper;
import com.tellafen.db.DatabaseHelper2;
import com.tellafen.entity.Customer;
import com.tellafen.entity.Invoice;
import com.tellafen.entity.InvoiceItem;
import com.tellafen.entity.Payment;
import com.tellafen.entity.Product;
import com.tellafen.entity.Supplier;
import com.tellafen.rest.LicenceCaller;
import com.tellafen.xml.XmlParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ExportActivity extends AbstractActivity {

    private static final String TAG = "ExportActivity";

    /**
     * Request codes, distinct so the callbacks can tell the operations apart; the first four go to
     * requestPermissions and PICKFILE to startActivityForResult.
     */
    private static final int BACKUP = 0x43;
    private static final int RESTORE = 0x44;
    private static final int EXPORT = 0x45;
    private static final int IMPORT = 0x46;
    private static final int PICKFILE = 0x47;

    /**
     * Both paths are set once in onCreate and read later inside dialog click listeners, so they
     * must be fields rather than locals.
     */
    private String currentDBPath;
    private String backupDBPath;
    /**
     * Null until the spinner reports a selection; with an empty supplier list no selection is
     * reported and export refuses to run.
     */
    private Long supplierId;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The content view must be set before any findViewById below; createEditView comes last
        // because it inflates into detail_container from that layout.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_bar_detail);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.backup));

        //init backup vars
        // The live database file: the app's own path for the helper's database name.
        currentDBPath = getDatabasePath(new DatabaseHelper(this).getDatabaseName()).getPath();
        // A single fixed file name, so each backup truncates and replaces the previous one, and
        // restore always reads this same file.
        backupDBPath = App.getBackupDbDir() + File.separator + "backup.db";

        createEditView();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home, because setDisplayHomeAsUpEnabled
        // was set in onCreate.
        if (item.getItemId() == android.R.id.home) {
            goToList();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns to list
     */
    private void goToList() {
        NavUtils.navigateUpTo(this, new Intent(this, HomeFragment.class));
    }

    /**
     * Creates export view
     */
    private void createEditView() {

        // With attachToRoot true, inflate returns the container itself, so the lookups on rootView
        // below search the inflated children through it.
        final ViewGroup container = (ViewGroup) findViewById(R.id.detail_container);
        final View rootView = this.getLayoutInflater().inflate(R.layout.activity_export, container, true);

        rootView.findViewById(R.id.backup_db).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                backupDB();
            }
        });

        rootView.findViewById(R.id.restore_db).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                restoreDB();
            }
        });

        final DatabaseHelper db = new DatabaseHelper(this);
        final List<ShowSupplier> showSuppliers = new ArrayList<>();
        // Each supplier is shown by its nick but carries its id, which is the only value the
        // selection listener keeps.
        for (final Supplier s : db.getSuppliers()) {
            showSuppliers.add(new ShowSupplier(s.getId(), s.getNick()));
        }
        final Spinner companySpinner = (Spinner) rootView.findViewById(R.id.ex_company_edit);

        final ArrayAdapter<ShowSupplier> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                showSuppliers);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        companySpinner.setAdapter(adapter);
        companySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position,
                                       final long id) {

                // A null item leaves the previous supplierId in place rather than clearing it.
                final ShowSupplier ss = adapter.getItem(position);
                if (ss != null) {
                    supplierId = ss.getId();
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {}

        });

        rootView.findViewById(R.id.export_xml).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                exportXml();
            }
        });

        rootView.findViewById(R.id.import_xml).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                importXml();
            }
        });

        // The import file field itself is the click target; tapping it opens the system picker
        // instead of typing a path.
        rootView.findViewById(R.id.import_file_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                selectFile();
            }
        });

    }

    /**
     * Backup DB button clicked check write external storage permission and do.
     */
    private void backupDB() {
        // No work happens here; the backup runs only from onRequestPermissionsResult, after the
        // request comes back under the BACKUP code.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, BACKUP);
    }

    /**
     * Restore DB button clicked check write external storage permission and do.
     */
    private void restoreDB() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RESTORE);
    }

    /**
     * Export XML button clicked check write external storage permission and do.
     */
    private void exportXml() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXPORT);
    }

    /**
     * Import XML button clicked check write external storage permission and do.
     */
    private void importXml() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, IMPORT);
    }

    /**
     * Implemented on permission result.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        // A denied request, or an empty grantResults array from an interrupted request, falls
        // through with no message to the user.
        switch (requestCode) {
            case BACKUP:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doBackupDB();
                }
                break;
            case RESTORE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doRestoreDB();
                }
                break;
            case EXPORT:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doExportXml();
                }
                break;
            case IMPORT:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doImportXml();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Backup DB button action.
     */
    private void doBackupDB() {
        // If the external storage root is not writable the method does nothing and shows no
        // dialog.
        final File sd = Environment.getExternalStorageDirectory();
        if (sd.canWrite()) {
            // The copy runs only after the user confirms with yes; the prompt shows the target
            // path.
            final AlertDialog.Builder b = new AlertDialog.Builder(ExportActivity.this, R.style.DialogTheme);
            b.setMessage(getString(R.string.do_backup_msg, backupDBPath))
                    .setNegativeButton(getString(R.string.no), null)
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            // Try-with-resources closes both channels whether or not the copy
                            // throws; opening the output stream truncates any earlier backup
                            // before any bytes are written.
                            try (final FileChannel src = new FileInputStream(new File(currentDBPath)).getChannel();
                                 final FileChannel dst = new FileOutputStream(new File(backupDBPath)).getChannel()) {
                                // Copies the whole file, from position 0 for src.size() bytes.
                                dst.transferFrom(src, 0, src.size());
                            } catch (Exception e) {
                                Log.e(TAG, "Unexpected exception", e);
                                new AlertDialog.Builder(ExportActivity.this, R.style.DialogTheme)
                                        .setMessage(getString(R.string.backup_error_msg))
                                        .setPositiveButton(getString(R.string.ok), null)
                                        .show()
                                        .setTitle(getString(R.string.error_title));
                                // Returning here keeps the success dialog from showing after an
                                // error dialog.
                                return;
                            }
                            // OK to back up
                            final AlertDialog.Builder opDone = new AlertDialog.Builder(ExportActivity.this, R.style.DialogTheme);
                            opDone.setMessage(getString(R.string.backup_msg, backupDBPath))
                                    .setPositiveButton(getString(R.string.ok), null)
                                    .show()
                                    .setTitle(getString(R.string.backup_db));
                        }
                    })
                    .show()
                    .setTitle(getString(R.string.backup_db));
        }
    }

    /**
     * Restore DB button action.
     */
    private void doRestoreDB() {
        // Unless the stored status is exactly "PAID" (a null status also fails),
        // LicenceCaller.status() is called and nothing is restored.
        final String licence = new DatabaseHelper2(this).readStatus();
        if (!("PAID".equals(licence))) {
            new LicenceCaller(this).status();
            return;
        }

        final File sd = Environment.getExternalStorageDirectory();
        if (sd.canWrite()) {
            final AlertDialog.Builder b = new AlertDialog.Builder(ExportActivity.this, R.style.DialogTheme);
            b.setMessage(getString(R.string.do_restore_msg))
                    .setNegativeButton(getString(R.string.no), null)
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {

                            // Copies the backup file over the live database file, in the reverse
                            // direction from doBackupDB.
                            try (final FileChannel bck = new FileInputStream(new File(backupDBPath)).getChannel();
                                 final FileChannel dst = new FileOutputStream(new File(currentDBPath)).getChannel()) {
                                // Restore back up
                                dst.transferFrom(bck, 0, bck.size());
                                // This runs only if the copy did not throw, so the valid-to value
                                // is stored as 0 only after a restore that completed.
                                final DatabaseHelper2 db2 = new DatabaseHelper2(ExportActivity.this);
                                db2.storeValidTo(0L);
                            } catch (Exception e) {
                                Log.e(TAG, "Unexpected exception", e);
                                new AlertDialog.Builder(ExportActivity.this, R.style.DialogTheme)
                                        .setMessage(getString(R.string.restore_error_msg))
                                        .setPositiveButton(getString(R.string.ok), null)
                                        .show()
                                        .setTitle(getString(R.string.error_title));
                                return;
                            }

                            final AlertDialog.Builder opDone = new AlertDialog.Builder(ExportActivity.this, R.style.DialogTheme);
                            opDone.setMessage(getString(R.string.restore_msg, backupDBPath))
                                    .setPositiveButton(getString(R.string.ok), null)
                                    .show()
                                    .setTitle(getString(R.string.restore_db));
                        }
                    })
                    .show()
                    .setTitle(getString(R.string.restore_db));
        }
    }

    /**
     * Export XML button action.
     */
    private void doExportXml() {
        // Guards the case where the spinner never reported a supplier.
        if (supplierId == null) {
            final AlertDialog.Builder b = new AlertDialog.Builder(ExportActivity.this, R.style.DialogTheme);
            b.setMessage(getString(R.string.not_selected_supplier))
                    .setPositiveButton(getString(R.string.ok), null)
                    .show()
                    .setTitle(getString(R.string.error_title));
            return;
        }

        final DatabaseHelper db = new DatabaseHelper(this);
        final Supplier supplier = new Supplier();
        supplier.setId(supplierId);
        // The lookup uses only the id, so a supplier deleted since the spinner was filled yields
        // null and the same error dialog.
        Supplier storedSupplier = (Supplier) db.read(supplier);

        if (storedSupplier == null) {
            final AlertDialog.Builder b = new AlertDialog.Builder(ExportActivity.this, R.style.DialogTheme);
            b.setMessage(getString(R.string.not_selected_supplier))
                    .setPositiveButton(getString(R.string.ok), null)
                    .show()
                    .setTitle(getString(R.string.error_title));
            return;
        } else {

            try {
                // Builds the whole tree before writing: products and customers by supplier id,
                // then items and payments for each invoice by its id, two queries per invoice.
                storedSupplier.setProducts(db.getProducts(supplierId));
                storedSupplier.setCustomers(db.getCustomers(supplierId));

                List<Invoice> invoiceList = db.getInvoices(supplierId);
                for (Invoice invoice : invoiceList) {
                    invoice.setItems(db.getInvoiceItems(invoice.getId()));
                    invoice.setPayments(db.getPayments(invoice.getId()));
                }
                storedSupplier.setInvoices(invoiceList);

                // A nick of "Big Shop" gives a path ending in DO_BigShop_<yyMMdd_HHmmss>.xml under
                // the export dir.
                final String path = createFilePath(storedSupplier.getNick());
                Log.i(TAG, ".......... WRITE XML: " + path);

                try (FileOutputStream os = new FileOutputStream(new File(path))) {
                    // getBytes() encodes with the platform default charset; the stream is closed
                    // before the success dialog is shown.
                    os.write(storedSupplier.exportXML().getBytes());
                }

                // OK to export
                final AlertDialog.Builder opDone = new AlertDialog.Builder(ExportActivity.this, R.style.DialogTheme);
                opDone.setMessage(getString(R.string.export_ok_msg, path))
                        .setPositiveButton(getString(R.string.ok), null)
                        .show()
                        .setTitle(getString(R.string.export_xml));

            } catch (Exception e) {
                Log.e(TAG, "Unexpected exception", e);
                final AlertDialog.Builder opDone = new AlertDialog.Builder(ExportActivity.this, R.style.DialogTheme);
                opDone.setMessage(getString(R.string.export_error_msg))
                        .setPositiveButton(getString(R.string.ok), null)
                        .show()
                        .setTitle(getString(R.string.error_title));
            }

        }

    }

    /**
     * Import XML button action.
     */
    private void doImportXml() {
        // Same licence gate as restore: without a "PAID" status the licence check is triggered and
        // nothing is imported.
        final String licence = new DatabaseHelper2(this).readStatus();
        if (!("PAID".equals(licence))) {
            new LicenceCaller(this).status();
            return;
        }

        // The field holds only a bare file name, set by the picker or typed in; it is resolved
        // against the export dir below.
        final String filename = ((EditText) findViewById(R.id.import_file_edit)).getText().toString();
        if (filename.isEmpty()) {
            final AlertDialog.Builder b = new AlertDialog.Builder(ExportActivity.this, R.style.DialogTheme);
            b.setMessage(getString(R.string.not_import_file))
                    .setPositiveButton(getString(R.string.ok), null)
                    .show()
                    .setTitle(getString(R.string.error_title));
            return;
        }

        final String path = App.getExportDir() + File.separator + filename;
        final File importFile = new File(path);
        if (!importFile.exists()) {
            final AlertDialog.Builder b = new AlertDialog.Builder(ExportActivity.this, R.style.DialogTheme);
            b.setMessage(getString(R.string.not_exist_import_file))
                    .setPositiveButton(getString(R.string.ok), null)
                    .show()
                    .setTitle(getString(R.string.error_title));
            return;
        }

        try {
            // The parser may return several suppliers, and each is imported with its full tree.
            final List<Supplier> suppliers = (new XmlParser()).parseXml(importFile, this);
            final DatabaseHelper db = new DatabaseHelper(this);
            for (final Supplier supplier : suppliers) {
                // create returns the new row id, which is written into the children before they
                // are inserted, so each parent must be created before its children.
                final long suppId = db.create(supplier);
                for (final Product product : supplier.getProducts()) {
                    product.setSupplierId(suppId);
                    db.create(product);
                }
                for (final Customer customer : supplier.getCustomers()) {
                    customer.setSupplierId(suppId);
                    db.create(customer);
                }

                for (final Invoice invoice : supplier.getInvoices()) {
                    invoice.setSupplierId(suppId);
                    // Invoices get the new supplier id first, then their own new id is passed on
                    // to their items and payments.
                    final long invId = db.create(invoice);
                    for (final InvoiceItem invoiceItem : invoice.getItems()) {
                        invoiceItem.setInvoiceId(invId);
                        db.create(invoiceItem);
                    }
                    for (final Payment payment : invoice.getPayments()) {
                        payment.setInvoiceId(invId);
                        db.create(payment);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
            final AlertDialog.Builder opDone = new AlertDialog.Builder(ExportActivity.this, R.style.DialogTheme);
            opDone.setMessage(getString(R.string.error_import_file))
                    .setPositiveButton(getString(R.string.ok), null)
                    .show()
                    .setTitle(getString(R.string.error_title));
            return;
        }
        // OK to import
        final AlertDialog.Builder opDone = new AlertDialog.Builder(ExportActivity.this, R.style.DialogTheme);
        opDone.setMessage(getString(R.string.import_ok_msg))
                .setPositiveButton(getString(R.string.ok), null)
                .show()
                .setTitle(getString(R.string.export_xml));
    }

    private void selectFile() {
        // Asks the system document picker for any openable file of any MIME type; the answer comes
        // back in onActivityResult under PICKFILE.
        final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, PICKFILE);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case PICKFILE:
                // A cancelled pick, or a result without a URI, leaves the field unchanged.
                if (resultCode == Activity.RESULT_OK && (data.getData() != null)) {
                    final String filePath = (data.getData()).getPath();
                    final String filename = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
                    final EditText importFileEdit = (EditText) findViewById(R.id.import_file_edit);
                    importFileEdit.setText(filename);
                }
                break;
        }
    }

    /**
     * Builds the export path from the nick with spaces removed and a local-time stamp to the
     * second, so two exports of the same supplier within one second get the same name and the
     * later one overwrites the earlier.
     */
    private String createFilePath(final String alias) {
        final String fileDate = (new SimpleDateFormat("yyMMdd_HHmmss", Locale.getDefault())).format(new Date());
        return App.getExportDir() + File.separator + "DO_" + alias.replaceAll(" ", "") + "_" + fileDate + ".xml";
    }
}
