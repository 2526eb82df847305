package app.arch.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.arch.core.executor.ArchTaskExecutor;
import app.arch.core.function.Function;

/**
 * The example, with Robolectric as its Android host: maps words to their lengths on the disk pool
 * and delivers each result on the main thread. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExecutorExample {

    @Test
    public void run() throws InterruptedException {
        Function<String, Integer> length = String::length;
        List<String> words = Arrays.asList("executor", "disk", "main", "looper");
        ArchTaskExecutor executor = ArchTaskExecutor.getInstance();
        CountDownLatch mapped = new CountDownLatch(words.size());
        for (String word : words) {
            ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
                Integer result = length.apply(word);
                String diskThread = Thread.currentThread().getName();
                executor.postToMainThread(() -> System.out.println(word + " -> " + result
                        + " (mapped on " + diskThread + ", delivered on main thread: "
                        + executor.isMainThread() + ")"));
                mapped.countDown();
            });
        }
        mapped.await();
        // The host's part: let the main looper run what was posted to it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
