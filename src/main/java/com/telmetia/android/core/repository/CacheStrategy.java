package com.telmetia.android.core.repository;

/** Where a repository keeps the data it already obtained */
public enum CacheStrategy {
  /** Nothing is kept, every get obtains the data again */
  NONE,
  /** The data is kept in an in-memory LRU cache */
  MEMORY
}
