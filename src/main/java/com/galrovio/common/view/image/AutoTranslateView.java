/*
 * Shows an image scaled to the view's height and, when the image is wider than the view, scrolls
 * it left in an endless loop. setImage loads a resource or URL through Glide preload, and its
 * listener passes the bitmap to onBitmapReady. That method scales the bitmap, sets the two copy
 * positions and starts the animator through calculateX0. Each animator frame shifts both positions
 * and invalidates, and onDraw paints the bitmap at both. Attaching and detaching the view start
 * and cancel the animator.
 */
package com.galrovio.common.view.image;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import app.context.ContextUtilsKt;
import app.context.DimensionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galrovio.common.R;
import com.galrovio.common.utils.Slog;
import com.galrovio.common.view.RoundedViewOutLineProvider;

import java.io.File;
import java.io.FileInputStream;

public final class AutoTranslateView extends View {

    /**
     * moveX0 and moveX1 are the left edges of the two drawn copies; bitmapW and bitmapH hold the
     * scaled size in pixels.
     */
    public float startX, endX, moveX0, moveX1, bitmapW, bitmapH;

    public long movingDuration = 10000L;
    public long dpPerSecond = 50L;

    public ValueAnimator moveXAnimator;

    public Bitmap targetBitmap;

    public AutoTranslateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The theme's colorPrimary fills whatever the bitmap does not cover, and the outline clips
        // drawing to rounded corners.
        setBackgroundColor(ContextCompat.getColor(context, ContextUtilsKt.getColorIdByAttrId(context, R.attr.colorPrimary)));
        setClipToOutline(true);
        setOutlineProvider(new RoundedViewOutLineProvider(getResources().getDimension(R.dimen.default_round_corner)));
    }

    /**
     * Replaces any running animator with a new endless linear one; the old one's listeners are
     * removed first so they stop moving the copies.
     */
    private void calculateX0() {

        if (moveXAnimator != null) {
            moveXAnimator.removeAllUpdateListeners();
            moveXAnimator.cancel();
        }

        moveXAnimator = ValueAnimator.ofFloat(startX, endX);
        ValueAnimator moveAnimator = moveXAnimator;
        if (moveAnimator != null) {
            moveAnimator.setInterpolator(new LinearInterpolator());
            moveAnimator.setRepeatCount(-1);
            moveAnimator.setDuration(movingDuration);
            // The animated value is never read: each frame moves the copies 0.8 px, so
            // movingDuration and the startX..endX range only set how long one repeat cycle lasts.
            moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator it) {
                    // Scroll both copies left; a copy that leaves the view wraps in behind the other.
                    moveX0 = moveX0 - (float) 1 * 0.8F;
                    moveX1 = moveX1 - (float) 1 * 0.8F;
                    // Example with bitmapW 500: starting from 0 and 500, after about 625 steps
                    // moveX0 reaches -500 while moveX1 is 0, so moveX0 jumps to 500, right behind
                    // the other copy.
                    if (moveX0 <= -bitmapW) {
                        moveX0 = bitmapW - Math.abs(moveX1);
                    }

                    if (moveX1 <= -bitmapW) {
                        moveX1 = bitmapW - Math.abs(moveX0);
                    }

                    invalidate();
                }
            });
            moveAnimator.start();
        }
    }

    /**
     * This needs a measured view: with a height of 0 the scaled width is 0 and createScaledBitmap
     * throws, which the setImage listeners catch and log.
     */
    private void onBitmapReady(Bitmap bitmap) {
        if (bitmap != null) {
            // Scaling keeps the aspect ratio: a 400x100 bitmap in a view 200 px high gets scale 2
            // and becomes 800x200.
            float scale = ((float) getMeasuredHeight() / (float) bitmap.getHeight());
            int width = (int) ((float) bitmap.getWidth() * scale);
            int height = getMeasuredHeight();
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, false);
            targetBitmap = scaled;
            if (scaled != null) {
                bitmapW = (float) scaled.getWidth();
                bitmapH = (float) scaled.getHeight();
                int distance = (int) bitmapW;
                Context context = getContext();
                // Duration in ms at dpPerSecond: a bitmap 600 dp wide gives 600 / 50
                // * 1000 = 12000.
                movingDuration = (long) ((float) DimensionUtils.pxToDip(context, distance) / (float) dpPerSecond * 1000L);
                // Only the sign matters: an 800 px bitmap in a 600 px wide view gives 200 and
                // scrolls, while a bitmap no wider than the view stops any animator and both
                // copies are drawn at 0.
                float moveLen = bitmapW > (float) getMeasuredWidth() ? bitmapW - (float) getMeasuredWidth() : 0.0F;
                if (moveLen > 0) {
                    this.startX = 0.0F;
                    this.endX = bitmapW;
                    this.moveX0 = 0.0F;
                    this.moveX1 = bitmapW;
                    calculateX0();
                } else {
                    if (moveXAnimator != null) {
                        moveXAnimator.removeAllUpdateListeners();
                        moveXAnimator.cancel();
                        moveXAnimator = null;
                    }
                    this.moveX0 = 0.0F;
                    this.moveX1 = 0.0F;
                    invalidate();
                }
            }

        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancels the animator; restarting it here resumes scrolling from the stored
        // positions, because frames move them relative to their current values.
        if (moveXAnimator != null) {
            moveXAnimator.start();
        }

    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the endless animator so it no longer invalidates a detached view.
        if (moveXAnimator != null) {
            moveXAnimator.cancel();
        }

        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = targetBitmap;
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, this.moveX0, 0.0F, null);
            canvas.drawBitmap(bitmap, this.moveX1, 0.0F, null);
        }

    }

    public final void setImage(int resId) {
        // preload loads without a view target, so the bitmap arrives only through the listener;
        // returning false leaves Glide's own handling in place.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(getContext()).asBitmap()
                .load(resId)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        try {
                            onBitmapReady(resource);
                        } catch (Exception e) {
                            Slog.error("load image failure," + e);
                        }
                        return false;
                    }
                });

        requestBuilder.preload();

    }

    public final void setImage(String url) {
        // downloadOnly yields the cached file, which is decoded with BitmapFactory. A null result
        // from undecodable data is ignored by onBitmapReady.
        RequestBuilder<File> requestBuilder = Glide.with(getContext()).downloadOnly()
                .load(url)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        try (FileInputStream fin = new FileInputStream(resource)) {
                            Bitmap bitmap = BitmapFactory.decodeStream(fin);
                            onBitmapReady(bitmap);
                        } catch (Exception e) {
                            Slog.error("load image failure," + e);
                        }
                        return false;
                    }
                });

        requestBuilder.preload();

    }

}
