/*
 * Checks the Product companion helpers that pair listed products with cart entries by id.
 * matchWithCartProducts gives each listed product the cart quantity of the same id, and 0 when no
 * cart entry matches or the id is null. A listed quantity is not kept: p3's 4 becomes 0.
 * cartContainesProduct returns the cart's own instance, and null for a null id or a null cart.
 */
package com.bravevo.ecom.db.model;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

public class ProductTest {

    private static Product product(String id, float quantity) {
        Product product = new Product();
        product.setId(id);
        product.setQuantity(quantity);
        return product;
    }

    @Test
    public void listedProductsTakeTheCartAmountOfTheSameId() {
        List<Product> cart = List.of(product("p1", 1.5f), product("p2", 2f));
        List<Product> listed = Product.Companion.matchWithCartProducts(cart, List.of(product("p2", 0f), product("p3", 4f), product(null, 1f)));
        assertEquals(List.of(2f, 0f, 0f), List.of(listed.get(0).getQuantity(), listed.get(1).getQuantity(), listed.get(2).getQuantity()));
        assertSame(cart.get(1), Product.Companion.cartContainesProduct(cart, product("p2", 0f)));
        assertNull(Product.Companion.cartContainesProduct(cart, product(null, 0f)));
        assertNull(Product.Companion.cartContainesProduct(null, product("p1", 0f)));
    }
}
