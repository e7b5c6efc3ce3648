/*
 * Checks the privacy screen that MainActivity opens first. Accept stores ads_personalization as
 * true, logs an ad and then shows the subscription offer. No stores false and, with subscriptions
 * turned off, then shows the content list.
 */
package app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mineplex.pixelgun.cars.andvehicles.mods.R;
import com.mineplex.pixelgun.cars.andvehicles.mods.datamodel.MyAppConfiguration;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import app.fragments.ContentListFragment;
import app.fragments.SubscriptionFragment;

public class PrivacyTest extends AppTest {

    private boolean adsPersonalization() {
        return activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getBoolean("ads_personalization", false);
    }

    @Test
    public void acceptStoresTrueAndOffersTheSubscription() {
        // Looper time is advanced before the click and again after it, so the screen's delayed
        // steps run before each check.
        idle(1500);
        activity.findViewById(R.id.buttonAccept).performClick();
        assertTrue(adsPersonalization());
        assertFalse(ShadowLog.getLogsForTag("ADS").isEmpty());
        idle(1500);
        assertTrue(shown() instanceof SubscriptionFragment);
    }

    @Test
    public void noAcceptStoresFalseAndWithoutSubscriptionsShowsTheList() throws Exception {
        // Only appData is swapped, for a subclass that reads the same data.json but reports
        // subscriptions as off; appConfiguration still holds the original settings.
        activity.appData = new MyAppConfiguration(activity) {
            @Override
            public boolean isSubscriptionEnabled() {
                return false;
            }
        };
        // The stored value starts as true, so the assertion proves that No writes false rather
        // than leaving the key unset.
        activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putBoolean("ads_personalization", true).commit();
        idle(1500);
        activity.findViewById(R.id.buttonNoAccept).performClick();
        assertFalse(adsPersonalization());
        idle(1500);
        assertTrue(shown() instanceof ContentListFragment);
    }
}
