/*
 * Bundles a UI State, an optional payload object and a GameRightsReceived result into one
 * immutable value. Equality, hashing and text are built from all three fields.
 */
package app.model.receive;

import com.galrovio.common.data.ui.State;
import com.galrovio.rastar.data.model.GameRightsReceived;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ReceiveState {
    
    public final State state;
    
    /**
     * This field may be null. The other two fields are checked non-null by the main constructor.
     */
    public final Object obj;
    
    public final GameRightsReceived result;
    
    /**
     * Throws when state or result is null, before any field is assigned.
     */
    public ReceiveState(State state, Object obj, GameRightsReceived result) {
        Intrinsics.checkParameterIsNotNull(state, "state");
        Intrinsics.checkParameterIsNotNull(result, "result");
        this.state = state;
        this.obj = obj;
        this.result = result;
    }
    
    public Object getObj() {
        return this.obj;
    }
    
    public GameRightsReceived getResult() {
        return this.result;
    }
    
    public State getState() {
        return this.state;
    }
    
    /**
     * Bit 2 of mask defaults obj to null and bit 4 defaults result to a freshly built
     * GameRightsReceived; no bit is checked for state, so it always comes from the argument.
     */
    public ReceiveState(final State state, Object obj, GameRightsReceived result, int mask, DefaultConstructorMarker marker) {
        // With mask 6, obj becomes null and result becomes a new GameRightsReceived, whatever was
        // passed. With mask 0, all three arguments are kept.
        this(state,
                (mask & 2) != 0 ? null : obj,
                (mask & 4) != 0 ? new GameRightsReceived() : result);
    }
    
    /**
     * Two instances are equal only when state, obj and result are all equal. Two null obj values
     * count as equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ReceiveState) {
                ReceiveState otherState = (ReceiveState) other;
                if (Intrinsics.areEqual(this.state, otherState.state)
                        && Intrinsics.areEqual(this.obj, otherState.obj)
                        && Intrinsics.areEqual(this.result, otherState.result)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        // Combines the three field hashes with factor 31, and a null obj adds 0, so equal values
        // hash alike.
        State state = this.state;
        int hash = (state != null ? state.hashCode() : 0) * 31;
        Object object = this.obj;
        hash = (hash + (object != null ? object.hashCode() : 0)) * 31;
        GameRightsReceived result = this.result;
        return hash + (result != null ? result.hashCode() : 0);
    }
    
    @Override
    public String toString() {
        return "ReceiveState(state=" + this.state + ", obj=" + this.obj + ", result=" + this.result + ")";
    }
}
