/*
 * Keeps a static list of registered activities, never adding the same one twice. finishAll can
 * then close every listed activity that is not already finishing and empty the list.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity,用于退出程序时全部关闭
 */
public class BusRegistry {
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void register(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void unregister(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        // The loop runs over a copy, so the list may change while activities finish without
        // breaking the iteration.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
