package sg.vallavio.service;

import java.util.HashMap;

/*
 *  This class is used as a very short term persistence store for our remote service
 */
public final class StringStore {

    /**
     * Memory only: values last until clear or process death. Every access locks the map. A missing
     * key reads as null.
     */
    private static final HashMap values = new HashMap();

    public static String get(final String key) {
        synchronized (values) {
            return (String) StringStore.values.get(key);
        }
    }

    public static void clear() {
        synchronized (values) {
            StringStore.values.clear();
        }
    }

    public static void put(final String key, final String value) {
        synchronized (values) {
            StringStore.values.put(key, value);
        }
    }
}
