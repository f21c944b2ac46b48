package com.telmetia.android.core.repository;

import android.content.Context;

/** A source of data that can be stored and cached */
public interface Repository<DATA extends CacheableModel> {

  /** Called once before the repository is used */
  void initialize(Context context);

  void store(DATA data);

  void setCacheStrategy(CacheStrategy cacheStrategy);

  /** Clears the cached data */
  void invalidate();

  /** Called when the repository is no longer used */
  void dispose();
}
