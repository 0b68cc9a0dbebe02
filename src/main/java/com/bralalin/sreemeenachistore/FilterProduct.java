package com.bralalin.sreemeenachistore;

import com.bralalin.sreemeenachistore.Model.Products;

import java.util.List;

/**
 * The admin's product search: the same name match as FilterDisplayProduct, shown in the admin's
 * product list.
 */
public class FilterProduct extends FilterDisplayProduct {

    private final ProductAdapter productAdapter;

    public FilterProduct(ProductAdapter adapter, List<Products> filterList) {
        super(adapter, filterList);
        this.productAdapter = adapter;
    }

    /**
     * Overridden so the result goes to the admin adapter instead of going through the base cast to
     * UserProductAdapter.
     */
    @Override
    void show(List<Products> products) {
        productAdapter.productsList = products;
    }
}
