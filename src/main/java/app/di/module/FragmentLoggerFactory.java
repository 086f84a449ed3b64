/*
 * Supplies an slf4j Logger named after the fragment's runtime class, so subclasses log under their
 * own names. A null fragment throws NullPointerException on get.
 */
package app.di.module;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FragmentLoggerFactory implements Factory<Logger> {
  public final FragmentModule fragmentModule;

  public FragmentLoggerFactory(FragmentModule fragmentModule) {
    this.fragmentModule = fragmentModule;
  }

  @Override
  public Logger get() {
    Logger logger = LoggerFactory.getLogger(fragmentModule.fragment.getClass());
    Preconditions.checkNotNull(logger, "Cannot return null from a non-@Nullable @Provides method");
    return logger;
  }
}
