/*
 * Maps four-digit Czech bank codes to constants whose names are the BIC codes; CodeUtil.getSwift
 * calls fromValue and returns the matching constant's name, and catches its exception to return
 * null for an unknown code.
 */
package com.tellafen.common;

/**
 * List of BIC/Swift codes for Czech banks.
 */
public enum Swift {

    KOMBCZPP("0100"),
    CEKOCZPP("0300"),
    AGBACZPP("0600"),
    CNBACZPP("0710"),
    GIBACZPX("0800"),
    FIOBCZPP("2010"),
    BOTKCZPP("2020"),
    CITFCZPP("2060"),
    MPUBCZPP("2070"),
    ARTTCZPP("2220"),
    POBNCZPP("2240"),
    CTASCZ22("2250"),
    ZUNOCZPP("2310"),
    CITICZPX("2600"),
    BACXCZPP("2700"),
    AIRACZPP("3030"),
    BPPFCZP1("3050"),
    BPKOCZPP("3060"),
    INGBCZPP("3500"),
    SOLACZPP("4000"),
    CMZRCZP1("4300"),
    RZBCCZPP("5500"),
    JTBPCZPP("5800"),
    PMBPCZPP("6000"),
    EQBKCZPP("6100"),
    COBACZPX("6200"),
    BREXCZPP("6210"),
    GEBACZPP("6300"),
    SUBACZPP("6700"),
    VBOECZ2X("6800"),
    DEUTCZPX("7910"),
    SPWTCZ21("7940"),
    GENOCZ21("8030"),
    OBKLCZ2X("8040"),
    CZEECZPP("8090"),
    MIDLCZPP("8150"),
    PAERCZP1("8220"),
    EEPSCZPP("8230"),
    BKCHCZPP("8250"),
    ICBKCZPP("8265"),
    /**
     * getSwift returns name(), so these bank codes yield the NA names themselves, not null.
     */
    NA01("2030"),
    NA02("2100"),
    NA03("2200"),
    NA04("2260"),
    NA05("2275"),
    NA06("7950"),
    NA07("7960"),
    NA08("7970"),
    NA09("7980"),
    NA10("7990"),
    NA11("8060"),
    NA12("8200"),
    NA13("8240");

    private final String code;

    Swift(String code) {
        this.code = code;
    }

    /**
     * Scans every constant in declaration order and returns the first whose code equals text, so
     * codes must stay unique. A null or unmatched text throws IllegalArgumentException, e.g.
     * "0100" gives KOMBCZPP and "9999" throws.
     */
    public static Swift fromValue(String text) {
        for (Swift b : Swift.values()) {
            if (b.code.equals(text)) {
                return b;
            }
        }
        throw new IllegalArgumentException(text);
    }
}
