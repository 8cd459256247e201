package app.tasks.queue;

import java.util.ArrayList;

/**
 * Running this only enqueues the task on owner and drains; it never calls task directly.
 */
public final class PendingRunnable implements Runnable {

    public final TaskQueue owner;
    public final Runnable task;

    public PendingRunnable(TaskQueue owner, Runnable task) {
        this.owner = owner;
        this.task = task;
    }

    /**
     * Queues the task on the owner's pending list, creating the list if needed, then drains it.
     */
    @Override
    public final void run() {
        owner.checkAvailable();
        TaskQueue queue = owner;
        Runnable pendingTask = task;
        queue.checkInitialized();
        if (queue.pendingTasks == null) {
            queue.pendingTasks = new ArrayList<>();
        }
        queue.pendingTasks.add(pendingTask);
        // Drain after adding, so the new task is already listed when draining starts.
        owner.drainPending();
    }
}
