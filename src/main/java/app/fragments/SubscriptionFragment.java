/*
 * Shows a subscription offer screen: it sets up a billing client, checks for existing "subs"
 * purchases, fills a price line from product details and starts a purchase flow when the button is
 * tapped. This fragment is a PurchaseUpdateListener and is handed to the client builder, and
 * onPurchaseUpdate handles the purchase results. Every branch that leaves the screen goes through
 * openNextScreen, which shows ContentListFragment. Subscription state is kept in
 * MainActivity.subscribed and under the "subscribe" key of the "MyPref" shared preferences.
 * onCreateView must run first, because it sets activity, appConfig, buyButton and priceTextView,
 * which the billing code reads.
 */
package app.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.g_2;
import com.google.common.collect.ImmutableList;
import com.mineplex.pixelgun.cars.andvehicles.mods.R;
import com.mineplex.pixelgun.cars.andvehicles.mods.datamodel.MyAppConfiguration;
import com.mineplex.pixelgun.cars.andvehicles.mods.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import billing.BillingCallback;
import billing.ProductDetailsListener;
import billing.PurchaseUpdateListener;
import billing.PurchasesQuery;
import billing.PurchasesQueryListener;
import billing.SetupListener;
import billing.SkuDetailsListener;
import formatting.PeriodFormatter;

public class SubscriptionFragment extends Fragment implements PurchaseUpdateListener {

    private TextView priceTextView;
    private com.android.billingclient.api.a_2 billingClient;
    private Button buyButton;
    private MainActivity activity;
    private MyAppConfiguration appConfig;

    BillingCallback listener = new BillingCallback() {};

    /**
     * Reads the cached flag written by saveSubscribed; it is false when nothing was stored.
     */
    private boolean isSubscribed() {
        return getPrefs().getBoolean("subscribe", false);
    }

