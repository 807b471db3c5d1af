package com.solraria.kaas.core.repository.cache;

import android.os.Parcel;
import android.os.Parcelable;

import com.solraria.kaas.core.repository.RepositoryDatabaseInstance;
import com.solraria.kaas.core.repository.cache.dao.VirtualKeyDao;
import com.solraria.kaas.core.repository.cache.database.RepositoryDatabase;
import com.solraria.kaas.core.repository.entity.CacheRecord;

import io.reactivex.Single;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Cache for holding records.
 */
@Singleton
public final class VirtualKeyCache implements VirtualKeyStore {
  /**
   * Restoring reads nothing from the parcel, because writeToParcel writes nothing. The new
   * instance takes its DAO from the shared database instance, not from an injected one.
   */
  public static final Parcelable.Creator<VirtualKeyCache> CREATOR = new Parcelable.Creator<VirtualKeyCache>() {
    @Override
    public VirtualKeyCache[] newArray(int size) {
      return new VirtualKeyCache[size];
    }

    @Override
    public VirtualKeyCache createFromParcel(Parcel parcel) {
      return new VirtualKeyCache();
    }
  };
  private final VirtualKeyDao dao;

  @Inject
  public VirtualKeyCache(RepositoryDatabase database) {
    dao = database.virtualKeyDao();
  }

  @Override
  public Single<List<CacheRecord>> getAll() {
    // The DAO query runs only on subscription, so it runs on the subscriber's scheduler and again
    // for each subscriber.
    return Single.fromCallable(dao::getAll);
  }

  @Override
  public void clear() {
    // Runs at once on the calling thread, unlike getAll.
    dao.deleteAll();
  }

  @Override
  public void delete(CacheRecord... entities) {
    dao.delete(entities);
  }

  @Override
  public void insert(CacheRecord... entities) {
    dao.insert(entities);
  }

  // Used when restored from a parcel; takes the shared database instance.
  protected VirtualKeyCache() {
    dao = RepositoryDatabaseInstance.INSTANCE.getRepositoryDatabase().virtualKeyDao();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {}
}
