/*
 * Scales a bitmap uniformly so it covers a width by height target and draws it into a bitmap taken
 * from a Glide BitmapPool, which the caller then owns. transform chooses the scale and asks the
 * pool for a target in the config from getNonNullConfig. drawScaled then paints the source through
 * the shared filtering paint, and anything past the target edges is clipped.
 */
package app.context;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import kotlin.jvm.internal.Intrinsics;

public final class CenterCropTransform {
	public static final CenterCropTransform INSTANCE = new CenterCropTransform();
	public static final Paint paint;

	static {
		new Canvas();
		// FILTER_BITMAP_FLAG | DITHER_FLAG
		paint = new Paint(6);
	}

	public final Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap inBitmap, int width, int height) {
		Intrinsics.checkNotNullParameter(pool, "pool");
		Intrinsics.checkNotNullParameter(inBitmap, "inBitmap");
		Matrix matrix = new Matrix();
		float scale;
		// Cross-multiplied aspect test: a 200x100 source into a 100x100 target gives 20000 >
		// 10000, so scale is 100/100 = 1.0 and the 200-wide result is clipped to 100.
		if (inBitmap.getWidth() * height > inBitmap.getHeight() * width) {
			scale = (float) height / (float) inBitmap.getHeight();
		} else {
			scale = (float) width / (float) inBitmap.getWidth();
		}

		matrix.setScale(scale, scale);
		matrix.postTranslate(0.0F, 0.0F);
		Bitmap result = pool.get(width, height, this.getNonNullConfig(inBitmap));
		Intrinsics.checkNotNullExpressionValue(result, "pool[width, height, getNonNullConfig(inBitmap)]");
		result.setHasAlpha(inBitmap.hasAlpha());
		this.drawScaled(inBitmap, result, matrix);
		return result;
	}

	public final Bitmap.Config getNonNullConfig(Bitmap bitmap) {
		Bitmap.Config config;
		// Bitmap.getConfig can return null, and ARGB_8888 stands in so the pool request always has
		// a config.
		if (bitmap.getConfig() != null) {
			config = bitmap.getConfig();
			Intrinsics.checkNotNullExpressionValue(config, "bitmap.config");
		} else {
			config = Bitmap.Config.ARGB_8888;
		}

		return config;
	}

	public final void drawScaled(Bitmap source, Bitmap target, Matrix matrix) {
		try {
			Canvas canvas = new Canvas(target);
			canvas.drawBitmap(source, matrix, paint);
			canvas.setBitmap(null);
		} catch (Throwable e) {
			throw e;
		}

	}
}
