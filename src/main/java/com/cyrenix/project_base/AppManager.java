/*
 * Tracks the activities built on BaseActivity, which adds itself in onCreate and removes itself in
 * onDestroy, so finishAllActivity can close the whole stack at once.
 */
package com.cyrenix.project_base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the open activities so that all of them can be closed at once. */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        // Loops over a copy, so the list can change while screens finish without breaking the
        // iteration; the list is cleared afterwards either way.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) activity.finish();
        }
        activities.clear();
    }
}
