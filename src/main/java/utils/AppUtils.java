package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class AppUtils {

    // The apps that the catalogue hands files to; the third one is the game that imports add-ons.
    public static final String[] PACKAGE_NAMES = {
            "com.roblox.client", "com.mojang.minecrafttrialpe", "com.mojang.minecraftpe"};

    /**
     * Stores whether ads may be personalized, in the preferences the app keeps ("MyPref").
     */
    public static void setAdsPersonalization(Context context, boolean personalized) {
        context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putBoolean("ads_personalization", personalized)
                .commit();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the connection goes through a VPN: a tunnel (tun) or point-to-point (ppp) interface that is up.
     */
    public static boolean isConnectionRestricted() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = networkInterface.getName();
                if (networkInterface.isUp() && (name.startsWith("tun") || name.startsWith("ppp"))) {
                    return true;
                }
            }
        } catch (SocketException e) {
            Log.e("APPUTILS", "Can't read the network interfaces: " + e.getMessage());
        }
        return false;
    }

    /**
     * Opens uri with the app packageName; throws ActivityNotFoundException when that app is not installed.
     */
    public static void openWithPackage(Activity activity, String packageName, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(packageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
