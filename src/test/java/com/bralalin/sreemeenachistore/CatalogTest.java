/*
 * Robolectric tests of the admin catalog screens. Categories are listed and added, and each stored
 * key must match its uid field. Products show their category and the price of the chosen weight,
 * can be searched and edited, and lose items, or the whole product, after a confirm dialog. The
 * add-items screen refuses blank or half-filled rows. Coupons are listed, edited with the whole
 * node compared, and deleted. Several tests also check that a list left behind in the drawer stops
 * updating.
 */
package com.bralalin.sreemeenachistore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** Jobs 14, 15 and 16: the admin's categories, products and coupons. */
public class CatalogTest extends ShopFixture {

    private static final int PRODUCTS = R.id.products_recyclerView;
    private static final int COUPONS = R.id.coupon_recyclerView;

    /**
     * Opens the admin activity and moves the drawer to the given destination before returning it.
     */
    private static AdminNavBarActivity adminOn(int destination) {
        AdminNavBarActivity admin = openAdmin();
        drawer(admin, destination);
        return admin;
    }

    @Test
    public void categoriesAreListedAndAdded() {
        put("Categories/c1", "uid", "c1", "name", "Groceries");
        AdminNavBarActivity admin = adminOn(R.id.nav_category);
        assertEquals("Groceries", text(row(admin, R.id.category_recyclerView, 0), R.id.row_category_name));

        tap(admin, R.id.add_category_btn);
        AddCategoryActivity add = next(admin, AddCategoryActivity.class);
        // Saving an empty name only shows a toast; the Categories node still has its one child.
        tap(add, R.id.add_category_button);
        assertEquals("Enter the category name", toast());
        assertEquals(1, ((Map<?, ?>) read("Categories")).size());

        type(add, R.id.add_category_name, "Spices");
        tap(add, R.id.add_category_button);
        // A valid name closes the add screen, and the live list grows to 2 without reopening.
        assertTrue(add.isFinishing());
        assertEquals(2, rows(admin, R.id.category_recyclerView));
        // Every stored category's key must equal its uid field, so the add screen must write the
        // key it generated into uid.
        for (Map.Entry<?, ?> category : ((Map<?, ?>) read("Categories")).entrySet()) {
            assertEquals(category.getKey(), ((Map<?, ?>) category.getValue()).get("uid"));
        }

        // After the drawer leaves, adding c9 must not reach the old list, which stays at 2.
        // Returning builds a new list that shows all 3.
        RecyclerView leftBehind = admin.findViewById(R.id.category_recyclerView);
        drawer(admin, R.id.nav_products);
        put("Categories/c9", "uid", "c9", "name", "Dairy");
        idle();
        assertEquals(2, leftBehind.getAdapter().getItemCount());
        drawer(admin, R.id.nav_category);
        assertEquals(3, rows(admin, R.id.category_recyclerView));
    }

    @Test
    public void productsShowTheirCategoryAndThePriceOfTheChosenWeight() throws InterruptedException {
        shopWithRice();
        final AdminNavBarActivity admin = adminOn(R.id.nav_products);

        View rice = row(admin, PRODUCTS, 0);
        assertEquals("Ponni Rice", text(rice, R.id.productDisplayName));
        assertEquals("Groceries", text(rice, R.id.productDisplayCategory));
        // The price follows the weight picked in the row's spinner: 5 kg shows ₹280 and 1 kg shows
        // ₹60.
        select((Spinner) rice.findViewById(R.id.spinner), "5 kg");
        assertEquals("₹280", text(rice, R.id.productDisplayPrice));
        select((Spinner) rice.findViewById(R.id.spinner), "1 kg");
        assertEquals("₹60", text(rice, R.id.productDisplayPrice));

        type(admin, R.id.searchProduct, "oil");
        // Filtering publishes its result asynchronously, so the test polls until one row remains
        // instead of checking at once.
        waitFor(() -> rows(admin, PRODUCTS) == 1);
        assertEquals("Gingelly Oil", text(row(admin, PRODUCTS, 0), R.id.productDisplayName));
    }

    @Test
    public void editAProductAndTheChosenItem() {
        shopWithRice();
        AdminNavBarActivity admin = adminOn(R.id.nav_products);
        // Rows follow key order, so row 1 is p2, Gingelly Oil. Its edit screen shows the group
        // names joined with ", ".
        tap(row(admin, PRODUCTS, 1).findViewById(R.id.edit_product_button));
        EditProductActivity edit = next(admin, EditProductActivity.class);
        View screen = edit.findViewById(android.R.id.content);
        assertEquals("Rice, Oils", text(screen, R.id.editProductGroup));
        assertEquals("Groceries", text(screen, R.id.editProductCategory));
        assertEquals("1 l", text(screen, R.id.editProductWeight));

        type(edit, R.id.editProductName, "");
        tap(edit, R.id.editProductSaveButton);
        // An emptied name is refused, and the stored name is left untouched.
        assertEquals("Fill in every field", toast());
        assertEquals("Gingelly Oil", read("Products/p2/name"));

        type(edit, R.id.editProductName, "Sesame Oil");
        type(edit, R.id.editProductPrice, "320");
        tap(edit, R.id.editProductSaveButton);
        assertEquals("Sesame Oil", read("Products/p2/name"));
        // The price is stored as the string "320". The weight of the chosen item i3 keeps its old
        // value.
        assertEquals("320", read("Products/p2/item/i3/price"));
        assertEquals("1 l", read("Products/p2/item/i3/weight"));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void removingTheLastItemOffersToDeleteTheProduct() {
        shopWithRice();
        AdminNavBarActivity admin = adminOn(R.id.nav_products);

        // Rice has two items, so removing one only asks about the item and leaves one behind.
        tap(row(admin, PRODUCTS, 0).findViewById(R.id.removeItemBtn));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("delete Item"));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, ((Map<?, ?>) read("Products/p1/item")).size());

