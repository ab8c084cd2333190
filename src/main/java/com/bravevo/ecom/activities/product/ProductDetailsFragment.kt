package com.bravevo.ecom.activities.product

import com.bravevo.ecom.activities.base.*
import com.bravevo.ecom.utils.eventbus.*
import org.greenrobot.eventbus.*

/** Named by the EventBus index only; ProductDetailsCardActivity shows the details. */
abstract class ProductDetailsFragment : BaseFragment() {

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(event: EBCartMessage) {
        (activity as? ProductDetailsCardActivity)?.onCartUpdated(event)
    }
}
