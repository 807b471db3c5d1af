package com.solraria.kaas.library.d;

import com.solraria.kaas.library.task.DefaultTaskExecutor;

import dagger.internal.Factory;

/**
 * Used to provide {@link TaskExecutor} singletons using Dagger.
 */

public final class TaskExecutorFactory implements Factory<DefaultTaskExecutor> {

    /**
     * Returns the singleton factory instance.
     *
     * @return The singleton factory instance.
     */
    public static TaskExecutorFactory getInstance() {
        // The holder class is loaded on the first call, so the one factory is created lazily and
        // only once.
        return ExecutorFactoryHolder.INSTANCE;
    }

    @Override
    public DefaultTaskExecutor get() {
        // Each call builds a new executor with its own thread pool.
        return new ThreadPoolTaskExecutor();
    }

    static final class ExecutorFactoryHolder {
        private static final TaskExecutorFactory INSTANCE = new TaskExecutorFactory();
    }
}
