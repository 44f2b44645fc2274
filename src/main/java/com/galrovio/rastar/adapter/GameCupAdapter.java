/*
 * Shows GameCup entries through SimpleBaseListAdapter by filling its createViewHolder and
 * bindItemHolder hooks. Each row shows a cup icon loaded by Glide with a list placeholder, a main
 * title and a subtitle.
 */
package com.galrovio.rastar.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.model.GameCup;

import app.image.transform.UrlTextKt;

import org.jetbrains.annotations.NotNull;

public final class GameCupAdapter
    extends SimpleBaseListAdapter<GameCup, GameCupAdapter.GameCupViewHolder> {

  @NotNull
  @Override
  public GameCupAdapter.GameCupViewHolder createViewHolder(@NotNull ViewGroup parent) {
    return new GameCupAdapter.GameCupViewHolder(
        ViewExtKt.inflate(parent, 2131558603, false));
  }

  @Override
  public void bindItemHolder(@NotNull GameCupAdapter.GameCupViewHolder holder, int position) {
    // The position is used directly as an index into getItems.
    holder.bind(getItems().get(position));
  }

  public static final class GameCupViewHolder extends RecyclerView.ViewHolder {
    /**
     * Each call sets the icon, title and subtitle, and a null icon clears the image, so a recycled
     * row keeps nothing from its previous cup.
     */
    public final void bind(@NotNull GameCup cup) {
      ImageView imageView = (ImageView) this.itemView.findViewById(R.id.cup_icon);
      String it = cup.getIcon();
      if (it == null) {
        imageView.setImageDrawable(null);
      } else {
        // The icon string is turned into a loadable URL with toImageUrl before it reaches Glide.
        String url = UrlTextKt.toImageUrl(it);
        RequestManager glideContext = null;
        Context context = imageView.getContext();
        if ((Object) context instanceof Fragment) {
          glideContext = Glide.with((Fragment) (Object) context);
        } else if (context instanceof FragmentActivity) {
          FragmentActivity fragmentActivity = (FragmentActivity) context;
          // A finishing or destroyed activity gets no request, so the view keeps its current
          // image.
          if (!fragmentActivity.isFinishing() && !fragmentActivity.isDestroyed()) {
            glideContext = Glide.with(fragmentActivity);
          }
        } else if (context instanceof Context) {
          glideContext = Glide.with(context);
        }
        if (glideContext != null) {
          RequestBuilder<Drawable> requestBuilder = glideContext.load((Object) url);
          if (requestBuilder != null) {
            // The list placeholder stays visible until the image arrives.
            requestBuilder.placeholder(R.drawable.ic_list_placeholder);
            requestBuilder.into(imageView);
          }
        }
      }
      TextView titleTextView = (TextView) this.itemView.findViewById(R.id.cup_title);
      titleTextView.setText(cup.getMainTitle());
      TextView subtitleTextView = (TextView) this.itemView.findViewById(R.id.cup_subtitle);
      subtitleTextView.setText(cup.getSubtitle());
    }

    public GameCupViewHolder(@NotNull View itemView) {
      super(itemView);
    }
  }
}
