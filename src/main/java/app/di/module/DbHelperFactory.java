/*
 * Supplies the database helper from DbManager.getHelper using the Application's base context
 * rather than its application context. A null module or application throws NullPointerException,
 * and a null helper fails Preconditions.checkNotNull.
 */
package app.di.module;

import dagger.internal.Preconditions;

import com.synetec.pix4dmapper.backend.storage.db.DbHelper;
import com.synetec.pix4dmapper.backend.storage.db.DbManager;

import dagger.internal.Factory;

public final class DbHelperFactory implements Factory<DbHelper> {
  public final ApplicationModule applicationModule;

  public DbHelperFactory(ApplicationModule applicationModule) {
    this.applicationModule = applicationModule;
  }

  @Override
  public DbHelper get() {
    DbHelper helper = DbManager.getHelper(applicationModule.application.getBaseContext());
    Preconditions.checkNotNull(helper, "Cannot return null from a non-@Nullable @Provides method");
    return helper;
  }
}
