/*
 * Wraps the default greenrobot EventBus. Every post overload packs its value into a MessageEvent
 * with an int code and posts it either plain or sticky. register and unregister check the bus
 * first, so repeated calls do nothing.
 */
package app.event

import org.greenrobot.eventbus.EventBus

class EventPoster private constructor() {
    companion object {
    /**
     * Both fields hold the companion object itself, so Java code calls
     * EventPoster.INSTANCE.post(...) or EventPoster.instance.post(...).
     */
    @JvmField val INSTANCE = this
    @JvmField val instance = this

    /**
     * EventBus throws when an already registered subscriber registers again, and this check turns
     * that case into a no-op.
     */
    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    fun unregister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber)
        }
    }

    fun post(message: MessageEvent, sticky: Boolean = false) {
        // The only difference between sticky and non-sticky posting is which bus method is called.
        val bus = EventBus.getDefault()
        // EventBus keeps one sticky event per class, and every event here is a MessageEvent, so
        // each sticky post replaces the previous one.
        if (sticky) {
            bus.postSticky(message)
        } else {
            bus.post(message)
        }
    }

    // The event posted is MessageEvent(-1, event).
    fun post(event: Any, sticky: Boolean = false) = post(MessageEvent(-1, event), sticky)

    // This posts MessageEvent(what, null); post(what, true/false) carries a Boolean body.
    fun post(what: Int) = post(MessageEvent(what, null), false)

    fun post(what: Int, body: Int, sticky: Boolean = false) = post(MessageEvent(what, body), sticky)

    fun post(what: Int, event: String, sticky: Boolean = false) = post(MessageEvent(what, event), sticky)

    @JvmOverloads fun post(what: Int, body: Boolean, sticky: Boolean = false) = post(MessageEvent(what, body), sticky)

    fun post(what: Int, body: Long, sticky: Boolean = false) = post(MessageEvent(what, body), sticky)

    fun post(what: Int, event: Any, sticky: Boolean) = post(MessageEvent(what, event), sticky)

    fun removeStickyEvent(event: MessageEvent) {
        EventBus.getDefault().removeStickyEvent(event)
    }
}
}
