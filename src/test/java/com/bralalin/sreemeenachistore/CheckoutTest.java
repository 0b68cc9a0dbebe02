/*
 * Robolectric tests of the customer's checkout, each starting from a signed-in customer with two
 * cart rows. The tests cover validation of the delivery address and phone and the order summary's
 * totals and delivery date. They also cover amount and percentage coupons and the extras passed on
 * to payment. Finally they check the stored order and emptied cart after placing, and the payment
 * screen's recorded method with the splash that returns to MainActivity.
 */
package com.bralalin.sreemeenachistore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Map;

/** Jobs 5, 6 and 7: the address, the order summary with its coupon, and placing the order. */
public class CheckoutTest extends ShopFixture {

    /**
     * The signed-in customer's uid, used to build the Users paths that are read back below.
     */
    private String uid;
    private MainActivity home;

    @Before
    public void customerWithACart() {
        home = signIn("asha@example.com");
        uid = FirebaseAuth.getInstance().getUid();
        // The cart holds 2 x ₹60 rice and 1 x ₹300 oil: 420 in all, 2 products and 3 pieces.
        cartRow("i1", "g1", "Ponni Rice", "1 kg", "60", 2);
        cartRow("i3", "g2", "Gingelly Oil", "1 l", "300", 1);
    }

    @Test
    public void theAddressAndPhoneAreCheckedThenSaved() {
        ConfirmDeliveryAddressActivity confirm = open(ConfirmDeliveryAddressActivity.class);

        type(confirm, R.id.text_confirm_address, "12 Main");
        type(confirm, R.id.text_confirm_phone, "9876543210");
        tap(confirm, R.id.confirm_address_button);
        // A shorter address is refused while a valid phone is typed.
        assertEquals("Please provide a valid Address", toast());

        type(confirm, R.id.text_confirm_address, "12 Main Street");
        type(confirm, R.id.text_confirm_phone, "987654321");
        tap(confirm, R.id.confirm_address_button);
        // A nine-digit phone is refused, and the address stays empty until both fields pass.
        assertEquals("Please provide a valid Phone Number", toast());
        assertEquals("", read("Users/" + uid + "/address"));

        type(confirm, R.id.text_confirm_phone, "9876543210");
        tap(confirm, R.id.confirm_address_button);
        assertEquals("12 Main Street", read("Users/" + uid + "/address"));
        assertEquals("9876543210", read("Users/" + uid + "/phone"));
        next(confirm, OrderSummaryActivity.class);
    }

    @Test
    public void theSummaryShowsTheCartAndTheCustomer() {
        OrderSummaryActivity summary = open(OrderSummaryActivity.class);
        View screen = summary.findViewById(android.R.id.content);

        // 2 x 60 + 300 = 420. With no coupon, the total equals the cart price.
        assertEquals("₹420", text(screen, R.id.orderSummaryCartPrice));
        assertEquals("₹420", text(screen, R.id.orderSummaryTotalPrice));
        assertEquals("2", text(screen, R.id.ProductCount));
        assertEquals("3", text(screen, R.id.ProductQuantity));
        assertEquals("asha", text(screen, R.id.orderSummaryUserName));
        assertEquals(2, rows(summary, R.id.order_summary_itemView_recyclerView));
        assertEquals("₹120", text(row(summary, R.id.order_summary_itemView_recyclerView, 0), R.id.rowOrderSummaryPrice));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The expected delivery date is tomorrow, in the default locale's full date format.
        assertEquals(DateFormat.getDateInstance(DateFormat.FULL).format(tomorrow.getTime()),
                text(screen, R.id.orderSummaryDeliveryDate));
    }

