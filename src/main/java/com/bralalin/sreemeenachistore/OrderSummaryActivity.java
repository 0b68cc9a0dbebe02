/*
 * Shows a checkout summary for the cart kept in the local SQLite helper. It totals the item prices
 * and quantities, lists the rows in a RecyclerView, and shows the signed-in user's name and
 * address with a delivery date one day ahead. Coupons stream from the Firebase "Coupons" node into
 * couponsList from creation onward, and the apply button matches the typed code against that list,
 * so a code typed before the first snapshot arrives is reported invalid. The chosen discount,
 * coupon uid and delivery date text go to PaymentMethodActivity as intent extras. Both Firebase
 * listeners are detached in onDestroy.
 */
package com.bralalin.sreemeenachistore;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.bralalin.sreemeenachistore.Model.Coupons;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class OrderSummaryActivity extends AppCompatActivity {

    DatabaseHelper databaseHelper;
    private FirebaseAuth firebaseAuth;
    private TextView cartPrice, deliveryCharges,amountPayable,discountPriceText,userName,deliveryAddress,deliveryDate,itemsInCart,quantity,couponCodeApplied;
    private RecyclerView recyclerView;
    OrderSummaryCartItemsAdapter orderSummaryCartItemsAdapter;
    /**
     * Cart total in whole rupees, built only by loadAmountDetails. The coupon maths and the
     * remove-coupon reset both start from it.
     */
    int total_price_adder = 0;
    /**
     * Sum of quantities over all rows, while product_counter counts the rows themselves.
     */
    int item_counter = 0;
    int product_counter = 0;
    /**
     * Discount currently applied, where zero means no coupon. This is the value sent to the
     * payment screen.
     */
    int discountAmount = 0;
    private EditText enterCouponCode;
    String couponCode,deliveryDateString;
    String couponUid;
    private ProgressDialog progressDialog;
    private RelativeLayout discountPriceLayout,applyCouponLayout1,applyCouponLayout2;
    private ImageView removeCoupon,backButton;
    private Button applyCouponButton,proceedToPaymentButton;
    int couponAmount, couponPercent;
    /**
     * Latest copy of every coupon, replaced whole on each Firebase change.
     */
    ArrayList<Coupons> couponsList = new ArrayList<>();
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;
    private String ScouponCode;
    private Query userQuery;
    private ValueEventListener userListener, couponsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_summary);

        cartPrice = findViewById(R.id.orderSummaryCartPrice);
        deliveryCharges = findViewById(R.id.orderSummaryDeliveryPrice);
        amountPayable = findViewById(R.id.orderSummaryTotalPrice);
        discountPriceText = findViewById(R.id.orderSummaryCouponDiscountPrice);
        couponCodeApplied = findViewById(R.id.couponCodeDisplay);
        userName = findViewById(R.id.orderSummaryUserName);
        deliveryAddress = findViewById(R.id.orderSummaryDeliveryAddress);
        deliveryDate = findViewById(R.id.orderSummaryDeliveryDate);
        itemsInCart = findViewById(R.id.ProductCount);
        quantity = findViewById(R.id.ProductQuantity);
        enterCouponCode = findViewById(R.id.orderSummaryEnterCoupon);
        removeCoupon = findViewById(R.id.removeCouponButton);
        applyCouponButton = findViewById(R.id.orderSummaryApplyCouponButton);
        proceedToPaymentButton = findViewById(R.id.proceedToPayment);
        applyCouponLayout1 = findViewById(R.id.applyCouponLayout1);
        applyCouponLayout2 = findViewById(R.id.applyCouponLayout2);
        backButton = findViewById(R.id.orderSummaryBackButton);
        discountPriceLayout = findViewById(R.id.applyCouponDiscountPriceLayout);
        discountPriceLayout.setVisibility(View.GONE);



        recyclerView = findViewById(R.id.order_summary_itemView_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        // Registers a live listener; couponsList stays empty until the first snapshot is
        // delivered.
        fetchCoupon();

        databaseHelper = new DatabaseHelper(this);
        firebaseAuth = FirebaseAuth.getInstance();

        loadAmountDetails();
        // When nobody is signed in, this opens MainActivity and finishes this screen, but the
        // delivery date is still computed either way.
        loadUserDetails();


        // Layout 1 is the entry state (code box and apply button) and layout 2 the applied state
        // (code and remove icon); checkForCoupon and the remove handler swap between them.
        applyCouponLayout2.setVisibility(View.GONE);
        applyCouponLayout1.setVisibility(View.VISIBLE);
        applyCouponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkForCoupon();
            }
        });
        removeCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undoes checkForCoupon. The null couponUid reaches the payment screen as the
                // coupon_uid extra, and the payable text returns to the undiscounted total.
                discountAmount = 0;
                couponUid = null;
                discountPriceText.setText("₹" + discountAmount);
                amountPayable.setText("₹" + total_price_adder);
                enterCouponCode.getText().clear();
                couponCodeApplied.setText("");
                applyCouponLayout2.setVisibility(View.GONE);
                discountPriceLayout.setVisibility(View.GONE);
                applyCouponLayout1.setVisibility(View.VISIBLE);
            }
        });

        proceedToPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderSummaryActivity.this,PaymentMethodActivity.class);
                // Sent as text; PaymentMethodActivity parses it back with Integer.parseInt.
                intent.putExtra("coupon_discount", String.valueOf(discountAmount));
                intent.putExtra("coupon_uid", couponUid);
                intent.putExtra("delivery_date",deliveryDateString);
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * Takes the first entry in couponsList whose code equals the trimmed input exactly
     * (case-sensitive) and which isExpired does not reject.
     */
    private void checkForCoupon() {

        ScouponCode = enterCouponCode.getText().toString().trim();

        if (TextUtils.isEmpty(ScouponCode)){
            Toast.makeText(OrderSummaryActivity.this,"Please Enter Coupon Code",Toast.LENGTH_SHORT).show();
        }
        else{

            Coupons coupon = new Coupons();
            boolean result=true;
            for(int i=0;i<couponsList.size();i++){
                if (ScouponCode.equals(couponsList.get(i).getCode()) && !isExpired(couponsList.get(i))){
                    result=false;
                    coupon = couponsList.get(i);
                    break;
                }
            }
            // result stays true when no live coupon matched, including while couponsList is still
            // empty.
            if (result){
                Toast.makeText(OrderSummaryActivity.this,"Invalid Coupon",Toast.LENGTH_SHORT).show();
            }
            else{
                couponCode = coupon.getCode();
                couponUid = coupon.getUid();
                // Amount and percentage are stored as text. An empty string counts as 0, and any
                // other non-numeric text makes parseInt throw.
                couponAmount = (coupon.getAmount().equals("")? 0 : Integer.parseInt(coupon.getAmount()));
                couponPercent = (coupon.getPercentage().equals("")? 0 : Integer.parseInt(coupon.getPercentage()));
                int price = total_price_adder;

                // A zero percentage means a flat coupon, so an amount of 50 gives discountAmount
                // 50.
                if (couponPercent == 0){
                    discountAmount = couponAmount;
                }
                else if(couponAmount == 0){
                    // The arithmetic is integer throughout, so a total of 255 at 10 percent gives
                    // 2550 / 100 = 25 before Math.round sees it.
                    discountAmount = Math.round(price*couponPercent/100);
                }

                // The clamp below affects only the displayed price; discountAmount keeps its full
                // value, e.g. 50 off a 30 total shows 0 payable and -₹50.
                price = price - discountAmount;

                if (price < 0 ){
                    price = 0;
                }

                amountPayable.setText("₹" + price);
                discountPriceText.setText("-₹" + discountAmount);
                applyCouponLayout1.setVisibility(View.GONE);
                discountPriceLayout.setVisibility(View.VISIBLE);
                applyCouponLayout2.setVisibility(View.VISIBLE);
                couponCodeApplied.setText(couponCode);


            }
    }
}

    /**
     * Reads every cart row once, treating column 6 as unit price and column 7 as quantity, both
     * stored as numeric text. Example: rows (40, 3) and (25, 2) give total_price_adder 170,
     * item_counter 5 and product_counter 2.
     */
    private void loadAmountDetails() {
        Cursor cursor = databaseHelper.allData();
        if (cursor.moveToFirst()) {
            do {
                int item_price = Integer.parseInt(cursor.getString(6));
                int quantity = Integer.parseInt(cursor.getString(7));
                total_price_adder += item_price * quantity;
                item_counter+=quantity;
                product_counter++;
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        cartPrice.setText("₹" + total_price_adder);
        amountPayable.setText("₹" + total_price_adder);
        itemsInCart.setText(""+product_counter);
        quantity.setText(""+item_counter);

    }

    private void loadUserDetails() {
        if (firebaseAuth.getCurrentUser()==null) {
            startActivity(new Intent(OrderSummaryActivity.this, MainActivity.class));
            finish();
        }
        else {

            final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("Users");
            // Matches Users records by their uid child rather than by key. The loop below writes
            // every match to the same views, so the last record wins on screen.
            userQuery = databaseReference.orderByChild("uid").equalTo(firebaseAuth.getUid());
            userListener = userQuery
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {

                            for (DataSnapshot ds: snapshot.getChildren()) {

                                // Concatenating with "" turns a missing child into the text "null"
                                // instead of throwing.
                                String name = ""+ds.child("name").getValue();
                                String address = ""+ds.child("address").getValue();


                                userName.setText(name);
                                deliveryAddress.setText(address);

                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
        }

        try {
            Calendar c = Calendar.getInstance();
            int currentYear = c.get(Calendar.YEAR);
            int currentMonth = c.get(Calendar.MONTH);
            // Calendar months run 0 to 11, so one is added to fit the dd-MM-yyyy string.
            currentMonth = currentMonth + 1;
            int currentDay = c.get(Calendar.DAY_OF_MONTH);
            // The fields are not zero-padded; SimpleDateFormat still parses them because hyphens
            // separate each number.
            String currentDate = currentDay + "-" + currentMonth + "-" + currentYear;
            loadDeliveryDate(currentDate);
        }catch (ParseException e){
            e.printStackTrace();
        }

    }

    /**
     * Turns today's date string into tomorrow's date in the device locale's full date style. The
     * same text is both shown and forwarded as delivery_date, so the payment screen stores a
     * locale-formatted string.
     */
    private void loadDeliveryDate(String currentDate) throws ParseException {
        String  pattern = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(sdf.parse(currentDate));
        // add rolls over month and year ends, so the last day of a month becomes the first of the
        // next.
        calendar.add(Calendar.DATE,1);
        currentDate = DateFormat.getDateInstance(DateFormat.FULL).format(calendar.getTime());
        deliveryDateString = currentDate;
        deliveryDate.setText(currentDate);


    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh cursor is queried each time the screen becomes visible, so the list reflects
        // cart changes made elsewhere.
        Cursor cursor = databaseHelper.allData();

        orderSummaryCartItemsAdapter = new OrderSummaryCartItemsAdapter(OrderSummaryActivity.this,cursor);

        recyclerView.setAdapter(orderSummaryCartItemsAdapter);

    }

    private void fetchCoupon(){
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("Coupons");
        couponsListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Clearing first keeps the list an exact copy of the node rather than piling up
                // duplicates on each change.
                couponsList.clear();
                for (DataSnapshot ds:snapshot.getChildren()){
                    Coupons coupons = ds.getValue(Coupons.class);
                    couponsList.add(coupons);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    /** A coupon's expiry is its last valid day, written dd-MM-yyyy; one that doesn't parse stays valid. */
    private boolean isExpired(Coupons coupon) {
        try {
            Calendar dayAfterExpiry = Calendar.getInstance();
            // Parsing gives midnight at the start of the expiry day in the default time zone. A
            // null expiry becomes the text "null", which fails to parse and so counts as not
            // expired.
            dayAfterExpiry.setTime(new SimpleDateFormat("dd-MM-yyyy").parse("" + coupon.getExpiry()));
            dayAfterExpiry.add(Calendar.DATE, 1);
            // A coupon counts as expired once now reaches midnight after the expiry day, so it
            // still works through its whole last day.
            return !Calendar.getInstance().before(dayAfterExpiry);
        } catch (ParseException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // couponsListener is always registered in onCreate, while userListener exists only when a
        // user was signed in, hence the null check.
        databaseReference.removeEventListener(couponsListener);
        if (userListener != null) {
            userQuery.removeEventListener(userListener);
        }
    }
}
