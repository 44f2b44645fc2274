/*
 * Registers a ProgressListener with GameManager.INSTANCE when the observed lifecycle reaches
 * ON_CREATE and removes it at ON_DESTROY. The listener field is read at both events, so it must be
 * assigned before ON_CREATE and left unchanged until ON_DESTROY.
 */
package com.galrovio.rastar.service;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.game.ProgressListener;

public final class GameStateListenerObserver implements LifecycleObserver {
    public ProgressListener listener;

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public final void onActivityCreate() {
        GameManager.INSTANCE.addStateListener(this.listener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onActivityDestroy() {
        GameManager.INSTANCE.removeStateListener(this.listener);
    }
}
