/*
 * Builds a new VideoSessionManager on each get() call from a GroundSdkHolder, a SessionState and
 * two Scheduler providers. Both schedulers share the type Provider<Scheduler>, so only their
 * position in the constructor tells them apart.
 */
package app.device.monitor;

import io.reactivex.Scheduler;

import app.injection.platform.GroundSdkHolder;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DashboardFactory implements Factory {
    public final Provider<GroundSdkHolder> groundSdkHolderProvider;
    public final Provider<SessionState> sessionStateProvider;
    public final Provider<Scheduler> firstSchedulerProvider;
    public final Provider<Scheduler> secondSchedulerProvider;

    public DashboardFactory(Provider<GroundSdkHolder> provider, Provider<SessionState> provider2, Provider<Scheduler> provider3, Provider<Scheduler> provider4) {
        this.groundSdkHolderProvider = provider;
        this.sessionStateProvider = provider2;
        this.firstSchedulerProvider = provider3;
        this.secondSchedulerProvider = provider4;
    }

    @Override
    public Object get() {
        // The first scheduler provider goes third and the second goes fourth; swapping them would
        // still compile but hand the manager the wrong schedulers.
        return new VideoSessionManager(this.groundSdkHolderProvider.get(), this.sessionStateProvider.get(), this.firstSchedulerProvider.get(), this.secondSchedulerProvider.get());
    }
}
