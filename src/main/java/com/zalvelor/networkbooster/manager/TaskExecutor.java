/*
 * Runs submitted tasks one at a time on a single-thread pool; after shutdown, the next submit
 * creates a fresh single-thread pool instead of being rejected.
 */
package com.zalvelor.networkbooster.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {

    private ExecutorService executor = Executors.newFixedThreadPool(1);

    public final void shutdown() {
        executor.shutdown();
    }

    public final void submit(Runnable task){
        if(executor.isShutdown()){
            executor = Executors.newFixedThreadPool(1);
        }
        executor.submit(task);
    }
}
