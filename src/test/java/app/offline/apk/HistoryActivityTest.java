/*
 * Robolectric tests of the voice assistant screen HistoryActivity. They cover the microphone
 * permission and its dialogs, the mic tap that starts the speech recognizer, and the recognizer
 * callbacks that set statusText. They also cover the KnowledgeBase answer spoken through
 * TextToSpeech with the saved voice. Shadows stand in for the recognizer and the TTS engine. The
 * tests fire their callbacks by hand in the order a real engine would, and idle the main looper
 * where the activity posts work.
 */
package app.offline.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installRecognitionService() {
        // Registers a service for the RecognitionService intent so the package manager reports a
        // recognizer as installed; the package and class names only label this entry.
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "speech.engine";
        service.serviceInfo.name = "speech.engine.Recognizer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), service);
    }

    /**
     * The permission has to be granted before setup(). The activity checks it while being created,
     * and without it shows "Microphone permission required" and asks for it.
     */
    private HistoryActivity start(boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        }
        return Robolectric.buildActivity(HistoryActivity.class).setup().get();
    }

    /**
     * Builds results in the shape onResults receives them: an ArrayList under RESULTS_RECOGNITION,
     * empty when no matches are given.
     */
    private static Bundle heard(String... matches) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(matches)));
        return results;
    }

    @Test
    public void tapAnswersTheSpokenQuestionAndSpeaksIt() {
        Voice english = new Voice("en-us-1", Locale.US, 400, 200, false, Collections.emptySet());
        Voice british = new Voice("en-gb-1", Locale.UK, 400, 200, false, Collections.emptySet());
        ShadowTextToSpeech.addVoice(english);
        ShadowTextToSpeech.addVoice(british);
        // Saved before start, so the activity picks en-gb-1 although en-us-1 was added first.
        app.getSharedPreferences("SpencerPrefs", 0).edit().putString("selected_voice", "en-gb-1").apply();
        HistoryActivity activity = start(true);
        ShadowTextToSpeech tts = shadowOf(activity.tts);
        // The shadow engine never reports readiness by itself, so SUCCESS is sent by hand through
        // the listener the activity gave it.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        activity.findViewById(R.id.micView).performClick();
        ShadowSpeechRecognizer recognizer = shadowOf(activity.recognizer);
        assertNotNull(recognizer.getLastRecognizerIntent());
        // Each trigger calls the listener the activity set on the recognizer, in the order a real
        // engine would: ready first, then results or an error.
        recognizer.triggerOnReadyForSpeech(new Bundle());
        assertEquals("Listening...", activity.statusText.getText().toString());
        // Two alternatives, best first, as a recognizer returns them; the expected answer is the
        // one for "who are you".
        recognizer.triggerOnResults(heard("who are you", "who are we"));

        String answer = "I'm Spencer, an offline voice assistant.";
        assertEquals(answer, activity.statusText.getText().toString());
        assertEquals(answer, tts.getLastSpokenText());
        assertEquals(british, tts.getCurrentVoice());
        // SpencerVoiceReply is the utterance id the activity speaks under. Idling the main looper
        // runs whatever the activity posts on completion before the status is read.
        tts.getUtteranceProgressListener().onDone("SpencerVoiceReply");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tap the yellow area to speak", activity.statusText.getText().toString());
        assertFalse(activity.thinking);
    }

    @Test
    public void bestMatchingEntryWinsAndAnUnmatchedQuestionGetsTheFallback() throws Exception {
        // "your" and "name" beat the single "what" of the entry about what Spencer can do.
        assertEquals("I'm Spencer, an offline voice assistant.", KnowledgeBase.getAnswer(app, "What is your NAME?"));
        // Keywords count as whole words only: "history" holds "hi" but is no greeting.
        assertEquals(KnowledgeBase.FALLBACK, KnowledgeBase.getAnswer(app, "tell me some history"));
    }

    @Test
    public void recognitionErrorsShowTheirMessageAndNetworkErrorsRetry() {
        HistoryActivity activity = start(true);
        activity.findViewById(R.id.micView).performClick();
        ShadowSpeechRecognizer recognizer = shadowOf(activity.recognizer);
        recognizer.triggerOnReadyForSpeech(new Bundle());
        // A timeout ends listening with its own message rather than an answer.
        recognizer.triggerOnError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
        assertEquals("Didn't hear anything - tap to retry", activity.statusText.getText().toString());
        assertFalse(activity.listening);

        // An empty match list gives its own message.
        recognizer.triggerOnResults(heard());
        assertEquals("No speech heard - try again", activity.statusText.getText().toString());

        // A network error schedules a restart; idling two seconds of looper time runs it, and the
        // status shows the recognizer starting again.
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        assertEquals("Offline mode - retrying...", activity.statusText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Starting...", activity.statusText.getText().toString());
    }

    @Test
    public void withoutPermissionTheDialogsAskAgainOrExit() {
        HistoryActivity activity = start(false);
        assertEquals("Microphone permission required", activity.statusText.getText().toString());
        // The activity asked for RECORD_AUDIO on its own while starting, before any tap.
        assertEquals("android.permission.RECORD_AUDIO", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // With a rationale allowed, the denial shows a dialog whose Grant Permission button asks
        // again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO", true);
        // Delivers a denial: request code 1 with result -1, which is PERMISSION_DENIED.
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.RECORD_AUDIO"}, new int[]{-1});
        AlertDialog rationale = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Grant Permission", rationale.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A different request object proves a second request was made, rather than the first being
        // read again.
        assertNotSame(firstRequest, shadowOf(activity).getLastRequestedPermission());
        assertFalse(activity.isFinishing());

        // With no rationale allowed, the denial is final, and the dialog's positive button closes
        // the activity.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO", false);
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.RECORD_AUDIO"}, new int[]{-1});
        AlertDialog denied = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // AlertDialog has no getter for its title, so the title view is found by appcompat's id.
        TextView title = denied.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("Permission Permanently Denied", title.getText().toString());
        denied.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accessGrantedInSystemSettingsAfterADenialEnablesTheMicAndTheVoice() {
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class).setup();
        HistoryActivity activity = controller.get();
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.RECORD_AUDIO"}, new int[]{-1});
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        // Pausing and resuming is what returning from system settings does. The resume must see
        // the new grant and create both the TTS engine and the recognizer.
        controller.pause().resume();

        assertNotNull(activity.tts);
        activity.findViewById(R.id.micView).performClick();
        assertNotNull(shadowOf(activity.recognizer).getLastRecognizerIntent());
    }
}
