/*
 * Lists the delivery time slots for the order id given as argument, and passes a tapped slot to
 * the host activity when the host implements the listener interface. The list reloads on each
 * EBCarrierChange event, which reaches the handler through the subscription set up in init.
 */
package com.bravevo.ecom.activities.checkout.fragments

import android.content.Context
import android.os.Bundle
import android.widget.ArrayAdapter
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseFragment
import com.bravevo.ecom.activities.bmain.fragments.subscribeWhileStarted
import com.bravevo.ecom.db.model.Timeslot
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.EBCarrierChange
import kotlinx.android.synthetic.main.fragment_time_slot.*
import org.greenrobot.eventbus.*
import timber.log.Timber

class TimeSlotFragment : BaseFragment() {

    interface OnTimeslotListFragmentInteractionListener {
        fun onTimeslotListFragmentInteraction(item: Timeslot)
    }

    companion object {
        private const val KEY_ORDER_ID = "orderId"

        fun newInstance(orderId: String) = TimeSlotFragment().apply {
            arguments = Bundle().apply { putString(KEY_ORDER_ID, orderId) }
        }
    }

    private var listener: OnTimeslotListFragmentInteractionListener? = null
    /**
     * Kept in the same order as the list rows, so a click position indexes straight into it.
     */
    private var slots = listOf<Timeslot>()

    init {
        subscribeWhileStarted()
    }

    override fun layoutID() = R.layout.fragment_time_slot

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves listener null, and taps are then
        // ignored.
        listener = context as? OnTimeslotListFragmentInteractionListener
    }

    override fun initUI() {
        super.initUI()
        lv_timeSlots.setOnItemClickListener { _, _, pos, _ -> listener?.onTimeslotListFragmentInteraction(slots[pos]) }
    }

    override fun initData() {
        super.initData()
        loadSlots()
    }

    private fun loadSlots() {
        addDisposable(RxUtils.androidDefaults(mBravevoWS.getTimeSlots(arguments?.getString(KEY_ORDER_ID) ?: "")).subscribe({
            checkForErrWarMes(it)
            slots = it.data ?: emptyList()
            // Each row reads date, two spaces, then start and end, e.g. date "12.05", 09:00 and
            // 11:00 give "12.05  09:00 - 11:00". A null date leaves the two leading spaces.
            lv_timeSlots.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, slots.map { s -> "${s.date ?: ""}  ${s.timeStart} - ${s.timeEnd}" })
        }, { Timber.e(it) }))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCarrierChange(event: EBCarrierChange) {
        loadSlots()
    }
}
