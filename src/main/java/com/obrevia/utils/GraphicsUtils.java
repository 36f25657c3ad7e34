/*
 * Screen-size and view-id helpers. The dp/px conversions and resource lookups read resources
 * through the static VpnApp.instance, so they need that instance set first. scaleLogoDefault
 * delays its resize until the view has been laid out. generateViewId uses the framework method on
 * newer API levels and a lock-free counter on older ones.
 */
package com.obrevia.utils;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.obrevia.VpnApp;

import java.util.concurrent.atomic.AtomicInteger;

public class GraphicsUtils {

	/**
	 * Used to shrink the logo by 1/3 , resize it to 2/3
	 */
	public static void scaleLogoDefault(final ImageView imageView){
		// Width and height are 0 until layout, so the resize runs in the first global-layout
		// callback.
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself so the shrink runs only once; repeated layout passes
				// would otherwise shrink the view again and again. The removal call was renamed at
				// JELLY_BEAN.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
				ViewGroup.LayoutParams params = imageView.getLayoutParams();
				// Integer math: a width of 300 loses 100 and becomes 200; a width of 10 loses 3
				// and becomes 7.
				params.width = imageView.getWidth() - imageView.getWidth()/3;
				params.height = imageView.getHeight() - imageView.getHeight()/3;
				imageView.requestLayout();
			}
		});
	}

	public static float convertDpToPixel(float dp){
		Resources resources = VpnApp.instance.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// 160 dpi is the baseline where 1 dp equals 1 px; at 480 dpi, 10 dp becomes 30 px.
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	public static float convertPixelsToDp(float px){
		Resources resources = VpnApp.instance.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

	public static int getResourceId(String name , String resourceType , String packageName){
		int resourceId = -1;
		try {
			// getIdentifier returns 0 when no resource matches; -1 comes back only if the lookup
			// throws.
			resourceId = VpnApp.instance.getResources().getIdentifier(name, resourceType, packageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resourceId;
	}

	/*
	 * Generate a unique view id
	 */
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
	/**
	 * Returns ids in the range 1 to 0x00FFFFFF. The compare-and-set loop retries when another
	 * thread changes the counter between get and set, so two callers never receive the same value.
	 */
	public static int generateViewId() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			for (;;) {
				final int result = sNextGeneratedId.get();
				// aapt-generated IDs have the high byte nonzero; clamp to the range under that.
				int newValue = result + 1;
				if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
				if (sNextGeneratedId.compareAndSet(result, newValue)) {
					return result;
				}
			}
		} else {
			return View.generateViewId();
		}
	}

}
