/*
 * Player cover that shows one of two prompts: an error layout with a message and an icon, or a
 * non-wifi layout with a continue button. Network state arrives through attachment, through the
 * -99001 player event and through the "network_state" producer data, and each path funnels into
 * handleNetworkState. errorType records which prompt is up and errorArg holds a value from a
 * player event; retryPlay uses both, when either button is tapped, to resume or retry playback.
 * The view fields are bound in onReceiverBind, which must run before any method that touches them.
 */
package com.galrovio.video.cover;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.Group;

import com.galrovio.video.R;
import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.utils.NetworkUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 播放出错、无网络及非wifi时的提示
 */
public final class ErrorCover extends BaseCover {

    /**
     * Kind of prompt on screen: -1 from onErrorEvent, 1 from the non-wifi branch, 2 from a
     * negative network state, and 0 after the prompt is hidden. retryPlay branches on it.
     */
    public int errorType;

    /**
     * Kept equal to the last value passed to setErrorVisible; it stops onErrorEvent from showing
     * the prompt twice and decides whether a state of 1 hides it.
     */
    public boolean errorShowing;

    /**
     * Taken from "int_arg1" of player event -99019 and reset to 0 by -99001; sent as "int_data" in
     * every retry or resume request.
     */
    public int errorArg;

    public Group errorStateGroup;
    public Group noWifiStateGroup;
    public ImageView errorIconView;
    public TextView infoView;
    public TextView continuePlayView;
    public TextView retryView;

    /**
     * Static, so shared by every ErrorCover; set true only in retryPlay and not cleared in this
     * class, after which handleNetworkState no longer shows the non-wifi prompt for any instance.
     */
    public static boolean retryInProgress;

