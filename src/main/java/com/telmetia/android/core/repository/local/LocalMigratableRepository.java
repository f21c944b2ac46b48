/*
 * Runs a one-time migration hook whenever the app's version code differs from the one recorded for
 * this repository class. The last seen version is kept in a shared preferences file under the
 * concrete class's simple name.
 */
package com.telmetia.android.core.repository.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.telmetia.android.core.repository.CacheableModel;
import com.telmetia.android.core.repository.base.BaseSyncRepository;

public abstract class LocalMigratableRepository<DATA extends CacheableModel> extends BaseSyncRepository<DATA>  {

  private static final String LOCAL_REPOSITORIES_VERSIONS = "LocalRepositoriesVersions";

  SharedPreferences prefs;

  @Override
  public void initialize(Context context) {
    super.initialize(context);
    try {
      prefs = context.getSharedPreferences(LOCAL_REPOSITORIES_VERSIONS, Context.MODE_PRIVATE);
      // The default of 0 means the first initialization always counts as a change, unless the
      // version code is itself 0.
      int version = prefs.getInt(getClass().getSimpleName(), 0);
      PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      int currentVersion = pInfo.versionCode;
      //App version differs from the stored one, migrate the data
      if (currentVersion  != version) {
        // Migration runs before the new version is written, and apply() writes asynchronously. If
        // the package lookup throws, the exception is swallowed, so the migration and the version
        // update are both skipped.
        onMigrateData(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(getClass().getSimpleName(), currentVersion);
        edit.apply();
      }
    } catch (PackageManager.NameNotFoundException ignored) {}
  }

  /** Called when there is a (possible) data migration */
  protected abstract void onMigrateData(Context context);

}
