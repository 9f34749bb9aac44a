/*
 * Process-wide holder of start-up projects; start runs them in the order they were added and then
 * forgets them.
 */
package com.galvera.android.component.sdk.alpha;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the start-up projects that were added, each once.
 */
public class AlphaManager {
    private static AlphaManager instance;
    private final List<Project> projects = new ArrayList<>();

    /**
     * The context is not used; the first call creates the single instance.
     */
    public static synchronized AlphaManager getInstance(Context context) {
        if (instance == null) {
            instance = new AlphaManager();
        }
        return instance;
    }

    public synchronized void addProject(Project project) {
        projects.add(project);
    }

    public synchronized void start() {
        for (Project project : projects) {
            project.start();
        }
        // Because the list is cleared, a second start runs nothing until new projects are added.
        projects.clear();
    }
}
