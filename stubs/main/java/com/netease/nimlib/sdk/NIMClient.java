// Stand-in for the vendor IM SDK: the entry point that hands out services.
package com.netease.nimlib.sdk;

import java.util.HashMap;
import java.util.Map;

public final class NIMClient {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    private NIMClient() {
    }

    /** One instance per service class (every service here is a plain class over ImCore). */
    public static synchronized <T> T getService(Class<T> service) {
        Object s = SERVICES.get(service);
        if (s == null) {
            try {
                s = service.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(service.getName(), e);
            }
            SERVICES.put(service, s);
        }
        return service.cast(s);
    }
}
