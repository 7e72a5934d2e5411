/*
 * Helpers for reading a Robolectric screen. texts walks a view tree depth first, parent before
 * children; waitFor polls a condition while running the main looper.
 */
package app.offline.apk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests and AppRunner read off a screen. */
final class Screens {

    /** Every text that the views under root show, in order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // Buttons and edit fields are TextViews too, so their texts count. Views hidden themselves
        // or through an ancestor, and empty texts, are skipped.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Runs the main looper until done holds, for work that comes back from another thread. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds. If done never holds, it returns quietly
        // and the caller's own assertions report the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling runs the callbacks that the background thread posted to the main thread in
            // the meantime.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
