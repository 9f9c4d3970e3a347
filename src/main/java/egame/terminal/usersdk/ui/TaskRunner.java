/*
 * Starts AsyncTasks that take string parameters on the shared thread pool.
 */
package egame.terminal.usersdk.ui;

import android.os.AsyncTask;

public class TaskRunner {

    /** 在线程池中并行执行，避免与其它 AsyncTask 排队 */
    public static void execute(AsyncTask<String, ?, ?> task, String... params) {
        // AsyncTask allows only one execution per instance, so each call needs a fresh task.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
