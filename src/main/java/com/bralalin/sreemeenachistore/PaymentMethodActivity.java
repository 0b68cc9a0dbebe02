/*
 * Places an order from the local cart in Firebase as a chain of writes: the order under a new
 * Orders key, then a delivery record, then a payment record, then one record per cart item under
 * that order. Each step starts only from the previous step's success callback. Any failure
 * dismisses the progress dialog and shows a toast, which ends the chain. Totals are recomputed
 * from the cart in onCreate, using the coupon discount and delivery date extras that
 * OrderSummaryActivity sends.
 */
package com.bralalin.sreemeenachistore;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class PaymentMethodActivity extends AppCompatActivity {
    private RadioButton radioButton;
    private RadioGroup radioGroup;
    private ImageView backButton;
    private Button placeOrderButton;
    DatabaseHelper databaseHelper;
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;
    private ProgressDialog progressDialog;
    /**
     * Whole-rupee amounts shared by the write steps, all fixed in onCreate before any push begins.
     */
    int coupon_discount, total, total_items, delivery_charge, grand_total;
    String paymentMethod;
    /**
     * orderUid is set by pushOrderDetails, and the later steps read it to nest their records under
     * the same order.
     */
    String currentDate, orderUid, coupon_uid, user_uid,delivery_date;
    private FirebaseAuth firebaseAuth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_method);


        databaseHelper = new DatabaseHelper(this);
        firebaseDatabase = FirebaseDatabase.getInstance();
        firebaseAuth = FirebaseAuth.getInstance();
        user_uid = firebaseAuth.getUid();
        coupon_uid = getIntent().getStringExtra("coupon_uid");
        // The extra must be numeric text; OrderSummaryActivity sends String.valueOf of its int
        // discount, and a missing extra makes parseInt throw.
        coupon_discount = Integer.parseInt(getIntent().getStringExtra("coupon_discount"));
        delivery_date = getIntent().getStringExtra("delivery_date");

        // Delivery costs nothing here, but the value is still written to both the order and the
        // delivery records.
        delivery_charge = 0;


        Cursor cursor = databaseHelper.allData();
        if (cursor.moveToFirst()) {


            do {
                int item_price = Integer.parseInt(cursor.getString(6));
                int quantity = Integer.parseInt(cursor.getString(7));
                // Same cart sum as the summary screen: rows (40, 3) and (25, 2) give total 170 and
                // total_items 5.
                total += item_price * quantity;
                total_items += quantity;


            }
            while (cursor.moveToNext());



        }
        cursor.close();

        // With a discount of 20 that becomes 170 - 20 + 0 = 150, which is also the payment amount.
        grand_total = total - coupon_discount + delivery_charge;


        try {
            Calendar c = Calendar.getInstance();
            int currentYear = c.get(Calendar.YEAR);
            int currentMonth = c.get(Calendar.MONTH);
            currentMonth = currentMonth + 1;
            int currentDay = c.get(Calendar.DAY_OF_MONTH);
            // Month gets +1 because Calendar months start at 0.
            String today = currentDay + "-" + currentMonth + "-" + currentYear;
            // currentDate becomes today in the locale's full date style. If parsing fails it stays
            // null and is later stored as the text "null".
            currentDate = dateFormat(today);
        }catch (ParseException e){
            e.printStackTrace();
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Placing Order");
        progressDialog.setCanceledOnTouchOutside(false);



        radioGroup = findViewById(R.id.paymentMethodRadioGroup);
        placeOrderButton = findViewById(R.id.placeOrderButton);
        placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectedId = radioGroup.getCheckedRadioButtonId();
                radioButton = findViewById(selectedId);
                // The label of the checked radio button becomes the stored payment method.
                paymentMethod = radioButton.getText().toString().trim();
                pushOrderDetails();
            }
        });

        backButton = findViewById(R.id.PaymentBackButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * Round-trips a d-M-yyyy string through Calendar only to reformat it in the locale's full
     * style; unlike the summary screen's delivery date, no day is added.
     */
    private String dateFormat(String currentDate) throws ParseException {
        String pattern = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(sdf.parse(currentDate));
        currentDate = DateFormat.getDateInstance(DateFormat.FULL).format(calendar.getTime());
        return currentDate;
    }

    private void pushOrderDetails() {
        progressDialog.setMessage("Please Wait");
        progressDialog.show();

        HashMap<String,Object> map = new HashMap<>();

        map.put("coupon_discount",coupon_discount);
        // Concatenating with "" writes the text "null" when no coupon was applied, since the
        // summary screen then sends a null coupon_uid.
        map.put("coupon_uid",""+coupon_uid);
        map.put("date",""+currentDate);
        map.put("delivery_charge",delivery_charge);
        map.put("grand_total", grand_total);
        map.put("status","order placed");
        map.put("total",total);
        map.put("total_items",total_items);
        map.put("user_uid",""+user_uid);

        databaseReference = firebaseDatabase.getReference("Orders");
        // push() makes a new time-ordered unique key on the client. The key is copied into the
        // record as uid so readers have the id without the path.
        DatabaseReference pushDatabaseRef = databaseReference.push();
        orderUid = pushDatabaseRef.getKey();
        map.put("uid",""+orderUid);

        pushDatabaseRef.setValue(map)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {

                        // The next step runs only once the order record is stored, so the delivery
                        // and payment writes are never started after a failed order write.
                        pushDeliveryDetails();

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                        progressDialog.dismiss();

                        Toast.makeText(PaymentMethodActivity.this,"Failed to Place Order - Order "+e.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                });


    }

    private void pushDeliveryDetails(){
        HashMap<String,Object> map = new HashMap<>();

        // The delivered date and agent uid are written here only as blanks.
        map.put("delivered_date","");
        map.put("delivery_agent_uid","");
        map.put("delivery_charge",delivery_charge);
        map.put("delivery_date",""+delivery_date);
        map.put("status","pending");
        map.put("user_uid",""+user_uid);
        map.put("order_uid",""+orderUid);
        // Nested under the order's own key, so each order keeps its own delivery list.
        databaseReference = firebaseDatabase.getReference("Orders").child(orderUid).child("delivery");
        DatabaseReference pushDatabaseRef = databaseReference.push();
        String uid = pushDatabaseRef.getKey();
        map.put("uid",""+uid);

        pushDatabaseRef.setValue(map)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        pushPaymentDetails();

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        progressDialog.dismiss();

                        Toast.makeText(PaymentMethodActivity.this,"Failed to Place Order - Delivery "+e.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                });


    }

    private void pushPaymentDetails() {

        HashMap<String,Object> map = new HashMap<>();

        // The payment amount is the discounted grand total, not the raw cart total.
        map.put("amount", grand_total);
        map.put("date",""+currentDate);
        map.put("method",""+paymentMethod);
        map.put("order_uid",""+orderUid);
        map.put("status","pending");
        map.put("user_uid",""+user_uid);

        databaseReference = firebaseDatabase.getReference("Orders").child(orderUid).child("payment");
        DatabaseReference pushDatabaseRef = databaseReference.push();
        String uid = pushDatabaseRef.getKey();
        map.put("uid",""+uid);

        pushDatabaseRef.setValue(map)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {

                        pushItemDetails();

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        progressDialog.dismiss();

                        Toast.makeText(PaymentMethodActivity.this,"Failed to Place Order - Payment"+e.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                });


    }

    /**
     * Writes each cart row as a child of the order's items node, mapping columns 1 to 8 to item
     * uid, product uid, the two names, weight, price, quantity and group uid.
     */
    private void pushItemDetails() {

        Cursor cursor = databaseHelper.allData();
        // The order is placed once every item is written.
        int[] pending = {cursor.getCount()};
        if (cursor.moveToFirst()) {


            do {
                String item_uid = cursor.getString(1);
                String product_uid = cursor.getString(2);
                String item_name = cursor.getString(3);
                String item_tamil_name = cursor.getString(4);
                String item_weight = cursor.getString(5);
                String item_price = cursor.getString(6);
                String quantity = cursor.getString(7);
                String group_uid = cursor.getString(8);
                int sub_total = Integer.parseInt(item_price) * Integer.parseInt(quantity);

                HashMap<String,Object> map = new HashMap<>();

                map.put("group_uid",""+group_uid);
                map.put("item_name",""+item_name);
                map.put("item_tamil_name",""+item_tamil_name);
                map.put("item_price",Integer.parseInt(item_price));
                map.put("item_uid",""+item_uid);
                map.put("item_weight",""+item_weight);
                map.put("product_uid",""+product_uid);
                map.put("quantity",Integer.parseInt(quantity));
                map.put("sub_total",sub_total);

                databaseReference = firebaseDatabase.getReference("Orders").child(orderUid).child("items");
                DatabaseReference pushDatabaseRef = databaseReference.push();
                String uid = pushDatabaseRef.getKey();
                map.put("uid",""+uid);

                pushDatabaseRef.setValue(map)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                if (--pending[0] > 0) {
                                    return;
                                }

                                progressDialog.dismiss();

                                Toast.makeText(PaymentMethodActivity.this,"Order Placed Successfully",Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(PaymentMethodActivity.this,OrderPlacedSplashActivity.class);
                                startActivity(intent);

                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // Each failing item dismisses and toasts on its own, and pending
                                // then cannot reach zero, so the success screen does not open.
                                progressDialog.dismiss();
                                Toast.makeText(PaymentMethodActivity.this,"Failed to Place Order - Items "+e.getMessage(),Toast.LENGTH_SHORT).show();

                            }
                        });


            }
            while (cursor.moveToNext());

        }
        // Closing is possible while writes are pending because every value was already copied into
        // its map.
        cursor.close();
        databaseHelper = new DatabaseHelper(this);
        // Runs as soon as the item writes are issued, without waiting for their callbacks.
        databaseHelper.clearAllData();

    }
}
