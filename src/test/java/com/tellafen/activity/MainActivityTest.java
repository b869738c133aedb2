/*
 * Robolectric tests of the main screen: with no supplier stored it stays on home and asks for one,
 * with a supplier the drawer opens each list screen, and the home spinner switches the current
 * supplier. The helpers store suppliers through db() and read the fragment shown in the content
 * panel. Drawer items are chosen by calling the activity's listener directly and then idling, so
 * the fragment change is finished before anything is asserted.
 */
package com.tellafen.activity;

import static com.tellafen.Fixtures.db;
import static com.tellafen.Fixtures.dialogMessage;
import static com.tellafen.Fixtures.idle;
import static com.tellafen.activity.Screens.main;
import static com.tellafen.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;

import com.tellafen.R;
import com.tellafen.common.App;
import com.tellafen.entity.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Stores a supplier with only its nick set and returns the id that db().create gives back.
     * Tests call db().checkActual() afterwards, before main() builds the activity.
     */
    private long supplier(String nick) {
        Supplier supplier = new Supplier();
        supplier.setNick(nick);
        return db().create(supplier);
    }

    /**
     * The fragment that the last navigation put into the content panel.
     */
    private Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentPanel);
    }

    /**
     * Passes the drawer menu's own item to onNavigationItemSelected instead of clicking it, and
     * returns the listener's answer, which is false when the choice is refused. idle() lets the
     * fragment transaction run, so shown() sees the new screen.
     */
    private boolean select(MainActivity activity, int id) {
        NavigationView drawer = activity.findViewById(R.id.drawer_view);
        boolean result = activity.onNavigationItemSelected(drawer.getMenu().findItem(id));
        idle();
        return result;
    }

    @Test
    public void startsOnHomeAndWantsASupplierFirst() {
        MainActivity activity = main();
        assertEquals(activity.getString(R.string.app_name), text(activity, R.id.toolbar_title));
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals(App.getInstance().getVersion(), text(activity, R.id.home_version));
        assertEquals(activity.getString(R.string.no_supplier), dialogMessage());

        // The first dialog is dismissed so the next check proves that choosing invoices raises a
        // dialog of its own.
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(select(activity, R.id.nav_invoices_fragment));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void drawerOpensEachScreen() {
        // One supplier is enough for every drawer item to return true.
        supplier("alpha");
        db().checkActual();
        MainActivity activity = main();
        // The three arrays are parallel: items[i] must show screens[i] with titles[i] in the
        // toolbar.
        int[] items = {R.id.nav_invoices_fragment, R.id.nav_estimates_fragment, R.id.nav_customers_fragment,
                R.id.nav_products_fragment, R.id.nav_reports_fragment, R.id.nav_settings_fragment};
        Class<?>[] screens = {InvoiceListFragment.class, EstimateListFragment.class, CustomerListFragment.class,
                ProductListFragment.class, ReportFragment.class, SettingFragment.class};
        int[] titles = {R.string.invoices, R.string.estimates, R.string.customers, R.string.products,
                R.string.ui_reports, R.string.settings};
        for (int i = 0; i < items.length; i++) {
            assertTrue(select(activity, items[i]));
            assertEquals(screens[i], shown(activity).getClass());
            assertEquals(activity.getString(titles[i]), text(activity, R.id.toolbar_title));
        }
        // Home is chosen last to show that the drawer also returns to the start screen.
        assertTrue(select(activity, R.id.nav_home_fragment));
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void homeSpinnerChangesTheCurrentSupplier() {
        supplier("alpha");
        long beta = supplier("beta");
        db().checkActual();
        MainActivity activity = main();
        Spinner spinner = activity.findViewById(R.id.home_supplier_edit);
        // With two suppliers, alpha is the spinner's first selection, so position 1 below is beta.
        assertEquals("alpha", spinner.getSelectedItem().toString());

        // setSelection alone does not finish the change; idle() lets the selection listener run.
        // The listener updates the actual record's supplier id, the drawer header and the export
        // view.
        spinner.setSelection(1);
        idle();
        assertEquals(Long.valueOf(beta), App.getOnlyActual().getSupplierId());
        assertEquals("beta", text(activity, R.id.drawer_header));
        assertNotNull(activity.findViewById(R.id.home_export));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_export).getVisibility());
    }
}
