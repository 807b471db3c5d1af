/*
 * Declares blocking operations to list, add, remove and clear EcuCommandEntity records, with
 * getAll returning a plain List.
 */
package com.solraria.kaas.core.repository.cache.dao;

import com.solraria.kaas.core.repository.entity.EcuCommandEntity;

import java.util.List;

public interface EcuCommandDao {

    List<EcuCommandEntity> getAll();

    void insert(EcuCommandEntity... ecuCommands);

    void delete(EcuCommandEntity... ecuCommands);

    void deleteAll();
}
