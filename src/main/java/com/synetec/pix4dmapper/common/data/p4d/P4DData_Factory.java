/*
 * Dagger factory that builds a new P4DData through its injected constructor each time get is
 * called, reading the registry from the provider at that moment.
 */
package com.synetec.pix4dmapper.common.data.p4d;

import app.flight.expert.ProductExpertRegistry;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class P4DData_Factory implements Factory<P4DData> {
    public final Provider<ProductExpertRegistry> productExpertDirectoryProvider;

    public P4DData_Factory(Provider<ProductExpertRegistry> productExpertDirectoryProvider) {
        this.productExpertDirectoryProvider = productExpertDirectoryProvider;
    }

    @Override public P4DData get() {
        // Nothing is cached, so each call returns a separate instance with an empty map.
        return new P4DData(productExpertDirectoryProvider.get());
    }

    public static Factory<P4DData> create(Provider<ProductExpertRegistry> productExpertDirectoryProvider) {
        return new P4DData_Factory(productExpertDirectoryProvider);
    }
}
