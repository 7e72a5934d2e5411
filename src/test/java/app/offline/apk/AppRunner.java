/*
 * Lets the app be tried on the JVM without a device: Robolectric builds the application from the
 * manifest, and this single test plays the part of the launcher.
 */
package app.offline.apk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, outside the default test run: mvn test -Dtest=AppRunner. Resolves
 * the launcher activity from the manifest as Android does, starts it and prints its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // If the manifest declares no launcher activity, the intent is null and this line throws
        // NullPointerException.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the views are laid out
        // and shown before Screens.texts reads them.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        System.out.println(screen.getSimpleName() + " shows: " + Screens.texts(activity.getWindow().getDecorView()));
    }
}
