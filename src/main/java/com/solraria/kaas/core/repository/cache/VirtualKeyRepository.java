package com.solraria.kaas.core.repository.cache;

import android.os.Parcel;
import android.os.Parcelable;

import com.solraria.kaas.core.repository.RepositoryDatabaseInstance;
import com.solraria.kaas.core.repository.cache.dao.VirtualKeyRepositoryDao;
import com.solraria.kaas.core.repository.cache.database.RepositoryDatabase;
import com.solraria.kaas.core.repository.entity.VirtualKey;
import com.solraria.kaas.core.repository.exception.VirtualKeyNotFoundException;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Methods to interact with virtual keys.
 */
@Singleton
public final class VirtualKeyRepository implements VirtualKeyRepositoryApi {
  /**
   * Nothing is read from the parcel. The restored repository is bound to the shared database
   * instance.
   */
  public static final Parcelable.Creator<VirtualKeyRepository> CREATOR = new Parcelable.Creator<VirtualKeyRepository>() {
    @Override
    public VirtualKeyRepository[] newArray(int size) {
      return new VirtualKeyRepository[size];
    }

    @Override
    public VirtualKeyRepository createFromParcel(Parcel parcel) {
      return new VirtualKeyRepository();
    }
  };
  private final VirtualKeyRepositoryDao dao;

  @Inject
  public VirtualKeyRepository(RepositoryDatabase database) {
    dao = database.virtualKeyRepositoryDao();
  }

  @Override
  public void merge(List<VirtualKey> entities) {
    // Each key goes through mergeOne separately, so the version rule is applied key by key. An
    // empty list writes nothing.
    VirtualKey[] array = entities.toArray(new VirtualKey[entities.size()]);

    // Insert new rows + update existing rows
    for (VirtualKey value : array) {
      mergeOne(value);
    }
  }

  @Override
  public Flowable<List<VirtualKey>> observeAll() {
    return dao.observeAll();
  }

  @Override
  public void clear() {
    dao.deleteAll();
  }

  @Override
  public void save(VirtualKey virtualKey) {
    // Uses the merge rule, so saving a key with an unknown version keeps the stored version.
    mergeOne(virtualKey);
  }

  @Override
  public void replaceAll(List<VirtualKey> virtualKeys) {
    // Goes straight to the DAO, with no lookup and no version carry-over, unlike merge and save.
    dao.replaceAll(virtualKeys.toArray(new VirtualKey[virtualKeys.size()]));
  }

  /**
   * Merge one entity.
   *
   * @param virtualKey - Entity to merge.
   */
  private void mergeOne(VirtualKey virtualKey) {
    // A row is matched on device id plus the private flag. The same device id may have one private
    // and one non-private row.
    VirtualKey existing = dao.findOne(virtualKey.getDeviceId(), virtualKey.isPrivate());

    if (existing != null) {

      // If version is an unknown value then apply the version from the cache
      if (!(virtualKey.getVersion() != null && virtualKey.getVersion().intValue() >= 0)
          && (existing.getVersion() != null && existing.getVersion().intValue() >= 0)) {
        virtualKey.setVersion(existing.getVersion());
      }

      dao.update(virtualKey);
    } else {
      dao.insert(virtualKey);
    }
  }

  /**
   * Get a list of virtual keys by device id.
   *
   * @param deviceId - Device id.
   * @return - List of virtual keys.
   */
  @Override
  public Single<List<VirtualKey>> findAllByDeviceId(String deviceId) {
    return Single.fromCallable(() -> dao.findAllByDeviceId(deviceId));
  }

  /**
   * A method to get one virtual key.
   *
   * @param deviceId  - Device id.
   * @param isPrivate - Is private key.
   * @return a virtual key.
   */
  @Override
  public Single<VirtualKey> findOne(String deviceId, boolean isPrivate) {
    // A Single cannot emit null, so a missing key is reported as VirtualKeyNotFoundException
    // through the error path.
    return Single.fromCallable(() -> {
      VirtualKey virtualKey = dao.findOne(deviceId, isPrivate);
      if (virtualKey != null) {
        return virtualKey;
      }
      throw new VirtualKeyNotFoundException("No virtual key found");
    });
  }

  @Override
  public void replace(List<VirtualKey> delete, List<VirtualKey> insert) {
    dao.replace(delete, insert);
  }

  // Used when restored from a parcel; takes the shared database instance.
  protected VirtualKeyRepository() {
    dao = RepositoryDatabaseInstance.INSTANCE.getRepositoryDatabase().virtualKeyRepositoryDao();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {}
}
