/*
 * Decodes the creative file with BitmapFactory and shows it; setImage gives false when the file
 * cannot be read or decoded, and clear drops the image.
 */
package com.greedygame.android.core.campaign.units.floatunit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Shows a still creative (PNG, JPEG).
 */
@SuppressLint("ViewConstructor")
public class GGImageView extends AbstractImageView {

    public GGImageView(Context context, String filePath, String unitId) {
        super(context, filePath, unitId);
    }

    @Override
    boolean setImage(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        // decodeFile returns null for a missing or undecodable file.
        if (bitmap == null) {
            return false;
        }
        setImageBitmap(bitmap);
        return true;
    }

    @Override
    void clear() {
        setImageDrawable(null);
    }
}
