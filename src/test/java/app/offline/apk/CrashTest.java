/*
 * Checks the crash path in two halves. First, the default uncaught-exception handler must start
 * DebugActivity with an "error" extra: its first line is the exception's simple name and the rest
 * is the stack trace. Second, DebugActivity must show that trace under the ErrorMessageMap message
 * for the name.
 */
package app.offline.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashTest {

    /**
     * Takes the first text under the content view, so these checks need the whole message to sit
     * in one TextView.
     */
    private static String shown(Intent intent) {
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class, intent).setup().get();
        return Screens.texts(activity.findViewById(android.R.id.content)).get(0);
    }

    @Test
    public void crashOpensTheCrashScreenWithItsMessageAndTrace() {
        NullPointerException crash = new NullPointerException("no recognizer");
        // Calling the handler directly, instead of throwing, lets the test thread go on to read
        // the started activity.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), intent.getComponent().getClassName());
        // The first line here is NullPointerException, which ErrorMessageMap maps, so on screen it
        // is replaced by "Something was used before it was ready."
        assertTrue(intent.getStringExtra("error").startsWith("NullPointerException\njava.lang.NullPointerException: no recognizer\n"));

        String shown = shown(intent);
        assertTrue(shown, shown.startsWith("Something was used before it was ready.\njava.lang.NullPointerException: no recognizer\n\tat "));
    }

    @Test
    public void unknownKeyShowsTheDetailsAloneAndNoErrorShowsTheFallback() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DebugActivity.class);
        assertEquals("No error message available.", shown(intent));
        // An empty extra gets the same fallback as a missing one.
        assertEquals("No error message available.", shown(intent.putExtra("error", "")));
        // UnknownCrash has no map entry, so only the lines after it are shown, and each of them
        // now ends in a newline.
        assertEquals("line one\nline two\n", shown(intent.putExtra("error", "UnknownCrash\nline one\nline two")));
    }
}
