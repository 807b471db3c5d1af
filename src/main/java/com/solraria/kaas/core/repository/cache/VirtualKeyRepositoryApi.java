package com.solraria.kaas.core.repository.cache;

import android.os.Parcelable;

import com.solraria.kaas.core.repository.entity.VirtualKey;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * {@code Repository} for virtual key data.
 */
public interface VirtualKeyRepositoryApi extends Parcelable {

  /**
   * A method to merge entities.
   *
   * @param entities - Entities to merge.
   */
  void merge(List<VirtualKey> entities);

  /**
   * A method to observe virtual key repository.
   *
   * @return a flowable list of virtual keys.
   */
  Flowable<List<VirtualKey>> observeAll();

  /**
   * Clears virtual key repository.
   */
  void clear();

  /**
   * A method to save an entity.
   *
   * @param virtualKey to save.
   */
  void save(VirtualKey virtualKey);

  /**
   * A method to replace all keys.
   *
   * @param virtualKeys virtual keys.
   */
  void replaceAll(List<VirtualKey> virtualKeys);

  /**
   * Get a list of virtual keys by device id.
   *
   * @param deviceId - Device id.
   * @return - List of virtual keys.
   */
  Single<List<VirtualKey>> findAllByDeviceId(String deviceId);

  /**
   * Get a single VirtualKey.
   *
   * @param deviceId  - VirtualKey device id.
   * @param isPrivate - Is private key.
   * @return - VirtualKey.
   */
  Single<VirtualKey> findOne(String deviceId, boolean isPrivate);

  /**
   * Delete and insert entries.
   *
   * @param delete - Entries to delete.
   * @param insert - Entries to insert.
   */
  void replace(List<VirtualKey> delete, List<VirtualKey> insert);
}
