/*
 * TextView that resizes one of its compound drawables to a configured size. The constructor reads
 * the index, target width and height, and centring flag from layout attributes. Whenever the size
 * changes, updateDrawable scales the chosen drawable to fit inside the target box, keeping its
 * aspect ratio, and can centre it vertically.
 */
package com.galrovio.common.view.text;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.galrovio.common.R;
import com.galrovio.common.view.widget.ColorfulTextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

public final class MutableDrawableTextView extends ColorfulTextView {

	public int drawableIndex;
	public int drawableHeight;
	public int drawableWidth;
	public boolean drawableCenter;

	public MutableDrawableTextView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
		Intrinsics.checkParameterIsNotNull(context, "context");
		this.setLetterSpacing(0.05F);
		Resources.Theme theme = context.getTheme();
		if (theme != null) {
			TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.MutableDrawableTextView, 0, 0);
			if (a != null) {
				try {
					// Each read falls back to the field's current value, so missing attributes
					// give index 0, sizes 0 and no centring.
					this.drawableIndex = a.getInt(R.styleable.MutableDrawableTextView_drawableIndex, this.drawableIndex);
					this.drawableHeight = a.getDimensionPixelSize(R.styleable.MutableDrawableTextView_drawableHeight, this.drawableHeight);
					this.drawableWidth = a.getDimensionPixelSize(R.styleable.MutableDrawableTextView_drawableWidth, this.drawableWidth);
					this.drawableCenter = a.getBoolean(R.styleable.MutableDrawableTextView_drawableCenter, this.drawableCenter);

				} finally {
					// In finally so the TypedArray is recycled even if a read throws.
					a.recycle();
				}

			}
		}
	}

	public MutableDrawableTextView(Context context) {
		this(context, null);
		Intrinsics.checkParameterIsNotNull(context, "context");
	}

	// Scales the selected compound drawable to fit the configured width/height, keeping its aspect ratio
	private void updateDrawable() {
		// Index into start, top, end, bottom order; values outside 0 to 3 throw.
		Drawable drawable = this.getCompoundDrawablesRelative()[this.drawableIndex];
		if (drawable != null) {
			Rect bounds = new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			float imageWidth = (float) bounds.width();
			float imageHeight = (float) bounds.height();
			float imageRatio = imageHeight / imageWidth;
			float scale;
			int height = this.drawableHeight;

			// When both sizes are set, the side that limits the fit wins: a 100x50 image (ratio
			// 0.5) in a 40x40 box (ratio 1) scales by width, 0.4, to 40x20. With only a height
			// set, height decides; otherwise width does.
			scale =
					height > 0 && this.drawableWidth > 0 ?
							(!((float) height / (float) this.drawableWidth > imageRatio) ?
									(float) height / imageHeight :
									(float) this.drawableWidth / imageWidth) :
							(float) height > 0 ?
									this.drawableHeight / imageHeight :
									(float) this.drawableWidth / imageWidth;


			float drawableWidth = imageWidth * scale;
			float drawableHeight = imageHeight * scale;

			if (this.drawableCenter) {
				// Example: view height 100, padding 10 and 10, drawable 20 tall gives top 30.
				bounds.top = ((this.getHeight() - getPaddingTop() - getPaddingBottom() - MathKt.roundToInt(drawableHeight)) / 2);

			}

			bounds.right = bounds.left + MathKt.roundToInt(drawableWidth);
			bounds.bottom = bounds.top + MathKt.roundToInt(drawableHeight);
			drawable.setBounds(bounds);
		}

	}

	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		
		super.onSizeChanged(w, h, oldw, oldh);
		// Evaluates as (height changed and a height is set) or a width is set, since && binds
		// tighter than ||.
		if (h != oldh && this.drawableHeight != 0 || this.drawableWidth != 0) {
			this.updateDrawable();
		}
	}

}
