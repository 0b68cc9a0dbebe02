package com.bralalin.sreemeenachistore;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CustomerTest extends ShopFixture {

    @Test
    public void trial() {
        shopWithRice();
        MainActivity main = signIn("asha@example.com");
        System.out.println("users " + read("Users"));
        ShowGroupActivity groups = null;
        tap(main, R.id.shopButton);
        groups = next(main, ShowGroupActivity.class);
        assertEquals(2, rows(groups, R.id.Show_Group_recyclerView));
        tap(row(groups, R.id.Show_Group_recyclerView, 0));
        DisplayProductsActivity products = next(groups, DisplayProductsActivity.class);
        System.out.println("products " + rows(products, R.id.display_products_recyclerView));
        android.view.View r = row(products, R.id.display_products_recyclerView, 0);
        System.out.println(text(r, R.id.UserProductDisplayName) + " " + text(r, R.id.UserProductDisplayPrice));
        tap(r.findViewById(R.id.addToCartLayout1));
        tap(r.findViewById(R.id.addToCartButton));
        System.out.println(DisplayProductsActivity.totalPrice.getText() + " " + DisplayProductsActivity.cartItemCounter.getText());
    }
}
