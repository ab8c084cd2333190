/*
 * Walks through a fixed set of onboarding texts in one text view, then records onboarding as done
 * and opens region selection. Next advances one page, and Skip ends at once.
 */
package com.bravevo.ecom.activities

import android.content.*
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.address.SelectRegionActivity
import com.bravevo.ecom.activities.base.BaseActivity
import jonathanfinerty.once.Once
import kotlinx.android.synthetic.main.activity_onboarding.*

class OnBoardingActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, OnBoardingActivity::class.java))
        }
    }

    private val pages = intArrayOf(R.string.onboarding_page_1, R.string.onboarding_page_2, R.string.onboarding_page_3)
    private var page = 0

    override fun getLayoutID() = R.layout.activity_onboarding

    override fun initUI() {
        super.initUI()
        tv_onboarding.setText(pages[page])
        btn_onboardingSkip.setOnClickListener { finishOnBoarding() }
        btn_onboardingNext.setOnClickListener {
            // Example with three pages: on index 2, Next makes page 3, which fails the size check.
            // Onboarding then ends instead of reading past the array.
            if (++page < pages.size) tv_onboarding.setText(pages[page]) else finishOnBoarding()
        }
    }

    private fun finishOnBoarding() {
        // Stores the "onBoarding" marker in Once so that code checking it can skip this screen
        // later.
        Once.markDone("onBoarding")
        SelectRegionActivity.start(this)
        finish()
    }
}
