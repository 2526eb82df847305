/*
 * A process-wide singleton TaskExecutor that forwards each call to a delegate, which the
 * constructor sets to a new DefaultTaskExecutor. sIOThreadExecutor adapts the disk-IO path to the
 * plain Executor interface, so it can be passed to any API that takes an Executor.
 */
package app.arch.core.executor;

import java.util.concurrent.Executor;

public class ArchTaskExecutor extends TaskExecutor {
    //静态单例，全局只实例化一次
    private static volatile ArchTaskExecutor sInstance;
    //IO执行器，将runnable交给磁盘IO线程池执行
    private static final Executor sIOThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            //将一个任务交由磁盘IO线程池执行
            getInstance().executeOnDiskIO(runnable);
        }
    };
    //默认任务执行器
    private TaskExecutor mDefaultTaskExecutor;
    //任务执行器代理，指向默认任务执行器
    private TaskExecutor mDelegate;

    private ArchTaskExecutor() {
        mDefaultTaskExecutor = new DefaultTaskExecutor();
        mDelegate = mDefaultTaskExecutor;
    }

    public static ArchTaskExecutor getInstance() {
        // Fast path without locking; the volatile field makes a fully built instance visible to
        // other threads.
        if (sInstance != null) {
            return sInstance;
        }
        //双检测机制
        synchronized (ArchTaskExecutor.class) {
            // Rechecked under the lock so two threads that both saw null still create only one
            // instance.
            if (sInstance == null) {
                sInstance = new ArchTaskExecutor();
            }
        }
        return sInstance;
    }

    public static Executor getIOThreadExecutor() {
        return sIOThreadExecutor;
    }

    @Override
    public boolean isMainThread() {
        return mDelegate.isMainThread();
    }

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        mDelegate.executeOnDiskIO(runnable);
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        mDelegate.postToMainThread(runnable);
    }
}
