/*
 * Keeps a static list of activities registered with addActivity. removeAllActivity finishes each
 * one that is not already finishing and then empties the list, so later registrations start fresh.
 */
package com.zenvabex.lamp.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity，以便一次全部关闭
 */
public class ActivityCollect {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeAllActivity() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
