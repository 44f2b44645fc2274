/*
 * Touch handling for TextViews with spans: each touch goes first to one shared SpanTouchHelper and
 * only then to Touch.onTouchEvent, bypassing LinkMovementMethod's own link handling.
 */
package com.galrovio.common.view.text;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.widget.TextView;

import app.text.span.SpanTouchHelper;

public class LinkTouchMovementMethod extends LinkMovementMethod {

	public static LinkTouchMovementMethod instance;
	public static SpanTouchHelper touchHelper = new SpanTouchHelper();

	/**
	 * Lazily creates one instance and returns it on every later call.
	 */
	public static MovementMethod getInstance() {
		if (LinkTouchMovementMethod.instance == null) {
			LinkTouchMovementMethod.instance = new LinkTouchMovementMethod();
		}

		return LinkTouchMovementMethod.instance;
	}

	@Override
	public boolean onTouchEvent(TextView textView, Spannable mStopText, MotionEvent event) {

		// The helper goes first, and Touch only sees events it did not consume.
		if (LinkTouchMovementMethod.touchHelper.onTouch(textView, mStopText, event) || Touch.onTouchEvent(textView, mStopText, event)) {
			return true;
		}
		return false;
	}
}
