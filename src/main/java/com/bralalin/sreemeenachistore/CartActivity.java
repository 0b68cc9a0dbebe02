/*
 * Shows the cart kept in the local SQLite store behind DatabaseHelper. onCreate reads every stored
 * row once to sum the total price and the item count, which gate checkout. Each onStart adds a
 * Firebase listener on "Groups" that fills groupMap with group uid to name and rebuilds the
 * CartAdapter with a fresh cursor, and onStop removes that listener. Clearing the cart wipes the
 * table, resets DisplayProductsActivity's static total, counter and views to match an empty cart,
 * then restarts this screen so its totals are worked out again.
 */
package com.bralalin.sreemeenachistore;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bralalin.sreemeenachistore.Model.Groups;

import java.util.HashMap;

public class CartActivity extends AppCompatActivity {
    DatabaseHelper databaseHelper;
    RecyclerView recyclerView;

    private Button proceedToCheckout;


    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;
    private ImageView backButton;
    private RelativeLayout clearCart;
    CartAdapter cartAdapter;
    /**
     * Passed to every CartAdapter built here and filled by the Groups listener; put replaces a
     * repeated uid, so the listener firing again adds no duplicates.
     */
    HashMap<String, String> groupMap = new HashMap<>();
    private ValueEventListener groupsListener;

    /**
     * Static, so these can be read and changed without a CartActivity instance; onCreate assigns
     * the views and recomputes the totals on every new instance.
     */
    static TextView totalPrice;
    static int total_price_adder;
    static int item_counter;
    static TextView cartItemCounter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        cartItemCounter = findViewById(R.id.cartActivityItemCounter);
        backButton = findViewById(R.id.CartBackButton);


        recyclerView = findViewById(R.id.Cart_recyclerView);
        databaseHelper = new DatabaseHelper(this);
        totalPrice = findViewById(R.id.totalPriceText);
        clearCart = findViewById(R.id.clearCart);

        proceedToCheckout = findViewById(R.id.cartProceedToCheckout);
        proceedToCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // item_counter is the sum of quantities, not the row count, so it is 0 for an
                // empty cart.
                if (item_counter == 0) {
                    Toast.makeText(CartActivity.this, "Select some Items to place Order", Toast.LENGTH_SHORT).show();
                } else {

                    Intent intent = new Intent(CartActivity.this, ConfirmDeliveryAddressActivity.class);
                    startActivity(intent);

                }

            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });

        clearCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(CartActivity.this)
                        .setTitle("Delete")
                        .setMessage("Are you sure you want to clear all items from cart ? ")
                        .setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // DisplayProductsActivity's static views must already be assigned
                                // before this runs, or setting their text fails.
                                databaseHelper.clearAllData();
                                DisplayProductsActivity.total_price_adder = 0;
                                DisplayProductsActivity.item_counter = 0;
                                DisplayProductsActivity.totalPrice.setText("₹" + String.valueOf(DisplayProductsActivity.total_price_adder));
                                DisplayProductsActivity.totalPriceLayout.setVisibility(View.GONE);
                                DisplayProductsActivity.cartItemCounter.setText(String.valueOf(DisplayProductsActivity.item_counter));

                                // Restarting, not refreshing in place, lets the new instance
                                // recompute total and count in onCreate from the now-empty table.
                                Intent intent = new Intent(CartActivity.this, CartActivity.class);
                                startActivity(intent);
                                finish();

                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();

            }
        });

        Cursor data = databaseHelper.allData();
        // Reset first because static values survive from earlier instances and would otherwise be
        // added onto.
        total_price_adder = 0;
        item_counter = 0;
        if (data.moveToFirst()) {
            do {
                // Columns 6 and 7 hold price and quantity as text; for price 40 and quantity 3 the
                // total grows by 120 and the counter by 3. Text that is not a whole number throws
                // NumberFormatException.
                int price = Integer.parseInt(data.getString(6));
                int quantity = Integer.parseInt(data.getString(7));

                total_price_adder = total_price_adder + (price * quantity);
                item_counter = item_counter + quantity;


            } while (data.moveToNext());

        }
        // This cursor only feeds the totals; each adapter gets its own cursor from allData.
        data.close();

        totalPrice.setText("₹" + String.valueOf(total_price_adder));
        cartItemCounter.setText(String.valueOf(item_counter));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void onStart() {
        super.onStart();

        firebaseDatabase = FirebaseDatabase.getInstance();
        // Fills groupMap with group uid to name. It arrives asynchronously, so the rows are bound
        // again once it has.
        databaseReference = firebaseDatabase.getReference("Groups");
        // Fires once with the current groups and again on every change under "Groups".
        groupsListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                for (DataSnapshot ds : snapshot.getChildren()) {
                    Groups groups = ds.getValue(Groups.class);
                    groupMap.put(groups.getUid(), groups.getName());
                }
                // Rebinds so rows bound before the names arrived are drawn again with the filled
                // map.
                bindRows();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        // A new cursor and adapter are made on every onStart, and a new Groups listener is also
        // added each time; onStop removes the listener.
        bindRows();
    }

    /**
     * Binds the rows from a fresh cursor, which holds the quantities changed since, and closes the
     * cursor of the adapter it replaces.
     */
    private void bindRows() {
        // The replaced adapter's cursor is closed here, so the old adapter must not be bound
        // again.
        if (cartAdapter != null) {
            cartAdapter.cursor.close();
        }
        cartAdapter = new CartAdapter(CartActivity.this, databaseHelper.allData(), 1, groupMap);
        recyclerView.setAdapter(cartAdapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the listener added in onStart, so only one Groups listener is active while
        // the screen is visible.
        databaseReference.removeEventListener(groupsListener);
    }


}
