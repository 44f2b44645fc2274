/*
 * Keeps one player tied to the lifecycle of the activity bound to it, so playback pauses, resumes
 * and is released as that activity pauses, resumes and is destroyed. bindActivity must run before
 * lifecycle callbacks can arrive; it moves the observer from any earlier activity to the new one
 * and holds the activity only weakly. Session events are routed to the handle listener for
 * orientation and back actions, to a player reset, or to restoring the volume flag. playWithCover
 * sets the volume, builds the receiver group once and adds or removes the gesture cover by mode.
 */
package com.galrovio.video.player;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.galrovio.video.base.BSPlayer;
import com.galrovio.video.cover.GestureCover;
import com.kk.taurus.playerbase.entity.DataSource;

import app.format.ApplicationHolder;

import app.base.video.listener.PlayerHandleListener;
import app.common.video.playback.ReceiverGroupFactory;
import com.kk.taurus.playerbase.assist.RelationAssist;

import java.lang.ref.WeakReference;

public final class SingletonPlayer extends BSPlayer implements LifecycleObserver {
    public WeakReference<Activity> activityRef;
    public PlayerHandleListener handleListener;

    public final void bindActivity(AppCompatActivity appCompatActivity) {
        // The old activity is read before its reference is cleared so its observer can still be
        // removed; rebinding the same activity skips the removal.
        Activity oldActivity = this.activityRef != null ? this.activityRef.get() : null;
        if (oldActivity instanceof AppCompatActivity && oldActivity != appCompatActivity) {
            ((AppCompatActivity) oldActivity).getLifecycle().removeObserver(this);
        }
        // Clearing the old reference means any holder of that WeakReference now gets null instead
        // of the previous activity.
        clearActivityRef();
        this.activityRef = new WeakReference<>(appCompatActivity);
        appCompatActivity.getLifecycle().addObserver(this);
    }

    @Override
    public void releaseAll() {
        super.releaseAll();
        // The activity and listener are dropped as well, so after a release setHandleListener and
        // bindActivity have to be called again before callbacks fire.
        clearActivityRef();
        this.handleListener = null;
    }

    @Override
    public RelationAssist createPlayer() {
        Application application;
        WeakReference<Activity> weakReference = this.activityRef;
        Activity activity;
        // Fall back to the process-wide application when no activity is bound any more
        if (weakReference == null || (activity = weakReference.get()) == null || (application = activity.getApplication()) == null) {
            application = ApplicationHolder.get();
        }
        // The assist gets an application context rather than the activity, so it does not keep the
        // activity reachable.
        RelationAssist assistPlay = new RelationAssist(application);
        assistPlay.setEventAssistHandler(new AssistPlayListener());
        return assistPlay;
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onPrepareDataSource(DataSource dataSource) {
    }

    @Override
    public void onSessionEvent(int eventCode, Bundle bundle) {
        PlayerHandleListener listener;
        // Code -120 restores the volume flag from the bundle, -111 resets the player, -104 and
        // -100 go to the handle listener, and any other code is ignored; listener calls are
        // skipped while no listener is set.
        if (eventCode != -120) {
            if (eventCode != -111) {
                if (eventCode == -104) {
                    PlayerHandleListener currentListener = this.handleListener;
                    if (currentListener != null) {
                        currentListener.onToggleOrientation();
                    }
                } else if (eventCode == -100 && (listener = this.handleListener) != null) {
                    listener.onBack();
                }
            } else {
                resetPlayer();
            }
        } else {
            restoreVolumeState(bundle);
        }
    }

    @Override
    public void onStateEvent(int eventCode, Bundle bundle) {
    }

    public final void clearActivityRef() {
        WeakReference<Activity> weakReference = this.activityRef;
        if (weakReference != null) {
            weakReference.clear();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        // Destroying the bound activity releases the whole player, including its activity
        // reference.
        releaseAll();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void onPause() {
        // State 6 is left as it is on pause; every other state goes to pausePlayer.
        if (getPlayerState() == 6) {
            return;
        }
        pausePlayer();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onResume() {
        // Resume is skipped unless isPlayerStateValid reports true.
        if (isPlayerStateValid()) {
            resumePlayer();
        }
    }

    public final void setHandleListener(PlayerHandleListener onHandleListener) {
        this.handleListener = onHandleListener;
    }

    // Bits 4 and 8 of the mask make the corresponding flag default to true
    public static void playWithCover$default(SingletonPlayer player, Context context, int mode, boolean receiverFlag, boolean volumeEnabled, int mask, Object ignored) {
        // For example, mask 12 forces both flags to true whatever was passed, while mask 0 keeps
        // the caller's values.
        if ((mask & 4) != 0) {
            receiverFlag = true;
        }
        if ((mask & 8) != 0) {
            volumeEnabled = true;
        }
        player.playWithCover(context, mode, receiverFlag, volumeEnabled);
    }

    public final void playWithCover(Context context, int mode, boolean receiverFlag, boolean volumeEnabled) {
        // Volume is applied before the receiver group check, so it changes even when an existing
        // group is kept.
        setVolumeEnabled(volumeEnabled);
        // The group is built only on first use; on later calls receiverFlag is not used, since the
        // existing group is kept.
        if (getReceiverGroup() == null) {
            bindReceiverGroup(ReceiverGroupFactory.INSTANCE.create(context, null, receiverFlag, volumeEnabled));
        }
        // Mode 2 drops the gesture cover, modes 3 and 4 install it
        if (mode != 2) {
            // Any mode other than 2, 3 or 4 leaves the current receivers unchanged.
            if (mode == 3 || mode == 4) {
                // The fixed key is what lets a later mode-2 call find and remove this cover.
                addReceiver("gesture_cover", new GestureCover(context));
                return;
            }
            return;
        }
        removeReceiver("gesture_cover");
    }

    public final void restoreVolumeState(Bundle bundle) {
        // A null bundle turns volume off, while a bundle without the volume_state key turns it on,
        // because the default is true.
        setVolumeEnabled(bundle != null && bundle.getBoolean("volume_state", true));
    }
}
