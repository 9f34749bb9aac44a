package com.galvera.android.component.sdk.alpha;

/**
 * One piece of start-up work of a Project. It must call finishTask when it is done, which may be
 * later than the end of run.
 */
public abstract class Task {
    public enum InvokeMode {
        SYNC, ASYNC
    }

    private final String name;
    private final InvokeMode invokeMode;
    Project project;

    public Task(String name, InvokeMode invokeMode) {
        this.name = name;
        this.invokeMode = invokeMode;
    }

    public abstract void run();

    public String getName() {
        return name;
    }

    void start() {
        if (invokeMode == InvokeMode.ASYNC) {
            new Thread(this::run, name).start();
        } else {
            run();
        }
    }

    public void finishTask() {
        if (project != null) {
            project.onTaskFinish(this);
        }
    }
}
