/*
 * Drives the customer screens end to end under Robolectric: a customer is added from the drawer's
 * Customers list, found by search, edited and deleted through its detail screen. Each step is
 * checked against the list rows, the detail fields or the database. A second test sorts Customer
 * objects directly to show that one with a null company name comes before named ones.
 */
package com.tellafen.activity;

import static com.tellafen.Fixtures.dialogMessage;
import static com.tellafen.Fixtures.idle;
import static com.tellafen.Fixtures.started;
import static com.tellafen.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;

import com.tellafen.Fixtures;
import com.tellafen.R;
import com.tellafen.entity.Customer;
import com.tellafen.entity.Supplier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CustomersTest {

    @Test
    public void addsSearchesEditsAndDeletesACustomer() {
        Supplier alpha = Fixtures.supplier("alpha", false);
        Fixtures.customer(alpha, "Zeta", "zeta@example.com");
        // setup() takes the main activity through create, start and resume; idle() then lets
        // queued work finish before the drawer is used.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        idle();
        drawer(main, R.id.nav_customers_fragment);
        click(main, R.id.toolbar_add);
        CustomerEditActivity edit = open(CustomerEditActivity.class, started(main)).get();
        // A new customer's due period is prefilled with 14 before anything is typed.
        assertEquals("14", text(edit, R.id.due_period_edit));
        type(edit, R.id.company_edit, "Beta");
        type(edit, R.id.ico_edit, "99000044");
        type(edit, R.id.street_edit, "Nová 3");
        type(edit, R.id.city_edit, "Ostrava");
        type(edit, R.id.zip_edit, "70030");
        type(edit, R.id.email_edit, "beta@example.com");
        click(edit, R.id.toolbar_save);

        // Pausing and resuming the main screen makes the list show the customer just saved; the
        // list is then ordered by name, Beta ahead of the fixture's Zeta.
        mainController.pause().resume();
        idle();
        assertEquals(2, shownList(main).getAdapter().getItemCount());
        assertEquals("Beta", row(shownList(main), 0, R.id.customer_name));
        assertEquals("Zeta", row(shownList(main), 1, R.id.customer_name));
        // "be" matches Beta but not Zeta, so one row is left.
        search(main, "be");
        assertEquals(1, shownList(main).getAdapter().getItemCount());
        assertEquals("Beta", row(shownList(main), 0, R.id.customer_name));
        clickRow(shownList(main), 0);
        ActivityController<CustomerDetailActivity> detail = open(CustomerDetailActivity.class, started(main));
        // The detail joins street, city and zip with commas.
        assertEquals("Nová 3, Ostrava, 70030", text(detail.get(), R.id.address_value));
        assertEquals("beta@example.com", text(detail.get(), R.id.email_value));

        menu(detail.get(), R.id.detail_toolbar, R.id.action_edit_customer);
        edit = open(CustomerEditActivity.class, started(detail.get())).get();
        type(edit, R.id.company_edit, "Beta a.s.");
        click(edit, R.id.toolbar_save);
        // The detail shows the new company name only after it is paused and resumed.
        detail.pause().resume();
        assertEquals("Beta a.s.", text(detail.get(), R.id.company_value));

        menu(detail.get(), R.id.detail_toolbar, R.id.action_delete_customer);
        assertEquals(main.getString(R.string.delete_customer), dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        // After the positive answer only the fixture customer remains for the supplier.
        List<Customer> left = Fixtures.db().getCustomers(alpha.getId());
        assertEquals(1, left.size());
        assertEquals("Zeta", left.get(0).getCompany());
    }

    @Test
    public void aCustomerWithoutACompanyNameSortsFirst() {
        List<Customer> customers = new ArrayList<>();
        for (String company : new String[] {"Zeta", "Beta", null}) {
            Customer customer = new Customer();
            customer.setCompany(company);
            customers.add(customer);
        }
        // Sorting uses Customer's natural order; the null company goes first, ahead of Beta and
        // Zeta.
        Collections.sort(customers);
        assertNull(customers.get(0).getCompany());
        assertEquals("Beta", customers.get(1).getCompany());
    }
}
