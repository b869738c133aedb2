/*
 * Holds one supplier record and moves it between three forms: a SQLite row, an in-memory object,
 * and an XML fragment. createTable and dropTable supply the table DDL, and getColumns names the
 * columns to select. createFromCursor rebuilds an object from a cursor on such a row by reading
 * columns strictly by position. getContentValues produces the values to insert or update, leaving
 * id to the database. toXML and exportXML serialise the fields together with the attached product,
 * customer and invoice lists, which exist only in memory and have no column in the table.
 */
package com.tellafen.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.tellafen.R;
import com.tellafen.common.App;
import com.tellafen.xml.BaseXml;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseXml for the appendB, append and appendE helpers that toXML uses, and implements
 * DbEntity for the table name, column list, content values and id accessors.
 */
public class Supplier extends BaseXml implements DbEntity {

	/**
	 * Row key; stays 0 on a new object until setId or createFromCursor fills it, and
	 * getContentValues never writes it, so an insert lets AUTOINCREMENT choose the value.
	 */
	private long id;
	private String nick; // nickname
	private String company; // name
	private String ic;
	private String dic;
	private String street;
	private String zip;
	private String city;
	private String country;
	private String email;
	private String phone;
	private String web;
	/**
	 * Numeric fields use wrapper types so null can mean no value; createFromCursor leaves them
	 * null when the column is NULL or its text does not parse.
	 */
	private Integer accountPrefix;
	/**
	 * Parsed with Long.parseLong in createFromCursor, so a stored value such as 9876543210, above
	 * Integer's maximum of 2147483647, still loads.
	 */
	private Long accountNumber;
	private Integer bankCode;
	private String iban;
	private String swift;
	private String language;
	private String currency;
	/**
	 * Null only on an object built by hand; createFromCursor always sets true or false here and in
	 * reminders.
	 */
	private Boolean vatPayer;
	private String priceType;
	private String paymentMethod;
	private Integer duePeriod;
	/**
	 * Raw bytes written to and read from the BLOB columns logo and stamp; neither appears in toXML
	 * or toString.
	 */
	private byte[] logo;
	private byte[] stamp;
	private String invoiceType;
	private String invoiceHeader;
	private String invoiceFooter;
	private String proformaHeader;
	private String proformaFooter;
	private String creditNoteHeader;
	private String creditNoteFooter;
	private String emailText;
	private String reminderText;
	private Integer reminderPeriod;
	private Integer discount;
	private Boolean reminders;
	private Integer cs;	// constant symbol
	private Long ss;	// specific symbol
	private String invoiceSeq;		// invoice series
	private String proformaSeq;		// proforma series
	private String creditNoteSeq;	// credit note series
	private String postStreet; // post address
	private String postZip;
	private String postCity;
	private String postCountry;
	
	/**
	 * Child collections exist only in memory: none has a column, so getContentValues and
	 * createFromCursor ignore them and a loaded supplier starts with three empty lists; toXML
	 * nests each element's XML inside the supplier element.
	 */
	private List<Product> products = new ArrayList<Product>();
	private List<Customer> customers = new ArrayList<Customer>();
	private List<Invoice> invoices = new ArrayList<Invoice>();
	
	/**
	 * Used both as the log tag and as the element name that toXML opens and closes.
	 */
	public static final String TAG = "Supplier";
	public static final String TABLE_NAME = "suppliers";

	/* (non-Javadoc)
	 * @see com.tellafen.entity.DbEntity#getTableName()
	 */
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	/* (non-Javadoc)
	 * @see com.tellafen.entity.DbEntity#getColumns()
	 */
	@Override
	public String[] getColumns() {
		// Order matters: createFromCursor reads by position, so a query built from this array must
		// return exactly these 46 columns in this sequence, and any new column has to go into both
		// places at the same index.
		return new String[]{
			"id",
			"nick",
			"company",
			"ic",
			"dic",
			"street",
			"zip",
			"city",
			"country",
			"email",
			"phone",
			"web",
			"accountPrefix",
			"accountNumber",
			"bankCode",
			"iban",
			"swift",
			"language",
			"currency",
			"vatPayer",
			"priceType",
			"paymentMethod",
			"duePeriod",
			"discount",
			"reminders",
			"invoiceType",
			"invoiceHeader",
			"invoiceFooter",
			"proformaHeader",
			"proformaFooter",
			"creditNoteHeader",
			"creditNoteFooter",
			"emailText",
			"reminderText",
			"reminderPeriod",
			"cs",
			"ss",
			"invoiceSeq",
			"proformaSeq",
			"creditNoteSeq",
			"postStreet",
			"postZip",
			"postCity",
			"postCountry",
			"logo",
			"stamp"
		};
	}

