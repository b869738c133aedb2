/*
 * Plain holder for a firm's dic, company name and seat address; AresCaller.parse fills every field
 * and hands the object to an edit activity's populateSubject.
 */
package com.tellafen.common;

/**
 * A firm found in the ARES register by its IČO: the values an edit activity fills in.
 */
public class Subject {

    /**
     * AresCaller.parse sets each field to trimmed text and uses "" for any value the answer lacks,
     * so a filled subject holds no nulls.
     */
    private String dic;
    private String company;
    private String street;
    private String zip;
    private String city;
    private String country;

    public String getDic() {
        return dic;
    }

    public void setDic(String dic) {
        this.dic = dic;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
