/*
 * Sends each command through a SecureCommandExecutor built once from the given SecurityController;
 * execute passes the timeout and command bytes unchanged and returns that executor's Single as is.
 */
package com.solraria.kaas.library.internal.command;

import com.solraria.kaas.core.security.SecurityController;
import com.solraria.kaas.library.external.CommandResult;
import com.solraria.kaas.library.internal.b.CommandExecutor;
import com.solraria.kaas.library.internal.b.SecureCommandExecutor;

import io.reactivex.Single;

/**
 * Rabbit commands go over the secure channel of the authenticated connection.
 */
public class RabbitCommandStrategy implements CommandStrategy {

    private final CommandExecutor executor;

    public RabbitCommandStrategy(SecurityController securityController) {
        // One executor is made per strategy instance, so every command sent through this strategy
        // uses the same SecurityController.
        this.executor = new SecureCommandExecutor(securityController);
    }

    @Override
    public final Single<CommandResult> execute(int timeoutSeconds, byte[] command) {
        return executor.execute(timeoutSeconds, command);
    }
}
