/*
 * Starts an AsyncTask on the shared thread pool from Honeycomb on, or with plain execute on older
 * releases.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Build;

public final class AsyncTaskUtils {

	/**
	 * executes the given task, on the thread pool where available, and returns it
	 */
	public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeTask(
			android.os.AsyncTask<Params, Progress, Result> task, Params... args) {
		if (task == null) {
			throw new IllegalArgumentException("task can not be null");
		}

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, args);
            } else {
                task.execute(args);
            }
        } catch (Exception e) {
            // A task that fails to start is only logged; the caller still receives it.
            e.printStackTrace();
        }
		return task;
	}
}
