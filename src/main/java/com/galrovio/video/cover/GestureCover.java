/*
 * A touch listener on the cover view turns a vertical drag into a value from 0 to 1. ACTION_DOWN
 * records the start height, which half was touched and the starting brightness or volume fraction.
 * ACTION_MOVE adds the dragged distance as a share of the view height and applies the result. Any
 * other action hides both boxes. downY, startValue and leftHalf carry the state from the down
 * event to the moves that follow. Player and receiver events are ignored.
 */
package com.galrovio.video.cover;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galrovio.video.R;
import com.kk.taurus.playerbase.receiver.BaseCover;

/**
 * 手势: a vertical drag on the left half sets the window brightness, on the right half the music
 * volume; the box with the value shows while the finger is down.
 */
public final class GestureCover extends BaseCover {

    private View brightnessBox, volumeBox;
    private TextView brightnessText, volumeText;
    private float downY, startValue;
    private boolean leftHalf;

    public GestureCover(Context context) {
        super(context);
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_gesture_cover, null);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        brightnessBox = findViewById(R.id.cover_player_gesture_operation_brightness_box);
        volumeBox = findViewById(R.id.cover_player_gesture_operation_volume_box);
        brightnessText = findViewById(R.id.cover_player_gesture_operation_brightness_text);
        volumeText = findViewById(R.id.cover_player_gesture_operation_volume_text);
        getView().setOnTouchListener((v, event) -> onTouch(v, event));
    }

    private boolean onTouch(View v, MotionEvent event) {
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // The side is chosen from the down point only and stays fixed for the whole
                // gesture, even if the finger crosses the middle.
                leftHalf = event.getX() < v.getWidth() / 2f;
                if (leftHalf) {
                    // When the context is not an Activity, the down event is not consumed by this
                    // listener, so no window brightness is read.
                    if (!(getContext() instanceof Activity)) return false;
                    float b = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
                    // A negative screenBrightness means the window follows the system setting. In
                    // that case the drag starts from 0.5.
                    startValue = b < 0 ? 0.5f : b;
                } else {
                    // Volume becomes a fraction of the stream maximum. Math.max keeps a zero
                    // maximum from dividing by zero.
                    startValue = audio.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) Math.max(1, maxVolume);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up raises the value by the dragged distance over the view height,
                // clamped to 0..1. For example, startValue 0.4 with a 300 px upward drag on a 1000
                // px view gives 0.7, shown as 70%.
                float value = Math.max(0f, Math.min(1f, startValue + (downY - event.getY()) / Math.max(1, v.getHeight())));
                String percent = Math.round(value * 100) + "%";
                if (leftHalf) {
                    WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
                    // Brightness is floored at 0.01, so a full downward drag dims the screen
                    // without setting 0. The text still reads 0%.
                    lp.screenBrightness = Math.max(0.01f, value);
                    ((Activity) getContext()).getWindow().setAttributes(lp);
                    brightnessText.setText(percent);
                    brightnessBox.setVisibility(View.VISIBLE);
                } else {
                    // The fraction maps back to a volume step: 0.7 with a maximum of 15 gives
                    // round(10.5) = 11. Flag 0 asks for no system volume UI.
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(value * maxVolume), 0);
                    volumeText.setText(percent);
                    volumeBox.setVisibility(View.VISIBLE);
                }
                return true;
            default:
                // Up, cancel and any other action only hide the boxes. The brightness and volume
                // already set stay as they are.
                brightnessBox.setVisibility(View.GONE);
                volumeBox.setVisibility(View.GONE);
                return true;
        }
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public int getCoverLevel() {
        return levelLow(0);
    }
}
