/*
 * ClickableSpan that also serves as a SpanClickListener, but its click and selection callbacks do
 * nothing beyond the non-null check.
 */
package com.galrovio.common.view.text;

import android.text.style.ClickableSpan;
import android.view.View;

import app.text.span.SpanClickListener;

import kotlin.jvm.internal.Intrinsics;

public final class ClickableSpanExt extends ClickableSpan implements SpanClickListener {

	public void onClick(View widget) {
		Intrinsics.checkParameterIsNotNull(widget, "widget");
	}

	public void onSelectedChanged(boolean isSelected) {


	}
}
