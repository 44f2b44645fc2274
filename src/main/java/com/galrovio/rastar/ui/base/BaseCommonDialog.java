/*
 * Base for dialogs that share one layout and show their title in titleTextView rather than the
 * platform title bar. Both setTitle overloads write into that view.
 */
package com.galrovio.rastar.ui.base;

import android.content.Context;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseCommonDialog extends BaseDialog {
    /**
     * Must be non-null before either setTitle overload is called. Otherwise both throw an
     * uninitialized-property exception naming titleTextView.
     */
    public TextView titleTextView;

    protected BaseCommonDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        // Every subclass uses this shared layout unless it overrides getLayoutId.
        return 2131558513;
    }

    @Override
    public void setTitle(int titleId) {
        TextView textView = this.titleTextView;
        if (textView != null) {
            textView.setText(titleId);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("titleTextView");
            throw null;
        }
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        TextView textView = this.titleTextView;
        if (textView != null) {
            textView.setText(charSequence);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("titleTextView");
            throw null;
        }
    }
}
