package app.offline.apk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CoreSystem extends Application {

    private static Context appContext;

    public void onCreate() {
        // Stores the application context, not an activity, so the static reference outlives every
        // screen.
        appContext = getApplicationContext();
        super.onCreate();
        // A crash opens the crash screen with the exception's simple name as its first line (the
        // key DebugActivity looks up), then hands the exception on so the app still ends.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            Intent intent = new Intent(appContext, DebugActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("error", throwable.getClass().getSimpleName() + "\n" + trace);
            appContext.startActivity(intent);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
