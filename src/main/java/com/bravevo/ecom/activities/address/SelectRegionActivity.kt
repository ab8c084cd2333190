/*
 * Lets the user pick a shop in three steps on one list: a city, then a district in that city, then
 * a shop in that district. Shops come from AddressVm. Each click fills the next empty choice and
 * redraws the list. The last click saves the shop, refreshes the cart when started as an update,
 * and opens the main screen.
 */
package com.bravevo.ecom.activities.address

import android.content.*
import android.widget.ArrayAdapter
import androidx.lifecycle.*
import com.bravevo.ecom.*
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.bmain.BottomMainActivity
import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.db.model.Shop
import com.bravevo.ecom.utils.*
import com.bravevo.ecom.utils.eventbus.*
import java.text.Collator
import java.util.Locale
import kotlinx.android.synthetic.main.activity_select_region.*
import timber.log.Timber

class SelectRegionActivity : BaseActivity() {

    companion object {
        private const val KEY_IS_UPDATE = "isUpdate"

        fun start(context: Context, isUpdate: Boolean = false) {
            context.startActivity(Intent(context, SelectRegionActivity::class.java).putExtra(KEY_IS_UPDATE, isUpdate))
        }
    }

    private lateinit var vm: AddressVm
    private var shops = listOf<Shop>()
    private var city: String? = null
    private var district: String? = null
    /**
     * Texts currently on screen. A clicked position indexes this list at the first two steps.
     */
    private var choices = listOf<String>()

    override fun getLayoutID() = R.layout.activity_select_region

    override fun initUI() {
        super.initUI()
        vm = ViewModelProviders.of(this).get(AddressVm::class.java)
        prepareWithBaseVM(vm)
        // A new shop list redraws whatever step is current.
        vm.shops.observe(this, Observer {
            shops = it
            showStep()
        })
        // Each click fills the first empty choice, city before district. Once both are set, the
        // position picks from districtShops(), which keeps the same order as the shop names shown.
        lv_selectRegion.setOnItemClickListener { _, _, pos, _ ->
            when {
                city == null -> city = choices[pos]
                district == null -> district = choices[pos]
                else -> return@setOnItemClickListener saveShop(districtShops()[pos])
            }
            showStep()
        }
    }

    override fun initData() {
        super.initData()
        vm.loadShops()
    }

    private fun districtShops() = shops.filter { it.city == city && it.district == district }

    private fun showStep() {
        choices = when {
            // Example: shops in (CityB, D1), (CityA, D2) and (CityA, D1) give the cities [CityA,
            // CityB], and picking CityA then lists [D1, D2]. Shops without a city, or without a
            // district at step two, are left out. The Turkish collator orders letters such as Ç
            // and İ by Turkish rules.
            city == null -> shops.mapNotNull { it.city }.distinct().sortedWith(Collator.getInstance(Locale("tr", "TR")))
            district == null -> shops.filter { it.city == city }.mapNotNull { it.district }.distinct().sortedWith(Collator.getInstance(Locale("tr", "TR")))
            else -> districtShops().map { it.name ?: "" }
        }
        toolbar_selectRegion.setTitle(if (city == null) R.string.region_pick_city else if (district == null) R.string.region_pick_district else R.string.region_pick_shop)
        lv_selectRegion.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, choices)
    }

    private fun saveShop(shop: Shop) {
        EasySharedPref.setShop(shop.id, shop.name)
        EasySharedPref.setCityName(city)
        EasySharedPref.setDistName(district)
        Constants.CURRENT_SHOP_ID = shop.id ?: ""
        FBAnalytics.updateNetmeraUser()
        // Only when started with the update flag is the change announced and the cart reloaded. A
        // first pick skips both.
        if (intent.getBooleanExtra(KEY_IS_UPDATE, false)) {
            EventBusUtils.safePost(EBShopChanged())
            // the cart is per shop
            RxUtils.androidDefaults(mBravevoWS.getUserCart()).subscribe({ GlobalCart.instance.updateCart(it.data) }, { Timber.e(it) })
        }
        BottomMainActivity.start(this)
        finish()
    }
}
