/*
 * Netmera event with code usedcampain; setCampainName stores the campainName value.
 */
package com.bravevo.ecom.utils;

import com.netmera.NetmeraEvent;

public class NetmeraUsedCampain extends NetmeraEvent {
    @Override
    protected String eventCode() {
        return "usedcampain";
    }

    public void setCampainName(String campainName) {
        values.put("campainName", campainName);
    }
}
