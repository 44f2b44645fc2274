package app.braranex;

public interface BraraNexListener {
  /**
   * BraraNexHandler calls this on a touching TextView with whether a span is pressed.
   */
  void onBraraNex(boolean isTouched);
}
