/*
 * Unrelated static helpers for quiet closing, the network type, manifest meta-data and version
 * name, themed drawables, and tearing down a view tree.
 */
package com.brivelia.dev.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.io.Closeable;

public class Utils {

    /**
     * Null is skipped and close errors are swallowed, so it can sit in a finally block without
     * throwing a second exception.
     */
    public static void closeIO(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    /** True when the active network is a mobile (cellular) one. */
    public static boolean isMobileNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // False when there is no active network; wifi or ethernet also give false.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** The UMENG_CHANNEL meta-data of the application, or null. */
    public static String getUmengChannel(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns a missing key into the text "null" rather than null; only a
            // manifest with no meta-data at all returns null.
            return ai.metaData == null ? null : String.valueOf(ai.metaData.get("UMENG_CHANNEL"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns an empty string when the package lookup fails.
     */
    public static String getVesionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static Drawable getLocalDrawable(Context context, int resId) {
        // Theme attributes inside the drawable are resolved through the context's theme.
        return context.getResources().getDrawable(resId, context.getTheme());
    }

    /** Drops the drawables and children of a view tree that is going away. */
    public static void clearViewData(View view) {
        if (view == null) {
            return;
        }
        // The root's own background is dropped too, not only its children's.
        view.setBackground(null);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are cleared depth-first before their parent removes them.
                clearViewData(group.getChildAt(i));
            }
            // AdapterView rejects removeAllViews with UnsupportedOperationException, so its
            // children are only cleared, not removed.
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }
}
