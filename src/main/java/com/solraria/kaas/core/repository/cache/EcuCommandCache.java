package com.solraria.kaas.core.repository.cache;

import android.os.Parcelable;

import com.solraria.kaas.core.repository.entity.EcuCommandEntity;

import io.reactivex.Single;

import java.util.List;

/**
 * Methods to interact with the record store.
 */
public interface EcuCommandCache extends Parcelable {

  /**
   * Remove all entries.
   */
  void deleteAllEcuCommands();

  /**
   * Delete the given entries.
   *
   * @param entities - Entries to delete.
   */
  void deleteEcuCommands(EcuCommandEntity... entities);

  /**
   * Get all entries.
   *
   * @return a {@link Single} which can be given a generic {@code List} of {@link EcuCommandEntity}.
   */
  Single<List<EcuCommandEntity>> getEcuCommands();

  /**
   * Insert the given entries.
   *
   * @param entities - Entries to insert.
   */
  void saveEcuCommands(EcuCommandEntity... entities);
}
