/*
 * EventBus messages: subscribers match on the class, so the class itself is the signal and any
 * fields carry the payload. WSClient posts EBShowServiceError sticky when a request fails.
 */
package com.bravevo.ecom.utils.eventbus

class EBCartMessage
class EBFavChangedMessage
class EBShopChanged
class EBMCampaignsIsVisible
class EBMDiscoverIsVisible
/**
 * code is the HTTP status as text or the exception's simple class name, and message is the text to
 * show.
 */
class EBShowServiceError(val code: String, val message: String)
class EBSearchQuery(val searchKey: String)
class EBCarrierChange(val carrierId: String?)
class EBChangeUsername(val name: String)
class EBLoginLogoutUpdate(val isLoggedIn: Boolean)
class EBChangeFragment(val index: Int)
class EBCartIsUpdating(val isUpdating: Boolean)

// deep links, posted sticky by LandingActivityNew
class EBNotifDeepLinkCategory(val id: String?)
class EBNotifDeepLinkProduct(val id: String?)
class EBNotifDeepLinkPromotion(val id: String?)
class EBNotifyDeepLinkWebLink(val id: String?)
class EBNotifyDeepLinkRating(val id: String?)
