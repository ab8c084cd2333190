// Stand-in for the Netmera SDK (not the real one).
package com.netmera

import android.content.*
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import java.util.Date

/** Records what the app hands over; pushes and tokens go on to the app's push receiver. */
object Netmera {
    const val ACTION = "com.netmera.push.intent."
    const val PUSH_KEY = "netmera"

    private var context: Context? = null
    @JvmField val config = Bundle()
    @JvmField val sentEvents = ArrayList<NetmeraEvent>()
    @JvmField val user = LinkedHashMap<String, Any?>()
    @JvmField val pushes = ArrayList<Bundle>()

    @JvmStatic fun init(context: Context, senderId: String, apiKey: String) {
        this.context = context.applicationContext
        config.putString("senderId", senderId)
        config.putString("apiKey", apiKey)
    }

    /**
     * Events are only kept in sentEvents; the Netmera SDK sends them to Netmera.
     */
    @JvmStatic fun sendEvent(event: NetmeraEvent) = sentEvents.add(event)

    @JvmStatic fun updateUser(netmeraUser: NetmeraUser) = user.putAll(netmeraUser.values)

    @JvmStatic fun isNetmeraRemoteMessage(message: RemoteMessage) = message.data.containsKey(PUSH_KEY)

    /**
     * The push is only recorded and broadcast to the app's receiver as RECEIVE; the SDK also shows
     * the notification.
     */
    @JvmStatic fun onNetmeraPushMessageReceived(message: RemoteMessage) {
        val data = Bundle()
        message.data.forEach { (k, v) -> data.putString(k, v) }
        pushes.add(data)
        broadcast("RECEIVE", data)
    }

    /**
     * The token is only stored and broadcast as REGISTER; the SDK also registers it with Netmera.
     */
    @JvmStatic fun onNetmeraNewToken(token: String) {
        config.putString("token", token)
        broadcast("REGISTER", Bundle().apply { putString("senderId", config.getString("senderId")); putString("token", token) })
    }

    private fun broadcast(action: String, extras: Bundle) {
        val c = context ?: return
        c.sendBroadcast(Intent(ACTION + action).setPackage(c.packageName).putExtras(extras))
    }
}

class NetmeraUser {
    val values = LinkedHashMap<String, Any?>()

    fun setUserId(userId: String?) = values.put("userId", userId)
    fun setEmail(email: String?) = values.put("email", email)
    fun setName(name: String?) = values.put("name", name)
    fun setSurname(surname: String?) = values.put("surname", surname)
    fun setLanguage(language: String?) = values.put("language", language)
    fun setDateOfBirth(date: Date?) = values.put("dateOfBirth", date)
    fun setGender(gender: Int) = values.put("gender", gender)
    fun setCity(city: String?) = values.put("city", city)
    fun setDistrict(district: String?) = values.put("district", district)
}

class NetmeraPushObject(val data: Bundle)

abstract class NetmeraPushBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val extras = intent.extras ?: Bundle()
        val push = NetmeraPushObject(extras)
        when (intent.action?.removePrefix(Netmera.ACTION)) {
            "REGISTER" -> onPushRegister(context, extras.getString("senderId"), extras.getString("token"))
            "RECEIVE" -> onPushReceive(context, extras, push)
            "OPEN" -> onPushOpen(context, extras, push)
            "DISMISS" -> onPushDismiss(context, extras, push)
            "BUTTON" -> onPushButtonClicked(context, extras, push)
        }
    }

    protected abstract fun onPushRegister(context: Context, gcmSenderId: String?, pushToken: String?)
    protected abstract fun onPushReceive(context: Context, bundle: Bundle, pushObject: NetmeraPushObject)
    protected abstract fun onPushOpen(context: Context, bundle: Bundle, pushObject: NetmeraPushObject)
    protected abstract fun onPushDismiss(context: Context, bundle: Bundle, pushObject: NetmeraPushObject)
    protected abstract fun onPushButtonClicked(context: Context, bundle: Bundle, pushObject: NetmeraPushObject)
}
