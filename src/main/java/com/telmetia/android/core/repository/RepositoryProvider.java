/*
 * Keeps one instance of each repository class, created on first request through the inherited
 * per-key cache. Creating one runs initialize with the application context, and releasing one runs
 * dispose.
 */
package com.telmetia.android.core.repository;

import com.telmetia.android.core.base.Provider;

/** Hands out one repository per class, initialized with the application context on first use */
public class RepositoryProvider extends Provider<Class<? extends Repository>, Repository> {
  private static RepositoryProvider instance = null;

  private RepositoryProvider() {

  }

  /**
   * Passing cls as both key and class gives each repository class its own single instance; any
   * creation failure is rethrown as an unchecked exception.
   */
  public static synchronized <R extends Repository> R get(Class<R> cls) {
    if (instance == null) {
      instance = new RepositoryProvider();
    }
    try {
      return (R) instance.provide(cls, cls);
    } catch (Exception e) {
      throw new IllegalStateException("Cannot provide " + cls.getName(), e);
    }
  }

  @Override
  protected Repository instantiateProviding(Class cls) throws Exception {
    Repository repository = super.instantiateProviding(cls);
    repository.initialize(getAppContext());
    return repository;
  }

  @Override
  protected void onProvidingDestroy(Repository repository) {
    repository.dispose();
  }
}
