/*
 * Prefills the coupon's code, expiry, amount and percentage from the intent extras. On save it
 * overwrites the whole "Coupons/<uid>" node with the trimmed values and the uid taken from the
 * intent. Only the code is required, so the other three may be saved as empty strings. The screen
 * closes once the write succeeds, and no message is shown if it fails.
 */
package com.bralalin.sreemeenachistore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;

/**
 * Edits a coupon's code, expiry, amount and percentage under "Coupons/<uid>".
 */
public class EditCouponActivity extends AppCompatActivity {

    private EditText couponCode, couponExpiry, couponAmount, couponPercentage;
    private String couponUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_coupon);

        Intent intent = getIntent();
        // The extra key is "couponUId" with a capital I, and the sender must use exactly that
        // spelling.
        couponUid = intent.getStringExtra("couponUId");

        couponCode = findViewById(R.id.editCouponCode);
        couponExpiry = findViewById(R.id.editCouponExpiry);
        couponAmount = findViewById(R.id.editCouponAmount);
        couponPercentage = findViewById(R.id.editCouponPercentage);

        couponCode.setText(intent.getStringExtra("couponCode"));
        couponExpiry.setText(intent.getStringExtra("couponExpiry"));
        couponAmount.setText(intent.getStringExtra("couponAmount"));
        couponPercentage.setText(intent.getStringExtra("couponPercentage"));

        findViewById(R.id.editCouponBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.editCouponSaveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCoupon();
            }
        });
    }

    private void saveCoupon() {
        String code = couponCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "Enter the coupon code", Toast.LENGTH_SHORT).show();
            return;
        }
        // setValue replaces the node, so any child under this coupon that is not in the map is
        // removed by the save.
        HashMap<String, String> map = new HashMap<>();
        // The uid is written back so the node keeps its own key as a field after being replaced.
        map.put("uid", couponUid);
        map.put("code", code);
        map.put("expiry", couponExpiry.getText().toString().trim());
        // Amount and percentage are saved as typed text with no number check. Leaving the unused
        // one blank is what stores it as "".
        map.put("amount", couponAmount.getText().toString().trim());
        map.put("percentage", couponPercentage.getText().toString().trim());
        FirebaseDatabase.getInstance().getReference("Coupons").child(couponUid).setValue(map)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Toast.makeText(EditCouponActivity.this, "Coupon Updated", Toast.LENGTH_SHORT).show();
                        // The screen closes only after the write is confirmed.
                        finish();
                    }
                });
    }
}
