/*
 * Backs a RecyclerView list that shows optional header rows first, then data items, then at most
 * one footer row. The footer's kind (loading, empty, error, load more, get more, no more) comes
 * from footerState. isDiffEnabled picks one of two paths for data changes. With diffing, each edit
 * builds a new list and hands it to a lazily made AsyncListDiffer; the differ's listener later
 * replaces items, and AdapterUpdateCallback shifts its positions past the headers. Without
 * diffing, items is edited in place and notified directly. getItemViewType, onCreateViewHolder and
 * onBindViewHolder share the same type constants, and footer holders are built from the
 * footerState current when they are created.
 */
package com.galrovio.common.basic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.galrovio.common.R;
import com.galrovio.common.extensions.ViewExtKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 1. use one Adapter for multiple view types {@link #onCreateViewHolder(ViewGroup, int)}
 * 2. support DiffUtil {@link #addItem(Object)} {@link #removeItemAt(int)}
 * 3. support header {@link #getHeaderCount()} {@link #bindHeaderViewHolder(RecyclerView.ViewHolder, int)}
 * 4. add empty item {@link #STATE_NO_DATA} {@link #getFooterLayoutRes(int)} {@link #bindEmptyViewHolder(EmptyViewHolder, int)}
 * 5. handle the loadMore and retry
 * 6. handle Multiple types of ViewHolder
 */
public abstract class BaseListAdapter<T, H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned by getItemViewType for a position past the data while the footer is hidden; it
     * matches no listed case, so it reaches createDefaultViewHolder and bindOtherViewHolder.
     */
    private final static int TYPE_DEFAULT_VALUE = 404;

    /**
     * View types for the footer row, one per footer state; getItemViewType maps each STATE_ value
     * to one of these, and onCreateViewHolder sends all six to createFooterViewHolder.
     */
    public final static int TYPE_LOADING = 88;
    public final static int TYPE_NO_DATA = 89;
    public final static int TYPE_ERROR = 90;
    public final static int TYPE_LOAD_MORE = 91;
    public final static int TYPE_GET_MORE = 92;
    public final static int TYPE_NO_MORE = 93;


    //header  data footer  请添加其它类型区别于header data footer
    public final static int TYPE_HEADER = 66;
    /**
     * Also the value getDataViewType returns by default, so plain data rows go through
     * createDataViewHolder and bindDataViewHolder; a custom data type equal to a header or footer
     * value would be routed as that row instead.
     */
    public final static int TYPE_DATA = 0;

    /**
     * Footer states; footerState is only compared for an exact value, and STATE_HIDDEN means no
     * footer row is counted.
     */
    private final static int STATE_HIDDEN = 0;
    protected final static int STATE_LOADING = 1;
    protected final static int STATE_NO_DATA = 2;
    protected final static int STATE_ERROR = 4;
    protected final static int STATE_LOAD_MORE = 8;
    protected final static int STATE_GET_MORE = 16;
    protected final static int STATE_NO_MORE = 32;

    /**
     * Change it through setFooterState or clearFooter, which send the matching insert, change or
     * remove notice; writing it directly changes getItemCount without any notice to the
     * RecyclerView.
     */
    public int footerState = STATE_HIDDEN;

    /**
     * Data rows in data order, not adapter order; with diffing enabled, the differ's listener
     * replaces this reference with its current list each time a diff is published.
     */
    public List<T> items = new ArrayList<>();

    /**
     * Invoked by clicks on the get more footer and the error footer; either may be null, and the
     * click then does nothing.
     */
    public Function0<Unit> loadMoreAction;
    public Function0<Unit> errorRetryAction;

    public final boolean isFooterShown() {
        return footerState != STATE_HIDDEN;
    }

    public final List<T> getItems() {
        return items;
    }

    public final int getDataCount() {
        return items.size();
    }

    public AsyncListDiffer<T> differ;

    /**
     * The last list handed to the differ, which may not be published yet. Null until the first
     * submission.
     */
    private List<T> latestList;

    /**
     * Records the list before submitting, because the differ publishes it later; a null
     * submission, which clears the differ, is recorded as an empty list so later edits start from
     * nothing.
     */
    private void submitToDiffer(List<T> list) {
        latestList = list == null ? new ArrayList<T>() : list;
        getDiffer().submitList(list);
    }

    /**
     * Base for the next edit: the newest submitted list, or items before anything has been
     * submitted.
     */
    private List<T> latestItems() {
        return latestList != null ? latestList : items;
    }


    /**
     * Created on first use, so the update callback and the list listener are attached once.
     */
    public final AsyncListDiffer<T> getDiffer() {
        if (differ == null) {
            differ = createDiffer();
        }
        return differ;
    }

    /**
     * Sends exactly one notice per real change and nothing when the state is unchanged.
     */
    public final void setFooterState(int state) {
        if (footerState == state) {
            return;
        }
        if (state == STATE_HIDDEN) {
            // The position must be read before the state flips, since getFooterPosition returns -1
            // once hidden; with 1 header and 3 items, the footer at position 4 is removed.
            int pos = getFooterPosition();
            footerState = STATE_HIDDEN;
            notifyItemRemoved(pos);
        } else {
            // Switching between two visible states keeps the row count, so the same last row is
            // changed.
            if (isFooterShown()) {
                footerState = state;
                notifyItemChanged(getFooterPosition());
            } else {
                // The state is set first so that getItemCount includes the footer and
                // getFooterPosition gives the new last index.
                footerState = state;
                notifyItemInserted(getFooterPosition());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: 1 header, 3 items and a shown footer give 5 rows.
        return getHeaderCount() + getDataCount() + getFooterCount();
    }


    /**
     * Example: with 1 header, 3 items and footerState STATE_LOAD_MORE, position 0 is TYPE_HEADER,
     * positions 1 to 3 use getDataViewType, and position 4 is TYPE_LOAD_MORE.
     */
    @Override
    public int getItemViewType(int position) {
        int type = TYPE_DEFAULT_VALUE;
        // Checks go in order: headers, then data, then footer. Any position past the data takes
        // the current footer type, or TYPE_DEFAULT_VALUE when the footer is hidden.
        if (position < getHeaderCount()) {
            type = TYPE_HEADER;
        } else {
            int offset = getHeaderCount();
            int dataItemCount = getDataCount();
            if (offset <= position && offset + dataItemCount > position && !items.isEmpty()) {
                // The adapter position, not the data index, is passed, so overrides must subtract
                // getHeaderCount before reading items.
                type = getDataViewType(position);
            } else {
                switch (footerState) {
                    case STATE_LOADING:
                        type = TYPE_LOADING;
                        break;
                    case STATE_NO_DATA:
                        type = TYPE_NO_DATA;
                        break;
                    case STATE_ERROR:
                        type = TYPE_ERROR;
                        break;
                    case STATE_LOAD_MORE:
                        type = TYPE_LOAD_MORE;
                        break;
                    case STATE_GET_MORE:
                        type = TYPE_GET_MORE;
                        break;
                    case STATE_NO_MORE:
                        type = TYPE_NO_MORE;
                        break;
                    default:
                        break;
                }
            }
        }
        return type;
    }

    public final int getFooterPosition() {
        // When shown, the footer is always the last row, because it is counted after the headers
        // and the data.
        return isFooterShown() ? getItemCount() - 1 : -1;
    }


    /**
     * Override to return false to edit items in place with direct notices instead of using the
     * differ.
     */
    public boolean isDiffEnabled() {
        return true;
    }

    /**
     * The item and content checks are delegated to the two abstract methods.
     */
    public final AsyncListDiffer<T> createDiffer() {
        AsyncListDiffer<T> differ = new AsyncListDiffer<T>(new AdapterUpdateCallback(this),
                new AsyncDifferConfig.Builder<>(new DiffUtil.ItemCallback<T>() {
                    @Override
                    public boolean areItemsTheSame(T oldItem, T newItem) {
                        return areItemsTheSame2(oldItem, newItem);
                    }

                    @Override
                    public boolean areContentsTheSame(T oldItem, T newItem) {
                        return areContentsTheSame2(oldItem, newItem);
                    }
                }).build());
        // Keeps items equal to the differ's published list, so getDataCount, getItem and binding
        // read what the differ last dispatched.
        differ.addListListener(new AsyncListDiffer.ListListener<T>() {
            @Override
            public void onCurrentListChanged(List<T> list, List<T> currentList) {
                items = currentList;
            }
        });
        return differ;
    }

    /**
     * Decides identity for the differ, which finds moves and removals with it; DiffUtil asks
     * areContentsTheSame2 only for pairs this returns true for.
     */
    public abstract boolean areItemsTheSame2(T oldItem, T newItem);

    public abstract boolean areContentsTheSame2(T oldItem, T newItem);


    /**
     * Reads the type again for the position and casts the holder to the class onCreateViewHolder
     * built for that type; any type not listed, including custom data types, goes to
     * bindOtherViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);
        if (viewType == TYPE_HEADER) {
            bindHeaderViewHolder(holder, position);
        } else if (viewType == TYPE_DATA) {
            // Unchecked cast; createDataViewHolder supplies H for TYPE_DATA.
            bindDataViewHolder((H) holder, position);
        } else if (viewType == TYPE_LOADING) {
            bindLoadingViewHolder((LoadingViewHolder) holder, position);
        } else if (viewType == TYPE_NO_DATA) {
            bindEmptyViewHolder((EmptyViewHolder) holder, position);
        } else if (viewType == TYPE_ERROR) {
            bindErrorViewHolder((ErrorViewHolder) holder, position);
        } else if (viewType == TYPE_GET_MORE) {
            bindGetMoreViewHolder((GetMoreViewHolder) holder, position);
        } else if (viewType == TYPE_LOAD_MORE) {
            bindLoadingMoreViewHolder((LoadingMoreViewHolder) holder, position);
        } else if (viewType == TYPE_NO_MORE) {
            bindNoMoreDataViewHolder((NoMoreDataViewHolder) holder, position);
        } else {
            bindOtherViewHolder(holder, position, viewType);
        }
    }

    /**
     * Types outside the listed constants, such as custom values from getDataViewType or
     * TYPE_DEFAULT_VALUE, go to createDefaultViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_DATA:
                return createDataViewHolder(parent);
            case TYPE_HEADER:
                return createHeaderViewHolder(parent);
            case TYPE_LOADING:
            case TYPE_GET_MORE:
            case TYPE_LOAD_MORE:
            case TYPE_ERROR:
            case TYPE_NO_MORE:
            case TYPE_NO_DATA:
                // The holder class and layout are chosen from footerState at creation time, not
                // from viewType.
                return createFooterViewHolder(parent);
            default:
                return createDefaultViewHolder(parent, viewType);
        }
    }


    /**
     * Updates the data represented by adapter.
     *
     * @param childList Data to display in RecyclerView.
     */
    public void submitList(List<? extends T> childList) {
        // An empty list is submitted as null so the differ clears; a non-empty one is cast and
        // passed on as the same reference.
        if (isDiffEnabled()) {
            if (childList.isEmpty()) {
                submitToDiffer(null);
            } else {
                submitToDiffer((List<T>) childList);
            }
        } else {
            // On the path without diffing, the contents of the existing list are replaced and
            // every row is redrawn.
            if (!items.isEmpty()) {
                items.clear();
            }
            items.addAll(childList);
            notifyDataSetChanged();
        }
    }


    /**
     * Same effect as setFooterState(STATE_HIDDEN): the footer position is read before hiding so
     * the right row is removed.
     */
    public final void clearFooter() {
        if (footerState == STATE_HIDDEN) {
            return;
        }
        int pos = getFooterPosition();
        footerState = STATE_HIDDEN;
        notifyItemRemoved(pos);
    }


    /**
     * when item is load more item ,binding its view
     *
     * @param getMoreViewHolder getMoreViewHolder
     * @param position          position
     */
    public void bindGetMoreViewHolder(GetMoreViewHolder getMoreViewHolder, int position) {
        // The click reads loadMoreAction when it happens, so an action set after binding is still
        // used.
        getMoreViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                if (loadMoreAction != null) {
                    loadMoreAction.invoke();
                }
            }
        });

    }

    /**
     * Uses getHeaderLayoutRes, whose default is 0, so a subclass that reports headers through
     * getHeaderCount overrides one of the two.
     */
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup group) {
        View view = ViewExtKt.inflate(group, getHeaderLayoutRes(), false);
        return new HeaderViewHolder(view);
    }

    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    public int getHeaderLayoutRes() {
        return 0;
    }

    /**
     * Picks the footer layout for a state; loading and load more share one layout, and a hidden or
     * unknown state gives 0.
     */
    public int getFooterLayoutRes(int footerState) {
        int footerLayoutId = 0;
        switch (footerState) {
            case STATE_LOADING:
                footerLayoutId = R.layout.loading_more_layout;
                break;
            case STATE_NO_DATA:
                footerLayoutId = R.layout.no_data_item;
                break;
            case STATE_ERROR:
                footerLayoutId = R.layout.error_item;
                break;
            case STATE_LOAD_MORE:
                //load more
                footerLayoutId = R.layout.loading_more_layout;
                break;
            case STATE_GET_MORE:
                //load more
                footerLayoutId = R.layout.load_more_layout;
                break;
            case STATE_NO_MORE:
                footerLayoutId = R.layout.no_more_item;
                break;
            default:
                break;
        }

        return footerLayoutId;
    }

    /**
     * Compares a footer state, not a view type, with the current one.
     */
    public final boolean isFooterState(int footerState) {
        return footerState == this.footerState;
    }

    /**
     * Takes a view type; true for the six footer types only.
     */
    public final boolean isFooterType(int type) {
        return type == TYPE_LOADING || type == TYPE_NO_DATA || type == TYPE_ERROR || type == TYPE_LOAD_MORE
                || type == TYPE_GET_MORE
                || type == TYPE_NO_MORE;
    }

    /**
     * Appends one item, then hides any shown footer, whatever its state.
     */
    public void addItem(T item) {
        if (isDiffEnabled()) {
            // The copy is built from the last list submitted to the differ, so an edit made
            // while a diff is pending is kept.
            List<T> items = new ArrayList<>();
            items.addAll(latestItems());
            items.add(item);
            submitToDiffer(items);
        } else {
            // Example: with 1 header and 3 items, the new item is data index 3 and adapter
            // position 4.
            int position = items.size();
            items.add(item);
            notifyItemInserted(position + getHeaderCount());
        }
        // In diff mode the footer removal is notified at once, while the insert arrives when the
        // diff is published.
        if (isFooterShown()) {
            setFooterState(STATE_HIDDEN);
        }
    }

    /**
     * Takes a data index, not an adapter position; an index out of range throws from
     * ArrayList.remove.
     */
    public void removeItemAt(int position) {
        if (isDiffEnabled()) {
            List<T> items = new ArrayList<>();
            items.addAll(latestItems());
            items.remove(position);
            submitToDiffer(items);
            // The empty check reads the new copy, since items holds the old list until the diff is
            // published; an empty result shows the no-data footer.
            if (items.size() == 0) {
                setFooterState(STATE_NO_DATA);
            }
        } else {
            items.remove(position);
            // The header count is added so the notice names the adapter row.
            notifyItemRemoved(position + getHeaderCount());
            if (items.size() == 0) {
                setFooterState(BaseListAdapter.STATE_NO_DATA);
            }
        }
    }

    /**
     * Removes only the first element equal to item; if none matches, the diff path still submits
     * an unchanged copy and the in-place path sends no removal notice.
     */
    public void removeItem(T item) {
        if (isDiffEnabled()) {
            List<T> items = new ArrayList<>();
            items.addAll(latestItems());
            items.remove(item);
            submitToDiffer(items);
            if (items.size() == 0) {
                setFooterState(STATE_NO_DATA);
            }
        } else {
            int index = items.indexOf(item);
            if (index != -1) {
                items.remove(index);
                notifyItemRemoved(index + getHeaderCount());
            }
            // Runs even when item was missing, so an already empty list also gets the no-data
            // footer.
            if (items.size() == 0) {
                setFooterState(BaseListAdapter.STATE_NO_DATA);
            }
        }
    }


    /**
     * override this method to change the footer count
     *
     * @return footerViewCount
     */
    public int getFooterCount() {
        // Zero or one; getFooterPosition and getItemViewType treat the footer as the single last
        // row.
        return isFooterShown() ? 1 : 0;
    }

    /**
     * Headers take adapter positions 0 to this count minus 1; overriding it shifts every data
     * position, including those the differ reports, by the same amount.
     */
    public int getHeaderCount() {
        return 0;
    }

    /**
     * remove all items from Adapter
     */
    public void clear() {
        // The footer is removed before the data, so its position is computed from the full row
        // count.
        clearFooter();
        if (isDiffEnabled()) {
            submitToDiffer(null);
        } else {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        // Takes a data index; subtract getHeaderCount from an adapter position first.
        return items.get(position);
    }

    /**
     * Passes the differ's notices, which use data positions, on to the adapter shifted past the
     * headers.
     */
    public static final class AdapterUpdateCallback implements ListUpdateCallback {

        public final BaseListAdapter<?, ?> adapter;

        public AdapterUpdateCallback(BaseListAdapter<?, ?> adapter) {
            this.adapter = adapter;
        }

        public final int toAdapterPosition(int dataPosition) {
            return dataPosition + adapter.getHeaderCount();
        }

        @Override
        public void onInserted(int position, int count) {
            // An insert at data index 0 redraws the whole list; inserts at other positions are
            // notified as ranges.
            if (position == 0) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemRangeInserted(toAdapterPosition(position), count);
            }
        }

        @Override
        public void onRemoved(int position, int count) {
            adapter.notifyItemRangeRemoved(toAdapterPosition(position), count);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            adapter.notifyItemMoved(toAdapterPosition(fromPosition), toAdapterPosition(toPosition));
        }

        @Override
        public void onChanged(int position, int count, Object payload) {
            adapter.notifyItemRangeChanged(toAdapterPosition(position), count, payload);
        }
    }

    /**
     * Example: while footerState is STATE_ERROR, the inflated error_item layout is wrapped in an
     * ErrorViewHolder, the class onBindViewHolder casts to for TYPE_ERROR.
     */
    public final RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        View view = ViewExtKt.inflate(parent, getFooterLayoutRes(footerState), false);
        switch (footerState) {
            case STATE_LOADING:
                return new LoadingViewHolder(view);
            case STATE_NO_DATA:
                return new EmptyViewHolder(view);
            case STATE_LOAD_MORE:
                return new LoadingMoreViewHolder(view);
            case STATE_ERROR:
                return new ErrorViewHolder(view);
            case STATE_GET_MORE:
                return new GetMoreViewHolder(view);
            case STATE_NO_MORE:
                return new NoMoreDataViewHolder(view);
            default:
                // Reached when footerState is hidden or unknown, using the unsupported_item
                // layout.
                return new UnsupportedViewHolder(ViewExtKt.inflate(parent, R.layout.unsupported_item, false));
        }
    }

    /**
     * Common parent of the six footer holders.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {


        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Fallback for view types that no other case handles; override it to build holders for custom
     * types from getDataViewType.
     */
    public RecyclerView.ViewHolder createDefaultViewHolder(ViewGroup parent, int viewType) {
        return new UnsupportedViewHolder(ViewExtKt.inflate(parent, R.layout.unsupported_item, false));
    }


    public static final class LoadingViewHolder extends FooterViewHolder {
        public LoadingViewHolder(View item) {
            super(item);
        }
    }

    public static final class EmptyViewHolder extends FooterViewHolder {
        public EmptyViewHolder(View item) {
            super(item);
        }
    }


    public static final class ErrorViewHolder extends FooterViewHolder {
        public ErrorViewHolder(View item) {
            super(item);
        }
    }

    public static final class LoadingMoreViewHolder extends FooterViewHolder {
        public LoadingMoreViewHolder(View item) {
            super(item);
        }

    }

    public static final class NoMoreDataViewHolder extends FooterViewHolder {
        public NoMoreDataViewHolder(View item) {
            super(item);
        }
    }

    public static final class GetMoreViewHolder extends FooterViewHolder {
        public GetMoreViewHolder(View item) {
            super(item);
        }
    }

    public static final class UnsupportedViewHolder extends RecyclerView.ViewHolder {
        public UnsupportedViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract static class DataViewHolder<T> extends RecyclerView.ViewHolder {
        public DataViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * when item is error footer ,binding its view
     *
     * @param errorViewHolder errorViewHolder
     * @param position        position
     */
    public void bindErrorViewHolder(ErrorViewHolder errorViewHolder, int position) {
        // The listener reads errorRetryAction at click time; a null action makes the click do
        // nothing.
        errorViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                if (errorRetryAction != null) {
                    errorRetryAction.invoke();
                }
            }
        });
    }

    /**
     * when item is loading footer ,binding its view
     *
     * @param loadingViewHolder loadingViewHolder
     * @param position          position
     */
    public void bindLoadingViewHolder(LoadingViewHolder loadingViewHolder, int position) {

    }

    /**
     * when item is load more item ,binding its view
     *
     * @param loadingViewHolder loadingViewHolder
     * @param position          position
     */
    public void bindLoadingMoreViewHolder(LoadingMoreViewHolder loadingViewHolder, int position) {

    }

    /**
     * when item is empty footer,binding its view
     *
     * @param emptyViewHolder emptyViewHolder
     * @param position        position
     */

    public void bindEmptyViewHolder(EmptyViewHolder emptyViewHolder, int position) {

    }


    /**
     * The layout must contain no_more_text; the message depends on whether items is empty at bind
     * time, not on the footer state.
     */
    public void bindNoMoreDataViewHolder(NoMoreDataViewHolder noMoreDataViewHolder, int position) {
        TextView textView = noMoreDataViewHolder.itemView.findViewById(R.id.no_more_text);
        textView.setText(items.isEmpty() ? R.string.no_data : R.string.no_more);
    }

    /**
     * @param holder   holder
     * @param position postion
     * @param viewType viewType
     */
    public void bindOtherViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {

    }

    /**
     * Receives the adapter position; the default 0 equals TYPE_DATA.
     */
    public int getDataViewType(int position) {
        return 0;
    }

    /**
     * create  data view holder
     *
     * @param parent parent
     */
    public abstract H createDataViewHolder(ViewGroup parent);


    /**
     * when item is data ,binding its view
     *
     * @param holder   holder
     * @param position position
     */
    public abstract void bindDataViewHolder(H holder, int position);

    public final void setLoadMoreAction(Function0<Unit> loadMoreAction) {
        this.loadMoreAction = loadMoreAction;
    }

    public final void setErrorRetryAction(Function0<Unit> errorRetryAction) {
        this.errorRetryAction = errorRetryAction;
    }
}
