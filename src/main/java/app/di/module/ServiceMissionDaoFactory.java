/*
 * Supplies a MissionDao for a service scope by building a new DbHelper from the provided context
 * on each get and returning its DAO. Nothing here caches the result, so repeated gets yield DAOs
 * from separate helpers unless a caller wraps this factory.
 */
package app.di.module;

import android.content.Context;

import dagger.internal.Preconditions;

import com.synetec.pix4dmapper.backend.storage.dao.MissionDao;
import com.synetec.pix4dmapper.backend.storage.db.DbHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServiceMissionDaoFactory implements Factory<MissionDao> {
  public final ServiceModule serviceModule;
  public final Provider<Context> contextProvider;

  public ServiceMissionDaoFactory(ServiceModule serviceModule, Provider<Context> contextProvider) {
    this.serviceModule = serviceModule;
    this.contextProvider = contextProvider;
  }

  @Override
  public MissionDao get() {
    Context context = contextProvider.get();
    // ServiceModule stores no fields, so this check is the only use made of it.
    if (serviceModule == null) {
      throw new NullPointerException();
    }
    MissionDao missionDao = new DbHelper(context).getMissionDao();
    Preconditions.checkNotNull(missionDao, "Cannot return null from a non-@Nullable @Provides method");
    return missionDao;
  }
}
