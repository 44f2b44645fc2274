/*
 * Image span that sizes the text line to its drawable and draws the drawable centred in that line.
 * getSize sets the line metrics from the drawable's bounds and returns bounds.right as the width.
 * draw then shifts the canvas so the drawable sits midway between top and bottom.
 */
package com.galrovio.common.view.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import kotlin.jvm.internal.Intrinsics;

public final class TitleImageSpan extends ImageSpan {

	public TitleImageSpan(Context context, int resourceId) {
		super(context, resourceId);
		Intrinsics.checkParameterIsNotNull(context, "context");
	}

	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Intrinsics.checkParameterIsNotNull(canvas, "canvas");
		Intrinsics.checkParameterIsNotNull(paint, "paint");
		
		canvas.save();
		Drawable drawable = this.getDrawable();
		Intrinsics.checkExpressionValueIsNotNull(drawable, "drawable");
		Rect bounds = drawable.getBounds();
		// Centre the drawable vertically within the line
		int freeSpace = bottom - top - bounds.bottom;
		int divisor = 2;
		// Example: top 0, bottom 60 and a 40-high drawable leave 20 free, so it is drawn from y
		// 10.
		int translateY = freeSpace / divisor + top;
		
		canvas.translate(x, (float) translateY);
		this.getDrawable().draw(canvas);
		canvas.restore();
	}

	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Intrinsics.checkParameterIsNotNull(paint, "paint");
		Drawable drawable = this.getDrawable();
		Intrinsics.checkExpressionValueIsNotNull(drawable, "drawable");
		Rect bounds = drawable.getBounds();
		Intrinsics.checkExpressionValueIsNotNull(bounds, "drawable.bounds");
		if (fm != null) {
			Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
			int bottom = fontMetricsInt.bottom;
			int top = bounds.top;
			int distance = (bounds.bottom - top) / 2;
			int offset = (bottom - top) / 4;
			int descent = distance - offset;
			// Example: bounds 0 to 40 and a paint bottom of 12 give distance 20 and offset 3, so
			// ascent -23 and descent 17: a line as tall as the image, raised by the offset.
			fm.top = fm.ascent = -(distance + offset);
			fm.bottom = descent;
			fm.descent = descent;
		}

		return bounds.right;
	}
	
}
