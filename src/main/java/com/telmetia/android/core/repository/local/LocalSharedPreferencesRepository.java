package com.telmetia.android.core.repository.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.telmetia.android.core.repository.CacheableModel;

public abstract class LocalSharedPreferencesRepository<DATA extends CacheableModel> extends LocalMigratableRepository<DATA>  {

  SharedPreferences sharedPreferences;

  @Override
  public void initialize(Context context) {
    // Assigned before super.initialize so that onMigrateData can already use these preferences.
    sharedPreferences = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
    super.initialize(context);
  }

  @Override
  protected DATA obtainData() {
    return retrieve(sharedPreferences);
  }

  @Override
  protected void persistData(DATA data) {
    SharedPreferences.Editor edit = sharedPreferences.edit();
    // put only fills the editor; the single apply below writes it asynchronously.
    put(edit, data);
    edit.apply();
  }

  /** Given the shared preferences, retrieve the data. */
  protected abstract DATA retrieve(SharedPreferences sharedPreferences);

  /** Saves the data, calling <code>apply()</code> is not necessary.
   * apply will be called outside */
  protected abstract void put(SharedPreferences.Editor edit, DATA data);

  /** The preference name */
  protected abstract String getPrefsName();

}
