/*
 * Drives the shop side: the group list, one group's product list with its per-row weight picker
 * and cart buttons, the cart screen, and the local cart table behind both. Data comes from
 * shopWithRice, where Ponni Rice belongs to g1 and Gingelly Oil to "g1, g2". Cart lines are keyed
 * by item uid plus group uid. Totals are read through bar(), which uses DisplayProductsActivity's
 * static total views, so a change made on the cart screen is checked there too.
 */
package com.bralalin.sreemeenachistore;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 2, 3, 4 and 17: groups, a group's products, the cart and its table. */
public class ShoppingTest extends ShopFixture {

    private static final int PRODUCTS = R.id.display_products_recyclerView;
    private static final int CART = R.id.Cart_recyclerView;

    /**
     * Opens a group's product screen with the three extras it reads, leaving the image empty.
     */
    static DisplayProductsActivity openGroup(String uid, String name) {
        Intent intent = new Intent();
        intent.putExtra("groupUid", uid);
        intent.putExtra("groupName", name);
        intent.putExtra("groupImage", "");
        return open(DisplayProductsActivity.class, intent);
    }

    /**
     * Renders the product screen's bottom bar as "total for count" and adds " (hidden)" when the
     * bar is not visible. The views are static fields, so this still reads them while another
     * screen is on top.
     */
    private static String bar() {
        return DisplayProductsActivity.totalPrice.getText() + " for " + DisplayProductsActivity.cartItemCounter.getText()
                + (DisplayProductsActivity.totalPriceLayout.getVisibility() == View.VISIBLE ? "" : " (hidden)");
    }

    @Test
    public void groupsAreListedAndOpenTheirProducts() {
        shopWithRice();
        ActivityController<ShowGroupActivity> shown = shown(ShowGroupActivity.class, new Intent());
        ShowGroupActivity groups = shown.get();

        // Two groups are seeded, and row 0 is Rice.
        assertEquals(2, rows(groups, R.id.Show_Group_recyclerView));
        View rice = row(groups, R.id.Show_Group_recyclerView, 0);
        assertEquals("Rice", text(rice, R.id.row_group_name));
        tap(rice);

        DisplayProductsActivity products = next(groups, DisplayProductsActivity.class);
        assertEquals("Rice", text(products.findViewById(android.R.id.content), R.id.displayProductsGroupName));
        // Both products show under Rice, because Gingelly Oil's group field "g1, g2" includes g1.
        assertEquals(2, rows(products, PRODUCTS));

        // Adding g3 while the group list is covered leaves its adapter as it was; once resumed,
        // the list shows all 3 groups.
        changeWhileCovered(shown, R.id.Show_Group_recyclerView, "Groups/g3", "uid", "g3", "name", "Spices", "image", "");
        assertEquals(3, rows(groups, R.id.Show_Group_recyclerView));
    }

    @Test
    public void aGroupShowsOnlyItsProducts() {
        shopWithRice();
        DisplayProductsActivity oils = openGroup("g2", "Oils");

        // Only Gingelly Oil lists g2, so the Oils group has a single row, titled with the name
        // plus the weight.
        assertEquals(1, rows(oils, PRODUCTS));
        assertEquals("Gingelly Oil 1 l", text(row(oils, PRODUCTS, 0), R.id.UserProductDisplayName));
    }

    @Test
    public void pickAWeightAddToCartAndChangeTheQuantity() {
        shopWithRice();
        DisplayProductsActivity rice = openGroup("g1", "Rice");
        // The cart is empty, so the bar is hidden at ₹0.
        assertEquals("₹0 for 0 (hidden)", bar());

        View row = row(rice, PRODUCTS, 0);
        // Picking 5 kg switches the row to item i2: the title gets that weight and the price
        // becomes ₹280.
        select((Spinner) row.findViewById(R.id.UserSpinner), "5 kg");
        assertEquals("Ponni Rice 5 kg", text(row, R.id.UserProductDisplayName));
        assertEquals("₹280", text(row, R.id.UserProductDisplayPrice));

        tap(row.findViewById(R.id.addToCartLayout1));
        // The first add puts 1 line in the cart and swaps the add button for the plus and minus
        // controls.
        assertEquals("₹280 for 1", bar());
        assertEquals(View.VISIBLE, row.findViewById(R.id.addToCartLayout2).getVisibility());
        tap(row.findViewById(R.id.addToCartButton));
        // Plus raises the quantity, so 2 × 280 = 560. The line id i2g1 is item i2 in group g1.
        assertEquals("₹560 for 2", bar());
        assertEquals("2", text(row, R.id.quantityShowText));
        assertEquals("2", cartQuantity("i2g1"));

        tap(row.findViewById(R.id.removeFromCartButton));
        assertEquals("₹280 for 1", bar());
        assertEquals("1", cartQuantity("i2g1"));
        tap(row.findViewById(R.id.removeFromCartButton));
        // Minus at quantity 1 deletes the line, hides the bar and shows a toast.
        assertEquals("₹0 for 0 (hidden)", bar());
        assertEquals("Removed From Cart", toast());
        assertEquals(0, cartSize());
        assertEquals(View.VISIBLE, row.findViewById(R.id.addToCartLayout1).getVisibility());

        select((Spinner) row.findViewById(R.id.UserSpinner), "1 kg");
        tap(row.findViewById(R.id.addToCartLayout1));
        // Tapping the bar opens the cart screen, as next() checks.
        tap(DisplayProductsActivity.totalPriceLayout);
        next(rice, CartActivity.class);
    }

