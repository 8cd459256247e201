/*
 * A FIFO list of Runnables filled from outside and run on demand. The check methods are empty, so
 * a queue is always usable.
 */
package app.tasks.queue;

import java.util.List;

/**
 * Holds the tasks that PendingRunnable queues, and runs them in order when drained.
 */
public class TaskQueue {

    /**
     * Public and possibly null; drainPending treats null the same as empty.
     */
    public List<Runnable> pendingTasks;

    /**
     * A queue takes tasks at any time.
     */
    public void checkAvailable() {
    }

    /**
     * A queue needs no set-up: PendingRunnable creates the pending list when it queues a task.
     */
    public void checkInitialized() {
    }

    /**
     * Runs every pending task, including those that a running task queues, then empties the list.
     */
    public void drainPending() {
        // The list is re-read on every pass, so a task queued by a running task also runs here. If
        // a task throws, it is already removed and the tasks after it stay queued.
        while (pendingTasks != null && !pendingTasks.isEmpty()) {
            pendingTasks.remove(0).run();
        }
    }
}
