package com.bravevo.ecom.activities.recipe

import com.bravevo.ecom.activities.base.*
import com.bravevo.ecom.activities.category.*
import com.bravevo.ecom.utils.eventbus.*
import org.greenrobot.eventbus.*

/** Named only by the EventBus index: no screen. */
abstract class RecipeDetailsActivity : BaseActivity() {

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(event: EBCartMessage) = showCartInBar()
}
