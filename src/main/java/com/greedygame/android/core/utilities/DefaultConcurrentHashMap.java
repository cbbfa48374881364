package com.greedygame.android.core.utilities;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A ConcurrentHashMap that can answer a default value for a key that has none.
 */
public class DefaultConcurrentHashMap<K, V> extends ConcurrentHashMap<K, V> {

    /**
     * The default is only returned, never stored; a null key throws.
     */
    public V get(K key, V defaultValue) {
        return getOrDefault(key, defaultValue);
    }
}
