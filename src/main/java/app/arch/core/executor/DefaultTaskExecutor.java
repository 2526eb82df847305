/*
 * Default Android threading for the executor layer. Disk work runs on a fixed pool of four threads
 * named arch_disk_io_0, arch_disk_io_1 and so on. Main-thread work goes through a Handler on the
 * main Looper, built lazily on the first post and made asynchronous where the platform allows, so
 * its messages are not held back by sync barriers.
 */
package app.arch.core.executor;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultTaskExecutor extends TaskExecutor {
    private final Object lock = new Object();
    private volatile Handler mainThreadHandler;

    //磁盘IO线程池
    private final ExecutorService diskIOExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        //线程名称计数器
        private final AtomicInteger threadCount = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            Thread result = new Thread(r);
            // getAndIncrement starts at 0, so the first thread is arch_disk_io_0 and the fourth is
            // arch_disk_io_3.
            result.setName(String.format("arch_disk_io_%d", threadCount.getAndIncrement()));
            return result;
        }
    });

    //创建主线程的异步Handler，不支持时退回普通Handler
    private static Handler createHandler(Looper looper) {
        // From API 28 the public createAsync factory builds the asynchronous Handler directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler.createAsync(looper);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                // On older versions the hidden (Looper, Callback, boolean async) constructor is
                // reached by reflection; if it is missing or inaccessible the exception is
                // swallowed and control falls through to the plain Handler below.
                Constructor<Handler> constructor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class);
                return constructor.newInstance(looper, null, true);
            } catch (IllegalAccessException | InstantiationException | NoSuchMethodException ignored) {
            } catch (InvocationTargetException e) {
                // A constructor that throws also yields an ordinary, non-async Handler.
                return new Handler(looper);
            }
        }
        return new Handler(looper);
    }

    @Override
    public boolean isMainThread() {
        // True only when the calling thread is the same Thread object that runs the main Looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        // Once all four threads are busy, further tasks wait in the pool's unbounded queue instead
        // of being rejected.
        diskIOExecutor.execute(runnable);
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        if (mainThreadHandler == null) {
            //双检测机制
            synchronized (lock) {
                // Rechecked under the lock so racing first posts build only one Handler; the
                // volatile field publishes it safely.
                if (mainThreadHandler == null) {
                    mainThreadHandler = createHandler(Looper.getMainLooper());
                }
            }
        }
        mainThreadHandler.post(runnable);
    }
}
