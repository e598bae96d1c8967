/*
 * Keeps one static, app-wide list of open activities so that a group of them can be finished at
 * once. Callers add and remove entries themselves. clear and exit finish every entry and then
 * empty the list, while exit2 finishes all entries except those whose class is exactly the given
 * one.
 */
package com.obsalor.batterymonitor.base;

import android.app.Activity;

import java.util.Stack;

/**
 * The open BaseActivity screens, oldest first.
 */
public class ActivityStackManager {

    public static Stack<Activity> activityStack = new Stack<>();

    public static void add(Activity activity) {
        activityStack.add(activity);
    }

    public static void remove(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 清除所有的activity
     */
    public static void clear() {
        // Iterates a copy built by an anonymous Stack subclass, so finishing an activity never
        // changes the collection being looped over.
        for (Activity activity : new Stack<Activity>() {{ addAll(activityStack); }}) {
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * Finishes every screen but those of the given class.
     */
    public static void exit2(Class<?> keep) {
        // Loops over a copy because matching entries are removed from activityStack inside the
        // loop, which a direct iteration would reject.
        for (Activity activity : new Stack<Activity>() {{ addAll(activityStack); }}) {
            // Compares exact classes, so an instance of a subclass of keep is still finished.
            if (activity.getClass() != keep) {
                activity.finish();
                activityStack.remove(activity);
            }
        }
    }

    public static void exit() {
        clear();
    }
}
