/*
 * Saves a new category under "Categories" in the Firebase Realtime Database, with the node's
 * generated key stored as its "uid" field. onCreate wires the back and add buttons. addCategory
 * checks the typed name, writes the two-field map, and closes the screen only after the write
 * succeeds. On failure the screen stays open with a message.
 */
package com.bralalin.sreemeenachistore;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;

/**
 * Adds a category {uid, name} under "Categories".
 */
public class AddCategoryActivity extends AppCompatActivity {

    private EditText categoryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_category);

        categoryName = findViewById(R.id.add_category_name);

        findViewById(R.id.addCategoryBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.add_category_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCategory();
            }
        });
    }

    private void addCategory() {
        // The name is trimmed before the empty check, so input made only of spaces is rejected and
        // no database call is made.
        String name = categoryName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "Enter the category name", Toast.LENGTH_SHORT).show();
            return;
        }
        // push() makes a unique key on the device, so getKey() works before anything is written.
        // That key is copied into the record, and readers can then find the node from its value
        // alone.
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Categories").push();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", reference.getKey());
        map.put("name", name);
        reference.setValue(map)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Toast.makeText(AddCategoryActivity.this, "Category Added", Toast.LENGTH_SHORT).show();
                        // The screen closes only after the write is confirmed, so a slow or lost
                        // connection leaves the form on screen.
                        finish();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The screen and the typed name are kept after a failure, so the user can
                        // press add again without retyping.
                        Toast.makeText(AddCategoryActivity.this, "Failed to add category " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
