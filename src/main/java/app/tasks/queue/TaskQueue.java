package app.tasks.queue;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the tasks that PendingRunnable queues, and runs them in order when drained.
 */
public class TaskQueue {

    public List<Runnable> pendingTasks;
    /**
     * A queue takes tasks at any time.
     */
    public void checkAvailable() {
    }

    public void checkInitialized() {
        if (pendingTasks == null) {
            pendingTasks = new ArrayList<>();
        }
    }

    /**
     * Runs every pending task, including those that a running task queues, then empties the list.
     */
    public void drainPending() {
        while (pendingTasks != null && !pendingTasks.isEmpty()) {
            pendingTasks.remove(0).run();
        }
    }
}
