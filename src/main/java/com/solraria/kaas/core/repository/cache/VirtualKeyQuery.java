package com.solraria.kaas.core.repository.cache;

import android.os.Parcel;
import android.os.Parcelable;

import com.solraria.kaas.core.repository.RepositoryDatabaseInstance;
import com.solraria.kaas.core.repository.cache.dao.VirtualKeyQueryDao;
import com.solraria.kaas.core.repository.cache.database.RepositoryDatabase;
import com.solraria.kaas.core.repository.entity.DeviceRecord;

import io.reactivex.Flowable;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Repository for observing device records.
 */
@Singleton
public final class VirtualKeyQuery implements VirtualKeyQuerySource {
  /**
   * Restoring reads nothing from the parcel. The object rebuilds its DAO from the shared database
   * instance.
   */
  public static final Parcelable.Creator<VirtualKeyQuery> CREATOR = new Parcelable.Creator<VirtualKeyQuery>() {
    @Override
    public VirtualKeyQuery[] newArray(int size) {
      return new VirtualKeyQuery[size];
    }

    @Override
    public VirtualKeyQuery createFromParcel(Parcel parcel) {
      return new VirtualKeyQuery();
    }
  };
  private final VirtualKeyQueryDao dao;

  @Inject
  public VirtualKeyQuery(RepositoryDatabase database) {
    dao = database.virtualKeyQueryDao();
  }

  @Override
  public void insert(List<DeviceRecord> entities) {
    // The list is copied into an array sized to match, so an empty list reaches the DAO as an
    // empty array.
    DeviceRecord[] array = entities.toArray(new DeviceRecord[entities.size()]);
    dao.insert(array);
  }

  @Override
  public Flowable<List<DeviceRecord>> observeAll() {
    // The DAO's Flowable is returned as is, so what it emits and when depend entirely on the DAO.
    return dao.observeAll();
  }

  @Override
  public void clear() {
    dao.deleteAll();
  }

  @Override
  public void replaceAll(List<DeviceRecord> entities) {
    DeviceRecord[] array = entities.toArray(new DeviceRecord[entities.size()]);
    // Unlike insert, the DAO is asked to replace the whole stored set with these records.
    dao.replaceAll(array);
  }

  /**
   * Observe all records for a device id.
   *
   * @param deviceId - Target device id.
   * @return Flowable list of records.
   */
  @Override
  public Flowable<List<DeviceRecord>> observeByDeviceId(String deviceId) {
    return dao.observeByDeviceId(deviceId);
  }

  // Used when restored from a parcel; takes the shared database instance.
  protected VirtualKeyQuery() {
    dao = RepositoryDatabaseInstance.INSTANCE.getRepositoryDatabase().virtualKeyQueryDao();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {}
}
