/*
 * Robolectric tests of the admin side, built on ShopFixture helpers. Each test seeds Firebase
 * data, opens the admin activity and then drives its drawer, tabs and buttons. The tests check
 * that every drawer destination shows its screen and that a signed-out start is sent to
 * MainActivity. They also check that dashboard counts follow status changes only while the
 * dashboard is shown, and that orders split into pending and completed tabs. The last test sets an
 * order's status through the edit screen.
 */
package com.bralalin.sreemeenachistore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 11, 12 and 13: the admin's drawer, the dashboard and the orders. */
public class AdminOrdersTest extends ShopFixture {

    /**
     * The admin orders list, used by the row lookups below.
     */
    private static final int ORDERS = R.id.admin_orders_recyclerView;

    @Test
    public void theDrawerShowsTheAdminAndReachesEveryScreen() {
        AdminNavBarActivity admin = openAdmin();
        // The nav header must show the admin's name, and the drawer must start on the home
        // destination.
        assertEquals("Boss", text(admin.findViewById(R.id.nav_admin_view), R.id.admin_navigation_username));
        assertEquals(R.id.nav_admin_home, destination(admin));

        // screens and views are parallel arrays: each index pairs a drawer destination with a view
        // found on that screen. Ending on home also checks navigation back to the start.
        int[] screens = {R.id.nav_admin_orders, R.id.nav_category, R.id.nav_products, R.id.nav_coupon, R.id.nav_admin_home};
        int[] views = {R.id.admin_orders_recyclerView, R.id.category_recyclerView, R.id.products_recyclerView,
                R.id.coupon_recyclerView, R.id.activeOrdersCount};
        for (int i = 0; i < screens.length; i++) {
            drawer(admin, screens[i]);
            assertEquals(screens[i], destination(admin));
            // isShown requires the view and all its ancestors to be visible, so this checks that
            // the screen is on display and not merely inflated.
            assertTrue(admin.findViewById(views[i]).isShown());
        }
    }

