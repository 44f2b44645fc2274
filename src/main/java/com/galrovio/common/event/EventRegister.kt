package com.galrovio.common.event

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.event.EventPoster

/** Ties a subscriber's registration on the event bus to a lifecycle: registered when it is created, unregistered when it is destroyed. */
class EventRegister(private val subscriber: Any) : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) = EventPoster.register(subscriber)

    override fun onDestroy(owner: LifecycleOwner) = EventPoster.unregister(subscriber)
}
