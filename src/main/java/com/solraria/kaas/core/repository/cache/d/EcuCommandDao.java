package com.solraria.kaas.core.repository.cache.d;

import com.solraria.kaas.core.repository.entity.EcuCommand;

import java.util.List;

public interface EcuCommandDao {

    /**
     * Blocking one-shot read that does not watch the table for changes.
     */
    List<EcuCommand> getAll();

    void insert(EcuCommand... ecuCommands);

    void delete(EcuCommand... ecuCommands);

    void deleteAll();
}
