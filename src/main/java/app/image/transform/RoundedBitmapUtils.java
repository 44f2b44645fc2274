/*
 * Rounds a bitmap with a separate radius for each corner by painting it through a BitmapShader
 * onto a bitmap taken from a Glide BitmapPool. getSafeConfig picks the output config, toAlphaSafe
 * redraws the source into that config when it differs, and roundBitmap combines them. All drawing
 * goes through one shared static Canvas inside a synchronized block, so concurrent calls cannot
 * retarget it mid-draw.
 */
package app.image.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;

import com.galrovio.rastar.data.ui.RoundedCornersRect;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import kotlin.collections.ArraysKt;

/**
 * 圆角工具类，目的是为了能够对四角有不同的圆角处理
 */

public final class RoundedBitmapUtils {

  /**
   * 原图为 RGBA_F16 时保留该配置，否则使用 ARGB_8888
   */
  public static final Bitmap.Config getSafeConfig(Bitmap bitmap) {
    // RGBA_F16 exists only from API 26, so older devices always get ARGB_8888; every other source
    // config, such as RGB_565, also maps to ARGB_8888.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            && Bitmap.Config.RGBA_F16 == bitmap.getConfig()
            ? Bitmap.Config.RGBA_F16 : Bitmap.Config.ARGB_8888;
  }

  /**
   * 配置不一致时，从复用池中取一张安全配置的 Bitmap 并把原图绘制上去
   */
  public static final Bitmap toAlphaSafe(BitmapPool pool, Bitmap bitmap) {
    Bitmap.Config safeConfig = getSafeConfig(bitmap);
    if (safeConfig == bitmap.getConfig()) {
      return bitmap;
    } else {
      // This converted bitmap comes from the pool; roundBitmap puts it back once it has been
      // drawn.
      Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), safeConfig);
      (new Canvas(result)).drawBitmap(bitmap, 0.0F, 0.0F, null);
      return result;
    }
  }

  /**
   * Shared by all calls; use it only while holding its lock and detach its bitmap before releasing
   * it.
   */
  public static final Canvas canvas = new Canvas();


  /**
   * @param pool Bitmap 复用池
   * @param inBitmap 原始图片
   * @param roundedCorners 定制的圆角参数
   * @return 根据传入的 {@link RoundedCornersRect} 进行圆角的处理
   */
  public static final Bitmap roundBitmap(BitmapPool pool, Bitmap inBitmap, RoundedCornersRect roundedCorners) {
    Bitmap.Config safeConfig = getSafeConfig(inBitmap);
    Bitmap toTransform = toAlphaSafe(pool, inBitmap);
    Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), safeConfig);
    // Set explicitly so the cleared corner areas stay transparent in the pooled bitmap.
    result.setHasAlpha(true);
    Shader.TileMode tileMode = Shader.TileMode.CLAMP;
    BitmapShader shader = new BitmapShader(toTransform, tileMode, tileMode);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setShader(shader);
    float w = result.getWidth();
    float h = result.getHeight();
    RectF rectF = new RectF(0.0F, 0.0F, w, h);
    synchronized(canvas) {
      Canvas lockedCanvas = canvas;
      lockedCanvas.setBitmap(result);
      // Wipes any existing pixels so areas outside the rounded shapes end up transparent.
      lockedCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

      // Array order is left-top, right-top, left-bottom, right-bottom.
      float[] corners = new float[]{roundedCorners.getLeftTopCorner(),
              roundedCorners.getRightTopCorner(), roundedCorners.getLeftBottomCorner(),
              roundedCorners.getRightBottomCorner()};

      float middleR = 0f;
      float r;

      // The array always has four entries, so maxOrNull returns a value and the 0f default is not
      // used.
      Float maxCorner = ArraysKt.maxOrNull(corners);
      if (maxCorner != null)
        middleR = maxCorner.floatValue();

      r = middleR;

      // 先按最大圆角绘制整张图，再对圆角不同的角单独重绘
      lockedCanvas.drawRoundRect(rectF, r, r, paint);
      // Each value goes to its own corner's square: corners[1] (right-top) to the top-right square
      // and corners[2] (left-bottom) to the bottom-left square.
      float LT = corners[0];
      float LB = corners[1];
      float RT = corners[2];
      float RB = corners[3];

      if (LT != r) {
        lockedCanvas.drawRoundRect(0f, 0f, r, r, LT, LT, paint);
      }

      if (LB != r) {
        lockedCanvas.drawRoundRect(w - r, 0.0F, w, r, LB, LB, paint);
      }

      if (RT != r) {
        lockedCanvas.drawRoundRect(0F, h - r, r, h, RT, RT, paint);
      }

      if (RB != r) {
        lockedCanvas.drawRoundRect(w - r, h - r, w, h, RB, RB, paint);
      }

      // Detaches result so the shared canvas keeps no reference to it after the lock is released.
      lockedCanvas.setBitmap(null);
    }

    // toTransform differs only when toAlphaSafe made a pooled copy; the caller's input bitmap is
    // never returned to the pool.
    if (!toTransform.equals(inBitmap)) {
      pool.put(toTransform);
    }

    return result;
  }


}
