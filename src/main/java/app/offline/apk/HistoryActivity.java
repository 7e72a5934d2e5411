/*
 * A voice question-and-answer screen. After the microphone permission is granted, it builds a
 * text-to-speech engine and a speech recognizer, and a tap on the mic area starts recognition. The
 * top recognized phrase goes to KnowledgeBase.getAnswer, and the reply is shown and then spoken.
 * Three flags, listening, awaitingResult and thinking, block new taps until resetState clears
 * them, which happens after speech ends, after a 2-second delay, or on errors. The nested static
 * classes hold a back-reference to the activity so that framework callbacks can update its fields
 * and views.
 */
package app.offline.apk;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

public class HistoryActivity extends AppCompatActivity {

    /**
     * Runs the delayed work: the 2-second reset after a silent reply and the 1-second network
     * retry. onDestroy clears it so that neither runs after the screen is gone.
     */
    Handler handler = new Handler();
    ImageView micIcon;
    SpeechRecognizer recognizer;
    TextToSpeech tts;
    TextView statusText;
    private View micView;
    /**
     * This turns true only in HistoryTtsInitListener after a successful init. Until then, replies
     * are shown but not spoken.
     */
    boolean ttsReady = false;
    boolean listening = false;
    boolean awaitingResult = false;
    /**
     * Set when the permission is refused and the system will no longer show a rationale. onResume
     * then rebuilds the voice setup once the permission has been granted from system settings.
     */
    private boolean resumeListening = false;
    boolean thinking = false;

    /**
     * Both network errors share a message, and any unlisted code gets the generic one.
     */
    private String getErrorMessage(int error) {
        switch (error) {
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
            case SpeechRecognizer.ERROR_NETWORK:
                return "Offline mode - retrying...";
            case SpeechRecognizer.ERROR_AUDIO:
                return "Microphone error - check settings";
            case SpeechRecognizer.ERROR_SERVER:
                return "Recognition unavailable";
            case SpeechRecognizer.ERROR_CLIENT:
                return "Recognition error - tap to retry";
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return "Didn't hear anything - tap to retry";
            case SpeechRecognizer.ERROR_NO_MATCH:
                return "No speech heard - try again";
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                return "Busy - please wait";
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                return "Microphone permission needed";
            default:
                return "Error - tap to try again";
        }
    }

    private void bindViews() {
        this.statusText = findViewById(R.id.statusText);
        this.micView = findViewById(R.id.micView);
        this.micIcon = findViewById(R.id.micIcon);
        findViewById(R.id.ivpro).setOnClickListener(new HistoryBackClickListener(this));
    }

    /**
     * thinking is set first so taps are ignored while the answer is built. When the engine is
     * ready, the reset waits for HistorySpeechListener to report the utterance as done. Otherwise
     * thinking is cleared, and the reset is posted 2000 ms later so the reply stays readable.
     * listening and awaitingResult stay as the recognizer left them, which keeps taps blocked
     * until that reset.
     */
    private void handleQuery(String query) {
        this.thinking = true;
        this.statusText.setText("Spencer is thinking...");
        this.micIcon.setColorFilter(Color.parseColor("#2196F3"));
        try {
            String reply = KnowledgeBase.getAnswer(this, query);
            this.statusText.setText(reply);
            if (this.ttsReady) {
                speakReply(reply);
            } else {
                this.thinking = false;
                this.handler.postDelayed(new HistoryReloadRunnable(this), 2000);
            }
        } catch (Exception unused) {
            this.thinking = false;
            resetState();
            initRecognizer();
        }
    }

    /**
     * Greys out and disables the mic area. resetMicUi undoes each of these changes.
     */
    final void showPermissionRequired() {
        this.statusText.setText("Microphone permission required");
        this.micView.setEnabled(false);
        this.micView.setAlpha(0.5f);
        this.micIcon.setColorFilter(Color.parseColor("#FF0000"));
    }

    /**
     * QUEUE_FLUSH drops anything still queued. The utterance id is needed so that the progress
     * listener's onDone and onError fire for this reply. If the engine is not ready, the call does
     * nothing.
     */
    private void speakReply(String reply) {
        if (this.tts != null && this.ttsReady) {
            Bundle bundle = new Bundle();
            bundle.putString("utteranceId", "SpencerVoiceReply");
            this.tts.speak(reply, TextToSpeech.QUEUE_FLUSH, bundle, "SpencerVoiceReply");
        }
    }

