/*
 * Small thread pool. execute appends to a FIFO queue and either starts a new daemon worker or
 * notifies a waiting one, and each worker loops on nextTask until it gets null. The queue and the
 * thread and idle counts are all guarded by the pool's monitor. Workers above the core count
 * retire after keepAlive ms without work, and a task's throwable goes to the handler so that its
 * worker carries on.
 */
package unnamed;

import java.util.Vector;

/**
 * Runs queued tasks in order on up to max named threads. Threads above core end after keepAlive
 * ms without work. A task that throws is handed to the handler and the thread goes on.
 */
public class TaskThreadPool implements TaskExecutor {
    private final int corePoolSize;
    private final int maxPoolSize;
    private final long keepAliveTime;
    private final String threadName;
    private final Thread.UncaughtExceptionHandler handler;
    private final Vector queue = new Vector();
    /**
     * Live workers, counted from their creation in execute until a worker retires in nextTask or
     * is interrupted.
     */
    private int threads = 0;
    /**
     * Workers currently inside wait(); a non-zero count means a notify will wake one of them.
     */
    private int idleThreads = 0;

    public TaskThreadPool(int corePoolSize, int maxPoolSize, long keepAliveTime, String threadName, Thread.UncaughtExceptionHandler handler) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.keepAliveTime = keepAliveTime;
        this.threadName = threadName;
        this.handler = handler;
    }

    public synchronized void execute(Runnable task) {
        queue.addElement(task);
        // A worker is started only when none is waiting and the cap allows it. Example: with max 2
        // and both busy, a third task stays queued until one of them finishes and takes it.
        if (idleThreads == 0 && threads < maxPoolSize) {
            threads++;
            // Threads are named threadName-N from the count after the increment, so the first is
            // threadName-1, as in the test's StartupModule-1; a name can recur after a worker
            // retires.
            Thread thread = new Thread(new Worker(), threadName + "-" + threads);
            // Daemon workers do not keep the JVM alive while idle.
            thread.setDaemon(true);
            thread.start();
        } else {
            notify();
        }
    }

    private synchronized Runnable nextTask() throws InterruptedException {
        long idleSince = System.currentTimeMillis();
        while (queue.isEmpty()) {
            // Idle time left is measured from entry: with keepAlive 1000 and 400 ms already
            // waited, left is 600.
            long left = keepAliveTime - (System.currentTimeMillis() - idleSince);
            // Only workers above the core count retire; the count is lowered here, under the lock,
            // so execute sees the retirement at once.
            if (left <= 0 && threads > corePoolSize) {
                threads--;
                return null;
            }
            idleThreads++;
            try {
                // After a wakeup the loop rechecks the queue; when left is spent, a core worker
                // waits a full keepAlive again, because wait(0) would wait forever and a negative
                // wait throws.
                wait(left > 0 ? left : keepAliveTime);
            } finally {
                idleThreads--;
            }
        }
        Runnable task = (Runnable) queue.elementAt(0);
        queue.removeElementAt(0);
        return task;
    }

    private class Worker implements Runnable {
        public void run() {
            try {
                Runnable task;
                while ((task = nextTask()) != null) {
                    try {
                        task.run();
                    } catch (Throwable failure) {
                        // Catching Throwable keeps one failing task from ending the worker; the
                        // handler has to be non-null for this to hold.
                        handler.uncaughtException(Thread.currentThread(), failure);
                    }
                }
            } catch (InterruptedException e) {
                // An interrupted worker leaves its loop and removes itself from the count, so
                // execute can start a replacement.
                synchronized (TaskThreadPool.this) {
                    threads--;
                }
            }
        }
    }
}
