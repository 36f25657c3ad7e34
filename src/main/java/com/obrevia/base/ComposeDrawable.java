/*
 * Builds a three-part vertical background as a LayerDrawable whose layers are ordered middle, top,
 * bottom.
 */
package com.obrevia.base;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

/**
 * One background from three images: top and bottom keep their height, the middle fills between.
 */
public class ComposeDrawable {

    public static Drawable getDrawable(Resources resources, int top, int mid, int bottom) {
        Drawable topDrawable = resources.getDrawable(top);
        Drawable bottomDrawable = resources.getDrawable(bottom);
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{resources.getDrawable(mid), topDrawable, bottomDrawable});
        // Layer 0, the middle, is inset by the end images' heights: ends of 20px and 30px leave
        // the middle running from 20px down to 30px above the bottom.
        drawable.setLayerInset(0, 0, topDrawable.getIntrinsicHeight(), 0, bottomDrawable.getIntrinsicHeight());
        // Gravity keeps each end layer at its own height instead of stretching it over the whole
        // bounds; setLayerGravity needs API 23.
        drawable.setLayerGravity(1, Gravity.TOP | Gravity.FILL_HORIZONTAL);
        drawable.setLayerGravity(2, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        return drawable;
    }
}
