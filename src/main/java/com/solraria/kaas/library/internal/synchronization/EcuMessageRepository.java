package com.solraria.kaas.library.internal.synchronization;

import com.solraria.kaas.ble.internal.connection.rabbit.TransferService;
import com.solraria.kaas.core.VirtualKeyPrivate;

/**
 * Forwards the ECU commands the vehicle emits while a connection is attached.
 */
public interface EcuMessageRepository {

    void attach(TransferService transferService, VirtualKeyPrivate vkp);

    void detach();
}
