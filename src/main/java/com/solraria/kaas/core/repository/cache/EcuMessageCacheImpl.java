package com.solraria.kaas.core.repository.cache;

import android.os.Parcel;
import android.os.Parcelable;

import com.solraria.kaas.core.repository.RepositoryDatabaseInstance;
import com.solraria.kaas.core.repository.cache.dao.EcuMessageDao;
import com.solraria.kaas.core.repository.cache.database.RepositoryDatabase;
import com.solraria.kaas.core.repository.entity.EcuMessageEntity;

import io.reactivex.Flowable;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Repository for observing device records.
 */
@Singleton
public final class EcuMessageCacheImpl implements EcuMessageCache {
  /**
   * Restoring reads nothing from the parcel. The object rebuilds its DAO from the shared database
   * instance.
   */
  public static final Parcelable.Creator<EcuMessageCacheImpl> CREATOR = new Parcelable.Creator<EcuMessageCacheImpl>() {
    @Override
    public EcuMessageCacheImpl[] newArray(int size) {
      return new EcuMessageCacheImpl[size];
    }

    @Override
    public EcuMessageCacheImpl createFromParcel(Parcel parcel) {
      return new EcuMessageCacheImpl();
    }
  };
  private final EcuMessageDao dao;

  @Inject
  public EcuMessageCacheImpl(RepositoryDatabase database) {
    dao = database.ecuMessageDao();
  }

  @Override
  public void saveEcuMessages(List<EcuMessageEntity> entities) {
    // The list is copied into an array sized to match, so an empty list reaches the DAO as an
    // empty array.
    EcuMessageEntity[] array = entities.toArray(new EcuMessageEntity[entities.size()]);
    dao.insert(array);
  }

  @Override
  public Flowable<List<EcuMessageEntity>> observeAllEcuMessages() {
    // The DAO's Flowable is returned as is, so what it emits and when depend entirely on the DAO.
    return dao.getAll();
  }

  @Override
  public void clearEcuMessages() {
    dao.deleteAll();
  }

  @Override
  public void deleteEcuMessages(List<EcuMessageEntity> entities) {
    EcuMessageEntity[] array = entities.toArray(new EcuMessageEntity[entities.size()]);
    // Unlike insert, the DAO removes only these records, matched by id.
    dao.delete(array);
  }

  /**
   * Observe all records for a device id.
   *
   * @param deviceId - Target device id.
   * @return Flowable list of records.
   */
  @Override
  public Flowable<List<EcuMessageEntity>> observeEcuMessagesForKey(String deviceId) {
    return dao.getBySharedDeviceId(deviceId);
  }

  // Used when restored from a parcel; takes the shared database instance.
  protected EcuMessageCacheImpl() {
    dao = RepositoryDatabaseInstance.INSTANCE.getRepositoryDatabase().ecuMessageDao();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {}
}
