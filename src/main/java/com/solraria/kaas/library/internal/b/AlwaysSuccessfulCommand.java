/*
 * CommandExecutor that does no I/O: it ignores the timeout and the command bytes and emits
 * CommandResult.SUCCESSFUL at once.
 */
package com.solraria.kaas.library.internal.b;

import com.solraria.kaas.library.external.CommandResult;

import io.reactivex.Single;

public final class AlwaysSuccessfulCommand implements CommandExecutor {

    @Override
    public final Single<CommandResult> execute(int timeoutSeconds, byte[] command) {
        return Single.just(CommandResult.SUCCESSFUL);
    }
}
