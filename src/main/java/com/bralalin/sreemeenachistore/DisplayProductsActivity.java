/*
 * Reads the group's uid, name and image from the launching intent, fills the header, and keeps a
 * live listener on "Products". On every change the listener rebuilds the adapter with the products
 * of this group. The search box drives the adapter's filter, and any text already typed is applied
 * again after each rebuild. onStart recomputes the cart totals from the local DatabaseHelper
 * table, and onDestroy detaches the listener.
 */
package com.bralalin.sreemeenachistore;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bralalin.sreemeenachistore.Model.Products;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the products of one group with their cart controls, and a totals bar that opens the cart.
 * The totals and the bar are static so that the adapters of this screen and of the cart keep them
 * up to date.
 */
public class DisplayProductsActivity extends AppCompatActivity {

    /**
     * Sum of price times quantity over every cart row, as a whole int. It is reset and rebuilt
     * from the table in each onStart.
     */
    static int total_price_adder;
    /**
     * Counts units, not rows: two cart rows with quantities 2 and 3 give 5.
     */
    static int item_counter;
    /**
     * These static views point at the views of the most recently created instance of this screen,
     * set in onCreate.
     */
    static TextView totalPrice;
    static TextView cartItemCounter;
    static RelativeLayout totalPriceLayout;

    private RecyclerView recyclerView;
    private EditText searchProduct;
    /**
     * Null until the first product snapshot arrives, which is why the search watcher and onStart
     * check it before use.
     */
    UserProductAdapter userProductAdapter;
    String groupUid;
    /**
     * Kept so onDestroy can detach this same listener instance.
     */
    private ValueEventListener productsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_products);

        // This uid is matched against each product's group list in loadProducts.
        groupUid = getIntent().getStringExtra("groupUid");
        String groupName = getIntent().getStringExtra("groupName");
        String groupImage = getIntent().getStringExtra("groupImage");

        TextView groupNameText = findViewById(R.id.displayProductsGroupName);
        groupNameText.setText(groupName);
        ImageView groupImageView = findViewById(R.id.displayProductsGroupImage);
        // If the image load throws, the catch sets the group drawable directly instead of leaving
        // the view empty.
        try {
            Picasso.get().load(groupImage)
                    .placeholder(R.drawable.group)
                    .into(groupImageView);
        } catch (Exception e) {
            groupImageView.setImageResource(R.drawable.group);
        }

        totalPrice = findViewById(R.id.displayProductsTotalPrice);
        cartItemCounter = findViewById(R.id.displayProductsItemCounter);
        totalPriceLayout = findViewById(R.id.displayProductsTotalPriceLayout);
        totalPriceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DisplayProductsActivity.this, CartActivity.class));
            }
        });

        findViewById(R.id.displayProductsBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.display_products_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        searchProduct = findViewById(R.id.displayProductsSearch);
        searchProduct.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text typed before the first snapshot is not lost: loadProducts reads the search
                // box and filters once the adapter exists.
                if (userProductAdapter != null) {
                    userProductAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        loadProducts();
    }

    /**
     * The totals come from the cart table each time the screen shows, since the cart screen may
     * have changed it; the rows are bound again for the same reason.
     */
    @Override
    protected void onStart() {
        super.onStart();
        total_price_adder = 0;
        item_counter = 0;
        // By the arithmetic below, column 6 holds the unit price and column 7 the quantity, both
        // stored as text and parsed to int. For example, a row with price "40" and quantity "3"
        // adds 120 to the total and 3 to the counter.
        Cursor data = new DatabaseHelper(this).allData();
        if (data.moveToFirst()) {
            do {
                int quantity = Integer.parseInt(data.getString(7));
                total_price_adder += Integer.parseInt(data.getString(6)) * quantity;
                item_counter += quantity;
            } while (data.moveToNext());
        }
        // The total is shown with the rupee sign (U+20B9) in front of it.
        totalPrice.setText("\u20B9" + total_price_adder);
        cartItemCounter.setText(String.valueOf(item_counter));
        // The bar is hidden while the computed total is 0, so an empty cart shows no way into the
        // cart from here.
        totalPriceLayout.setVisibility(total_price_adder == 0 ? View.GONE : View.VISIBLE);
        if (userProductAdapter != null) {
            // Rows are bound again so their quantity controls match any changes made on the cart
            // screen.
            userProductAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A product belongs to every group whose uid is in its ", "-joined group field.
     */
    private void loadProducts() {
        productsListener = FirebaseDatabase.getInstance().getReference("Products").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                List<Products> productsList = new ArrayList<>();
                for (DataSnapshot ds : snapshot.getChildren()) {
                    Products products = ds.getValue(Products.class);
                    // The group field is split on comma plus space, and the uids must match
                    // exactly. For "g1, g2" the list is [g1, g2], so the product shows in either
                    // group, while a groupUid of "g1" does not match "g10".
                    if (Arrays.asList(products.getGroup().split(", ")).contains(groupUid)) {
                        productsList.add(products);
                    }
                }
                // A new adapter replaces the old one on every change, which drops its filter
                // state. That is why the search text is applied again just below.
                userProductAdapter = new UserProductAdapter(DisplayProductsActivity.this, productsList, groupUid);
                recyclerView.setAdapter(userProductAdapter);
                String search = searchProduct.getText().toString();
                if (!search.isEmpty()) {
                    userProductAdapter.getFilter().filter(search);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops database callbacks from reaching this finished activity and
        // its views.
        FirebaseDatabase.getInstance().getReference("Products").removeEventListener(productsListener);
    }
}
