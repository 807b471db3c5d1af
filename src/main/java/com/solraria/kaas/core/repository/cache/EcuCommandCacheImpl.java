/*
 * Stores ECU command records in the repository database through its command DAO, and can be placed
 * in a Parcel. The injected constructor takes the DAO from the database it is given. A parcel
 * restore takes the DAO from the shared database instance instead, because nothing is written to
 * the parcel. Reads are deferred inside a Single, while deletes and inserts call the DAO at once
 * on the caller's thread.
 */
package com.solraria.kaas.core.repository.cache;

import android.os.Parcel;
import android.os.Parcelable;

import com.solraria.kaas.core.repository.RepositoryDatabaseInstance;
import com.solraria.kaas.core.repository.cache.dao.EcuCommandDao;
import com.solraria.kaas.core.repository.cache.database.RepositoryDatabase;
import com.solraria.kaas.core.repository.entity.EcuCommandEntity;

import io.reactivex.Single;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Cache for holding records.
 */
@Singleton
public final class EcuCommandCacheImpl implements EcuCommandCache {
  public static final Parcelable.Creator<EcuCommandCacheImpl> CREATOR = new Parcelable.Creator<EcuCommandCacheImpl>() {
    @Override
    public EcuCommandCacheImpl[] newArray(int size) {
      return new EcuCommandCacheImpl[size];
    }

    @Override
    public EcuCommandCacheImpl createFromParcel(Parcel parcel) {
      return new EcuCommandCacheImpl();
    }
  };
  private final EcuCommandDao dao;

  @Inject
  public EcuCommandCacheImpl(RepositoryDatabase database) {
    dao = database.ecuCommandDao();
  }

  @Override
  public Single<List<EcuCommandEntity>> getEcuCommands() {
    // fromCallable runs the query only on subscription, on the subscriber's scheduler, and turns a
    // thrown exception into an error signal.
    return Single.fromCallable(dao::getAll);
  }

  @Override
  public void deleteAllEcuCommands() {
    dao.deleteAll();
  }

  @Override
  public void deleteEcuCommands(EcuCommandEntity... entities) {
    dao.delete(entities);
  }

  @Override
  public void saveEcuCommands(EcuCommandEntity... entities) {
    dao.insert(entities);
  }

  // Used when restored from a parcel; takes the shared database instance.
  protected EcuCommandCacheImpl() {
    dao = RepositoryDatabaseInstance.INSTANCE.getRepositoryDatabase().ecuCommandDao();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {}
}
