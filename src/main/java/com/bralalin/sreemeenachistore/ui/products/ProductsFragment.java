/*
 * Lists products with a live search. onStart attaches three value listeners and onStop removes
 * them. Two of them fill categoryMap and groupMap, uid to name, in place. The third rebuilds a
 * ProductAdapter from every Products snapshot, handing it those same map objects, and then
 * reapplies whatever is in the search box. The search box filters through the adapter's Filter,
 * and only once the adapter exists.
 */
package com.bralalin.sreemeenachistore.ui.products;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bralalin.sreemeenachistore.Model.Products;
import com.bralalin.sreemeenachistore.ProductAdapter;
import com.bralalin.sreemeenachistore.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Admin product list from the Firebase "Products" node, with the category and group names looked
 * up from "Categories" and "Groups", and a search box.
 */
public class ProductsFragment extends Fragment {

    RecyclerView recyclerView;
    /**
     * Null until the first Products snapshot arrives; both the text watcher and the snapshot
     * handler depend on that.
     */
    ProductAdapter productAdapter;
    /**
     * These map objects live as long as the fragment and are handed by reference to every adapter
     * built below. loadNames only adds or overwrites entries here and never removes them.
     */
    HashMap<String, String> categoryMap = new HashMap<>();
    HashMap<String, String> groupMap = new HashMap<>();
    private EditText searchProduct;
    private ValueEventListener categoriesListener, groupsListener, productsListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_products, container, false);

        recyclerView = view.findViewById(R.id.products_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        searchProduct = view.findViewById(R.id.searchProduct);
        searchProduct.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before the first snapshot does nothing here. The text is not lost,
                // because the snapshot handler reads it again.
                if (productAdapter != null) {
                    // Runs on every keystroke. Android's Filter does its filtering off the main
                    // thread and publishes later, so the row count changes after a delay.
                    productAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each call returns its listener so onStop can remove it from the same path.
        categoriesListener = loadNames("Categories", categoryMap);
        groupsListener = loadNames("Groups", groupMap);
        // Registered after the two maps, so their first data arrives before the products.
        productsListener = FirebaseDatabase.getInstance().getReference("Products").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                List<Products> productsList = new ArrayList<>();
                for (DataSnapshot ds : snapshot.getChildren()) {
                    productsList.add(ds.getValue(Products.class));
                }
                // A new adapter starts unfiltered, so the previous filter result is lost on every
                // change below Products.
                productAdapter = new ProductAdapter(getActivity(), productsList, categoryMap, groupMap);
                recyclerView.setAdapter(productAdapter);
                // For example, with "oil" typed, a product change first shows every product and
                // then filters back down to the one oil row.
                String search = searchProduct.getText().toString();
                // An empty box needs no filtering, since the new adapter already shows every
                // product.
                if (!search.isEmpty()) {
                    productAdapter.getFilter().filter(search);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each removal uses the path its listener was added on. Leaving any of them would keep it
        // running after the fragment stops, and the next onStart would add another beside it.
        FirebaseDatabase.getInstance().getReference("Categories").removeEventListener(categoriesListener);
        FirebaseDatabase.getInstance().getReference("Groups").removeEventListener(groupsListener);
        FirebaseDatabase.getInstance().getReference("Products").removeEventListener(productsListener);
    }

    /**
     * Keeps a map of uid to name for the nodes under a path whose children carry uid and name.
     */
    private ValueEventListener loadNames(String path, final HashMap<String, String> names) {
        // addValueEventListener returns the listener it was given, which is what the caller stores
        // for removal.
        return FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot ds : snapshot.getChildren()) {
                    // String concatenation turns a missing uid or name into the text "null" rather
                    // than a null key or value.
                    names.put("" + ds.child("uid").getValue(), "" + ds.child("name").getValue());
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }
}
