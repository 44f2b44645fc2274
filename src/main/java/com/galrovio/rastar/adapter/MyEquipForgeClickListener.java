/*
 * Click listener for one row of the forge equipment list. On a click it passes the row's position
 * and item to the holder's two-argument callback, then reports the click to the ThinkingData
 * view-click aspect. Both values are fixed when the row is bound. The join-point description is
 * built once, when the class loads.
 */
package com.galrovio.rastar.adapter;

import android.view.View;

import cn.thinkingdata.android.runtime.TDViewOnClickListenerAspect;

import com.galrovio.rastar.data.ui.MaterialUiModel;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class MyEquipForgeClickListener implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final MaterialUiModel equip;
    public final MyEquipForgeListAdapter.MyEquipViewHolder holder;
    public final int position;

    static {
        initStaticParts();
    }

    public MyEquipForgeClickListener(MaterialUiModel equip, MyEquipForgeListAdapter.MyEquipViewHolder holder, MaterialUiModel sameEquip, int position) {
        this.equip = equip;
        this.holder = holder;
        this.position = position;
    }

    public static void initStaticParts() {
        Factory factory = new Factory("MyEquipForgeListAdapter.kt", MyEquipForgeClickListener.class);
        // Built once in the static initializer and shared by every instance of this listener.
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("11", "onClick", "com.galrovio.rastar.adapter.MyEquipForgeListAdapter$MyEquipViewHolder$bindData$$inlined$with$lambda$1", "android.view.View", "it", "", "void"), 37);
    }

    @Override
    public final void onClick(View view) {
        JoinPoint clickEvent = Factory.makeJP(onClickStaticPart, this, this, view);
        try {
            // The position is boxed to Integer because the callback is a Kotlin Function2 typed
            // over Integer and the item.
            MyEquipForgeListAdapter.MyEquipViewHolder.getItemClick(this.holder).invoke(Integer.valueOf(this.position), this.equip);
        } finally {
            // This call sits in finally, so the click is reported even if the callback throws.
            TDViewOnClickListenerAspect.aspectOf().onViewClickAOP(clickEvent, view);
        }
    }
}
