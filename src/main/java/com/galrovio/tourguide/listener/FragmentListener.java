package com.galrovio.tourguide.listener;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import l.i_2;
import l.o.b.a;

/**
 * fragment的事件监听
 */
public final class FragmentListener implements LifecycleObserver {

  /**
   * Must be assigned before ON_DESTROY. onFragmentDestroy invokes it without a null check.
   */
  public a<i_2> destroyCallback;

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public final void onFragmentDestroy() {
    destroyCallback.invoke();
  }
}
