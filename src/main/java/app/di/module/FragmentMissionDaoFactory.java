/*
 * Supplies a MissionDao for a fragment scope by building a new DbHelper from the provided context
 * on each get and returning its DAO. FragmentComponentImpl caches the first result per fragment
 * component.
 */
package app.di.module;

import android.content.Context;

import dagger.internal.Preconditions;

import com.synetec.pix4dmapper.backend.storage.dao.MissionDao;
import com.synetec.pix4dmapper.backend.storage.db.DbHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FragmentMissionDaoFactory implements Factory<MissionDao> {
  public final FragmentModule fragmentModule;
  public final Provider<Context> contextProvider;

  public FragmentMissionDaoFactory(FragmentModule fragmentModule, Provider<Context> contextProvider) {
    this.fragmentModule = fragmentModule;
    this.contextProvider = contextProvider;
  }

  @Override
  public MissionDao get() {
    Context context = contextProvider.get();
    // The context is already obtained before this check, and the module is not otherwise read.
    if (fragmentModule == null) {
      throw new NullPointerException();
    }
    MissionDao missionDao = new DbHelper(context).getMissionDao();
    Preconditions.checkNotNull(missionDao, "Cannot return null from a non-@Nullable @Provides method");
    return missionDao;
  }
}
