/*
 * Supplies a MissionDao for an activity scope: each get builds a new DbHelper from the provided
 * context and returns its DAO. ActivityComponentImpl caches the first result, so each activity
 * component holds one DAO.
 */
package app.di.module;

import android.content.Context;

import dagger.internal.Preconditions;

import com.synetec.pix4dmapper.backend.storage.dao.MissionDao;
import com.synetec.pix4dmapper.backend.storage.db.DbHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MissionDaoFactory implements Factory<MissionDao> {
  public final ActivityModule activityModule;
  public final Provider<Context> contextProvider;

  public MissionDaoFactory(ActivityModule activityModule, Provider<Context> contextProvider) {
    this.activityModule = activityModule;
    this.contextProvider = contextProvider;
  }

  @Override
  public MissionDao get() {
    Context context = contextProvider.get();
    // The module serves only this null check, and the context has already been fetched by the time
    // it runs.
    if (activityModule == null) {
      throw new NullPointerException();
    }
    MissionDao missionDao = new DbHelper(context).getMissionDao();
    Preconditions.checkNotNull(missionDao, "Cannot return null from a non-@Nullable @Provides method");
    return missionDao;
  }
}
