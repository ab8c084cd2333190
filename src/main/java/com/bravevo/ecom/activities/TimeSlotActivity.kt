/*
 * Lets the user move an existing order to another delivery time slot. The activity hosts a
 * TimeSlotFragment for the order id from its intent. When the fragment reports a chosen slot, the
 * change is sent to the web service, and the screen closes on success.
 */
package com.bravevo.ecom.activities

import android.content.*
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.checkout.fragments.TimeSlotFragment
import com.bravevo.ecom.db.model.Timeslot
import com.bravevo.ecom.utils.RxUtils
import kotlinx.android.synthetic.main.activity_time_slot.*
import timber.log.Timber

class TimeSlotActivity : BaseActivity(), TimeSlotFragment.OnTimeslotListFragmentInteractionListener {

    companion object {
        const val KEY_ORDER_ID = "orderId"

        fun startForOrder(context: Context, orderId: String) {
            context.startActivity(Intent(context, TimeSlotActivity::class.java).putExtra(KEY_ORDER_ID, orderId))
        }
    }

    /**
     * Read from the intent on every access. A missing extra gives an empty id rather than null.
     */
    private val orderId get() = intent.getStringExtra(KEY_ORDER_ID) ?: ""

    override fun getLayoutID() = R.layout.activity_time_slot

    override fun initUI() {
        super.initUI()
        toolbar_timeSlot.setNavigationOnClickListener { finish() }
        // After recreation the fragment manager restores the old fragment. Adding only when the
        // container is empty avoids a second copy.
        if (supportFragmentManager.findFragmentById(R.id.fl_timeSlot) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_timeSlot, TimeSlotFragment.newInstance(orderId)).commit()
        }
    }

    override fun onTimeslotListFragmentInteraction(item: Timeslot) {
        showLoadingHUD()
        // A slot without an id is sent as an empty string.
        addDisposable(RxUtils.androidDefaults(mBravevoWS.changeTimeSlot(orderId, item.id ?: "")).subscribe({
            hideLoadingHUD()
            checkForErrWarMes(it)
            // An unsuccessful answer keeps the screen open, so another slot can be picked after
            // reading the messages.
            if (it.isSuccess) {
                toast(R.string.timeslot_changed)
                finish()
            }
        }, {
            Timber.e(it)
            hideLoadingHUD()
            toast(R.string.error)
        }))
    }
}
