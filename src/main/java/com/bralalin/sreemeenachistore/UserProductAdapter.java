/*
 * Binds each product to a row where the shopper picks a weight from a spinner and adds, increments
 * or decrements that weight in a local cart. For each row, the product's item map is flattened
 * into three parallel arrays of weight, price and item uid. The spinner listener and the three
 * click handlers index these arrays by the selected spinner position. Every cart change writes
 * through DatabaseHelper, keyed by item uid plus group uid. It also adjusts the static running
 * total, the item counter and their views on DisplayProductsActivity.
 */
package com.bralalin.sreemeenachistore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalin.sreemeenachistore.Model.Items;
import com.bralalin.sreemeenachistore.Model.Products;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserProductAdapter extends RecyclerView.Adapter<UserProductAdapter.MyViewHolder> implements Filterable {

    Context context;
    List<Products> productsList;
    /**
     * Appended to each item uid to build cart row ids, so the same item added under two groups
     * gets two separate rows.
     */
    String groupUid;
    /**
     * quantity and iterate are adapter-wide, not per row: each click handler first sets iterate
     * from its own row's spinner, so it acts on that row's picked weight.
     */
    int quantity, iterate;
    int getRowID;
    DatabaseHelper databaseHelper;
    /**
     * Holds the list the filter works from; the constructor points it at the same list object as
     * productsList.
     */
    List<Products> filterList;
    /**
     * Created lazily on the first getFilter call and then reused for every later call.
     */
    private FilterDisplayProduct filter;

    public UserProductAdapter() {

    }

    public UserProductAdapter(Context context, List<Products> productsList, String groupUid) {
        this.context = context;
        this.productsList = productsList;
        this.filterList = productsList;
        this.groupUid = groupUid;
    }

    @NonNull
    @Override
    public UserProductAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_display_product, parent, false);
        return new UserProductAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull UserProductAdapter.MyViewHolder holder, int position) {

        Products products = productsList.get(position);
        ArrayList<String> weightList = new ArrayList<>();
        ArrayList<String> priceList = new ArrayList<>();
        ArrayList<String> uidList = new ArrayList<>();

        String productName = products.getName();
        products.getCategory();
        String productUid = products.getUid();
        String tamilName = products.getTamilName();
        String productImage = products.getImage();
        // Keyed map of this product's weight variants; each entry supplies one spinner choice with
        // its own price and item uid.
        HashMap<String, Items> priceWeightMap = products.getItem();

        // The three loops walk the same unmodified HashMap, so they see its entries in the same
        // order and index i in weights, prices and uid describes one variant; that order is the
        // map's hash order, not sorted by weight or price.
        for (Map.Entry<String, Items> priceWeight : priceWeightMap.entrySet()) {
            String weight = priceWeight.getValue().getWeight();
            weightList.add(weight);
        }
        String[] weights = weightList.toArray(new String[weightList.size()]);

        for (Map.Entry<String, Items> priceWeight : priceWeightMap.entrySet()) {
            String price = priceWeight.getValue().getPrice();
            priceList.add(price);
        }
        String[] prices = priceList.toArray(new String[priceList.size()]);

        for (Map.Entry<String, Items> priceWeight : priceWeightMap.entrySet()) {
            String uid = priceWeight.getValue().getUid();
            uidList.add(uid);
        }
        String[] uid = uidList.toArray(new String[uidList.size()]);

        // Resets the recycled view to the add state; the spinner listener below switches it to the
        // quantity controls if the selected variant is already in the cart.
        holder.addToCartLayout2.setVisibility(View.GONE);
        holder.addToCartLayout1.setVisibility(View.VISIBLE);
        holder.productDisplayName.setText(productName);
        holder.productDisplayTamilName.setText(tamilName);
        // quantity is the adapter-wide value last set by any row's click, not a value belonging to
        // this row.
        holder.quantityTextView.setText("" + quantity);

        // If Picasso throws while the load is being set up, the placeholder drawable is set
        // directly instead.
        try {
            Picasso.get().load(productImage)
                    .placeholder(R.drawable.addproduct)
                    .into(holder.productDisplayImage);
        } catch (Exception e) {
            holder.productDisplayImage.setImageResource(R.drawable.addproduct);
        }

        // Spinner positions match the indexes into weights, prices and uid, so a selected position
        // picks one variant from all three.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, weights);
        holder.spinner.setAdapter(adapter);
        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: picking index 1 where prices holds "120" and weights holds "1kg" shows
                // ₹120 and appends " 1kg" to the product name.
                holder.productDisplayPrice.setText("\u20B9" + prices[position]);
                holder.productDisplayName.setText(productName + " " + weights[position]);
                // Records the selected weight's index; the click handlers below read their own
                // row's spinner again before they use it.
                iterate = position;

                // Looks up the cart row for this variant in this group; an empty cursor means it
                // is not in the cart yet and the add button is shown, otherwise column 7 of the
                // stored row is shown as the current quantity.
                databaseHelper = new DatabaseHelper(context);
                Cursor cursor = databaseHelper.oneData(uid[position] + groupUid);
                cursor.moveToPosition(0);
                if (cursor.getCount() == 0) {
                    holder.addToCartLayout2.setVisibility(View.GONE);
                    holder.addToCartLayout1.setVisibility(View.VISIBLE);
                } else {
                    holder.addToCartLayout1.setVisibility(View.GONE);
                    holder.addToCartLayout2.setVisibility(View.VISIBLE);
                    holder.quantityTextView.setText(cursor.getString(7));
                }
                // Closed after every selection, since a new helper and cursor are made on each
                // call.
                cursor.close();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        holder.addToCartLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads this row's own spinner rather than trusting iterate, which a different row
                // may have changed since.
                iterate = holder.spinner.getSelectedItemPosition();
                // A first add always starts at one unit.
                quantity = 1;
                holder.addToCartLayout1.setVisibility(View.GONE);
                holder.addToCartLayout2.setVisibility(View.VISIBLE);
                holder.quantityTextView.setText("" + quantity);

                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so a January timestamp carries 00 in the month
                // field.
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int min = cal.get(Calendar.MINUTE);
                int sec = cal.get(Calendar.SECOND);

                // Numeric timestamp made by concatenating the date and the 24-hour time, each field
                // padded to two digits so that later additions sort after earlier ones
                String time1 = String.format("%d%02d%02d%02d%02d%02d", year, month, day, hour, min, sec);
                long time = Long.parseLong(time1);
                // Same key format as the spinner lookup, increment and decrement, so all four
                // reach the same cart row.
                String row_id = uid[iterate] + groupUid;
                String item_id = uid[iterate];
                String product_id = productUid;
                String product_name = productName;
                String tamil_name = tamilName;
                String weight = weights[iterate];
                String price = prices[iterate];
                String quantity1 = String.valueOf(quantity);
                String item_group = groupUid;

                // Price strings must parse as whole numbers, or Integer.parseInt throws
                // NumberFormatException; e.g. price "40" with quantity 1 adds 40 to the running
                // total and 1 to the counter.
                DisplayProductsActivity.total_price_adder += Integer.parseInt(prices[iterate]) * quantity;
                DisplayProductsActivity.item_counter += 1;
                DisplayProductsActivity.totalPrice.setText("\u20B9" + String.valueOf(DisplayProductsActivity.total_price_adder));
                DisplayProductsActivity.cartItemCounter.setText(String.valueOf(DisplayProductsActivity.item_counter));
                // Makes the total bar visible once anything is in the cart.
                DisplayProductsActivity.totalPriceLayout.setVisibility(View.VISIBLE);

                addToSQL(row_id, item_id, product_id, product_name, tamil_name, weight, price, quantity1, item_group, time);
            }
        });

        holder.increment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iterate = holder.spinner.getSelectedItemPosition();
                // The next quantity comes from the number shown in this row, so text "2" becomes
                // 3; the shown text must be a plain integer or parseInt throws.
                quantity = Integer.parseInt(holder.quantityTextView.getText().toString().trim()) + 1;
                holder.quantityTextView.setText("" + quantity);

                // Adds one unit's price, not price times quantity, because only one unit was
                // added; e.g. price "40" moves a total of 80 to 120.
                DisplayProductsActivity.total_price_adder += Integer.parseInt(prices[iterate]);
                DisplayProductsActivity.item_counter += 1;
                DisplayProductsActivity.totalPrice.setText("\u20B9" + String.valueOf(DisplayProductsActivity.total_price_adder));
                DisplayProductsActivity.cartItemCounter.setText(String.valueOf(DisplayProductsActivity.item_counter));
                DisplayProductsActivity.totalPriceLayout.setVisibility(View.VISIBLE);

                String rowId = uid[iterate] + groupUid;
                // Only the quantity column of the existing row changes; the row must already exist
                // from an earlier add.
                updateToSQL(rowId, String.valueOf(quantity));
            }
        });

        holder.decrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iterate = holder.spinner.getSelectedItemPosition();
                String rowId = uid[iterate] + groupUid;
                // Example: shown "1" becomes 0, which removes one unit's price from the total and
                // leads to the delete branch below.
                quantity = Integer.parseInt(holder.quantityTextView.getText().toString().trim()) - 1;
                DisplayProductsActivity.total_price_adder -= Integer.parseInt(prices[iterate]);
                DisplayProductsActivity.item_counter -= 1;
                DisplayProductsActivity.totalPrice.setText("\u20B9" + String.valueOf(DisplayProductsActivity.total_price_adder));
                DisplayProductsActivity.cartItemCounter.setText(String.valueOf(DisplayProductsActivity.item_counter));

                // The total bar is hidden only when the running total reaches exactly zero.
                if (DisplayProductsActivity.total_price_adder == 0) {
                    DisplayProductsActivity.totalPriceLayout.setVisibility(View.GONE);
                }
                // A positive count rewrites the stored quantity; zero instead deletes the row and
                // restores the add button.
                if (quantity > 0) {
                    holder.quantityTextView.setText("" + quantity);
                    databaseHelper = new DatabaseHelper(context);
                    updateToSQL(rowId, String.valueOf(quantity));
                }
                if (quantity == 0) {
                    holder.addToCartLayout1.setVisibility(View.VISIBLE);
                    holder.addToCartLayout2.setVisibility(View.GONE);
                    // Uses the databaseHelper field as last assigned, here by the spinner
                    // listener's lookup or an earlier update.
                    databaseHelper.deleteData(rowId);
                    Toast.makeText(context, "Removed From Cart", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Writes only the quantity column for the given row id through a fresh DatabaseHelper and
     * confirms with a toast; both increment and decrement use it.
     */
    private void updateToSQL(String row_id, String quantity) {
        databaseHelper = new DatabaseHelper(context);
        ContentValues contentValues = new ContentValues();
        contentValues.put("quantity", quantity);
        databaseHelper.updateData(contentValues, row_id);
        Toast.makeText(context, "Updated Cart", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a full cart row, one ContentValues key per column name, and inserts it through a
     * fresh DatabaseHelper; only the add handler calls it, with quantity one and the numeric
     * timestamp.
     */
    private void addToSQL(String row_id,
                          String item_id,
                          String product_id,
                          String product_name,
                          String tamil_name,
                          String weight,
                          String price,
                          String quantity1,
                          String item_group,
                          long time) {
        databaseHelper = new DatabaseHelper(context);
        ContentValues contentValues = new ContentValues();
        contentValues.put("row_id", row_id);
        contentValues.put("item_id", item_id);
        contentValues.put("product_id", product_id);
        contentValues.put("product_name", product_name);
        contentValues.put("tamil_name", tamil_name);
        contentValues.put("weight", weight);
        contentValues.put("price", price);
        contentValues.put("quantity", quantity1);
        contentValues.put("item_group", item_group);
        contentValues.put("time", time);
        databaseHelper.insertData(contentValues);
        Toast.makeText(context, "Added to Cart", Toast.LENGTH_SHORT).show();
    }


    @Override
    public int getItemCount() {
        // Counts productsList, the same list onBindViewHolder reads its rows from.
        return productsList.size();
    }

    /**
     * Caches one row's views: increment and decrement are the text views wired to the add and
     * remove buttons, and the two layouts alternate between the add button and the quantity
     * controls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView productDisplayImage;
        private TextView productDisplayName, productDisplayPrice, productDisplayTamilName;
        private Spinner spinner;
        private TextView increment, decrement, quantityTextView;
        private RelativeLayout addToCartLayout1, addToCartLayout2;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            productDisplayImage = itemView.findViewById(R.id.UserProductDisplayImage);
            productDisplayName = itemView.findViewById(R.id.UserProductDisplayName);
            productDisplayPrice = itemView.findViewById(R.id.UserProductDisplayPrice);
            spinner = itemView.findViewById(R.id.UserSpinner);
            productDisplayTamilName = itemView.findViewById(R.id.UserProductDisplayTamilName);
            addToCartLayout1 = itemView.findViewById(R.id.addToCartLayout1);
            addToCartLayout2 = itemView.findViewById(R.id.addToCartLayout2);
            increment = itemView.findViewById(R.id.addToCartButton);
            decrement = itemView.findViewById(R.id.removeFromCartButton);
            quantityTextView = itemView.findViewById(R.id.quantityShowText);
        }
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new FilterDisplayProduct(this, filterList);
        }

        return filter;
    }
}
