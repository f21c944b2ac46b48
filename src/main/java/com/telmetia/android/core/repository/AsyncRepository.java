package com.telmetia.android.core.repository;

import android.os.Bundle;

/** A repository that delivers its data later, through a listener */
public interface AsyncRepository<DATA extends CacheableModel> extends Repository<DATA> {

  void get(String id, Bundle args, RepositoryListener<DATA> listener);
}
