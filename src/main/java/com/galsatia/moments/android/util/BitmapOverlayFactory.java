package com.galsatia.moments.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws the app's mark over pictures that are shared.
 */
public class BitmapOverlayFactory {

	/**
	 * A copy of the profile picture with a red live ring around it.
	 */
	public Bitmap buildOverlayProfile(Bitmap photo) {
		Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
		float size = Math.min(result.getWidth(), result.getHeight());
		Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
		ring.setColor(Color.rgb(0xE5, 0x39, 0x35));
		ring.setStyle(Paint.Style.STROKE);
		ring.setStrokeWidth(Math.max(2f, size / 16f));
		new Canvas(result).drawCircle(result.getWidth() / 2f, result.getHeight() / 2f, size / 2f - ring.getStrokeWidth() / 2f, ring);
		return result;
	}
}
