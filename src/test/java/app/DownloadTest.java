/*
 * Drives DownloadFragment against the loopback content server. Below API 30 the app downloads over
 * HTTP itself into Download; from API 30 on it hands the file to DownloadManager and waits for the
 * completion broadcast. The tests cover success and the import that follows, a 404, a failed
 * DownloadManager download and its retry, a missing selection, a skin that is only saved, an
 * offline retry and premium content without a subscription. Each test points urlProvider at its
 * own server first, and SDK_INT is set to 35 after each one.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.mineplex.pixelgun.cars.andvehicles.mods.R;
import com.mineplex.pixelgun.cars.andvehicles.mods.datamodel.MyContent;
import com.mineplex.pixelgun.cars.andvehicles.mods.datamodel.MyContentFormat;
import com.mineplex.pixelgun.cars.andvehicles.mods.datamodel.UrlProvider;
import com.mineplex.pixelgun.cars.andvehicles.mods.ui.activity.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import app.fragments.ContentListFragment;
import app.fragments.DownloadFragment;
import app.fragments.SubscriptionFragment;

public class DownloadTest extends AppTest {
    private String server;
    private Button downloadButton;

    @Before
    public void serve() throws Exception {
        // Every test gets its own server on a free port; replacing the activity's UrlProvider
        // makes each download URL the server address plus the file name.
        server = serveContent();
        activity.urlProvider = new UrlProvider(server);
        // Granted before each test, since the downloads write into the external Download folder.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void restoreSdk() {
        // SDK_INT is a static field shared across tests, so resetting it keeps a test that forced
        // 29 from pushing the older path onto the next test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    /**
     * The content is selected before the fragment is created, since DownloadFragment reads
     * selectedContent when it builds its view.
     */
    private void open(MyContent content) {
        activity.selectedContent = content;
        activity.showFragment(new DownloadFragment(), true);
        shown();
        downloadButton = activity.findViewById(R.id.buttonDownload);
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private void downloadComplete(long id) {
        // Sends the completion broadcast with the download id as the extra, which the app compares
        // against its own request.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle(0);
    }

    /** Downloads from 30 on: the system's DownloadManager fetches the file (id 0), then broadcasts completion. */
    private DownloadManager.Request downloadThroughDownloadManager(int status) throws Exception {
        downloadButton.performClick();
        waitFor(() -> downloads().getRequestCount() == 1);
        downloadComplete(7); // another download's completion, which the app ignores
        DownloadManager.Request request = downloads().getRequest(0);
        // The status is set on the request before its completion broadcast is sent, so the state
        // the app finds for id 0 is the one the test chose.
        shadowOf(request).setStatus(status);
        downloadComplete(0);
        return request;
    }

    @Test
    public void belowApi30DownloadsOverHttpAndTheGameImports() throws Exception {
        // Forces the path below 30, where the app fetches the file itself.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        open(new MyContent(new JSONObject().put("title", "Cars").put("description", "Drive them")
                .put("imageUrl", server + "cars_addon.png").put("fileName", "cars_addon.mcaddon").put("format", "MCADDON")));
        assertEquals("Cars", text(R.id.textViewTitleDetail));
        assertEquals("Drive them", text(R.id.textViewDescriptionDetail));
        ImageView picture = activity.findViewById(R.id.imageViewPictureDetail);
        // The picture is served as cars_addon.png and loaded by Picasso off the main thread, so
        // the test polls until the drawable arrives.
        waitFor(() -> picture.getDrawable() != null);

        downloadButton.performClick();
        // The button turning to import_addon marks the end of the download, so the test waits for
        // it.
        waitFor(() -> downloadButton.getText().equals(activity.getString(R.string.import_addon)));
        assertEquals(activity.getString(R.string.content_downloaded), ShadowToast.getTextOfLatestToast());
        File file = new File(Environment.getExternalStorageDirectory(), "Download/cars_addon.mcaddon");
        // The saved file must match the served stub byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/content/cars_addon.mcaddon").toPath()), Files.readAllBytes(file.toPath()));

        downloadButton.performClick();
        assertEquals("minecraft://?import=" + file.getAbsolutePath(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void belowApi30AMissingFileShowsTheServerAnswer() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        open(new MyContent(new JSONObject().put("imageUrl", server + "missing.png")
                .put("fileName", "missing.mcpack").put("format", "MCPACK")));
        downloadButton.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast joins download_error with the status line the server sent, here a 404 because
        // missing.mcpack is not in stubs/content.
        assertEquals(activity.getString(R.string.download_error) + "Server returned HTTP 404 Not Found",
                ShadowToast.getTextOfLatestToast());
        // The button goes back to download, so the user can try again.
        assertEquals(activity.getString(R.string.download), downloadButton.getText().toString());
    }

    @Test
    public void fromApi30AFailedDownloadShowsAnErrorAndCanBeRetried() throws Exception {
        open(content(MyContentFormat.MCPACK));
        // Without the SDK override this takes the DownloadManager path that the helper expects.
        downloadThroughDownloadManager(DownloadManager.STATUS_FAILED);
        assertEquals(activity.getString(R.string.download_error), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.download), downloadButton.getText().toString());
        downloadButton.performClick();
        // A second click after the failure files a new request, so a failed download does not
        // block a retry.
        waitFor(() -> downloads().getRequestCount() == 2);
    }

    @Test
    public void withoutASelectedContentTheAppStartsAgain() {
        activity.selectedContent = null;
        activity.showFragment(new DownloadFragment(), true);
        shown();
        // Rather than showing an empty screen, the fragment finishes this activity and starts
        // MainActivity afresh.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fromApi30DownloadManagerFetchesAndTheGameImports() throws Exception {
        open(content(MyContentFormat.MCADDON));
        DownloadManager.Request request = downloadThroughDownloadManager(DownloadManager.STATUS_SUCCESSFUL);
        // Once its own download has completed, the app no longer listens for completion
        // broadcasts.
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
        // The request fetches the server address plus the content's file name and saves the file
        // under Download with the same name.
        assertEquals(server + "cars_addon.mcaddon", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/cars_addon.mcaddon"));
        assertEquals(activity.getString(R.string.content_downloaded), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.import_addon), downloadButton.getText().toString());

        downloadButton.performClick();
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mojang.minecraftpe", game.getPackage());
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/cars_addon.mcaddon",
                game.getDataString());

        activity.findViewById(R.id.buttonMoreMods).performClick();
        assertTrue(shown() instanceof ContentListFragment);
    }

    @Test
    public void aSkinIsNotImportedButFoundInTheSkinFolder() throws Exception {
        open(content(MyContentFormat.SKIN));
        downloadThroughDownloadManager(DownloadManager.STATUS_SUCCESSFUL);
        downloadButton.performClick();
        assertEquals(activity.getString(R.string.skin_folder_info), ShadowToast.getTextOfLatestToast());
        // No activity is started for a skin; the toast tells the user where the file is instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offlineAsksToRetryAndGoesOnWhenTheNetworkIsBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the click opens a retry dialog instead of starting a download.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open(content(MyContentFormat.MCPACK));
        downloadButton.performClick();
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());

        // The network is restored before Retry is pressed, so the retried attempt goes on to a
        // request.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> downloads().getRequestCount() == 1);
    }

    @Test
    public void premiumWithoutSubscriptionLeadsToTheOfferAndDownloadsNothing() {
        // Relies on the bundled MCWORLD content being premium and on the activity starting without
        // a subscription.
        open(content(MyContentFormat.MCWORLD));
        downloadButton.performClick();
        AlertDialog premium = (AlertDialog) ShadowDialog.getLatestDialog();
        premium.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(shown() instanceof SubscriptionFragment);
        // Following the offer leaves no download requested.
        assertEquals(0, downloads().getRequestCount());
    }
}
