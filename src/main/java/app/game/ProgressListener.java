/*
 * Listener taking two integers for a state change or a progress update.
 */
package app.game;

public interface ProgressListener {

    void onStateChange(int param, int param2);

    void onUpdateProgress(int param, int param2);
}
