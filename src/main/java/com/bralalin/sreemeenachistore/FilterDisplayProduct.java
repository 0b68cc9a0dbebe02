/*
 * Keeps the products whose name contains the search text, ignoring case, and hands them to an
 * adapter. performFiltering builds the matches from the fixed filterList without touching the
 * adapter. publishResults passes them to show, which subclasses override to point at their own
 * adapter, then refreshes the adapter.
 */
package com.bralalin.sreemeenachistore;

import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalin.sreemeenachistore.Model.Products;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the products whose name holds the typed text, ignoring case, and shows them in the
 * customer's product list; an empty text shows them all.
 */
public class FilterDisplayProduct extends Filter {

    private final RecyclerView.Adapter<?> adapter;
    /**
     * The full list; every search starts from it, so a shorter query after a longer one widens the
     * results again.
     */
    private final List<Products> filterList;

    public FilterDisplayProduct(UserProductAdapter adapter, List<Products> filterList) {
        this((RecyclerView.Adapter<?>) adapter, filterList);
    }

    FilterDisplayProduct(RecyclerView.Adapter<?> adapter, List<Products> filterList) {
        this.adapter = adapter;
        this.filterList = filterList;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // Null becomes "", and since every name contains "", all products show. Input "  Rice "
        // becomes "rice", which matches "Basmati Rice". Locale.ROOT keeps case folding the same
        // whatever the device language.
        String search = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
        List<Products> matches = new ArrayList<>();
        for (Products products : filterList) {
            if (products.getName().toLowerCase(Locale.ROOT).contains(search)) {
                matches.add(products);
            }
        }
        FilterResults results = new FilterResults();
        results.values = matches;
        results.count = matches.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Android's Filter runs performFiltering on a worker thread and this method on the UI
        // thread, so the adapter's list is swapped only on the UI thread.
        show((List<Products>) results.values);
        adapter.notifyDataSetChanged();
    }

    /**
     * The base version casts the stored adapter to UserProductAdapter, which holds when the public
     * constructor was used.
     */
    void show(List<Products> products) {
        ((UserProductAdapter) adapter).productsList = products;
    }
}
