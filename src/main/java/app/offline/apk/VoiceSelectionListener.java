/*
 * Keeps no state of its own; it reads the voices list and prefs of the SettingsActivity it was
 * built with. The spinner's position must therefore index the same list its items came from.
 */
package app.offline.apk;

import android.speech.tts.Voice;
import android.view.View;
import android.widget.AdapterView;

/**
 * Saves the voice picked in the settings spinner as selected_voice, which the voice screen reads.
 */
final class VoiceSelectionListener implements AdapterView.OnItemSelectedListener {

    private final SettingsActivity activity;

    VoiceSelectionListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Voice voice = activity.voices.get(position);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later read in the same process sees the new name.
        activity.prefs.edit().putString("selected_voice", voice.getName()).apply();
    }

    /**
     * Leaves the saved voice as it was.
     */
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
