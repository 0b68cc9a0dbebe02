/*
 * Lets the user enter any number of weight and price rows for an existing product and saves each
 * row as its own record under Products/<productUid>/item in the Firebase Realtime Database.
 * onCreate builds the first row, and the add image appends more. The update button runs inputData,
 * which gathers the rows through getDataFromDynamicView, checks them, and hands them to addProduct
 * for writing. The editWeight and editPrice lists hold the row views in parallel, so index i in
 * each belongs to the same row.
 */
package com.bralalin.sreemeenachistore;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class AddItemToProductActivity extends AppCompatActivity {

    private LinearLayout itemDynamicView;
    private ImageView addLayoutButton;
    private Button addItemButton;
    /**
     * Row counter starting at 1, used for the row label and as the price field's view id, then
     * advanced once per row.
     */
    private int key = 1;
    private FirebaseDatabase firebaseDatabase;
    private FirebaseAuth firebaseAuth;
    private DatabaseReference databaseReference;
    private ProgressDialog progressDialog;
    /**
     * Each call to dynamicViewOfProducts adds exactly one field here and one to editPrice, so both
     * lists keep the same size and index order.
     */
    private ArrayList<EditText> editWeight = new ArrayList<>();
    private ArrayList<EditText> editPrice = new ArrayList<>();
    private ArrayList<String> stringWeightArrayList = new ArrayList<>();
    private ArrayList<String> stringPriceArrayList = new ArrayList<>();
    private String[] priceDB;
    private String[] weightDB;
    private String productUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_item_to_product);

        Intent intent = getIntent();
        // Selects the product node that addProduct writes beneath.
        productUid = intent.getStringExtra("productUid");

        addLayoutButton = findViewById(R.id.addLayout);
        addItemButton = findViewById(R.id.update_item_btn);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Status");
        progressDialog.setCanceledOnTouchOutside(false);

        dynamicViewOfProducts();

        addLayoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dynamicViewOfProducts();
            }
        });
        addItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputData();
            }
        });
    }

    private void inputData() {
        getDataFromDynamicView();

        // Both arrays have equal length because getDataFromDynamicView adds to the two lists
        // together, so weightDB[i] and priceDB[i] form one row.
        weightDB = stringWeightArrayList.toArray(new String[stringWeightArrayList.size()]);
        priceDB = stringPriceArrayList.toArray(new String[stringPriceArrayList.size()]);


        // Refuses a form whose rows were all left blank, or a kept row that lacks its weight or
        // its price.
        if (weightDB.length == 0 || stringWeightArrayList.contains("")) {
            Toast.makeText(AddItemToProductActivity.this, "Enter the weights of the product", Toast.LENGTH_SHORT).show();
            return;
        }
        if (priceDB.length == 0 || stringPriceArrayList.contains("")) {
            Toast.makeText(AddItemToProductActivity.this, "Enter the price of the product", Toast.LENGTH_SHORT).show();
            return;
        }
        addProduct();

    }

    private void addProduct() {
        progressDialog.setMessage("Adding Item To Product");
        progressDialog.show();
        firebaseDatabase = FirebaseDatabase.getInstance();

        // Every kept row becomes a separate push, so two rows such as "500 g"/"40" and "1 kg"/"75"
        // create two new children under item, each with a generated key.
        for (int i = 0; i < weightDB.length; i++) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("weight", "" + weightDB[i]);
            hashMap.put("price", "" + priceDB[i]);
            DatabaseReference reference = firebaseDatabase.getReference("Products").child(productUid).child("item").push();
            // The generated push key is also stored inside the record as uid, so each record
            // carries its own key.
            hashMap.put("uid", "" + reference.getKey());
            // A listener is attached to every write, so the first write reported as successful
            // dismisses the dialog and leaves the screen; later callbacks repeat the toast.
            reference.setValue(hashMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    progressDialog.dismiss();
                    Toast.makeText(AddItemToProductActivity.this, "Added Item to Product", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    progressDialog.dismiss();
                    // On failure the dialog closes but the form stays open, so the user can press
                    // the button again and the rows are gathered afresh.
                    Toast.makeText(AddItemToProductActivity.this, "Failed to add Item to Product " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    private void getDataFromDynamicView() {
        // Rebuild from the current views so a retry does not duplicate entries
        stringWeightArrayList.clear();
        stringPriceArrayList.clear();
        // The loop is bounded by editPrice alone, which works because editWeight always has the
        // same size.
        for (int i = 0; i < editPrice.size(); i++) {
            String weight = editWeight.get(i).getText().toString();
            String price = editPrice.get(i).getText().toString();

            // A row is kept when either field has text, so a kept row can still carry an empty
            // weight or an empty price, which inputData then refuses. Rows where both fields are
            // blank are dropped, and later rows move up to fill the gap.
            if (!TextUtils.isEmpty(weight) || !TextUtils.isEmpty(price)) {
                stringWeightArrayList.add(weight);
                stringPriceArrayList.add(price);
            }
        }
    }

    private void dynamicViewOfProducts() {
        // The container is looked up on every call, so the first call from onCreate sets it before
        // any row is added.
        itemDynamicView = findViewById(R.id.itemDynamicView);

        // One params object is shared by the label and both fields of the row, so all three get
        // the same size and 10-pixel margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        lp.setMargins(10, 10, 10, 10);
        TextView textView = new TextView(this);
        EditText dynamicQuantityText = new EditText(this);
        EditText dynamicPrice = new EditText(this);

        // With key at 1 the first label reads "Weight 1", and the next row reads "Weight 2".
        textView.setText("Weight " + String.valueOf(key));
        textView.setWidth(150);
        textView.setHeight(25);

        textView.setTextSize(25);
        textView.setTextColor(Color.BLACK);
        textView.setInputType(InputType.TYPE_CLASS_TEXT);
        textView.setLayoutParams(lp);

        dynamicQuantityText.setHint("Quantity with Unit");
        dynamicQuantityText.setWidth(150);
        dynamicQuantityText.setHeight(25);
        dynamicQuantityText.setPadding(25, 25, 25, 25);
        dynamicQuantityText.setBackgroundResource(R.drawable.input_border_black);
        dynamicQuantityText.setInputType(InputType.TYPE_CLASS_TEXT);
        dynamicQuantityText.setTextColor(Color.BLACK);
        dynamicQuantityText.setTextSize(22);
        dynamicQuantityText.setLayoutParams(lp);
        editWeight.add(dynamicQuantityText);

        dynamicPrice.setHint("Price");
        dynamicPrice.setWidth(150);
        dynamicPrice.setHeight(25);
        dynamicPrice.setPadding(25, 25, 25, 25);
        dynamicPrice.setBackgroundResource(R.drawable.input_border_black);
        // With only the number class and no decimal flag, the price field takes whole numbers.
        dynamicPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
        dynamicPrice.setTextColor(Color.BLACK);
        dynamicPrice.setTextSize(22);
        // The price field's id follows the row number, so rows get ids 1, 2, 3 and so on.
        dynamicPrice.setId(key);
        dynamicPrice.setLayoutParams(lp);
        editPrice.add(dynamicPrice);

        // Advanced only after the label and id have used the current value, so labels and ids
        // start at 1.
        key++;

        // The three views are appended after every earlier row, in the order label, weight, price.
        itemDynamicView.addView(textView);
        itemDynamicView.addView(dynamicQuantityText);
        itemDynamicView.addView(dynamicPrice);
    }
}
