/*
 * Click listener for one row of the equipment list. On a click it passes the row's item to the
 * holder's callback, then reports the click to the ThinkingData view-click aspect. The join-point
 * description is built once, when the class loads, and every click reuses it.
 */
package com.galrovio.rastar.adapter;

import android.view.View;

import cn.thinkingdata.android.runtime.TDViewOnClickListenerAspect;

import com.galrovio.rastar.data.ui.MaterialUiModel;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class MyEquipClickListener implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final MaterialUiModel equip;
    public final MyEquipListAdapter.MyEquipViewHolder holder;

    static {
        initStaticParts();
    }

    public MyEquipClickListener(MaterialUiModel equip, MyEquipListAdapter.MyEquipViewHolder holder) {
        this.equip = equip;
        this.holder = holder;
    }

    public static void initStaticParts() {
        Factory factory = new Factory("MyEquipListAdapter.kt", MyEquipClickListener.class);
        // The static initializer creates this description once, so onClick only has to build the
        // per-click join point.
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("11", "onClick", "com.galrovio.rastar.adapter.MyEquipListAdapter$MyEquipViewHolder$bindData$$inlined$with$lambda$1", "android.view.View", "it", "", "void"), 40);
    }

    @Override
    public final void onClick(View view) {
        JoinPoint clickEvent = Factory.makeJP(onClickStaticPart, this, this, view);
        try {
            // The callback receives the item captured when the row was bound. The item is not
            // looked up again by adapter position.
            MyEquipListAdapter.MyEquipViewHolder.getItemClick(this.holder).invoke(this.equip);
        } finally {
            // This call sits in finally, so the click is reported even if the callback throws.
            TDViewOnClickListenerAspect.aspectOf().onViewClickAOP(clickEvent, view);
        }
    }
}
