package com.solraria.kaas.core.repository.cache;

import android.os.Parcelable;

import com.solraria.kaas.core.repository.entity.VirtualKeyEntity;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * {@code Repository} for virtual key data.
 */
public interface VirtualKeyCache extends Parcelable {

  /**
   * A method to merge entities.
   *
   * @param entities - Entities to merge.
   */
  void saveVirtualKeys(List<VirtualKeyEntity> entities);

  /**
   * A method to observe virtual key repository.
   *
   * @return a flowable list of virtual keys.
   */
  Flowable<List<VirtualKeyEntity>> getVirtualKeys();

  /**
   * Clears virtual key repository.
   */
  void clearVirtualKeys();

  /**
   * A method to save an entity.
   *
   * @param virtualKey to save.
   */
  void saveVirtualKey(VirtualKeyEntity virtualKey);

  /**
   * A method to delete the given keys.
   *
   * @param virtualKeys virtual keys.
   */
  void removeVirtualKeys(List<VirtualKeyEntity> virtualKeys);

  /**
   * Get a list of virtual keys by id.
   *
   * @param keyId - Virtual key id.
   * @return - List of virtual keys.
   */
  Single<List<VirtualKeyEntity>> getVirtualKeys(String keyId);

  /**
   * Get a single VirtualKeyEntity.
   *
   * @param keyId                           - VirtualKeyEntity id.
   * @param flagClientDevicePublicKeyOnline - Whether the client device public key is online.
   * @return - VirtualKeyEntity.
   */
  Single<VirtualKeyEntity> getVirtualKey(String keyId, boolean flagClientDevicePublicKeyOnline);

  /**
   * Delete and insert entries.
   *
   * @param delete - Entries to delete.
   * @param insert - Entries to insert.
   */
  void syncVirtualKeys(List<VirtualKeyEntity> delete, List<VirtualKeyEntity> insert);
}
