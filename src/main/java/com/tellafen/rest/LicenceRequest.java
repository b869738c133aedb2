/*
 * Mutable holder for one licence order: every field starts null and is set one by one, then
 * LicenceCaller.order copies each getter into the JSON body next to the installation's GUID.
 */
package com.tellafen.rest;

/**
 * A licence order: the company and contact details that SubscriptionActivity collects and
 * LicenceCaller sends to the licence server.
 */
public class LicenceRequest {

    /**
     * A field left null is dropped from the order JSON, because org.json's put removes the key for
     * a null value, so the server sees that key missing rather than null.
     */
    private String company;
    private String ico;
    private String street;
    private String zip;
    private String city;
    private String country;
    private String email;
    private String phone;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
