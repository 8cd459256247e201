/*
 * Exercises classes directly, without any screen. It checks byte truncation and flag printing in
 * ByteMatrix, version packing and range checks, enum lookups, and that a PendingRunnable created
 * while the queue is draining runs after the current one. Each test builds its own objects, so
 * there is no shared state between tests.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.tasks.queue.PendingRunnable;
import app.tasks.queue.TaskQueue;
import grid.matrix.ByteMatrix;
import h.KotlinVersion;
import h.d.AnnotationRetention;
import h.e.RequireKotlinVersionKind;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The public classes that no screen uses, as their callers would use them. */
public class PublicClassesTest {

    @Test
    public void byteMatrixStoresLowBitsAndPrintsFlags() {
        ByteMatrix matrix = new ByteMatrix(3, 2);
        // 300 does not fit in a byte; its low eight bits are 300 − 256 = 44.
        matrix.set(2, 1, 300);
        // 200 has the top bit set, so as a signed byte it reads 200 − 256 = −56.
        matrix.set(1, 1, 200);
        matrix.setFlag(0, 0, true);
        assertEquals(44, matrix.get(2, 1));
        assertEquals(-56, matrix.get(1, 1));
        assertEquals(" 1 0 0\n 0    \n", matrix.toString());
    }

    @Test
    public void versionPacksComparesAndChecksRange() {
        KotlinVersion version = new KotlinVersion(1, 3, 61);
        assertEquals(66365, version.getVersion());
        // A separately built 1.3.61 equals CURRENT because equals compares only the packed int.
        assertEquals(KotlinVersion.CURRENT, version);
        assertEquals("1.3.61", version.toString());
        // 1.4.0 packs to 65536 + 1024 = 66560, which is above 66365.
        assertTrue(new KotlinVersion(1, 4, 0).compareTo(version) > 0);
        assertNotEquals(new KotlinVersion(1, 3, 60), version);
        // 256 is outside 0..255, so require throws before the int is packed.
        assertThrows(IllegalArgumentException.class, () -> new KotlinVersion(256, 0, 0));
    }

    @Test
    public void enumsKeepDeclarationOrder() {
        assertEquals(2, AnnotationRetention.RUNTIME.ordinal());
        assertEquals(RequireKotlinVersionKind.COMPILER_VERSION, RequireKotlinVersionKind.valueOf("COMPILER_VERSION"));
        assertEquals(3, RequireKotlinVersionKind.values().length);
    }

    @Test
    public void pendingRunnableQueuesThenDrainsInOrder() {
        TaskQueue queue = new TaskQueue();
        List<String> ran = new ArrayList<>();
        new PendingRunnable(queue, () -> {
            ran.add("first");
            // This is run from inside the first task. The expected list requires it to run after
            // "first" finishes, not to be dropped.
            new PendingRunnable(queue, () -> ran.add("queued while draining")).run();
        }).run();
        assertEquals(List.of("first", "queued while draining"), ran);
        // The queue must hold nothing once every task has run.
        assertTrue(queue.pendingTasks.isEmpty());
    }
}
