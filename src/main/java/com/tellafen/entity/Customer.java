/*
 * Holds a customer record tied to a supplier id: company and tax identifiers, address, contact,
 * payment terms, bank account and a separate postal address. The fields travel three ways: into
 * the "customers" table through getContentValues, back through createFromCursor, and out as XML
 * through toXML using the BaseXml helpers. Customers sort by company name with a locale collator.
 * createFromCursor reads by position, so a cursor must present the columns in the getColumns
 * order, which matches createTable.
 */
package com.tellafen.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.util.Log;

import com.tellafen.xml.BaseXml;

import java.text.Collator;
import java.util.Locale;

public class Customer extends BaseXml implements DbEntity, Comparable<Customer> {

    public static final String TABLE_NAME = "customers";

    public static final String TAG = "Customer";

    private long id;

    /**
     * Primitive, unlike the Long in Actual, so a row with NULL here loads as 0 and setSupplierId
     * cannot clear it.
     */
    private long supplierId;

    private String company;

    private String ic;

    private String dic;

    private String street;

    private String zip;

    private String city;

    private String country;

    private String contactName;

    private String email;

    private String phone;

    /**
     * Boxed numeric and boolean fields can be null; getContentValues then writes SQL NULL for
     * them.
     */
    private Integer duePeriod;

    private Integer discount;

    private Boolean reminders;

    private Integer accountPrefix;

    private Long accountNumber;

    private Integer bankCode;

    private String iban;

    private String swift;

    private String postStreet;

    private String postZip;

    private String postCity;

    private String postCountry;

