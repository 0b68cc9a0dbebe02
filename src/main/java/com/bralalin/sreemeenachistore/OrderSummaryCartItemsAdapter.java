/*
 * Binds a cart cursor to order summary rows, showing each item's name with its weight, a second
 * name line, the quantity and the line subtotal. The cursor comes from the caller and is read in
 * place by position, not copied.
 */
package com.bralalin.sreemeenachistore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class OrderSummaryCartItemsAdapter extends RecyclerView.Adapter<OrderSummaryCartItemsAdapter.MyViewHolder>{

    Context context;
    Cursor cursor;
    DatabaseHelper databaseHelper;

    public OrderSummaryCartItemsAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.row_order_summary_cart_items,parent,false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {


        // The one cursor is repositioned for every bind, so the columns must be read straight
        // after this move.
        cursor.moveToPosition(position);
        String item_name = cursor.getString(3);
        String item_tamil_name = cursor.getString(4);
        String item_weight = cursor.getString(5);
        String item_price = cursor.getString(6);
        int quantity = Integer.parseInt(cursor.getString(7));
        // Line subtotal, e.g. price 40 and quantity 3 show ₹120.
        int sub_total = Integer.parseInt(item_price) * quantity;


        holder.name.setText(item_name + " : " + item_weight);
        holder.tamilName.setText(item_tamil_name);
        holder.quantity.setText("" + quantity);
        holder.price.setText("₹" + sub_total);


    }

    @Override
    public int getItemCount() {
        // The row count comes from the cursor, so the list shows exactly the rows present when it
        // was queried.
        return cursor.getCount();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tamilName, name, price, quantity;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.rowOrderSummaryProductName);
            tamilName = itemView.findViewById(R.id.rowOrderSummaryTamilName);
            price = itemView.findViewById(R.id.rowOrderSummaryPrice);
            quantity = itemView.findViewById(R.id.rowOrderSummaryQuantity);

        }
    }

}
