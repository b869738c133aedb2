/*
 * Runs AresCaller against AresServer, which listens on the port of the ares_url resource, from a
 * test activity that records what it receives. One test traces a found firm into the subject, and
 * the other checks the dialogs for an unknown IČO and for a blank one. The worker thread answers
 * through runOnUiThread while Robolectric's main looper is paused, so each test idles the looper
 * until the answer lands.
 */
package com.tellafen.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tellafen.R;
import com.tellafen.common.EditActivityCallable;
import com.tellafen.common.Subject;
import com.tellafen.stub.AresServer;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AresCallerTest {

    /** A test-only edit activity that records the subject it gets. */
    public static class Host extends AppCompatActivity implements EditActivityCallable {
        Subject subject;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate, which builds the window with it; AppCompat
            // activities reject a theme that is not AppCompat at that point.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void populateSubject(Subject subject) {
            this.subject = subject;
        }

        @Override
        public Activity getActivity() {
            return this;
        }
    }

    private HttpServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(Host.class).setup().get();
        server = AresServer.start(URI.create(host.getString(R.string.ares_url)).getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void knownIcoFillsTheSubject() throws Exception {
        new AresCaller(host).findSubject("99000011");
        waitForAnswer();
        assertNotNull(host.subject);
        assertEquals("CZ99000011", host.subject.getDic());
        assertEquals("Modrá Lhota s.r.o.", host.subject.getCompany());
        // The expected street joins the street name, house number, "/" and orientation number, as
        // AresCaller's parse does; for example, 1204 and 7 become 1204/7.
        assertEquals("Květinová 1204/7", host.subject.getStreet());
        assertEquals("11000", host.subject.getZip());
        assertEquals("Praha", host.subject.getCity());
        assertEquals("Česká republika", host.subject.getCountry());
    }

    @Test
    public void unknownOrEmptyIcoShowsItsMessage() throws Exception {
        new AresCaller(host).findSubject("12345678");
        waitForAnswer();
        assertEquals(host.getString(R.string.ares_not_found), latestMessage());

        // A blank IČO trims to empty and shows its dialog on this thread without starting a
        // worker, so one idle is enough. That dialog becomes the latest one, above the not-found
        // dialog.
        new AresCaller(host).findSubject(" ");
        ShadowLooper.idleMainLooper();
        assertEquals(host.getString(R.string.ares_no_ico), latestMessage());
        // Neither the 404 nor the blank IČO reaches populateSubject.
        assertNull(host.subject);
    }

    /** The looper is paused: idle it until the worker's answer (a subject or a dialog) is in. */
    private void waitForAnswer() throws InterruptedException {
        // The loop stops at a subject, at any dialog, or after 10 seconds. A timeout does not fail
        // here; the asserts that follow do.
        long end = System.currentTimeMillis() + 10000;
        while (host.subject == null && ShadowDialog.getLatestDialog() == null
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
