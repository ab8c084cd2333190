/*
 * Checks how a Segmentify recommendation's params become a product's kg flag and its min, max,
 * step and initial amounts. Text values are parsed, including a capitalised True and a number with
 * a leading space. A boolean false is kept, absent keys give null, and null params give null for
 * all five.
 */
package com.bravevo.ecom.utils;

import com.bravevo.ecom.db.model.Product;
import com.segmentify.segmentifyandroidsdk.model.ProductRecommendationModel;

import java.util.*;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MSegmentifyTest {

    private static List<Object> mapped(Map<String, Object> params) {
        ProductRecommendationModel recommended = new ProductRecommendationModel();
        recommended.setParams(params);
        Product p = MSegmentify.INSTANCE.fromProductModelToBravevoProduct(recommended);
        return Arrays.asList(p.getKg(), p.getMinimumAmount(), p.getMaximumAmount(), p.getStepAmount(), p.getInitialAmount());
    }

    @Test
    public void recommendedProductsKeepTheirKgFlagAndAmounts() {
        assertEquals(Arrays.asList(true, 0.5f, 3f, 0.25f, 1f), mapped(Map.of("isKg", "True", "minAmount", " 0.5", "maxAmount", "3", "stepAmount", "0.25", "initialamount", "1")));
        assertEquals(Arrays.asList(false, null, null, null, null), mapped(Map.of("isKg", false)));
        assertEquals(Arrays.asList(null, null, null, null, null), mapped(null));
    }
}
