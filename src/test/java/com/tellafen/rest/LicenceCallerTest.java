/*
 * Runs the three LicenceCaller calls in turn against LicenceServer, which listens on the port of
 * the licence_url resource, and expects each to be refused with nothing stored. Each call's dialog
 * is awaited through Fixtures.nextMessage, which idles the main looper until a dialog newer than
 * the one passed in is showing.
 */
package com.tellafen.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;

import com.sun.net.httpserver.HttpServer;
import com.tellafen.Fixtures;
import com.tellafen.R;
import com.tellafen.common.App;
import com.tellafen.db.DatabaseHelper2;
import com.tellafen.stub.LicenceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class LicenceCallerTest {

    private AppCompatActivity activity;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        server = LicenceServer.start(URI.create(activity.getString(R.string.licence_url)).getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void theStandInRefusesAndNothingIsStored() throws Exception {
        LicenceRequest request = new LicenceRequest();
        request.setCompany("Firma s.r.o.");
        request.setEmail("info@firma.example");

        new LicenceCaller(activity).verify();
        // The dialog on screen before each call is passed in, so the wait skips it and returns
        // only the new call's message.
        String verified = Fixtures.nextMessage(ShadowDialog.getLatestDialog());
        new LicenceCaller(activity).order(request);
        String ordered = Fixtures.nextMessage(ShadowDialog.getLatestDialog());
        new LicenceCaller(activity).status();
        String status = Fixtures.nextMessage(ShadowDialog.getLatestDialog());

        System.out.println("verify: " + verified + "\norder: " + ordered + "\nstatus: " + status);
        for (String message : new String[] {verified, ordered, status}) {
            // Each message must contain "(403)" and the expected reason text.
            assertTrue(message, message.contains("(403)") && message.contains("stand-in"));
        }
        // licence_needed formatted with an empty reason and trimmed gives its fixed opening, so
        // the status message must be the paid-licence prompt rather than the plain error.
        assertTrue(status, status.startsWith(activity.getString(R.string.licence_needed, "").trim()));
        DatabaseHelper2 dbh = new DatabaseHelper2(activity);
        // LicenceCaller stores an answer only after a 2xx response, so after these refusals the
        // test expects no paid status and a validTo of 0.
        assertNotEquals(App.PAID, dbh.readStatus());
        assertEquals(0, dbh.readValidTo());
    }
}
