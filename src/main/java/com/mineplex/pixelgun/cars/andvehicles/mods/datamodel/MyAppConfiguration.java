/*
 * Reads the asset data.json once, in the constructor, into final settings fields and a list of
 * MyContent. The list holds one entry per element of the contents array, in array order. Any
 * failure to open or parse the file ends construction with the exception.
 */
package com.mineplex.pixelgun.cars.andvehicles.mods.datamodel;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The app's settings and its content list, read from the bundled asset data.json
 */
public class MyAppConfiguration {
    private final boolean subscriptionEnabled;
    private final String subscriptionId, subscribeButtonText, nativeAdId, contentServerUrl;
    private final List<MyContent> contents = new ArrayList<>();

    public MyAppConfiguration(Context context) throws Exception {
        JSONObject json;
        try (InputStream input = context.getAssets().open("data.json")) {
            // The \A delimiter (start of input) makes next() return the whole stream as one token,
            // read as UTF-8; an empty file makes next() throw NoSuchElementException.
            json = new JSONObject(new Scanner(input, "UTF-8").useDelimiter("\\A").next());
        }
        // The opt readers give false or an empty string for a missing key, so absent settings do
        // not stop the load.
        subscriptionEnabled = json.optBoolean("subscriptionEnabled");
        subscriptionId = json.optString("subscriptionId");
        subscribeButtonText = json.optString("subscribeButtonText");
        nativeAdId = json.optString("nativeAdId");
        contentServerUrl = json.optString("contentServerUrl");
        // Unlike the settings, a missing contents array or a non-object element throws
        // JSONException. An element that MyContent rejects also ends the whole load.
        JSONArray array = json.getJSONArray("contents");
        for (int i = 0; i < array.length(); i++) {
            contents.add(new MyContent(array.getJSONObject(i)));
        }
    }

    /**
     * Returns the live list rather than a copy, so callers that change it change the configuration
     * too.
     */
    public List<MyContent> getContents() {
        return contents;
    }

    public boolean isSubscriptionEnabled() {
        return subscriptionEnabled;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public String getSubscribeButtonText() {
        return subscribeButtonText;
    }

    public String getNativeAdId() {
        return nativeAdId;
    }

    public String getContentServerUrl() {
        return contentServerUrl;
    }
}
