package com.galrovio.rastar.adapter;

import android.view.View;

import cn.thinkingdata.android.runtime.TDViewOnClickListenerAspect;

import com.galrovio.rastar.data.ui.TopicVO;

import r.a.a.a;
import r.a.b.b.b;

/**
 * Forwards a row tap to the holder's itemClick and reports the click to the ThinkingData click
 * aspect.
 */
public final class TagClickListener implements View.OnClickListener {

    public final AddTagAdapter.TagItemHolder holder;
    public final TopicVO topic;
    public static a.a_2 staticPart;
    static {
        // The join-point description is built once, when the class loads.
        initJoinPoints();
    }

    public TagClickListener(TopicVO topicVO, AddTagAdapter.TagItemHolder tagItemHolder) {
        this.holder = tagItemHolder;
        this.topic = topicVO;
    }

    public static void initJoinPoints() {
        b factory = new b("AddTagAdapter.kt", TagClickListener.class);
        staticPart = factory.a("method-execution", factory.a("11", "onClick", "com.galrovio.rastar.adapter.AddTagAdapter$TagItemHolder$bindData$$inlined$with$lambda$1", "android.view.View", "it", "", "void"), 31);
    }

    @Override
    public final void onClick(View view) {
        try {
            a joinPoint = b.a(staticPart, this, this, view);

            try {
                holder.getItemClick().invoke(topic);
            } finally {
                // The click is reported even if itemClick throws.
                TDViewOnClickListenerAspect.aspectOf().onViewClickAOP(joinPoint, view);
            }
        } catch (Throwable thrown) {
            // rethrowUnchecked never returns. The throw only satisfies the compiler, and the
            // original throwable propagates unwrapped.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows the throwable as is, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
