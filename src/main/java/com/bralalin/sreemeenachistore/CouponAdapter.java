/*
 * Lists coupons as rows showing the code and expiry, each with edit and delete controls. Edit
 * opens EditCouponActivity with every field of the coupon passed as an extra. Delete asks for
 * confirmation in a dialog, then removes the coupon's node under Coupons in the Firebase database
 * and reports the outcome with a toast. The list is supplied by the caller and read by position.
 */
package com.bralalin.sreemeenachistore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.bralalin.sreemeenachistore.Model.Coupons;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.MyViewHolder> {

    Context context;
    /**
     * Read by index on each bind and by size for the count; changes to it appear only after the
     * owner notifies the adapter.
     */
    List<Coupons> couponsList;

    public CouponAdapter(Context context, List<Coupons> couponsList) {
        this.context = context;
        this.couponsList = couponsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_coupon, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Values are copied into finals so the click listeners created below capture this row's
        // coupon, not whatever the holder is rebound to later.
        Coupons coupons = couponsList.get(position);

        final String couponCode = coupons.getCode();
        final String couponUid = coupons.getUid();
        final String couponAmount = coupons.getAmount();
        final String couponPercentage = coupons.getPercentage();
        final String couponExpiry = coupons.getExpiry();

        holder.couponCode.setText(couponCode);
        holder.couponExpiry.setText(couponExpiry);

        holder.editCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, EditCouponActivity.class);

                // The key "couponUId" keeps that exact capitalisation, so EditCouponActivity must
                // read the same strings; amount and percentage are passed as the strings the model
                // holds.
                intent.putExtra("couponUId", couponUid);
                intent.putExtra("couponCode", couponCode);
                intent.putExtra("couponExpiry", couponExpiry);
                intent.putExtra("couponAmount", couponAmount);
                intent.putExtra("couponPercentage", couponPercentage);

                context.startActivity(intent);

            }
        });

        holder.deleteCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is deleted until DELETE is pressed; NO only closes the dialog.
                new AlertDialog.Builder(context)
                        .setTitle("Delete")
                        .setMessage("Are you sure you want to delete coupon " + couponCode)
                        .setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteCoupon(couponUid);
                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }
        });

    }

    /**
     * Removal is asynchronous: the click handler returns at once, and later one of the two
     * listeners reports the result with a toast.
     */
    private void deleteCoupon(String couponUid) {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Coupons");

        reference.child(couponUid)
                .removeValue()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(context, "Deleted Coupon", Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(context, "Failed to deleted coupon "+e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public int getItemCount() {
        // One row per list entry.
        return couponsList.size();
    }

    /**
     * Caches the row_coupon views once per inflated row, so binding only sets text and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView couponCode;
        TextView couponExpiry;
        ImageView editCoupon;
        ImageView deleteCoupon;

        public MyViewHolder(View itemView) {
            super(itemView);

            couponCode = itemView.findViewById(R.id.row_coupon_code);
            couponExpiry = itemView.findViewById(R.id.row_coupon_expiry);
            editCoupon = itemView.findViewById(R.id.edit_coupon_button);
            deleteCoupon = itemView.findViewById(R.id.delete_coupon_button);

        }
    }
}