    @Test
    public void couponsByAmountAndByPercentage() {
        put("Coupons/k1", "uid", "k1", "code", "SAVE50", "expiry", "31-12-2027", "amount", "50", "percentage", "");
        put("Coupons/k2", "uid", "k2", "code", "TEN", "expiry", "31-12-2027", "amount", "", "percentage", "10");
        // OLD differs from SAVE50 only in its earlier expiry, and it is refused just like the
        // unknown code NOPE.
        put("Coupons/k3", "uid", "k3", "code", "OLD", "expiry", "30-11-2026", "amount", "50", "percentage", "");
        OrderSummaryActivity summary = open(OrderSummaryActivity.class);
        View screen = summary.findViewById(android.R.id.content);

        tap(summary, R.id.orderSummaryApplyCouponButton);
        assertEquals("Please Enter Coupon Code", toast());
        for (String refused : new String[] {"NOPE", "OLD"}) {
            type(summary, R.id.orderSummaryEnterCoupon, refused);
            tap(summary, R.id.orderSummaryApplyCouponButton);
            assertEquals("Invalid Coupon", toast());
            assertEquals("₹420", text(screen, R.id.orderSummaryTotalPrice));
        }

        type(summary, R.id.orderSummaryEnterCoupon, "SAVE50");
        tap(summary, R.id.orderSummaryApplyCouponButton);
        // An amount coupon: 420 - 50 = 370.
        assertEquals("₹370", text(screen, R.id.orderSummaryTotalPrice));
        assertEquals("-₹50", text(screen, R.id.orderSummaryCouponDiscountPrice));
        assertEquals("SAVE50", text(screen, R.id.couponCodeDisplay));
        assertEquals(View.GONE, summary.findViewById(R.id.applyCouponLayout1).getVisibility());

        tap(summary, R.id.removeCouponButton);
        assertEquals("₹420", text(screen, R.id.orderSummaryTotalPrice));
        assertEquals(View.VISIBLE, summary.findViewById(R.id.applyCouponLayout1).getVisibility());
        tap(summary, R.id.proceedToPayment);
        Intent payment = shadowOf(summary).getNextStartedActivity();
        // After the coupon is removed, payment receives a discount of "0" and no coupon uid.
        assertEquals("0", payment.getStringExtra("coupon_discount"));
        assertNull(payment.getStringExtra("coupon_uid"));

        type(summary, R.id.orderSummaryEnterCoupon, "TEN");
        tap(summary, R.id.orderSummaryApplyCouponButton);
        // A percentage coupon: 10% of 420 is 42, and 420 - 42 = 378. The discount travels to
        // payment as the string "42".
        assertEquals("₹378", text(screen, R.id.orderSummaryTotalPrice));
        tap(summary, R.id.proceedToPayment);
        payment = shadowOf(summary).getNextStartedActivity();
        assertEquals("42", payment.getStringExtra("coupon_discount"));
        assertEquals("k2", payment.getStringExtra("coupon_uid"));
    }

    @Test
    public void placingTheOrderWritesItAndEmptiesTheCart() {
        String orderUid = placeOrder("42", "k2");

        Map<?, ?> order = (Map<?, ?>) read("Orders/" + orderUid);
        // Firebase returns stored whole numbers as Long, hence the L suffixes.
        assertEquals(420L, order.get("total"));
        assertEquals(378L, order.get("grand_total"));
        assertEquals(42L, order.get("coupon_discount"));
        assertEquals(0L, order.get("delivery_charge"));
        // The 3 here counts pieces (2 + 1), not cart rows.
        assertEquals(3L, order.get("total_items"));
        assertEquals("order placed", order.get("status"));
        assertEquals(uid, order.get("user_uid"));
        assertEquals("k2", order.get("coupon_uid"));
        Map<?, ?> delivery = only((Map<?, ?>) order.get("delivery"));
        assertEquals("Sunday, 13 December 2026", delivery.get("delivery_date"));
        assertEquals(orderUid, delivery.get("order_uid"));
        Map<?, ?> payment = only((Map<?, ?>) order.get("payment"));
        assertEquals("Cash on Delivery", payment.get("method"));
        assertEquals(378L, payment.get("amount"));
        Map<?, ?> items = (Map<?, ?>) order.get("items");
        assertEquals(2, items.size());
        // The item sub totals, 120 + 300, must add up to the stored total of 420.
        long subTotals = 0;
        for (Object item : items.values()) {
            subTotals += (Long) ((Map<?, ?>) item).get("sub_total");
        }
        assertEquals(420L, subTotals);
        // Placing the order empties the cart, and the home screen's orders list shows the new
        // order.
        assertEquals(0, cartSize());
        assertEquals(1, rows(home, R.id.main_orders_recyclerView));
        assertEquals(orderUid, text(row(home, R.id.main_orders_recyclerView, 0), R.id.adminOrder_orderId));
    }

    @Test
    public void thePickedPaymentMethodIsRecordedAndTheSplashGoesHome() {
        Intent intent = new Intent();
        intent.putExtra("coupon_discount", "0");
        PaymentMethodActivity paying = open(PaymentMethodActivity.class, intent);
        ((RadioButton) paying.findViewById(R.id.paymentUpi)).setChecked(true);
        paying.findViewById(R.id.placeOrderButton).performClick();
        // The click alone must not open the splash, which only starts once the order write
        // completes.
        assertNull("the splash waits for the order to be written", shadowOf(paying).getNextStartedActivity());
        idle();

        Map<?, ?> order = (Map<?, ?>) read("Orders/" + paying.orderUid);
        assertEquals("UPI on Delivery", only((Map<?, ?>) order.get("payment")).get("method"));
        // With no coupon the grand total equals the cart total of 420.
        assertEquals(420L, order.get("grand_total"));

        OrderPlacedSplashActivity splash = next(paying, OrderPlacedSplashActivity.class);
        // The splash posts its jump home with a 2000 ms delay, so idling three seconds runs it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /**
     * Asserts that a map keyed by generated keys has exactly one entry, and returns that entry's
     * value.
     */
    private static Map<?, ?> only(Map<?, ?> entries) {
        assertEquals(1, entries.size());
        return (Map<?, ?>) entries.values().iterator().next();
    }
}