    @Test
    public void eachRowActsOnItsOwnPickedWeight() {
        shopWithRice();
        DisplayProductsActivity rice = openGroup("g1", "Rice");
        View ponni = row(rice, PRODUCTS, 0);
        View oil = row(rice, PRODUCTS, 1);

        // Each row keeps its own weight: rice is set to 5 kg, and oil keeps 1 l, its only weight.
        select((Spinner) ponni.findViewById(R.id.UserSpinner), "5 kg");
        tap(ponni.findViewById(R.id.addToCartLayout1));
        tap(oil.findViewById(R.id.addToCartLayout1));
        tap(ponni.findViewById(R.id.addToCartButton));

        // Totals are 2 × 280 + 300 = 860 over 3 units. Oil's line is i3g1 because it was added
        // from group g1, not g2.
        assertEquals("i2 5 kg ₹280 x2", cartLine("i2g1"));
        assertEquals("i3 1 l ₹300 x1", cartLine("i3g1"));
        assertEquals(2, cartSize());
        assertEquals("₹860 for 3", bar());
    }

    @Test
    public void theScreenShowsWhatTheCartAlreadyHolds() {
        shopWithRice();
        cartRow("i3", "g1", "Gingelly Oil", "1 l", "300", 2);
        DisplayProductsActivity rice = openGroup("g1", "Rice");

        // A line stored before the screen opens (2 × 300) shows at once in the bar and in the oil
        // row's counter.
        assertEquals("₹600 for 2", bar());
        View oil = row(rice, PRODUCTS, 1);
        assertEquals(View.VISIBLE, oil.findViewById(R.id.addToCartLayout2).getVisibility());
        assertEquals("2", text(oil, R.id.quantityShowText));
    }

    @Test
    public void theSearchBoxFiltersByName() throws InterruptedException {
        shopWithRice();
        final DisplayProductsActivity rice = openGroup("g1", "Rice");

        // Upper-case "OIL" still matches Gingelly Oil. The count is polled because the filter's
        // result arrives later.
        type(rice, R.id.displayProductsSearch, "OIL");
        waitFor(() -> rows(rice, PRODUCTS) == 1);
        assertEquals("Gingelly Oil 1 l", text(row(rice, PRODUCTS, 0), R.id.UserProductDisplayName));
        type(rice, R.id.displayProductsSearch, "");
        // Clearing the box brings both products back.
        waitFor(() -> rows(rice, PRODUCTS) == 2);
    }

