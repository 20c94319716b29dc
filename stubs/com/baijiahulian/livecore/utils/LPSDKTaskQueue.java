// Stand-in for the live SDK's launch task queue: small working replacement. Tasks run one after another;
// after each task finishes (result or error) the queue listener decides whether to pause; retry() reruns
// the task the queue paused on; stop() cancels the tasks that have run.
package com.baijiahulian.livecore.utils;

import com.baijiahulian.livecore.context.LPError;

import java.util.ArrayList;
import java.util.List;

public class LPSDKTaskQueue {

    public enum TaskQueueState {
        Initial, Running, Paused, Finished, Stopped
    }

    public interface LPTaskQueueListener {
        boolean areYouNeedPauseTheTaskQueue(LPSDKTaskQueue queue, TaskItem item);

        void onTaskQueueShouldStart(LPSDKTaskQueue queue);

        void onTaskQueueFinished(LPSDKTaskQueue queue);
    }

    public interface LPTaskItemListener {
        void onTaskFinished(TaskItem item);
    }

    public static abstract class TaskItem<T> {
        private LPTaskItemListener listener;
        private LPSDKTaskQueue queue;
        private LPError error;
        private T result;
        private boolean finished;

        public TaskItem(LPTaskItemListener listener) {
            this.listener = listener;
        }

        public abstract void run();

        public abstract void onCancel();

        public LPError getError() {
            return error;
        }

        // A non-null error finishes the task; null only clears an earlier error.
        public void setError(LPError error) {
            this.error = error;
            if (error != null) {
                finish();
            }
        }

        public T getResult() {
            return result;
        }

        public void setResult(T result) {
            this.result = result;
            finish();
        }

        private void finish() {
            if (finished) {
                return;
            }
            finished = true;
            if (listener != null) {
                listener.onTaskFinished(this);
            }
            if (queue != null) {
                queue.onItemFinished(this);
            }
        }

        private void execute() {
            finished = false;
            error = null;
            run();
        }
    }

    private final LPTaskQueueListener listener;
    private final List<TaskItem> items = new ArrayList<>();
    private int current = -1;
    private TaskQueueState state = TaskQueueState.Initial;

    public LPSDKTaskQueue(LPTaskQueueListener listener) {
        this.listener = listener;
    }

    public void addTaskItem(TaskItem item) {
        item.queue = this;
        items.add(item);
    }

    public int getTaskCount() {
        return items.size();
    }

    public int getIndexOfTask(TaskItem item) {
        return items.indexOf(item);
    }

    public TaskQueueState getState() {
        return state;
    }

    public void start() {
        state = TaskQueueState.Running;
        if (listener != null) {
            listener.onTaskQueueShouldStart(this);
        }
        runNext();
    }

    // Reruns the task the queue paused on.
    public void retry() {
        if (state != TaskQueueState.Paused || current < 0 || current >= items.size()) {
            return;
        }
        state = TaskQueueState.Running;
        items.get(current).execute();
    }

    // Cancels every task that has run, so none keeps working (or listening) after the stop.
    public void stop() {
        if (state == TaskQueueState.Stopped) {
            return;
        }
        state = TaskQueueState.Stopped;
        for (int i = 0; i <= current && i < items.size(); i++) {
            items.get(i).onCancel();
        }
    }

    private void runNext() {
        current++;
        if (current >= items.size()) {
            state = TaskQueueState.Finished;
            if (listener != null) {
                listener.onTaskQueueFinished(this);
            }
            return;
        }
        items.get(current).execute();
    }

    private void onItemFinished(TaskItem item) {
        if (state != TaskQueueState.Running || current < 0 || current >= items.size() || items.get(current) != item) {
            return;
        }
        boolean pause = listener != null && listener.areYouNeedPauseTheTaskQueue(this, item);
        if (state != TaskQueueState.Running) {
            return;
        }
        if (pause) {
            state = TaskQueueState.Paused;
        } else {
            runNext();
        }
    }
}
