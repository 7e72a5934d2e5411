/*
 * A promo screen whose single button opens the email sign-up screen, leaving this screen on the
 * back stack.
 */
package app.offline.apk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class GetproActivity extends AppCompatActivity {

    private Button proButton;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getpro);
        this.proButton = findViewById(R.id.btnGotIt);
        this.proButton.setOnClickListener(((View v) -> {
            startActivity(new Intent(this, GetuserActivity.class));
        }));
    }

}
