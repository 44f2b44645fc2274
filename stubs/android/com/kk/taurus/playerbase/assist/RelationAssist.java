// Stand-in for playerbase's RelationAssist, for running here: a player view (video surface with the
// receivers' cover views over it) that plays through android.media.MediaPlayer and sends the
// player, error and receiver events to the covers and to its listeners.
package com.kk.taurus.playerbase.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.IReceiver;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.receiver.PlayerStateGetter;
import com.kk.taurus.playerbase.utils.NetworkUtils;

public class RelationAssist implements AssistPlay, PlayerStateGetter, OnReceiverEventListener, IReceiverGroup.OnReceiverGroupChangeListener {
    static final int STATE_END = -2, STATE_ERROR = -1, STATE_IDLE = 0, STATE_INITIALIZED = 1, STATE_PREPARED = 2,
            STATE_STARTED = 3, STATE_PAUSED = 4, STATE_STOPPED = 5, STATE_PLAYBACK_COMPLETE = 6;
    private final Context context;
    private final FrameLayout container, coverLayer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private DataSource dataSource;
    private int state = STATE_IDLE, startAt;
    private boolean buffering;
    private float leftVolume = 1f, rightVolume = 1f;
    private IReceiverGroup receiverGroup;
    private OnAssistPlayEventHandler eventAssistHandler;
    private OnPlayerEventListener playerEventListener;
    private OnErrorEventListener errorEventListener;
    private OnReceiverEventListener receiverEventListener;
    private BroadcastReceiver networkReceiver;
    private final java.util.Map<View, Integer> coverLevels = new java.util.HashMap<>();

