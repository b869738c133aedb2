package com.tellafen.rest;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.tellafen.R;
import com.tellafen.common.EditActivityCallable;
import com.tellafen.common.Subject;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Looks a firm up by its IČO in the ARES register (the base address is the string resource
 * ares_url) and hands the found subject to the calling edit activity. The call runs on its own
 * thread; the result, or an error dialog, comes back on the activity's UI thread.
 */
public class AresCaller {

    private static final String TAG = "AresCaller";

    private static final int TIMEOUT = 10000;

    private final EditActivityCallable callable;

    public AresCaller(EditActivityCallable callable) {
        this.callable = callable;
    }

    /**
     * Starts the look-up. An empty IČO shows an error dialog at once and calls nothing.
     *
     * @param ico the IČO as typed
     */
    public void findSubject(String ico) {
        final Activity activity = callable.getActivity();
        final String trimmed = ico == null ? "" : ico.trim();
        if (trimmed.isEmpty()) {
            showError(activity, R.string.ares_no_ico);
            return;
        }
        final String url = activity.getString(R.string.ares_url) + "/ekonomicke-subjekty/"
                + Uri.encode(trimmed);
        new Thread(new Runnable() {
            @Override
            public void run() {
                call(activity, url);
            }
        }, TAG).start();
    }

    /**
     * Runs on the worker thread: one GET, then the subject or an error goes to the UI thread.
     */
    private void call(final Activity activity, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestProperty("Accept", "application/json");
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                postError(activity, R.string.ares_not_found);
                return;
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("ARES answered HTTP " + code + " for " + url);
            }
            final Subject subject = parse(read(connection.getInputStream()));
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing()) {
                        callable.populateSubject(subject);
                    }
                }
            });
        } catch (IOException | JSONException e) {
            Log.e(TAG, "The ARES call failed: " + url, e);
            postError(activity, R.string.ares_error);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Builds the subject from an ARES answer. The street is the street name followed by the
     * house number and, when there is one, "/" and the orientation number; a place without
     * streets puts the town's name in its place, as Czech addresses do.
     */
    private static Subject parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONObject seat = root.optJSONObject("sidlo");
        if (seat == null) {
            seat = new JSONObject();
        }
        String street = text(seat, "nazevUlice");
        if (street.isEmpty()) {
            street = text(seat, "nazevObce");
        }
        String number = text(seat, "cisloDomovni");
        String orientation = text(seat, "cisloOrientacni");
        if (!orientation.isEmpty()) {
            number = number + "/" + orientation;
        }
        if (!number.isEmpty()) {
            street = street.isEmpty() ? number : street + " " + number;
        }

        Subject subject = new Subject();
        subject.setCompany(text(root, "obchodniJmeno"));
        subject.setDic(text(root, "dic"));
        subject.setStreet(street);
        subject.setZip(text(seat, "psc"));
        subject.setCity(text(seat, "nazevObce"));
        subject.setCountry(text(seat, "nazevStatu"));
        return subject;
    }

    /**
     * A value as text (numbers too), "" when missing or null.
     */
    private static String text(JSONObject object, String name) {
        return object.isNull(name) ? "" : object.optString(name).trim();
    }

    /**
     * The whole answer as UTF-8 text; the licence caller reads its answers with it too.
     */
    static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private void postError(final Activity activity, final int message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showError(activity, message);
            }
        });
    }

    private static void showError(Activity activity, int message) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity, R.style.DialogTheme)
                .setTitle(activity.getString(R.string.error_title))
                .setMessage(activity.getString(message))
                .setPositiveButton(activity.getString(R.string.ok), null)
                .show();
    }
}
