/*
 * Click and highlight callbacks for a text span, driven by SpanTouchHelper.
 */
package app.text.span;

import android.view.View;

public interface SpanClickListener {
  void onClick(View widget);

  void onSelectedChanged(boolean isSelected);
}
