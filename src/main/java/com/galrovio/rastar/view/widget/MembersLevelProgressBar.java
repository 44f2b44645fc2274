/*
 * Draws an upper half-ring progress gauge sized from the view's width. It paints a filled
 * half-disc backdrop, a faint half-ring track, and a gradient arc over the track whose sweep grows
 * with progress. setProgress clamps the value to 0..maxProgress and posts an invalidate, so it can
 * be called from any thread. onDraw recomputes the geometry and paints on every pass, while colors
 * are read from resources once, in the constructor.
 */
package com.galrovio.rastar.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.galrovio.rastar.R;

public final class MembersLevelProgressBar extends View {
   /**
    * Fixed at 100 by the constructor; progress is drawn as a fraction of it.
    */
   public final float maxProgress;
   /**
    * Both stroke widths are 32 raw pixels, not converted from dp.
    */
   public final float progressStrokeWidth;
   public final float progressArcStrokeWidth;
   public float progress;
   public Paint progressBackgroundPaint;
   public Paint progressBarPaint;
   public Paint backgroundPaint;
   public RectF oval;
   public RectF backgroundRectF;

   public int roundProgressColor;
   public int roundColor;
   public int backColor;


   public final synchronized float getProgress() {
      return this.progress;
   }

   /**
    * Out-of-range values are clamped rather than rejected, so -5 becomes 0 and 130 becomes 100.
    */
   public final void setProgress( float progress) {
      float p = progress;
      if (progress < (float)0) {
         p = 0.0F;
      }

      if (p > this.maxProgress) {
         p = this.maxProgress;
      }

      if (p <= this.maxProgress) {
         this.progress = p;
         // postInvalidate, unlike invalidate, can be called off the UI thread.
         this.postInvalidate();
      }

   }

   @Override
   @SuppressLint({"DrawAllocation"})
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      float px = (float)this.getWidth();
      this.getHeight();
      // The track oval is inset by half the stroke so the 32-pixel stroke stays inside the view.
      // With a width of 400 it spans 16 to 384 on both axes, because the height is taken from the
      // width too.
      this.oval.left = this.progressStrokeWidth / (float)2;
      this.oval.top = this.progressStrokeWidth / (float)2;
      this.oval.right = px - this.progressStrokeWidth / (float)2;
      this.oval.bottom = px - this.progressStrokeWidth / (float)2;
      // The backdrop is inset by the full stroke width, just inside the track's inner edge (32 to
      // 368 for a width of 400).
      this.backgroundRectF.left = this.progressStrokeWidth;
      this.backgroundRectF.top = this.progressStrokeWidth;
      this.backgroundRectF.right = px - this.progressStrokeWidth;
      this.backgroundRectF.bottom = px - this.progressStrokeWidth;
      this.progressBackgroundPaint.setAntiAlias(true);
      this.progressBackgroundPaint.setColor(this.roundColor);
      this.progressBackgroundPaint.setStrokeWidth(this.progressStrokeWidth);
      this.progressBackgroundPaint.setStyle(Style.STROKE);
      this.progressBackgroundPaint.setStrokeCap(Cap.ROUND);
      this.progressBackgroundPaint.setStrokeJoin(Join.ROUND);
      this.backgroundPaint.setAntiAlias(true);
      this.backgroundPaint.setColor(this.backColor);
      this.backgroundPaint.setStyle(Style.FILL);
      int[] colors = new int[]{this.getResources().getColor(R.color.members_2), this.getResources().getColor(R.color.members_1)};
      SweepGradient gradient = new SweepGradient(this.oval.width() / (float)2, this.oval.width() / (float)2, colors, null);
      Matrix matrix = new Matrix();
      // Rotating by 170 puts the gradient's start at 170 degrees, just before the arc's 180-degree
      // start. The seam between the two end colors therefore falls outside the drawn half ring.
      matrix.setRotate(170.0F, this.oval.width() / (float)2, this.oval.width() / (float)2);
      gradient.setLocalMatrix(matrix);
      this.progressBarPaint.setAntiAlias(true);
      this.progressBarPaint.setColor(this.roundProgressColor);
      this.progressBarPaint.setStrokeWidth(this.progressArcStrokeWidth);
      this.progressBarPaint.setStyle(Style.STROKE);
      this.progressBarPaint.setShader(gradient);
      this.progressBarPaint.setStrokeCap(Cap.ROUND);
      this.progressBarPaint.setStrokeJoin(Join.ROUND);
      // Angles run clockwise from three o'clock, so a start of 180 with a sweep of 180 covers the
      // upper half from left to right.
      canvas.drawArc(this.backgroundRectF, 180.0F, 180.0F, false, this.backgroundPaint);
      canvas.drawArc(this.oval, 180.0F, 180.0F, false, this.progressBackgroundPaint);
      // The sweep is 180 times progress/max, so progress 50 of 100 draws 90 degrees, ending at the
      // top of the ring.
      canvas.drawArc(this.oval, 180.0F, (float)180 * (this.progress / this.maxProgress), false, this.progressBarPaint);
   }

   public MembersLevelProgressBar( Context context,  AttributeSet attrs) {
      super(context, attrs);
      this.maxProgress = 100.0F;
      this.progressStrokeWidth = (float)32;
      this.progressArcStrokeWidth = (float)32;
      this.progressBackgroundPaint = new Paint();
      this.progressBarPaint = new Paint();
      this.backgroundPaint = new Paint();
      this.oval = new RectF();
      this.backgroundRectF = new RectF();
      this.roundProgressColor = this.getResources().getColor(R.color.members_1);
      this.roundColor = this.getResources().getColor(R.color.rastar_white_30);
      this.backColor = this.getResources().getColor(R.color.rastar_white_10);
   }


}
