/*
 * Feeds a RecyclerView with product rows and narrows them by name prefix on request. The adapter
 * keeps two lists: productList, the full set passed in, and showList, the rows that are counted,
 * bound and clicked. getFilter hands out a ValueFilter. Its performFiltering builds a subset of
 * productList, and its publishResults swaps that subset into showList and redraws. A tap on a row
 * passes that row's Product to the listener given at construction.
 */
package com.tellafen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.tellafen.R;
import com.tellafen.activity.ProductListFragment;
import com.tellafen.entity.Product;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductAdapter extends AbstractAdapter<ProductAdapter.ViewHolder> implements Filterable {

    /**
     * Full source list. Filtering always reads from it, so each new query starts again from every
     * product rather than from the last result.
     */
    private List<Product> productList;
    /**
     * Rows as displayed. It starts as the same list object as productList, and the code here only
     * ever reassigns it, never edits it.
     */
    private List<Product> showList;
    private ValueFilter valueFilter;
    private final ProductListFragment.OnListFragmentInteractionListener listener;

    public ProductAdapter(List<Product> products, ProductListFragment.OnListFragmentInteractionListener listener) {
        productList = products;
        showList = products;
        this.listener = listener;
    }

    @Override
    public ProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(ctx)
                .inflate(R.layout.fragment_product_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProductAdapter.ViewHolder holder, int position) {
        // position indexes showList, so after filtering it refers to the filtered rows, not to
        // productList.
        final Product item = showList.get(position);
        holder.name.setText(item.getName());
        holder.priceType.setText(showPriceType(item.getPriceType()));
        holder.price.setText(showPrice(item.getPriceInCents(), item.getCurrency()));
        // The quantity text and the unit are joined with one space, so a quantity text of "2.5"
        // and unit "kg" give "2.5 kg".
        String showQtn = showQuantity(item.getQuantity()) + " " + item.getUnit();
        holder.quantity.setText(showQtn);

        // The listener captures the Product bound now. A recycled holder gets a new listener on
        // rebind, so a click reports the row currently shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onListFragmentInteraction(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return showList.size();
    }

    @Override
    public Filter getFilter() {
        // Created on the first call and reused, so every later call returns the same filter
        // instance.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<Product> filterList = new ArrayList<Product>();

            for (int i = 0; i < productList.size(); i++) {
                // This is a case-insensitive prefix match under the default locale: constraint
                // "ap" keeps "Apple" and "APRICOT" but not "Pineapple". An empty constraint
                // matches every name, which restores the full list in its original order.
                if ((productList.get(i).getName().toUpperCase(Locale.getDefault()))
                        .startsWith(constraint.toString().toUpperCase(Locale.getDefault()))) {
                    filterList.add(productList.get(i));
                }
            }

            // The worker thread only builds the list; publishResults swaps it in on the UI
            // thread, in the same step as the redraw.
            FilterResults results = new FilterResults();
            results.values = filterList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A filtering that threw gives empty results and leaves the list as it was.
            if (results.values != null) {
                // The unchecked cast holds because performFiltering always stores an ArrayList of
                // Product in values.
                showList = (List<Product>) results.values;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Finds the four TextViews once per inflated row, so binding does not repeat findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView priceType;
        TextView price;
        TextView quantity;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.product_name);
            priceType = (TextView) view.findViewById(R.id.product_priceType);
            price = (TextView) view.findViewById(R.id.product_price);
            quantity = (TextView) view.findViewById(R.id.product_quantity);
        }
    }
}
