package com.greedygame.android.core.network;

import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MacroHelper {

    /**
     * A name is one or more word characters between two dollar signs, e.g. $game_id$.
     */
    private static final Pattern MACRO = Pattern.compile("\\$(\\w+)\\$");

    /**
     * Replaces each $name$ in the url by NetworkUtilities.getParams(name), URL-encoded, or by
     * nothing where that is null.
     */
    public static String applyMacros(String url) {
        Matcher matcher = MACRO.matcher(url);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String value = NetworkUtilities.getParams(matcher.group(1));
            // quoteReplacement keeps any $ or \ in the value from being read as a group reference.
            matcher.appendReplacement(result, value == null ? "" : Matcher.quoteReplacement(Uri.encode(value)));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
