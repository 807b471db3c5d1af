/*
 * Runs background tasks on one thread pool of three core and at most five threads, fed by a queue
 * with no fixed capacity. A private thread factory names each pool thread, and null tasks are
 * refused before they reach the pool.
 */
package com.solraria.kaas.library.d;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.solraria.kaas.library.task.DefaultTaskExecutor;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A singleton that provides a thread pool to use for background tasks.
 */
@Singleton
public final class ThreadPoolTaskExecutor implements DefaultTaskExecutor {
    private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;
    private final BlockingQueue<Runnable> workQueue;
    private final ThreadFactory threadFactory;
    private final ThreadPoolExecutor executor;

    @Inject
    public ThreadPoolTaskExecutor() {
        workQueue = new LinkedBlockingQueue<>();
        threadFactory = new RabbitThreadFactory();

        //Create thread pool with min threads = 3, max threads = 5, kill unused threads after 10
        //seconds.
        executor = new ThreadPoolExecutor(3, 5, 10, KEEP_ALIVE_UNIT, workQueue, threadFactory);
    }

    @Override
    public void execute(Runnable command) {
        // Throwing IllegalArgumentException here means a null task never reaches
        // ThreadPoolExecutor, which would throw NullPointerException instead.
        if (command == null) {
            throw new IllegalArgumentException("Runnable to execute cannot be null");
        }

        executor.execute(command);
    }

    private static final class RabbitThreadFactory implements ThreadFactory {
        private int threadCount;

        RabbitThreadFactory() {
            threadCount = 0;
        }

        /**
         * Synchronized so threads created at the same moment never get the same number; with the
         * post-increment the first thread is rabbit_0 and the next rabbit_1.
         */
        @Override
        public synchronized Thread newThread(Runnable r) {
            return new Thread(r, "rabbit_" + threadCount++);
        }
    }
}
