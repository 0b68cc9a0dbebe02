/*
 * Shows one order whose data arrives as a Gson JSON string in the "ordersModel" intent extra, and
 * fills the summary fields directly from the parsed Orders object. Two Firebase listeners fill in
 * the rest. A query on Users by uid supplies the customer's name, phone and address. A listener on
 * Groups maps group uids to names, so the order's items can be shown grouped through
 * OrderGroupAdapter. The user listener lives from onCreate to onDestroy and the groups listener
 * from onStart to onStop; both handles are kept in fields so they can be removed.
 */
package com.bralalin.sreemeenachistore;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.bralalin.sreemeenachistore.Model.Delivery;
import com.bralalin.sreemeenachistore.Model.Groups;
import com.bralalin.sreemeenachistore.Model.OrderItems;
import com.bralalin.sreemeenachistore.Model.Orders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserViewOrderActivity extends AppCompatActivity {

    private TextView orderId, totalItems, totalAmount,
            couponDiscount, deliveryCharge, grandTotal,
            orderedDate, orderStatus, headingName;
    private TextView userName, deliveryAddress, phoneNumber, deliveryDate;
    private RecyclerView groupsRecycleView;
    private ImageView backButton;
    OrderGroupAdapter orderGroupAdapter;
    Orders ordersModel;
    /**
     * deliveryUid and deliveryDateString are filled by loadDeliveryDate from the first delivery
     * entry.
     */
    String SuserName, deliveryUid, deliveryDateString;
    /**
     * Kept so that onStop and onDestroy can detach exactly the listeners that were added.
     */
    private ValueEventListener groupsListener, userListener;
    private Query userQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_view_order);

        orderId = findViewById(R.id.showOrderId);
        totalItems = findViewById(R.id.showTotalItems);
        totalAmount = findViewById(R.id.showTotal);
        couponDiscount = findViewById(R.id.showCouponDiscount);
        deliveryCharge = findViewById(R.id.showDeliveryCharge);
        grandTotal = findViewById(R.id.showGrandTotal);
        orderedDate = findViewById(R.id.showOrderPlacedDate);
        orderStatus = findViewById(R.id.showOrderStatusText);
        headingName = findViewById(R.id.userNameHeading);
        userName = findViewById(R.id.editUserOrdersUserName);
        deliveryAddress = findViewById(R.id.editUserOrdersDeliveryAddress);
        phoneNumber = findViewById(R.id.editUserOrdersPhoneNumber);
        deliveryDate = findViewById(R.id.editUserOrdersDeliveryDate);
        groupsRecycleView = findViewById(R.id.order_group_recyclerView);
        backButton = findViewById(R.id.editUserOrderBackButton);

        groupsRecycleView.setLayoutManager(new LinearLayoutManager(this));
        groupsRecycleView.setHasFixedSize(true);

        Gson gson = new Gson();
        String gsonString = getIntent().getStringExtra("ordersModel");
        // ordersModel must be set before onStart runs, since the groups listener reads its items;
        // a missing extra makes fromJson return null, and the getter calls below then throw
        // NullPointerException.
        ordersModel = gson.fromJson(gsonString, Orders.class);
        SuserName = getIntent().getStringExtra("user_name");

        String uid = ordersModel.getUid();
        String item = String.valueOf(ordersModel.getTotal_items());
        String total = "\u20B9" + ordersModel.getTotal();
        // Amounts get the rupee sign, and the coupon discount also gets a leading minus, so a
        // discount of 20 shows as -₹20.
        String couponDis = "-\u20B9" + ordersModel.getCoupon_discount();
        String delChar = "\u20B9" + ordersModel.getDelivery_charge();
        String grandTot = "\u20B9" + ordersModel.getGrand_total();
        String orderDate = ordersModel.getDate();
        String user_uid = ordersModel.getUser_uid();
        String status = ordersModel.getStatus();

        // The user fetch is asynchronous; the name, phone and address fields stay empty until its
        // first result arrives.
        fetchUser(user_uid);

        orderId.setText(uid);
        totalItems.setText(item);
        totalAmount.setText(total);
        couponDiscount.setText(couponDis);
        deliveryCharge.setText(delChar);
        grandTotal.setText(grandTot);
        orderedDate.setText(orderDate);
        orderStatus.setText(status);
        loadDeliveryDate();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * This is registered in onStart and removed in onStop, so it runs again whenever the activity
     * restarts. The lists are recreated per onStart and refilled on every data change.
     */
    @Override
    protected void onStart() {
        super.onStart();

        final HashMap<String, String> groupMap = new HashMap<>();
        final List<String> uniqueGroup = new ArrayList<>();
        final ArrayList<OrderItems> orderItems = new ArrayList<OrderItems>();
        final Set<String> group_set = new HashSet<>();

        groupsListener = FirebaseDatabase.getInstance().getReference().child("Groups")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // Clears the per-change lists so each update rebuilds them; groupMap is
                        // not cleared, so each group uid's name is simply overwritten with the
                        // latest value.
                        orderItems.clear();
                        group_set.clear();
                        uniqueGroup.clear();
                        for (DataSnapshot ds : snapshot.getChildren()) {
                            Groups groups = ds.getValue(Groups.class);
                            // Maps group uid to display name for the adapter.
                            groupMap.put(groups.getUid(), groups.getName());
                        }

                        // The order's items come from the intent copy rather than the database, so
                        // only the group names follow live changes.
                        for (Map.Entry<String, OrderItems> orderItem : ordersModel.getItems().entrySet()) {
                            OrderItems orderItemsModel = orderItem.getValue();
                            orderItems.add(orderItemsModel);
                            String group = orderItemsModel.getGroup_uid();
                            group_set.add(group);
                        }

                        // Copies the distinct group uids into a list; with items in groups A, B
                        // and A it holds A and B once each, in HashSet order.
                        uniqueGroup.addAll(group_set);

                        // A new adapter is built and set on every change instead of updating the
                        // old one.
                        orderGroupAdapter = new OrderGroupAdapter(getApplicationContext(),
                                orderItems,
                                groupMap,
                                uniqueGroup);

                        groupsRecycleView.setAdapter(orderGroupAdapter);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the listener through a new reference to the same Groups path; removal matches
        // the listener instance and the path.
        FirebaseDatabase.getInstance().getReference().child("Groups").removeEventListener(groupsListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // userQuery is assigned in onCreate through fetchUser, so it is set by the time onDestroy
        // runs.
        userQuery.removeEventListener(userListener);
    }

    /**
     * Shows the delivery date; if the delivery map is empty, the loop does nothing and the date
     * field is given null.
     */
    private void loadDeliveryDate() {

        // Only the first delivery entry is used
        for (Map.Entry<String, Delivery> deliv : ordersModel.getDelivery().entrySet()) {
            Delivery d = deliv.getValue();
            deliveryUid = d.getUid();
            deliveryDateString = d.getDelivery_date();
            break;
        }

        deliveryDate.setText(deliveryDateString);
    }

    private void fetchUser(String user_uid) {

        userQuery = FirebaseDatabase.getInstance().getReference().child("Users")
                .orderByChild("uid").equalTo(user_uid);
        userListener = userQuery
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // The query matches users whose uid child equals user_uid; if several
                        // match, the last one's details stay on screen.
                        for (DataSnapshot ds : snapshot.getChildren()) {
                            // Concatenating with "" turns a missing child into the text "null"
                            // rather than throwing.
                            String name = "" + ds.child("name").getValue();
                            String phone = "" + ds.child("phone").getValue();
                            String address = "" + ds.child("address").getValue();

                            userName.setText(name);
                            phoneNumber.setText(phone);
                            deliveryAddress.setText(address);
                            headingName.setText("Your Order");
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

    }
}