    @Test
    public void theCartKeepsBothScreensTotalsInStep() {
        shopWithRice();
        cartRow("i1", "g1", "Ponni Rice", "1 kg", "60", 2);
        cartRow("i3", "g2", "Gingelly Oil", "1 l", "300", 1);
        DisplayProductsActivity shop = openGroup("g1", "Rice");
        tap(DisplayProductsActivity.totalPriceLayout);
        CartActivity cart = next(shop, CartActivity.class);
        // Cart total: 2 × 60 + 1 × 300 = 420 over 3 units.
        assertEquals("₹420", text(cart.findViewById(android.R.id.content), R.id.totalPriceText));
        assertEquals("3", text(cart.findViewById(android.R.id.content), R.id.cartActivityItemCounter));

        View rice = row(cart, CART, 0);
        assertEquals("Ponni Rice : 1 kg", text(rice, R.id.cartDisplayName));
        // Each line shows the name of the group whose uid it stores.
        assertEquals("Rice", text(rice, R.id.cartDisplayGroup));
        assertEquals("₹120", text(rice, R.id.cartDisplayPrice));
        assertEquals("Oils", text(row(cart, CART, 1), R.id.cartDisplayGroup));

        tap(rice.findViewById(R.id.plusCart));
        // Plus on rice makes 3 × 60 = 180, so both the cart screen and the product screen's bar
        // read 480 for 4.
        assertEquals("₹180", text(rice, R.id.cartDisplayPrice));
        assertEquals("₹480 4", CartActivity.totalPrice.getText() + " " + CartActivity.cartItemCounter.getText());
        assertEquals("₹480 for 4", bar());
        assertEquals("3", cartQuantity("i1g1"));

        // Renaming g2 while the cart is on screen updates the group name on the oil line.
        put("Groups/g2", "uid", "g2", "name", "Cooking Oils", "image", "");
        assertEquals("Cooking Oils", text(row(cart, CART, 1), R.id.cartDisplayGroup));
        // The row is looked up again, so the check reads the view the list holds after the rename.
        rice = row(cart, CART, 0);
        assertEquals("₹180", text(rice, R.id.cartDisplayPrice));

        tap(rice.findViewById(R.id.minusCart));
        // Minus brings rice back to 2, and the totals return to 420 for 3.
        assertEquals("₹420 3", CartActivity.totalPrice.getText() + " " + CartActivity.cartItemCounter.getText());
        assertEquals("₹420 for 3", bar());

        // Removing the oil line leaves only rice at 2 × 60 = 120, and the cart screen opens itself
        // again, as next() checks.
        tap(row(cart, CART, 1).findViewById(R.id.removeItemFromCart));
        assertEquals("₹120 for 2", bar());
        assertEquals(1, cartSize());
        cart = next(cart, CartActivity.class);
        assertEquals("₹120", CartActivity.totalPrice.getText());

        // Clear cart asks first; the positive answer empties the table and hides the bar.
        tap(cart, R.id.clearCart);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, cartSize());
        assertEquals("₹0 for 0 (hidden)", bar());
    }

    @Test
    public void minusAtOneRemovesTheLine() {
        cartRow("i1", "g1", "Ponni Rice", "1 kg", "60", 1);
        // Opened only so the product screen's static bar views exist for bar() to read.
        openGroup("g1", "Rice");
        CartActivity cart = open(CartActivity.class);

        tap(row(cart, CART, 0).findViewById(R.id.minusCart));

        assertEquals(0, cartSize());
        assertEquals("₹0 for 0 (hidden)", bar());
        // A freshly opened cart screen lists no lines.
        assertEquals(0, open(CartActivity.class).cartAdapter.getItemCount());
    }

    @Test
    public void checkoutNeedsItems() {
        CartActivity empty = open(CartActivity.class);
        // With an empty cart, checkout only shows a toast.
        tap(empty, R.id.cartProceedToCheckout);
        assertEquals("Select some Items to place Order", toast());

        cartRow("i1", "g1", "Ponni Rice", "1 kg", "60", 1);
        CartActivity cart = open(CartActivity.class);
        tap(cart, R.id.cartProceedToCheckout);
        next(cart, ConfirmDeliveryAddressActivity.class);
    }

    @Test
    public void cartLinesAreKeptPerItemAndGroup() {
        // Writes straight to the cart table, without any screen.
        DatabaseHelper table = new DatabaseHelper(RuntimeEnvironment.getApplication());
        cartRow("i1", "g1", "Ponni Rice", "1 kg", "60", 1);
        // The same item i1 under two groups makes two separate lines, i1g1 and i1g2.
        cartRow("i1", "g2", "Ponni Rice", "1 kg", "60", 4);

        android.content.ContentValues quantity = new android.content.ContentValues();
        quantity.put("quantity", "7");
        // An update by row id changes only that line.
        table.updateData(quantity, "i1g2");
        assertEquals("1", cartQuantity("i1g1"));
        assertEquals("7", cartQuantity("i1g2"));

        table.deleteData("i1g1");
        Cursor rest = table.allData();
        assertEquals(1, rest.getCount());
        rest.moveToFirst();
        // Column 0 holds the row id and column 8 holds the group uid.
        assertEquals("i1g2", rest.getString(0));
        assertEquals("g2", rest.getString(8));
    }

    /**
     * Renders one cart line from columns 1, 5, 6 and 7 (item id, weight, price, quantity), or
     * returns null when no line has that row id.
     */
    private static String cartLine(String rowId) {
        Cursor row = new DatabaseHelper(RuntimeEnvironment.getApplication()).oneData(rowId);
        return row.moveToFirst() ? row.getString(1) + " " + row.getString(5) + " ₹" + row.getString(6) + " x" + row.getString(7) : null;
    }

    /**
     * Returns the quantity column of one cart line as text, or null when the line is absent.
     */
    private static String cartQuantity(String rowId) {
        Cursor row = new DatabaseHelper(RuntimeEnvironment.getApplication()).oneData(rowId);
        return row.moveToFirst() ? row.getString(7) : null;
    }
}
