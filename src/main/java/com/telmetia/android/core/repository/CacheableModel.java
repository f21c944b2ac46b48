package com.telmetia.android.core.repository;

/** A model a repository can keep in its cache, keyed by its id */
public interface CacheableModel {

  String getId();
}
