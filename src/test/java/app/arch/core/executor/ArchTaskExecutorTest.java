/*
 * Robolectric tests for ArchTaskExecutor: its process-wide instance, its disk pool of four named
 * threads that queues further work, its posting to the main looper from any thread, and a
 * main-thread handler whose messages pass a sync barrier. Every test uses the same shared
 * instance, so tasks that block disk threads must be released before a test ends. Work posted to
 * the main thread runs only when a test idles the main looper's shadow.
 */
package app.arch.core.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ArchTaskExecutorTest {

    /** Runs the task on the executor and waits for it to end. */
    private static void runAndWait(Executor executor, Runnable task) throws InterruptedException {
        // A latch of one, counted down after the task, means a true await shows the task finished
        // within five seconds; if the task throws, the countdown is skipped and the assertion
        // fails on timeout.
        CountDownLatch done = new CountDownLatch(1);
        executor.execute(() -> {
            task.run();
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static void onDiskThread(Runnable task) throws InterruptedException {
        // The method reference turns executeOnDiskIO into an Executor, so runAndWait can drive the
        // disk pool.
        runAndWait(ArchTaskExecutor.getInstance()::executeOnDiskIO, task);
    }

    @Test
    public void getInstanceIsOneInstanceOnEveryThread() throws InterruptedException {
        AtomicReference<ArchTaskExecutor> fromDisk = new AtomicReference<>();
        // The instance read on a disk thread must be the same object as the one read on the test
        // thread.
        onDiskThread(() -> fromDisk.set(ArchTaskExecutor.getInstance()));
        assertSame(ArchTaskExecutor.getInstance(), fromDisk.get());
    }

    @Test
    public void diskWorkRunsOnFourNamedThreadsAndQueuesTheFifth() throws InterruptedException {
        Set<String> names = new ConcurrentSkipListSet<>();
        CountDownLatch started = new CountDownLatch(4);
        Semaphore release = new Semaphore(0);
        // Each of the four tasks blocks on a semaphore with no permits, so all four pool threads
        // stay busy at once.
        for (int i = 0; i < 4; i++) {
            ArchTaskExecutor.getInstance().executeOnDiskIO(() -> {
                names.add(Thread.currentThread().getName());
                started.countDown();
                release.acquireUninterruptibly();
            });
        }
        CountDownLatch fifth = new CountDownLatch(1);
        // The fifth task can only start once one of the four blocked threads is freed.
        ArchTaskExecutor.getInstance().executeOnDiskIO(fifth::countDown);
        try {
            assertTrue(started.await(5, TimeUnit.SECONDS));
            assertEquals(new TreeSet<>(Arrays.asList(
                    "arch_disk_io_0", "arch_disk_io_1", "arch_disk_io_2", "arch_disk_io_3")), names);
            // No run within 300 ms shows the fifth task is queued rather than given a fifth
            // thread.
            assertFalse(fifth.await(300, TimeUnit.MILLISECONDS));
            // One permit frees one blocked thread, which then takes the queued fifth task.
            release.release();
            assertTrue(fifth.await(5, TimeUnit.SECONDS));
        } finally {
            // The other blocked threads are released even after a failure; otherwise the shared
            // pool would stay occupied for later tests.
            release.release(4);
        }
    }

    @Test
    public void postToMainThreadRunsOnTheMainLooperFromAnyThread() throws InterruptedException {
        ArchTaskExecutor executor = ArchTaskExecutor.getInstance();
        // Plain lists are enough here because record only runs on the main looper's thread.
        List<Thread> ranOn = new ArrayList<>();
        List<Boolean> sawMain = new ArrayList<>();
        Runnable record = () -> {
            ranOn.add(Thread.currentThread());
            sawMain.add(executor.isMainThread());
        };
        executor.postToMainThread(record);
        AtomicReference<Boolean> mainOnDisk = new AtomicReference<>();
        onDiskThread(() -> {
            mainOnDisk.set(executor.isMainThread());
            executor.postToMainThread(record);
        });
        // Neither post has run yet, since posted work waits until the main looper is idled.
        assertTrue(ranOn.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();

        Thread main = Looper.getMainLooper().getThread();
        assertEquals(Arrays.asList(main, main), ranOn);
        assertEquals(Arrays.asList(true, true), sawMain);
        assertFalse(mainOnDisk.get());
    }

    /** Posts through the executor while a sync barrier holds an ordinary message back. */
    private static void assertPostPassesSyncBarrier(TaskExecutor executor) {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        boolean[] ordinaryRan = {false};
        boolean[] postedRan = {false};
        // The barrier token is returned by a hidden MessageQueue method called through reflection
        // and is needed to remove the barrier again.
        int barrier = ReflectionHelpers.callInstanceMethod(queue, "postSyncBarrier");
        new Handler(Looper.getMainLooper()).post(() -> ordinaryRan[0] = true);
        executor.postToMainThread(() -> postedRan[0] = true);
        try {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(postedRan[0]);
            // The posted task passing while the ordinary message is held back shows the executor's
            // messages are asynchronous.
            assertFalse(ordinaryRan[0]);
        } finally {
            // The barrier is removed in finally, or the main queue would go on holding synchronous
            // messages back after this check.
            ReflectionHelpers.callInstanceMethod(queue, "removeSyncBarrier",
                    ClassParameter.from(int.class, barrier));
        }
        // With the barrier gone, the held message must now run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ordinaryRan[0]);
    }

    @Test
    public void mainThreadHandlerIsAsynchronousOnBothPaths() {
        assertPostPassesSyncBarrier(ArchTaskExecutor.getInstance());

        int sdk = Build.VERSION.SDK_INT;
        // A new DefaultTaskExecutor built while SDK_INT reads as O_MR1 repeats the check at that
        // API level; the real value is restored afterwards so later code sees it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        try {
            assertPostPassesSyncBarrier(new DefaultTaskExecutor());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void ioThreadExecutorIsSharedAndRunsOnTheDiskPool() throws InterruptedException {
        // Repeated calls return the same executor object.
        assertSame(ArchTaskExecutor.getIOThreadExecutor(), ArchTaskExecutor.getIOThreadExecutor());
        AtomicReference<String> name = new AtomicReference<>();
        runAndWait(ArchTaskExecutor.getIOThreadExecutor(),
                () -> name.set(Thread.currentThread().getName()));
        // The thread name is the failure message, and the pattern ties the IO executor to the disk
        // pool's thread names.
        assertTrue(name.get(), name.get().matches("arch_disk_io_[0-3]"));
    }
}
