package com.tellafen.activity;

import static com.tellafen.Fixtures.idle;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Spinner;
import android.widget.TextView;

import com.tellafen.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Steps through the app's screens that the screen tests share: starting the app and the screens it
 * starts, reading and typing texts, clicks, spinners, toolbar menus, the drawer, lists, dialog
 * buttons and the list search.
 */
public final class Screens {

    private Screens() {
    }

    /** Starts the app on its main screen, as the launcher does, and lets it settle. */
    public static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Starts the activity that the given intent names, as the app started it. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static void select(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        idle();
    }

    public static void menu(Activity activity, int toolbar, int item) {
        activity.onOptionsItemSelected(((Toolbar) activity.findViewById(toolbar)).getMenu().findItem(item));
        idle();
    }

    public static void drawer(MainActivity activity, int item) {
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.drawer_view)).getMenu().findItem(item));
        idle();
    }

    public static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static RecyclerView shownList(MainActivity main) {
        return (RecyclerView) main.getSupportFragmentManager().findFragmentById(R.id.contentPanel).getView();
    }

    public static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    public static void clickRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    public static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** Types into the toolbar's search field of the list on screen and waits for the filter. */
    public static void search(MainActivity main, String query) {
        RecyclerView list = shownList(main);
        int before = list.getAdapter().getItemCount();
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
        long end = System.currentTimeMillis() + 5000;
        while (list.getAdapter().getItemCount() == before && System.currentTimeMillis() < end) {
            idle();
            SystemClock.sleep(10);
        }
        idle();
    }
}
