package com.solraria.kaas.core.repository.cache;

import android.os.Parcelable;

import com.solraria.kaas.core.repository.entity.CacheRecord;

import io.reactivex.Single;

import java.util.List;

/**
 * Methods to interact with the record store.
 */
public interface VirtualKeyStore extends Parcelable {

  /**
   * Remove all entries.
   */
  void clear();

  /**
   * Delete the given entries.
   *
   * @param entities - Entries to delete.
   */
  void delete(CacheRecord... entities);

  /**
   * Get all entries.
   *
   * @return a {@link Single} which can be given a generic {@code List} of {@link CacheRecord}.
   */
  Single<List<CacheRecord>> getAll();

  /**
   * Insert the given entries.
   *
   * @param entities - Entries to insert.
   */
  void insert(CacheRecord... entities);
}