    private String description;

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        // 25 names, indexes 0 to 24; createFromCursor walks them with a running counter, so adding
        // or reordering a name here needs the same change in createTable, getContentValues and
        // createFromCursor.
        return new String[]{"id", "supplierId", "company", "ic", "dic",
                "street", "zip", "city", "country", "contactName", "email",
                "phone", "duePeriod", "discount", "reminders", "accountPrefix",
                "accountNumber", "bankCode", "iban", "swift", "postStreet", "postZip",
                "postCity", "postCountry", "description"};
    }

    public static String createTable() {
        return "CREATE TABLE " + TABLE_NAME + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "supplierId INTEGER, " +
                "company TEXT, " +
                "ic TEXT, " +
                "dic TEXT, " +
                "street TEXT, " +
                "zip TEXT, " +
                "city TEXT, " +
                "country TEXT, " +
                "contactName TEXT, " +
                "email TEXT, " +
                "phone TEXT, " +
                "duePeriod INTEGER, " +
                "discount INTEGER, " +
                "reminders INTEGER, " +
                "accountPrefix INTEGER, " +
                "accountNumber INTEGER, " +
                "bankCode INTEGER, " +
                "iban TEXT, " +
                "swift TEXT, " +
                "postStreet TEXT, " +
                "postZip TEXT, " +
                "postCity TEXT, " +
                "postCountry TEXT, " +
                "description TEXT)";
    }

    public static String dropTable() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    @Override
    public ContentValues getContentValues() {
        // Every column except id is put, so an insert lets AUTOINCREMENT choose the key and an
        // update with these values leaves the key as it is.
        ContentValues ret = new ContentValues();
        ret.put("supplierId", supplierId);
        ret.put("company", company);
        ret.put("ic", ic);
        ret.put("dic", dic);
        ret.put("street", street);
        ret.put("zip", zip);
        ret.put("city", city);
        ret.put("country", country);
        ret.put("contactName", contactName);
        ret.put("email", email);
        ret.put("phone", phone);
        ret.put("duePeriod", duePeriod);
        ret.put("discount", discount);
        // Put as a Boolean; createFromCursor turns the stored value back into true only when its
        // text reads "1".
        ret.put("reminders", reminders);
        ret.put("accountPrefix", accountPrefix);
        ret.put("accountNumber", accountNumber);
        ret.put("bankCode", bankCode);
        ret.put("iban", iban);
        ret.put("swift", swift);
        ret.put("postStreet", postStreet);
        ret.put("postZip", postZip);
        ret.put("postCity", postCity);
        ret.put("postCountry", postCountry);
        ret.put("description", description);
        return ret;
    }

    public static Customer createFromCursor(Cursor c) {
        Customer ret = new Customer();
        int col = 0;
        // No guard here: a NULL or non-numeric id throws NumberFormatException out of this method
        // instead of being logged.
        ret.id = Long.parseLong(c.getString(col++));

        try {
            // col++ runs before the parse, so a failed parse still advances to the next column and
            // later reads stay aligned; supplierId then keeps 0.
            String s = c.getString(col++);
            if (s != null) ret.supplierId = Long.parseLong(s);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        ret.company = c.getString(col++);
        ret.ic = c.getString(col++);
        ret.dic = c.getString(col++);
        ret.street = c.getString(col++);
        ret.zip = c.getString(col++);
        ret.city = c.getString(col++);
        ret.country = c.getString(col++);
        ret.contactName = c.getString(col++);
        ret.email = c.getString(col++);
        ret.phone = c.getString(col++);

        try {
            // Column 12. A NULL or unparsable value leaves duePeriod null; discount at column 13
            // follows the same pattern.
            String s = c.getString(col++);
            if (s != null) ret.duePeriod = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }

        try {
            String s = c.getString(col++);
            if (s != null) ret.discount = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }

        // Column 14. Only the text "1" gives true; NULL, "0" or any other text gives false, so
        // after loading reminders is never null even though the field is boxed.
        String s = c.getString(col++);
        ret.reminders = s != null && s.equals("1");

        try {
            s = c.getString(col++);
            // accountPrefix (15) and bankCode (17) use parseInt, so a stored number beyond the int
            // range, such as 3000000000, throws, is logged and leaves the field null;
            // accountNumber (16) uses parseLong and accepts it.
            if (s != null) ret.accountPrefix = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        try {
            s = c.getString(col++);
            if (s != null) ret.accountNumber = Long.parseLong(s);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        try {
            s = c.getString(col++);
            if (s != null) ret.bankCode = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected exception", e);
        }

        // Columns 18 to 24 are text copied as read, NULL becoming null.
        ret.iban = c.getString(col++);
        ret.swift = c.getString(col++);
        ret.postStreet = c.getString(col++);
        ret.postZip = c.getString(col++);
        ret.postCity = c.getString(col++);
        ret.postCountry = c.getString(col++);
        // description is the last column, index 24, so col is not advanced.
        ret.description = c.getString(col);
        return ret;
    }

    @Override
    public int compareTo(@NonNull Customer another) {
        // If anything throws, the result stays 0 and both customers compare as equal.
        int ret = 0;
        try {
            // A collator is fetched on every call, so a change of default locale takes effect on
            // the next comparison. A customer without a company name sorts as an empty one.
            Collator collator = Collator.getInstance(Locale.getDefault());
            ret = collator.compare(getCompany() == null ? "" : getCompany(),
                    another.getCompany() == null ? "" : another.getCompany());
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        return ret;
    }

    @Override
    public String toXML() {
        StringBuilder sb = new StringBuilder();
        // Fields are emitted between the appendB and appendE calls for "Customer"; id, supplierId,
        // discount and reminders are not part of the XML.
        appendB(sb, "Customer");
        append(sb, "company", company);
        append(sb, "ic", ic);
        append(sb, "dic", dic);
        append(sb, "street", street);
        append(sb, "zip", zip);
        append(sb, "city", city);
        append(sb, "country", country);
        append(sb, "contactName", contactName);
        append(sb, "email", email);
        append(sb, "phone", phone);
        // These four are passed boxed and may be null; how a null is written is left to the
        // BaseXml append overloads.
        append(sb, "duePeriod", duePeriod);
        append(sb, "accountPrefix", accountPrefix);
        append(sb, "accountNumber", accountNumber);
        append(sb, "bankCode", bankCode);
        append(sb, "iban", iban);
        append(sb, "swift", swift);
        append(sb, "postStreet", postStreet);
        append(sb, "postZip", postZip);
        append(sb, "postCity", postCity);
        append(sb, "postCountry", postCountry);
        append(sb, "description", description);
        appendE(sb, "Customer");
        return sb.toString();
    }

    @Override
    public String toString() {
        // Lists every field, including id, supplierId, discount and reminders that toXML omits; a
        // null string shows as 'null' inside the quotes.
        return "Customer{" +
                "id=" + id +
                ", supplierId=" + supplierId +
                ", company='" + company + '\'' +
                ", ic='" + ic + '\'' +
                ", dic='" + dic + '\'' +
                ", street='" + street + '\'' +
                ", zip='" + zip + '\'' +
                ", city='" + city + '\'' +
                ", country='" + country + '\'' +
                ", contactName='" + contactName + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", duePeriod=" + duePeriod +
                ", discount=" + discount +
                ", reminders=" + reminders +
                ", accountPrefix=" + accountPrefix +
                ", accountNumber=" + accountNumber +
                ", bankCode=" + bankCode +
                ", iban='" + iban + '\'' +
                ", swift='" + swift + '\'' +
                ", postStreet='" + postStreet + '\'' +
                ", postZip='" + postZip + '\'' +
                ", postCity='" + postCity + '\'' +
                ", postCountry='" + postCountry + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    public long getId() {
        return id;
    }

    public long getSupplierId() {
        return supplierId;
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

    public String getContactName() {
        return contactName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public Integer getDuePeriod() {
        return duePeriod;
    }

    public Integer getDiscount() {
        return discount;
    }

    /**
     * Null on a new Customer until setReminders is called, but never null on one built by
     * createFromCursor.
     */
    public Boolean getReminders() {
        return reminders;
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

    public String getDescription() {
        return description;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSupplierId(long supplierId) {
        this.supplierId = supplierId;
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

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public void setDescription(String description) {
        this.description = description;
    }
}
