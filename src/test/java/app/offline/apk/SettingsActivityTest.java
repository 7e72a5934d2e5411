/*
 * Tests the settings screen. The voices TextToSpeech reports are listed in its spinner, and a
 * chosen voice is saved as selected_voice and played by the test button. The background sync
 * switch is saved, and EducationActivity closes from both of its views. The tests share the
 * SpencerPrefs file with the activity. They fire the engine's readiness by hand, since the voice
 * list is filled only after it.
 */
package app.offline.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.widget.Spinner;
import android.widget.Switch;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("SpencerPrefs", 0);

    /**
     * Voices must be added to the shadow before the activity builds its engine. onInit is then
     * fired by hand, and idling runs the spinner filling and the selection callback it posts.
     */
    private SettingsActivity startWithVoices(Voice... voices) {
        for (Voice voice : voices) {
            ShadowTextToSpeech.addVoice(voice);
        }
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Voice voice(String name, Locale locale, int quality) {
        return new Voice(name, locale, quality, 200, false, Collections.emptySet());
    }

    /**
     * Finds a voice by name, since the test does not fix the list's order; returns -1 when the
     * name is absent.
     */
    private static int position(SettingsActivity activity, String name) {
        for (int i = 0; i < activity.voices.size(); i++) {
            if (((Voice) activity.voices.get(i)).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void voicesAreListedPickedSavedAndPlayed() {
        SettingsActivity activity = startWithVoices(voice("de-1", Locale.GERMANY, 500), voice("en-1", Locale.US, 400), voice("fr-1", Locale.FRANCE, 300));
        Spinner spinner = activity.findViewById(R.id.spinner);
        // Stars follow quality: 500 (Voice.QUALITY_VERY_HIGH) gives three, 400 (QUALITY_HIGH)
        // gives two and 300 (QUALITY_NORMAL) gives none. The language in brackets is the locale's
        // display name.
        assertEquals("de-1 (German) \u2b50\u2b50\u2b50", spinner.getItemAtPosition(position(activity, "de-1")));
        assertEquals("en-1 (English) \u2b50\u2b50", spinner.getItemAtPosition(position(activity, "en-1")));
        assertEquals("fr-1 (French)", spinner.getItemAtPosition(position(activity, "fr-1")));
        // With nothing saved, en-1 is selected and saved at once, though de-1 has the higher
        // quality.
        assertEquals(position(activity, "en-1"), spinner.getSelectedItemPosition());
        assertEquals("en-1", prefs.getString("selected_voice", ""));

        spinner.setSelection(position(activity, "fr-1"));
        // The spinner reports a new selection through a posted callback, so the looper must idle
        // before the saved value changes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fr-1", prefs.getString("selected_voice", ""));
        // button2 speaks a fixed sample with the voice now saved.
        activity.findViewById(R.id.button2).performClick();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("fr-1", tts.getCurrentVoice().getName());
        assertEquals("Hello! This is how I sound when generating audio files.", tts.getLastSpokenText());
    }

    @Test
    public void syncSwitchDefaultsOnAndIsSaved() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The sync switch has the id strict_sdk_check and starts checked when allow_bg_sync is
        // unset.
        Switch sync = activity.findViewById(R.id.strict_sdk_check);
        assertTrue(sync.isChecked());
        sync.performClick();
        // The read defaults to true, so false here means the click wrote it.
        assertFalse(prefs.getBoolean("allow_bg_sync", true));
        assertEquals("Background sync disabled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testButtonBeforeVoicesLoadSaysNotReady() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Without onInit the engine is not ready, and the test button only shows a toast.
        activity.findViewById(R.id.button2).performClick();
        assertEquals("TTS not ready", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedVoiceIsSelectedAgain() {
        // Saved before start, so en-2 is restored, although en-1 was added first and is also
        // English.
        prefs.edit().putString("selected_voice", "en-2").apply();
        SettingsActivity activity = startWithVoices(voice("en-1", Locale.US, 400), voice("en-2", Locale.UK, 400));
        Spinner spinner = activity.findViewById(R.id.spinner);
        assertEquals(position(activity, "en-2"), spinner.getSelectedItemPosition());
        assertEquals("en-2", prefs.getString("selected_voice", ""));
    }

    @Test
    public void educationClosesFromBothViews() {
        // The back arrow and the next-step button each finish the screen, each checked on a fresh
        // activity.
        EducationActivity education = Robolectric.buildActivity(EducationActivity.class).setup().get();
        education.findViewById(R.id.ivBack).performClick();
        assertTrue(education.isFinishing());
        education = Robolectric.buildActivity(EducationActivity.class).setup().get();
        education.findViewById(R.id.btnNextStep).performClick();
        assertTrue(education.isFinishing());
    }
}
