/*
 * Contract for objects that keep a selection state and can drop it on request.
 */
package app.callback;

/**
 * 选择功能接口
 *
 */
public interface Selectable {
  void clearSelection();

  boolean isSelected();
}
