/*
 * Carries an integer code and an optional payload, with value equality: two events are equal when
 * their codes match and their bodies are equal or both null.
 */
package app.event;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MessageEvent {
	public int what;
	public Object body;

	public final Object getBody() {
		return this.body;
	}

	public final int getWhat() {
		return this.what;
	}

	public MessageEvent(int what, Object body) {
		this.what = what;
		this.body = body;
	}

	// Default-argument constructor: bit 1 defaults what to -1, bit 2 defaults body to null
	public MessageEvent(int what, Object body, int mask, DefaultConstructorMarker marker) {
		this((mask & 1) != 0 ? -1 : what, (mask & 2) != 0 ? null : body);
	}

	public MessageEvent() {
		// Mask 3 sets both default bits, so the 0 passed here is ignored and the event gets what
		// -1 and body null.
		this(0, (Object) null, 3, null);
	}

	@Override
	public String toString() {
		return "MessageEvent(what=" + this.what + ", body=" + this.body + ")";
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares. Both fields are public and non-final,
		// so changing one alters the hash of an event already stored in a hash set.
		return Integer.hashCode(this.what) * 31 + (this.body != null ? this.body.hashCode() : 0);
	}

	@Override
	public boolean equals(Object other) {
		if (this != other) {
			if (other instanceof MessageEvent) {
				MessageEvent event = (MessageEvent) other;
				if (this.what == event.what && Intrinsics.areEqual(this.body, event.body)) {
					return true;
				}
			}

			return false;
		} else {
			return true;
		}
	}
}
