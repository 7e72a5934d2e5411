package app.offline.apk;

import android.app.Application;
import android.content.Context;

public class CoreSystem extends Application {

    private static Context appContext;

    public void onCreate() {
        // Stores the application context, not an activity, so the static reference outlives every
        // screen.
        appContext = getApplicationContext();
        super.onCreate();
    }
}
