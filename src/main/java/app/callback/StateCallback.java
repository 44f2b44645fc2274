/*
 * Receives a boolean flag change, or an integer state with a boolean.
 */
package app.callback;

public interface StateCallback {

    void onFlagChanged(boolean enabled);

    void onStateChanged(int state, boolean enabled);

}
