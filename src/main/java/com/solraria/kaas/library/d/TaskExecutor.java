package com.solraria.kaas.library.d;

import java.util.concurrent.Executor;

/**
 * An executor for background tasks.
 */
public interface TaskExecutor extends Executor {
}