    private final Runnable timer = new Runnable() {
        public void run() {
            if (mediaPlayer == null || state != STATE_STARTED) return;
            Bundle b = BundlePool.obtain();
            b.putInt("int_arg1", mediaPlayer.getCurrentPosition());
            b.putInt("int_arg2", mediaPlayer.getDuration());
            playerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE, b);
            handler.postDelayed(this, 1000);
        }
    };

    public RelationAssist(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        container = new FrameLayout(this.context);
        TextureView render = new TextureView(this.context);
        render.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
                surface = new Surface(st);
                if (mediaPlayer != null) mediaPlayer.setSurface(surface);
            }

            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) { }

            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                if (mediaPlayer != null) mediaPlayer.setSurface(null);
                surface = null;
                return true;
            }

            public void onSurfaceTextureUpdated(SurfaceTexture st) { }
        });
        coverLayer = new FrameLayout(this.context);
        container.addView(render, new FrameLayout.LayoutParams(-1, -1));
        container.addView(coverLayer, new FrameLayout.LayoutParams(-1, -1));
    }

    public void setEventAssistHandler(OnAssistPlayEventHandler handler) { eventAssistHandler = handler; }

    public void setOnPlayerEventListener(OnPlayerEventListener l) { playerEventListener = l; }

    public void setOnErrorEventListener(OnErrorEventListener l) { errorEventListener = l; }

    public void setOnReceiverEventListener(OnReceiverEventListener l) { receiverEventListener = l; }

    public IReceiverGroup getReceiverGroup() { return receiverGroup; }

    public void setReceiverGroup(IReceiverGroup group) {
        if (receiverGroup != null) {
            receiverGroup.setOnReceiverGroupChangeListener(null);
            receiverGroup.forEach(r -> onReceiverRemoved(null, r));
        }
        receiverGroup = group;
        if (group == null) return;
        group.forEach(r -> onReceiverAdded(null, r));
        group.setOnReceiverGroupChangeListener(this);
        if (PlayerConfig.isUseDefaultNetworkEventProducer() && networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {
                public void onReceive(Context c, Intent i) {
                    int s = NetworkUtils.getNetworkState(c);
                    if (receiverGroup != null) receiverGroup.forEach(r -> r.onProducerData("network_state", s));
                }
            };
            context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void onReceiverAdded(String key, IReceiver r) {
        r.bindReceiverEventListener(this);
        r.bindStateGetter(this);
        if (!(r instanceof BaseCover)) return;
        View v = ((BaseCover) r).getView();
        int level = ((BaseCover) r).getCoverLevel(), at = 0;
        while (at < coverLayer.getChildCount() && level >= coverLevels.get(coverLayer.getChildAt(at))) at++;
        coverLevels.put(v, level);
        coverLayer.addView(v, at, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    public void onReceiverRemoved(String key, IReceiver r) {
        r.bindReceiverEventListener(null);
        if (r instanceof BaseCover) coverLayer.removeView(((BaseCover) r).getView());
        coverLevels.remove(r instanceof BaseCover ? ((BaseCover) r).getView() : null);
    }

    /** Events from the covers: requests go to the event handler, then every event to the listener. */
    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
        if (eventAssistHandler != null) eventAssistHandler.onAssistHandle(this, eventCode, bundle);
        if (receiverEventListener != null) receiverEventListener.onReceiverEvent(eventCode, bundle);
    }

    private void playerEvent(int code, Bundle bundle) {
        if (receiverGroup != null) receiverGroup.forEach(r -> r.onPlayerEvent(code, bundle));
        if (playerEventListener != null) playerEventListener.onPlayerEvent(code, bundle);
    }

    private void errorEvent(int code, Bundle bundle) {
        state = STATE_ERROR;
        if (receiverGroup != null) receiverGroup.forEach(r -> r.onErrorEvent(code, bundle));
        if (errorEventListener != null) errorEventListener.onErrorEvent(code, bundle);
    }

    /** Moves the player view into userContainer (out of the one it was in). */
    public void attachContainer(ViewGroup userContainer, boolean updateRender) {
        // This stub ignores updateRender, while in playerbase true makes the player rebuild its
        // render view after the move.
        if (container.getParent() == userContainer) return;
        if (container.getParent() != null) ((ViewGroup) container.getParent()).removeView(container);
        userContainer.addView(container, new ViewGroup.LayoutParams(-1, -1));
    }

    /** Holds the source; play() hands it to the player, which then sends DATA_SOURCE_SET (playerbase's order). */
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void play(boolean updateRender) {
        // As in attachContainer, this stub ignores updateRender.
        rePlay(0);
    }

    @Override
    public void rePlay(int msc) {
        if (dataSource == null) return;
        release();
        startAt = msc;
        MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(p -> {
            state = STATE_PREPARED;
            playerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED, null);
            if (startAt > 0) p.seekTo(startAt);
            p.start();
            state = STATE_STARTED;
            playerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_START, null);
            handler.post(timer);
        });
        mp.setOnInfoListener((p, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) playerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START, null);
            else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                buffering = what == MediaPlayer.MEDIA_INFO_BUFFERING_START;
                playerEvent(buffering ? OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START : OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END, null);
            }
            return false;
        });
        mp.setOnCompletionListener(p -> {
            state = STATE_PLAYBACK_COMPLETE;
            playerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE, null);
        });
        mp.setOnErrorListener((p, what, extra) -> {
            errorEvent(OnErrorEventListener.ERROR_EVENT_COMMON, null);
            return true;
        });
        try {
            mp.setDataSource(dataSource.getData());
            if (surface != null) mp.setSurface(surface);
            mp.setVolume(leftVolume, rightVolume);
            state = STATE_INITIALIZED;
            Bundle b = BundlePool.obtain();
            b.putSerializable("serializable_data", dataSource);
            playerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET, b);
            // a receiver may have reset the player on that event (a prompt before playing): then it stays idle
            if (mediaPlayer == mp) mp.prepareAsync();
        } catch (Exception e) {
            errorEvent(OnErrorEventListener.ERROR_EVENT_COMMON, null);
        }
    }

    @Override
    public void seekTo(int msc) {
        if (mediaPlayer == null || state < STATE_PREPARED || state > STATE_PLAYBACK_COMPLETE) return;
        // This stub reports SEEK_COMPLETE as soon as it asks the MediaPlayer to seek, with no
        // SEEK_TO before it, while playerbase sends SEEK_TO and waits for the decoder's
        // seek-complete callback.
        mediaPlayer.seekTo(msc);
        playerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE, null);
    }
    @Override
    public void pause() {
        if (mediaPlayer == null || state != STATE_STARTED) return;
        mediaPlayer.pause();
        state = STATE_PAUSED;
        playerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE, null);
    }

    @Override
    public void resume() {
        if (mediaPlayer != null && state == STATE_PAUSED) {
            mediaPlayer.start();
            state = STATE_STARTED;
            playerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_RESUME, null);
            handler.post(timer);
        }
    }

    public void reset() {
        release();
        state = STATE_IDLE;
        playerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_RESET, null);
    }

    public void destroy() {
        release();
        state = STATE_END;
        if (networkReceiver != null) context.unregisterReceiver(networkReceiver);
        networkReceiver = null;
        playerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DESTROY, null);
        if (container.getParent() != null) ((ViewGroup) container.getParent()).removeView(container);
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (mediaPlayer != null) mediaPlayer.setVolume(left, right);
    }

    private void release() {
        handler.removeCallbacks(timer);
        buffering = false;
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    public int getState() { return state; }

    @Override
    public boolean isBuffering() { return buffering; }
}
