/*
 * Checks that each of the four searchable adapters keeps its shown rows while performFiltering
 * runs on another thread. The rows must change only when publishResults is called on the test
 * thread. Both Filter methods are protected, so they are reached by reflection and called by hand
 * in the order a device uses.
 */
package com.tellafen.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.Filter;
import android.widget.Filterable;

import com.tellafen.entity.Customer;
import com.tellafen.entity.Invoice;
import com.tellafen.entity.Product;

import java.lang.reflect.Method;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The list searches: the filter's worker thread must leave the shown rows to the main thread. */
@RunWith(RobolectricTestRunner.class)
public class ListSearchTest {

    @Test
    public void theShownRowsChangeOnlyWhenTheMainThreadPublishesTheSearch() throws Exception {
        Customer customer = new Customer();
        customer.setCompany("Beta");
        Product product = new Product();
        product.setName("Widget");
        Invoice invoice = new Invoice();
        invoice.setCustomerCompany("Beta");
        RecyclerView.Adapter<?>[] adapters = {
                new CustomerAdapter(Collections.singletonList(customer), null),
                new ProductAdapter(Collections.singletonList(product), null),
                new InvoiceAdapter(Collections.singletonList(invoice), null),
                new EstimateAdapter(Collections.singletonList(invoice), null)};
        // publishResults is looked up with the type performFiltering returns,
        // Filter.FilterResults, because that nested class is protected as well.
        Method perform = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        Method publish = Filter.class.getDeclaredMethod("publishResults", CharSequence.class, perform.getReturnType());
        perform.setAccessible(true);
        publish.setAccessible(true);
        for (RecyclerView.Adapter<?> adapter : adapters) {
            // The host runs a filter in one go; a device filters on a worker thread and
            // publishes on the main one, as here.
            Filter filter = ((Filterable) adapter).getFilter();
            // A one-element array carries the results out of the lambda, which can capture only
            // effectively final locals. join makes the worker's write visible here.
            Object[] results = new Object[1];
            Thread worker = new Thread(() -> {
                try {
                    results[0] = perform.invoke(filter, "x");
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            });
            worker.start();
            worker.join();
            // "x" matches none of the rows. One row before publishing and none after shows that
            // only publishResults changes what is shown. The adapter's class name labels a
            // failure.
            assertEquals(adapter.getClass().getSimpleName(), 1, adapter.getItemCount());
            publish.invoke(filter, "x", results[0]);
            assertEquals(adapter.getClass().getSimpleName(), 0, adapter.getItemCount());
        }
    }
}
