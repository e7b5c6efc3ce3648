/*
 * Opens the tutorial, place and video-call screens directly with a chosen content, then checks
 * what they show and where their buttons lead. The tutorial shows skin or mod instructions and
 * moves on to DownloadFragment, or to VideoCallFragment for a video call. The place screen
 * launches only once the place app is installed. The call screen loads the caller's picture from
 * the loopback server and ends back at the list.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;

import com.mineplex.pixelgun.cars.andvehicles.mods.R;
import com.mineplex.pixelgun.cars.andvehicles.mods.datamodel.MyContent;
import com.mineplex.pixelgun.cars.andvehicles.mods.datamodel.MyContentFormat;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.fragments.ContentListFragment;
import app.fragments.DownloadFragment;
import app.fragments.RobloxFragment;
import app.fragments.TutorialFragment;
import app.fragments.VideoCallFragment;

public class ScreensTest extends AppTest {

    private void open(MyContentFormat format, androidx.fragment.app.Fragment screen) {
        // The content is selected before the screen is shown, since the screens read it while
        // building their views.
        activity.selectedContent = content(format);
        activity.showFragment(screen, true);
        shown();
    }

    @Test
    public void tutorialShowsSkinOrModInstructionsAndGoesOn() {
        open(MyContentFormat.SKIN, new TutorialFragment());
        // The expected names and ids come from the bundled data.json.
        assertEquals("Steve Skin", text(R.id.textViewTextureName));
        assertEquals(activity.getString(R.string.install_skin_title), text(R.id.textViewHowInstall));
        assertEquals(activity.getString(R.string.install_skin_description), text(R.id.textViewDescription));
        // For a skin the second description is hidden; for a mod it is shown, as checked below.
        assertEquals(View.GONE, activity.findViewById(R.id.textViewDescription2).getVisibility());
        ImageView picture = activity.findViewById(R.id.imageViewTexture);
        // getCreatedFromResId tells which drawable resource the picture was built from.
        assertEquals(R.drawable.new_skin, shadowOf(picture.getDrawable()).getCreatedFromResId());

        open(MyContentFormat.MCADDON, new TutorialFragment());
        assertEquals(activity.getString(R.string.install_mod_title), text(R.id.textViewHowInstall));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewDescription2).getVisibility());
        picture = activity.findViewById(R.id.imageViewTexture);
        assertEquals(R.drawable.import_file, shadowOf(picture.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.button).performClick();
        // 1500 ms of looper time lets any delayed step after the click run before the shown screen
        // is checked.
        idle(1500);
        assertTrue(shown() instanceof DownloadFragment);

        // Video-call content also passes through the tutorial, but its button leads to the call
        // screen instead of a download.
        open(MyContentFormat.VIDEOCALL, new TutorialFragment());
        activity.findViewById(R.id.button).performClick();
        idle(1500);
        assertTrue(shown() instanceof VideoCallFragment);
    }

    @Test
    public void placeLaunchOpensThePlaceOnlyWhenTheAppIsInstalled() {
        open(MyContentFormat.ROBLOX, new RobloxFragment());
        assertEquals("Obby Place", text(R.id.textViewTextureName));
        activity.findViewById(R.id.button).performClick();
        idle(1500);
        // Without com.roblox.client installed, the click only shows a toast and starts nothing.
        assertEquals("You don't have RBX installed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo app = new PackageInfo();
        app.packageName = "com.roblox.client";
        // Registering the package with the shadow package manager makes it count as installed for
        // the next click.
        shadowOf(activity.getPackageManager()).installPackage(app);
        activity.findViewById(R.id.button).performClick();
        idle(1500);
        // The launch URI carries the place id from the bundled ROBLOX content.
        assertEquals("robloxmobile://placeID=1818", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void videoCallShowsTheCallerAndEndsBackToTheList() throws Exception {
        MyContent caller = content(MyContentFormat.VIDEOCALL);
        // A copy of the bundled call content whose picture points at the loopback server, so
        // Picasso has a real file to load.
        activity.selectedContent = new MyContent(new JSONObject().put("name", caller.getName())
                .put("imageUrl", serveContent() + "video_call.png").put("format", "VIDEOCALL"));
        activity.showFragment(new VideoCallFragment(), false);
        shown();
        assertEquals("Video Call", text(R.id.textViewCallerName));
        ImageView picture = activity.findViewById(R.id.imageViewCaller);
        // Picasso sets the picture off the main thread, so the test polls until the drawable
        // appears.
        waitFor(() -> picture.getDrawable() != null);
        activity.findViewById(R.id.buttonEndCall).performClick();
        assertTrue(shown() instanceof ContentListFragment);
    }
}
