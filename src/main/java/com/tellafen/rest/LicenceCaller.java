package com.tellafen.rest;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.tellafen.R;
import com.tellafen.common.App;
import com.tellafen.db.DatabaseHelper2;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;

/**
 * Talks to the licence server off the UI thread and shows its answers in dialogs. The base
 * address is the string resource licence_url; the installation is named by its GUID.
 * <ul>
 * <li>GET &lt;base&gt;/licences/&lt;guid&gt;: 200 with JSON {"status", "validTo"} (epoch ms).</li>
 * <li>POST &lt;base&gt;/orders with JSON {"guid", "company", "ico", "street", "zip", "city",
 * "country", "email", "phone"}: any 2xx means the order was taken.</li>
 * </ul>
 * Any other code is a refusal, its reason in the JSON field "message" when present. Only a valid
 * licence answer is stored (status, validTo and the month of the check); nothing else is.
 */
public class LicenceCaller {

    private static final String TAG = "LicenceCaller";

    private static final int TIMEOUT = 15000;
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final String STATUS = "status";
    private static final String VALID_TO = "validTo";
    private static final String MESSAGE = "message";

    private final Activity activity;
    private final String baseUrl;
    private final String guid;

    /**
     * What a call brings back to the UI thread: the JSON answer (null when it is none) and the
     * problem to show (null on a 2xx answer).
     */
    private interface Answer {
        void done(JSONObject json, String problem);
    }

    public LicenceCaller(Activity activity) {
        this.activity = activity;
        this.baseUrl = activity.getString(R.string.licence_url);
        this.guid = new DatabaseHelper2(activity).getGUID();
    }

    /**
     * Asks for this installation's licence; stores a valid answer and shows until when it is valid.
     */
    public void verify() {
        ask(false);
    }

    /**
     * As verify, but anything other than a paid licence is shown as the function needing one.
     */
    public void status() {
        ask(true);
    }

    /**
     * Sends the order with this installation's GUID and shows whether it was taken.
     */
    public void order(LicenceRequest request) {
        JSONObject body = new JSONObject();
        try {
            body.put("guid", guid).put("company", request.getCompany()).put("ico", request.getIco())
                    .put("street", request.getStreet()).put("zip", request.getZip()).put("city", request.getCity())
                    .put("country", request.getCountry()).put("email", request.getEmail()).put("phone", request.getPhone());
        } catch (JSONException e) {
            Log.e(TAG, App.UNEXPECTED, e);
            show(R.string.error_title, activity.getString(R.string.licence_failed, e.toString()));
            return;
        }
        call("POST", "/orders", body, new Answer() {
            @Override
            public void done(JSONObject json, String problem) {
                if (problem == null) {
                    show(R.string.licence, activity.getString(R.string.licence_order_taken));
                } else {
                    show(R.string.error_title, problem);
                }
            }
        });
    }

    private void ask(final boolean paidNeeded) {
        call("GET", "/licences/" + guid, null, new Answer() {
            @Override
            public void done(JSONObject json, String problem) {
                String valid = problem == null ? store(json) : null;
                String why = valid != null ? valid : problem != null ? problem : activity.getString(R.string.licence_bad_answer);
                if (paidNeeded && !(valid != null && App.PAID.equals(json.optString(STATUS)))) {
                    show(R.string.valid_title, activity.getString(R.string.licence_needed, why));
                } else {
                    show(valid != null ? R.string.licence : R.string.error_title, why);
                }
            }
        });
    }

    /**
     * Stores a valid answer (a status and validTo) with the current month and returns the message
     * to show; returns null and stores nothing when the answer lacks either.
     */
    private String store(JSONObject json) {
        try {
            String status = json == null || json.isNull(STATUS) ? "" : json.getString(STATUS);
            if (status.isEmpty()) {
                throw new JSONException("No status in " + json);
            }
            long validTo = json.getLong(VALID_TO);
            DatabaseHelper2 dbh = new DatabaseHelper2(activity);
            dbh.storeStatus(status);
            dbh.storeValidTo(validTo);
            dbh.storeMonth(Calendar.getInstance().get(Calendar.MONTH));
            return activity.getString(R.string.licence_valid_to, status, App.SHOW_FORMAT.format(new Date(validTo)));
        } catch (JSONException e) {
            Log.e(TAG, "Invalid licence answer", e);
            return null;
        }
    }

    /**
     * Makes one HTTP call on a new thread and hands the answer to the UI thread.
     */
    private void call(final String method, final String path, final JSONObject body, final Answer answer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                String problem;
                HttpURLConnection con = null;
                try {
                    con = (HttpURLConnection) new URL(baseUrl + path).openConnection();
                    con.setConnectTimeout(TIMEOUT);
                    con.setReadTimeout(TIMEOUT);
                    con.setRequestMethod(method);
                    con.setRequestProperty("Accept", JSON_TYPE);
                    if (body != null) {
                        con.setDoOutput(true);
                        con.setRequestProperty("Content-Type", JSON_TYPE);
                        try (OutputStream out = con.getOutputStream()) {
                            out.write(body.toString().getBytes("UTF-8"));
                        }
                    }
                    int code = con.getResponseCode();
                    boolean ok = code >= 200 && code < 300;
                    InputStream in = ok ? con.getInputStream() : con.getErrorStream();
                    String text = in == null ? "" : AresCaller.read(in);
                    try {
                        json = new JSONObject(text.isEmpty() ? "{}" : text);
                    } catch (JSONException e) {
                        Log.e(TAG, "Not a JSON answer: " + text, e);
                    }
                    String message = json == null || json.isNull(MESSAGE) ? con.getResponseMessage() : json.optString(MESSAGE);
                    problem = ok ? null : activity.getString(R.string.licence_refused, code, message);
                } catch (IOException e) {
                    Log.e(TAG, "Licence server call failed", e);
                    problem = activity.getString(R.string.licence_failed, e.toString());
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }
                final JSONObject result = json;
                final String why = problem;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        answer.done(result, why);
                    }
                });
            }
        }).start();
    }

    private void show(int title, String message) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity, R.style.DialogTheme).setMessage(message)
                .setPositiveButton(activity.getString(R.string.ok), null).show().setTitle(activity.getString(title));
    }
}
