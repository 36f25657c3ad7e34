/*
 * Runs a TaskListener's work off the UI thread. onTaskPrepare runs on the caller's thread,
 * onTaskRunning on a new thread, and its result is posted to the main looper for onTaskResult. run
 * always passes task id 0 and a null param, and it calls neither onTaskProgress nor
 * onTaskCancelled.
 */
package com.obrevia.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs onTaskRunning on a background thread and hands its result to onTaskResult on the UI thread.
 */
public class BaseTask {

    public static void run(final TaskListener listener) {
        // Created before the thread starts and tied to the main looper, so the result reaches the
        // UI thread whichever thread calls run.
        final Handler handler = new Handler(Looper.getMainLooper());
        listener.onTaskPrepare(0, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object result = listener.onTaskRunning(0, null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTaskResult(0, result);
                    }
                });
            }
        }).start();
    }

    public interface TaskListener {
        void onTaskPrepare(int taskId, Object param);

        Object onTaskRunning(int taskId, Object param);

        void onTaskProgress(int taskId, Object... param);

        void onTaskResult(int taskId, Object result);

        void onTaskCancelled(int taskId);
    }
}
