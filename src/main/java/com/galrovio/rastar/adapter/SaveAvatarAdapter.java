/*
 * Paged RecyclerView adapter for saved avatars. Each row shows a one-based slot number, a selected
 * look, the avatar image and an in-use label. A click passes the row position to the itemClick
 * callback given to the constructor. The base adapter diffs items, treating equal ids as the same
 * item and full equality as unchanged content, and it asks for footer layouts by state. Avatars
 * load through Glide, cropped to rounded corners of 10dp.
 */
package com.galrovio.rastar.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.thinkingdata.android.runtime.TDViewOnClickListenerAspect;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.model.UserAvatarInfo;
import com.galrovio.rastar.data.ui.AvatarItemData;
import com.galrovio.common.view.widget.ColorfulTextView;
import com.galrovio.common.view.widget.ColorfulView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.context.DimensionUtils;
import app.image.transform.UrlTextKt;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class SaveAvatarAdapter extends BaseListAdapter<AvatarItemData, SaveAvatarAdapter.ViewHolder> {
    /**
     * Receives the adapter position of the clicked row. It is shared by all rows through
     * AvatarClickListener.
     */
    public final Function1<Integer, Unit> itemClick;

    public SaveAvatarAdapter(Function1<? super Integer, Unit> onClick) {
        super();
        Intrinsics.checkParameterIsNotNull(onClick, "itemClick");
        this.itemClick = (Function1<Integer, Unit>) onClick;
    }

    @Override
    public int getFooterLayoutId(int state) {
        // Footer choice by state: 2 maps to one layout and 4 to another. Any other state, 3 for
        // example, uses the base class's footer.
        return state != 2 ? state != 4 ? super.getFooterLayoutId(state) : 2131558562 : 2131558776;
    }

    public final Function1<Integer, Unit> getItemClick() {
        return this.itemClick;
    }

    @Override
    public boolean areItemsTheSame(AvatarItemData oldItem, AvatarItemData newItem) {
        Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
        Intrinsics.checkParameterIsNotNull(newItem, "newItem");
        // Identity compares ids only, so an item whose fields change but whose id stays the same
        // is treated as an update, not a replacement.
        return oldItem.getId() == newItem.getId();
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup viewGroup) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        return new ViewHolder(ViewExtKt.inflate(viewGroup, 2131558852, false));
    }

    @Override
    public void bindDataViewHolder(ViewHolder viewHolder, int position) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "holder");
        // Position and item are passed together because the row shows its number and its click
        // reports the position.
        viewHolder.bindData(position, getItems().get(position));
    }

    @Override
    public boolean areContentsTheSame(AvatarItemData oldItem, AvatarItemData newItem) {
        Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
        Intrinsics.checkParameterIsNotNull(newItem, "newItem");
        // Content is unchanged only when the whole item is equal, so a change to select or isUsing
        // triggers a rebind.
        return Intrinsics.areEqual(oldItem, newItem);
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "itemView");
        }

        public final void bindData(int position, AvatarItemData avatarItemData) {
            Intrinsics.checkParameterIsNotNull(avatarItemData, "avatarItemData");
            View view = this.itemView;
            ColorfulTextView positionView = (ColorfulTextView) view.findViewById(R.id.avatar_position);
            Intrinsics.checkExpressionValueIsNotNull(positionView, "avatar_position");
            // Slots are numbered from one, so position 0 is shown as "1" through the format
            // string.
            positionView.setText(view.getResources().getString(2131755827, String.valueOf(position + 1)));
            ColorfulView avatarBg = (ColorfulView) view.findViewById(R.id.avatar_bg);
            Intrinsics.checkExpressionValueIsNotNull(avatarBg, "avatar_bg");
            // The background's checked state and the flag's visibility both follow getSelect, so
            // the two always agree.
            avatarBg.setChecked(avatarItemData.getSelect());
            ImageView selectedFlag = (ImageView) view.findViewById(R.id.selected_flag);
            Intrinsics.checkExpressionValueIsNotNull(selectedFlag, "selected_flag");
            ViewExtKt.setVisible(selectedFlag, avatarItemData.getSelect());
            ImageView avatarView = (ImageView) view.findViewById(R.id.avatar);
            Intrinsics.checkExpressionValueIsNotNull(avatarView, "avatar");
            UserAvatarInfo userAvatarInfo = avatarItemData.getUserAvatarInfo();
            RequestManager requestManager = null;
            // A missing avatar info and a missing full avatar both leave this null.
            String fullAvatar = userAvatarInfo != null ? userAvatarInfo.getFullAvatar() : null;
            View holderView = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(holderView, "itemView");
            Context holderContext = holderView.getContext();
            Intrinsics.checkExpressionValueIsNotNull(holderContext, "context");
            // The corner radius is 10dp converted to pixels for this device's density.
            int roundedCorner = DimensionUtils.dipToPx(holderContext, 10);
            if (fullAvatar == null) {
                // The image is cleared explicitly so a recycled row does not keep another slot's
                // avatar.
                avatarView.setImageDrawable(null);
            } else {
                if (fullAvatar instanceof String) {
                    fullAvatar = UrlTextKt.toImageUrl(fullAvatar);
                }
                Context context = avatarView.getContext();
                // Only load when the hosting screen is still alive
                if ((Object) context instanceof Fragment) {
                    requestManager = Glide.with((Fragment) (Object) context);
                } else if (context instanceof FragmentActivity) {
                    FragmentActivity activity = (FragmentActivity) context;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        requestManager = Glide.with(activity);
                    }
                } else if (context instanceof Context) {
                    requestManager = Glide.with(context);
                }
                if (requestManager != null) {
                    RequestBuilder<Drawable> builder = requestManager.load((Object) fullAvatar);
                    if (builder != null) {
                        // A positive radius gives a center crop followed by rounded corners. A
                        // radius of -1 gives a circle crop. Any other value loads the image
                        // untransformed.
                        if (roundedCorner > 0) {
                            Intrinsics.checkExpressionValueIsNotNull((Object) builder.transform(new Transformation[]{new CenterCrop(), new RoundedCorners(roundedCorner)}), "transform(CenterCrop(), …edCorners(roundedCorner))");
                        } else if (roundedCorner == -1) {
                            Intrinsics.checkExpressionValueIsNotNull((Object) builder.transform(new CircleCrop()), "transform(CircleCrop())");
                        }
                        builder.into(avatarView);
                    }
                }
            }
            ColorfulTextView useStatus = (ColorfulTextView) view.findViewById(R.id.use_status);
            Intrinsics.checkExpressionValueIsNotNull(useStatus, "use_status");
            // The in-use label is shown only for the avatar reported as in use.
            ViewExtKt.setVisible(useStatus, avatarItemData.isUsing());
            // A new listener is attached on every bind, so a recycled row reports its current
            // position.
            view.setOnClickListener(new AvatarClickListener(SaveAvatarAdapter.this, position));
        }
    }

    /**
     * Forwards a row's click position to the adapter's callback and reports the click to the
     * ThinkingData view-click aspect.
     */
    private static final class AvatarClickListener implements View.OnClickListener {
        public static JoinPoint.StaticPart onClickStaticPart = null;
        private final SaveAvatarAdapter adapter;
        private final int position;

        static {
            initStaticParts();
        }

        AvatarClickListener(SaveAvatarAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        public static void initStaticParts() {
            Factory factory = new Factory("SaveAvatarAdapter.kt", AvatarClickListener.class);
            // Built once in the static initializer and shared by every instance of this listener.
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("11", "onClick", "com.galrovio.rastar.adapter.SaveAvatarAdapter$ViewHolder$bindData$$inlined$apply$lambda$1", "android.view.View", "it", "", "void"), 27);
        }

        @Override
        public final void onClick(View view) {
            JoinPoint clickEvent = Factory.makeJP(onClickStaticPart, this, this, view);
            try {
                // The position is the one captured at bind time, boxed for the Kotlin Function1
                // callback.
                this.adapter.getItemClick().invoke(Integer.valueOf(this.position));
            } finally {
                // This call sits in finally, so the click is reported even if the callback throws.
                TDViewOnClickListenerAspect.aspectOf().onViewClickAOP(clickEvent, view);
            }
        }
    }
}
