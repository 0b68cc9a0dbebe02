package com.bralalin.sreemeenachistore;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: an empty database, the host's Picasso provider, and ways to drive screens
 * the way a person does (type, tap, follow the screen that opens).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopFixture {

    @Before
    public void startHost() {
        // Picasso takes its context from this provider, which Robolectric does not start on its
        // own; the screens that load images need it.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Every test starts from an empty database. Sign-in state is not reset here.
        FirebaseDatabase.getInstance().getReference().removeValue();
    }

    static void idle() {
        // Runs the main looper's queued work, and work delayed by up to 100 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static <T extends Activity> T open(Class<T> activity, Intent intent) {
        return shown(activity, intent).get();
    }

    /** Opens a screen and keeps its controller, to stop and restart it as a screen over it would. */
    static <T extends Activity> ActivityController<T> shown(Class<T> activity, Intent intent) {
        // setup() takes the screen through create, start, resume and on to visible.
        ActivityController<T> screen = Robolectric.buildActivity(activity, intent).setup();
        idle();
        return screen;
    }

    static <T extends Activity> T open(Class<T> activity) {
        return open(activity, new Intent());
    }

    /** The screen that the activity started last, opened as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        return open(expected, nextIntent(from, expected));
    }

    static Intent nextIntent(Activity from, Class<?> expected) {
        // This takes the intent off the queue, so each started screen can be followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Null means nothing was started. A different class means a different screen opened.
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to open, got " + intent);
        }
        return intent;
    }

    static MainActivity signIn(String email) {
        MainActivity main = open(MainActivity.class);
        type(main, R.id.signInEmail, email);
        // Every test account uses this same password.
        type(main, R.id.signInPassword, "secret");
        tap(main, R.id.signInButton);
        return main;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Row {@code position} of a list as the screen shows it (the test screen is tall enough for all rows). */
    static View row(Activity activity, int listId, int position) {
        // Lets pending layout run first; an unbound row would have no view holder.
        idle();
        RecyclerView list = activity.findViewById(listId);
        // Returns null for rows that are not laid out, so this depends on every row fitting on the
        // screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // A list with no adapter yet counts as empty.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Covers the screen as another one over it does, changes a node, checks that the list stays as it was, and uncovers it. */
    static void changeWhileCovered(ActivityController<?> screen, int listId, String path, Object... keysAndValues) {
        // The same calls, in the same order, that a screen opening over this one would cause;
        // restart then resume undoes them.
        screen.pause().stop();
        RecyclerView list = screen.get().findViewById(listId);
        RecyclerView.Adapter<?> covered = list.getAdapter();
        put(path, keysAndValues);
        idle();
        // The screen must not rebuild its list while stopped.
        assertSame(covered, list.getAdapter());
        screen.restart().resume();
        idle();
    }

    /** Writes one node through the database API. */
    static void put(String path, Object... keysAndValues) {
        // setValue replaces the whole node, so children not given here are dropped.
        FirebaseDatabase.getInstance().getReference(path).setValue(map(keysAndValues));
    }

    /** Reads a value as the app's listeners see it. */
    static Object read(String path) {
        // A one-element array so the listener can hand its value back. It stays null if the node
        // is missing or the read is cancelled.
        final Object[] value = {null};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /** A group g1 "Rice" with product p1 "Ponni Rice" (1 kg at 60, 5 kg at 280), and group g2 "Oils". */
    static void shopWithRice() {
        put("Groups/g1", "uid", "g1", "name", "Rice", "image", "");
        put("Groups/g2", "uid", "g2", "name", "Oils", "image", "");
        put("Categories/c1", "uid", "c1", "name", "Groceries");
        Map<String, Object> items = new HashMap<>();
        items.put("i1", item("i1", "1 kg", "60"));
        items.put("i2", item("i2", "5 kg", "280"));
        put("Products/p1", "uid", "p1", "name", "Ponni Rice", "tamilName", "Ponni", "category", "c1",
                "group", "g1", "image", "", "item", items);
        Map<String, Object> oilItems = new HashMap<>();
        oilItems.put("i3", item("i3", "1 l", "300"));
        // Listed in both groups, so Gingelly Oil shows under Rice as well as Oils.
        put("Products/p2", "uid", "p2", "name", "Gingelly Oil", "tamilName", "Ennai", "category", "c1",
                "group", "g1, g2", "image", "", "item", oilItems);
    }

    /** Signs the admin in and opens the admin's drawer. */
    static AdminNavBarActivity openAdmin() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("boss@store.test", "secret");
        // An Admin node holding the signed-in uid is what makes this user the admin.
        put("Admin/a1", "uid", FirebaseAuth.getInstance().getUid(), "name", "Boss");
        return open(AdminNavBarActivity.class);
    }

    /** Opens a drawer entry as a tap on it does. */
    static void drawer(AdminNavBarActivity admin, int destination) {
        NavigationView navigation = admin.findViewById(R.id.nav_admin_view);
        navigation.getMenu().performIdentifierAction(destination, 0);
        idle();
    }

    /** An order of customer u1 ("Ravi") with one item of group g1. */
    static void order(String uid, String status, int grandTotal, int totalItems) {
        Map<String, Object> delivery = new HashMap<>();
        // The delivery and item keys come from the order uid, so several orders don't share child
        // keys.
        delivery.put("d-" + uid, map("uid", "d-" + uid, "delivery_date", "Monday, 14 December 2026"));
        Map<String, Object> items = new HashMap<>();
        items.put("it-" + uid, map("uid", "it-" + uid, "group_uid", "g1", "item_name", "Ponni Rice",
                "item_weight", "1 kg", "quantity", totalItems, "sub_total", grandTotal));
        put("Orders/" + uid, "uid", uid, "user_uid", "u1", "status", status, "grand_total", grandTotal,
                "total", grandTotal, "total_items", totalItems, "date", "Saturday, 12 December 2026",
                "delivery", delivery, "items", items);
        // Rewrites Users/u1 on every call; all orders made here belong to u1.
        put("Users/u1", "uid", "u1", "name", "Ravi", "phone", "9000000000", "address", "4 Lake Road");
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Arguments go in key, value pairs and keys must be Strings. An odd count throws, and a
        // repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static Map<String, Object> item(String uid, String weight, String price) {
        return map("uid", uid, "weight", weight, "price", price);
    }

    /** Waits for work that Android runs on a thread of its own, such as a list's filter. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 × 10 ms, about 2 s of real time, idling the main looper each time so results
        // posted back to it are delivered.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static void select(Spinner spinner, String choice) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(choice)) {
                // Selects without animation; the selection listener runs during the idle that
                // follows.
                spinner.setSelection(i, false);
                idle();
                return;
            }
        }
        throw new AssertionError("no choice " + choice);
    }

    /** Taps a button of the dialog on screen. */
    static void answer(int button) {
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(button));
    }

    /** Puts a line in the local cart as the product screen does. */
    static void cartRow(String itemUid, String groupUid, String name, String weight, String price, int quantity) {
        ContentValues row = new ContentValues();
        // A line is one item in one group: i1 in g1 gives "i1g1", so the same item under two
        // groups makes two lines.
        row.put("row_id", itemUid + groupUid);
        row.put("item_id", itemUid);
        row.put("product_id", "p-" + itemUid);
        row.put("product_name", name);
        row.put("tamil_name", name + " (ta)");
        row.put("weight", weight);
        row.put("price", price);
        // Quantity is stored as text, as the tests read it back.
        row.put("quantity", String.valueOf(quantity));
        row.put("item_group", groupUid);
        // nanoTime grows, so a later row gets a larger time.
        row.put("time", System.nanoTime());
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertData(row);
    }

    static int cartSize() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication()).allData().getCount();
    }

    /** Places an order of what is in the cart through PaymentMethodActivity, and returns its uid. */
    static String placeOrder(String discount, String couponUid) {
        Intent intent = new Intent();
        intent.putExtra("coupon_discount", discount);
        // A null coupon uid means no coupon.
        intent.putExtra("coupon_uid", couponUid);
        intent.putExtra("delivery_date", "Sunday, 13 December 2026");
        PaymentMethodActivity payment = open(PaymentMethodActivity.class, intent);
        tap(payment, R.id.placeOrderButton);
        // Read from the screen after the tap, once the order has been written.
        return payment.orderUid;
    }
}
