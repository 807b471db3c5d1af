/*
 * Contract for sending a command's bytes and getting back one CommandResult, given a timeout in
 * seconds.
 */
package com.solraria.kaas.library.internal.b;

import com.solraria.kaas.library.external.CommandResult;

import io.reactivex.Single;

public interface CommandExecutor {

    Single<CommandResult> execute(int timeoutSeconds, byte[] command);
}
