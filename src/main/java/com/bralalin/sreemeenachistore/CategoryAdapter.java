/*
 * Shows a list of Categories in a RecyclerView, one row_category view per entry with the category
 * name in its text view. The adapter keeps the list it was given and reads it on every bind and
 * count. A caller that changes that list must notify the adapter before the rows match it.
 */
package com.bralalin.sreemeenachistore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalin.sreemeenachistore.Model.Categories;

import java.util.List;

/**
 * One row per category, showing its name.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {

    Context context;
    List<Categories> categoriesList;

    public CategoryAdapter(Context context, List<Categories> categoriesList) {
        this.context = context;
        this.categoriesList = categoriesList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_category, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.categoryName.setText(categoriesList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return categoriesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryName;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // The text view is looked up once per holder and reused on every later bind of that
            // holder.
            categoryName = itemView.findViewById(R.id.row_category_name);
        }
    }
}
