/*
 * Synchronous counterpart that returns data directly, reading from the memory cache when possible
 * and caching whatever obtainData loads.
 */
package com.telmetia.android.core.repository.base;

import com.telmetia.android.core.repository.CacheStrategy;
import com.telmetia.android.core.repository.CacheableModel;
import com.telmetia.android.core.repository.SyncRepository;

public abstract class BaseSyncRepository<DATA extends CacheableModel>
  extends BaseRepository<DATA> implements SyncRepository<DATA> {

  public DATA get() {
    return get(null);
  }

  @Override
  public DATA get(String id) {
     // When the cache holds any entry, the method returns whatever getFromCache yields and does
     // not fall back to obtainData.
     if (cacheStrategy.equals(CacheStrategy.MEMORY) && !cache.isEmpty())
      return getFromCache(id);
    else {
      DATA res = obtainData();
      if (cacheStrategy.equals(CacheStrategy.MEMORY)) cache.put(res.getId(), res);
      return res;
    }
  }


  protected abstract DATA obtainData();

}
