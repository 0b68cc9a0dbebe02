/*
 * Inflates the list view once in onCreateView, then attaches a value listener in onStart and
 * removes it in onStop, so the list only follows the database while the fragment is visible. Every
 * snapshot rebuilds the whole coupon list and swaps in a new adapter rather than updating the old
 * one.
 */
package com.bralalin.sreemeenachistore.ui.coupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bralalin.sreemeenachistore.CouponAdapter;
import com.bralalin.sreemeenachistore.Model.Coupons;
import com.bralalin.sreemeenachistore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the coupons of the Firebase "Coupons" node, each with edit and delete buttons.
 */
public class CouponFragment extends Fragment {

    RecyclerView recyclerView;
    /**
     * Kept so that onStop removes the same listener object that onStart added.
     */
    private ValueEventListener couponsListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon, container, false);
        recyclerView = view.findViewById(R.id.coupon_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A value listener first fires with the current data and then again on each change below
        // the node. Because onStart runs on every return to the screen, the matching removal in
        // onStop keeps listeners from piling up.
        couponsListener = FirebaseDatabase.getInstance().getReference("Coupons").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                List<Coupons> couponsList = new ArrayList<>();
                for (DataSnapshot ds : snapshot.getChildren()) {
                    // Children arrive in key order, so k1 is listed before k2.
                    couponsList.add(ds.getValue(Coupons.class));
                }
                // A fresh adapter on every change also drops any state the previous adapter held.
                recyclerView.setAdapter(new CouponAdapter(getActivity(), couponsList));
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // This removes the listener by the same path it was added on; after it, snapshots no
        // longer reach this recyclerView.
        FirebaseDatabase.getInstance().getReference("Coupons").removeEventListener(couponsListener);
    }
}
