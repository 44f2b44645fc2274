/*
 * A RecyclerView adapter base that shows an optional block of header rows, then the data rows,
 * then at most one footer row whose kind follows footerState. Data edits go through submitList,
 * addItem, removeItem and removeItemAt. In diff mode each edit builds a new list and hands it to a
 * lazily created AsyncListDiffer, whose list listener copies the committed list back into items.
 * With diffing off, the edits change items in place and send their own notify calls.
 * getItemViewType decides each row's kind, and onCreateViewHolder and onBindViewHolder switch on
 * the same codes, so a subclass only supplies the data holder, its binding and the two diff
 * checks.
 */
package com.galrovio.rastar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseListAdapter<T, H extends RecyclerView.ViewHolder>
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * View type of plain data rows and the default from getDataViewType; any other data type falls
   * through to createUnsupportedViewHolder and bindOtherViewHolder.
   */
  private static final int DATA_OTHER = 0;

  /**
   * Footer view type codes, one per visible footer state, mapped in getItemViewType. Because
   * RecyclerView pools holders by view type, keeping these apart from the header and data codes
   * stops footer holders from being reused for other rows.
   */
  private static final int FOOTER_LOADING = 88;

  private static final int FOOTER_EMPTY = 89;

  private static final int FOOTER_ERROR_GETTING_MORE_DATA = 90;

  private static final int FOOTER_LOADING_MORE = 91;

  private static final int FOOTER_GETTING_MORE = 92;

  private static final int FOOTER_NO_MORE_DATA = 93;

  private static final int HEADER = 66;

  /**
   * Returned for a footer state outside the known set; onCreateViewHolder then builds an
   * UnsupportedViewHolder for it.
   */
  private static final int NONE_SUPPORT_VIEW_TYPE = 404;

  // Footer states; STATE_GONE means no footer row is shown
  private static final int STATE_GONE = 0;

  /**
   * Each footer state is one exact value compared with ==, never a combination of several.
   */
  private static final int STATE_LOADING = 1;

  private static final int STATE_EMPTY = 2;

  private static final int STATE_ERROR = 4;

  private static final int STATE_LOADING_MORE = 8;

  private static final int STATE_GET_MORE = 16;

  private static final int STATE_NO_MORE_DATA = 32;

  static {
    new Companion();
  }

  /**
   * Change this through setFooterState, which sends RecyclerView the matching insert, change or
   * remove; writing the field directly skips those notifications.
   */
  public int footerState;

  /**
   * In diff mode this is replaced by the differ's current list, which AsyncListDiffer hands out
   * read-only. Edits therefore build a copy of the list last submitted and submit it.
   */
  public List<T> items = new ArrayList<>();

  /**
   * The list last handed to the differ, which it may not have applied yet. Null until the first
   * submission.
   */
  private List<T> latestList;

  /**
   * Null until getDiffer first runs, so read it through getDiffer rather than directly.
   */
  public AsyncListDiffer<T> differ;

  /**
   * Run when a get-more footer is clicked; while null the click does nothing.
   */
  public Function0<Unit> loadMoreListener;

  /**
   * Run when an error footer is clicked; while null the click does nothing.
   */
  public Function0<Unit> errorListener;

  /**
   * Counts the committed list, so in diff mode it lags a just-submitted list until the differ has
   * applied it.
   */
  public final int getDataCount() {
    return this.items.size();
  }

  public final AsyncListDiffer<T> getDiffer() {
    if (this.differ == null) this.differ = createDiffer();
    return this.differ;
  }

  /**
   * The list is recorded before submitting so that later edits start from it even while the differ
   * is still diffing. A null list is recorded as empty, while the differ itself receives null,
   * which AsyncListDiffer treats as clearing its list.
   */
  private void submitToDiffer(List<T> list) {
    this.latestList = list == null ? new ArrayList<T>() : list;
    getDiffer().submitList(list);
  }

  /**
   * position is an index into the data list, not an adapter position that counts headers. In diff
   * mode the removal is made on a copy of the latest submitted list, or of items before the first
   * submission, and ArrayList.remove throws IndexOutOfBoundsException for an index outside it.
   * Removing the last item switches the footer to the empty state.
   */
  public void removeItemAt(int position) {
    if (isDiffEnabled()) {
      ArrayList<T> arrayList = new ArrayList<>();
      arrayList.addAll(this.latestList != null ? this.latestList : this.items);
      arrayList.remove(position);
      submitToDiffer(arrayList);
      if (arrayList.size() != 0) return;
      setFooterState(STATE_EMPTY);
      return;
    }
    this.items.remove(position);
    notifyItemRemoved(position);
    if (this.items.size() != 0) return;
    setFooterState(STATE_EMPTY);
  }

  /**
   * A subclass returning false makes every edit change items in place and notify directly, instead
   * of diffing.
   */
  public boolean isDiffEnabled() {
    return true;
  }

  /**
   * Header rows come first; the default of zero means none, and a subclass that returns more also
   * needs a real getHeaderLayoutId.
   */
  public int getHeaderCount() {
    return 0;
  }

  /**
   * The footer is always the last row, or -1 when there is none. For example, 1 header, 5 items
   * and a footer give 7 rows, so the footer is at 6.
   */
  public final int getFooterPosition() {
    return hasFooter() ? getItemCount() - 1 : -1;
  }

  @Override
  public int getItemCount() {
    return getHeaderCount() + getDataCount() + getFooterCount();
  }

  @Override
  public int getItemViewType(int position) {
    if (position < getHeaderCount()) return HEADER;
    // Past the data block, or at any position after the headers while items is empty, the row is
    // the footer and its type follows footerState.
    if (getHeaderCount() > position || getHeaderCount() + getDataCount() <= position || !(true ^ this.items.isEmpty())) {
      switch (this.footerState) {
        case STATE_LOADING:
          return FOOTER_LOADING;
        case STATE_EMPTY:
          return FOOTER_EMPTY;
        case STATE_ERROR:
          return FOOTER_ERROR_GETTING_MORE_DATA;
        case STATE_LOADING_MORE:
          return FOOTER_LOADING_MORE;
        case STATE_GET_MORE:
          return FOOTER_GETTING_MORE;
        case STATE_NO_MORE_DATA:
          return FOOTER_NO_MORE_DATA;
      }
      return NONE_SUPPORT_VIEW_TYPE;
    }
    return getDataViewType(position);
  }

  /**
   * Subclasses may return other data types; anything other than DATA_OTHER is created by
   * createUnsupportedViewHolder and bound by bindOtherViewHolder.
   */
  public int getDataViewType(int position) {
    return DATA_OTHER;
  }

  /**
   * The differ uses this adapter's own areItemsTheSame and areContentsTheSame, and reports through
   * an OffsetUpdateCallback so that its positions land after the header rows.
   */
  public final AsyncListDiffer<T> createDiffer() {
    final AsyncDifferConfig<T> config = new AsyncDifferConfig.Builder<T>(
        new DiffUtil.ItemCallback<T>() {
          @Override
          public boolean areItemsTheSame(@NotNull T oldItem, @NotNull T newItem) {
            return BaseListAdapter.this.areItemsTheSame(oldItem, newItem);
          }

          @Override
          public boolean areContentsTheSame(@NotNull T oldItem, @NotNull T newItem) {
            return BaseListAdapter.this.areContentsTheSame(oldItem, newItem);
          }
        }).build();

    AsyncListDiffer<T> differ = new AsyncListDiffer<T>(new BaseListAdapter.OffsetUpdateCallback(this), config);

    // Keep the local list in step with the list the differ currently shows
    differ.addListListener(new AsyncListDiffer.ListListener<T>() {
      @Override
      public void onCurrentListChanged(@NotNull List<T> previousList, @NotNull List<T> currentList) {
        // From here on, getDataCount, getItem and getItems all see the committed list.
        items = currentList;
      }
    });
    return differ;
  }

  @Override
  public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
    // The type is recomputed from the current state, so it must match the holder that was created
    // for this position.
    int itemViewType = getItemViewType(position);

    if (itemViewType == HEADER) {
      bindHeaderViewHolder(holder, position);
    } else if (itemViewType == DATA_OTHER) {
      // This unchecked cast relies on createViewHolder returning an H for the DATA_OTHER type.
      bindDataViewHolder((H) holder, position);
    } else if (itemViewType == FOOTER_LOADING) {
      bindLoadingViewHolder((LoadingViewHolder) holder, position);
    } else if (itemViewType == FOOTER_EMPTY) {
      bindEmptyViewHolder((EmptyViewHolder) holder, position);
    } else if (itemViewType == FOOTER_ERROR_GETTING_MORE_DATA) {
      bindErrorViewHolder((ErrorViewHolder) holder, position);
    } else if (itemViewType == FOOTER_GETTING_MORE) {
      bindGetMoreViewHolder((GetMoreViewHolder) holder, position);
    } else if (itemViewType == FOOTER_LOADING_MORE) {
      bindLoadingMoreViewHolder((LoadingMoreViewHolder) holder, position);
    } else if (itemViewType == FOOTER_NO_MORE_DATA) {
      bindNoMoreDataViewHolder((NoMoreDataViewHolder) holder, position);
    } else {
      bindOtherViewHolder(holder, position, itemViewType);
    }
  }

  // Shifts differ positions past the header rows
  public static final class OffsetUpdateCallback implements ListUpdateCallback {

    public final BaseListAdapter<?, ?> adapter;

    public OffsetUpdateCallback(@NotNull BaseListAdapter<?, ?> adapter) {
      this.adapter = adapter;
    }

    /**
     * For example, with 2 header rows, differ position 3 becomes adapter position 5.
     */
    public final int offsetPosition(int position) {
      return position + this.adapter.getHeaderCount();
    }

    @Override
    public void onInserted(int position, int count) {
      // An insert at the start of the list rebinds every row instead of sending a ranged insert;
      // all other inserts are shifted past the headers like the other callbacks.
      if (position == 0) {
        this.adapter.notifyDataSetChanged();
      } else {
        this.adapter.notifyItemRangeInserted(offsetPosition(position), count);
      }
    }

    @Override
    public void onRemoved(int position, int count) {
      this.adapter.notifyItemRangeRemoved(offsetPosition(position), count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
      this.adapter.notifyItemMoved(offsetPosition(fromPosition), offsetPosition(toPosition));
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
      this.adapter.notifyItemRangeChanged(offsetPosition(position), count, payload);
    }
  }

  @NotNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
    // DATA_OTHER goes to the subclass, HEADER to createHeaderViewHolder, and all six footer codes
    // to createFooterViewHolder. Anything else, including NONE_SUPPORT_VIEW_TYPE, gets an
    // unsupported holder.
    RecyclerView.ViewHolder viewHolder;

    if (viewType != DATA_OTHER) {
      if (viewType != HEADER) {
        switch(viewType) {
          case FOOTER_LOADING:
          case FOOTER_EMPTY:
          case FOOTER_ERROR_GETTING_MORE_DATA:
          case FOOTER_LOADING_MORE:
          case FOOTER_GETTING_MORE:
          case FOOTER_NO_MORE_DATA:
            viewHolder = createFooterViewHolder(parent);
            break;
          default:
            viewHolder = createUnsupportedViewHolder(parent, viewType);
            break;
        }
      } else {
        viewHolder = createHeaderViewHolder(parent);
      }
    } else {
      viewHolder = createViewHolder(parent);
    }
    return viewHolder;
  }

  /**
   * In diff mode an empty list is submitted as null so the differ clears its list, and a non-empty
   * list is kept as latestList by reference. Without diffing, items is refilled in place and every
   * row is rebound. The footer state is left unchanged either way.
   */
  public void submitList(@NotNull List<? extends T> childList) {
    if (isDiffEnabled()) {
      if (childList.isEmpty()) {
        submitToDiffer(null);
      } else {
        submitToDiffer((List<T>) childList);
      }
    } else {
      if (!this.items.isEmpty()) this.items.clear();
      this.items.addAll(childList);
      notifyDataSetChanged();
    }
  }

  /**
   * position is a data index, and items.get throws for one that is out of range.
   */
  public T getItem(int position) {
    return this.items.get(position);
  }

  public final List<T> getItems() {
    return this.items;
  }

  /**
   * Appends at the end; in diff mode the append is made on a copy of the latest submitted list.
   * Any footer, such as the empty or loading state, is then removed.
   */
  public void addItem(T item) {
    if (isDiffEnabled()) {
      ArrayList<T> arrayList = new ArrayList<>();
      arrayList.addAll(this.latestList != null ? this.latestList : this.items);
      arrayList.add(item);
      submitToDiffer(arrayList);
    } else {
      int size = this.items.size();
      this.items.add(item);
      notifyItemInserted(size);
    }
    if (hasFooter()) setFooterState(STATE_GONE);
  }

  /**
   * Removes the first element equal to item. An absent item leaves the list unchanged, although in
   * diff mode the copy is still submitted. In both modes an empty result shows the empty footer.
   */
  public void removeItem(T item) {
    if (isDiffEnabled()) {
      ArrayList<T> arrayList = new ArrayList<>();
      arrayList.addAll(this.latestList != null ? this.latestList : this.items);
      arrayList.remove(item);
      submitToDiffer(arrayList);
      if (arrayList.size() != 0) return;
      setFooterState(STATE_EMPTY);
      return;
    }
    int itemsIndex = this.items.indexOf(item);
    if (itemsIndex != -1) {
      this.items.remove(itemsIndex);
      notifyItemRemoved(itemsIndex);
    }
    if (this.items.size() != 0) return;
    setFooterState(STATE_EMPTY);
  }


  public int getFooterCount() {
    return hasFooter() ? 1 : 0;
  }

  public final boolean hasFooter() {
    return footerState != STATE_GONE;
  }

  public final boolean isFooterState(int footerState) {
    return this.footerState == footerState;
  }

  /**
   * Does nothing when the state is unchanged. When hiding, the position is read before the state
   * is cleared, because getFooterPosition returns -1 once no footer exists. When showing, the
   * state is set first so the position counts the new row. Example with no header and 3 items:
   * going from gone to loading makes the count 4 and inserts row 3, and then going from loading to
   * error only changes row 3.
   */
  public final void setFooterState(int footerState) {
    int footerPosition;
    if (this.footerState == footerState) return;
    if (footerState == STATE_GONE) {
      footerPosition = getFooterPosition();
      this.footerState = STATE_GONE;
      notifyItemRemoved(footerPosition);
    } else {
      if (hasFooter()) {
        this.footerState = footerState;
        notifyItemChanged(getFooterPosition());
      } else {
        this.footerState = footerState;
        notifyItemInserted(getFooterPosition());
      }
    }
  }

  /**
   * Inflates the layout returned by getHeaderLayoutId.
   */
  @NotNull public RecyclerView.ViewHolder createHeaderViewHolder(@NotNull ViewGroup parent) {
    return new HeaderViewHolder(ViewExtKt.inflate(parent, getHeaderLayoutId(), false));
  }

  @NotNull
  public abstract H createViewHolder(@NotNull ViewGroup viewGroup);

  @NotNull
  public RecyclerView.ViewHolder createUnsupportedViewHolder(@NotNull ViewGroup parent, int viewType) {
    return new UnsupportedViewHolder(
        ViewExtKt.inflate(parent, R.layout.unsupported_item, false));
  }

  /**
   * The holder class and layout follow footerState at the moment of creation, not the viewType
   * passed to onCreateViewHolder. getItemViewType derives the footer code from the same field, so
   * the two agree as long as the state does not change in between.
   */
  @NotNull
  public final RecyclerView.ViewHolder createFooterViewHolder(@NotNull ViewGroup parent) {
    RecyclerView.ViewHolder unsupportedViewHolder;

    View convertView = ViewExtKt.inflate(parent, getFooterLayoutId(footerState), false);
    switch (footerState) {
      case STATE_LOADING:
        unsupportedViewHolder = new LoadingViewHolder(convertView);
        break;
      case STATE_EMPTY:
        unsupportedViewHolder = new EmptyViewHolder(convertView);
        break;
      case STATE_ERROR:
        unsupportedViewHolder = new ErrorViewHolder(convertView);
        break;
      case STATE_LOADING_MORE:
        unsupportedViewHolder = new LoadingMoreViewHolder(convertView);
        break;
      case STATE_GET_MORE:
        unsupportedViewHolder = new GetMoreViewHolder(convertView);
        break;
      case STATE_NO_MORE_DATA:
        unsupportedViewHolder = new NoMoreDataViewHolder(convertView);
        break;
      default:
        unsupportedViewHolder =
            new UnsupportedViewHolder(ViewExtKt.inflate(parent, R.layout.unsupported_item, false));
    }
    return unsupportedViewHolder;
  }

  public int getHeaderLayoutId() {
    return 0;
  }

  /**
   * Loading and loading-more share one layout; STATE_GONE and unknown states give 0. Subclasses
   * may override this to swap footer layouts.
   */
  public int getFooterLayoutId(int footerState) {
    int layoutId = 0;
    switch (footerState) {
      case STATE_LOADING:
        layoutId = R.layout.loading_more_layout;
        break;
      case STATE_EMPTY:
        layoutId = R.layout.no_data_item;
        break;
      case STATE_ERROR:
        layoutId = R.layout.error_item;
        break;
      case STATE_LOADING_MORE:
        layoutId = R.layout.loading_more_layout;
        break;
      case STATE_GET_MORE:
        layoutId = R.layout.load_more_layout;
        break;
      case STATE_NO_MORE_DATA:
        layoutId = R.layout.no_more_item;
        break;
    }

    return layoutId;
  }

  public void bindHeaderViewHolder(@NotNull RecyclerView.ViewHolder holder,
      int position) {
  }

  public abstract void bindDataViewHolder(@NotNull H viewHolder, int position);

  public void bindOtherViewHolder(@NotNull RecyclerView.ViewHolder holder, int position,
      int itemViewType) {
  }

  public void bindLoadingViewHolder(@NotNull LoadingViewHolder loadingViewHolder,
      int position) {
  }

  public void bindEmptyViewHolder(@NotNull EmptyViewHolder emptyViewHolder,
      int position) {
  }

  /**
   * The listener field is read at click time, so a listener set after binding still takes effect.
   * The click handler is set again on every bind.
   */
  public void bindErrorViewHolder(@NotNull ErrorViewHolder errorViewHolder,
      int position) {
    errorViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        Function0<Unit> errorListener = BaseListAdapter.this.errorListener;
        if (errorListener != null) {
          errorListener.invoke();
        }
      }
    });
  }

  public void bindLoadingMoreViewHolder(@NotNull LoadingMoreViewHolder loadingMoreViewHolder,
      int position) {
  }

  /**
   * Like the error footer, this reads loadMoreListener only when the row is clicked.
   */
  public void bindGetMoreViewHolder(@NotNull GetMoreViewHolder getMoreViewHolder,
      int position) {
    getMoreViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        Function0<Unit> loadMoreListener = BaseListAdapter.this.loadMoreListener;
        if (loadMoreListener != null) {
          loadMoreListener.invoke();
        }
      }
    });
  }

  /**
   * Picks one of two text resources depending on whether the committed list is empty.
   */
  public void bindNoMoreDataViewHolder(@NotNull NoMoreDataViewHolder noMoreDataViewHolder,
      int position) {
    View itemView = noMoreDataViewHolder.itemView;
    ((TextView) itemView.findViewById(R.id.no_more_text)).setText(
        this.items.isEmpty() ? 2131755646 : 2131755654);
  }

  /**
   * Used by createDiffer. When it returns false, the differ reports the row as changed and it is
   * rebound.
   */
  public abstract boolean areContentsTheSame(T oldItem, T newItem);

  /**
   * Used by createDiffer to pair old and new items, so that a match becomes a move or a change
   * rather than a remove plus an insert.
   */
  public abstract boolean areItemsTheSame(T oldItem, T newItem);

  public final void setLoadMoreListener(@Nullable Function0<Unit> loadMoreListener) {
    this.loadMoreListener = loadMoreListener;
  }

  public final void setErrorListener(@Nullable Function0<Unit> errorListener) {
    this.errorListener = errorListener;
  }

  public static class HeaderViewHolder extends RecyclerView.ViewHolder {

    public HeaderViewHolder(@NotNull View itemView) {
      super(itemView);
    }
  }

  public abstract static class DataViewHolder<T> extends RecyclerView.ViewHolder {

    public DataViewHolder(@NotNull View itemView) {
      super(itemView);
    }
  }

  /**
   * Common base of the six footer holders; createFooterViewHolder picks one of them from
   * footerState.
   */
  public static class FooterViewHolder extends RecyclerView.ViewHolder {
    public FooterViewHolder(@NotNull View itemView) {
      super(itemView);
    }
  }

  public static final class LoadingViewHolder extends BaseListAdapter.FooterViewHolder {
    public LoadingViewHolder(@NotNull View itemView) {
      super(itemView);
    }
  }

  public static final class EmptyViewHolder extends BaseListAdapter.FooterViewHolder {
    public EmptyViewHolder(@NotNull View itemView) {
      super(itemView);
    }
  }

  public static final class ErrorViewHolder extends BaseListAdapter.FooterViewHolder {
    public ErrorViewHolder(@NotNull View itemView) {
      super(itemView);
    }
  }

  public static final class LoadingMoreViewHolder extends BaseListAdapter.FooterViewHolder {
    public LoadingMoreViewHolder(@NotNull View itemView) {
      super(itemView);
    }
  }

  public static final class GetMoreViewHolder extends BaseListAdapter.FooterViewHolder {
    public GetMoreViewHolder(@NotNull View itemView) {
      super(itemView);
    }
  }

  public static final class NoMoreDataViewHolder extends BaseListAdapter.FooterViewHolder {
    public NoMoreDataViewHolder(@NotNull View itemView) {
      super(itemView);
    }
  }

  /**
   * Holds the unsupported_item layout for any view type the adapter cannot map.
   */
  public static final class UnsupportedViewHolder extends RecyclerView.ViewHolder {
    public UnsupportedViewHolder(@NotNull View itemView) {
      super(itemView);
    }
  }

  public static final class Companion {
    public Companion() {}
  }
}
