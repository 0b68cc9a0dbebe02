/*
 * Binds each row of a cart cursor to a row_cart view and lets the shopper change or drop that
 * row's quantity. Each bind reads one cursor row by column index. It shows the name, the group
 * label looked up in groupMap, the quantity and the line total, and wires the plus, minus and
 * remove controls. Those handlers write the new quantity or delete the row through DatabaseHelper.
 * They also keep the static running totals of CartActivity and DisplayProductsActivity in step
 * with the change. Dropping a row to zero or removing it restarts CartActivity.
 */
package com.bralalin.sreemeenachistore;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.MyViewHolder> {

    Context context;
    /**
     * Rows are read by position with moveToPosition, so this cursor must stay open for the
     * adapter's life; getItemCount reports its row count.
     */
    Cursor cursor;
    DatabaseHelper databaseHelper ;
    /**
     * Shared by every row: each bind and each click overwrites it, so it holds only the last
     * quantity computed, not a per-row value.
     */
    int quantityIterator;

    /**
     * Maps an item_group value from the cursor to the group label shown; a group absent from the
     * map yields null, which leaves the group text empty.
     */
    HashMap<String, String> groupMap = new HashMap<>();

    /**
     * The Context inflates rows, builds DatabaseHelper instances and starts activities; the delete
     * paths cast it to Activity, so it must be one.
     */
    public CartAdapter(Context c, Cursor cu, int quantity, HashMap<String, String> groupMap){
        context = c;
        cursor = cu;
        this.groupMap = groupMap;
    }

    @Override
    public CartAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_cart, parent, false);
        return new CartAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CartAdapter.MyViewHolder holder, int position) {

        // Column indexes assume the cart_items columns in the order DatabaseHelper.onCreate
        // creates them: 0 row_id, 3 name, 4 tamil_name, 5 weight, 6 price, 7 quantity, 8
        // item_group, 9 time.
        cursor.moveToPosition(position);

        String row_id = cursor.getString(0);
        String item_id = cursor.getString(1);
        String product_id = cursor.getString(2);
        String name = cursor.getString(3);
        String tamilName = cursor.getString(4);
        String weight = cursor.getString(5);
        String price = cursor.getString(6);
        String quantity = cursor.getString(7);
        String itemGroup = cursor.getString(8);
        String productGroup = groupMap.get(itemGroup);
        String time = cursor.getString(9);

        // Price and quantity are stored as TEXT and must parse as whole numbers, or parseInt
        // throws. Example: price "40" and quantity "3" give itemTotal 120, shown as ₹120.
        quantityIterator = Integer.parseInt(quantity);
        int itemTotal = Integer.parseInt(price)*quantityIterator;

        holder.name.setText(name + " : " + weight);
        holder.tamilName.setText(tamilName);
        holder.productGroup.setText(productGroup);
        holder.quantity.setText(""+quantityIterator);
        holder.price.setText("₹" + itemTotal);

        holder.increment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current quantity is read from the view rather than the cursor, because
                // earlier clicks changed only the view and the database, not this cursor. Example:
                // text "3" becomes 4, and the line total becomes 40*4 = 160.
                quantityIterator = Integer.parseInt(holder.quantity.getText().toString().trim()) + 1;
                holder.quantity.setText(""+quantityIterator);
                int itemTotal = Integer.parseInt(price)*quantityIterator;
                holder.price.setText("₹"+itemTotal);

                updateToSQL(row_id, String.valueOf(quantityIterator));

                // One click adds one unit's price to both screens' running totals and one to their
                // item counts; the static views of both activities are set directly, so they must
                // already exist.
                CartActivity.total_price_adder = CartActivity.total_price_adder + Integer.parseInt(price);
                CartActivity.item_counter = CartActivity.item_counter + 1;
                CartActivity.totalPrice.setText("₹"+String.valueOf(CartActivity.total_price_adder));
                CartActivity.cartItemCounter.setText(String.valueOf(CartActivity.item_counter));

                DisplayProductsActivity.total_price_adder = DisplayProductsActivity.total_price_adder + Integer.parseInt(price);
                DisplayProductsActivity.item_counter = DisplayProductsActivity.item_counter + 1;
                DisplayProductsActivity.totalPrice.setText("₹"+String.valueOf(DisplayProductsActivity.total_price_adder));
                DisplayProductsActivity.cartItemCounter.setText(String.valueOf(DisplayProductsActivity.item_counter));
                DisplayProductsActivity.totalPriceLayout.setVisibility(View.VISIBLE);

            }
        });

        holder.decrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // DisplayProductsActivity's totals drop by one unit before the zero check, so
                // every minus click adjusts them, including the one that empties the row; its
                // total bar hides once the total reaches 0.
                quantityIterator = Integer.parseInt(holder.quantity.getText().toString().trim()) - 1;
                DisplayProductsActivity.total_price_adder = DisplayProductsActivity.total_price_adder - Integer.parseInt(price);
                DisplayProductsActivity.item_counter = DisplayProductsActivity.item_counter - 1;
                DisplayProductsActivity.totalPrice.setText("₹"+String.valueOf(DisplayProductsActivity.total_price_adder));
                DisplayProductsActivity.cartItemCounter.setText(String.valueOf(DisplayProductsActivity.item_counter));
                if(DisplayProductsActivity.total_price_adder==0){
                    DisplayProductsActivity.totalPriceLayout.setVisibility(View.GONE);
                }

                // Only a positive quantity is written back, and only then do CartActivity's totals
                // move down by one unit.
                if(quantityIterator>0) {
                    holder.quantity.setText(""+quantityIterator);
                    int itemTotal = Integer.parseInt(price)*quantityIterator;
                    holder.price.setText("₹"+itemTotal);

                    updateToSQL(row_id, String.valueOf(quantityIterator));

                    CartActivity.total_price_adder = CartActivity.total_price_adder - Integer.parseInt(price);
                    CartActivity.item_counter = CartActivity.item_counter - 1;
                    CartActivity.totalPrice.setText("₹" + String.valueOf(CartActivity.total_price_adder));
                    CartActivity.cartItemCounter.setText(String.valueOf(CartActivity.item_counter));
                }

                // At zero the row is deleted instead of updated, then CartActivity is started
                // again and this Activity finished so the list reloads.
                if(quantityIterator==0){

                    databaseHelper = new DatabaseHelper(context);
                    databaseHelper.deleteData(row_id);
                    Toast.makeText(context, "Removed From Cart", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(context, CartActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }

            }
        });

        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The amount to subtract comes from the quantity shown in the view, not from the
                // deleted row. Example: 3 units at 40 take 120 off DisplayProductsActivity's total
                // and 3 off its item count.
                databaseHelper = new DatabaseHelper(context);
                databaseHelper.deleteData(row_id);

                quantityIterator = Integer.parseInt(holder.quantity.getText().toString().trim());
                DisplayProductsActivity.total_price_adder = DisplayProductsActivity.total_price_adder - (Integer.parseInt(price) * quantityIterator);
                DisplayProductsActivity.item_counter = DisplayProductsActivity.item_counter - quantityIterator;
                DisplayProductsActivity.totalPrice.setText("₹"+String.valueOf(DisplayProductsActivity.total_price_adder));
                DisplayProductsActivity.cartItemCounter.setText(String.valueOf(DisplayProductsActivity.item_counter));
                if(DisplayProductsActivity.total_price_adder==0){
                    DisplayProductsActivity.totalPriceLayout.setVisibility(View.GONE);
                }

                    Toast.makeText(context, "Removed From Cart", Toast.LENGTH_SHORT).show();
                    // This uses the same restart of CartActivity as the minus path at zero.
                    Intent intent = new Intent(context, CartActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();

            }
        });

    }

    @Override
    public int getItemCount() {
        return cursor.getCount();
    }

    private void updateToSQL(String row_id, String quantity){
        // A fresh helper is made for each call; the quantity is saved as text to match the column
        // type, and updateData finds the row with LIKE on the raw row_id.
        databaseHelper = new DatabaseHelper(context);
        ContentValues cv = new ContentValues();
        cv.put("quantity", quantity);
        databaseHelper.updateData(cv, row_id);
        Toast.makeText(context, "Updated Cart", Toast.LENGTH_SHORT).show();
    }

    /**
     * Holds the row_cart views, looked up once per inflated row; its fields are private, but the
     * enclosing adapter can still read them because this class is nested.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView name;
        private TextView tamilName;
        private TextView productGroup;
        private TextView price;
        private TextView increment;
        private TextView decrement;
        private TextView quantity;
        private ImageView remove;

        public MyViewHolder(View v) {
            super(v);

            name = v.findViewById(R.id.cartDisplayName);
            tamilName = v.findViewById(R.id.cartDisplayTamilName);
            productGroup = v.findViewById(R.id.cartDisplayGroup);
            price = v.findViewById(R.id.cartDisplayPrice);
            increment = v.findViewById(R.id.plusCart);
            decrement = v.findViewById(R.id.minusCart);
            quantity = v.findViewById(R.id.quantityCart);
            remove = v.findViewById(R.id.removeItemFromCart);
    }

    }

}
