package com.greedygame.android.core.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.greedygame.android.core.logger.Logger;

import java.net.URI;
import java.net.URISyntaxException;

public class UrlHelper {

    private static final String TAG = "UrlHlpr";

    /**
     * @return true for a url whose scheme is neither http nor https (market:, intent:, tel: ...)
     */
    public static boolean isExternal(String url) {
        // A url with no scheme gives a null scheme, which matches neither test, so it counts as
        // external.
        String scheme = Uri.parse(url).getScheme();
        return !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    /**
     * @return the url up to its first '#'
     * @throws URISyntaxException where the url does not parse
     */
    public static String getUrlWithoutFragment(String url) throws URISyntaxException {
        // Only checks that the url parses; the result is dropped, so a bad url throws before
        // anything is cut.
        new URI(url);
        int hash = url.indexOf('#');
        return hash < 0 ? url : url.substring(0, hash);
    }

    /**
     * Opens the url outside the SDK, in a new task.
     */
    public static void redirect(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The context need not be an activity, so the view is started in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.d(TAG, "[ERROR] No activity opens " + url);
        }
    }
}
