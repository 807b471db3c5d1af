package com.solraria.kaas.library.internal.command;

import com.solraria.kaas.library.internal.b.CommandExecutor;

/**
 * How the commands of one module type reach the vehicle.
 */
public interface CommandStrategy extends CommandExecutor {
}
