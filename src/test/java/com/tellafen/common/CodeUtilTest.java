/*
 * Checks the Czech bank-number helpers: building and validating an IBAN, the account check, and
 * the SWIFT lookup by bank code.
 */
package com.tellafen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodeUtilTest {

    @Test
    public void ibanIsCalculatedAndValidated() {
        String iban = CodeUtil.calculateIbanCZ(800, 19, 2000145399L);
        // The expected IBAN is CZ, then check digits 65, then the bank code padded to four digits
        // (0800), the prefix padded to six (000019) and the account padded to ten digits.
        assertEquals("CZ6508000000192000145399", iban);
        assertTrue(CodeUtil.validateIbanCZ(iban));
        // Each of these must be rejected: a wrong check digit, a country other than CZ, and the
        // letter O in place of a zero.
        assertFalse(CodeUtil.validateIbanCZ("CZ6608000000192000145399"));
        assertFalse(CodeUtil.validateIbanCZ("SK6508000000192000145399"));
        assertFalse(CodeUtil.validateIbanCZ("CZ65080000001920001453O9"));
        assertNull(CodeUtil.calculateIbanCZ(800, 19, null));
    }

    @Test
    public void accountNumbersFollowModulo11() {
        assertFalse(CodeUtil.invalidAccount("2000145399"));
        assertFalse(CodeUtil.invalidAccount("19"));
        assertTrue(CodeUtil.invalidAccount("124"));
        // An 11-digit number is expected to fail even though its first ten digits pass.
        assertTrue(CodeUtil.invalidAccount("20001453990"));
    }

    @Test
    public void swiftFollowsTheBankCode() {
        assertEquals("GIBACZPX", CodeUtil.getSwift("0800"));
        // An unknown bank code yields null.
        assertNull(CodeUtil.getSwift("9999"));
    }
}
