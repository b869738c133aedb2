/*
 * Base for the RecyclerView adapters below, turning raw row values (cents, quantities, enum names,
 * SQL date strings, file paths) into display text and colors. Money and quantity formatting is
 * handed to the App singleton. Enum-backed values fall back to a fixed default when the string is
 * null, empty or not a constant name, and only the parse failure is logged. Subclasses assign ctx
 * in onCreateViewHolder, and showPayStatusColor, the one helper that reads resources, relies on
 * that.
 */
package com.tellafen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.tellafen.R;
import com.tellafen.common.App;
import com.tellafen.common.App.Action;
import com.tellafen.common.App.PayStatus;
import com.tellafen.common.App.PriceType;

import java.util.Date;

public abstract class AbstractAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final String TAG = "AbstractAdapter";

    /**
     * Assigned by each subclass in onCreateViewHolder from the parent view. It stays null until
     * the first holder is created, so showPayStatusColor must not run before then.
     */
    protected Context ctx;

    private boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    /**
     * Every adapter price passes true as the third App.showPrice argument, so all rows use the
     * same formatting choice.
     */
    protected String showPrice(Long priceInCents, String currency) {
        return App.getInstance().showPrice(priceInCents, currency, true);
    }

    protected String showQuantity(Long quantity) {
        return App.getInstance().showQuantity(quantity);
    }

    protected String showQtyUnitPrice(Long priceInCents, Long quantity, String currency) {
        return App.getInstance().showQtyUnitPrice(priceInCents, quantity, currency);
    }

    /**
     * A null or empty name keeps NOT_VAT without calling valueOf. A name that is not a constant
     * makes valueOf throw; this is logged and also leaves NOT_VAT. The result is the constant's
     * toString().
     */
    protected String showPriceType(String priceType) {
        PriceType value = PriceType.NOT_VAT;
        try {
            if (isNotEmpty(priceType)) {
                value = PriceType.valueOf(priceType);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        return value.toString();
    }

    /**
     * Same fallback as showPriceType, with NOT_PAID as the default.
     */
    protected String showPayStatus(String payStatus) {
        PayStatus value = PayStatus.NOT_PAID;
        try {
            if (isNotEmpty(payStatus)) {
                value = PayStatus.valueOf(payStatus);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        return value.toString();
    }

    /**
     * Parses the status as showPayStatus does, so an unknown status gets the NOT_PAID color.
     */
    protected int showPayStatusColor(String payStatus) {
        PayStatus value = PayStatus.NOT_PAID;
        try {
            if (isNotEmpty(payStatus)) {
                value = PayStatus.valueOf(payStatus);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        int color;
        switch (value) {
            case PAID:
                color = ctx.getResources().getColor(R.color.paid_color);
                break;
            case NOT_PAID:
                color = ctx.getResources().getColor(R.color.not_paid_color);
                break;
            case NOT_PAID_AFTER:
                color = ctx.getResources().getColor(R.color.not_paid_after_color);
                break;
            case PARTLY_PAID:
                color = ctx.getResources().getColor(R.color.partly_paid_color);
                break;
            case PARTLY_PAID_AFTER:
                color = ctx.getResources().getColor(R.color.partly_paid_after_color);
                break;
            // Reached only by a PayStatus constant not listed above, which shares the NOT_PAID
            // color.
            default:
                color = ctx.getResources().getColor(R.color.not_paid_color);
                break;
        }
        return color;
    }

    /**
     * Falls back to CHANGE for a null, empty or unknown action name.
     */
    protected String showAction(String action) {
        Action value = Action.CHANGE;
        try {
            if (isNotEmpty(action)) {
                value = Action.valueOf(action);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        return value.toString();
    }

    /**
     * Keeps the text after the last slash, so "/files/inv1.pdf" gives "inv1.pdf". With no slash,
     * lastIndexOf returns -1 and substring(0) returns the whole string.
     */
    protected String showPath(String pdfPath) {
        return isNotEmpty(pdfPath) ?
                pdfPath.substring(pdfPath.lastIndexOf("/") + 1)
                : "-";
    }

    /**
     * Parses with App.SQL_FORMAT and reformats with App.SHOW_FORMAT. Null, empty or unparsable
     * input yields "N/A" instead of an exception.
     */
    protected String showDate(String sqlDate) {
        Date date = null;
        try {
            if (isNotEmpty(sqlDate)) {
                date = App.SQL_FORMAT.parse(sqlDate);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        return date == null ? "N/A" : App.SHOW_FORMAT.format(date);
    }

    /**
     * Like showDate, but uses the SQL and display formats that include the time.
     */
    protected String showDateTime(String sqlDate) {
        Date date = null;
        try {
            if (isNotEmpty(sqlDate)) {
                date = App.SQL_TIME_FORMAT.parse(sqlDate);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unexpected exception", e);
        }
        return date == null ? "N/A" : App.SHOW_TIME_FORMAT.format(date);
    }
}
