/*
 * Lets the user pick a text-to-speech voice, try it, and switch a background-sync setting. Both
 * choices are stored in the "SpencerPrefs" preferences, and HistoryActivity reads the saved voice
 * name from there. The voices load asynchronously when the engine finishes its init, and only then
 * are the spinner filled, the saved choice restored and the selection listener attached. The test
 * button speaks a sample sentence with the voice at the selected spinner position.
 */
package app.offline.apk;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SettingsActivity extends AppCompatActivity {

    private Switch bgSyncSwitch;
    private TextView backButton;
    private Spinner voiceSpinner;
    private Button testButton;
    SharedPreferences prefs;
    private TextToSpeech tts;
    /**
     * voices and voiceLabels are filled in the same order, so a spinner position is also an index
     * into voices.
     */
    List<Voice> voices = new ArrayList<>();
    private List<String> voiceLabels = new ArrayList<>();

    private void loadVoices() {
        Toast.makeText(this, "Loading available voices...", Toast.LENGTH_SHORT).show();
        // This callback runs after the engine init finishes. Until then voices is empty, and
        // playTestVoice reports that the engine is not ready.
        this.tts = new TextToSpeech(this, ((int i) -> {
            if (i == TextToSpeech.SUCCESS) {
                Set<Voice> availableVoices = this.tts.getVoices();
                String message = "No voices available";
                if (availableVoices != null && !availableVoices.isEmpty()) {
                    for (Voice voice : availableVoices) {
                        this.voices.add(voice);
                        String label = voice.getName() + " (" + voice.getLocale().getDisplayLanguage() + ")";
                        // Very-high-quality voices get three stars added to the label and
                        // high-quality voices get two. Any other quality has no stars.
                        if (voice.getQuality() == Voice.QUALITY_VERY_HIGH) {
                            label = label + " \u2b50\u2b50\u2b50";
                        } else if (voice.getQuality() == Voice.QUALITY_HIGH) {
                            label = label + " \u2b50\u2b50";
                        }
                        this.voiceLabels.add(label);
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.voiceLabels);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    this.voiceSpinner.setAdapter(adapter);
                    // A saved name selects the first voice with that exact name. If no voice
                    // matches, the spinner keeps its default first position.
                    String savedVoice = this.prefs.getString("selected_voice", "");
                    if (!savedVoice.isEmpty()) {
                        int q = 0;
                        while (true) {
                            if (q >= this.voices.size()) {
                                break;
                            } else if (this.voices.get(q).getName().equals(savedVoice)) {
                                this.voiceSpinner.setSelection(q);
                                break;
                            } else {
                                q++;
                            }
                        }
                    } else {
                        // With no saved name, the first English voice is picked and also saved.
                        selectEnglishVoice();
                    }
                    message = "Found " + this.voices.size() + " voices";
                }
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                // The listener is attached only after the first selection has been set.
                this.voiceSpinner.setOnItemSelectedListener(new VoiceSelectionListener(this));
                return;
            }
            Toast.makeText(this, "TTS initialization failed", Toast.LENGTH_SHORT).show();
        }));
    }

    private void selectEnglishVoice() {
        for (int q = 0; q < this.voices.size(); q++) {
            Voice voice = this.voices.get(q);
            // The first voice whose locale language code is "en" is chosen. If there is none,
            // nothing is selected or saved.
            if (voice.getLocale().getLanguage().equals("en")) {
                this.voiceSpinner.setSelection(q);
                this.prefs.edit().putString("selected_voice", voice.getName()).apply();
                return;
            }
        }
    }

    private void playTestVoice() {
        if (this.tts == null || this.voices.isEmpty()) {
            Toast.makeText(this, "TTS not ready", Toast.LENGTH_SHORT).show();
            return;
        }
        int position = this.voiceSpinner.getSelectedItemPosition();
        // The range check guards against the spinner reporting no selection (-1).
        if (position >= 0 && position < this.voices.size()) {
            Voice voice = this.voices.get(position);
            // The voice is set on this screen's engine only. What HistoryActivity uses comes from
            // the saved preference.
            this.tts.setVoice(voice);
            this.tts.speak("Hello! This is how I sound when generating audio files.", TextToSpeech.QUEUE_FLUSH, null, null);
            Toast.makeText(this, "Playing test audio...", Toast.LENGTH_SHORT).show();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        this.prefs = getSharedPreferences("SpencerPrefs", MODE_PRIVATE);
        this.bgSyncSwitch = findViewById(R.id.strict_sdk_check);
        this.backButton = findViewById(R.id.ivBack);
        this.voiceSpinner = findViewById(R.id.spinner);
        this.testButton = findViewById(R.id.button2);
        // With no value stored yet, background sync counts as on.
        boolean isEnabled = this.prefs.getBoolean("allow_bg_sync", true);
        this.bgSyncSwitch.setChecked(isEnabled);
        this.bgSyncSwitch.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            this.prefs.edit().putBoolean("allow_bg_sync", isChecked).apply();
            Toast.makeText(this, isChecked ? "Background sync enabled" : "Background sync disabled", Toast.LENGTH_SHORT).show();
        }));
        this.backButton.setOnClickListener((view) -> {
            finish();
        });
        loadVoices();
        this.testButton.setOnClickListener((view) -> {
            playTestVoice();
        });
    }

    
    protected void onDestroy() {
        super.onDestroy();
        // Stopping and shutting down the engine releases the connection made in loadVoices.
        if (this.tts != null) {
            this.tts.stop();
            this.tts.shutdown();
        }
    }
}
