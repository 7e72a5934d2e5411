/*
 * Checks the app's entry points. The manifest's launcher must resolve to MainActivity, whose two
 * cards start HistoryActivity and GetproActivity. The binding classes must inflate their layouts
 * with every field set to its view.
 */
package app.offline.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherStartsMainActivityWhoseViewsOpenTheirScreens() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        main.findViewById(R.id.cvspencerai).performClick();
        // getNextStartedActivity removes the intent it returns, so the next check sees only the
        // intent from the second tap.
        assertEquals(HistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.cvpropart).performClick();
        assertEquals(GetproActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bindingsInflateTheirLayoutsAndBindEveryView() {
        FrameLayout parent = new FrameLayout(app);
        // With attachToParent true, the inflated root is added to parent as its first child.
        MainBinding main = MainBinding.inflate(LayoutInflater.from(app), parent, true);
        assertSame(main.getRoot(), parent.getChildAt(0));
        // Each field must be the very view that a lookup by its id finds.
        assertSame(main.linear1, main.getRoot().findViewById(R.id.linear1));
        assertSame(main.adWeb, main.getRoot().findViewById(R.id.adWeb));
        assertSame(main.mainWeb, main.getRoot().findViewById(R.id.mainWeb));
        // The one-argument inflate takes no parent; the onboarding layout's root has no children
        // to bind.
        OnboardingBinding onboarding = OnboardingBinding.inflate(LayoutInflater.from(app));
        assertEquals(0, onboarding.getRoot().getChildCount());
    }
}
