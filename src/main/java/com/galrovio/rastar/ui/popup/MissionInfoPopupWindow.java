/*
 * Small popup that shows a mission's first reward (icon and name) and its description, placed
 * centred above an anchor view. The constructor fixes the size and inflates the layout once.
 * showAt binds a MissionTaskModel into that layout and then shows the window, so one instance can
 * be shown again for different missions.
 */
package com.galrovio.rastar.ui.popup;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrovio.rastar.R;
import com.galrovio.rastar.data.model.MissionTaskModel;
import com.galrovio.rastar.data.model.MyEquipItem;
import com.galrovio.rastar.data.ui.MaterialUiModel;
import com.galrovio.rastar.data.ui.MaterialFillKt;
import com.bumptech.glide.Glide;

import app.context.DimensionUtils;

import kotlin.jvm.internal.Intrinsics;

public final class MissionInfoPopupWindow extends PopupWindow {
    /**
     * Used only for positioning. The window itself wraps its content height, so placement assumes
     * the content is about 108dp tall; taller content would reach down over the anchor.
     */
    public final int popupHeight;
    public final int popupWidth;

    public MissionInfoPopupWindow(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.popupWidth = DimensionUtils.dipToPx(context, 180);
        this.popupHeight = DimensionUtils.dipToPx(context, 108);
        setContentView(LayoutInflater.from(context).inflate(R.layout.popup_mission_info, (ViewGroup) null));
        setWidth(this.popupWidth);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup takes no focus and does not handle touches outside it, so the screen behind
        // stays interactive while it is shown.
        setFocusable(false);
        setAnimationStyle(R.style.PopupAnimationRight);
        setOutsideTouchable(false);
        setElevation(DimensionUtils.dipToPx(context, 10));
    }

    public final void showAt(View anchor, MissionTaskModel missionModel) {
        Intrinsics.checkNotNullParameter(anchor, "anchor");
        Intrinsics.checkNotNullParameter(missionModel, "missionModel");
        bindMission(missionModel);
        int width = this.popupWidth;
        int height = this.popupHeight;
        Rect anchorRect = new Rect();
        anchor.getGlobalVisibleRect(anchorRect);
        // The popup is centred horizontally on the anchor and its bottom sits on the anchor's top.
        // At density 2, 180dp is 360px and 108dp is 216px; an anchor with centerX 500 and top 900
        // gives x = 500 - 180 = 320 and y = 900 - 216 = 684.
        showAtLocation(anchor, Gravity.NO_GRAVITY, anchorRect.centerX() - (width / 2), anchorRect.top - height);
    }

    public final void bindMission(MissionTaskModel missionModel) {
        // With no rewards, the icon and title keep whatever the previously bound mission set,
        // because only the description is rewritten.
        if (!missionModel.getReward().isEmpty()) {
            MyEquipItem item = (MyEquipItem) missionModel.getReward().get(0);
            MaterialUiModel uiModel = new MaterialUiModel();
            // After fill, the image URL and the display name are read from uiModel rather than
            // from the item directly.
            MaterialFillKt.fill(uiModel, item);
            View contentView = getContentView();
            Intrinsics.checkNotNullExpressionValue(contentView, "contentView");
            View iconView = contentView.findViewById(R.id.info_icon);
            Intrinsics.checkNotNullExpressionValue(iconView, "findViewById(id)");
            Glide.with(iconView).load(uiModel.getResourceUrl()).into((ImageView) iconView);
            View contentView2 = getContentView();
            Intrinsics.checkNotNullExpressionValue(contentView2, "contentView");
            View titleView = contentView2.findViewById(R.id.info_title);
            Intrinsics.checkNotNullExpressionValue(titleView, "findViewById(id)");
            ((TextView) titleView).setText(uiModel.getName());
        }
        View contentView3 = getContentView();
        Intrinsics.checkNotNullExpressionValue(contentView3, "contentView");
        View descriptionView = contentView3.findViewById(R.id.info_description);
        Intrinsics.checkNotNullExpressionValue(descriptionView, "findViewById(id)");
        ((TextView) descriptionView).setText(missionModel.getDescription());
        // An empty description is hidden instead of leaving a blank line of text.
        descriptionView.setVisibility(missionModel.getDescription().isEmpty() ? View.GONE : View.VISIBLE);
    }
}
