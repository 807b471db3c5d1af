package com.solraria.kaas.core.repository.cache;

import android.os.Parcel;
import android.os.Parcelable;

import com.solraria.kaas.core.repository.RepositoryDatabaseInstance;
import com.solraria.kaas.core.repository.cache.dao.VirtualKeyDao;
import com.solraria.kaas.core.repository.cache.database.RepositoryDatabase;
import com.solraria.kaas.core.repository.entity.VirtualKeyEntity;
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
public final class VirtualKeyCacheImpl implements VirtualKeyCache {
  /**
   * Nothing is read from the parcel. The restored repository is bound to the shared database
   * instance.
   */
  public static final Parcelable.Creator<VirtualKeyCacheImpl> CREATOR = new Parcelable.Creator<VirtualKeyCacheImpl>() {
    @Override
    public VirtualKeyCacheImpl[] newArray(int size) {
      return new VirtualKeyCacheImpl[size];
    }

    @Override
    public VirtualKeyCacheImpl createFromParcel(Parcel parcel) {
      return new VirtualKeyCacheImpl();
    }
  };
  private final VirtualKeyDao dao;

  @Inject
  public VirtualKeyCacheImpl(RepositoryDatabase database) {
    dao = database.virtualKeyDao();
  }

  @Override
  public void saveVirtualKeys(List<VirtualKeyEntity> entities) {
    // Each key goes through mergeOne separately, so the version rule is applied key by key. An
    // empty list writes nothing.
    VirtualKeyEntity[] array = entities.toArray(new VirtualKeyEntity[entities.size()]);

    // Insert new rows + update existing rows
    for (VirtualKeyEntity value : array) {
      mergeOne(value);
    }
  }

  @Override
  public Flowable<List<VirtualKeyEntity>> getVirtualKeys() {
    return dao.observeAll();
  }

  @Override
  public void clearVirtualKeys() {
    dao.removeAll();
  }

  @Override
  public void saveVirtualKey(VirtualKeyEntity virtualKey) {
    // Uses the merge rule, so saving a key with an unknown version keeps the stored version.
    mergeOne(virtualKey);
  }

  @Override
  public void removeVirtualKeys(List<VirtualKeyEntity> virtualKeys) {
    // Goes straight to the DAO, with no lookup and no version carry-over, unlike merge and save.
    dao.delete(virtualKeys.toArray(new VirtualKeyEntity[virtualKeys.size()]));
  }

  /**
   * Merge one entity.
   *
   * @param virtualKey - Entity to merge.
   */
  private void mergeOne(VirtualKeyEntity virtualKey) {
    // A row is matched on key id plus flagClientDevicePublicKeyOnline. The same key id may have
    // one row for each flag value.
    VirtualKeyEntity existing = dao.getByIdAndKeyOnline(virtualKey.getId(), virtualKey.isFlagClientDevicePublicKeyOnline());

    if (existing != null) {

      // If version is an unknown value then apply the version from the cache
      if (!(virtualKey.getVirtualKeyVersion() >= 0)
          && (existing.getVirtualKeyVersion() >= 0)) {
        virtualKey.setVirtualKeyVersion(existing.getVirtualKeyVersion());
      }

      dao.update(virtualKey);
    } else {
      dao.insert(virtualKey);
    }
  }

  /**
   * Get a list of virtual keys by id.
   *
   * @param keyId - Virtual key id.
   * @return - List of virtual keys.
   */
  @Override
  public Single<List<VirtualKeyEntity>> getVirtualKeys(String keyId) {
    return Single.fromCallable(() -> dao.getById(keyId));
  }

  /**
   * A method to get one virtual key.
   *
   * @param keyId                           - Virtual key id.
   * @param flagClientDevicePublicKeyOnline - Whether the client device public key is online.
   * @return a virtual key.
   */
  @Override
  public Single<VirtualKeyEntity> getVirtualKey(String keyId, boolean flagClientDevicePublicKeyOnline) {
    // A Single cannot emit null, so a missing key is reported as VirtualKeyNotFoundException
    // through the error path.
    return Single.fromCallable(() -> {
      VirtualKeyEntity virtualKey = dao.getByIdAndKeyOnline(keyId, flagClientDevicePublicKeyOnline);
      if (virtualKey != null) {
        return virtualKey;
      }
      throw new VirtualKeyNotFoundException("No virtual key found");
    });
  }

  @Override
  public void syncVirtualKeys(List<VirtualKeyEntity> delete, List<VirtualKeyEntity> insert) {
    dao.updateVirtualKeys(insert, delete);
  }

  // Used when restored from a parcel; takes the shared database instance.
  protected VirtualKeyCacheImpl() {
    dao = RepositoryDatabaseInstance.INSTANCE.getRepositoryDatabase().virtualKeyDao();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {}
}
