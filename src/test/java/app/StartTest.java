/*
 * Checks that a created, started MainActivity holds six contents and shows PrivacyFragment with
 * its panel hidden, and that resuming plus 1.5 s of looper time reveals the panel with both
 * buttons wired.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mineplex.pixelgun.cars.andvehicles.mods.R;
import com.mineplex.pixelgun.cars.andvehicles.mods.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.fragments.PrivacyFragment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsFromTheBundledDataAndShowsThePrivacyPanel() {
        // Stopping at start keeps the activity un-resumed, so the panel's initial INVISIBLE state
        // can be seen before anything shows it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        MainActivity activity = controller.get();
        assertEquals(6, activity.appData.getContents().size());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(shown instanceof PrivacyFragment);
        View panel = activity.findViewById(R.id.layoutPrivacy);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        controller.resume().visible();
        // idleFor advances the main looper's clock by 1500 ms and runs every task due by then,
        // which must include whatever reveals the panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(activity.findViewById(R.id.buttonAccept).hasOnClickListeners());
        assertTrue(activity.findViewById(R.id.buttonNoAccept).hasOnClickListeners());
    }
}