    public ErrorCover(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        // errorType becomes -1 even when a prompt is already showing, so the visible prompt stays
        // but a later retryPlay takes the requestRetry path.
        errorType = -1;
        if (!errorShowing) {
            showErrorState(true);
            setErrorInfo(R.string.lib_video_unknown_err);
            setErrorIcon(R.drawable.ic_video_err);
            setErrorVisible(true);
        }
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -99019:
                // A missing bundle stores 0.
                errorArg =
                        bundle != null ? bundle.getInt("int_arg1") : 0;
                break;
            case -99001:
                errorArg = 0;
                // The result is treated as a network state, the same way onCoverAttachedToWindow() uses it.
                handleNetworkState(NetworkUtils.getNetworkState(getContext()));
                break;
        }
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
    }

    /**
     * Binds all six views by id, and each lookup throws if its view is not found. Both the
     * continue and the retry button route to retryPlay, and the retry text gets an underline.
     */
    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        View findViewById = getView().findViewById(R.id.tv_error_info);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.tv_error_info)");
        infoView = (TextView) findViewById;
        View findViewById2 = getView().findViewById(R.id.tv_retry);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.tv_retry)");
        this.retryView = (TextView) findViewById2;
        View findViewById3 = getView().findViewById(R.id.iv_error_icon);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.iv_error_icon)");
        errorIconView = (ImageView) findViewById3;
        View findViewById4 = getView().findViewById(R.id.error_group);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "view.findViewById(R.id.error_group)");
        errorStateGroup = (Group) findViewById4;
        View findViewById5 = getView().findViewById(R.id.wifi_group);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "view.findViewById(R.id.wifi_group)");
        noWifiStateGroup = (Group) findViewById5;
        View findViewById6 = getView().findViewById(R.id.tv_continue_play);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "view.findViewById(R.id.tv_continue_play)");
        continuePlayView = (TextView) findViewById6;
        TextView textView = retryView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRetry");
        }

        TextPaint textPaint = textView.getPaint();
        Intrinsics.checkNotNullExpressionValue(textPaint, "mRetry.paint");
        textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextView continuePlay = continuePlayView;
        if (continuePlay == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContinuePlay");
        }

        continuePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                handleRetryClick(ErrorCover.this);
            }
        });
        TextView retry = retryView;
        if (retry == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRetry");
        }

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                handleRetryClick(ErrorCover.this);
            }
        });
    }

    @Override
    public int getCoverLevel() {
        // High level band with value 0; LoadingCover and CompleteCover use the medium band.
        return levelHigh(0);
    }

    @Override
    public void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        // Re-evaluates the network each time the cover is attached, which can show or hide a
        // prompt at once.
        handleNetworkState(NetworkUtils.getNetworkState(getContext()));
    }

    /**
     * Does nothing unless the "network_resource" group value (default true) is true. State 1 hides a visible
     * prompt. Any other state of 0 or above shows the non-wifi prompt, unless retryInProgress is
     * set. A negative state shows the no-network prompt.
     */
    public final void handleNetworkState(int networkState) {
        if (getGroupValue().getBoolean("network_resource", true)) {
            if (networkState >= 0) {
                // A state of 1 can only hide a prompt; it never shows one and leaves a hidden
                // cover alone.
                if (networkState == 1) {
                    if (errorShowing) {
                        setErrorVisible(false);
                    }
                    return;
                } else if (!retryInProgress) {
                    // errorType 1 makes the next retryPlay resume playback instead of retrying it.
                    errorType = 1;
                    showErrorState(false);
                    setErrorVisible(true);
                    return;
                }
                return;
            }
            // Example: state -1 sets errorType 2, switches to the error layout with the no-network
            // text and icon, and shows the cover.
            errorType = 2;
            showErrorState(true);
            setErrorInfo(R.string.lib_video_no_net);
            setErrorIcon(R.drawable.ic_video_nonet);
            setErrorVisible(true);
        }
    }

    /**
     * When visible, also calls notifyReceiverEvent(-111, null). When hidden, resets errorType to 0, so callers must
     * read errorType before hiding.
     */
    public final void setErrorVisible(boolean visible) {
        errorShowing = visible;
        int visibility = visible ? 0 : 8;
        setCoverVisibility(visibility);
        if (!visible) {
            errorType = 0;
        } else {
            // Other receivers are notified with -111 only when a prompt appears, not when it
            // hides.
            notifyReceiverEvent(-111, null);
        }
        getGroupValue().putBoolean("error_show", visible);
    }

    public final void showErrorState(boolean errorState) {
        // Throws the uninitialized-property error if called before onReceiverBind binds the
        // groups.
        Group errorGroup = errorStateGroup;
        if (errorGroup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mErrorStateGroup");
        }
        // Exactly one group is shown.
        errorGroup.setVisibility(errorState ? View.VISIBLE : View.GONE);
        Group noWifiGroup = noWifiStateGroup;
        if (noWifiGroup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNoWifiStateGroup");
        }
        noWifiGroup.setVisibility(errorState ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onProducerData(String key, Object value) {
        Intrinsics.checkNotNullParameter(key, "key");
        // A null value throws here, before super.onProducerData runs.
        Intrinsics.checkNotNullParameter(value, "data");
        super.onProducerData(key, value);
        // For "network_state", value must be an Integer or the cast throws. A state of 1 while a
        // prompt shows calls requestRetry with errorArg before the prompt is re-evaluated.
        if (Intrinsics.areEqual("network_state", key)) {
            int state = (Integer) value;
            if (state == 1 && errorShowing) {
                Bundle bundle = BundlePool.obtain();
                bundle.putInt("int_data", errorArg);
                requestRetry(bundle);
            }
            handleNetworkState(state);
        }
    }

    /**
     * Takes a string resource id; throws if called before onReceiverBind.
     */
    public final void setErrorInfo(@StringRes int info) {
        TextView textView = infoView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mInfo");
        }
        textView.setText(info);
    }

    /**
     * Same binding rule as setErrorInfo, for a drawable resource id.
     */
    public final void setErrorIcon(@DrawableRes int icon) {
        ImageView imageView = errorIconView;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mErrorIcon");
        }
        imageView.setImageResource(icon);
    }

    /**
     * Static helper that both button listeners call with the enclosing instance.
     */
    public static final void handleRetryClick(ErrorCover errorCover) {
        errorCover.retryPlay();
    }

    /**
     * With errorType 1, sets retryInProgress and calls requestResume(bundle). With -1 or 2, calls requestRetry(bundle).
     * Any other value, including 0, only hides the prompt.
     */
    public final void retryPlay() {
        Bundle bundle = BundlePool.obtain();
        bundle.putInt("int_data", errorArg);
        // Example: with errorType 2 and errorArg 7, the prompt hides, errorType drops to 0, and
        // requestRetry receives a bundle with int_data 7. The branch on 2 still works because it
        // reads the local copy.
        int i = this.errorType;
        setErrorVisible(false);
        if (i != -1) {
            if (i != 1) {
                if (i != 2) {
                    return;
                }
            } else {
                retryInProgress = true;
                // retryInProgress is set before resuming so that the next non-wifi state does not
                // show the prompt again.
                requestResume(bundle);
                return;
            }
        }
        requestRetry(bundle);
    }

    @Override
    public View onCreateCoverView(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        View inflate = View.inflate(context, R.layout.layout_error_cover, null);
        Intrinsics.checkNotNullExpressionValue(inflate, "View.inflate(context, R.…layout_error_cover, null)");
        return inflate;
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        new ErrorCover.Companion(null);
    }
}
