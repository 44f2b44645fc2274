/*
 * A final class with no fields that exposes a single boolean query, isEnabled.
 */
package app.device.flags;

public final class Flags {

    public final boolean isEnabled() {
        throw null;
    }
}
