/*
 * Static view helpers: giving a view a newly generated id, and detaching a view from its parent
 * layout.
 */
package com.greedygame.android.core.helper;

import android.view.View;
import android.view.ViewGroup;

public class ViewHelper {

    public static void generateViewId(View view) {
        view.setId(View.generateViewId());
    }

    public static void removeFromParent(View view) {
        // A view with no parent, or whose parent is not a ViewGroup, is left as it is.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
