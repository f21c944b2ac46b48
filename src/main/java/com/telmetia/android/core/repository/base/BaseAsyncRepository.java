/*
 * Provides a listener-based get that, when the memory cache strategy is on, serves a cached object
 * straight to the caller and otherwise delegates to the subclass's obtainData. Results fetched
 * that way are passed back through a wrapping listener, which forwards them and then caches them
 * under their own id.
 */
package com.telmetia.android.core.repository.base;

import android.os.Bundle;

import com.telmetia.android.core.repository.AsyncRepository;
import com.telmetia.android.core.repository.CacheStrategy;
import com.telmetia.android.core.repository.CacheableModel;
import com.telmetia.android.core.repository.RepositoryListener;

public abstract class BaseAsyncRepository<DATA extends CacheableModel>
  extends BaseRepository<DATA> implements AsyncRepository<DATA> {

  public void get(final RepositoryListener<DATA> listener) {
    get(null, null, listener);
  }

  public void get(Bundle args, final RepositoryListener<DATA> listener) {
    get(null, args, listener);
  }

  @Override
  public void get(final String id, Bundle args, final RepositoryListener<DATA> listener) {
    // The wrapper forwards to the caller first and caches afterwards, and it asks shouldCacheData
    // with the requested id, which may be null for the shorter overloads.
    RepositoryListener wrappedListener = new RepositoryListener<DATA>() {
      @Override
      public void onDataReady(DATA res) {
        if (listener != null) listener.onDataReady(res);
        if (cacheStrategy.equals(CacheStrategy.MEMORY) && shouldCacheData(id, res))
          cache.put(res.getId(), res);
      }

      @Override
      public void onRepositoryError(Exception e) {
        if (listener != null) listener.onRepositoryError(e);
      }
    };

    // The cache is read only when the cache is non-empty and a caller listener exists. A hit calls
    // onDataReady synchronously on the calling thread, and obtainData is skipped.
    if (cacheStrategy.equals(CacheStrategy.MEMORY) && !cache.isEmpty() && listener != null) {
      DATA obj = getFromCache(id);
      if (obj != null) listener.onDataReady(obj);
      else obtainData(wrappedListener, id, args);
    }
    else obtainData(wrappedListener, id, args);
  }

  protected boolean shouldCacheData(String id, DATA data) {
    return true;
  }

  protected abstract void obtainData(RepositoryListener<DATA> listener, String id, Bundle args);

}
