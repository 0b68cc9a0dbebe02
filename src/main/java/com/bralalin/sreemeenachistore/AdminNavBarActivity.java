/*
 * Runs the admin screen: a toolbar, a navigation drawer whose menu drives the fragments in the
 * admin nav host, and a drawer header that shows the signed-in admin's name. On create it reads
 * the Firebase signed-in user; with none it opens MainActivity and finishes, otherwise it queries
 * the "Admin" node for the record whose uid matches and writes that record's name into the header.
 * The query and its listener are kept in fields so onDestroy can unregister that same listener. Up
 * navigation uses the same AppBarConfiguration as the action bar, so the listed destinations show
 * the drawer icon rather than a back arrow.
 */
package com.bralalin.sreemeenachistore;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class AdminNavBarActivity extends AppCompatActivity {

    /**
     * Built once in onCreate and read again by onSupportNavigateUp; both must use the same set of
     * top-level destination ids.
     */
    private AppBarConfiguration mAppBarConfiguration;
    private TextView NavigationUsername;
    /**
     * The instance that checkUser and loadMyInfo read; mAuth below only feeds currentUser.
     */
    private FirebaseAuth firebaseAuth;
    FirebaseAuth mAuth;
    FirebaseUser currentUser;
    /**
     * Held so onDestroy can remove the listener from the same query it was added to.
     */
    private Query adminQuery;
    private ValueEventListener adminListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_nav_bar);
        Toolbar toolbar = findViewById(R.id.admin_toolbar);
        setSupportActionBar(toolbar);

        mAuth = FirebaseAuth.getInstance();
        currentUser = mAuth.getCurrentUser();

        DrawerLayout drawer = findViewById(R.id.admin_drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_admin_view);

        // The name TextView sits inside the drawer's first header, so it is looked up through that
        // header view and not through the activity's own layout.
        View headerView = navigationView.getHeaderView(0);
        NavigationUsername = headerView.findViewById(R.id.admin_navigation_username);

        firebaseAuth = FirebaseAuth.getInstance();
        // When no user is signed in, checkUser starts MainActivity and calls finish, but finish
        // does not return early, so the rest of onCreate still runs.
        checkUser();
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_admin_home, R.id.nav_user, R.id.nav_products, R.id.nav_groups, R.id.nav_category,
                R.id.nav_coupon, R.id.nav_admin_orders, R.id.nav_logout)
                .setDrawerLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_admin_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        // Choosing a drawer item navigates to the destination with the same id, and the checked
        // item follows the current destination.
        NavigationUI.setupWithNavController(navigationView, navController);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.admin_nav_bar, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_admin_host_fragment);
        // At a top-level destination this opens the drawer; elsewhere it pops the back stack, and
        // it falls back to the default handling when the controller cannot navigate up.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    private void checkUser() {
        //get current user
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
        // Null when there is no signed-in session.
        if (firebaseUser == null) {
            //user not logged in, go to main screen
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            //user logged in, get user info
            loadMyInfo();
        }

    }


    /**
     * The listener stays registered until onDestroy and fires on every change, so the header name
     * tracks later edits to the admin record.
     */
    private void loadMyInfo() {
        //using orderByChild query to show detail from current user
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Admin");
        // Matches Admin children whose "uid" field equals the signed-in uid; the snapshot can hold
        // zero, one or several children.
        adminQuery = ref.orderByChild("uid").equalTo(firebaseAuth.getUid());
        // addValueEventListener returns the listener it was given, which is what lets onDestroy
        // remove it.
        adminListener = adminQuery
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        //check until required info get

                        for (DataSnapshot ds : snapshot.getChildren()) {
                            //get data here use datasnapshot
                            String name = "" + ds.child("name").getValue();
                            // With several matches the last child's name wins; with none the
                            // header keeps its layout text. A missing name field becomes the text
                            // "null" through string concatenation.
                            NavigationUsername.setText(name);

                        }
                    }

                    // A cancelled read leaves the header as it was.
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is only set when checkUser found a signed-in user.
        if (adminListener != null) {
            adminQuery.removeEventListener(adminListener);
        }
    }
}
