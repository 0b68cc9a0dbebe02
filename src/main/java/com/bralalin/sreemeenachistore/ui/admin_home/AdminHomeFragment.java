/*
 * Shows store totals on the admin home screen, taken live from the Firebase Realtime Database
 * nodes "Orders", "Users" and "Products". onCreateView binds the six count views. onStart then
 * attaches one value listener per node, and each listener recounts from the whole snapshot and
 * writes its results into those views. onStop detaches the same three listener objects, so the
 * views must be bound before onStart and the listener fields must be set before onStop.
 */
package com.bralalin.sreemeenachistore.ui.admin_home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bralalin.sreemeenachistore.R;

public class AdminHomeFragment extends Fragment {

    private AdminHomeViewModel mViewModel;

    private TextView activeOrdersCount;
    private TextView revenueCount;
    private TextView userCount;
    private TextView productCount;
    private TextView totalOrdersCount;
    private TextView itemCount;
    /**
     * Kept so that onStop can remove the exact instances added in onStart; each start replaces all
     * three.
     */
    private ValueEventListener ordersListener, usersListener, productsListener;
    public static AdminHomeFragment newInstance() {
        return new AdminHomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.admin_home_fragment, container, false);

        activeOrdersCount = view.findViewById(R.id.activeOrdersCount);
        revenueCount = view.findViewById(R.id.revenueCount);
        userCount = view.findViewById(R.id.userCount);
        productCount = view.findViewById(R.id.productCount);
        totalOrdersCount = view.findViewById(R.id.totalOrdersCount);
        itemCount = view.findViewById(R.id.itemCount);



        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ViewModel is scoped to this fragment and is fetched once its activity exists.
        mViewModel = ViewModelProviders.of(this).get(AdminHomeViewModel.class);
    }

    @Override
    public void onStart() {
        super.onStart();
        //retrieve active orders, revenue, total orders and total item count from firebase database.
        int[] activeOrders = {0};
        // These counters, like activeOrders above, are one-element arrays because the anonymous
        // listeners can only capture effectively final locals, while the array contents stay
        // writable.
        int[] revenue = {0};
        int[] totalOrder = {0};
        int[] item = {0};
        int[] user = {0};
        int[] product = {0};

        FirebaseDatabase firebaseDatabase= FirebaseDatabase.getInstance();
        DatabaseReference databaseReference= firebaseDatabase.getReference("Orders");
        ordersListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // the listener fires again on every change, so recount from zero
                activeOrders[0] = 0;
                revenue[0] = 0;
                totalOrder[0] = 0;
                item[0] = 0;
                for(DataSnapshot datasnapshot:snapshot.getChildren()) {
                    // Concatenating with "" turns a missing child into the text "null", so an
                    // order with no status fails both terminal checks and counts as active.
                    String status = ""+datasnapshot.child("status").getValue();
                    String grandTotal = ""+datasnapshot.child("grand_total").getValue();
                    String total_items = ""+datasnapshot.child("total_items").getValue();
                    // An order is active when its status is anything other than the two terminal
                    // strings.
                    if(!(status.equals("order completed") || status.equals("order canceled"))) {
                        activeOrders[0]++;
                    }
                    totalOrder[0]++;
                    // Only completed orders add revenue and items; canceled ones raise only the
                    // total. For example, one pending order, one completed order with grand_total
                    // 250 and total_items 3, and one canceled order give active 1, total 3,
                    // revenue 250 and items 3.
                    if(status.equals("order completed")) {
                        // Integer.parseInt throws NumberFormatException when grand_total or
                        // total_items is absent ("null") or not a whole number, such as "99.5".
                        revenue[0] += Integer.parseInt(grandTotal);
                        item[0] += Integer.parseInt(total_items);
                    }
                }
                activeOrdersCount.setText(""+activeOrders[0]);
                // Revenue is shown as an integer prefixed with a currency symbol.
                revenueCount.setText("\u20B9" + revenue[0]);
                totalOrdersCount.setText(""+totalOrder[0]);
                itemCount.setText(""+item[0]);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

        //retrieve total users count
        databaseReference = firebaseDatabase.getReference("Users");
        usersListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Reset because each change delivers the whole "Users" node again.
                user[0] = 0;
                // Only direct children are counted, so each key under "Users" adds one whatever
                // its contents.
                for(DataSnapshot datasnapshot: snapshot.getChildren()) {
                    user[0]++;
                }
                userCount.setText(""+user[0]);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

        //retrieve total products count
        databaseReference = firebaseDatabase.getReference("Products");
        productsListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Reset and count the direct children, as for users.
                product[0] = 0;
                for(DataSnapshot datasnapshot: snapshot.getChildren()) {
                    product[0]++;
                }
                productCount.setText(""+product[0]);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        // The references are built for the same paths used in onStart, so the removals match the
        // listeners that onStart added.
        firebaseDatabase.getReference("Orders").removeEventListener(ordersListener);
        firebaseDatabase.getReference("Users").removeEventListener(usersListener);
        firebaseDatabase.getReference("Products").removeEventListener(productsListener);
    }
}
