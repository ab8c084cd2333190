/*
 * Receives Firebase Cloud Messaging callbacks and passes Netmera pushes, and every new token, on
 * to the Netmera SDK.
 */
package com.bravevo.ecom.utils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.netmera.Netmera;

public class PushMessaging extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Messages Netmera does not recognise are not forwarded and get no further handling here.
        if (Netmera.isNetmeraRemoteMessage(remoteMessage)) {
            Netmera.onNetmeraPushMessageReceived(remoteMessage);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Netmera.onNetmeraNewToken (token);
    }

}
