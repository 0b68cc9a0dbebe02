/*
 * Shows the signed-in user's stored address and phone for checkout, lets the user correct them,
 * and saves them before moving on to the order summary. onCreate wires the views and calls
 * loadMyInfo, which keeps a live listener on the user's record that fills the two fields;
 * onDestroy removes that listener. Pressing confirm runs input, which checks both fields. Then
 * updateAddress writes them under Users/<uid>, and OrderSummaryActivity is started.
 */
package com.bralalin.sreemeenachistore;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class ConfirmDeliveryAddressActivity extends AppCompatActivity {

    private EditText textViewAddress;
    private EditText textViewPhone;

    private Button confirmAddressButton;
    private Button editAddressButton;

    /**
     * A modal status dialog shared by updateAddress's success and failure paths; a touch outside
     * it does not cancel it.
     */
    private ProgressDialog progressDialog;

    /**
     * These hold the trimmed field values captured by input and written by updateAddress, so input
     * must run before updateAddress.
     */
    String Saddress, Sphone;

    private ImageView backButton;

    private FirebaseAuth firebaseAuth;
    /**
     * Kept so that onDestroy can remove the same listener from the same query.
     */
    private Query userQuery;
    private ValueEventListener userListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_delivery_address);

        textViewAddress = findViewById(R.id.text_confirm_address);
        textViewPhone = findViewById(R.id.text_confirm_phone);

        confirmAddressButton = findViewById(R.id.confirm_address_button);
        backButton = findViewById(R.id.ConfirmDeliveryAddressBackButton);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Status");
        progressDialog.setCanceledOnTouchOutside(false);

        firebaseAuth = FirebaseAuth.getInstance();

        // Loading starts here, so the fields fill in asynchronously once the first snapshot
        // arrives.
        loadMyInfo();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        confirmAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input();

            }
        });

    }

    /**
     * Example: an address of 7 characters or fewer is rejected, and a phone must be exactly 10
     * characters after trimming; only its length is checked.
     */
    private void input() {

        Saddress = textViewAddress.getText().toString().trim();
        Sphone = textViewPhone.getText().toString().trim();

        if (Saddress.length() <= 7) {
            Toast.makeText(this, "Please provide a valid Address", Toast.LENGTH_SHORT).show();
        } else if (Sphone.length() != 10) {
            Toast.makeText(this, "Please provide a valid Phone Number", Toast.LENGTH_SHORT).show();
        } else {

            // updateAddress returns as soon as the writes are started, so the order summary opens
            // while they are still pending and the result toast appears later.
            updateAddress();

            startActivity(new Intent(ConfirmDeliveryAddressActivity.this, OrderSummaryActivity.class));

        }

    }

    private void updateAddress() {

        // The dialog stays until both writes finish, and the toast then tells whether they
        // succeeded.
        progressDialog.setMessage("Updating Address");
        progressDialog.show();

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Users");
        // Each field goes to the record keyed by the current uid with its own setValue call, so
        // the two writes complete independently.
        Task<Void> addressWrite = reference.child(firebaseAuth.getUid()).child("address").setValue(Saddress);

        Task<Void> phoneWrite = reference.child(firebaseAuth.getUid()).child("phone").setValue(Sphone);

        // whenAll succeeds only when both writes succeed and fails if either one fails, so exactly
        // one of the two listeners dismisses the dialog.
        Tasks.whenAll(addressWrite, phoneWrite).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                progressDialog.dismiss();
                Toast.makeText(ConfirmDeliveryAddressActivity.this, "Address Updated", Toast.LENGTH_SHORT).show();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                progressDialog.dismiss();
                Toast.makeText(ConfirmDeliveryAddressActivity.this, "Failed to update Address " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void loadMyInfo() {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Users");
        // Matches on the "uid" field rather than the key; until onDestroy removes it, it rewrites
        // the fields on every remote change and can overwrite the user's unsaved edits.
        userQuery = ref.orderByChild("uid").equalTo(firebaseAuth.getUid());
        userListener = userQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // The query can match several children, and each one overwrites the fields, so the
                // last match wins; no match leaves the fields as they are.
                for (DataSnapshot ds : snapshot.getChildren()) {

                    // A missing field leaves its box empty.
                    String address = ds.child("address").exists() ? "" + ds.child("address").getValue() : "";
                    String phone = ds.child("phone").exists() ? "" + ds.child("phone").getValue() : "";

                    textViewAddress.setText(address);
                    textViewPhone.setText(phone);

                }

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // userQuery is assigned by loadMyInfo during onCreate, so it is set by the time this runs.
        userQuery.removeEventListener(userListener);
    }

}
