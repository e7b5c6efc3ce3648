/*
 * Base for the Robolectric tests. Before each test it resets a_2, registers Picasso's provider and
 * starts MainActivity into the activity field. Helpers advance the paused main looper, return the
 * fragment in fragmentContainer, read a TextView, pick the first bundled content of a format and
 * poll a condition. serveContent starts a loopback HTTP server over the stubs/content folder for
 * tests that need real downloads.
 */
package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.a_2;
import com.mineplex.pixelgun.cars.andvehicles.mods.R;
import com.mineplex.pixelgun.cars.andvehicles.mods.datamodel.MyContent;
import com.mineplex.pixelgun.cars.andvehicles.mods.datamodel.MyContentFormat;
import com.mineplex.pixelgun.cars.andvehicles.mods.ui.activity.MainActivity;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts MainActivity as the device does (with Picasso's provider, which Robolectric does not create). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MainActivity activity;

    @Before
    public void startApp() {
        a_2.reset();
        // Must come before setupActivity, so the provider exists before any screen calls
        // Picasso.get().
        Robolectric.setupContentProvider(PicassoProvider.class);
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    protected void idle(long millis) {
        // The main looper runs posted tasks only when told to; this runs those due within millis
        // of looper time, so delayed steps such as the tests' 1500 ms waits are reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected Fragment shown() {
        // Idling first lets the pending fragment transaction run, since commit() only schedules
        // it.
        idle(0);
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected MyContent content(MyContentFormat format) {
        for (MyContent content : activity.appData.getContents()) {
            if (content.getFormat() == format) return content;
        }
        // Fails the test, naming the format, when the bundled data holds no content of it.
        throw new AssertionError(format);
    }

    /** Runs the main thread until the condition holds, for at most 10 s. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s cap. The real sleep lets background threads such as
        // Picasso's loads make progress while looper time advances.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The content server: stubs/content on a free loopback port; returns its base URL. */
    protected static String serveContent() throws Exception {
        // Port 0 asks the system for a free port, and a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved under stubs/content, so a request for /a.png serves
            // stubs/content/a.png.
            File file = new File("stubs/content", exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A length of -1 means no body. A missing file answers 404 with no body, an empty file
            // answers 200 with no body, and any other file announces its exact length before it is
            // written.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Ends in a slash so UrlProvider and the tests can append a bare file name.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }
}
