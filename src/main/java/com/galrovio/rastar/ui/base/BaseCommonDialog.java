package com.galrovio.rastar.ui.base;

import android.widget.TextView;

import f.o.c.i_2;

/**
 * Dialog with a title view. Both setTitle overloads need titleTextView assigned first.
 */
public abstract class BaseCommonDialog extends BaseDialog {
    public TextView titleTextView;

    protected BaseCommonDialog() {
        super(null);
    }

    @Override
    public int getLayoutRes() {
        return 2131558513;
    }

    @Override
    public void setTitle(int titleId) {
        // Without a title view this branch never returns normally: it ends in throw null, which
        // raises NullPointerException.
        TextView textView = this.titleTextView;
        if (textView != null) {
            textView.setText(titleId);
        } else {
            i_2.d("titleTextView");
            throw null;
        }
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        TextView textView = this.titleTextView;
        if (textView != null) {
            textView.setText(charSequence);
        } else {
            i_2.d("titleTextView");
            throw null;
        }
    }
}
