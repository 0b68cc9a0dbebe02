/*
 * Opens with the product's and the chosen item's values from the intent extras. Name, Tamil name,
 * weight and price can be edited, while category, group and image are only displayed. Saving needs
 * all four fields filled, then makes three writes under "Products/<productUid>": name, tamilName,
 * and the item node at "item/<itemUid>" replaced with uid, weight and price. Only the item write's
 * success is awaited before the message and closing the screen.
 */
package com.bralalin.sreemeenachistore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

/**
 * Edits a product's name and Tamil name and the weight and price of the item chosen in the
 * product list; the category and groups are shown only.
 */
public class EditProductActivity extends AppCompatActivity {

    private EditText productName, productTamilName, itemWeight, itemPrice;
    private String productUid, itemUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_product);

        Intent intent = getIntent();
        // productUid picks the product node and itemUid picks the entry under its "item" map, and
        // both are used only when saving.
        productUid = intent.getStringExtra("productUid");
        itemUid = intent.getStringExtra("itemUid");

        productName = findViewById(R.id.editProductName);
        productTamilName = findViewById(R.id.editProductTamilName);
        itemWeight = findViewById(R.id.editProductWeight);
        itemPrice = findViewById(R.id.editProductPrice);
        TextView category = findViewById(R.id.editProductCategory);
        TextView group = findViewById(R.id.editProductGroup);
        ImageView image = findViewById(R.id.editProductImage);

        productName.setText(intent.getStringExtra("name"));
        productTamilName.setText(intent.getStringExtra("tamilName"));
        itemWeight.setText(intent.getStringExtra("weight"));
        itemPrice.setText(intent.getStringExtra("price"));
        category.setText(intent.getStringExtra("category"));
        group.setText(intent.getStringExtra("group"));
        // If the image load throws, the catch sets the add-product drawable directly.
        try {
            Picasso.get().load(intent.getStringExtra("image"))
                    .placeholder(R.drawable.addproduct)
                    .into(image);
        } catch (Exception e) {
            image.setImageResource(R.drawable.addproduct);
        }

        findViewById(R.id.editProductBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.editProductSaveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProduct();
            }
        });
    }

    private void saveProduct() {
        String name = productName.getText().toString().trim();
        String tamilName = productTamilName.getText().toString().trim();
        String weight = itemWeight.getText().toString().trim();
        String price = itemPrice.getText().toString().trim();
        // All four fields are checked together, and a single message covers whichever one is
        // empty.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(tamilName) || TextUtils.isEmpty(weight) || TextUtils.isEmpty(price)) {
            Toast.makeText(this, "Fill in every field", Toast.LENGTH_SHORT).show();
            return;
        }
        DatabaseReference product = FirebaseDatabase.getInstance().getReference("Products").child(productUid);
        // Each setValue is its own write. The success listener further down watches only the item
        // write, not these two.
        product.child("name").setValue(name);
        product.child("tamilName").setValue(tamilName);
        HashMap<String, String> item = new HashMap<>();
        item.put("uid", itemUid);
        item.put("weight", weight);
        // Weight and price are saved as the trimmed text typed, with no number check here.
        item.put("price", price);
        // Setting the item node replaces it, so any field under it other than uid, weight and
        // price is dropped.
        product.child("item").child(itemUid).setValue(item)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Toast.makeText(EditProductActivity.this, "Product Updated", Toast.LENGTH_SHORT).show();
                        // The screen closes only after the item write is confirmed.
                        finish();
                    }
                });
    }
}
