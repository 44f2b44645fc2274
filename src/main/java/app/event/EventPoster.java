package app.event;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;

public final class EventPoster {
	public static final EventPoster INSTANCE = new EventPoster();

	public final void register(Object subscriber) {
		Intrinsics.checkNotNullParameter(subscriber, "subscriber");
		// register and unregister share this check. register acts only when it returns false, and
		// unregister only when it returns true.
		if (!EventBus.getDefault().isRegistered(subscriber)) {
			EventBus.getDefault().register(subscriber);
		}

	}

	public final void unregister(Object subscriber) {
		Intrinsics.checkNotNullParameter(subscriber, "subscriber");
		if (EventBus.getDefault().isRegistered(subscriber)) {
			EventBus.getDefault().unregister(subscriber);
		}

	}

	public final void post(MessageEvent message, boolean sticky) {
		Intrinsics.checkNotNullParameter(message, "message");
		EventBus bus = EventBus.getDefault();
		// The only difference between sticky and non-sticky posting is which bus method is called:
		// c for sticky, b otherwise.
		if (sticky) {
			bus.postSticky(message);
		} else {
			bus.post(message);
		}

	}

	public final void post(Object event, boolean sticky) {
		Intrinsics.checkNotNullParameter(event, "event");
		// Mask 1 takes the default for what, so the event posted is MessageEvent(-1, event).
		this.post(new MessageEvent(0, event, 1, null), sticky);
	}

	// Default-argument helper: bit 2 of mask makes sticky default to false
	public static void post$default(EventPoster poster, Object event, boolean sticky, int mask, Object marker) {
		if ((mask & 2) != 0) {
			sticky = false;
		}

		poster.post(event, sticky);
	}

	public final void post(int what, boolean sticky) {
		// Mask 2 takes the default for body, so this posts MessageEvent(what, null).
		this.post(new MessageEvent(what, (Object) null, 2, null), sticky);
	}

	public static void post$default(EventPoster poster, int what, boolean sticky, int mask, Object marker) {
		// Bit 2 is sticky because sticky is the second parameter here; in the three-value
		// overloads below it is bit 4.
		if ((mask & 2) != 0) {
			sticky = false;
		}

		poster.post(what, sticky);
	}

	public final void post(int what, int body, boolean sticky) {
		// Primitive bodies are boxed, so receivers find an Integer, Boolean or Long in body.
		this.post(new MessageEvent(what, Integer.valueOf(body)), sticky);
	}

	public static void post$default(EventPoster poster, int what, int body, boolean sticky, int mask, Object marker) {
		// Bit 4 marks the third parameter, sticky.
		if ((mask & 4) != 0) {
			sticky = false;
		}

		poster.post(what, body, sticky);
	}

	public final void post(int what, String event, boolean sticky) {
		Intrinsics.checkNotNullParameter(event, "event");
		this.post(new MessageEvent(what, event), sticky);
	}

	public static void post$default(EventPoster poster, int what, String event, boolean sticky, int mask, Object marker) {
		if ((mask & 4) != 0) {
			sticky = false;
		}

		poster.post(what, event, sticky);
	}

	public final void post(int what, boolean body, boolean sticky) {
		this.post(new MessageEvent(what, Boolean.valueOf(body)), sticky);
	}

	public static void post$default(EventPoster poster, int what, boolean body, boolean sticky, int mask, Object marker) {
		if ((mask & 4) != 0) {
			sticky = false;
		}

		poster.post(what, body, sticky);
	}

	public final void post(int what, long body, boolean sticky) {
		this.post(new MessageEvent(what, Long.valueOf(body)), sticky);
	}

	public static void post$default(EventPoster poster, int what, long body, boolean sticky, int mask, Object marker) {
		if ((mask & 4) != 0) {
			sticky = false;
		}

		poster.post(what, body, sticky);
	}

	public final void post(int what, Object event, boolean sticky) {
		Intrinsics.checkNotNullParameter(event, "event");
		this.post(new MessageEvent(what, event), sticky);
	}

	public final void removeStickyEvent(MessageEvent event) {
		Intrinsics.checkNotNullParameter(event, "event");
		EventBus.getDefault().removeStickyEvent(event);
	}
}
