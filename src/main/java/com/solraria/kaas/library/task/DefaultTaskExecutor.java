package com.solraria.kaas.library.task;

import com.solraria.kaas.library.d.TaskExecutor;

/**
 * The library's default background executor. Implemented by
 * {@link com.solraria.kaas.library.d.ThreadPoolTaskExecutor}.
 */
public interface DefaultTaskExecutor extends TaskExecutor {
}
