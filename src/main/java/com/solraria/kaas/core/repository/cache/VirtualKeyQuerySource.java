package com.solraria.kaas.core.repository.cache;

import android.os.Parcelable;

import com.solraria.kaas.core.repository.entity.DeviceRecord;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Source for observing device records.
 */
public interface VirtualKeyQuerySource extends Parcelable {

  /**
   * A method to observe records by device ID.
   *
   * @param deviceId - Target device ID.
   * @return - Flowable list of record entries.
   */
  Flowable<List<DeviceRecord>> observeByDeviceId(String deviceId);

  /**
   * A method to observe all records.
   *
   * @return - Flowable list of record entries.
   */
  Flowable<List<DeviceRecord>> observeAll();

  /**
   * Remove all records.
   */
  void clear();

  /**
   * Insert the given records.
   *
   * @param entities - Records to insert.
   */
  void insert(List<DeviceRecord> entities);

  /**
   * Replace all records with the given ones.
   *
   * @param entities - Records to store.
   */
  void replaceAll(List<DeviceRecord> entities);
}