	public static String createTable() {
		// Column order matches getColumns; the boolean flags live in INTEGER columns, and id is
		// AUTOINCREMENT so rows inserted without an id get a fresh one.
		return "CREATE TABLE suppliers (id INTEGER PRIMARY KEY AUTOINCREMENT, nick TEXT, company TEXT, ic TEXT, dic TEXT, street TEXT, zip TEXT, city TEXT, country TEXT, email TEXT, phone TEXT, web TEXT, accountPrefix INTEGER, accountNumber INTEGER, bankCode INTEGER, iban TEXT, swift TEXT, language TEXT, currency TEXT, vatPayer INTEGER, priceType TEXT, paymentMethod TEXT, duePeriod INTEGER, discount INTEGER, reminders INTEGER, invoiceType TEXT, invoiceHeader TEXT, invoiceFooter TEXT, proformaHeader TEXT, proformaFooter TEXT, creditNoteHeader TEXT, creditNoteFooter TEXT, emailText TEXT, reminderText TEXT, reminderPeriod INTEGER, cs INTEGER, ss INTEGER, invoiceSeq TEXT, proformaSeq TEXT, creditNoteSeq TEXT, postStreet TEXT, postZip TEXT, postCity TEXT, postCountry TEXT, logo BLOB, stamp BLOB)";
	}

	public static String dropTable() {
		// IF EXISTS lets this run on a database where the table was never created.
		return "DROP TABLE IF EXISTS suppliers";
	}


	/* (non-Javadoc)
	 * @see com.tellafen.entity.DbEntity#getContentValues()
	 */
	@Override
	public ContentValues getContentValues() {
		   // id is left out so an insert gets a generated key; null fields are still put, so an
		   // update writes NULL over whatever the column held.
		   ContentValues values = new ContentValues();
		   values.put("nick", nick);
		   values.put("company", company);
		   values.put("ic", ic);
		   values.put("dic", dic);
		   values.put("street", street);
		   values.put("zip", zip);
		   values.put("city", city);
		   values.put("country", country);
		   values.put("email", email);
		   values.put("phone", phone);
		   values.put("web", web);
		   values.put("accountPrefix", accountPrefix);
		   values.put("accountNumber", accountNumber);
		   values.put("bankCode", bankCode);
		   values.put("iban", iban);
		   values.put("swift", swift);
		   values.put("language", language);
		   values.put("currency", currency);
		   // The Boolean goes into an INTEGER column; createFromCursor reads it back as text and
		   // treats only "1" as true.
		   values.put("vatPayer", vatPayer);
		   values.put("priceType", priceType);
		   values.put("paymentMethod", paymentMethod);
		   values.put("duePeriod", duePeriod);
		   values.put("discount", discount);
		   values.put("reminders", reminders);
		   values.put("invoiceType", invoiceType);
		   values.put("invoiceHeader", invoiceHeader);
		   values.put("invoiceFooter", invoiceFooter);
		   values.put("proformaHeader", proformaHeader);
		   values.put("proformaFooter", proformaFooter);
		   values.put("creditNoteHeader", creditNoteHeader);
		   values.put("creditNoteFooter", creditNoteFooter);
		   values.put("emailText", emailText);
		   values.put("reminderText", reminderText);
		   values.put("reminderPeriod", reminderPeriod);
		   values.put("cs", cs);
		   values.put("ss", ss);
		   values.put("invoiceSeq", invoiceSeq);
		   values.put("proformaSeq", proformaSeq);
		   values.put("creditNoteSeq", creditNoteSeq);
		   values.put("postStreet", postStreet);
		   values.put("postZip", postZip);
		   values.put("postCity", postCity);
		   values.put("postCountry", postCountry);
		   values.put("logo", logo);
		   values.put("stamp", stamp);
		return values;
	}