    @Test
    public void signedOutTheDrawerSendsToSignIn() {
        // Opened without openAdmin, unlike the other tests here.
        AdminNavBarActivity admin = open(AdminNavBarActivity.class);

        assertTrue(admin.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(admin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDashboardCountsOrdersRevenueUsersAndProducts() {
        shopWithRice();
        order("o1", "order placed", 100, 2);
        order("o2", "order completed", 250, 5);
        order("o3", "order canceled", 80, 1);
        order("o4", "order delivered", 60, 1);
        order("o5", "order received", 40, 1);
        AdminNavBarActivity admin = openAdmin();
        View screen = admin.findViewById(android.R.id.content);

        // Active counts o1, o4 and o5 (placed, delivered, received), which makes 3. Completed o2
        // and canceled o3 are left out. Revenue and items count only o2, giving 250 and 5.
        assertEquals("3", text(screen, R.id.activeOrdersCount));
        assertEquals("5", text(screen, R.id.totalOrdersCount));
        assertEquals("₹250", text(screen, R.id.revenueCount));
        assertEquals("5", text(screen, R.id.itemCount));
        assertEquals("1", text(screen, R.id.userCount));
        assertEquals("2", text(screen, R.id.productCount));

        // Completing o1 moves it out of active (3 to 2) and adds its 100 and 2 items, giving 350
        // and 7.
        FirebaseDatabase.getInstance().getReference("Orders/o1/status").setValue("order completed");
        idle();
        assertEquals("2", text(screen, R.id.activeOrdersCount));
        assertEquals("₹350", text(screen, R.id.revenueCount));
        assertEquals("7", text(screen, R.id.itemCount));

        // Keeps the old dashboard's view. After leaving, completing o4 must leave that view at 2,
        // which proves the dashboard stops listening once left. Coming back shows 1, for o5 alone.
        TextView leftBehind = screen.findViewById(R.id.activeOrdersCount);
        drawer(admin, R.id.nav_admin_orders);
        FirebaseDatabase.getInstance().getReference("Orders/o4/status").setValue("order completed");
        idle();
        assertEquals("2", leftBehind.getText().toString());
        drawer(admin, R.id.nav_admin_home);
        assertEquals("1", text(screen, R.id.activeOrdersCount));
    }

    @Test
    public void ordersAreSplitIntoPendingAndCompletedAndTheirStatusIsSet() {
        put("Groups/g1", "uid", "g1", "name", "Rice", "image", "");
        order("o1", "order placed", 100, 2);
        order("o2", "order completed", 250, 5);
        order("o3", "order canceled", 80, 1);
        order("o4", "order delivered", 60, 1);
        AdminNavBarActivity admin = openAdmin();
        drawer(admin, R.id.nav_admin_orders);
        View screen = admin.findViewById(android.R.id.content);

        // Pending holds o1 (placed) and o4 (delivered). Completed holds o2 (completed) and o3
        // (canceled). The delivered and canceled rows each show their own marker.
        assertEquals("2", text(screen, R.id.ordersCount));
        View placed = row(admin, ORDERS, 0);
        assertEquals("o1", text(placed, R.id.adminOrder_orderId));
        assertEquals("Ravi", text(placed, R.id.adminOrder_userName));
        assertEquals("Monday, 14 December 2026", text(placed, R.id.adminOrder_orderDeliveryDate));
        assertEquals("o4", text(row(admin, ORDERS, 1), R.id.adminOrder_orderId));
        assertEquals(View.VISIBLE, row(admin, ORDERS, 1).findViewById(R.id.orderDeliveredText).getVisibility());

        tap(admin, R.id.completedOrdersTab);
        assertEquals("2", text(screen, R.id.ordersCount));
        assertEquals("o2", text(row(admin, ORDERS, 0), R.id.adminOrder_orderId));
        assertEquals(View.VISIBLE, row(admin, ORDERS, 1).findViewById(R.id.orderCancelText).getVisibility());
        // Records every text change of the count. Adding a placed order while the completed tab is
        // shown must cause exactly one update, and that update must still read 2, the completed
        // count, not the new pending count of 3.
        List<String> counts = new ArrayList<>();
        ((TextView) screen.findViewById(R.id.ordersCount)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence text, int start, int before, int count) {
                counts.add(text.toString());
            }

            public void afterTextChanged(Editable text) {
            }
        });
        order("o5", "order placed", 40, 1);
        idle();
        assertEquals(Arrays.asList("2"), counts);

        tap(admin, R.id.pendingOrdersTab);
        tap(row(admin, ORDERS, 0));
        EditAdminOrderActivity edit = next(admin, EditAdminOrderActivity.class);
        View order = edit.findViewById(android.R.id.content);
        assertEquals("o1", text(order, R.id.showOrderId));
        assertEquals("Ravi", text(order, R.id.editUserOrdersUserName));
        assertEquals("₹100", text(order, R.id.showGrandTotal));
        // The group name Rice comes from Groups/g1, seeded at the top of this test.
        assertEquals("Rice", text(row(edit, R.id.order_group_recyclerView, 0), R.id.rowOrderGroupName));
        Spinner status = edit.findViewById(R.id.editOrderStatusSpinner);
        assertEquals("order placed", status.getSelectedItem());

        // Completing o1 writes the status and updates the edit screen. The pending count falls
        // from 3 (o1, o4, o5) to 2.
        select(status, "order completed");
        tap(edit, R.id.editOrderStatusButton);
        assertEquals("order completed", read("Orders/o1/status"));
        assertEquals("order completed", text(order, R.id.showOrderStatusText));
        assertEquals("2", text(screen, R.id.ordersCount));
    }

    /**
     * Reads the current destination id from the admin nav controller.
     */
    private static int destination(AdminNavBarActivity admin) {
        return Navigation.findNavController(admin, R.id.nav_admin_host_fragment).getCurrentDestination().getId();
    }
}
