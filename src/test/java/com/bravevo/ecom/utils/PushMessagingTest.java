/*
 * Checks that the PushMessaging service passes a message carrying the netmera data key on to
 * Netmera, drops one without that key, and hands a new token on.
 */
package com.bravevo.ecom.utils;

import com.bravevo.ecom.AppTestBase;
import com.google.firebase.messaging.RemoteMessage;
import com.netmera.Netmera;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class PushMessagingTest extends AppTestBase {

    @Test
    public void aNetmeraPushAndANewTokenReachNetmeraAndAnotherPushDoesNot() {
        PushMessaging service = Robolectric.buildService(PushMessaging.class).create().get();
        // Netmera.pushes is a static list shared across tests, so only entries added after this
        // count are checked.
        int before = Netmera.pushes.size();
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("netmera", "{\"pushId\":\"n6\"}").build());
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("title", "Başka bir servis").build());
        assertEquals(before + 1, Netmera.pushes.size());
        assertEquals("{\"pushId\":\"n6\"}", Netmera.pushes.get(before).getString("netmera"));
        service.onNewToken("token-6");
        assertEquals("token-6", Netmera.config.getString("token"));
    }
}
