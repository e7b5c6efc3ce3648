package com.mineplex.pixelgun.cars.andvehicles.mods.ui.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mineplex.pixelgun.cars.andvehicles.mods.R;
import com.mineplex.pixelgun.cars.andvehicles.mods.datamodel.MyAppConfiguration;
import com.mineplex.pixelgun.cars.andvehicles.mods.datamodel.MyContent;
import com.mineplex.pixelgun.cars.andvehicles.mods.datamodel.UrlProvider;

import app.fragments.PrivacyFragment;

/**
 * The app's only activity: loads the bundled data and hosts the fragments, starting with PrivacyFragment
 */
public class MainActivity extends AppCompatActivity {
    // appData and appConfiguration are the same settings
    public MyAppConfiguration appData;
    public MyAppConfiguration appConfiguration;
    public UrlProvider urlProvider;
    public MyContent selectedContent;
    public boolean subscribed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {
            appData = new MyAppConfiguration(this);
        } catch (Exception e) {
            throw new IllegalStateException("The bundled data can't be read", e);
        }
        appConfiguration = appData;
        urlProvider = new UrlProvider(appData.getContentServerUrl());

        if (savedInstanceState == null) {
            showFragment(new PrivacyFragment(), false);
        }
    }

    /**
     * Replaces the shown fragment; with addToBackStack, Back returns to the one shown before.
     */
    public void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * The ad network's interstitial is not part of this build: this only logs where it would show.
     */
    public void showInterstitial() {
        Log.i("ADS", "An interstitial ad would show here");
    }

    public void showAd() {
        showInterstitial();
    }
}
