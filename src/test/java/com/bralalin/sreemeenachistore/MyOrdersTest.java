/*
 * Checks the customer's side of orders and the two contact screens. The orders test signs a
 * customer in and stores a phone and an address. It builds two orders by filling the local cart
 * and placing it through the payment screen, and adds one order owned by another user. It then
 * follows the first order's row into its detail screen and checks the totals, the customer fields
 * and the items shown under their groups. The other two tests tap a contact button and read the
 * intent that the screen started.
 */
package com.bralalin.sreemeenachistore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Jobs 8, 9 and 10: the customer's orders, and calling or messaging the shop. */
public class MyOrdersTest extends ShopFixture {

    /**
     * List id of the signed-in customer's orders on the home screen.
     */
    private static final int ORDERS = R.id.main_orders_recyclerView;

    @Test
    public void myOrdersListOpensAnOrderWithItsItemsByGroup() {
        MainActivity main = signIn("asha@example.com");
        String uid = FirebaseAuth.getInstance().getUid();
        DatabaseReference user = FirebaseDatabase.getInstance().getReference("Users").child(uid);
        user.child("phone").setValue("9876543210");
        user.child("address").setValue("12 Main Street");
        shopWithRice();
        cartRow("i1", "g1", "Ponni Rice", "1 kg", "60", 2);
        cartRow("i3", "g2", "Gingelly Oil", "1 l", "300", 1);
        // First order: 2 × ₹60 of rice plus 1 × ₹300 of oil gives ₹420 over 3 units, with discount
        // "0" and no coupon.
        String first = placeOrder("0", null);
        cartRow("i2", "g1", "Ponni Rice", "5 kg", "280", 1);
        placeOrder("0", null);
        // An order whose user_uid belongs to someone else, so the count of 2 below shows the list
        // keeps only this customer's orders.
        put("Orders/someone-else", "uid", "someone-else", "user_uid", "another-uid", "status", "order placed");

        assertEquals(2, rows(main, ORDERS));
        // Row 0 holds the first order placed, as the id check shows.
        View row = row(main, ORDERS, 0);
        assertEquals(first, text(row, R.id.adminOrder_orderId));
        assertEquals("asha", text(row, R.id.adminOrder_userName));
        assertEquals("₹420", text(row, R.id.adminOrder_orderAmount));
        assertEquals(View.VISIBLE, row.findViewById(R.id.orderPlacedText).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.orderCompletedText).getVisibility());

        tap(row.findViewById(R.id.viewOrderButton));
        ActivityController<UserViewOrderActivity> shown = shown(UserViewOrderActivity.class, nextIntent(main, UserViewOrderActivity.class));
        UserViewOrderActivity order = shown.get();
        View screen = order.findViewById(android.R.id.content);
        assertEquals(first, text(screen, R.id.showOrderId));
        assertEquals("₹420", text(screen, R.id.showGrandTotal));
        assertEquals("3", text(screen, R.id.showTotalItems));
        // The same date that placeOrder passes as the delivery_date extra.
        assertEquals("Sunday, 13 December 2026", text(screen, R.id.editUserOrdersDeliveryDate));
        assertEquals("asha", text(screen, R.id.editUserOrdersUserName));
        assertEquals("9876543210", text(screen, R.id.editUserOrdersPhoneNumber));
        assertEquals("12 Main Street", text(screen, R.id.editUserOrdersDeliveryAddress));
        // Status editing stays hidden when a customer views an order.
        assertEquals(View.GONE, order.findViewById(R.id.editOrderStatusLayout).getVisibility());

        // A group with no item in this order; the list still has 2 rows, one for each group the
        // order's items use (g1 and g2).
        put("Groups/g3", "uid", "g3", "name", "Spices", "image", "");
        idle();
        assertEquals(2, rows(order, R.id.order_group_recyclerView));
        // Group rows are matched by name rather than by position, so the check holds in either
        // order.
        for (int i = 0; i < 2; i++) {
            View group = row(order, R.id.order_group_recyclerView, i);
            LinearLayout items = group.findViewById(R.id.rowOrderGroupItems);
            assertEquals(1, items.getChildCount());
            String line = ((TextView) items.getChildAt(0)).getText().toString();
            if (text(group, R.id.rowOrderGroupName).equals("Rice")) {
                // Line format is name : weight, then the quantity, then quantity × price: 2 × 60 =
                // 120.
                assertEquals("Ponni Rice : 1 kg  x2  ₹120", line);
            } else {
                assertEquals("Oils", text(group, R.id.rowOrderGroupName));
                assertEquals("Gingelly Oil : 1 l  x1  ₹300", line);
            }
        }

        // Renaming g2 while the order screen is covered must leave its adapter in place, and after
        // resuming the list still has 2 groups.
        changeWhileCovered(shown, R.id.order_group_recyclerView, "Groups/g2", "uid", "g2", "name", "Cooking Oils", "image", "");
        assertEquals(2, rows(order, R.id.order_group_recyclerView));
    }

    @Test
    public void callTheShop() {
        CallActivity call = open(CallActivity.class);
        tap(call, R.id.callNo2);

        Intent dial = shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only opens the dialer with the shop's number as a tel: URI; it places no
        // call.
        assertEquals("tel:+910000000000", dial.getDataString());
    }

    @Test
    public void whatsAppTheShop() {
        UploadActivity upload = open(UploadActivity.class);
        tap(upload, R.id.SendBtn);

        Intent view = shadowOf(upload).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The send button opens the WhatsApp send link for the shop's number as a plain view
        // intent.
        assertEquals("http://api.whatsapp.com/send?phone=+910000000000&", view.getDataString());
    }
}
