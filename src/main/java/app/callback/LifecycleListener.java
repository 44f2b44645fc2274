/*
 * Callback pair a component calls when it is shown and when it is hidden.
 */
package app.callback;

public interface LifecycleListener {

  void onShow();

  void onHide();
}
