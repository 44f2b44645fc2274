/*
 * Binds a list of user avatar slots, each showing its one-based position, a selected state, an
 * avatar image loaded through Glide and a delete button. bindDataViewHolder looks up the item at
 * the bound position and hands it to the holder's bindData, which fills the views and wires both
 * click targets to the shared itemClick callback. Items are matched by id for list diffing and by
 * equals for content changes. The selected flag drives the highlighted background, the check mark
 * and whether deletion is offered.
 */
package com.galrovio.rastar.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.model.UserAvatarInfo;
import com.galrovio.rastar.data.ui.AvatarItemData;
import com.galrovio.common.view.widget.ColorfulTextView;
import com.galrovio.common.view.widget.ColorfulView;
import app.context.DimensionUtils;
import app.image.transform.UrlTextKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 用户头像列表适配器
 * */
public final class UserAvatarAdapter extends BaseListAdapter<AvatarItemData, UserAvatarAdapter.ViewHolder> {
   /**
    * Receives the tapped item and a flag: true when the avatar image was tapped, false when the
    * delete button was tapped.
    */
   public final Function2<AvatarItemData,Boolean,Unit> itemClick;

   public UserAvatarAdapter(Function2<? super AvatarItemData,? super Boolean,Unit> itemClick) {
      this.itemClick = (Function2<AvatarItemData,Boolean,Unit>)itemClick;
   }

   public final Function2<AvatarItemData,Boolean,Unit> getItemClick() {
      return this.itemClick;
   }

   /**
    * View types 2 and 4 get this adapter's own footer layouts; any other type falls back to the
    * base adapter's choice.
    */
   public int getFooterLayoutId(int viewType) {
      int layoutId;
      switch(viewType) {
      case 2:
         layoutId = 2131558776;
         break;
      case 4:
         layoutId = 2131558562;
         break;
      default:
         layoutId = super.getFooterLayoutId(viewType);
      }

      return layoutId;
   }

   public ViewHolder createViewHolder(ViewGroup parent) {
      return new ViewHolder(ViewExtKt.inflate(parent, 2131559017, false));
   }

   public boolean areItemsTheSame(AvatarItemData oldItem, AvatarItemData newItem) {
      // Identity is the id alone, so an item whose fields change but keeps its id is treated as
      // the same row and then checked by areContentsTheSame.
      return oldItem.getId() == newItem.getId();
   }

   public boolean areContentsTheSame(AvatarItemData oldItem, AvatarItemData newItem) {
      return oldItem.equals(newItem);
   }

   public void bindDataViewHolder(ViewHolder holder, int position) {
      // The position indexes straight into getItems, so it must be a data position inside the
      // current list.
      holder.bindData(position, this.getItems().get(position));
   }

  
   public final class ViewHolder extends RecyclerView.ViewHolder {


         public ViewHolder(View itemView) {
         super(itemView);
      }

      public final void bindData(int position, final AvatarItemData avatarItemData) {
         View root = this.itemView;
         TextView avatarPosition = (ColorfulTextView)root.findViewById(R.id.avatar_position);
         // Adds one to the zero-based adapter position, so the first slot shows 1, and formats it
         // into a string resource.
         avatarPosition.setText(root.getResources().getString(2131755827, new Object[]{String.valueOf(position + 1)}));
         ColorfulView avatarBg = (ColorfulView)root.findViewById(R.id.avatar_bg);
         avatarBg.setChecked(avatarItemData.getSelect());
         ImageView selectedFlag = (ImageView)root.findViewById(R.id.selected_flag);
         ViewExtKt.setVisible(selectedFlag, avatarItemData.getSelect());
         ImageView imageView = (ImageView)root.findViewById(R.id.avatar);
         Object thumb = null;
         UserAvatarInfo data = avatarItemData.getUserAvatarInfo();
         if (data != null) {
            thumb = data.getFullAvatar();
         }

         // With no avatar info, or info without a full avatar, the slot shows the bundled default
         // avatar instead.
         if (thumb == null) {
            thumb = R.mipmap.default_avatar;
         }

         View itemView = this.itemView;
         Context context = itemView.getContext();
         // 11 dp converted to pixels; a positive result selects the center-crop plus
         // rounded-corner branch below, while only exactly -1 would select the circle crop.
         final int defaultRadius = DimensionUtils.dipToPx(context, 11);
         if (thumb == null) {
            imageView.setImageDrawable(null);
         } else {
            // Only string sources pass through UrlTextKt.toImageUrl. The int fallback goes to Glide
            // unchanged.
            if (thumb instanceof String) {
               thumb = UrlTextKt.toImageUrl((String)thumb);
            }

            Context imageContext = imageView.getContext();
            RequestManager requestManager = null;
            // FragmentActivity is tested before the plain Context case, since an activity is also
            // a Context and would otherwise skip the finishing/destroyed check.
            if ((Object)imageContext instanceof Fragment) {
               requestManager = Glide.with((Fragment)(Object)imageContext);
            } else if (imageContext instanceof FragmentActivity) {
               FragmentActivity activity = (FragmentActivity)imageContext;
               // A finishing or destroyed activity yields no request manager, so no load starts
               // and the image view keeps whatever it showed before.
               if (!activity.isFinishing() && !activity.isDestroyed()) {
                  requestManager = Glide.with(activity);
               }
            } else if (imageContext instanceof Context) {
               requestManager = Glide.with(imageContext);
            }

            if (requestManager != null) {
               RequestBuilder<Drawable> requestBuilder = requestManager.load(thumb);
               if (requestBuilder != null) {
                  // 半径大于 0 时居中裁剪加圆角，-1 时裁剪为圆形
                  if (defaultRadius > 0) {
                     requestBuilder.transform(new CenterCrop(), new RoundedCorners(defaultRadius));
                  } else if (defaultRadius == -1) {
                     requestBuilder.transform(new CircleCrop());
                  }

                  requestBuilder.into(imageView);
               }
            }
         }

         // Listeners are set on every bind, replacing the ones from a previous bind, so a recycled
         // holder reports its current item rather than the one it showed earlier.
         root.findViewById(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                 UserAvatarAdapter.this.getItemClick().invoke(avatarItemData, true);
            }
         });
         root.findViewById(R.id.avatar_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
               UserAvatarAdapter.this.getItemClick().invoke(avatarItemData, false);
            }
         });
         AppCompatButton avatarDelete = (AppCompatButton)root.findViewById(R.id.avatar_delete);
         // Deletion is offered only for a slot that holds an avatar and is not the selected one.
         ViewExtKt.setVisible(avatarDelete,avatarItemData.getUserAvatarInfo() != null && !avatarItemData.getSelect());
      }
   }
}
