package com.telmetia.android.core.repository;

/** A repository that returns its data right away */
public interface SyncRepository<DATA extends CacheableModel> extends Repository<DATA> {

  DATA get(String id);
}
