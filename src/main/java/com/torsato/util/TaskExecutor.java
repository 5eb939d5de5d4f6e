/*
 * A single shared background thread: tasks run one at a time in submission order, so a slow task
 * delays every later one.
 */
package com.torsato.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务：一个后台线程依次执行
 */
public class TaskExecutor {
    private static TaskExecutor instance;
    /**
     * Created with the instance; this class never shuts it down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
