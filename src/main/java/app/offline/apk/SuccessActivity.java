/*
 * Shows the activity_success layout; no view on it is given a listener.
 */
package app.offline.apk;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SuccessActivity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
    }
}
