/*
 * Exposes the EventReporter as a ReportListener by returning the same object, so listeners and
 * reporters obtained through DaggerAppComponent are one instance. The reporter is fetched before
 * the module null check, so its whole provider chain is built even when get then throws.
 */
package app.di.module;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import events.channel.EventReporter;
import events.channel.ReportListener;

import javax.inject.Provider;

public final class ExportFactory implements Factory<ReportListener> {
  public final ApplicationModule applicationModule;
  public final Provider<EventReporter> exportProvider;

  public ExportFactory(ApplicationModule applicationModule, Provider<EventReporter> exportProvider) {
    this.applicationModule = applicationModule;
    this.exportProvider = exportProvider;
  }

  @Override
  public ReportListener get() {
    EventReporter exporter = exportProvider.get();
    if (applicationModule == null) {
      throw new NullPointerException();
    }
    Preconditions.checkNotNull(exporter, "Cannot return null from a non-@Nullable @Provides method");
    return exporter;
  }
}
