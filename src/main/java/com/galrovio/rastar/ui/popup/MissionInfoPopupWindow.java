package com.galrovio.rastar.ui.popup;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrovio.rastar.R;
import com.galrovio.rastar.data.model.MissionModel;
import com.galrovio.rastar.data.model.MyEquipItem;
import com.galrovio.rastar.data.ui.MaterialUiModel;
import com.galrovio.rastar.extensions.ViewExtKt;

import common.kit.base.ext.DimensionUtils;
import common.kit.app.util.MaterialUiMapper;

import kotlin.jvm.internal.Intrinsics;

/**
 * Popup placed above an anchor. It shows a mission's first reward and its description.
 */
public final class MissionInfoPopupWindow extends PopupWindow {
    public final int popupHeight;
    public final int popupWidth;

    public MissionInfoPopupWindow(Context context) {
        Intrinsics.b(context, "context");
        this.popupWidth = DimensionUtils.dp2px(context, 180);
        // This height is used only for positioning. The window itself wraps its content, so
        // content taller than 108dp overlaps the anchor.
        this.popupHeight = DimensionUtils.dp2px(context, 108);
        setContentView(LayoutInflater.from(context).inflate(R.layout.popup_mission_info, (ViewGroup) null));
        setWidth(this.popupWidth);
        setHeight(-2);
        // Not focusable and not outside-touchable, so the caller has to dismiss it.
        setFocusable(false);
        setAnimationStyle(R.style.PopupAnimationRight);
        setOutsideTouchable(false);
        setElevation(DimensionUtils.dp2px(context, 10));
    }

    public final void showAt(View anchor, MissionModel missionModel) {
        Intrinsics.b(anchor, "anchor");
        Intrinsics.b(missionModel, "missionModel");
        bindMission(missionModel);
        int width = this.popupWidth;
        int height = this.popupHeight;
        Rect anchorRect = new Rect();
        anchor.getGlobalVisibleRect(anchorRect);
        // Centred on the anchor with its bottom at the anchor's top, in screen coordinates. For
        // example, at density 3 with anchor centerX 540 and top 900: x = 540 - 270 = 270 and y =
        // 900 - 324 = 576.
        showAtLocation(anchor, 0, anchorRect.centerX() - (width / 2), anchorRect.top - height);
    }

    public final void bindMission(MissionModel missionModel) {
        // With no reward, the icon and title keep whatever an earlier bind set.
        if (!missionModel.getReward().isEmpty()) {
            // Only the first reward is shown.
            MyEquipItem item = (MyEquipItem) missionModel.getReward().get(0);
            MaterialUiModel uiModel = new MaterialUiModel(0, 0, false, null, null, 0, null, null, false, 0, false, 0, 0,
                    0, null, false, 0, 0L, 0L, 0L, false, 0.0F, 0, 0, 0, 0L, 67108863, null);
            MaterialUiMapper.fillFromEquip$default(uiModel, item, null, null, 6, null);
            View contentView = getContentView();
            Intrinsics.a(contentView, "contentView");
            View findViewById = contentView.findViewById(R.id.info_icon);
            Intrinsics.a(findViewById, "findViewById(id)");
            ViewExtKt.loadImage$default((ImageView) findViewById, uiModel.getResourceUrl(), 0, null, 6, null);
            View contentView2 = getContentView();
            Intrinsics.a(contentView2, "contentView");
            View findViewById2 = contentView2.findViewById(R.id.info_title);
            Intrinsics.a(findViewById2, "findViewById(id)");
            ((TextView) findViewById2).setText(uiModel.getName());
        }
        View contentView3 = getContentView();
        Intrinsics.a(contentView3, "contentView");
        View findViewById3 = contentView3.findViewById(R.id.info_description);
        Intrinsics.a(findViewById3, "findViewById(id)");
        ViewExtKt.setTextOrHide$default((TextView) findViewById3, missionModel.getDescription(), false, null, false, 12, null);
    }
}
