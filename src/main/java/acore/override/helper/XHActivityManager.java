/*
 * Keeps a weak reference to the current activity so that a destroyed activity is not held in
 * memory. getCurrentActivity returns null before any set and after that activity is collected.
 */
package acore.override.helper;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Knows the activity on top, set as each one resumes. */
public class XHActivityManager {
    private static final XHActivityManager instance = new XHActivityManager();
    private WeakReference<Activity> current = new WeakReference<>(null);

    public static XHActivityManager getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    public void setCurrentActivity(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
