/*
 * Builds the same order screen as its parent, then fills a spinner with the fixed STATUSES,
 * preselects the order's current status and shows the edit layout. The button writes the chosen
 * string to that order's "status" child. The status text on screen changes only after the write
 * succeeds.
 */
package com.bralalin.sreemeenachistore;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Arrays;

/**
 * The admin's view of one order: the same screen as UserViewOrderActivity, with the status
 * controls shown, which set "Orders/<uid>/status".
 */
public class EditAdminOrderActivity extends UserViewOrderActivity {

    /**
     * Position 0 is also the fallback selection when the stored status is not in this array.
     */
    static final String[] STATUSES = {"order placed", "order received", "order delivered", "order completed", "order canceled"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final TextView orderStatus = findViewById(R.id.showOrderStatusText);
        final Spinner statusSpinner = findViewById(R.id.editOrderStatusSpinner);
        statusSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, STATUSES));
        // indexOf returns -1 for a status that is not listed, including null. Math.max turns that
        // into 0, so the spinner shows "order placed" instead of getting an invalid position.
        statusSpinner.setSelection(Math.max(0, Arrays.asList(STATUSES).indexOf(ordersModel.getStatus())));
        findViewById(R.id.editOrderStatusLayout).setVisibility(View.VISIBLE);

        findViewById(R.id.editOrderStatusButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String status = (String) statusSpinner.getSelectedItem();
                // Only the "status" child is written, so the order's other fields stay as they
                // are.
                FirebaseDatabase.getInstance().getReference("Orders").child(ordersModel.getUid())
                        .child("status").setValue(status)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                // The selected value is captured before the write, so the text
                                // shows what was saved even if the spinner is changed meanwhile.
                                orderStatus.setText(status);
                                Toast.makeText(EditAdminOrderActivity.this, "Order Status Updated", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }
}
