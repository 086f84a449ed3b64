/*
 * Runs an image job on an executor and delivers its result through one shared Handler.
 * executeOnExecutor moves a PENDING task to RUNNING and hands the FutureTask to an executor; the
 * FutureTask calls the worker, which runs doInBackground and posts the result itself.
 * ResultHandler then calls onPostExecute unless the task is cancelled, and marks the task
 * FINISHED. If the worker never started, done() posts instead, so each task posts at most once.
 * The executors and the handler are static and shared by every task.
 */
package app.imageviewer;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ImageAsyncTask<Params, Progress, Result> {
    /**
     * Holds at most 10 waiting runnables; ThreadPoolExecutor adds threads beyond its 5 core
     * threads only once this queue is full.
     */
    public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(10);
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        public final AtomicInteger threadNumber = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // The counter is shared by both pools built with this factory, so thread numbers start
            // at 1 and keep rising across them.
            return new Thread(r, "AsyncTask #" + this.threadNumber.getAndIncrement());
        }
    };
    /**
     * 5 core threads, up to 128 in all, and idle extras end after 1 second; when the queue is full
     * and all 128 threads are busy, the oldest queued runnable is dropped to admit the new one.
     */
    public static final Executor threadPoolExecutor = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, workQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
    public static final Executor serialExecutor = new SerialExecutor();
    public static final Executor parallelExecutor = Executors.newFixedThreadPool(2, threadFactory);
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that first
     * initializes this class, and results are handled on that thread.
     */
    public static final ResultHandler handler = new ResultHandler();

    public volatile Status status = Status.PENDING;
    public final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Set as soon as the worker starts, telling done() that posting the result is the worker's
     * job.
     */
    public final AtomicBoolean taskInvoked = new AtomicBoolean();
    public final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
        public Result call() throws Exception {
            ImageAsyncTask.this.taskInvoked.set(true);
            // Lowers the worker thread's priority, since larger values mean lower priority in
            // android.os.Process.
            android.os.Process.setThreadPriority(10);
            return (Result) ImageAsyncTask.this.postResult(ImageAsyncTask.this.doInBackground(this.params));
        }
    };
    public final FutureTask<Result> future = new FutureTask<Result>(this.worker) {
        public void done() {
            try {
                // get() returns at once because done() runs only after completion; it throws
                // CancellationException if the future was cancelled.
                Result result = get();
                if (!ImageAsyncTask.this.taskInvoked.get()) {
                    ImageAsyncTask.this.postResult(result);
                }
            } catch (InterruptedException e) {
            } catch (ExecutionException e2) {
                // A throw from doInBackground is rethrown unchecked on whichever thread finished
                // the future.
                throw new RuntimeException("An error occured while executing doInBackground()", e2.getCause());
            } catch (CancellationException e3) {
                // Cancelled before the worker started: null is posted so ResultHandler still marks
                // the task FINISHED.
                if (!ImageAsyncTask.this.taskInvoked.get()) {
                    ImageAsyncTask.this.postResult(null);
                }
            }
        }
    };

    protected abstract Result doInBackground(Params... paramsArr);

    public ImageAsyncTask() {
    }

    public final Result postResult(Result result) {
        // Message code 1 means a finished result, which is wrapped as the single element of
        // TaskResult.data.
        handler.obtainMessage(1, new TaskResult(this, result)).sendToTarget();
        return result;
    }

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

    public static class ResultHandler extends Handler {
        private ResultHandler() {
        }

        public void handleMessage(Message msg) {
            TaskResult result = (TaskResult) msg.obj;
            switch (msg.what) {
                case 1:
                    ImageAsyncTask task = result.task;

                    // A cancelled task skips onPostExecute but is still marked FINISHED below.
                    if (!task.isCancelled()) {
                        task.onPostExecute(result.data[0]);
                    }

                    task.status = Status.FINISHED;
                    return;
                case 2:
                    result.task.onProgressUpdate(result.data);
                    return;
                default:
                    return;
            }
        }
    }

    @TargetApi(11)
    public static class SerialExecutor implements Executor {
        public final ArrayDeque<Runnable> tasks;
        /**
         * The wrapped runnable now on the pool, or null when idle; null makes execute start the
         * chain.
         */
        public Runnable active;

        private SerialExecutor() {
            this.tasks = new ArrayDeque<>();
        }

        public synchronized void scheduleNext() {
            Runnable poll = this.tasks.poll();
            this.active = poll;
            if (poll != null) {
                ImageAsyncTask.threadPoolExecutor.execute(this.active);
            }
        }

        public synchronized void execute(final Runnable command) {
            this.tasks.offer(new Runnable() {
                public void run() {
                    try {
                        command.run();
                    } finally {
                        // In finally, so a command that throws still lets the queued ones run.
                        SerialExecutor.this.scheduleNext();
                    }
                }
            });
            // Starts work only when idle; otherwise the wrapper runs once the current command's
            // finally calls scheduleNext.
            if (this.active == null) {
                scheduleNext();
            }
        }
    }

    public static class TaskResult<Data> {
        public final Data[] data;
        public final ImageAsyncTask task;

        public TaskResult(ImageAsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    protected void onPostExecute(Result result) {

    }

    protected void onProgressUpdate(Progress... values) {

    }

    public final boolean isCancelled() {
        return this.cancelled.get();
    }

    public static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        public Params[] params;

        private WorkerCallable() {
        }
    }

    /**
     * Runs doInBackground with the params on the executor and hands its result to onPostExecute on
     * the main thread; a task runs once.
     */
    @SafeVarargs
    public final ImageAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        if (status != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + status);
        }
        status = Status.RUNNING;
        // Stored before execute so the worker reads these params when the executor calls it.
        worker.params = params;
        exec.execute(future);
        return this;
    }
}
