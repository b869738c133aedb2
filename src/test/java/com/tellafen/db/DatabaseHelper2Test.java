/*
 * Checks that DatabaseHelper2 keeps the GUID and the licence values: each value stored through one
 * instance must read back unchanged through a second one.
 */
package com.tellafen.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelper2Test {

    @Test
    public void storesAndReadsTheLicenceState() {
        DatabaseHelper2 dbh = new DatabaseHelper2(RuntimeEnvironment.getApplication());
        String guid = dbh.getGUID();
        // getGUID must return the same value when asked a second time.
        assertEquals(guid, dbh.getGUID());
        dbh.storeStatus("PAID");
        dbh.storeValidTo(1893456000000L);
        dbh.storeMonth(11);
        dbh.storeValidDays(45);
        // A second instance on the same application must read back every value, so the values live
        // in storage and not in the first instance.
        DatabaseHelper2 again = new DatabaseHelper2(RuntimeEnvironment.getApplication());
        assertEquals("PAID", again.readStatus());
        assertEquals(1893456000000L, again.readValidTo());
        assertEquals(11, again.readMonth());
        assertEquals(45, again.readValidDays());
    }
}
