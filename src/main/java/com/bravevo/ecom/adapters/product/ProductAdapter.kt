/*
 * Specializes BaseProductAdapter by product theme. Each theme number picks a row layout, a
 * suggested item width as a fraction of the screen, and whether rows fill the width. Banner rows
 * use the magic-link layout, with their ratio scaled from Constants.
 */
package com.bravevo.ecom.adapters.product

import com.bravevo.ecom.Constants
import com.bravevo.ecom.R

class ProductAdapter(productTheme: Int = 1) : BaseProductAdapter(productTheme) {

    override fun widthHeightRatioAdsBanner(): Double {
        // With an ADS_PRODUCT_BANNER_SCALE of 2, this returns 0.5.
        return 1.0 /Constants.ADS_PRODUCT_BANNER_SCALE
    }

    override fun suggestedAdsBannerItemWidthRelativeToScreen(): Double {
        return 1.0
    }

    override fun suggestedItemWidthRelativeToScreen(): Double {
        // Themes 2, 4, 6 and 7 set their own fraction, so theme 6 asks for about a third of the
        // screen. Any other theme uses the base value.
        return when(productTheme) {
            2 -> 0.4
            4 -> 0.45
            6 -> 0.33
            7 -> 0.7
            else -> super.suggestedItemWidthRelativeToScreen()
        }
    }

    override fun layoutId(type: Int): Int {
        // Banner rows ignore the theme.
        if(type == TYPE_BANNER) {
            return R.layout.item_magic_link
        }
        return if(productTheme == 2) {
            R.layout.item_product_grid
        } else if(productTheme == 3) {
            R.layout.item_product
        } else if(productTheme == 4) {
            R.layout.item_product_grid
        } else if(productTheme == 6) {
            R.layout.item_product_grid_without_addtocart
        } else if(productTheme == 7) {
            R.layout.item_product_without_addtocart
        } else {
            R.layout.item_product
        }
    }

    override fun onCreateItemFillWidth(): Boolean {
        // The four themes that set their own width do not fill the width.
        return if (productTheme == 2 || productTheme == 4 || productTheme == 6
            || productTheme == 7) {
            false
        } else {
            super.onCreateItemFillWidth()
        }
    }

    fun isAds(position: Int): Boolean {
        return getItemType(position) == TYPE_BANNER
    }
}
