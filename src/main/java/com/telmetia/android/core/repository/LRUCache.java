package com.telmetia.android.core.repository;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps up to maxSize entries; using or adding an entry makes it the most recent, and the least
 * recently used one is dropped when the cache is full. Network repositories write it from worker
 * threads, so every access is synchronized. */
public class LRUCache<DATA> {

  private final LinkedHashMap<String, DATA> entries;

  public LRUCache(final int maxSize) {
    entries = new LinkedHashMap<String, DATA>(maxSize + 1, 0.75f, true) {
      @Override
      protected boolean removeEldestEntry(Map.Entry<String, DATA> eldest) {
        return size() > maxSize;
      }
    };
  }

  public synchronized void put(String key, DATA data) {
    entries.put(key, data);
  }

  public synchronized DATA get(String key) {
    return entries.get(key);
  }

  /** The most recently used entry, or null when empty */
  public synchronized DATA top() {
    DATA top = null;
    for (DATA data : entries.values()) top = data;
    return top;
  }

  public synchronized boolean isEmpty() {
    return entries.isEmpty();
  }

  public synchronized void clear() {
    entries.clear();
  }
}
