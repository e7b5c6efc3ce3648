package com.mineplex.pixelgun.cars.andvehicles.mods.datamodel;

/**
 * Gives the address of a content's file on the content server
 */
public class UrlProvider {
    private final String baseUrl;

    public UrlProvider(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getDownloadUrl(String fileName) {
        return baseUrl + fileName;
    }
}
