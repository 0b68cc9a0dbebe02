/*
 * Wires the sign-in button and three navigation buttons. If a session already exists it goes
 * straight to checkUser; otherwise checkUser runs after a successful email sign-in. checkUser
 * queries "Admin" once and either leaves for the admin screen or calls showHome. showHome swaps
 * the layouts, loads or creates the user's "Users" record into userMap, and attaches a live
 * "Orders" query by user_uid that rebuilds the order list. onDestroy detaches that query's
 * listener.
 */
package com.bralalin.sreemeenachistore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.bralalin.sreemeenachistore.Model.Orders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The launcher. Signed out, it shows the sign-in form; signed in, the admin goes on to
 * AdminNavBarActivity and a customer gets the home with the shop, call and WhatsApp buttons and the
 * list of their orders.
 */
public class MainActivity extends AppCompatActivity {

    private FirebaseAuth firebaseAuth;
    private LinearLayout signInLayout, homeLayout;
    private EditText emailText, passwordText;
    private RecyclerView recyclerView;
    /**
     * Maps uid to display name for UserOrderAdapter. It is filled by the Users read, which can
     * finish after the orders have already arrived.
     */
    HashMap<String, String> userMap = new HashMap<>();
    /**
     * The query and its listener are kept together so onDestroy removes the listener from the same
     * query.
     */
    private Query ordersQuery;
    private ValueEventListener ordersListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        signInLayout = findViewById(R.id.signInLayout);
        homeLayout = findViewById(R.id.homeLayout);
        emailText = findViewById(R.id.signInEmail);
        passwordText = findViewById(R.id.signInPassword);
        recyclerView = findViewById(R.id.main_orders_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        firebaseAuth = FirebaseAuth.getInstance();

        findViewById(R.id.signInButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        openOnClick(R.id.shopButton, ShowGroupActivity.class);
        openOnClick(R.id.callButton, CallActivity.class);
        openOnClick(R.id.whatsappButton, UploadActivity.class);

        // Firebase Auth keeps the user signed in across launches, so a returning user skips the
        // form and goes straight to the role check.
        if (firebaseAuth.getCurrentUser() != null) {
            checkUser();
        }
    }

    private void openOnClick(int buttonId, final Class<?> activity) {
        Button button = findViewById(buttonId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, activity));
            }
        });
    }

    private void signIn() {
        String email = emailText.getText().toString().trim();
        // The password is trimmed too, so leading or trailing spaces are never sent to Firebase
        // Auth.
        String password = passwordText.getText().toString().trim();
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Enter your email and password", Toast.LENGTH_SHORT).show();
            return;
        }
        firebaseAuth.signInWithEmailAndPassword(email, password)
                .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                        checkUser();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(MainActivity.this, "Sign in failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * An "Admin" record whose uid is the signed-in uid makes the user the admin.
     */
    private void checkUser() {
        // This is a one-time read. If it is cancelled, nothing happens and the sign-in form stays
        // on screen.
        FirebaseDatabase.getInstance().getReference("Admin")
                .orderByChild("uid").equalTo(firebaseAuth.getUid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // Any matching record is enough, however many there are.
                        if (snapshot.exists()) {
                            startActivity(new Intent(MainActivity.this, AdminNavBarActivity.class));
                            // finish() removes this screen, so Back from the admin screen does not
                            // return to it.
                            finish();
                        } else {
                            showHome();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    private void showHome() {
        signInLayout.setVisibility(View.GONE);
        homeLayout.setVisibility(View.VISIBLE);

        final FirebaseUser user = firebaseAuth.getCurrentUser();
        // showHome is reached only through checkUser, which runs after a current user was found or
        // a sign-in succeeded.
        final String uid = user.getUid();
        final DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("Users").child(uid);
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // Joining with "" turns any value into text; a missing name child comes out as
                    // the text "null".
                    userMap.put(uid, "" + snapshot.child("name").getValue());
                    return;
                }
                // A first sign-in creates the customer's record; the name is the email before the @.
                String name = user.getEmail().split("@")[0];
                HashMap<String, Object> map = new HashMap<>();
                map.put("uid", uid);
                map.put("name", name);
                map.put("phone", "");
                map.put("address", "");
                // The write is not awaited; userMap gets the name at once, so the order list can
                // show it without waiting for the write.
                userRef.setValue(map);
                userMap.put(uid, name);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        // Orders are requested at the same time as the user record, not after it.
        loadMyOrders(uid);
    }

    private void loadMyOrders(String uid) {
        // Only orders whose user_uid equals the signed-in uid are returned.
        ordersQuery = FirebaseDatabase.getInstance().getReference("Orders")
                .orderByChild("user_uid").equalTo(uid);
        ordersListener = ordersQuery
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        List<Orders> ordersList = new ArrayList<>();
                        for (DataSnapshot ds : snapshot.getChildren()) {
                            ordersList.add(ds.getValue(Orders.class));
                        }
                        // Each change builds a new adapter from the full result set.
                        recyclerView.setAdapter(new UserOrderAdapter(MainActivity.this, ordersList, userMap));
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is null when showHome was never reached (no user, or the admin), so there
        // is nothing to detach.
        if (ordersListener != null) {
            ordersQuery.removeEventListener(ordersListener);
        }
    }
}
