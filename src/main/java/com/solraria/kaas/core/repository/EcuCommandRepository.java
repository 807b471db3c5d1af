/*
 * Declares the ECU command repository contract: reading stored command entities, sending commands
 * and syncing them up, each as a single asynchronous result, plus evictAll. Extending Parcelable
 * lets implementations travel in Android parcels.
 */
package com.solraria.kaas.core.repository;

import android.os.Parcelable;

import com.solraria.kaas.core.EcuCommandPrivate;
import com.solraria.kaas.core.repository.entity.EcuCommandEntity;

import io.reactivex.Single;

import java.util.List;

/**
 * The Interface to implement all possible actions regarding ECU Commands.
 */
public interface EcuCommandRepository extends Parcelable {

    Single<List<EcuCommandEntity>> getAll();

    Single<Boolean> sendEcuCommands(List<EcuCommandPrivate> ecuCommandPrivateList);

    Single<Boolean> syncUpEcuCommands();

    void evictAll();
}
