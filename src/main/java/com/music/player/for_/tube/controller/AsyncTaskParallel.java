/*
 * Base for background tasks that adds executeInParallel, which starts the task on AsyncTask's
 * shared thread pool instead of the default serial queue, so several loads can run at once.
 */
package com.music.player.for_.tube.controller;

import android.os.AsyncTask;

public abstract class AsyncTaskParallel<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

   public void executeInParallel() {
      executeInParallel(null);
   }

   public void executeInParallel(Params... params) {
      executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
   }
}
