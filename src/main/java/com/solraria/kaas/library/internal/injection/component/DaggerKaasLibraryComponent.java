/*
 * Builds a KaasLibraryComponent by passing an AppModule to a DaggerKaasComponent builder and
 * casting the component it builds. Only builder() creates instances, since the outer class cannot
 * be instantiated.
 */
package com.solraria.kaas.library.internal.injection.component;

import com.solraria.kaas.library.internal.d.a.AppModule;
import com.solraria.kaas.library.internal.di.component.DaggerKaasComponent;

/**
 * Builds the library's component ({@link DaggerKaasComponent}) from an AppModule.
 */
public final class DaggerKaasLibraryComponent {
    private DaggerKaasLibraryComponent() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final DaggerKaasComponent.Builder builder = DaggerKaasComponent.builder();

        private Builder() {
        }

        public Builder appModule(AppModule appModule) {
            builder.appModule(appModule);
            return this;
        }

        public KaasLibraryComponent build() {
            // The cast throws ClassCastException if the built component does not implement
            // KaasLibraryComponent.
            return (KaasLibraryComponent) builder.build();
        }
    }
}
