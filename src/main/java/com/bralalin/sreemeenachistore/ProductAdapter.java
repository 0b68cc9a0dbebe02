/*
 * Shows one row per product with its name, Tamil name, category name and image, plus a spinner of
 * the product's item weights whose choice sets the shown price. onBindViewHolder flattens the
 * product's item map into three parallel arrays of weights, prices and item uids, so one spinner
 * index picks the same item in each; the row's edit and remove-item buttons read that index.
 * Category and group uids are turned into names through the two maps given to the constructor.
 * Deletes go straight to the Firebase "Products" node after a confirm dialog, and getFilter hands
 * out one FilterProduct built on first use.
 */
package com.bralalin.sreemeenachistore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;
import com.bralalin.sreemeenachistore.Model.Items;
import com.bralalin.sreemeenachistore.Model.Products;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.MyViewHolder> implements Filterable {
    /**
     * Used to inflate rows, build dialogs and toasts, and start the edit and add-item screens.
     */
    Context context;
    List<Products>productsList;
    List<Products>filterList;
    /**
     * Maps a category uid to its display name; read in onBindViewHolder.
     */
    HashMap<String,String>categoryMap;
    /**
     * Maps a group uid to its group name; read by extractGroupDetails.
     */
    HashMap<String, String> groupMap;
    /**
     * Set by every row's spinner listener to the position last picked; it is one field for the
     * whole adapter, not one per row.
     */
    int iterate;

    /**
     * Built on the first getFilter call and reused after that.
     */
    private FilterProduct filter;

    public ProductAdapter(Context context, List<Products> productsList, HashMap<String,String>categoryMap, HashMap<String, String> groupMap) {
        this.context = context;
        this.productsList = productsList;
        // Both fields start out pointing at the same list object, not a copy.
        this.filterList = productsList;
        this.categoryMap = categoryMap;
        this.groupMap = groupMap;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_product,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final Products model = productsList.get(position);

        ArrayList<String> weightList = new ArrayList<>();
        ArrayList<String> priceList = new ArrayList<>();
        ArrayList<String> itemUidList = new ArrayList<>();

        final String productName = model.getName(); //get product name from ProductsModel
        final String category = model.getCategory(); //get category uid from ProductsModel
        // get returns null when the product's category uid has no entry in categoryMap.
        final String productCategory = categoryMap.get(category); //get category name from CategoryMap
        final String productUid = model.getUid(); //get uid from ProductsModel
        final String image = model.getImage(); //get image from ProductsModel
        // Turns the comma-separated group uid string into the matching group names; see
        // extractGroupDetails.
        final String group = extractGroupDetails(model.getGroup()); //Extract group names from the group uids
        final String tamilName = model.getTamilName(); //get tamil name from ProductsModel
        // The loops below iterate this map, so it must not be null.
        final HashMap<String , Items> itemsModel = model.getItem(); //get item model from ProductsModel
        //getting weight
        for (Map.Entry<String, Items> currentPair : itemsModel.entrySet()){
            weightList.add(currentPair.getValue().getWeight());
        }
        // The three passes walk the same HashMap without changing it, so they see entries in the
        // same order; index i means the same item in weights, prices and itemUid. If the map
        // yields item A then item B, weights is [A's weight, B's weight] and prices is [A's price,
        // B's price], so a spinner position picks all three.
        final String[] weights = weightList.toArray(new String[weightList.size()]);
        //getting price
        for (Map.Entry<String, Items> currentPair : itemsModel.entrySet()){
            priceList.add(currentPair.getValue().getPrice());
        }
        final String[] prices = priceList.toArray(new String[priceList.size()]);
        //getting item uid
        for (Map.Entry<String,Items> currentPair : itemsModel.entrySet()){
            itemUidList.add(currentPair.getValue().getUid());
        }
        final String[] itemUid = itemUidList.toArray(new String[itemUidList.size()]);
        //set product details
        holder.productDisplayName.setText(productName);
        holder.productDisplayTamilName.setText(tamilName);
        holder.productDisplayCategory.setText(productCategory);
        //handle click listeners
        //edit product
        holder.editProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item currently selected in this row's spinner
                int selected = holder.spinner.getSelectedItemPosition();
                // The position is read at click time, so the edit screen gets the item chosen in
                // this row now, not the one chosen when the row was bound.
                Intent intent = new Intent(context, EditProductActivity.class);
                //pass id of this product
                intent.putExtra("productUid",productUid);
                intent.putExtra("name", productName);
                intent.putExtra("category", productCategory);
                // weights, prices and itemUid share one index, so these three extras describe one
                // item.
                intent.putExtra("weight", weights[selected]);
                intent.putExtra("price", prices[selected]);
                intent.putExtra("image", image);
                intent.putExtra("group", group);
                intent.putExtra("tamilName", tamilName);
                intent.putExtra("itemUid", itemUid[selected]);
                context.startActivity(intent);
            }
        });
        //delete product
        holder.deleteProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //alert dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Nothing is deleted until DELETE is pressed; NO just closes the dialog.
                builder.setTitle("Delete")
                        .setMessage("Are you sure you want to delete product "+productName)
                        .setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteProduct(productUid); // delete product using its id
                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // no code
                            }
                        })
                        .show();
            }
        });

        holder.removeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With only one item left, removing it deletes the whole product node instead of
                // just the item.
                if (itemsModel.size() == 1){ 
                    //alert dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Delete")
                            .setMessage("Are you sure you want to delete product "+productName)
                            .setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteProduct(productUid); // delete product using its id
                                }
                            })
                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // no code
                                }
                            })
                            .show();
                }else {
                    // item currently selected in this row's spinner
                    final int selected = holder.spinner.getSelectedItemPosition();
                    //alert dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // selected is final so the DELETE callback can use it; it holds the position
                    // read when the remove button was tapped.
                    builder.setTitle("Delete")
                            .setMessage("Are you sure you want to delete Item"+" Weight :"+weights[selected] + " Price:" + prices[selected] + " from "+productName)
                            .setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes only the chosen item; the product and its other
                                    // items stay.
                                    deleteItem(productUid,itemUid[selected]); // delete item using its id
                                }
                            })
                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // no code
                                }
                            })
                            .show();
                }

            }
        });

        //first try load image using picasso
        try {
            // The placeholder shows while the image loads; the catch covers only exceptions thrown
            // while the request is built, since Picasso fills the view asynchronously.
            Picasso.get().load(image)
                    .placeholder(R.drawable.addproduct)
                    .into(holder.productDisplayImage);
        }catch (Exception e){
            //if exception while loading image e.g. image deleted or bad url
            holder.productDisplayImage.setImageResource(R.drawable.addproduct);
        }

        //set up spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, weights);
        // The spinner lists weights in the same order as the prices array, so position i in
        // onItemSelected indexes prices directly.
        holder.spinner.setAdapter(adapter);
        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // For a price string of "50" the text becomes "₹50".
                holder.productDisplayPrice.setText("₹"+prices[i]);
                iterate = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        holder.addItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the product uid is passed; the add-item screen gets no weights or prices.
                Intent intent = new Intent(context,AddItemToProductActivity.class);
                intent.putExtra("productUid", productUid);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Splits on the exact separator ", ", maps each uid through groupMap and joins the names back
     * with ", ". For "g1, g2" with groupMap {g1: Rice, g2: Oil} the result is "Rice, Oil". A uid
     * missing from groupMap adds a null, which string concatenation writes as "null". groups must
     * not be null.
     */
    private String extractGroupDetails(String groups){
        String[] groupIds = groups.split(", ");
        ArrayList<String> groupNames = new ArrayList<>();
        for (String groupUid:groupIds
        ) {
            groupNames.add(groupMap.get(groupUid));
        }

        // The first name starts the string and each later one is appended after ", ", so no
        // separator leads or trails.
        String finalGroup = groupNames.get(0);
        for (String group: groupNames.subList(1, groupNames.size())
        ) {
            finalGroup += ", "+group;
        }
        return finalGroup;
    }

    /**
     * Removes the product's whole node under "Products", items included; the result arrives
     * asynchronously and is reported by a toast.
     */
    private void deleteProduct(String productUid) {
        FirebaseDatabase.getInstance().getReference("Products")
                .child(productUid)
                .removeValue()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(context, "Deleted product", Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(context, "Failed to deleted product "+ e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Removes one child under Products/<productUid>/item, using the item's stored uid as the child
     * key; success or failure is reported by a toast.
     */
    private void deleteItem(String productUid,String itemUid) {
        FirebaseDatabase.getInstance().getReference("Products")
                .child(productUid)
                .child("item")
                .child(itemUid)
                .removeValue()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(context, "Deleted Item", Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(context, "Failed to deleted Item "+ e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public int getItemCount() {
        // Row count follows productsList, the list each row is read from.
        return productsList.size();
    }

    /*
    View holder class for row_product.xml
     */

    public class MyViewHolder extends RecyclerView.ViewHolder{

        /**
         * Found once per inflated row in the constructor and reused each time the row is bound
         * again.
         */
        private ImageView productDisplayImage, editProduct, deleteProduct, addItem, removeItem;
        private TextView productDisplayName, productDisplayTamilName, productDisplayCategory, productDisplayPrice;
        private Spinner spinner;
        private TextView spinnerText;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            productDisplayImage = itemView.findViewById(R.id.productDisplayImage);
            productDisplayName = itemView.findViewById(R.id.productDisplayName);
            productDisplayCategory = itemView.findViewById(R.id.productDisplayCategory);
            productDisplayPrice = itemView.findViewById(R.id.productDisplayPrice);
            editProduct = itemView.findViewById(R.id.edit_product_button);
            deleteProduct = itemView.findViewById(R.id.delete_product_button);
            spinner = itemView.findViewById(R.id.spinner);
            addItem = itemView.findViewById(R.id.addItemBtn);
            removeItem = itemView.findViewById(R.id.removeItemBtn);
            productDisplayTamilName = itemView.findViewById(R.id.productDisplayTamilName);
        }

    }

    @Override
    public Filter getFilter() {
        // The filter is built with filterList on the first call; later calls return the same
        // object.
        if (filter==null){
            filter = new FilterProduct(this,filterList);
        }

        return filter;
    }
}
