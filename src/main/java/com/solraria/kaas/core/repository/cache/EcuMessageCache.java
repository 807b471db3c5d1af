package com.solraria.kaas.core.repository.cache;

import android.os.Parcelable;

import com.solraria.kaas.core.repository.entity.EcuMessageEntity;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Source for observing device records.
 */
public interface EcuMessageCache extends Parcelable {

  /**
   * A method to observe records by device ID.
   *
   * @param deviceId - Target device ID.
   * @return - Flowable list of record entries.
   */
  Flowable<List<EcuMessageEntity>> observeEcuMessagesForKey(String deviceId);

  /**
   * A method to observe all records.
   *
   * @return - Flowable list of record entries.
   */
  Flowable<List<EcuMessageEntity>> observeAllEcuMessages();

  /**
   * Remove all records.
   */
  void clearEcuMessages();

  /**
   * Insert the given records.
   *
   * @param entities - Records to insert.
   */
  void saveEcuMessages(List<EcuMessageEntity> entities);

  /**
   * Delete the given records.
   *
   * @param entities - Records to delete.
   */
  void deleteEcuMessages(List<EcuMessageEntity> entities);
}
