/*
 * Chooses the image view type for a creative file from its MIME type and returns the first
 * candidate that loaded, or null if none did.
 */
package com.greedygame.android.core.campaign.units.floatunit;

import android.content.Context;
import android.text.TextUtils;

import com.greedygame.android.core.utilities.FileUtils;

public class GGImageFactory {

    public AbstractImageView getView(Context context, String path, String unitId) {

        AbstractImageView view = null;

        // Views are tried in this order: a gif view when the type contains gif, then a plain image
        // view when it contains image, then a plain image view for any non-null path. For
        // image/gif, a failed gif load falls through to GGImageView.
        String mimeType = FileUtils.getMimeType(path);

        if (!TextUtils.isEmpty(mimeType)) {
            if (mimeType.contains("gif")) {
                view = new GGGifImageView(context, path, unitId);
                if (view.isInDisplay()) {
                    return view;
                }
            }
        }

        if (mimeType != null) {
            if (mimeType.contains("image")) {
                view = new GGImageView(context, path, unitId);
                if (view.isInDisplay()) {
                    return view;
                }
            }
        }

        // Return an image view as a last resort
        if (path != null) {
            view = new GGImageView(context, path, unitId);
            if (view.isInDisplay()) {
                return view;
            }
        }

        return null;
    }
}
