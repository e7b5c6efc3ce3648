package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.e_2;
import com.mineplex.pixelgun.cars.andvehicles.mods.R;
import com.mineplex.pixelgun.cars.andvehicles.mods.datamodel.MyContentFormat;
import com.mineplex.pixelgun.cars.andvehicles.mods.datamodel.UrlProvider;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import app.fragments.ContentListFragment;
import app.fragments.DownloadFragment;
import app.fragments.SubscriptionFragment;

public class SubscriptionTest extends AppTest {

    /**
     * Each offer gets a single pricing phase, so a trial plus a paid price is two offers, not one
     * offer with two phases.
     */
    private static e_2.d_2 offer(String period, String price) {
        return new e_2.d_2("offer", Collections.singletonList(new e_2.b_2(period, price)));
    }

    private void open(e_2.d_2... offers) {
        a_2.addProduct(new e_2(activity.appConfiguration.getSubscriptionId(), Arrays.asList(offers)));
        activity.showFragment(new SubscriptionFragment(), false);
        shown();
    }

    @Test
    public void showsTheOfferAndACanceledPurchaseGoesToTheList() {
        open(offer("P3D", "Free"), offer("P1Y", "$29.99"));
        // Combines the same words PeriodFormatterTest expects for P1Y ("year") and P3D ("3 days").
        assertEquals("$29.99/year after 3 days FREE trial", text(R.id.textViewPrice));
        assertEquals("Start free trial", text(R.id.buttonStartFreeTrial));
        // With no purchase held, a_2 answers the purchase flow with code 1 "canceled" and a null
        // list.
        activity.findViewById(R.id.buttonStartFreeTrial).performClick();
        assertTrue(shown() instanceof ContentListFragment);
        assertFalse(activity.subscribed);
    }

    @Test
    public void oneOfferShowsItsPeriodAndABadPeriodTheFallback() {
        open(offer("P1M", "$4.99"));
        assertEquals("$4.99/month", text(R.id.textViewPrice));
        // Clears the first product; a_2 matches products by id, so without this both products
        // would be found for the second open.
        a_2.reset();
        open(offer("monthly", "$4.99"));
        assertEquals("Press the button to get more info about the subscription's conditions", text(R.id.textViewPrice));
    }

    @Test
    public void aHeldPurchaseSubscribesAndPremiumContentDownloads() throws Exception {
        // Added before open, so a_2 reports this purchase to queries and purchase flows from the
        // start; the screen is expected to go straight to the list.
        a_2.addPurchase(new Purchase());
        open(offer("P1M", "$4.99"));
        assertTrue(shown() instanceof ContentListFragment);
        assertTrue(activity.subscribed);

        activity.urlProvider = new UrlProvider(serveContent());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.selectedContent = content(MyContentFormat.MCWORLD);
        activity.showFragment(new DownloadFragment(), true);
        shown();
        activity.findViewById(R.id.buttonDownload).performClick();
        // Passes once ShadowDownloadManager has recorded exactly one enqueued request.
        waitFor(() -> shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount() == 1);
    }

    @Test
    public void closeShowsTheList() {
        open();
        activity.findViewById(R.id.imageViewClose).performClick();
        assertTrue(shown() instanceof ContentListFragment);
    }
}
