// Stand-in for the player SDK's task runner (com.baijiahulian.player.utils.TaskRunner): small working replacement.
// A MainTask runs on the main thread: run() calls doInBackground() then onPostExecute(), or is overridden whole.
package com.baijiahulian.player.utils;

import android.os.Handler;
import android.os.Looper;

public class TaskRunner {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static abstract class MainTask implements Runnable {
        public void doInBackground() {
        }

        public void onPostExecute() {
        }

        @Override
        public void run() {
            doInBackground();
            onPostExecute();
        }
    }

    public static void execute(MainTask task) {
        MAIN.post(task);
    }
}
