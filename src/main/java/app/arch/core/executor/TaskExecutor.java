/*
 * Abstract contract for the executor layer: a main-thread check, running a task on disk IO, and
 * posting a task to the main thread.
 */
package app.arch.core.executor;

public abstract class TaskExecutor {

    /**
     * 当前线程是否是主线程
     *
     * @return true表示当前线程为主线程
     */
    public abstract boolean isMainThread();

    /**
     * 将任务直接交由线程池执行处理
     */
    public abstract void executeOnDiskIO(Runnable runnable);

    /**
     * 将一个任务添加到主线程队列中并执行
     */
    public abstract void postToMainThread(Runnable runnable);
}
