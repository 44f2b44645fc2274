/*
 * Lifecycle observer that runs a caller-supplied callback when its lifecycle owner reaches
 * ON_DESTROY.
 */
package com.galrovio.tourguide.listener;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * fragment的事件监听
 */
public final class FragmentListener implements LifecycleObserver {

  /**
   * Must be assigned before the owner is destroyed; if it is still null, onFragmentDestroy throws
   * a NullPointerException.
   */
  public Function0<Unit> destroyCallback;

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public final void onFragmentDestroy() {
    destroyCallback.invoke();
  }
}
