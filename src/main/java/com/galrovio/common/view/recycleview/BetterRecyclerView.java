/*
 * A RecyclerView subclass that adds no behaviour of its own.
 */
package com.galrovio.common.view.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The app's RecyclerView; the setup extensions (com.galrovio.common.extensions) lay it out. */
public class BetterRecyclerView extends RecyclerView {

    /**
     * The three constructors mirror RecyclerView's, so layouts can inflate it from XML with
     * attributes and a style.
     */
    public BetterRecyclerView(Context context) {
        super(context);
    }

    public BetterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BetterRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
