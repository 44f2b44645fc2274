/*
 * Handles a tap on a topic row by calling the holder's click function with the bound topic, then
 * reports the click to TDViewOnClickListenerAspect through an AspectJ join point. The join point's
 * static part is built once when the class loads. Each click creates a fresh join point that pairs
 * it with this listener and the clicked view.
 */
package com.galrovio.rastar.adapter;

import android.view.View;

import cn.thinkingdata.android.runtime.TDViewOnClickListenerAspect;

import com.galrovio.rastar.data.ui.TopicVO;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class TagClickListener implements View.OnClickListener {

    public final AddTagAdapter.TagItemHolder holder;
    public final TopicVO topic;
    /**
     * Shared by every instance; set in the static initializer before any click can occur.
     */
    public static JoinPoint.StaticPart staticPart;
    static {
        initJoinPoints();
    }

    public TagClickListener(TopicVO topicVO, AddTagAdapter.TagItemHolder tagItemHolder) {
        this.holder = tagItemHolder;
        this.topic = topicVO;
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("AddTagAdapter.kt", TagClickListener.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("11", "onClick", "com.galrovio.rastar.adapter.AddTagAdapter$TagItemHolder$bindData$$inlined$with$lambda$1", "android.view.View", "it", "", "void"), 31);
    }

    @Override
    public final void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);

            try {
                holder.getItemClick().invoke(topic);
            } finally {
                // Runs in finally, so the click is reported even when the item callback throws.
                TDViewOnClickListenerAspect.aspectOf().onViewClickAOP(joinPoint, view);
            }
        } catch (Throwable thrown) {
            // Anything thrown, checked or not, leaves onClick unwrapped, since onClick itself
            // cannot declare checked exceptions.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows the throwable as is, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is erased, so the cast never fails at run time, and declaring throws T lets a checked
        // Throwable escape without a throws clause on the caller; the RuntimeException return type
        // only lets callers write throw.
        throw (T) thrown;
    }
}
