/*
 * Collects an email address and posts it as a JSON form to a web endpoint. A click handler checks
 * the input and the network first, then a background thread sends the request. The result comes
 * back to the UI thread, which opens the success screen and closes this one, or else restores the
 * button and shows a toast.
 */
package app.offline.apk;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class GetuserActivity extends AppCompatActivity {

    private EditText emailInput;
    private Button submitButton;
    private final String endpoint = "https://api.web3forms.com/submit";
    private final String accessKey = "YOUR_ACCESS_KEY";

    /**
     * The button is disabled before the request starts, so it can't be tapped again while the
     * request runs. Every path that doesn't finish the screen turns it back on with the label
     * "NEXT".
     */
    private void submitEmail(String email) {
        submitButton.setEnabled(false);
        submitButton.setText("Processing...");
        // Network I/O runs on a new thread because Android forbids it on the main thread. Each
        // view change goes back through runOnUiThread.
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL("https://api.web3forms.com/submit").openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setDoOutput(true);
                JSONObject jsonBody = new JSONObject();
                jsonBody.put("access_key", "YOUR_ACCESS_KEY");
                jsonBody.put("email", email);
                jsonBody.put("from_name", "Spencer AI User");
                jsonBody.put("subject", "New Spencer Pro Waitlist Entry");
                jsonBody.put("message", "User " + email + " has requested Spencer Pro access.");
                // The JSON is sent as UTF-8 bytes, which matches the JSON content type set above.
                // The try-with-resources block closes the stream before the response code is read.
                byte[] input = jsonBody.toString().getBytes("utf-8");
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(input, 0, input.length);
                }
                // Reading the response code sends the body and waits for the server. Only the
                // numeric code is kept, so the connection is closed before the UI callback runs.
                int responseCode = conn.getResponseCode();
                conn.disconnect();
                runOnUiThread(() -> {
                    // Only 200 or 201 count as success. Any other code, for example 422,
                    // re-enables the button and shows it as "Submission failed (Code: 422)".
                    if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                        startActivity(new Intent(this, SuccessActivity.class));
                        finish();
                        return;
                    }
                    submitButton.setEnabled(true);
                    submitButton.setText("NEXT");
                    Toast.makeText(this, "Submission failed (Code: " + responseCode + ")", Toast.LENGTH_SHORT).show();
                });
            } catch (Exception e) {
                // Any exception, from the connection, the JSON or the stream, ends here and
                // restores the button the same way.
                runOnUiThread(() -> {
                    submitButton.setEnabled(true);
                    submitButton.setText("NEXT");
                    Toast.makeText(this, "Connection Error: Check your data", Toast.LENGTH_SHORT).show();
                });
            }
        }).start();
    }

    private boolean isNetworkAvailable() {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE. The method returns false
        // when there is no active network, and when the active network is not connected.
        ConnectivityManager cm = (ConnectivityManager) getSystemService("connectivity");
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getuser);
        this.emailInput = findViewById(R.id.emailInput);
        this.submitButton = findViewById(R.id.btnSubmit);
        this.submitButton.setOnClickListener((View v) -> {
            String email = emailInput.getText().toString().trim();
            // The address only has to be non-empty after trimming and contain "@". So "a@b" passes
            // and "ab" shows the invalid-email toast.
            if (!email.isEmpty() && email.contains("@")) {
                if (isNetworkAvailable()) {
                    submitEmail(email);
                } else {
                    Toast.makeText(this, "Internet required for Pro activation", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "Please enter a valid email", Toast.LENGTH_SHORT).show();
            }
        });
    }


}
