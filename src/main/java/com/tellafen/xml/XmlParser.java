/*
 * Reads an exported XML file back into supplier entities with their products, customers and
 * invoices, and each invoice with its items and payments. parseXml builds a DOM with external
 * entities turned off, checks the root element name against a string resource, and passes each
 * Supplier element to parseSupplier, which fills its fields and calls the nested parse methods.
 * Every field is read through elCont, and its text is converted by toLong, toInteger or toBoolean,
 * which return null instead of failing on absent or malformed values. A node that is not an
 * element yields an empty entity rather than an error.
 */
package com.tellafen.xml;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.tellafen.R;
import com.tellafen.entity.Customer;
import com.tellafen.entity.Invoice;
import com.tellafen.entity.InvoiceItem;
import com.tellafen.entity.Payment;
import com.tellafen.entity.Product;
import com.tellafen.entity.Supplier;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParser {

	/**
	 * When the root element name does not match, shows an error dialog on the given activity and
	 * returns an empty list; any parse or I/O failure is instead wrapped in a RuntimeException.
	 */
	public List<Supplier> parseXml(File importFile, Activity context) {

		List<Supplier> suppliers = new ArrayList<>();
		try {

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// keep external entities out of the imported document
			dbFactory.setExpandEntityReferences(false);
			// Not every parser supports these features; if setFeature throws, parsing continues
			// with only entity expansion turned off.
			try {
				dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
			}
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(importFile);
			// Merges adjacent text nodes so that getTextContent later returns each value as one
			// piece.
			doc.getDocumentElement().normalize();

			if (!context.getString(R.string.xml_root_element).equals(doc.getDocumentElement().getNodeName())) {
				new AlertDialog.Builder(context, R.style.DialogTheme)
						.setMessage(context.getString(R.string.invalid_import_file))
						.setPositiveButton(context.getString(R.string.ok), null).show()
						.setTitle(context.getString(R.string.error_title));
				return suppliers;
			}

			// Searches the whole document, so Supplier elements are collected at any depth below
			// the root, in document order.
			NodeList supList = doc.getElementsByTagName("Supplier");
			for (int i = 0; i < supList.getLength(); i++) {
				Node supNode = supList.item(i);
				Supplier sup = parseSupplier(supNode);
				suppliers.add(sup);
			}

		} catch (Exception e) {
			// Callers get an unchecked exception for malformed XML or an unreadable file, and no
			// partial list is returned.
			throw new RuntimeException(e);
		}
		return suppliers;
	}

	/**
	 * Each field comes from the first matching descendant; a missing element leaves that field
	 * null.
	 */
	private Supplier parseSupplier(Node node) {

		Supplier supplier = new Supplier();

		if (node.getNodeType() == Node.ELEMENT_NODE) {

			Element el = (Element) node;

			supplier.setNick(elCont(el, "nick"));
			supplier.setCompany(elCont(el, "company"));
			supplier.setIc(elCont(el, "ic"));
			supplier.setDic(elCont(el, "dic"));
			supplier.setStreet(elCont(el, "street"));
			supplier.setZip(elCont(el, "zip"));
			supplier.setCity(elCont(el, "city"));
			supplier.setCountry(elCont(el, "country"));
			supplier.setEmail(elCont(el, "email"));
			supplier.setPhone(elCont(el, "phone"));
			supplier.setWeb(elCont(el, "web"));
			// Account prefix and bank code are parsed as int and the account number as long; a
			// non-numeric value leaves the field null rather than stopping the import.
			supplier.setAccountPrefix(toInteger(elCont(el, "accountPrefix")));
			supplier.setAccountNumber(toLong(elCont(el, "accountNumber")));
			supplier.setBankCode(toInteger(elCont(el, "bankCode")));
			supplier.setIban(elCont(el, "iban"));
			supplier.setSwift(elCont(el, "swift"));
			supplier.setLanguage(elCont(el, "language"));
			supplier.setCurrency(elCont(el, "currency"));
			supplier.setVatPayer(toBoolean(elCont(el, "vatPayer")));
			supplier.setPriceType(elCont(el, "priceType"));
			supplier.setPaymentMethod(elCont(el, "paymentMethod"));
			supplier.setDuePeriod(toInteger(elCont(el, "duePeriod")));
			supplier.setInvoiceType(elCont(el, "invoiceType"));
			supplier.setInvoiceHeader(elCont(el, "invoiceHeader"));
			supplier.setInvoiceFooter(elCont(el, "invoiceFooter"));
			supplier.setProformaHeader(elCont(el, "proformaHeader"));
			supplier.setProformaFooter(elCont(el, "proformaFooter"));
			supplier.setCreditNoteHeader(elCont(el, "creditNoteHeader"));
			supplier.setCreditNoteFooter(elCont(el, "creditNoteFooter"));
			supplier.setEmailText(elCont(el, "emailText"));
			supplier.setCs(toInteger(elCont(el, "cs")));
			supplier.setInvoiceSeq(elCont(el, "invoiceSeq"));
			supplier.setProformaSeq(elCont(el, "proformaSeq"));
			supplier.setCreditNoteSeq(elCont(el, "creditNoteSeq"));
            supplier.setReminderText(elCont(el, "estimateSeq"));
			supplier.setPostStreet(elCont(el, "postStreet"));
			supplier.setPostZip(elCont(el, "postZip"));
			supplier.setPostCity(elCont(el, "postCity"));
			supplier.setPostCountry(elCont(el, "postCountry"));

			// Each lookup collects matching elements at any depth below this supplier, in document
			// order. Names match exactly, so the Invoice search does not pick up InvoiceItem
			// elements.
			NodeList prodList = el.getElementsByTagName("Product");
			for (int i = 0; i < prodList.getLength(); i++) {
				Node prodNode = prodList.item(i);
				Product prod = parseProduct(prodNode);
				supplier.getProducts().add(prod);
			}

			NodeList custList = el.getElementsByTagName("Customer");
			for (int i = 0; i < custList.getLength(); i++) {
				Node custNode = custList.item(i);
				Customer cust = parseCustomer(custNode);
				supplier.getCustomers().add(cust);
			}

			NodeList invList = el.getElementsByTagName("Invoice");
			for (int i = 0; i < invList.getLength(); i++) {
				Node invNode = invList.item(i);
				Invoice inv = parseInvoice(invNode);
				supplier.getInvoices().add(inv);
			}
		}

		return supplier;
	}

	/**
	 * Price and quantity are read as whole numbers, so a value such as "1.5" fails to parse and
	 * becomes null.
	 */
	private Product parseProduct(Node node) {

		Product product = new Product();

		if (node.getNodeType() == Node.ELEMENT_NODE) {

			Element el = (Element) node;

			product.setName(elCont(el, "name"));
			product.setPriceInCents(toLong(elCont(el, "priceInCents")));
			product.setCurrency(elCont(el, "currency"));
			product.setQuantity(toLong(elCont(el, "quantity")));
			product.setUnit(elCont(el, "unit"));
			product.setPriceType(elCont(el, "priceType"));
			product.setVat(toInteger(elCont(el, "vat")));
		}

		return product;
	}

	private Customer parseCustomer(Node node) {

		Customer customer = new Customer();

		if (node.getNodeType() == Node.ELEMENT_NODE) {

			Element el = (Element) node;

			customer.setCompany(elCont(el, "company"));
			customer.setIc(elCont(el, "ic"));
			customer.setDic(elCont(el, "dic"));
			customer.setStreet(elCont(el, "street"));
			customer.setZip(elCont(el, "zip"));
			customer.setCity(elCont(el, "city"));
			customer.setCountry(elCont(el, "country"));
			customer.setContactName(elCont(el, "contactName"));
			customer.setEmail(elCont(el, "email"));
			customer.setPhone(elCont(el, "phone"));
			customer.setDuePeriod(toInteger(elCont(el, "duePeriod")));
			customer.setAccountPrefix(toInteger(elCont(el, "accountPrefix")));
			customer.setAccountNumber(toLong(elCont(el, "accountNumber")));
			customer.setBankCode(toInteger(elCont(el, "bankCode")));
			customer.setIban(elCont(el, "iban"));
			customer.setSwift(elCont(el, "swift"));
			customer.setPostStreet(elCont(el, "postStreet"));
			customer.setPostZip(elCont(el, "postZip"));
			customer.setPostCity(elCont(el, "postCity"));
			customer.setPostCountry(elCont(el, "postCountry"));
            customer.setDescription(elCont(el, "description"));
		}

		return customer;
	}

	/**
	 * Reads supplier and customer details from flat prefixed elements such as supplierCompany, so
	 * the invoice holds its own copy that does not depend on the Supplier and Customer entities;
	 * dates are kept as raw strings.
	 */
	private Invoice parseInvoice(Node node) {

		Invoice invoice = new Invoice();

		if (node.getNodeType() == Node.ELEMENT_NODE) {

			Element el = (Element) node;

			invoice.setSupplierCompany(elCont(el, "supplierCompany"));
			invoice.setSupplierIc(elCont(el, "supplierIc"));
			invoice.setSupplierDic(elCont(el, "supplierDic"));
			invoice.setSupplierStreet(elCont(el, "supplierStreet"));
			invoice.setSupplierZip(elCont(el, "supplierZip"));
			invoice.setSupplierCity(elCont(el, "supplierCity"));
			invoice.setSupplierCountry(elCont(el, "supplierCountry"));
			invoice.setSupplierEmail(elCont(el, "supplierEmail"));
			invoice.setSupplierPhone(elCont(el, "supplierPhone"));
			invoice.setSupplierWeb(elCont(el, "supplierWeb"));
			invoice.setAccountPrefix(toInteger(elCont(el, "accountPrefix")));
			invoice.setAccountNumber(toLong(elCont(el, "accountNumber")));
			invoice.setBankCode(toInteger(elCont(el, "bankCode")));
			invoice.setIban(elCont(el, "iban"));
			invoice.setSwift(elCont(el, "swift"));
			invoice.setCurrency(elCont(el, "currency"));
			invoice.setPaymentMethod(elCont(el, "paymentMethod"));
			invoice.setVatPayer(toBoolean(elCont(el, "vatPayer")));
			invoice.setCs(toInteger(elCont(el, "cs")));
			invoice.setInvoiceHeader(elCont(el, "invoiceHeader"));
			invoice.setInvoiceFooter(elCont(el, "invoiceFooter"));
			invoice.setInvoiceType(elCont(el, "invoiceType"));
			invoice.setInvoiceNumber(elCont(el, "invoiceNumber"));
			// vs is parsed as a long, so leading zeros in the file are lost: "0042" becomes 42.
			invoice.setVs(toLong(elCont(el, "vs")));
			invoice.setIssueDate(elCont(el, "issueDate"));
			invoice.setPaymentDate(elCont(el, "paymentDate"));
			invoice.setTaxDate(elCont(el, "taxDate"));
			invoice.setCustomerCompany(elCont(el, "customerCompany"));
			invoice.setCustomerIc(elCont(el, "customerIc"));
			invoice.setCustomerDic(elCont(el, "customerDic"));
			invoice.setCustomerStreet(elCont(el, "customerStreet"));
			invoice.setCustomerZip(elCont(el, "customerZip"));
			invoice.setCustomerCity(elCont(el, "customerCity"));
			invoice.setCustomerCountry(elCont(el, "customerCountry"));
			invoice.setCustomerPostStreet(elCont(el, "customerPostStreet"));
			invoice.setCustomerPostZip(elCont(el, "customerPostZip"));
			invoice.setCustomerPostCity(elCont(el, "customerPostCity"));
			invoice.setCustomerPostCountry(elCont(el, "customerPostCountry"));
            // Sum and paid amounts must be whole numbers; a decimal value in the file leaves them
            // null.
            invoice.setSumInCents(toLong(elCont(el, "sumInCents")));
            invoice.setPaidInCents(toLong(elCont(el, "paidInCents")));
            invoice.setPayStatus(elCont(el, "payStatus"));
            invoice.setOrderNumber(elCont(el, "orderNumber"));
            invoice.setIssuer(elCont(el, "issuer"));
            invoice.setCreditedInvoice(elCont(el, "creditedInvoice"));


			// Items and payments are gathered from anywhere below this invoice element.
			NodeList itemList = el.getElementsByTagName("InvoiceItem");
			for (int i = 0; i < itemList.getLength(); i++) {
				Node itemNode = itemList.item(i);
				InvoiceItem invoiceItem = parseInvoiceItem(itemNode);
				invoice.getItems().add(invoiceItem);
			}

            NodeList paymentList = el.getElementsByTagName("Payment");
            for (int i = 0; i < paymentList.getLength(); i++) {
                Node paymentNode = paymentList.item(i);
                Payment payment = parsePayment(paymentNode);
                invoice.getPayments().add(payment);
            }
		}

		return invoice;
	}

	/**
	 * Base, VAT and total amounts are taken as stored in the file; nothing here recomputes them
	 * from price, quantity and rate.
	 */
	private InvoiceItem parseInvoiceItem(Node node) {

		InvoiceItem invoiceItem = new InvoiceItem();

		if (node.getNodeType() == Node.ELEMENT_NODE) {

			Element el = (Element) node;

			invoiceItem.setName(elCont(el, "name"));
			invoiceItem.setPriceInCents(toLong(elCont(el, "priceInCents")));
			invoiceItem.setCurrency(elCont(el, "currency"));
			invoiceItem.setQuantity(toLong(elCont(el, "quantity")));
			invoiceItem.setUnit(elCont(el, "unit"));
			invoiceItem.setPriceType(elCont(el, "priceType"));
			invoiceItem.setVat(toInteger(elCont(el, "vat")));
			invoiceItem.setBaseInCents(toLong(elCont(el, "baseInCents")));
			invoiceItem.setVatInCents(toLong(elCont(el, "vatInCents")));
			invoiceItem.setSumInCents(toLong(elCont(el, "sumInCents")));
		}

		return invoiceItem;
	}

    /**
     * The amount must be a plain integer string; "12.50", or a value beyond the long range, yields
     * null.
     */
    private Payment parsePayment(Node node) {

        Payment payment = new Payment();

        if (node.getNodeType() == Node.ELEMENT_NODE) {

            Element el = (Element) node;

            payment.setPaymentDate(elCont(el, "paymentDate"));
            payment.setAmountInCents(toLong(elCont(el, "amountInCents")));
        }

        return payment;
    }

	/**
	 * Searches all descendants, not only direct children, and takes the first in document order.
	 * Returns null when no such element exists, and an empty string for an empty element, which
	 * toLong and toInteger then turn into null.
	 */
	private String elCont(Element el, String tagName) {
		Node n = el.getElementsByTagName(tagName).item(0);
		return n == null ? null : n.getTextContent();
	}

	/**
	 * Returns null for null input and for anything parseLong rejects, such as " 42" with a leading
	 * space, "4.2" or a number beyond the long range, so bad data becomes an absent value.
	 */
	private Long toLong(String longString) {
		Long l = null;
		if (longString != null) {
			try {
				l = Long.parseLong(longString);
			} catch (NumberFormatException e) {
			}
		}
		return l;
	}

	/**
	 * Follows the same rule with the int range: "2147483648" overflows and gives null, while "-5"
	 * parses.
	 */
	private Integer toInteger(String intString) {
		Integer i = null;
		if (intString != null) {
			try {
				i = Integer.parseInt(intString);
			} catch (NumberFormatException e) {
			}
		}
		return i;
	}

	/**
	 * "true" in any letter case and "1" give true; any other text, including "yes" or "0", gives
	 * false; only a missing element gives null.
	 */
	private Boolean toBoolean(String boolString) {
		Boolean b = null;
		if (boolString != null) {
			try {
				b = (boolString.equalsIgnoreCase("true") || boolString.equalsIgnoreCase("1"));
			} catch (NumberFormatException e) {
			}
		}
		return b;
	}
}
