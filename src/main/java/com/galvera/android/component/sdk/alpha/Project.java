/*
 * Groups tasks and starts them in order. It counts their finishTask calls down to zero to tell the
 * listener that the whole project is done.
 */
package com.galvera.android.component.sdk.alpha;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of start-up tasks that run together; the listener hears when all have finished.
 */
public class Project {
    private final List<Task> tasks;
    private final OnProjectExecuteListener listener;
    private int unfinished;

    private Project(List<Task> tasks, OnProjectExecuteListener listener) {
        this.tasks = tasks;
        this.listener = listener;
        this.unfinished = tasks.size();
    }

    void start() {
        if (listener != null) {
            listener.onProjectStart();
        }
        for (Task task : tasks) {
            // The link is set before start because a SYNC task may call finishTask while still
            // inside run.
            task.project = this;
            task.start();
        }
    }

    /**
     * Synchronized because ASYNC tasks finish on their own threads.
     */
    synchronized void onTaskFinish(Task task) {
        if (listener != null) {
            listener.onTaskFinish(task.getName());
        }
        // With three tasks, the third call brings the count to 0 and fires onProjectFinish; a
        // project with no tasks never fires it.
        if (--unfinished == 0 && listener != null) {
            listener.onProjectFinish();
        }
    }

    public static class Builder {
        private final List<Task> tasks = new ArrayList<>();
        private OnProjectExecuteListener listener;

        public Builder add(Task task) {
            tasks.add(task);
            return this;
        }

        /** The last task added, or null when none was. */
        public Task getmCacheTask() {
            return tasks.isEmpty() ? null : tasks.get(tasks.size() - 1);
        }

        public Builder setOnProjectExecuteListener(OnProjectExecuteListener listener) {
            this.listener = listener;
            return this;
        }

        public Project create() {
            // The list is copied, so tasks added to the builder later don't join this project.
            return new Project(new ArrayList<>(tasks), listener);
        }
    }
}