	/**
	 * @param cursor
	 * @return supplier created from database
	 */
	public static Supplier createFromCursor(Cursor cursor) {
		// Reads only the row the cursor is on; col walks the columns in getColumns order, id at 0,
		// web at 11, accountPrefix at 12, and so on up to stamp at 45.
		Supplier supplier = new Supplier();
		int col = 0;
		// The id column is parsed without a guard, so a NULL or non-numeric id throws
		// NumberFormatException out of this method.
		supplier.id = Long.parseLong(cursor.getString(col++));
		
		supplier.nick = cursor.getString(col++);
		supplier.company = cursor.getString(col++);
		supplier.ic = cursor.getString(col++);
		supplier.dic = cursor.getString(col++);
		supplier.street = cursor.getString(col++);
		supplier.zip = cursor.getString(col++);
		supplier.city = cursor.getString(col++);
		supplier.country = cursor.getString(col++);
		supplier.email = cursor.getString(col++);
		supplier.phone = cursor.getString(col++);
		supplier.web = cursor.getString(col++);
		// Each numeric column follows this pattern: col++ runs inside getString before any parse,
		// so a failed parse still advances the index and later columns stay aligned; a NULL leaves
		// the field null, and text such as "12a" is logged and also leaves it null.
		try {
			String accountPrefix = cursor.getString(col++); 
			if (accountPrefix != null) supplier.accountPrefix = Integer.parseInt(accountPrefix);
		} catch (NumberFormatException e) {
			Log.e(TAG, "Unexpected exception", e);
		}
		try {
			String accountNumber = cursor.getString(col++); 
			if (accountNumber != null) supplier.accountNumber = Long.parseLong(accountNumber);
		} catch (NumberFormatException e) {
			Log.e(TAG, "Unexpected exception", e);
		}
		try {
			String bankCode = cursor.getString(col++); 
			if (bankCode != null) supplier.bankCode = Integer.parseInt(bankCode);
		} catch (NumberFormatException e) {
			Log.e(TAG, "Unexpected exception", e);
		}
		supplier.iban = cursor.getString(col++);
		supplier.swift = cursor.getString(col++);
		supplier.language = cursor.getString(col++);
		supplier.currency = cursor.getString(col++);
		String vatPayer = cursor.getString(col++);
		// Stored 1 reads as "1" and gives true; 0, NULL or any other text gives false, so this
		// field is never null after loading.
		supplier.vatPayer = vatPayer != null && vatPayer.equals("1");
		supplier.priceType = cursor.getString(col++);
		supplier.paymentMethod = cursor.getString(col++);
		try {
			String duePeriod = cursor.getString(col++); 
			if (duePeriod != null) supplier.duePeriod = Integer.parseInt(duePeriod);
		} catch (NumberFormatException e) {
			Log.e(TAG, "Unexpected exception", e);
		}
		try {
			String discount = cursor.getString(col++); 
			if (discount != null) supplier.discount = Integer.parseInt(discount);
		} catch (NumberFormatException e) {
			Log.e(TAG, "Unexpected exception", e);
		}
		String reminders = cursor.getString(col++);
		// Same rule as vatPayer: only "1" yields true.
		supplier.reminders = reminders != null && reminders.equals("1");
		supplier.invoiceType = cursor.getString(col++);
		supplier.invoiceHeader = cursor.getString(col++);
		supplier.invoiceFooter = cursor.getString(col++);
		supplier.proformaHeader = cursor.getString(col++);
		supplier.proformaFooter = cursor.getString(col++);
		supplier.creditNoteHeader = cursor.getString(col++);
		supplier.creditNoteFooter = cursor.getString(col++);
		supplier.emailText = cursor.getString(col++);
		supplier.reminderText = cursor.getString(col++);
		try {
			String reminderPeriod = cursor.getString(col++); 
			if (reminderPeriod != null) supplier.reminderPeriod = Integer.parseInt(reminderPeriod);
		} catch (NumberFormatException e) {
			Log.e(TAG, "Unexpected exception", e);
		}
		try {
			String cs = cursor.getString(col++); 
			if (cs != null) supplier.cs = Integer.parseInt(cs);
		} catch (NumberFormatException e) {
			Log.e(TAG, "Unexpected exception", e);
		}		
		try {
			String ss = cursor.getString(col++); 
			// Parsed as Long, like accountNumber, so values beyond the int range load.
			if (ss != null) supplier.ss = Long.parseLong(ss);
		} catch (NumberFormatException e) {
			Log.e(TAG, "Unexpected exception", e);
		}
		supplier.invoiceSeq = cursor.getString(col++);
		supplier.proformaSeq = cursor.getString(col++);
		supplier.creditNoteSeq = cursor.getString(col++);
		supplier.postStreet = cursor.getString(col++);
		supplier.postZip = cursor.getString(col++);
		supplier.postCity = cursor.getString(col++);
		supplier.postCountry = cursor.getString(col++);
		// logo and stamp are stored as BLOB columns
		byte[] logo = cursor.getBlob(col++);
		if (logo != null) supplier.logo = logo;
		byte[] stamp = cursor.getBlob(col++);
		if (stamp != null) supplier.stamp = stamp;
		
		// Child lists are not loaded here and remain empty.
		return supplier;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	

	public String exportXML() {
		StringBuilder sb = new StringBuilder();
		// The root element name comes from a string resource through the App singleton, so this
		// needs the application instance to exist; the supplier element and its children sit
		// inside that root.
		appendB(sb, App.getInstance().getString(R.string.xml_root_element));
		sb.append(toXML());
		appendE(sb, App.getInstance().getString(R.string.xml_root_element));
		return sb.toString();
	}

	@Override
	public String toXML() {
		StringBuilder sb = new StringBuilder();
		// Opens an element named by TAG, then writes one child element per field through BaseXml's
		// append, so readers of this XML should match elements by name.
		appendB(sb, TAG);
		append(sb, "nick", nick);
		append(sb, "company", company);
		append(sb, "ic", ic);
		append(sb, "dic", dic);
		append(sb, "street", street);
		append(sb, "zip", zip);
		append(sb, "city", city);
		append(sb, "country", country);
		append(sb, "email", email);
		append(sb, "phone", phone);
		append(sb, "web", web);
		append(sb, "accountPrefix", accountPrefix);
		append(sb, "accountNumber", accountNumber);
		append(sb, "bankCode", bankCode);
		append(sb, "iban", iban);
		append(sb, "swift", swift);
		append(sb, "language", language);
		append(sb, "currency", currency);
		// The Boolean is passed through BaseXml's toInt before being written.
		append(sb, "vatPayer", toInt(vatPayer));
		append(sb, "priceType", priceType);
		append(sb, "paymentMethod", paymentMethod);
		append(sb, "duePeriod", duePeriod);
		append(sb, "invoiceType", invoiceType);
		append(sb, "invoiceHeader", invoiceHeader);
		append(sb, "invoiceFooter", invoiceFooter);
		append(sb, "proformaHeader", proformaHeader);
		append(sb, "proformaFooter", proformaFooter);
		append(sb, "creditNoteHeader", creditNoteHeader);
		append(sb, "creditNoteFooter", creditNoteFooter);
		append(sb, "emailText", emailText);
		append(sb, "estimateSeq", reminderText);
		append(sb, "cs", cs);
		append(sb, "invoiceSeq", invoiceSeq);
		append(sb, "proformaSeq", proformaSeq);
		append(sb, "creditNoteSeq", creditNoteSeq);
		append(sb, "postStreet", postStreet);
		append(sb, "postZip", postZip);
		append(sb, "postCity", postCity);
		append(sb, "postCountry", postCountry);
		// Children follow the scalar fields, products first, then customers, then invoices, each
		// as that entity's own toXML; a list set to null would throw NullPointerException here.
		for (Product product : products) sb.append(product.toXML());
		for (Customer customer : customers) sb.append(customer.toXML());
		for (Invoice invoice : invoices) sb.append(invoice.toXML());
		appendE(sb, TAG);
		return sb.toString();
	}
	

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Lists every scalar field except logo and stamp, and none of the child lists.
		return "Supplier{" +
			"id=" + id +
			", nick='" + nick + '\'' +
			", company='" + company + '\'' +
			", ic='" + ic + '\'' +
			", dic='" + dic + '\'' +
			", street='" + street + '\'' +
			", zip='" + zip + '\'' +
			", city='" + city + '\'' +
			", country='" + country + '\'' +
			", email='" + email + '\'' +
			", phone='" + phone + '\'' +
			", web='" + web + '\'' +
			", accountPrefix=" + accountPrefix +
			", accountNumber=" + accountNumber +
			", bankCode=" + bankCode +
			", iban='" + iban + '\'' +
			", swift='" + swift + '\'' +
			", language='" + language + '\'' +
			", currency='" + currency + '\'' +
			", vatPayer=" + vatPayer +
			", priceType='" + priceType + '\'' +
			", paymentMethod='" + paymentMethod + '\'' +
			", duePeriod=" + duePeriod +
			", discount=" + discount +
			", reminders=" + reminders +
			", invoiceType='" + invoiceType + '\'' +
			", invoiceHeader='" + invoiceHeader + '\'' +
			", invoiceFooter='" + invoiceFooter + '\'' +
			", proformaHeader='" + proformaHeader + '\'' +
			", proformaFooter='" + proformaFooter + '\'' +
			", creditNoteHeader='" + creditNoteHeader + '\'' +
			", creditNoteFooter='" + creditNoteFooter + '\'' +
			", emailText='" + emailText + '\'' +
			", reminderText='" + reminderText + '\'' +
			", reminderPeriod=" + reminderPeriod +
			", cs=" + cs +
			", ss=" + ss +
			", invoiceSeq='" + invoiceSeq + '\'' +
			", proformaSeq='" + proformaSeq + '\'' +
			", creditNoteSeq='" + creditNoteSeq + '\'' +
			", postStreet='" + postStreet + '\'' +
			", postZip='" + postZip + '\'' +
			", postCity='" + postCity + '\'' +
			", postCountry='" + postCountry + '\'' +
		'}';
	}

