package com.telmetia.android.core.repository;

/** Receives the result of an asynchronous repository call */
public interface RepositoryListener<DATA> {

  void onDataReady(DATA data);

  void onRepositoryError(Exception e);
}
