/*
 * Tracks live activities in one process-wide list, newest last, so callers can read the top one,
 * test for a class, or finish by class or all at once.
 */
package com.zalmelin.app.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The stack of open activities; activities push themselves when created and pop when destroyed.
 */
public class ActivityManager {

    private static ActivityManager sInstance;
    private final Stack<Activity> mActivityStack = new Stack<>();

    public static synchronized ActivityManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityManager();
        }
        return sInstance;
    }

    public void pushActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    public void popActivity(Activity activity) {
        // Removes by equality; an activity not in the stack leaves it unchanged.
        mActivityStack.remove(activity);
    }

    public Activity currentActivity() {
        // Null when nothing is open.
        return mActivityStack.isEmpty() ? null : mActivityStack.lastElement();
    }

    public boolean isHaveActivity(Class<?> cls) {
        for (Activity activity : mActivityStack) {
            // Exact class match; a subclass instance does not count.
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    // Finishes every open activity of the class
    public void finishActivity(Class<?> cls) {
        // Loops over a copy so removing from the stack inside the loop is allowed.
        for (Activity activity : new ArrayList<>(mActivityStack)) {
            if (activity.getClass().equals(cls)) {
                mActivityStack.remove(activity);
                activity.finish();
            }
        }
    }

    public void popAllActivity() {
        while (!mActivityStack.isEmpty()) {
            // Pops from the top, so the newest activity is finished first.
            Activity activity = mActivityStack.pop();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
