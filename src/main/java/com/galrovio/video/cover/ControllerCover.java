/*
 * A playerbase cover that inflates the controller layout, binds its views and click handlers in
 * onReceiverBind, and keeps a local playing flag updated from player events. refresh redraws the
 * view from that flag and from the shared group values. It runs on attach, after each handled
 * player event, after an error and after a volume tap. A seek is requested only when the user
 * releases the bar, with the bar's progress sent as int_data. The -99019 event supplies the
 * position and duration in milliseconds for the bar and the two time labels.
 */
package com.galrovio.video.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galrovio.video.R;
import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.receiver.BaseCover;

import java.util.Locale;

/**
 * 控制栏: back (-100, shown while "controller_top_enable"), play/pause, progress, volume (-120 with
 * "volume_state") and full screen (-104). The player's screen answers the receiver events.
 */
public final class ControllerCover extends BaseCover {

    private View topContainer;
    private ImageView playState, switchVolume, switchScreen;
    private TextView currTime, totalTime;
    private SeekBar seekBar;
    private boolean playing;

    public ControllerCover(Context context) {
        super(context);
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_controller_cover, null);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        // The views are looked up once here. refresh and onPlayerEvent use these fields, so they
        // depend on this binding having run.
        topContainer = findViewById(R.id.cover_player_controller_top_container);
        playState = findViewById(R.id.cover_player_controller_image_view_play_state);
        switchVolume = findViewById(R.id.cover_player_controller_image_view_switch_volume);
        switchScreen = findViewById(R.id.cover_player_controller_image_view_switch_screen);
        currTime = findViewById(R.id.cover_player_controller_text_view_curr_time);
        totalTime = findViewById(R.id.cover_player_controller_text_view_total_time);
        seekBar = findViewById(R.id.cover_player_controller_seek_bar);
        findViewById(R.id.cover_player_controller_image_view_back_icon).setOnClickListener(v -> notifyReceiverEvent(-100, null));
        switchScreen.setOnClickListener(v -> notifyReceiverEvent(-104, null));
        switchVolume.setOnClickListener(v -> {
            // The volume flag defaults to true, so the first tap on a fresh group turns sound off.
            // It reads true, stores false, sends false with event -120, and refresh then shows the
            // off icon.
            boolean on = !getGroupValue().getBoolean("volume_state", true);
            getGroupValue().putBoolean("volume_state", on);
            Bundle bundle = BundlePool.obtain();
            bundle.putBoolean("volume_state", on);
            notifyReceiverEvent(-120, bundle);
            refresh();
        });
        playState.setOnClickListener(v -> {
            // The button follows the local playing flag, which the last handled player or error
            // event set. The player itself is not queried.
            if (playing) requestPause(null);
            else requestResume(null);
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) { }
            public void onStartTrackingTouch(SeekBar bar) { }
            // Seeks only on release. The bar's max is the duration, so progress is in
            // milliseconds: a release at 30000 asks for 30 s.
            public void onStopTrackingTouch(SeekBar bar) {
                Bundle bundle = BundlePool.obtain();
                bundle.putInt("int_data", bar.getProgress());
                requestSeek(bundle);
            }
        });
    }

    @Override
    public void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        refresh();
    }

    /** Group values (top bar, orientation, volume) are read again on attach and each timer tick. */
    private void refresh() {
        topContainer.setVisibility(getGroupValue().getBoolean("controller_top_enable") ? View.VISIBLE : View.GONE);
        switchScreen.setImageResource(getGroupValue().getBoolean("isLandscape") ? R.mipmap.icon_exit_full_screen : R.mipmap.icon_full_screen);
        switchVolume.setImageResource(getGroupValue().getBoolean("volume_state", true) ? R.mipmap.ic_volume_up_white : R.mipmap.ic_volume_off_white);
        playState.setSelected(playing);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -99004:
            case -99006:
                playing = true;
                break;
            case -99005:
            case -99016:
            case -99008:
                playing = false;
                break;
            case -99019:
                int curr = bundle.getInt("int_arg1"), duration = bundle.getInt("int_arg2");
                seekBar.setMax(duration);
                // While the bar is pressed the thumb is not moved, so the next tick does not
                // overwrite a drag. The max and the labels still update.
                if (!seekBar.isPressed()) seekBar.setProgress(curr);
                currTime.setText(formatTime(curr));
                totalTime.setText(formatTime(duration));
                break;
            default:
                // Other codes return before refresh, so unrelated events cause no redraw.
                return;
        }
        refresh();
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        // Any error counts as stopped, so the next tap on the play button asks to resume.
        playing = false;
        refresh();
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public int getCoverLevel() {
        // levelLow(1) here against levelLow(0) in GestureCover orders the two covers within the
        // low level.
        return levelLow(1);
    }

    private static String formatTime(int ms) {
        // Whole seconds are shown, and minutes are not capped at 60: 3725000 ms is 3725 s, shown
        // as 62:05.
        int s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
