/*
 * Lists GameInfo rows on BaseListAdapter in its default diff mode, matching rows by id and
 * rebinding them when equals reports a change. Each row's holder loads the icon through Glide,
 * sets the name and passes the whole GameInfo to a GameStateButton.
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
import com.galrovio.rastar.view.button.GameStateButton;

import java.util.Objects;

import lib.core.app.model.game.GameInfo;
import lib.core.app.util.UrlUtils;

import org.jetbrains.annotations.NotNull;

public final class DownloadAdapter
    extends BaseListAdapter<GameInfo, DownloadAdapter.DownloadItemHolder> {

  @Override
  public boolean areItemsTheSame(@NotNull GameInfo oldItem, @NotNull GameInfo newItem) {
    // Identity is the id alone, so an item whose other fields change keeps its row and is only
    // rebound.
    return oldItem.getId() == newItem.getId();
  }

  @Override
  public boolean areContentsTheSame(@NotNull GameInfo oldItem, @NotNull GameInfo newItem) {
    return Objects.equals(oldItem, newItem);
  }

  @NotNull
  @Override
  public DownloadAdapter.DownloadItemHolder createViewHolder(@NotNull ViewGroup parent) {
    return new DownloadAdapter.DownloadItemHolder(
        ViewExtKt.inflate(parent, 2131558555, false));
  }

  @Override
  public void bindDataViewHolder(@NotNull DownloadAdapter.DownloadItemHolder holder, int position) {
    // The header count stays at the default of zero, so the adapter position that onBindViewHolder
    // passes in is also the index into getItems.
    holder.bind(getItems().get(position));
  }

  public static final class DownloadItemHolder extends RecyclerView.ViewHolder {
    /**
     * Every view is set on each bind, and a null icon clears the image, so a recycled row never
     * keeps the previous game's icon or name.
     */
    public final void bind(@NotNull GameInfo data) {
      ImageView gameIcon = (ImageView) this.itemView.findViewById(R.id.game_icon);
      String it = data.getIcon();
      if (it == null) {
        gameIcon.setImageDrawable(null);
      } else {
        String url = UrlUtils.toFullUrl(it);
        RequestManager glideContext = null;
        Context context = gameIcon.getContext();
        if ((Object) context instanceof Fragment) {
          glideContext = Glide.with((Fragment) (Object) context);
        } else if (context instanceof FragmentActivity) {
          FragmentActivity fragmentActivity = (FragmentActivity) context;
          // A finishing or destroyed activity gets no Glide request at all, so the view keeps
          // whatever it already showed.
          if (!fragmentActivity.isFinishing() && !fragmentActivity.isDestroyed()) {
            glideContext = Glide.with(fragmentActivity);
          }
        } else if (context instanceof Context) {
          glideContext = Glide.with(context);
        }
        if (glideContext != null) {
          RequestBuilder<Drawable> requestBuilder = glideContext.load((Object) url);
          if (requestBuilder != null) {
            // The placeholder is shown until Glide delivers the image.
            requestBuilder.placeholder(2131231475);
            requestBuilder.into(gameIcon);
          }
        }
      }
      TextView gameName = (TextView) this.itemView.findViewById(R.id.game_name);
      gameName.setText(data.getName());
      GameStateButton downloadButton = (GameStateButton) this.itemView.findViewById(R.id.download_bt);
      // The button gets the whole item, so its state follows the same game as the row.
      downloadButton.setGameInfo(data);
    }

    public DownloadItemHolder(@NotNull View itemView) {
      super(itemView);
    }
  }
}
