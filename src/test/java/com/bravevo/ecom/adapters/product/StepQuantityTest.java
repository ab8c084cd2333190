/*
 * Checks stepQuantity on Product amounts. From zero an increase goes to the minimum, later steps
 * move by the step amount and stop at the maximum, and a decrease below the minimum drops to zero.
 * A product with no limits set steps by whole units, 0 to 1 to 2.
 */
package com.bravevo.ecom.adapters.product;

import com.bravevo.ecom.db.model.Product;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StepQuantityTest {

    /**
     * Applies one step in `direction` to the product and returns its new quantity.
     */
    private static float step(Product product, int direction) {
        BaseProductAdapterKt.stepQuantity(product, direction);
        return product.getQuantity();
    }

    @Test
    public void amountsStartAtTheMinimumMoveByTheStepStopAtTheMaximumAndLeaveBelowTheMinimum() {
        Product banana = new Product();
        banana.setMinimumAmount(0.5f);
        banana.setStepAmount(0.25f);
        banana.setMaximumAmount(0.75f);
        // Banana trace: 0 → 0.5 (minimum) → 0.75 → 0.75 (held at maximum) → 0.5 → 0, since 0.25
        // would be under the minimum.
        assertEquals(0.5f, step(banana, 1), 0f);
        assertEquals(0.75f, step(banana, 1), 0f);
        assertEquals(0.75f, step(banana, 1), 0f);
        assertEquals(0.5f, step(banana, -1), 0f);
        assertEquals(0f, step(banana, -1), 0f);

        Product milk = new Product();
        assertEquals(1f, step(milk, 1), 0f);
        assertEquals(2f, step(milk, 1), 0f);
    }
}
