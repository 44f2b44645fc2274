/*
 * Reports a progress range through onRangeChanged and the current value through onProgress.
 */
package app.callback;

public interface ProgressListener {

  void onRangeChanged(int min, int max);

  void onProgress(int progress);
}
