/*
 * Checks App's display of cents and thousandths and the lookup from labels back to enum constants,
 * all through its shared instance.
 */
package com.tellafen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void pricesAndQuantitiesAreShown() {
        App app = App.getInstance();
        // Prices are in hundredths, so 123456 shows as 1,234.56. A null price shows as zero, and
        // for USD the currency code goes before the number.
        assertEquals("1,234.56 CZK", app.showPrice(123456L, "CZK", true));
        assertEquals("USD0.00", app.showPrice(null, "USD", true));
        // Quantities are in thousandths, so 2500 shows as 2.5. A null quantity counts as 1, also
        // in the quantity-times-price text.
        assertEquals("2.5", app.showQuantity(2500L));
        assertEquals("1", app.showQuantity(null));
        assertEquals("3 x 19.90 EUR", app.showQtyUnitPrice(1990L, 3000L, "EUR"));
        assertEquals("1 x 19.90 EUR", app.showQtyUnitPrice(1990L, null, "EUR"));
    }

    @Test
    public void enumLabelsAreLookedUpBack() {
        for (App.InvoiceType type : App.InvoiceType.values()) {
            assertEquals(type, App.InvoiceType.getEnum(type.toString()));
        }
        assertEquals(App.Currency.EUR, App.Currency.getEnum("EUR"));
        // getEnum returns null for a label no constant has, here CASH. parseVat gives 21 for BASIC
        // and null for NA.
        assertNull(App.PaymentMethod.getEnum("CASH"));
        assertEquals(Integer.valueOf(21), app().parseVat(App.Vat.BASIC.toString()));
        assertNull(app().parseVat(App.Vat.NA.toString()));
    }

    private App app() {
        return App.getInstance();
    }
}