    private void resetMicUi() {
        this.micView.setEnabled(true);
        this.micView.setAlpha(1.0f);
        this.micIcon.setColorFilter(Color.BLACK);
        this.statusText.setText("Tap the yellow area to speak");
    }

    /**
     * The recognizer is built at once, without waiting for the asynchronous engine init, so
     * listening can start before speech output is ready.
     */
    private void initTts() {
        this.tts = new TextToSpeech(this, new HistoryTtsInitListener(this));
        initRecognizer();
    }

    /**
     * Any previous recognizer is destroyed first, so only one exists at a time. The on-device
     * recognizer is preferred. A null result, or an Exception from creating it, falls back to the
     * default recognizer. Each new recognizer gets a new RecognitionCallback. When recognition is
     * not available, recognizer stays null and the dialog's OK closes the screen.
     */
    final void initRecognizer() {
        if (this.recognizer != null) {
            try {
                this.recognizer.destroy();
            } catch (Exception unused) {
            }
            this.recognizer = null;
        }
        if (SpeechRecognizer.isRecognitionAvailable(this)) {
            try {
                this.recognizer = SpeechRecognizer.createOnDeviceSpeechRecognizer(this);
                if (this.recognizer == null) {
                    this.recognizer = SpeechRecognizer.createSpeechRecognizer(this);
                }
                this.recognizer.setRecognitionListener(createRecognitionListener());
            } catch (Exception unused2) {
                this.recognizer = SpeechRecognizer.createSpeechRecognizer(this);
                this.recognizer.setRecognitionListener(createRecognitionListener());
            }
        } else {
            showRecognitionUnavailable();
        }
    }

    final void setUtteranceListener() {
        this.tts.setOnUtteranceProgressListener(new HistorySpeechListener(this));
    }

    private RecognitionListener createRecognitionListener() {
        return new RecognitionCallback(this);
    }

    private void setMicClickListener() {
        this.micView.setOnClickListener(new RecordButtonClickListener(this));
        this.statusText.setText("Tap the yellow area to speak");
    }

