/*
 * Supplies the analytics sink as a FirebaseTracker wrapping the FirebaseAnalytics instance for the
 * context from contextProvider.
 */
package app.di.module;

import android.content.Context;

import app.analytics.AnalyticsSink;
import app.analytics.FirebaseTracker;
import dagger.internal.Preconditions;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnalyticsFactory implements Factory<AnalyticsSink> {
  public final ApplicationModule applicationModule;
  public final Provider<Context> contextProvider;

  public AnalyticsFactory(ApplicationModule applicationModule, Provider<Context> contextProvider) {
    this.applicationModule = applicationModule;
    this.contextProvider = contextProvider;
  }

  @Override
  public AnalyticsSink get() {
    Context context = contextProvider.get();
    // The context is fetched before this check, so a null module still triggers the context
    // provider before the exception. The module is read only here.
    if (applicationModule == null) {
      throw new NullPointerException();
    }
    FirebaseTracker tracker = new FirebaseTracker(FirebaseAnalytics.getInstance(context));
    Preconditions.checkNotNull(tracker, "Cannot return null from a non-@Nullable @Provides method");
    return tracker;
  }
}
