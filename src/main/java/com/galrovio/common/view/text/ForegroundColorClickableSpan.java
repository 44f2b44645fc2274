/*
 * Clickable span that paints its text in color; its click and selection callbacks do nothing.
 */
package com.galrovio.common.view.text;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.text.span.SpanClickListener;

import kotlin.jvm.internal.Intrinsics;

public class ForegroundColorClickableSpan extends ClickableSpan implements SpanClickListener {

	public int color;

	/**
	 * Does not call super, so ClickableSpan's link colour and underline are not applied; color
	 * left at 0 is transparent.
	 */
	public void updateDrawState(TextPaint ds) {
		Intrinsics.checkParameterIsNotNull(ds, "ds");
	
		ds.setColor(color);
	}

	public void onSelectedChanged(boolean isSelected) {
	}

	public void onClick(View widget) {
		Intrinsics.checkParameterIsNotNull(widget, "widget");
	}
}
