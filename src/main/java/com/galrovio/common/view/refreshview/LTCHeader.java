/*
 * Pull-to-refresh header that plays different frame ranges of one Lottie animation as the refresh
 * state changes. onStateChanged stores the new state in status, and the drag, release, finish and
 * animation-end callbacks act only when status holds the state they expect. Dragging scrubs frames
 * 0 to 12, release plays up to frame 36, refreshing loops frames 36 to 40, and finishing plays on
 * to frame 48. Returning to None cancels playback and restores the full 0 to 48 range for the next
 * pull.
 */
package com.galrovio.common.view.refreshview;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.galrovio.common.R;
import com.galrovio.common.extensions.ExtensionsKt;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

import kotlin.jvm.internal.Intrinsics;

public final class LTCHeader extends SimpleComponent implements RefreshHeader {

	public LottieAnimationView lottieView;
	public RefreshState status;

	public LTCHeader(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		Intrinsics.checkParameterIsNotNull(context, "context");
		// attrs must be non-null, so this view cannot be built from code with a null attribute
		// set.
		Intrinsics.checkParameterIsNotNull(attrs, "attrs");
		status = RefreshState.None;
		mSpinnerStyle = SpinnerStyle.Translate;
		inflate(context, R.layout.header_layout, this);
		View view = findViewById(R.id.content_lottie_view);
		Intrinsics.checkExpressionValueIsNotNull(view, 
				"findViewById(R.id.content_lottie_view)");
		lottieView = (LottieAnimationView) view;
		// Layer type 1 is View.LAYER_TYPE_SOFTWARE, so the animation is drawn in software.
		lottieView.setLayerType(1, null);
		lottieView.setImageAssetsFolder("refresh/");
		lottieView.setAnimation("json/refresh.json");
		lottieView.setFrame(0);
		lottieView.addAnimatorListener(new Animator.AnimatorListener() {
			public void onAnimationRepeat(Animator animation) {
				Intrinsics.checkParameterIsNotNull(animation, "animation");
			}

			// While refreshing, keep looping the frames 36-40 after the intro has played
			public void onAnimationEnd(Animator animation) {
				Intrinsics.checkParameterIsNotNull(animation, "animation");
				// Runs whenever a played segment ends; the loop only starts if the layout has
				// already moved to Refreshing by then.
				if (status == RefreshState.Refreshing) {
					lottieView.setMinFrame(36);
					lottieView.setMaxFrame(40);
					lottieView.setRepeatCount(-1);
					lottieView.playAnimation();
				}

			}

			public void onAnimationCancel(Animator animation) {
				Intrinsics.checkParameterIsNotNull(animation, "animation");
			}

			public void onAnimationStart(Animator animation) {
				Intrinsics.checkParameterIsNotNull(animation, "animation");
			}
		});
	}

	public int onFinish(RefreshLayout refreshLayout, boolean success) {
		Intrinsics.checkParameterIsNotNull(refreshLayout, "refreshLayout");
		if (status == RefreshState.RefreshFinish) {
			lottieView.cancelAnimation();
			lottieView.setMinFrame(lottieView.getFrame());
			lottieView.setMaxFrame(48);
			lottieView.setRepeatCount(0);
			lottieView.playAnimation();
		}

		// Reports the time left in the current play, e.g. duration 2000 ms at progress 0.75 gives
		// 500.
		return (int) (lottieView.getDuration() * (1 - lottieView.getProgress()));
	}

	public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
		if (this.status == RefreshState.PullDownToRefresh) {
			float clampedPercent = percent;
			if (percent > (float) 1) {
				clampedPercent = 1.0F;
			}

			// Example: 50% pulled shows frame 6; anything past 100% is held at frame 12.
			lottieView.setFrame((int) ((float) 12 * clampedPercent));
		}

	}

	public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
		Intrinsics.checkParameterIsNotNull(refreshLayout, "refreshLayout");
		Intrinsics.checkParameterIsNotNull(oldState, "oldState");
		Intrinsics.checkParameterIsNotNull(newState, "newState");
		status = newState;
		
		if (status == RefreshState.None) {
			lottieView.cancelAnimation();
			lottieView.setRepeatCount(0);
			lottieView.setMinFrame(0);
			lottieView.setMaxFrame(48);
		}
	}

	public void onReleased(RefreshLayout refreshLayout, int height, int extendHeight) {
		Intrinsics.checkParameterIsNotNull(refreshLayout, "refreshLayout");
		if (status == RefreshState.RefreshReleased) {
			lottieView.cancelAnimation();
			// Starts from the frame the drag left off at, passed through clampInt with bounds 0
			// and 36.
			lottieView.setMinFrame(ExtensionsKt.clampInt(lottieView.getFrame(), 0, 36));
			lottieView.setMaxFrame(36);
			lottieView.setRepeatCount(0);
			lottieView.playAnimation();
		}

	}
}
