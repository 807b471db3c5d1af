/*
 * Contract for checking and setting a device's clock over a TransferService. It holds the relative
 * resource paths for status, seed and set, plus a one-shot sync and a start/stop background form.
 */
package com.solraria.kaas.library.internal.c.d;

import com.solraria.kaas.ble.internal.connection.rabbit.TransferService;
import com.solraria.kaas.core.VirtualKeyPrivate;

import io.reactivex.Single;

import java.net.URI;

public interface TimeSyncService {

    URI statusUri = URI.create("time/st");
    URI seedUri = URI.create("time/seed");
    URI setUri = URI.create("se/set");

    void start(TransferService transferService, VirtualKeyPrivate vkp);

    void stop();

    Single<SyncResult> syncTime(TransferService transferService, VirtualKeyPrivate vkp);
}
