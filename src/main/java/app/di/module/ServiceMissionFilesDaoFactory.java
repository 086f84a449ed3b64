/*
 * Supplies a MissionFilesDao the same way the service MissionDao factory does: each get builds a
 * new DbHelper from the provided context and returns its files DAO, and no caching happens here.
 */
package app.di.module;

import android.content.Context;

import dagger.internal.Preconditions;

import com.synetec.pix4dmapper.backend.storage.dao.MissionFilesDao;
import com.synetec.pix4dmapper.backend.storage.db.DbHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServiceMissionFilesDaoFactory implements Factory<MissionFilesDao> {
  public final ServiceModule serviceModule;
  public final Provider<Context> contextProvider;

  public ServiceMissionFilesDaoFactory(ServiceModule serviceModule, Provider<Context> contextProvider) {
    this.serviceModule = serviceModule;
    this.contextProvider = contextProvider;
  }

  @Override
  public MissionFilesDao get() {
    Context context = contextProvider.get();
    // The context is fetched before this check, and the module contributes nothing else because
    // ServiceModule stores no fields.
    if (serviceModule == null) {
      throw new NullPointerException();
    }
    MissionFilesDao missionFilesDao = new DbHelper(context).getMissionFilesDao();
    Preconditions.checkNotNull(missionFilesDao, "Cannot return null from a non-@Nullable @Provides method");
    return missionFilesDao;
  }
}
