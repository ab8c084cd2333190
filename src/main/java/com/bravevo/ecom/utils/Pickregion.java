/*
 * Netmera event with code pickregion that carries three string values, il, ilce and mahalle, each
 * set by its own setter.
 */
package com.bravevo.ecom.utils;

import com.netmera.NetmeraEvent;

public class Pickregion extends NetmeraEvent {
    @Override
    protected String eventCode() {
        return "pickregion";
    }

    public void setIl(String il) {
        values.put("il", il);
    }

    public void setIlce(String ilce) {
        values.put("ilce", ilce);
    }

    public void setMahalle(String mahalle) {
        values.put("mahalle", mahalle);
    }
}
