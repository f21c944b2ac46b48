/*
 * Holds a key and a value, both final once constructed.
 */
package com.brinono.util;

public class KeyValuePair<K, V> {

    private final K key;
    private final V value;

    public KeyValuePair(K key, V value) {
        this.key = key;
        this.value = value;
    }
}
