/*
 * Opens the local tellafen SQLite database, builds its nine tables from SQL text that each entity
 * class supplies, and answers read queries that are mostly filtered by a supplier id or an invoice
 * id. Each query method opens the database, runs one raw SELECT, walks the cursor from the first
 * row to the last, and turns each row into an entity through that entity's createFromCursor. The
 * cursor and the database are closed when the try block ends. Apart from the constants, no state
 * is kept between calls, and the one write shown goes through create, inherited from DatabaseCrud.
 */
package com.tellafen.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tellafen.entity.Actual;
import com.tellafen.entity.Customer;
import com.tellafen.entity.History;
import com.tellafen.entity.Invoice;
import com.tellafen.entity.InvoiceItem;
import com.tellafen.entity.Payment;
import com.tellafen.entity.Product;
import com.tellafen.entity.Settings;
import com.tellafen.entity.Supplier;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//*********************************************************************************************************************
public class DatabaseHelper extends DatabaseCrud {

	//////////////////////////////
	// VARIABLES
	//////////////////////////////
	private static final String TAG = "DatabaseHelper";

	private static final String DATABASE_NAME = "tellafen";
	/**
	 * Passed to the superclass together with the name. If onUpgrade below is triggered, it
	 * discards every table and its rows.
	 */
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	//////////////////////////////
	// METHODS
	//////////////////////////////
	//================================================================================
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The nine statements run in this order, each taking its CREATE text from the entity
		// class.
		Log.i(TAG, ".......... CREATE NEW DATABASE");
		db.execSQL(Actual.createTable());
		db.execSQL(Settings.createTable());
		db.execSQL(Supplier.createTable());
		db.execSQL(Customer.createTable());
		db.execSQL(Product.createTable());
		db.execSQL(Invoice.createTable());
		db.execSQL(InvoiceItem.createTable());
		db.execSQL(Payment.createTable());
		db.execSQL(History.createTable());
	}

	//================================================================================
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, ".......... UPGRADE DATABASE");
		// Every table is dropped before onCreate rebuilds them, so an upgrade keeps no stored rows
		// whatever oldVersion and newVersion are.
		db.execSQL(Actual.dropTable());
		db.execSQL(Settings.dropTable());
		db.execSQL(Supplier.dropTable());
		db.execSQL(Customer.dropTable());
		db.execSQL(Product.dropTable());
		db.execSQL(Invoice.dropTable());
		db.execSQL(InvoiceItem.dropTable());
		db.execSQL(Payment.dropTable());
		db.execSQL(History.dropTable());

		// Create tables again
		onCreate(db);
	}

	////////////////////////////////////////////////////////////////////////////////
	// CUSTOMERS
	////////////////////////////////////////////////////////////////////////////////
	//================================================================================
	public List<Customer> getCustomers(long supplierId) {
		// The long id is pasted into the SQL as a plain number literal, while text values in the
		// later queries go through '?' bindings instead.
		String selectQuery = "SELECT * FROM customers WHERE supplierId = " + supplierId;
		// Try-with-resources closes the cursor first and then the database, so the list must be
		// fully built from the cursor before the return leaves the block.
		try (SQLiteDatabase db = this.getWritableDatabase(); Cursor cursor = db.rawQuery(selectQuery, null)) {
			List<Customer> customers = new ArrayList<>();
			// When moveToFirst is false there are no matches, and the empty list is returned,
			// never null.
			if (cursor.moveToFirst()) {
				do {
					customers.add(Customer.createFromCursor(cursor));
				} while (cursor.moveToNext());
			}
			return customers;
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	// INVOICES
	////////////////////////////////////////////////////////////////////////////////
	//================================================================================
	public List<Invoice> getInvoices(long supplierId) {
		// Paired with getEstimates, this splits a supplier's invoices on the literal 'ESTIMATE'. A
		// row whose invoiceType is NULL makes both '<>' and '=' yield NULL in SQL, so it appears
		// in neither list.
		String selectQuery = "SELECT * FROM invoices WHERE supplierId = " + supplierId + " AND invoiceType <> 'ESTIMATE'";
		try (SQLiteDatabase db = this.getWritableDatabase(); Cursor cursor = db.rawQuery(selectQuery, null)) {
			List<Invoice> invoices = new ArrayList<>();
			if (cursor.moveToFirst()) {
				do {
					invoices.add(Invoice.createFromCursor(cursor));
				} while (cursor.moveToNext());
			}
			return invoices;
		}
	}

	//================================================================================
	public List<Invoice> getEstimates(long supplierId) {
		String selectQuery = "SELECT * FROM invoices WHERE supplierId = " + supplierId + " AND invoiceType = 'ESTIMATE'";
		try (SQLiteDatabase db = this.getWritableDatabase(); Cursor cursor = db.rawQuery(selectQuery, null)) {
			List<Invoice> estimates = new ArrayList<>();
			if (cursor.moveToFirst()) {
				do {
					estimates.add(Invoice.createFromCursor(cursor));
				} while (cursor.moveToNext());
			}
			return estimates;
		}
	}

	//================================================================================
	public List<Invoice> getInvoices(long supplierId, String invoiceNumber) {
		// Several rows may share a number, so all matches are returned as a list. String.valueOf
		// turns a null invoiceNumber into the text "null", which is then matched literally.
		String selectQuery = "SELECT * FROM invoices WHERE supplierId = " + supplierId + " AND invoiceNumber = ?";
		try (SQLiteDatabase db = this.getWritableDatabase(); Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(invoiceNumber)})) {
			List<Invoice> invoices = new ArrayList<>();
			if (cursor.moveToFirst()) {
				do {
					invoices.add(Invoice.createFromCursor(cursor));
				} while (cursor.moveToNext());
			}
			return invoices;
		}
	}

	//================================================================================
	public List<String> getInvoiceNumbers(long supplierId, String invoiceType) {
		// The whole row is read so that an Invoice can be built; only its number is kept.
		String selectQuery = "SELECT * FROM invoices WHERE supplierId = " + supplierId + " AND invoiceType = ?";
		try (SQLiteDatabase db = this.getWritableDatabase(); Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(invoiceType)})) {
			List<String> invoiceNumbers = new ArrayList<>();
			if (cursor.moveToFirst()) {
				do {
					invoiceNumbers.add(Invoice.createFromCursor(cursor).getInvoiceNumber());
				} while (cursor.moveToNext());
			}
			return invoiceNumbers;
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	// INVOICE ITEMS
	////////////////////////////////////////////////////////////////////////////////
	//================================================================================
	public List<InvoiceItem> getInvoiceItems(long invoiceId) {
		// Returns the item rows in whatever order SQLite yields, since no ORDER BY is given.
		String selectQuery = "SELECT * FROM invoiceitems WHERE invoiceId = " + invoiceId;
		try (SQLiteDatabase db = this.getWritableDatabase(); Cursor cursor = db.rawQuery(selectQuery, null)) {
			List<InvoiceItem> items = new ArrayList<>();
			if (cursor.moveToFirst()) {
				do {
					items.add(InvoiceItem.createFromCursor(cursor));
				} while (cursor.moveToNext());
			}
			return items;
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	// PAYMENTS
	////////////////////////////////////////////////////////////////////////////////
	//================================================================================
	public List<Payment> getPayments(long invoiceId) {
		// Only payments tied to this one invoice; getSupplierPayments below widens this to every
		// invoice of a supplier.
		String selectQuery = "SELECT * FROM payments WHERE invoiceId = " + invoiceId;
		try (SQLiteDatabase db = this.getWritableDatabase(); Cursor cursor = db.rawQuery(selectQuery, null)) {
			List<Payment> payments = new ArrayList<>();
			if (cursor.moveToFirst()) {
				do {
					payments.add(Payment.createFromCursor(cursor));
				} while (cursor.moveToNext());
			}
			return payments;
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	// SUPPLIER PAYMENTS
	////////////////////////////////////////////////////////////////////////////////
	//================================================================================
	public List<Payment> getSupplierPayments(long supplierId) {
		// The subquery first collects the ids of the supplier's invoices, and the outer query
		// keeps the payments that point at any of them.
		String selectQuery = "SELECT * FROM payments WHERE invoiceId IN ( SELECT id FROM invoices WHERE supplierId = " + supplierId + " )";
		try (SQLiteDatabase db = this.getWritableDatabase(); Cursor cursor = db.rawQuery(selectQuery, null)) {
			List<Payment> payments = new ArrayList<>();
			if (cursor.moveToFirst()) {
				do {
					payments.add(Payment.createFromCursor(cursor));
				} while (cursor.moveToNext());
			}
			return payments;
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	// PRODUCTS
	////////////////////////////////////////////////////////////////////////////////
	//================================================================================
	public List<Product> getProducts(long supplierId) {
		String selectQuery = "SELECT * FROM products WHERE supplierId = " + supplierId;
		try (SQLiteDatabase db = this.getWritableDatabase(); Cursor cursor = db.rawQuery(selectQuery, null)) {
			List<Product> products = new ArrayList<>();
			if (cursor.moveToFirst()) {
				do {
					products.add(Product.createFromCursor(cursor));
				} while (cursor.moveToNext());
			}
			return products;
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	// SUPPLIERS
	////////////////////////////////////////////////////////////////////////////////
	//================================================================================
	public List<Supplier> getSuppliers() {
		String selectQuery = "SELECT * FROM suppliers";
		try (SQLiteDatabase db = this.getWritableDatabase(); Cursor cursor = db.rawQuery(selectQuery, null)) {
			List<Supplier> suppliers = new ArrayList<>();
			if (cursor.moveToFirst()) {
				do {
					suppliers.add(Supplier.createFromCursor(cursor));
				} while (cursor.moveToNext());
			}
			return suppliers;
		}
	}

	//================================================================================
	public int getSupplierCount() {
		// Every row is selected only so that the cursor can report how many rows there are.
		String selectQuery = "SELECT * FROM suppliers";
		try (SQLiteDatabase db = this.getWritableDatabase(); Cursor cursor = db.rawQuery(selectQuery, null)) {
			// The count is read before the block closes the cursor.
			return cursor.getCount();
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	// ACTUAL
	////////////////////////////////////////////////////////////////////////////////
	//================================================================================
	public void checkActual() {
		String selectQuery = "SELECT * FROM actual";
		int count;
		// Only the row count is needed, and the cursor and database are closed before any supplier
		// lookup or create runs.
		try (SQLiteDatabase db = this.getWritableDatabase(); Cursor cursor = db.rawQuery(selectQuery, null)) {
			count = cursor.getCount();
		}
		// No actual record yet: use the first supplier
		if(count <= 0) {
			// With no suppliers stored, nothing is created and the actual table stays empty until
			// a later call finds one.
			if (getSuppliers().size() > 0) {
				// The first supplier in the query's unordered result becomes the default;
				// getSuppliers opens and closes the database again here.
				Supplier supplier = getSuppliers().get(0);
				Actual actual = new Actual();
				actual.setSupplierId(supplier.getId());
				actual.setNick(supplier.getNick());
				// The new record copies the supplier's id and nick, so later reads of actual point
				// at that supplier.
				create(actual);
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	// HISTORY INVOICE
	////////////////////////////////////////////////////////////////////////////////
	//================================================================================
	public History getHistoryLast(long invoiceId, String action) {
		// Ordering by id descending with LIMIT 1 picks the row with the highest id for this
		// invoice and action. For example, rows with ids 4, 9 and 7 give the row with id 9.
		String selectQuery = "SELECT * FROM history WHERE invoiceId = " + invoiceId + " AND action = ? ORDER BY id DESC LIMIT 1";
		try (SQLiteDatabase db = this.getWritableDatabase(); Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(action)})) {
			// Checking the count first keeps createFromCursor from reading an empty cursor.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				return History.createFromCursor(cursor);
			}
		}
		// Null tells the caller that no history row matched.
		return null;
	}

	//================================================================================
	public List<History> getHistoryItems(long invoiceId) {
		// Returns every history row of the invoice, whatever its action, in the unordered result
		// order.
		String selectQuery = "SELECT * FROM history WHERE invoiceId = " + invoiceId;
		try (SQLiteDatabase db = this.getWritableDatabase(); Cursor cursor = db.rawQuery(selectQuery, null)) {
			List<History> historyItems = new ArrayList<>();
			if (cursor.moveToFirst()) {
				do {
					historyItems.add(History.createFromCursor(cursor));
				} while (cursor.moveToNext());
			}
			return historyItems;
		}
	}

	/**
	 * Counts invoices across all suppliers, since this query has no supplierId filter.
	 */
	public int getThisYearInvoicesCount() {
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		// The year is joined into a LIKE pattern with SQLite's '||' operator, giving '%' + year +
		// '%'. That matches any issueDate whose text contains those four digits anywhere, not only
		// in a year position.
		String selectQuery = "SELECT * FROM invoices WHERE issueDate LIKE '%' || " + currentYear + " || '%'";
		try (SQLiteDatabase db = this.getWritableDatabase(); Cursor cursor = db.rawQuery(selectQuery, null)) {
			// The count is taken from the cursor before both resources close.
			return cursor.getCount();
		}
	}

}
