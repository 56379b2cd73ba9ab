/*
 * Scales, fades and pivots each ViewPager page by its offset from the centre, so neighbouring
 * pages shrink and fade while the centred page is drawn above them on API 21 and above.
 */
package com.sybero.bsd.utils.galleryview;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class GalleryTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        float scale = 1.0f - Math.abs(position) * MIN_SCALE;

        // Example: at position 1 the scale is 0.5, which falls inside this band, so the page is
        // drawn at 0.7 with alpha 0.5.
        if (scale < 0.7 && scale > 0.3) {
            page.setScaleX((float) (scale * 1.4));
            page.setScaleY((float) (scale * 1.4));
        } else {
            page.setScaleX(scale);
            page.setScaleY(scale);
        }

        // At position 1.5 the scale is 0.25, so the page becomes fully transparent.
        if (scale < 0.3) {
            page.setAlpha(0);
        } else {
            page.setAlpha(scale);
        }

        page.setPivotX((1 - position - (position > 0 ? 1 : -1) * 0.75f) * page.getWidth() * 0.5f);

        if (Build.VERSION.SDK_INT >= 21) {
            // Only a page within a quarter page of the centre gets elevation 1.
            page.setElevation((position > -0.25 && position < 0.25) ? 1 : 0);
        }
    }

}
