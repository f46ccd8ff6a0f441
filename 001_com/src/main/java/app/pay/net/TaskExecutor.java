/*
 * A single process-wide pool. The cached pool reuses idle threads and creates new ones as needed,
 * so a task starts at once and never queues behind another.
 */
package app.pay.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the cashier's background tasks (requests, preferences, login checks) off the main thread.
 */
public class TaskExecutor {
    public static final TaskExecutor INSTANCE = new TaskExecutor();

    public final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(TaskPriority priority, Runnable task) {
        executor.execute(task);
    }
}
