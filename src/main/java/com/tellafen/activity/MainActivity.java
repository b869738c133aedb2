/*
 * Runs the app's main screen: a navigation drawer swaps the home, list, report and settings
 * fragments into the content panel, and a toolbar carries the title, an add button and a search
 * field. Each screen switch rebinds the add button so it opens the edit activity for the entity
 * now shown. Typed search text goes to whichever list fragment fills the panel. Fragments call
 * back through the listener interfaces to open detail activities or to refresh the drawer header.
 * With no supplier set, only settings can be opened; the floating button and other drawer choices
 * show the supplier dialog instead.
 */
package com.tellafen.activity;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tellafen.R;
import com.tellafen.common.App;
import com.tellafen.entity.Actual;
import com.tellafen.entity.Customer;
import com.tellafen.entity.Invoice;
import com.tellafen.entity.Product;

public class MainActivity extends AbstractActivity
    implements NavigationView.OnNavigationItemSelectedListener,
    InvoiceListFragment.OnListFragmentInteractionListener,
    EstimateListFragment.OnListFragmentInteractionListener,
    CustomerListFragment.OnListFragmentInteractionListener,
    ProductListFragment.OnListFragmentInteractionListener,
    ReportFragment.OnListFragmentInteractionListener,
    SettingFragment.OnListFragmentInteractionListener,
    HomeFragment.OnListFragmentInteractionListener {

  /**
   * Log tag, used when a drawer fragment cannot be instantiated.
   */
  private static final String TAG = "MainActivity";

  /**
   * Hint for the current list's search, set by onNavigationItemSelected and applied to the search
   * view; report, settings and home leave it as the last list set it.
   */
  private String searchHint;
  private Toolbar toolbar;
  private TextView toolbarTitle;
  /**
   * Shared add button: its visibility and click listener are replaced on screen switches, so a
   * click targets the screen that bound it last.
   */
  private Button toolbarAdd;
  /**
   * Kept as a field so onConfigurationChanged can forward new configurations to it.
   */
  private ActionBarDrawerToggle drawerToggle;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    // Ties the toolbar's navigation icon to the drawer; the listener and syncState below keep the
    // icon in step with the drawer's open state.
    drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar,
        R.string.navigation_drawer_open,
        R.string.navigation_drawer_close);

    drawer.addDrawerListener(drawerToggle);
    drawerToggle.syncState();

    NavigationView navigationView = (NavigationView) findViewById(R.id.drawer_view);
    navigationView.setNavigationItemSelectedListener(this);

    toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
    toolbarAdd = (Button) findViewById(R.id.toolbar_add);

    android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
    // Home comes up first, so the title shows the app name and the add button is hidden to match
    // it.
    fragmentManager.beginTransaction()
        .replace(R.id.contentPanel, new HomeFragment())
        .commit();
    toolbarTitle.setText(getString(R.string.app_name));
    toolbarAdd.setVisibility(View.INVISIBLE);

    FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
    fab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The order matters: gotoInvoiceListFragment binds the add button to the invoice editor
        // first, so callOnClick then opens InvoiceEditHeaderActivity.
        if (App.noSupplierCheck()) {
          App.getInstance().noSupplierDialog(MainActivity.this);
        } else {
          gotoInvoiceListFragment();
          toolbarAdd.callOnClick();
        }
      }
    });
  }

  /**
   * Switch to invoice list fragment.
   */
  private void gotoInvoiceListFragment() {
    android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
    fragmentManager.beginTransaction()
        .replace(R.id.contentPanel, new InvoiceListFragment())
        .commit();
    // searchHint is not changed here, so the search field keeps the hint of the last drawer
    // choice.
    toolbar.getMenu().findItem(R.id.action_search).setVisible(true);
    toolbarTitle.setText(getString(R.string.invoices));
    toolbarAdd.setVisibility(View.VISIBLE);
    // This listener is the one the floating button's callOnClick triggers.
    toolbarAdd.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        editEntity(App.Entity.INVOICE);
      }
    });
  }

  @Override
  public boolean onNavigationItemSelected(@NonNull MenuItem item) {
    // Returned to the NavigationView; false leaves the item unselected when the supplier check
    // blocks it.
    boolean result = true;

    Class fragmentClass;
    CharSequence title = item.getTitle();
    App.Entity entity = null;
    boolean searchVisible = true;

    // Defaults fit a list screen (add visible, title left-aligned); the report, settings and home
    // branches override them.
    toolbarAdd.setVisibility(View.VISIBLE);
    toolbarTitle.setGravity(Gravity.CENTER_VERTICAL);
    switch (item.getItemId()) {
      case R.id.nav_invoices_fragment:
        fragmentClass = InvoiceListFragment.class;
        entity = App.Entity.INVOICE;
        searchHint = getString(R.string.search_invoices);
        break;
      case R.id.nav_estimates_fragment:
        fragmentClass = EstimateListFragment.class;
        entity = App.Entity.ESTIMATE;
        searchHint = getString(R.string.search_estimates);
        break;
      case R.id.nav_customers_fragment:
        fragmentClass = CustomerListFragment.class;
        entity = App.Entity.CUSTOMER;
        searchHint = getString(R.string.search_customers);
        break;
      case R.id.nav_products_fragment:
        fragmentClass = ProductListFragment.class;
        entity = App.Entity.PRODUCT;
        searchHint = getString(R.string.search_products);
        break;
      case R.id.nav_reports_fragment:
        fragmentClass = ReportFragment.class;
        entity = App.Entity.REPORT;
        searchVisible = false;
        toolbarAdd.setVisibility(View.INVISIBLE);
        break;
      case R.id.nav_settings_fragment:
        fragmentClass = SettingFragment.class;
        entity = App.Entity.SETTING;
        searchVisible = false;
        toolbarAdd.setVisibility(View.INVISIBLE);
        break;
      // Any other id, home included, shows the app-name title centered; entity stays null, so
      // editEntity ignores add clicks.
      default:
        fragmentClass = HomeFragment.class;
        title = getString(R.string.app_name);
        searchVisible = false;
        toolbarAdd.setVisibility(View.INVISIBLE);
        toolbarTitle.setGravity(Gravity.CENTER);
    }

    toolbar.getMenu().findItem(R.id.action_search).setVisible(searchVisible);
    // The search field is always expanded, so its search button never shows: the hint is set here.
    ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQueryHint(searchHint);

    // Settings opens even without a supplier; every other choice opens only when
    // App.noSupplierCheck() is false.
    if (fragmentClass == SettingFragment.class || ! App.noSupplierCheck()) {
      Fragment fragment = null;
      try {
        // Built by reflection from the chosen class, which needs a public no-argument constructor;
        // a failure is only logged.
        fragment = (Fragment) fragmentClass.newInstance();
      } catch (Exception e) {
        Log.e(TAG,"Unexpected exception", e);
      }

      android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
      fragmentManager.beginTransaction()
          .replace(R.id.contentPanel, fragment)
          .commit();
      item.setChecked(true);
      toolbarTitle.setText(title);
      // Copied to a final local so the anonymous listener can capture it; REPORT and SETTING reach
      // editEntity's default branch and start nothing.
      final App.Entity selectedEntity = entity;
      toolbarAdd.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          editEntity(selectedEntity);
        }
      });

      DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
      drawer.closeDrawer(GravityCompat.START);
    } else {
      // The screen stays as it was: home or settings, neither with an add button or search.
      toolbarAdd.setVisibility(View.INVISIBLE);
      toolbar.getMenu().findItem(R.id.action_search).setVisible(false);
      App.getInstance().noSupplierDialog(this);
      result = false;
    }

    return result;
  }

  /**
   * Maps the entity to its editor and starts it with no "data" extra, so the editor begins a new
   * record (ProductEditActivity drafts one). A null entity, or one without a case, does nothing.
   */
  private void editEntity(App.Entity entity) {
    if (entity != null) {
      Intent intent;
      Class activityClass;
      switch (entity) {
        case CUSTOMER:
          activityClass = CustomerEditActivity.class;
          break;
        case INVOICE:
          activityClass = InvoiceEditHeaderActivity.class;
          break;
        case ESTIMATE:
          activityClass = EstimateEditHeaderActivity.class;
          break;
        case PRODUCT:
          activityClass = ProductEditActivity.class;
          break;
        default:
          return;
      }
      intent = new Intent(this, activityClass);
      startActivity(intent);
    }
  }

  @Override
  public void onBackPressed() {
    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    // Back closes an open drawer first and leaves the activity only when the drawer is shut.
    if (drawer.isDrawerOpen(GravityCompat.START)) {
      drawer.closeDrawer(GravityCompat.START);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Lets the drawer toggle redraw its icon after a configuration change.
    drawerToggle.onConfigurationChanged(newConfig);
  }

  @Override
  public boolean onCreatePanelMenu(int featureId, Menu menu) {
    // Refreshing here updates the drawer header each time the panel menu is rebuilt, for example
    // after the supplier's nick changes.
    setNavigationHeaderText();
    return super.onCreatePanelMenu(featureId, menu);
  }

  /**
   * Shows the default firm name, replaced by the actual record's nick only when a supplier exists
   * and the nick is not null. A missing header view is skipped.
   */
  public void setNavigationHeaderText() {
    TextView navigationHeader = (TextView) findViewById(R.id.drawer_header);
    if (navigationHeader != null) {
      navigationHeader.setText(R.string.default_firm);
      if (!App.noSupplierCheck()) {
        Actual actual = App.getOnlyActual();
        if (actual != null && actual.getNick() != null) {
          navigationHeader.setText(actual.getNick());
        }
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.menu_search, menu);

    SearchManager searchManager =
        (SearchManager) getSystemService(Context.SEARCH_SERVICE);
    MenuItem searchItem = menu.findItem(R.id.action_search);
    SearchView searchView = (SearchView) searchItem.getActionView();
    // The searchable info comes from this activity's component; with setIconifiedByDefault(false)
    // the field stays expanded.
    if (searchView != null && searchManager != null) {
      SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
      searchView.setSearchableInfo(info);
      searchView.setIconifiedByDefault(false);
      searchView.setOnSearchClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (v instanceof SearchView) {
            ((SearchView) v).setQueryHint(searchHint);
          }
        }
      });
      searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
        // Each text change filters the current list; returning false leaves the SearchView's own
        // handling in place.
        public boolean onQueryTextChange(String newText) {
          search(newText);
          return false;
        }
        public boolean onQueryTextSubmit(String query) {
          search(query);
          return false;
        }

        // Routes the query to the fragment now in contentPanel; home, report and settings ignore
        // it.
        private void search(String query) {
          android.support.v4.app.Fragment fragment =
              getSupportFragmentManager().findFragmentById(R.id.contentPanel);
          if (fragment instanceof CustomerListFragment) {
            CustomerListFragment listFragment = (CustomerListFragment) fragment;
            listFragment.beginSearch(query);
          } else if (fragment instanceof InvoiceListFragment) {
            InvoiceListFragment listFragment = (InvoiceListFragment) fragment;
            listFragment.beginSearch(query);
          } else if (fragment instanceof EstimateListFragment) {
            EstimateListFragment listFragment = (EstimateListFragment) fragment;
            listFragment.beginSearch(query);
          } else if (fragment instanceof ProductListFragment) {
            ProductListFragment listFragment = (ProductListFragment) fragment;
            listFragment.beginSearch(query);
          }
        }
      });
    }

    // When started with "previous" set to "estimate", opens the invoice list and then the detail
    // screen for the Invoice in "data", which onListFragmentInteraction sends to the estimate or
    // invoice detail activity.
    String previous = getIntent().getStringExtra("previous");
    if ("estimate".equals(previous)) {
      // Taken once: a later menu rebuild must not open the detail again.
      getIntent().removeExtra("previous");
      gotoInvoiceListFragment();
      onListFragmentInteraction(
          (Invoice)getIntent().getSerializableExtra("data"));
    }
    return super.onCreateOptionsMenu(menu);
  }

  public TextView getToolbarTitle() {
    return toolbarTitle;
  }

  @Override
  public void onListFragmentInteraction(Customer item) {
    Intent intent = new Intent(this,CustomerDetailActivity.class);
    intent.putExtra("data",item);
    startActivity(intent);
  }

  @Override
  public void onListFragmentInteraction(Invoice item) {
    // Estimates and invoices share the Invoice type; isEstimate picks the detail screen.
    Class detailClass = (isEstimate(item)) ? EstimateDetailActivity.class
        : InvoiceDetailActivity.class;
    Intent intent = new Intent(this,detailClass);
    intent.putExtra("data",item);
    startActivity(intent);
  }

  @Override
  public void onListFragmentInteraction(Product item) {
    Intent intent = new Intent(this,ProductDetailActivity.class);
    intent.putExtra("data",item);
    startActivity(intent);
  }

  @Override
  public void onListFragmentInteraction() {
    setNavigationHeaderText();
  }
}
