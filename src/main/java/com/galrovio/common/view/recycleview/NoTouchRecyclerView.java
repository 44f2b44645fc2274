/*
 * A RecyclerView that can stop handling touches: while touchEnabled is false it reports every
 * touch event as unconsumed instead of scrolling or flinging.
 */
package com.galrovio.common.view.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class NoTouchRecyclerView extends RecyclerView {

	/**
	 * Starts false by Java default, so a new view ignores touches until setTouchEnabled(true) is
	 * called.
	 */
	public boolean touchEnabled;

	public NoTouchRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Intrinsics.checkParameterIsNotNull(context, "context");
	}

	// Default-argument constructor: bit 2 of the mask drops the attributes
	public NoTouchRecyclerView(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
		this(context, (mask & 2) != 0 ? null : attrs);
	}

	
	public final boolean getTouchEnabled() {
		return touchEnabled;
	}

	
	public final void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	public boolean onTouchEvent(MotionEvent e) {
		// Returning false skips RecyclerView's own handling entirely.
		return !touchEnabled ? false : super.onTouchEvent(e);
	}
}
