/*
 * Tests the Pro waitlist from the GetproActivity button, through GetuserActivity's email form, to
 * the HTTP POST the form sends. A FormService on a free local port takes those posts, and every
 * https URL the app opens is rerouted to it, so the test can read what arrived in service.entries.
 * The post completes on another thread, so results are awaited with Screens.waitFor rather than
 * read at once.
 */
package app.offline.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;

import formservice.FormService;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProWaitlistTest {

    /** Where the app's https requests go: the form service stand-in, or a closed port. */
    private static volatile int port;
    /**
     * URL.setURLStreamHandlerFactory can be set only once per JVM and throws an Error on a second
     * call, so this flag keeps it to one.
     */
    private static boolean routed;
    private FormService service;

    @BeforeClass
    public static synchronized void routeHttpsToThisMachine() {
        if (routed) {
            return;
        }
        routed = true;
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            protected URLConnection openConnection(URL url) throws IOException {
                return new URL("http://127.0.0.1:" + port + url.getFile()).openConnection();
            }
        });
    }

    @Before
    public void startService() throws IOException {
        // A new service per test, on a port the system picks, so entries always start empty.
        service = new FormService();
        port = service.port();
    }

    @After
    public void stopService() {
        service.stop();
    }

    private GetuserActivity submit(String email) {
        GetuserActivity activity = Robolectric.buildActivity(GetuserActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.emailInput)).setText(email);
        activity.findViewById(R.id.btnSubmit).performClick();
        return activity;
    }

    @Test
    public void getProLeadsToTheFormWhoseEmailReachesTheServiceAndOpensSuccess() throws Exception {
        GetproActivity getPro = Robolectric.buildActivity(GetproActivity.class).setup().get();
        getPro.findViewById(R.id.btnGotIt).performClick();
        assertEquals(GetuserActivity.class.getName(), shadowOf(getPro).getNextStartedActivity().getComponent().getClassName());

        // The spaces around the address are trimmed before sending, as the exact value checked
        // below shows.
        GetuserActivity activity = submit(" user@example.com ");
        // The activity finishes only after a successful reply, which reaches it through the main
        // looper.
        Screens.waitFor(activity::isFinishing);
        assertEquals(1, service.entries.size());
        assertEquals("user@example.com", service.entries.get(0).getString("email"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuccessActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void invalidEmailOrNoNetworkSendsNothing() {
        // Both an empty field and a text with no @ are refused in the app with a toast.
        submit("");
        assertEquals("Please enter a valid email", ShadowToast.getTextOfLatestToast());
        submit("user.example.com");
        assertEquals("Please enter a valid email", ShadowToast.getTextOfLatestToast());

        Context app = RuntimeEnvironment.getApplication();
        // With no active network the form refuses before sending anything.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit("user@example.com");
        assertEquals("Internet required for Pro activation", ShadowToast.getTextOfLatestToast());
        assertTrue(service.entries.isEmpty());
    }

    @Test
    public void refusedOrUnreachableServiceGivesTheButtonBack() throws Exception {
        // "a@" passes the form's own check, as the 400 from the service shows, but not the
        // service's address pattern.
        GetuserActivity activity = submit("a@");
        Button button = activity.findViewById(R.id.btnSubmit);
        Screens.waitFor(button::isEnabled);
        assertEquals("Submission failed (Code: 400)", ShadowToast.getTextOfLatestToast());
        // After a failure the button is enabled again and its text is back to NEXT.
        assertEquals("NEXT", button.getText().toString());

        // With the service stopped, the connection to its port is refused, which gives the
        // connection error toast instead of a status code.
        service.stop();
        button.performClick();
        Screens.waitFor(button::isEnabled);
        assertEquals("Connection Error: Check your data", ShadowToast.getTextOfLatestToast());
        assertEquals("NEXT", button.getText().toString());
    }
}
