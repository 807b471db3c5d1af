package com.solraria.kaas.core.repository.data.b;

import com.solraria.kaas.core.repository.entity.CommandEntity;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * The key-list overload emits once as a Single; the single-key overload is a Flowable that can
 * keep emitting.
 */
public interface CommandDataSource {
    Flowable<List<CommandEntity>> getCommands();

    Single<List<CommandEntity>> getCommands(List<String> keys);

    void clearCommands();

    Flowable<List<CommandEntity>> getCommands(String key);
}
