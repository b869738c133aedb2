/*
 * Checks DatabaseHelper's generic create, read, update and delete on suppliers, the split between
 * invoices and estimates per supplier, and how checkActual picks the current supplier. The helpers
 * store rows through the same dbh and keep the id that create returns, which the lookups then use.
 */
package com.tellafen.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tellafen.common.App;
import com.tellafen.entity.Actual;
import com.tellafen.entity.Invoice;
import com.tellafen.entity.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * JUnit makes a new test object for each test method, so each test gets its own helper.
     */
    private final DatabaseHelper dbh = new DatabaseHelper(RuntimeEnvironment.getApplication());

    private Supplier supplier(String nick) {
        Supplier supplier = new Supplier();
        supplier.setNick(nick);
        supplier.setCompany(nick + " s.r.o.");
        // create returns the new row id. Keeping it on the object lets update, read and delete
        // find the row.
        supplier.setId(dbh.create(supplier));
        return supplier;
    }

    private void invoice(long supplierId, App.InvoiceType type, String number) {
        Invoice invoice = new Invoice();
        invoice.setSupplierId(supplierId);
        invoice.setInvoiceType(type.name());
        invoice.setInvoiceNumber(number);
        dbh.create(invoice);
    }

    @Test
    public void createReadUpdateDelete() {
        Supplier supplier = supplier("alpha");
        supplier.setCity("Brno");
        // update returns the count of changed rows, here 1.
        assertEquals(1, dbh.update(supplier));
        Supplier read = (Supplier) dbh.read(supplier);
        assertEquals("alpha s.r.o.", read.getCompany());
        assertEquals("Brno", read.getCity());
        dbh.delete(supplier);
        assertNull(dbh.read(supplier));
        assertEquals(0, dbh.getSupplierCount());
    }

    @Test
    public void invoicesAndEstimatesAreListedApart() {
        long first = supplier("alpha").getId();
        long second = supplier("beta").getId();
        invoice(first, App.InvoiceType.INVOICE, "1250001");
        invoice(first, App.InvoiceType.PROFORMA, "2250001");
        invoice(first, App.InvoiceType.ESTIMATE, "4250001");
        invoice(second, App.InvoiceType.INVOICE, "1250001");
        // getInvoices includes alpha's invoice and proforma but not the estimate, which only
        // getEstimates returns. The second argument narrows the list to one invoice number.
        assertEquals(2, dbh.getInvoices(first).size());
        assertEquals(1, dbh.getEstimates(first).size());
        assertEquals("4250001", dbh.getEstimates(first).get(0).getInvoiceNumber());
        assertEquals(1, dbh.getInvoices(first, "2250001").size());
        // Beta's invoice shares the number 1250001 with alpha's, yet it counts only under beta.
        assertEquals(1, dbh.getInvoiceNumbers(second, App.InvoiceType.INVOICE.name()).size());
    }

    @Test
    public void checkActualMakesTheFirstSupplierCurrent() {
        Actual actual = new Actual();
        actual.setId(1L);
        // With no supplier, checkActual creates no current record with id 1. With two suppliers,
        // it chooses the first one created, copying its id and nick.
        dbh.checkActual();
        assertNull(dbh.read(actual));
        Supplier first = supplier("alpha");
        supplier("beta");
        dbh.checkActual();
        actual = (Actual) dbh.read(actual);
        assertEquals(Long.valueOf(first.getId()), actual.getSupplierId());
        assertEquals("alpha", actual.getNick());
    }
}
