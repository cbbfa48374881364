/*
 * Shows a creative file through ImageDecoder, which reads the whole file into memory. An animated
 * result is started at once, and clear stops it before dropping the drawable. setImage reports
 * false on old API levels and on read or decode failures, so the caller can choose another view.
 */
package com.greedygame.android.core.campaign.units.floatunit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Shows a GIF creative animated, through ImageDecoder on API 28 and up. Below that setImage gives
 * false, and GGImageFactory falls back to a still image.
 */
@SuppressLint({"ViewConstructor", "NewApi"})
public class GGGifImageView extends AbstractImageView {

    public GGGifImageView(Context context, String filePath, String unitId) {
        super(context, filePath, unitId);
    }

    @Override
    boolean setImage(String filePath) {
        // ImageDecoder and AnimatedImageDrawable exist only from API 28 (P).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        try {
            // A missing file gives an IOException, and so does undecodable data, since
            // ImageDecoder.DecodeException extends IOException; both return false.
            ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(Paths.get(filePath)));
            Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(bytes));
            setImageDrawable(drawable);
            // A single-frame image decodes to a plain drawable and is shown still.
            if (drawable instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable) drawable).start();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    void clear() {
        // The version check keeps the AnimatedImageDrawable reference off older API levels; the
        // animation is stopped before the drawable is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && getDrawable() instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) getDrawable()).stop();
        }
        setImageDrawable(null);
    }
}
