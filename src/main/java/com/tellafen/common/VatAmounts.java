package com.tellafen.common;

/**
 * Different Vat rates with their corresponding amounts
 * for an associated invoice.
 */
public class VatAmounts {

    /**
     * All amounts are in cents. createQRContent skips a base or VAT field equal to zero.
     */
    public long sumInCentsBasic;
    public long baseInCentsBasic;
    public long vatInCentsBasic;

    public long sumInCentsLow;
    public long baseInCentsLow;
    public long vatInCentsLow;

    public long sumInCentsLow2;
    public long baseInCentsLow2;
    public long vatInCentsLow2;

    // Zero rate
    public long sumInCentsZero;
}
