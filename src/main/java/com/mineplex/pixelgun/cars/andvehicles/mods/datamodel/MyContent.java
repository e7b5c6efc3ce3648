/*
 * Holds one element of the contents array as final fields, each read from the JSON key of the same
 * name.
 */
package com.mineplex.pixelgun.cars.andvehicles.mods.datamodel;

import org.json.JSONObject;

/**
 * One content of the catalogue, as the bundled data describes it
 */
public class MyContent {
    private final String name, title, description, imageUrl, fileName, encodedId;
    private final MyContentFormat format;
    private final boolean premium;

    public MyContent(JSONObject json) {
        // optString yields an empty string for a missing key, so these string fields are never
        // null.
        name = json.optString("name");
        title = json.optString("title");
        description = json.optString("description");
        imageUrl = json.optString("imageUrl");
        fileName = json.optString("fileName");
        encodedId = json.optString("encodedId");
        // valueOf needs an exact, case-sensitive enum name. A missing format becomes an empty
        // string and, like an unknown or lowercase name, throws IllegalArgumentException.
        format = MyContentFormat.valueOf(json.optString("format"));
        premium = json.optBoolean("premium");
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getEncodedId() {
        return encodedId;
    }

    public MyContentFormat getFormat() {
        return format;
    }

    public boolean isPremium() {
        return premium;
    }
}
