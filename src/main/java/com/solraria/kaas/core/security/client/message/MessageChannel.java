/*
 * Immutable pair of a platform serial and a command encoder, created only through create(), which
 * forwards both references to the private constructor unchanged and unchecked.
 */
package com.solraria.kaas.core.security.client.message;

import com.solraria.kaas.core.security.service.encoding.CommandEncoder;
import com.solraria.kaas.core.security.service.platform.PlatformSerial;

public final class MessageChannel {

    private final PlatformSerial platformSerial;
    private final CommandEncoder commandEncoder;

    private MessageChannel(PlatformSerial platformSerial, CommandEncoder commandEncoder) {
        this.platformSerial = platformSerial;
        this.commandEncoder = commandEncoder;
    }

    public static MessageChannel create(PlatformSerial platformSerial, CommandEncoder commandEncoder) {
        return new MessageChannel(platformSerial, commandEncoder);
    }
}
