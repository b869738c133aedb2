package com.tellafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.tellafen.R;
import com.tellafen.common.App;
import com.tellafen.db.DatabaseHelper;
import com.tellafen.entity.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private long supplier(String nick) {
        Supplier supplier = new Supplier();
        supplier.setNick(nick);
        return new DatabaseHelper(RuntimeEnvironment.getApplication()).create(supplier);
    }

    private String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentPanel);
    }

    private boolean select(MainActivity activity, int id) {
        NavigationView drawer = activity.findViewById(R.id.drawer_view);
        boolean result = activity.onNavigationItemSelected(drawer.getMenu().findItem(id));
        ShadowLooper.idleMainLooper();
        return result;
    }

    private String dialogMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    @Test
    public void startsOnHomeAndWantsASupplierFirst() {
        MainActivity activity = start();
        assertEquals(activity.getString(R.string.app_name), text(activity, R.id.toolbar_title));
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals(App.getInstance().getVersion(), text(activity, R.id.home_version));
        assertEquals(activity.getString(R.string.no_supplier), dialogMessage());

        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(select(activity, R.id.nav_invoices_fragment));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void drawerOpensEachScreen() {
        supplier("alpha");
        new DatabaseHelper(RuntimeEnvironment.getApplication()).checkActual();
        MainActivity activity = start();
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
        assertTrue(select(activity, R.id.nav_home_fragment));
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void homeSpinnerChangesTheCurrentSupplier() {
        supplier("alpha");
        long beta = supplier("beta");
        new DatabaseHelper(RuntimeEnvironment.getApplication()).checkActual();
        MainActivity activity = start();
        Spinner spinner = activity.findViewById(R.id.home_supplier_edit);
        assertEquals("alpha", spinner.getSelectedItem().toString());

        spinner.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals(Long.valueOf(beta), App.getOnlyActual().getSupplierId());
        assertEquals("beta", text(activity, R.id.drawer_header));
        assertNotNull(activity.findViewById(R.id.home_export));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_export).getVisibility());
    }
}
