/*
 * A static info screen whose back icon and confirm button both simply close it.
 */
package app.offline.apk;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class EducationActivity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education);
        ImageView backIcon = findViewById(R.id.ivBack);
        Button gotItButton = findViewById(R.id.btnNextStep);
        backIcon.setOnClickListener(view -> {
            finish();
        });
        gotItButton.setOnClickListener(view -> {
            finish();
        });
    }
}
