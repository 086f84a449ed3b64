/*
 * Dagger factory that builds a new EventJsonBuilder from the app preferences and Android Resources
 * supplied by its two providers.
 */
package app.analytics.json;

import android.content.res.Resources;

import app.common.log.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResourcesBoundFactory implements Factory {

    public final Provider<AppPreferences> preferencesProvider;
    public final Provider<Resources> resourcesProvider;

    public ResourcesBoundFactory(final Provider<AppPreferences> preferences,
                                 final Provider<Resources> resources) {
        preferencesProvider = preferences;
        resourcesProvider = resources;
    }

    @Override
    public Object get() {
        // Both providers are resolved on every call and nothing is cached, so each get() returns a
        // separate builder instance.
        return new EventJsonBuilder(preferencesProvider.get(), resourcesProvider.get());
    }
}
