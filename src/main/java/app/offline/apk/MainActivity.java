/*
 * Home screen: after activity_main is inflated, a tap on cvspencerai starts HistoryActivity and a
 * tap on cvpropart starts GetproActivity, both through explicit intents.
 */
package app.offline.apk;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.cvspencerai).setOnClickListener(view -> {
            startActivity(new Intent(this, HistoryActivity.class));
        });
        findViewById(R.id.cvpropart).setOnClickListener(view -> {
            startActivity(new Intent(this, GetproActivity.class));
        });
    }
}
