package hik.common.hi.framework.manager;

import android.app.Application;

/**
 * Application base class that keeps the running application reachable from anywhere through
 * getInstance().
 */
public class HiFrameworkApplication extends Application {

    private static HiFrameworkApplication instance;

    public HiFrameworkApplication() {
        instance = this;
    }

    /** The running application (the last one created). */
    public static HiFrameworkApplication getInstance() {
        return instance;
    }
}
