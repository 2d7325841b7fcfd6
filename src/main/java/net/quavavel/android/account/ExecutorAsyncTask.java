/*
 * Base class for the account tasks, which start through executeTask.
 */
package net.quavavel.android.account;

import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executors;

public abstract class ExecutorAsyncTask extends AsyncTask {

    /**
     * 使用线程池来执行task
     *
     * @param params 参数
     */
    public AsyncTask executeTask(Void... params) {
        // From Honeycomb on, execute runs tasks one at a time, so each call here gets its own
        // cached pool instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return executeOnExecutor(Executors.newCachedThreadPool(), params);
        } else {
            return execute(params);
        }
    }
}
