/*
 * Lists store orders for an admin under two tabs: pending, and completed together with canceled.
 * Both tabs come from the "Orders" node, and user names are read from "Users" into userMap, which
 * goes to each order adapter. onCreateView starts the users listener and wires the tab buttons.
 * onStart selects the pending tab and loads it. Each tab load swaps the single ordersListener,
 * which onStop detaches, while the users listener lasts until onDestroyView.
 */
package com.bralalin.sreemeenachistore.ui.admin_orders;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bralalin.sreemeenachistore.AdminOrdersAdapter;
import com.bralalin.sreemeenachistore.Model.Orders;
import com.bralalin.sreemeenachistore.Model.Users;
import com.bralalin.sreemeenachistore.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdminOrdersFragment extends Fragment {

    private AdminOrdersViewModel mViewModel;
    private Button pendingOrdersButton;
    private Button completedOrdersButton;
    private ArrayList<Orders> ordersList;
    /**
     * Set by fetchUser to the "Users" reference; onDestroyView removes usersListener through it,
     * so pointing it elsewhere would break that removal.
     */
    DatabaseReference databaseReference;
    FirebaseDatabase firebaseDatabase;
    AdminOrdersAdapter adminOrdersAdapter;
    RecyclerView recyclerView;
    /**
     * Maps uid to name. fetchUser fills it, and it is handed to every adapter built for either
     * tab.
     */
    HashMap<String, String> userMap = new HashMap<String, String>();
    /** The listener of the tab on screen; loading a tab and onStop remove it. */
    private ValueEventListener ordersListener;
    /**
     * Lives from onCreateView to onDestroyView, longer than the orders listener, which is tied to
     * start and stop.
     */
    private ValueEventListener usersListener;


    /**
     * Shows the size of the currently filtered list.
     */
    private TextView ordersCount;

    public static AdminOrdersFragment newInstance() {
        return new AdminOrdersFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.admin_orders_fragment, container, false);
        pendingOrdersButton = view.findViewById(R.id.pendingOrdersTab);
        completedOrdersButton = view.findViewById(R.id.completedOrdersTab);
        ordersCount = view.findViewById(R.id.ordersCount);

        recyclerView = view.findViewById(R.id.admin_orders_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        // Runs once per view creation, before any tab is loaded in onStart.
        fetchUser();

        pendingOrdersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                completedOrdersButton.setBackgroundResource(R.drawable.admin_order_tab_background_not_selected);
                // The unselected tab gets orange text on the unselected background, and the
                // selected tab gets white text.
                completedOrdersButton.setTextColor(Color.parseColor("#F27935"));
                pendingOrdersButton.setBackgroundResource(R.drawable.admin_order_tab_background_selected);
                pendingOrdersButton.setTextColor(Color.parseColor("#FFFFFF"));

                loadPendingOrders();
            }
        });

        completedOrdersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingOrdersButton.setBackgroundResource(R.drawable.admin_order_tab_background_not_selected);
                pendingOrdersButton.setTextColor(Color.parseColor("#F27935"));
                completedOrdersButton.setBackgroundResource(R.drawable.admin_order_tab_background_selected);
                completedOrdersButton.setTextColor(Color.parseColor("#FFFFFF"));

                loadCompletedOrders();
            }
        });


        return view;
    }

    /**
     * Each call replaces the other tab's listener on "Orders", so only the tab on screen updates
     * the list and adapter.
     */
    private void loadPendingOrders() {
        // A fresh list for each load; the listener reads this field, so it fills whichever list is
        // current.
        ordersList = new ArrayList<>();
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference databaseReference = firebaseDatabase.getReference("Orders");
        // Detaching first keeps at most one orders listener registered, whichever tab was showing.
        stopOrdersListener();
        ordersListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                ordersList.clear();
                for(DataSnapshot orderSnapshot:snapshot.getChildren()) {
                    String status = ""+orderSnapshot.child("status").getValue();
                    // Pending means any status other than the two terminal strings, including a
                    // missing status, which the concatenation turns into "null".
                    if (!(status.equals("order completed") || status.equals("order canceled"))) {
                        Orders order = orderSnapshot.getValue(Orders.class);
                        ordersList.add(order);
                    }

                }
                ordersCount.setText(String.valueOf(ordersList.size()));
                // A new adapter is built on every data change from the current list and userMap.
                adminOrdersAdapter = new AdminOrdersAdapter(getActivity(), ordersList, userMap);
                recyclerView.setAdapter(adminOrdersAdapter);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    private void loadCompletedOrders() {
        ordersList = new ArrayList<>();
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference databaseReference = firebaseDatabase.getReference("Orders");
        stopOrdersListener();
        ordersListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                ordersList.clear();
                for(DataSnapshot orderSnapshot:snapshot.getChildren()) {
                    String status = ""+orderSnapshot.child("status").getValue();
                    // The completed tab holds both completed and canceled orders; any other status
                    // is left out.
                    if (status.equals("order completed") || status.equals("order canceled")) {
                        Orders order = orderSnapshot.getValue(Orders.class);
                        ordersList.add(order);
                    }

                }
                ordersCount.setText(String.valueOf(ordersList.size()));
                adminOrdersAdapter = new AdminOrdersAdapter(getActivity(), ordersList, userMap);
                recyclerView.setAdapter(adminOrdersAdapter);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * Listens on "Users" and records each user's uid and name in userMap.
     */
    private void fetchUser() {
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("Users");

        usersListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Entries are only put, never cleared, so a user removed from the database keeps
                // its name in the map; a repeated uid overwrites the earlier name.
                for(DataSnapshot datasnapshot: snapshot.getChildren()) {
                    Users user = datasnapshot.getValue(Users.class);
                    userMap.put(user.getUid(), user.getName());
                }
                // Rows bound before the names arrived show them now.
                if (adminOrdersAdapter != null) {
                    adminOrdersAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start resets the tabs to pending, so a completed tab chosen earlier is not kept
        // across stop and start.
        completedOrdersButton.setBackgroundResource(R.drawable.admin_order_tab_background_not_selected);
        completedOrdersButton.setTextColor(Color.parseColor("#F27935"));
        pendingOrdersButton.setBackgroundResource(R.drawable.admin_order_tab_background_selected);
        pendingOrdersButton.setTextColor(Color.parseColor("#FFFFFF"));

        loadPendingOrders();
    }

    private void stopOrdersListener() {
        // The field is not cleared after removal, so a later call passes the same listener again.
        if (ordersListener != null) {
            FirebaseDatabase.getInstance().getReference("Orders").removeEventListener(ordersListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the orders listener stops here; names keep arriving until the view is destroyed.
        stopOrdersListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the users listener from the "Users" reference set in fetchUser.
        databaseReference.removeEventListener(usersListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ViewModel is scoped to this fragment.
        mViewModel = ViewModelProviders.of(this).get(AdminOrdersViewModel.class);
    }

}
