/*
 * Callbacks from Project: its start, each finished task, then the finish of all tasks.
 */
package com.galvera.android.component.sdk.alpha;

public interface OnProjectExecuteListener {
    void onProjectStart();

    void onTaskFinish(String name);

    void onProjectFinish();
}