    final boolean hasMicPermission() {
        return ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When the system gives no rationale, which covers both the first request and a permanent
     * refusal, the permission is requested directly with code 1. Otherwise the explanation dialog
     * comes first, and its grant button makes the same request.
     */
    final void requestMicPermission() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.RECORD_AUDIO")) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, 1);
        } else {
            showPermissionRationale();
        }
    }

    final void showPermissionRationale() {
        new AlertDialog.Builder(this).setTitle("Microphone Permission Required").setMessage("Spencer needs microphone access for offline voice commands. No audio is sent to the internet - everything runs on your device.").setPositiveButton("Grant Permission", new RecordPermissionClickListener(this)).setNegativeButton("Exit", new ExitDialogClickListener(this)).setCancelable(false).show();
    }

    final void showRecognitionUnavailable() {
        new AlertDialog.Builder(this).setTitle("Offline Voice Recognition Unavailable").setMessage("Your device doesn't have offline speech recognition installed.\n\nTo use voice features:\n\n1. Go to Settings > Apps > Google\n2. Download offline speech recognition\n\nOR\n\nConnect to internet for online recognition.").setPositiveButton("OK", new RecognitionUnavailableClickListener(this)).setCancelable(false).show();
    }

    private void showPermissionDenied() {
        new AlertDialog.Builder(this).setTitle("Permission Permanently Denied").setMessage("Microphone permission was denied. Enable it in:\n\nSettings > Apps > Spencer > Permissions").setPositiveButton("Exit", new PermissionDeniedClickListener(this)).setCancelable(false).show();
    }

    /**
     * The recognizer is created lazily. If it is still null, the unavailable dialog is already
     * showing and nothing starts. A reply still being spoken is stopped before recognition begins.
     */
    final void startListening() {
        if (this.recognizer == null) {
            initRecognizer();
            if (this.recognizer == null) {
                return;
            }
        }
        if (!hasMicPermission()) {
            showPermissionRequired();
            showPermissionRationale();
            return;
        }
        if (this.tts != null && this.tts.isSpeaking()) {
            this.tts.stop();
        }
        this.statusText.setText("Starting...");
        this.micIcon.setColorFilter(Color.parseColor("#FFC107"));
        Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        intent.putExtra("android.speech.extra.LANGUAGE", Locale.getDefault());
        // Up to 5 alternatives are requested, but onResults uses only the first. 1500 ms of
        // silence ends the input, and 4000 ms is the minimum input length. PREFER_OFFLINE asks for
        // on-device recognition where the engine supports it.
        intent.putExtra("android.speech.extra.MAX_RESULTS", 5);
        intent.putExtra("calling_package", getPackageName());
        intent.putExtra("android.speech.extra.PREFER_OFFLINE", true);
        intent.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", new String[0]);
        intent.putExtra("android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS", 1500);
        intent.putExtra("android.speech.extras.SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS", 1500);
        intent.putExtra("android.speech.extras.SPEECH_INPUT_MINIMUM_LENGTH_MILLIS", 4000);
        try {
            this.recognizer.startListening(intent);
        } catch (Exception unused) {
            initRecognizer();
            resetState();
        }
    }

    /**
     * Clears all three gating flags, so the next tap is accepted. The enabled state and alpha of
     * the mic area are left unchanged.
     */
    final void resetState() {
        this.statusText.setText("Tap the yellow area to speak");
        this.micIcon.setColorFilter(Color.BLACK);
        this.listening = false;
        this.awaitingResult = false;
        this.thinking = false;
    }

    /**
     * Without the permission, no engine or recognizer is built here. That work moves to
     * onRequestPermissionsResult or onResume.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        bindViews();
        if (hasMicPermission()) {
            initTts();
            setMicClickListener();
            return;
        }
        showPermissionRequired();
        requestMicPermission();
    }

    protected void onDestroy() {
        this.handler.removeCallbacksAndMessages(null);
        if (this.tts != null) {
            this.tts.stop();
            this.tts.shutdown();
        }
        if (this.recognizer != null) {
            try {
                this.recognizer.destroy();
            } catch (Exception unused) {
            }
        }
        super.onDestroy();
    }

    /**
     * The recognizer is cancelled only while it is listening. All flags are cleared so a tap works
     * on return, though the status text and icon keep their last state.
     */
    protected void onPause() {
        super.onPause();
        if (this.listening) {
            if (this.recognizer != null) {
                try {
                    this.recognizer.cancel();
                } catch (Exception unused) {
                }
            }
        }
        if (this.tts != null && this.tts.isSpeaking()) {
            this.tts.stop();
        }
        this.listening = false;
        this.awaitingResult = false;
        this.thinking = false;
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // An empty grantResults, from a cancelled request, counts as a refusal.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.RECORD_AUDIO")) {
                    this.resumeListening = true;
                    showPermissionDenied();
                    return;
                }
                showPermissionRationale();
                return;
            }
            resetMicUi();
            // initTts runs only when no recognizer exists yet. This avoids creating a second
            // engine if setup has already happened.
            if (this.recognizer == null) {
                initTts();
            }
            setMicClickListener();
        }
    }

    protected void onResume() {
        super.onResume();
        // This acts once, after a permanent refusal that was later reversed in settings. An
        // existing engine is reused, and only the recognizer is rebuilt.
        if (this.resumeListening && hasMicPermission()) {
            this.resumeListening = false;
            resetMicUi();
            if (this.tts == null) {
                initTts();
            } else {
                initRecognizer();
            }
            setMicClickListener();
        }
    }

    /**
     * Shows each recognition step in the status text. Network errors retry by themselves.
     */
    static final class RecognitionCallback implements RecognitionListener {

        private final HistoryActivity activity;

        RecognitionCallback(HistoryActivity activity) {
            this.activity = activity;
        }

        /**
         * listening becomes true only once the recognizer reports it is ready, not when
         * startListening is called.
         */
        public void onReadyForSpeech(Bundle params) {
            activity.listening = true;
            activity.statusText.setText("Listening...");
        }

        public void onBeginningOfSpeech() {
        }

        public void onRmsChanged(float rmsdB) {
        }

        public void onBufferReceived(byte[] buffer) {
        }

        public void onEndOfSpeech() {
            activity.awaitingResult = true;
            activity.statusText.setText("Processing...");
        }

        /**
         * Both flags are cleared and the icon returns to black. Only the two network errors start
         * listening again by themselves, after 1000 ms. Every other error waits for a tap.
         */
        public void onError(int error) {
            activity.listening = false;
            activity.awaitingResult = false;
            activity.statusText.setText(activity.getErrorMessage(error));
            activity.micIcon.setColorFilter(Color.BLACK);
            if (error == SpeechRecognizer.ERROR_NETWORK_TIMEOUT || error == SpeechRecognizer.ERROR_NETWORK) {
                activity.handler.postDelayed(activity::startListening, 1000);
            }
        }

        /**
         * A null or empty match list shows the no-match message. The top-ranked phrase is passed
         * on, while listening and awaitingResult stay set until the reply's reset.
         */
        public void onResults(Bundle results) {
            ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (matches == null || matches.isEmpty()) {
                activity.listening = false;
                activity.awaitingResult = false;
                activity.statusText.setText(activity.getErrorMessage(SpeechRecognizer.ERROR_NO_MATCH));
                return;
            }
            activity.handleQuery(matches.get(0));
        }

        public void onPartialResults(Bundle partialResults) {
        }

        public void onEvent(int eventType, Bundle params) {
        }
    }

    static final class RecordButtonClickListener implements View.OnClickListener {

        private final HistoryActivity activity;

        RecordButtonClickListener(HistoryActivity activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            // Taps are ignored while any of the three flags is set, so only one listen-and-answer
            // cycle runs at a time.
            if (!activity.listening && !activity.awaitingResult && !activity.thinking) {
                activity.startListening();
            }
        }
    }

    /**
     * Uses the voice saved by SettingsActivity when the engine still has it.
     */
    static final class HistoryTtsInitListener implements TextToSpeech.OnInitListener {

        private final HistoryActivity activity;

        HistoryTtsInitListener(HistoryActivity activity) {
            this.activity = activity;
        }

        /**
         * On failure, ttsReady stays false, so replies fall back to the delayed reset. The saved
         * voice must match a voice name exactly. If none matches, the engine's default voice
         * stays. The utterance listener is attached only after a successful init.
         */
        public void onInit(int status) {
            if (status != TextToSpeech.SUCCESS) {
                return;
            }
            String savedVoice = activity.getSharedPreferences("SpencerPrefs", MODE_PRIVATE).getString("selected_voice", "");
            Set<Voice> voices = activity.tts.getVoices();
            if (voices != null) {
                for (Voice voice : voices) {
                    if (voice.getName().equals(savedVoice)) {
                        activity.tts.setVoice(voice);
                        break;
                    }
                }
            }
            activity.ttsReady = true;
            activity.setUtteranceListener();
        }
    }

    static final class HistorySpeechListener extends UtteranceProgressListener {

        private final HistoryActivity activity;

        HistorySpeechListener(HistoryActivity activity) {
            this.activity = activity;
        }

        public void onStart(String utteranceId) {
        }

        /**
         * Utterance callbacks come on a thread other than the UI thread, so resetState is posted
         * to the UI thread.
         */
        public void onDone(String utteranceId) {
            activity.runOnUiThread(activity::resetState);
        }

        public void onError(String utteranceId) {
            activity.runOnUiThread(activity::resetState);
        }
    }

    static final class HistoryReloadRunnable implements Runnable {

        private final HistoryActivity activity;

        HistoryReloadRunnable(HistoryActivity activity) {
            this.activity = activity;
        }

        /**
         * The delayed reset used when a reply is shown but not spoken.
         */
        public void run() {
            activity.resetState();
        }
    }

    static final class HistoryBackClickListener implements View.OnClickListener {

        private final HistoryActivity activity;

        HistoryBackClickListener(HistoryActivity activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            activity.finish();
        }
    }

    static final class RecordPermissionClickListener implements DialogInterface.OnClickListener {

        private final HistoryActivity activity;

        RecordPermissionClickListener(HistoryActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            // Uses request code 1, the same code requestMicPermission uses, so the answer goes
            // through the same check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, 1);
        }
    }

    /**
     * Closes the screen from the "Exit" button of the permission rationale.
     */
    static class ExitDialogClickListener implements DialogInterface.OnClickListener {

        private final HistoryActivity activity;

        ExitDialogClickListener(HistoryActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            activity.finish();
        }
    }

    /**
     * Closes the screen from the "OK" button of the recognition-unavailable dialog.
     */
    static final class RecognitionUnavailableClickListener extends ExitDialogClickListener {

        RecognitionUnavailableClickListener(HistoryActivity activity) {
            super(activity);
        }
    }

    /**
     * Closes the screen from the "Exit" button of the permission-denied dialog.
     */
    static final class PermissionDeniedClickListener extends ExitDialogClickListener {

        PermissionDeniedClickListener(HistoryActivity activity) {
            super(activity);
        }
    }
}
