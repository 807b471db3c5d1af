/*
 * Dagger factory for TaskExecutor. get() takes a DefaultTaskExecutor from its provider and returns
 * it, through the module's taskExecutor(), as the interface type.
 */
package com.solraria.kaas.library.internal.d.a;

import com.solraria.kaas.library.task.DefaultTaskExecutor;
import com.solraria.kaas.library.d.TaskExecutor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TaskExecutorFactory implements Factory<TaskExecutor> {
    private final AppModule module;
    /**
     * Yields the concrete DefaultTaskExecutor; taskExecutor() on the module only exposes it as
     * TaskExecutor.
     */
    private final Provider<DefaultTaskExecutor> taskExecutorProvider;

    private TaskExecutorFactory(AppModule module, Provider<DefaultTaskExecutor> taskExecutorProvider) {
        this.module = module;
        this.taskExecutorProvider = taskExecutorProvider;
    }

    public static TaskExecutorFactory create(AppModule module, Provider<DefaultTaskExecutor> taskExecutorProvider) {
        return new TaskExecutorFactory(module, taskExecutorProvider);
    }

    @Override
    public final TaskExecutor get() {
        return Preconditions.checkNotNullFromProvides(this.module.taskExecutor(this.taskExecutorProvider.get()));
    }
}
