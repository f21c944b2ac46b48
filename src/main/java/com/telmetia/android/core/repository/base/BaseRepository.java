package com.telmetia.android.core.repository.base;

import android.content.Context;

import com.telmetia.android.core.repository.CacheStrategy;
import com.telmetia.android.core.repository.CacheableModel;
import com.telmetia.android.core.repository.LRUCache;
import com.telmetia.android.core.repository.Repository;

public abstract class BaseRepository<DATA extends CacheableModel>
  implements Repository<DATA> {

  /** The number of cache elements to keep */
  private static final int CACHE_SIZE = 3;

  /** The cache strategy that this repository should adhere to */
  protected CacheStrategy cacheStrategy = CacheStrategy.NONE;

  /** The cache holding objects */
  protected LRUCache<DATA> cache;


  @Override
  public void initialize(Context context) {
    // When objects are not keyed by id the cache holds one entry, since getFromCache then returns
    // the top element whatever id is asked for.
    cache = new LRUCache<>(isGettingObjectsById() ? getCacheSize() : 1);
  }

  @Override
  public void store(DATA data) {
    // The memory cache is updated only under the MEMORY strategy, but persistData runs for every
    // strategy.
    if (cacheStrategy.equals(CacheStrategy.MEMORY)) cache.put(data.getId(), data);
    persistData(data);
  }

  /** Persist the data */
  protected abstract void persistData(DATA data);

  @Override
  public void setCacheStrategy(CacheStrategy cacheStrategy) {
    this.cacheStrategy = cacheStrategy;
  }

  /** Clears the cache of all the data */
  @Override
  public void invalidate() {
    // Needs initialize to have run first, as the cache is created there.
    cache.clear();
  }

  /** Obtains the cached object, either a single element depending on if we are getting an object
   * by its id, or the first item we can get, if working with a flat object.
   * @param id the id of the object that is being cached
   * @return the cached object or null if not existing.
   */
  protected DATA getFromCache(String id) {
    return isGettingObjectsById() ? cache.get(id) : cache.top();
  }

  /** Flags if the objects being retrieved by this repository will be identified by their id.
   * Otherwise it will ignore this id and take a single object. */
  protected abstract boolean isGettingObjectsById();

  /** The amount of cache entries to keep in memory */
  protected int getCacheSize() {
    // Used only when objects are fetched by id; otherwise the cache size is 1.
    return CACHE_SIZE;
  }

  @Override
  public void dispose() {

  }
}
