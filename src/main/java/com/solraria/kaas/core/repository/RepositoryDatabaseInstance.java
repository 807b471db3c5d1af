package com.solraria.kaas.core.repository;

import com.solraria.kaas.core.repository.cache.database.RepositoryDatabase;

/**
 * Holds the one RepositoryDatabase the component builds, for caches restored from a Parcel.
 */
public enum RepositoryDatabaseInstance {
    INSTANCE;

    private RepositoryDatabase repositoryDatabase;

    public final void init(RepositoryDatabase repositoryDatabase) {
        this.repositoryDatabase = repositoryDatabase;
    }

    public final RepositoryDatabase getRepositoryDatabase() {
        return repositoryDatabase;
    }
}
