package com.solraria.kaas.library.internal.rck.command;

import com.solraria.kaas.library.external.CommandResult;
import com.solraria.kaas.library.internal.command.CommandStrategy;

import io.reactivex.Single;

/**
 * The command strategy of RCK modules. An RCK connection carries no secure channel, so no command
 * can be sent over it.
 */
public final class RckCommandStrategy implements CommandStrategy {

    @Override
    public final Single<CommandResult> execute(int timeoutSeconds, byte[] command) {
        // Emitted on subscribe, as the other unsupported operations do.
        return Single.error(new UnsupportedOperationException("Not implemented"));
    }
}
