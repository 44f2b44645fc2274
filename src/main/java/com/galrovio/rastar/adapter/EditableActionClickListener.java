/*
 * Handles a click on one editable action row: onClick passes the clicked view and the bound item
 * to the holder's itemClick callback, then reports the click to the click tracking aspect. The
 * static part of the join point is built once, when the class loads, and every instance reuses it.
 */
package com.galrovio.rastar.adapter;

import android.view.View;

import cn.thinkingdata.android.runtime.TDViewOnClickListenerAspect;

import com.galrovio.rastar.data.ui.EditableActionItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

// Click on an editable action, reported to the click tracking aspect
public final class EditableActionClickListener implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final EditableActionAdapter.EditableActionHolder holder;
    public final EditableActionItem item;

    static {
        // The static block runs before any instance exists, so onClickStaticPart is already set
        // when onClick first uses it.
        initStaticPart();
    }

    public EditableActionClickListener(EditableActionItem editableActionItem,
            EditableActionAdapter.EditableActionHolder editableActionHolder) {
        this.item = editableActionItem;
        this.holder = editableActionHolder;
    }

    public static void initStaticPart() {
        Factory factory = new Factory("EditableActionAdapter.kt", EditableActionClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("11", "onClick", "com.galrovio.rastar.adapter.EditableActionAdapter$EditableActionHolder$bindData$$inlined$with$lambda$1", "android.view.View", "it", "", "void"), 34);
    }

    @Override
    public final void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        try {
            // The callback is read from the holder at the moment of the click rather than kept in
            // this listener.
            Function2<View, EditableActionItem, Unit> itemClick = this.holder.getItemClick();
            itemClick.invoke(view, this.item);
        } finally {
            // This is in a finally block so the click is reported even if the callback throws.
            TDViewOnClickListenerAspect.aspectOf().onViewClickAOP(joinPoint, view);
        }
    }
}
