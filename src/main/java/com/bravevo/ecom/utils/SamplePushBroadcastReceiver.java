/*
 * Subclasses Netmera's push broadcast receiver with callbacks for push open, receive, button
 * click, register and dismiss. Every body is empty, so this class adds no work of its own to any
 * of them.
 */
package com.bravevo.ecom.utils;

import android.content.Context;
import android.os.Bundle;

import com.netmera.NetmeraPushBroadcastReceiver;
import com.netmera.NetmeraPushObject;

public class SamplePushBroadcastReceiver extends NetmeraPushBroadcastReceiver {


    @Override
    protected void onPushOpen(Context context, Bundle bundle, NetmeraPushObject netmeraPushObject) {
    }

    @Override
    protected void onPushReceive(Context context, Bundle bundle, NetmeraPushObject netmeraPushObject) {
    }

    @Override
    protected void onPushButtonClicked(Context context, Bundle bundle, NetmeraPushObject netmeraPushObject) {
    }

    /**
     * The sender id and push token passed in here are not stored anywhere.
     */
    @Override
    protected void onPushRegister(Context context, String gcmSenderId, String pushToken) {

    }


    @Override
    protected void onPushDismiss(Context context, Bundle bundle, NetmeraPushObject netmeraPushObject) {
    }
}
