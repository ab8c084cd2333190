/*
 * Builds an information screen of two expandable groups of link rows and sends each tapped row to
 * a screen, a store page or a policy page. preInitUI fills sectionList with the groups. Each
 * InfoItem carries a numeric id, a label, an icon and this activity as its click listener. initUI
 * reads that list, so it must come after preInitUI, and it stacks the adapters before attaching
 * them. Taps come back through onInfoItemClicked, where only the item id picks the destination. A
 * separate helper fetches contact info and then opens a web page built from the client key.
 */
package com.bravevo.ecom.activities

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import butterknife.BindView
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.bravevo.ecom.Constants
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.address.CAddressListActivity
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.common.WebviewActivity
import com.bravevo.ecom.activities.userinfo.UserInfoActivity
import com.bravevo.ecom.adapters.InfoARVAdapter
import com.bravevo.ecom.adapters.InfoHeaderFooterARVAdapterWrapper
import com.bravevo.ecom.db.model.ContactInfo
import com.bravevo.ecom.db.model.infoexpandablelist.InfoGroupItem
import com.bravevo.ecom.db.model.infoexpandablelist.InfoItem
import com.bravevo.ecom.db.model.responses.RestResult
import com.bravevo.ecom.utils.RxUtils
import com.mbh.hfradapter.ALinearLayoutManager
import io.reactivex.functions.Consumer

class InfoActivity : BaseActivity(), InfoItem.InfoItemClickListener {

    companion object {
        fun start(context: Context?) {
            val starter = Intent(context, InfoActivity::class.java)
            // The parameter is nullable, but a null context throws here, so callers must pass a
            // real one.
            context!!.startActivity(starter)
        }
    }

    override fun getLayoutID() = R.layout.activity_info

    override fun needsToRefontTitle() =  true

    @BindView(R.id.rv_infoSections)
    lateinit var rv_infoSections: RecyclerView

    /**
     * Stays null until preInitUI runs; the order of groups in this list is the order they are
     * shown.
     */
    private var sectionList: MutableList<InfoGroupItem>? = null

    override fun preInitUI() {
        super.preInitUI()

        sectionList = ArrayList()

        //support section
        val supportItemHeader = InfoGroupItem(getString(R.string.support))
        // The first argument is the id that onInfoItemClicked matches on, so changing an id here
        // needs the matching branch changed there too.
        supportItemHeader.addItem(InfoItem(6,  getString(R.string.contactus), R.drawable.ic_main_contacts_white, this))
        supportItemHeader.addItem(InfoItem(7, getString(R.string.rate_us), R.drawable.ic_tick_rounded_corner, this))

        //general information section
        val generalInfoItemHeader = InfoGroupItem(getString(R.string.general_information))
        generalInfoItemHeader.addItem(InfoItem(8, getString(R.string.faq), R.drawable.ic_doc, this))
        generalInfoItemHeader.addItem(InfoItem(25, getString(R.string.kvkk_text), R.drawable.ic_compaign, this))
        generalInfoItemHeader.addItem(InfoItem(24, getString(R.string.gizlilik_kosullari), R.drawable.ic_compaign, this))
        generalInfoItemHeader.addItem(InfoItem(12, getString(R.string.consent_policy), R.drawable.ic_compaign, this))
        generalInfoItemHeader.addItem(InfoItem(27, getString(R.string.membership_policy), R.drawable.ic_compaign, this))

        sectionList!!.add(supportItemHeader)
        sectionList!!.add(generalInfoItemHeader)
    }

    override fun initUI() {
        super.initUI()

        rv_infoSections.layoutManager = ALinearLayoutManager(this)
        rv_infoSections.isNestedScrollingEnabled = false

        // Typed as a generic adapter var because it is replaced by each wrapper in turn.
        var adapter: RecyclerView.Adapter<*>? = InfoARVAdapter(sectionList!!)

        //advanced recyclerview implementation
        val rvExpandableStateManager = RecyclerViewExpandableItemManager(null)
        // The expandable wrapper must sit directly around the base adapter, and the header/footer
        // wrapper goes around it after that, so this order matters.
        adapter = rvExpandableStateManager.createWrappedAdapter(adapter!!)
        adapter = InfoHeaderFooterARVAdapterWrapper(adapter)

        rv_infoSections.adapter = adapter
        (rv_infoSections.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Attached only after the wrapped adapter is set on the view.
        rvExpandableStateManager.attachRecyclerView(rv_infoSections)

        prepareToolbarBackground()
    }

    // ids are the ones given to the items in preInitUI
    override fun onInfoItemClicked(item: InfoItem?) {
        // A null item gives a null id, which matches no branch, and so does any id without a
        // branch; both do nothing.
        when(item?.id) {
            6 -> {
                ContactUsActivity.start(context)
            }
            7 -> {
                goToStorePage()
            }
            8 -> {
                showPolicyPage(mBravevoWS.PolicyFaq(), "")
            }
            // Ids 20 and 25 both open the personal data protection page.
            20, 25 -> {
                showPolicyPage(mBravevoWS.policyPersonalDataProtection(), "")
            }
            21 -> {
                WebviewActivity.startWithURL(context, "Örnek Mağaza Bilgi Güvenliği Politikası", "https://www.shop.example/kvkk.html")
            }
            22 -> {
                WebviewActivity.startWithURL(context, "Web ve Mobil İçin İletişim İzni Alınması", "https://www.shop.example/iletisim.html")
            }
            23 -> {
                WebviewActivity.startWithURL(context, "Kişisel Verilerin İşlenmesi Rıza Beyanı", "https://www.shop.example/beyan.html")
            }

            24 -> {
                showPolicyPage(mBravevoWS.policyPrivacyAgreement(), "")
            }
            1 -> {
                UserInfoActivity.start(context)

            }
            2 -> {
                CAddressListActivity.start(context)

            }
            12 -> {
                showPolicyPage(mBravevoWS.clearConsentText(), "")
            }

            13 -> {
                showPolicyPage(mBravevoWS.OnlineSellingContract(), "")
            }

            27 -> {
                showPolicyPage(mBravevoWS.policyTermsOfUse(), "")
            }


        }
    }

    private fun openKVKK() {
        showLoadingHUD()
        // addDisposable ties the subscription to this activity, and the loading HUD is hidden in
        // both the success callback and the error callback.
        addDisposable(RxUtils.androidDefaults(mBravevoWS.contactInfo())
            .subscribe(object: Consumer<RestResult<ContactInfo>> {
                // The fetched ContactInfo is not read; the address comes only from
                // Constants.CLIENT_KEY.
                override fun accept(t: RestResult<ContactInfo>) {
                    hideLoadingHUD()
                    var baseUrl = "http://www.${Constants.CLIENT_KEY}.platform.example/"
                    // These steps make sure the base has a scheme and ends in one slash, so that
                    // appending kvkk-metni forms a proper path.
                    if (!baseUrl.startsWith("http")) {
                        baseUrl = "http://$baseUrl"
                    }
                    if (!baseUrl.endsWith("/")) {
                        baseUrl = "$baseUrl/"
                    }
                    WebviewActivity.startWithURL(context, "", "${baseUrl}kvkk-metni")
                }
            }, object:Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    hideLoadingHUD()
                    // On failure the same page is opened anyway, so the tap still leads somewhere.
                    WebviewActivity.startWithURL(context, "", "http://www.${Constants.CLIENT_KEY}.platform.example/kvkk-metni")
                }
            })
        )
    }
}
