/*
 * Passes the MissionPresenter from its provider through unchanged, adding only a module null check
 * and a null check on the presenter.
 */
package app.di.module;

import app.mission.control.MissionPresenter;
import dagger.internal.Preconditions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MissionProvider implements Factory {
    public final ApplicationModule module;
    public final Provider<MissionPresenter> missionDetailsQueueProvider;

    public MissionProvider(ApplicationModule module, Provider<MissionPresenter> missionDetailsQueueProvider) {
        this.module = module;
        this.missionDetailsQueueProvider = missionDetailsQueueProvider;
    }

    @Override
    public Object get() {
        ApplicationModule module = this.module;
        MissionPresenter presenter = missionDetailsQueueProvider.get();
        if (module == null) {
            throw null;
        }
        // A provider that returns null makes this throw a NullPointerException carrying the
        // message below, rather than handing null to dependents.
        Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
        return presenter;
    }
}
