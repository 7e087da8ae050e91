/*
 * Every value is read fresh on each call and nothing is cached; only the telephony and wifi
 * readers catch errors.
 */
package com.zalranex.tvs.utils.other;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.util.Locale;

/**
 * Device values for the ad request. A value the device withholds (no SIM, no permission) comes
 * back as "", which AdUtil asks for again on its next request.
 */
@SuppressLint({"HardwareIds", "MissingPermission"})
public class PhoneInfoHandler {

    // The service is looked up on every call; if it is null, the callers' try blocks catch the
    // resulting exception.
    private static TelephonyManager telephony(Activity activity) {
        return (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * MCC + MNC of the network operator, e.g. "46000".
     */
    public static String getPLMN(Activity activity) {
        try {
            return telephony(activity).getNetworkOperator();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMAC(Activity activity) {
        try {
            // The wifi service is taken from the application context, which avoids the known
            // WifiManager leak of an activity context on older Android versions.
            WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Newer Android versions return a fixed placeholder here instead of the real hardware
            // address.
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceID(Activity activity) {
        try {
            // A missing phone-state permission throws and ends as ""; a null answer from the
            // service is returned as null.
            return telephony(activity).getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI(Activity activity) {
        try {
            return telephony(activity).getSubscriberId();
        } catch (Exception e) {
            return "";
        }
    }

    // There is no try block here, so any failure reaches the caller.
    public static String getAndroidID(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getAndroidVersionCode() {
        // The API level, e.g. 28 on Android 9.
        return Build.VERSION.SDK_INT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacture() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getLanguage() {
        // The default locale's language code, e.g. "zh", read at the time of the call.
        return Locale.getDefault().getLanguage();
    }

    /**
     * Whether the activity's window hides the status bar.
     */
    public static boolean isFullScreen(Activity activity) {
        // Only FLAG_FULLSCREEN is checked; a bar hidden through system UI visibility flags reads
        // as false.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
