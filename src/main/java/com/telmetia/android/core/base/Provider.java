package com.telmetia.android.core.base;

import android.content.Context;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds one instance per class for each key, created on first request and kept until the key is
 * released.
 */
public abstract class Provider<K, V> {

    /**
     * Set once by the Application at startup, before anything is provided.
     */
    private static Context appContext;

    private final Map<K, Map<Class, V>> providings = new LinkedHashMap<>();

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public synchronized V provide(K key, Class cls) throws Exception {
        Map<Class, V> values = providings.get(key);
        if (values == null) {
            values = new LinkedHashMap<>();
            providings.put(key, values);
        }
        V value = values.get(cls);
        if (value == null) {
            value = instantiateProviding(cls);
            values.put(cls, value);
        }
        return value;
    }

    /**
     * Destroys every value held for the key and forgets them, so the next provide creates new ones.
     */
    public synchronized void release(K key) {
        Map<Class, V> values = providings.remove(key);
        if (values != null) {
            for (V value : values.values()) {
                onProvidingDestroy(value);
            }
        }
    }

    public synchronized Collection<V> getProvidingCollection(K key) {
        Map<Class, V> values = providings.get(key);
        return values == null ? Collections.<V>emptyList() : values.values();
    }

    protected V instantiateProviding(Class cls) throws Exception {
        return (V) cls.newInstance();
    }

    protected abstract void onProvidingDestroy(V object);
}