    /**
     * Builds the client and starts its setup; the purchase query and the price lookup run only
     * inside the setup callback, and only on code 0. The cached preference is applied to
     * activity.subscribed at the end of this method, and the query callback also writes that
     * field, so whichever runs last sets it.
     */
    private void setupBillingClient() {
        try {
            billingClient = com.android.billingclient.api.a_2.d(activity)
                    .b()
                    .c(this)
                    .a();

            // Start the setup billing client
            billingClient.h(new SetupListener() {
                @Override
                public void onBillingServiceDisconnected() {

                }

                @Override
                public void onSetupFinished(d_2 billingResult) {

                    // Result code 0 is treated as success here and in the other billing callbacks.
                    if (billingResult.b() == 0) {
                        // Any non-empty list of owned "subs" purchases counts as subscribed and
                        // leaves the screen; a null or empty list clears both the cached flag and
                        // the activity field.
                        billingClient.f(PurchasesQuery.newBuilder().setProductType("subs").build(), new PurchasesQueryListener() {
                            @Override
                            public void onPurchasesQueried(d_2 billingResult, List list) {

                                if (list != null && list.size() > 0) {
                                    activity.subscribed = true;
                                    openNextScreen();
                                } else {
                                    saveSubscribed(false);
                                    activity.subscribed = false;
                                }
                            }
                        });

                        // Requested right after the query is started, not inside its callback, so
                        // the price text is fetched even when the user turns out to be subscribed.
                        loadSubscriptionInfo(appConfig.getSubscriptionId());
                    }
                }
            });

            // onCreateView replaces this listener with an identical one after this method returns.
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startFreeTrial();
                }
            });

            if (isSubscribed()) {
                activity.subscribed = true;
            } else {
                activity.subscribed = false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a request for the configured subscription id as a "subs" product and sends it only
     * when the check on "subscriptions" returns 0; otherwise the user moves straight on. When the
     * details come back with code 0, an entry matching the id launches the billing flow on this
     * activity, and a null or empty list moves on. A non-zero result leaves the screen as it is.
     */
    private void queryAndPurchase(){
        List<String> skuList = new ArrayList<String>();
        skuList.add(appConfig.getSubscriptionId());
        g_2.a_2 params = g_2.c();
        params.b(skuList).c("subs");
        if (billingClient.a("subscriptions").b() == 0) {
            billingClient.g(params.a(), new SkuDetailsListener() {
                @Override
                public void onSkuDetails(d_2 result, @Nullable List<SkuDetails> skuDetailsList) {
                    if (result.b() == 0) {

                        if (skuDetailsList != null && skuDetailsList.size() > 0) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                if (skuDetails.a().equals(appConfig.getSubscriptionId())) {

                                    com.android.billingclient.api.c_2 flowParams = com.android.billingclient.api.c_2.a()
                                            .b(skuDetailsList.get(0))
                                            .a();
                                    billingClient.c(activity, flowParams);

                                }
                            }
                        }
                        else {
                            openNextScreen();
                        }
                    }
                }
            });
        }
        else {
            openNextScreen();
        }
    }

    /**
     * commit() writes synchronously, so the value is already stored when isSubscribed reads it
     * next.
     */
    private void saveSubscribed(boolean subscribed) {
        getPrefsEditor()
                .putBoolean("subscribe", subscribed)
                .commit();

    }

    /**
     * Requests details for one "subs" product and turns them into the price line. info starts as
     * mainOffer's text, taken from the first entry of the first nested list of the first product.
     * The nested loops only build a debug log line, with entries separated by "%%%". Any failure
     * while the text is being composed falls back to a generic prompt. A failure before that, such
     * as an empty list, is only logged and leaves the view unchanged.
     */
    private void loadSubscriptionInfo(String subscribe) {

        com.android.billingclient.api.f_2 billingClientParams = com.android.billingclient.api.f_2.a()
                .b(ImmutableList.of(
                        com.android.billingclient.api.f_2.b_2.a().b(subscribe).c("subs").a())).a();


        billingClient.e(
                billingClientParams,
                new ProductDetailsListener() {
                    @Override
                    public void onProductDetails(@NonNull d_2 billingResult, @NonNull List<e_2> list) {

                        try {

                            // Throws if the list or any nested list on this chain is empty; the
                            // outer catch then only logs the error.
                            e_2.b_2 mainOffer = list.get(0).c().get(0).b().a().get(0);
                            String info = mainOffer.b();

                            StringBuffer buffer = new StringBuffer();

                            for(e_2 details : list) {
                                for (e_2.d_2 offer : details.c()){
                                    for(e_2.b_2 offer2 : offer.b().a()){
                                        buffer.append(details.a() + " - " + offer.a() + " -- " + offer2.a() + " ** " + offer2.b());
                                        buffer.append("%%%");
                                    }
                                }
                            }

                            Log.d("SUBSCRIPTION", buffer.toString());

                            try {
                                // With two or more entries, the second is trialDaysOffer and the
                                // first is oneYearOffer, which gives text shaped like "<trial
                                // text>/<period> after <duration> FREE trial".
                                if (list.get(0).c().size() > 1) {
                                    e_2.d_2 oneYearOffer = list.get(0).c().get(0);
                                    e_2.d_2 trialDaysOffer = list.get(0).c().get(1);
                                    info = trialDaysOffer.b().a().get(0).b();

                                    info += "/";
                                    info += PeriodFormatter.formatPeriod(trialDaysOffer.b().a().get(0).a());

                                    info += " after ";
                                    info += PeriodFormatter.formatDuration(oneYearOffer.b().a().get(0).a());
                                    info += " FREE trial";
                                }

                                else {

                                    // With a single entry, info keeps mainOffer's text and gains
                                    // "/" plus the formatted period from that same first entry.
                                    List<e_2.b_2> baseList = list.get(0).c().get(0).b().a();
                                    String isoPeriod = baseList.get(0).a();
                                    String monthsSuffix = PeriodFormatter.formatPeriod(isoPeriod);
                                    info += "/" + monthsSuffix;

                                }

                            }
                            catch (Exception ex){
                                Log.e("SUBSCRIPTION", "Error creating text for info subscription: " + ex.getMessage());
                                // This replaces any partly built string, so the user never sees
                                // half-formatted text.
                                info = "Press the button to get more info about the subscription's conditions";
                            }

                            priceTextView.setText(info);
                            priceTextView.postInvalidate();

                        }
                        catch (Exception ex) {
                            Log.e("SUBSCRIPTION", "Error getting subscription details: " + ex.getMessage());
                        }
                    }
                }
        );
    }

    /**
     * Every branch in this class that leaves the screen ends up here.
     */
    private void openNextScreen() {

        activity.showFragment(new ContentListFragment(), true);
    }

    /**
     * Both helpers open the same private "MyPref" file; getContext() returns null once the
     * fragment is detached, so callers must run while the fragment is attached.
     */
    private SharedPreferences.Editor getPrefsEditor() {
        return getContext().getSharedPreferences("MyPref", getContext().MODE_PRIVATE).edit();
    }

    private SharedPreferences getPrefs() {
        return getContext().getSharedPreferences("MyPref", getContext().MODE_PRIVATE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reuses the current client when billingClient.b() returns true. Otherwise it builds a new
     * client and starts setup, and calls queryAndPurchase only after a 0 result; other codes are
     * logged.
     */
    public void startFreeTrial() {

        if (billingClient.b()) {
            queryAndPurchase();
        }
        else {
            billingClient = com.android.billingclient.api.a_2.d(activity)
                    .b()
                    .c(this)
                    .a();

            billingClient.h(new SetupListener() {
                @Override
                public void onSetupFinished(d_2 billingResult) {
                    if (billingResult.b() == 0) {
                        queryAndPurchase();
                    }
                    else {
                        Log.e("INAPP", "Error " + billingResult.a());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.d("INAPP", "Service Desconected");
                }
            });
        }

    }

    /**
     * Code 0 with a non-null list and code 7 both mark the activity subscribed, while code 1 and
     * every other code leave the flag as it is. Every branch then leaves the screen, so a
     * cancelled or failed purchase still goes on to the content list.
     */
    @Override
    public void onPurchaseUpdate(
            @NonNull d_2 billingResult, @Nullable List<Purchase> list
    ) {
        if(billingResult.b() == 0 && list != null){
            activity.subscribed = true;
            openNextScreen();
        } else if (billingResult.b() == 7) {
            activity.subscribed = true;
            openNextScreen();
        }
        else if (billingResult.b() == 1) {
            Log.d("ERROR_BILLING", "Purchase canceled");
            openNextScreen();
        } else {
            Log.d("ERROR_BILLING", "Purchase error");
            openNextScreen();
        }
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_subscription_2, container, false);

        activity = (MainActivity) getActivity();
        // Must be set before setupBillingClient or any button handler runs, since they read the
        // button text and subscription id from it.
        appConfig = activity.appConfiguration;

        ImageView imageClose = view.findViewById(R.id.imageViewClose);
        buyButton = view.findViewById(R.id.buttonStartFreeTrial);
        buyButton.setText(appConfig.getSubscribeButtonText());
        priceTextView = view.findViewById(R.id.textViewPrice);

        // With subscriptions disabled the offer is skipped: an ad is shown and the content list
        // opens at once.
        if (appConfig.isSubscriptionEnabled()) {
            setupBillingClient();
        }
        else {
            activity.showAd();
            openNextScreen();
        }

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNextScreen();
            }
        });

        // Replaces the identical listener that setupBillingClient set when subscriptions are
        // enabled.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startFreeTrial();
            }
        });

        return view;
    }
}
