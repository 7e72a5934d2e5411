/*
 * Shows a crash report passed in the "error" intent extra. The first line of that text is used as
 * a key into a shared message map, and the rest is shown as the trace. When the extra is missing
 * or empty, a fixed placeholder is shown instead. The text sits in a selectable view inside nested
 * scroll views, so long reports can be read and copied.
 */
package app.offline.apk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Map;

public class DebugActivity extends Activity {

    private static final Map<String, String> errorMessages = new ErrorMessageMap();

    protected void onCreate(Bundle savedInstanceState) {
        String errorText;
        String errorMessage;
        super.onCreate(savedInstanceState);
        SpannableStringBuilder errorBuilder = new SpannableStringBuilder();
        Intent debugIntent = getIntent();
        if (debugIntent != null) {
            errorText = debugIntent.getStringExtra("error");
        } else {
            errorText = "";
        }
        if (errorText != null && !errorText.isEmpty()) {
            String[] errorLines = errorText.split("\n");
            // The first line is the lookup key, for example "NullPointerException" in
            // "NullPointerException\n\tat ...". A non-empty string always splits into at least one
            // element, so index 0 exists.
            String errorKey = errorLines[0];
            if (errorMessages.containsKey(errorKey)) {
                errorMessage = errorMessages.get(errorKey);
            } else {
                errorMessage = "";
            }
            // Keys with no entry, or with an empty entry, add nothing before the trace.
            if (!errorMessage.isEmpty()) {
                errorBuilder.append(errorMessage);
            }
            // This starts at 1 so the key line is not shown again. Each remaining line gets its
            // newline back, since split removed it.
            for (int i = 1; i < errorLines.length; i++) {
                errorBuilder.append(errorLines[i]);
                errorBuilder.append("\n");
            }
        } else {
            errorBuilder.append("No error message available.");
        }
        setTitle(getTitle() + " Crashed");
        TextView errorView = new TextView(this);
        errorView.setText(errorBuilder);
        errorView.setTextIsSelectable(true);
        // The vertical scroller sits inside the horizontal one, so long trace lines scroll
        // sideways and long reports scroll down.
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this);
        ScrollView verticalScrollView = new ScrollView(this);
        horizontalScrollView.addView(verticalScrollView);
        verticalScrollView.addView(errorView);
        setContentView(horizontalScrollView);
    }
}
