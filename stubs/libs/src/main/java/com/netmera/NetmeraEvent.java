// Stand-in for the Netmera SDK (not the real one).
package com.netmera;

import java.util.*;

public abstract class NetmeraEvent {
    protected final Map<String, Object> values = new LinkedHashMap<>();
    private final String code;

    protected NetmeraEvent() {
        code = getClass().getSimpleName();
    }

    protected NetmeraEvent(String code, Object... keyValues) {
        this.code = code;
        for (int i = 0; i + 1 < keyValues.length; i += 2) values.put((String) keyValues[i], keyValues[i + 1]);
    }

    /**
     * In the Netmera SDK eventCode() is abstract and each event class returns its own code, but
     * this stub gives it a body that returns the code passed to the constructor or the class's
     * simple name.
     */
    protected String eventCode() {
        return code;
    }

    public String getCode() {
        return eventCode();
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