        // Gingelly Oil has a single item, so removing it asks to delete the whole product, and the
        // p2 node goes away.
        tap(row(admin, PRODUCTS, 1).findViewById(R.id.removeItemBtn));
        assertEquals("Are you sure you want to delete product Gingelly Oil",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertNull(read("Products/p2"));

        tap(row(admin, PRODUCTS, 0).findViewById(R.id.delete_product_button));
        answer(AlertDialog.BUTTON_POSITIVE);
        // Deleting the last product removes the Products node itself, so read returns null and the
        // list is empty.
        assertNull(read("Products"));
        assertEquals(0, rows(admin, PRODUCTS));
    }

    @Test
    public void addItemsKeepsFilledRowsAndRefusesBlankOrHalfFilledOnes() {
        shopWithRice();
        AdminNavBarActivity admin = adminOn(R.id.nav_products);
        tap(row(admin, PRODUCTS, 0).findViewById(R.id.addItemBtn));
        AddItemToProductActivity add = next(admin, AddItemToProductActivity.class);

        // With no rows added, saving is refused with the weight toast, and the item count stays at
        // 2.
        tap(add, R.id.update_item_btn);
        assertEquals("Enter the weights of the product", toast());
        assertEquals(2, ((Map<?, ?>) read("Products/p1/item")).size());

        tap(add, R.id.addLayout);
        LinearLayout rows = add.findViewById(R.id.itemDynamicView);
        ((EditText) rows.getChildAt(4)).setText("10 kg");
        tap(add, R.id.update_item_btn);
        // A row with a weight but no price is refused, and nothing is written.
        assertEquals("Enter the price of the product", toast());
        assertEquals(2, ((Map<?, ?>) read("Products/p1/item")).size());
        ((EditText) rows.getChildAt(5)).setText("540");
        tap(add, R.id.update_item_btn);

        Map<?, ?> items = (Map<?, ?>) read("Products/p1/item");
        assertEquals(3, items.size());
        boolean added = false;
        // The new item's key is generated, so the loop finds it by weight and then checks its
        // price and that its uid equals its key.
        for (Map.Entry<?, ?> entry : items.entrySet()) {
            Map<?, ?> item = (Map<?, ?>) entry.getValue();
            if ("10 kg".equals(item.get("weight"))) {
                added = "540".equals(item.get("price")) && entry.getKey().equals(item.get("uid"));
            }
        }
        assertTrue(added);
    }

    @Test
    public void couponsAreListedEditedAndDeleted() {
        // k1 discounts by amount and k2 by percentage; the unused field is an empty string.
        put("Coupons/k1", "uid", "k1", "code", "SAVE50", "expiry", "31-12-2027", "amount", "50", "percentage", "");
        put("Coupons/k2", "uid", "k2", "code", "TEN", "expiry", "31-12-2027", "amount", "", "percentage", "10");
        AdminNavBarActivity admin = adminOn(R.id.nav_coupon);
        View first = row(admin, COUPONS, 0);
        assertEquals("SAVE50", text(first, R.id.row_coupon_code));
        assertEquals("31-12-2027", text(first, R.id.row_coupon_expiry));

        tap(first.findViewById(R.id.edit_coupon_button));
        EditCouponActivity edit = next(admin, EditCouponActivity.class);
        assertEquals("50", text(edit.findViewById(android.R.id.content), R.id.editCouponAmount));
        // Saving with an empty code shows a toast instead of writing.
        type(edit, R.id.editCouponCode, "");
        tap(edit, R.id.editCouponSaveButton);
        assertEquals("Enter the coupon code", toast());
        type(edit, R.id.editCouponCode, "SAVE60");
        type(edit, R.id.editCouponAmount, "60");
        tap(edit, R.id.editCouponSaveButton);
        // The whole node is compared, so saving must keep uid, expiry and the empty percentage
        // while changing only the code and amount.
        assertEquals(map("uid", "k1", "code", "SAVE60", "expiry", "31-12-2027", "amount", "60", "percentage", ""),
                read("Coupons/k1"));
        assertEquals("SAVE60", text(row(admin, COUPONS, 0), R.id.row_coupon_code));

        tap(row(admin, COUPONS, 1).findViewById(R.id.delete_coupon_button));
        // Confirming the dialog removes k2, and the live list drops to one row.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertNull(read("Coupons/k2"));
        assertEquals(1, rows(admin, COUPONS));
    }
}
