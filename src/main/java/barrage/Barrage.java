/*
 * Wraps one mutable string, and equality, hash code and text form all come from that string alone.
 */
package barrage;

import kotlin.jvm.internal.Intrinsics;

public final class Barrage {

    public String content;

    public final String getContent() {
        return this.content;
    }

    @Override
    public boolean equals(Object obj) {
        // Two instances whose content is null count as equal, and null hashes to 0, so equals and
        // hashCode stay consistent.
        if (this != obj) {
            if (obj instanceof Barrage) {
                if (Intrinsics.areEqual(this.content, ((Barrage) obj).content)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.content != null ? this.content.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Barrage(content=" + this.content + ")";
    }
}
