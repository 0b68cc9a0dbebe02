/*
 * Lists every entry under the Firebase "Groups" node in a vertical RecyclerView. onCreate wires
 * the views and the database reference; onStart attaches a value listener whose every data change
 * rebuilds the whole list and a new ShowGroupAdapter, and onStop removes that listener again.
 */
package com.bralalin.sreemeenachistore;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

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

import java.util.ArrayList;
import java.util.List;

public class ShowGroupActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;

    ShowGroupAdapter showGroupAdapter;
    List<Groups> groupsList;

    ImageView backButton;
    /**
     * Kept so onStop can remove the exact listener onStart added.
     */
    private ValueEventListener groupsListener;

    public static ShowGroupActivity newInstance() {
        return new ShowGroupActivity();
    }

    DatabaseHelper databaseHelper;
    int item_counter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_group);

        backButton = findViewById(R.id.showGroupBackButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button behaves like the system back key.
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.Show_Group_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Tells the RecyclerView its own size does not change with the adapter's contents.
        recyclerView.setHasFixedSize(true);
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("Groups");

    }

    @Override
    public void onStart() {
        super.onStart();

        // The listener is added on every onStart and removed in onStop, so a single one is live
        // while the screen shows.
        groupsListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each snapshot holds all children of "Groups", so the list is rebuilt from
                // scratch rather than added to.
                groupsList = new ArrayList<>();

                for (DataSnapshot ds: snapshot.getChildren()
                ) {
                    // getValue maps each child's fields onto a Groups object.
                    Groups model = ds.getValue(Groups.class);
                    groupsList.add(model);
                }
                // A fresh adapter is set on each change instead of notifying the old one.
                showGroupAdapter = new ShowGroupAdapter(ShowGroupActivity.this, groupsList);
                recyclerView.setAdapter(showGroupAdapter);
            }

            // Read errors are not handled; the screen keeps the last list it showed.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        databaseReference.removeEventListener(groupsListener);
    }

}
