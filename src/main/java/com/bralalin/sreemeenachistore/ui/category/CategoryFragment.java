/*
 * Lists product categories from the "Categories" node of the Firebase Realtime Database and offers
 * a button that opens AddCategoryActivity. onCreateView binds the views and stores the database
 * reference. onStart attaches a value listener that rebuilds the list and adapter on every change,
 * and onStop removes it through the same reference. The reference therefore has to be set in
 * onCreateView before onStart uses it.
 */
package com.bralalin.sreemeenachistore.ui.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bralalin.sreemeenachistore.AddCategoryActivity;
import com.bralalin.sreemeenachistore.CategoryAdapter;
import com.bralalin.sreemeenachistore.Model.Categories;
import com.bralalin.sreemeenachistore.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends Fragment {

    private CategoryViewModel mViewModel;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    RecyclerView recyclerView;
    /**
     * Replaced with a new adapter on every data change.
     */
    CategoryAdapter categoryAdapter;
    /**
     * Replaced by a new list on every data change.
     */
    List<Categories> categoriesList;
    private ImageView addCategoryButton;
    /**
     * Holds the instance added in onStart so onStop can remove exactly that one.
     */
    private ValueEventListener categoriesListener;

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        addCategoryButton = view.findViewById(R.id.add_category_btn);

        addCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only opens the add screen; the live listener shows new categories while it is
                // attached.
                Intent intent = new Intent(getActivity(), AddCategoryActivity.class);
                startActivity(intent);
            }
        });

        recyclerView = view.findViewById(R.id.category_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        firebaseDatabase = FirebaseDatabase.getInstance();
        // The same reference object is used to add the listener in onStart and to remove it in
        // onStop.
        databaseReference = firebaseDatabase.getReference("Categories");

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener added on each start is removed in onStop, so returning to this screen
        // keeps a single listener.
        categoriesListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A new list per snapshot drops the entries of the previous one; an empty node
                // yields an empty list and an empty adapter.
                categoriesList = new ArrayList<>();
                for(DataSnapshot dataSnapshot: snapshot.getChildren()) {
                    Categories category = dataSnapshot.getValue(Categories.class);
                    categoriesList.add(category);
                }
                // The adapter is rebuilt with the whole list each time, not updated in place.
                categoryAdapter = new CategoryAdapter(getActivity(), categoriesList);
                recyclerView.setAdapter(categoryAdapter);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the listener from the same reference it was added to, so repeated starts leave
        // none behind.
        databaseReference.removeEventListener(categoriesListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ViewModel is scoped to this fragment.
        mViewModel = ViewModelProviders.of(this).get(CategoryViewModel.class);
    }

}
