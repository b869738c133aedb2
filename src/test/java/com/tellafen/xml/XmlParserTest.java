package com.tellafen.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tellafen.entity.Customer;
import com.tellafen.entity.Invoice;
import com.tellafen.entity.InvoiceItem;
import com.tellafen.entity.Payment;
import com.tellafen.entity.Product;
import com.tellafen.entity.Supplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void exportedSupplierTreeIsReadBack() throws Exception {
        Supplier supplier = new Supplier();
        supplier.setNick("alpha");
        supplier.setCompany("Alpha s.r.o.");
        supplier.setVatPayer(true);
        supplier.setAccountNumber(2000145399L);
        supplier.setReminderText("4{yy}{xxxx}");
        Product product = new Product();
        product.setName("Consulting");
        product.setPriceInCents(150000L);
        supplier.getProducts().add(product);
        Customer customer = new Customer();
        customer.setCompany("Beta a.s.");
        supplier.getCustomers().add(customer);
        Invoice invoice = new Invoice();
        invoice.setInvoiceNumber("1250001");
        invoice.setCustomerCompany("Beta a.s.");
        InvoiceItem item = new InvoiceItem();
        item.setName("Consulting");
        item.setQuantity(2500L);
        invoice.getItems().add(item);
        Payment payment = new Payment();
        payment.setAmountInCents(1000L);
        invoice.getPayments().add(payment);
        supplier.getInvoices().add(invoice);

        File file = folder.newFile("export.xml");
        Files.write(file.toPath(), supplier.exportXML().getBytes(StandardCharsets.UTF_8));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Supplier> read = new XmlParser().parseXml(file, activity);

        assertEquals(1, read.size());
        Supplier back = read.get(0);
        assertEquals("Alpha s.r.o.", back.getCompany());
        assertTrue(back.getVatPayer());
        assertEquals(Long.valueOf(2000145399L), back.getAccountNumber());
        assertEquals("4{yy}{xxxx}", back.getReminderText());
        assertEquals(Long.valueOf(150000L), back.getProducts().get(0).getPriceInCents());
        assertEquals("Beta a.s.", back.getCustomers().get(0).getCompany());
        Invoice invoiceBack = back.getInvoices().get(0);
        assertEquals("1250001", invoiceBack.getInvoiceNumber());
        assertEquals(Long.valueOf(2500L), invoiceBack.getItems().get(0).getQuantity());
        assertEquals(Long.valueOf(1000L), invoiceBack.getPayments().get(0).getAmountInCents());
    }
}