	/* (non-Javadoc)
	 * @see com.tellafen.entity.DbEntity#getId()
	 */
	@Override
	public long getId() {
		// 0 until the object has been loaded from a row or given an id through setId.
		return id;
	}

	public String getNick() {
		return nick;
	}

	public String getCompany() {
		return company;
	}

	public String getIc() {
		return ic;
	}

	public String getDic() {
		return dic;
	}

	public String getStreet() {
		return street;
	}

	public String getZip() {
		return zip;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public String getWeb() {
		return web;
	}

	public Integer getAccountPrefix() {
		return accountPrefix;
	}

	public Long getAccountNumber() {
		return accountNumber;
	}

	public Integer getBankCode() {
		return bankCode;
	}

	public String getIban() {
		return iban;
	}

	public String getSwift() {
		return swift;
	}

	public String getLanguage() {
		return language;
	}

	public String getCurrency() {
		return currency;
	}

	public Boolean getVatPayer() {
		return vatPayer;
	}

	public String getPriceType() {
		return priceType;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public Integer getDuePeriod() {
		return duePeriod;
	}

	public Integer getDiscount() {
		return discount;
	}

	public Boolean getReminders() {
		return reminders;
	}

	public String getInvoiceType() {
		return invoiceType;
	}

	public String getInvoiceHeader() {
		return invoiceHeader;
	}

	public String getInvoiceFooter() {
		return invoiceFooter;
	}

	public String getProformaHeader() {
		return proformaHeader;
	}

	public String getProformaFooter() {
		return proformaFooter;
	}

	public String getCreditNoteHeader() {
		return creditNoteHeader;
	}

	public String getCreditNoteFooter() {
		return creditNoteFooter;
	}

	public String getEmailText() {
		return emailText;
	}

	public String getReminderText() {
		return reminderText;
	}

	public Integer getReminderPeriod() {
		return reminderPeriod;
	}

	public Integer getCs() {
		return cs;
	}

	public Long getSs() {
		return ss;
	}

	public String getInvoiceSeq() {
		return invoiceSeq;
	}

	public String getProformaSeq() {
		return proformaSeq;
	}

	public String getCreditNoteSeq() {
		return creditNoteSeq;
	}

	public String getPostStreet() {
		return postStreet;
	}

	public String getPostZip() {
		return postZip;
	}

	public String getPostCity() {
		return postCity;
	}

	public String getPostCountry() {
		return postCountry;
	}

	public byte[] getLogo() {
		return logo;
	}

	public byte[] getStamp() {
		return stamp;
	}

	/**
	 * Returns the live list, not a copy, so adding to it changes what toXML emits.
	 */
	public List<Product> getProducts() {
		return products;
	}

	public List<Customer> getCustomers() {
		return customers;
	}

	public List<Invoice> getInvoices() {
		return invoices;
	}

	@Override
	public void setId(long id) {
		// Only the field changes; nothing is written to the database.
		this.id = id;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setIc(String ic) {
		this.ic = ic;
	}

	public void setDic(String dic) {
		this.dic = dic;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public void setAccountPrefix(Integer accountPrefix) {
		this.accountPrefix = accountPrefix;
	}

	public void setAccountNumber(Long accountNumber) {
		this.accountNumber = accountNumber;
	}

	public void setBankCode(Integer bankCode) {
		this.bankCode = bankCode;
	}

	public void setIban(String iban) {
		this.iban = iban;
	}

	public void setSwift(String swift) {
		this.swift = swift;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * A null set here is written as NULL by getContentValues and comes back as false from
	 * createFromCursor.
	 */
	public void setVatPayer(Boolean vatPayer) {
		this.vatPayer = vatPayer;
	}

	public void setPriceType(String priceType) {
		this.priceType = priceType;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public void setDuePeriod(Integer duePeriod) {
		this.duePeriod = duePeriod;
	}

	public void setDiscount(Integer discount) {
		this.discount = discount;
	}

	public void setReminders(Boolean reminders) {
		this.reminders = reminders;
	}

	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}

	public void setInvoiceHeader(String invoiceHeader) {
		this.invoiceHeader = invoiceHeader;
	}

	public void setInvoiceFooter(String invoiceFooter) {
		this.invoiceFooter = invoiceFooter;
	}

	public void setProformaHeader(String proformaHeader) {
		this.proformaHeader = proformaHeader;
	}

	public void setProformaFooter(String proformaFooter) {
		this.proformaFooter = proformaFooter;
	}

	public void setCreditNoteHeader(String creditNoteHeader) {
		this.creditNoteHeader = creditNoteHeader;
	}

	public void setCreditNoteFooter(String creditNoteFooter) {
		this.creditNoteFooter = creditNoteFooter;
	}

	public void setEmailText(String emailText) {
		this.emailText = emailText;
	}

	public void setReminderText(String reminderText) {
		this.reminderText = reminderText;
	}

	public void setReminderPeriod(Integer reminderPeriod) {
		this.reminderPeriod = reminderPeriod;
	}

	public void setCs(Integer cs) {
		this.cs = cs;
	}

	public void setSs(Long ss) {
		this.ss = ss;
	}

	public void setInvoiceSeq(String invoiceSeq) {
		this.invoiceSeq = invoiceSeq;
	}

	public void setProformaSeq(String proformaSeq) {
		this.proformaSeq = proformaSeq;
	}

	public void setCreditNoteSeq(String creditNoteSeq) {
		this.creditNoteSeq = creditNoteSeq;
	}

	public void setPostStreet(String postStreet) {
		this.postStreet = postStreet;
	}

	public void setPostZip(String postZip) {
		this.postZip = postZip;
	}

	public void setPostCity(String postCity) {
		this.postCity = postCity;
	}

	public void setPostCountry(String postCountry) {
		this.postCountry = postCountry;
	}

	public void setLogo(byte[] logo) {
		// Keeps the caller's array itself, so later changes to that array show up in the next
		// getContentValues.
		this.logo = logo;
	}

	public void setStamp(byte[] stamp) {
		this.stamp = stamp;
	}

	public void setProducts(List<Product> products) {
		// Replaces the list reference outright; passing null makes toXML throw, since it iterates
		// without a check.
		this.products = products;
	}

	public void setCustomers(List<Customer> customers) {
		this.customers = customers;
	}

	public void setInvoices(List<Invoice> invoices) {
		this.invoices = invoices;
	}
}
