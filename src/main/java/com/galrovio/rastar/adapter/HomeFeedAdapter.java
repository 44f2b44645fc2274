/*
 * Renders the home screen as a list of sections, one per HomeFeed, where the feed's type number
 * picks both the section layout and its holder class. getDataItemViewType returns that number,
 * onCreateViewHolder maps it to one of six create methods, and onBindViewHolder maps it again to
 * the matching bind method, so both mappings must stay in step with the TYPE constants. Four
 * section kinds host their own horizontal RecyclerView whose child adapter gets the feed's list;
 * the two recommend kinds fill a custom layout from a single RecommendGame. A type outside these
 * six numbers is passed on to the base class.
 */
package com.galrovio.rastar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galrovio.common.basic.BaseListAdapter;
import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.model.HomeFeed;
import com.galrovio.rastar.data.model.RecommendGame;
import com.galrovio.rastar.view.image.EditorRecommendLayout;
import com.galrovio.rastar.view.image.RecommendGameLayout;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HomeFeedAdapter extends BaseListAdapter<HomeFeed<?>, RecyclerView.ViewHolder> {
    /**
     * Matched directly against HomeFeed.getType(), so a feed whose type is not one of these six
     * numbers is handled by the base class.
     */
    private static final int TYPE_ALL_GAMES = 5;
    private static final int TYPE_COMING_GAME = 2;
    private static final int TYPE_EDITOR_RECOMMEND = 3;
    private static final int TYPE_LATEST_DISCUSS = 1;
    private static final int TYPE_LIMITED_TIME_ACTIVITY = 4;
    private static final int TYPE_MOST_RECOMMEND = 0;
    /**
     * Shared by the inner lists of every all-games section, so item views scrolled out of one
     * all-games grid can be reused by another instead of being inflated again. Only
     * AllGameItemViewHolder receives it.
     */
    public final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

    static {
        new Companion(null);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Section with a title above a paged, horizontally scrolling grid of games driven by
     * AllGameItemAdapter.
     */
    public static final class AllGameItemViewHolder extends RecyclerView.ViewHolder {
        public final RecyclerView recyclerView;
        public final TextView titleView;
        public final AllGameItemAdapter allGameAdapter;

        public AllGameItemViewHolder(View view, RecyclerView.RecycledViewPool recycledViewPool) {
            super(view);
            View findViewById = view.findViewById(2131428017);
            this.recyclerView = (RecyclerView) findViewById;
            View findViewById2 = view.findViewById(R.id.title_view);
            this.titleView = (TextView) findViewById2;
            this.allGameAdapter = new AllGameItemAdapter();
            // Uses the adapter-wide pool rather than a private one, so inner item views can move
            // between all-games sections.
            this.recyclerView.setRecycledViewPool(recycledViewPool);
            this.recyclerView.setHasFixedSize(true);
            // Keeps up to 18 off-screen item views ready for reuse without rebinding, on top of
            // the shared pool.
            this.recyclerView.setItemViewCacheSize(18);
            // Three spans with orientation 0 (horizontal), not reversed: items fill three rows
            // column by column and the grid scrolls sideways.
            this.recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 3, 0, false));
            this.recyclerView.setAdapter(this.allGameAdapter);
            // Makes a fling settle on one item at a time instead of stopping midway.
            new PagerSnapHelper().attachToRecyclerView(this.recyclerView);
        }

        /**
         * Sets the title, then hands the feed's data, cast to a List, to the inner adapter; when
         * the data is null the inner adapter is left as it was.
         */
        public final void bind(HomeFeed<?> homeFeed) {
            this.titleView.setText(homeFeed.getTitle());
            List list = (List) homeFeed.getData();
            if (list != null) {
                this.allGameAdapter.submitList(list);
            }
        }
    }

    /**
     * Section with a title above a single-row horizontal list driven by ComingGameListAdapter.
     */
    public static final class ComingGameItemViewHolder extends RecyclerView.ViewHolder {
        public final RecyclerView recyclerView;
        public final TextView titleView;
        public final ComingGameListAdapter comingGameAdapter;

        public ComingGameItemViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(2131428018);
            this.recyclerView = (RecyclerView) findViewById;
            View findViewById2 = view.findViewById(R.id.title_view);
            TextView textView = (TextView) findViewById2;
            this.titleView = textView;
            this.comingGameAdapter = new ComingGameListAdapter();
            this.recyclerView.setHasFixedSize(true);
            this.recyclerView.setAdapter(this.comingGameAdapter);
            // Orientation 0 is horizontal; this inner list keeps its own view pool, unlike the
            // all-games grid.
            this.recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), 0, false));
        }

        public final void bind(HomeFeed<?> homeFeed) {
            this.titleView.setText(homeFeed.getTitle());
            List list = (List) homeFeed.getData();
            if (list != null) {
                this.comingGameAdapter.submitList(list);
            }
        }
    }

    /**
     * Section with a title above an EditorRecommendLayout that shows one RecommendGame.
     */
    public static final class EditorRecommendItemViewHolder extends RecyclerView.ViewHolder {
        public final EditorRecommendLayout editorLayout;
        public final TextView titleView;

        public EditorRecommendItemViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.editor_layout);
            this.editorLayout = (EditorRecommendLayout) findViewById;
            View findViewById2 = view.findViewById(R.id.title_view);
            this.titleView = (TextView) findViewById2;
        }

        /**
         * The Unit value only records whether data was present: a non-null RecommendGame is drawn,
         * and empty() is called only when the data is null.
         */
        public final void bind(HomeFeed<?> homeFeed) {
            Unit unit;
            this.titleView.setText(homeFeed.getTitle());
            RecommendGame recommendGame = (RecommendGame) homeFeed.getData();
            if (recommendGame != null) {
                this.editorLayout.setGameData(recommendGame);
                unit = Unit.INSTANCE;
            } else {
                unit = null;
            }
            if (unit == null) {
                this.editorLayout.empty();
            }
        }
    }

    /**
     * Section with a title and a horizontal list driven by LatestDiscussListAdapter; bind leaves
     * the inner list unchanged when the feed has no data.
     */
    public static final class LatestDiscussItemViewHolder extends RecyclerView.ViewHolder {
        public final RecyclerView recyclerView;
        public final TextView titleView;
        public final LatestDiscussListAdapter listAdapter;

        public LatestDiscussItemViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(2131428020);
            this.recyclerView = (RecyclerView) findViewById;
            View findViewById2 = view.findViewById(R.id.title_view);
            TextView textView = (TextView) findViewById2;
            this.titleView = textView;
            this.listAdapter = new LatestDiscussListAdapter();
            this.recyclerView.setHasFixedSize(true);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), 0, false));
            this.recyclerView.setAdapter(this.listAdapter);
        }

        public final void bind(HomeFeed<?> homeFeed) {
            this.titleView.setText(homeFeed.getTitle());
            List list = (List) homeFeed.getData();
            if (list != null) {
                this.listAdapter.submitList(list);
            }
        }
    }

    /**
     * Section with a title and a horizontal list driven by LimitedTimeActivityAdapter; bind leaves
     * the inner list unchanged when the feed has no data.
     */
    public static final class LimitedTimeActivityItemViewHolder extends RecyclerView.ViewHolder {
        public final RecyclerView recyclerView;
        public final TextView titleView;
        public final LimitedTimeActivityAdapter limitedTimeAdapter;

        public LimitedTimeActivityItemViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(2131428021);
            this.recyclerView = (RecyclerView) findViewById;
            View findViewById2 = view.findViewById(R.id.title_view);
            TextView textView = (TextView) findViewById2;
            this.titleView = textView;
            this.limitedTimeAdapter = new LimitedTimeActivityAdapter();
            this.recyclerView.setHasFixedSize(true);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), 0, false));
            this.recyclerView.setAdapter(this.limitedTimeAdapter);
        }

        public final void bind(HomeFeed<?> homeFeed) {
            this.titleView.setText(homeFeed.getTitle());
            List list = (List) homeFeed.getData();
            if (list != null) {
                this.limitedTimeAdapter.submitList(list);
            }
        }
    }

    /**
     * Section whose whole item view is the RecommendGameLayout, so it has no title; the inflated
     * layout's root must be that class or the cast in the constructor throws ClassCastException.
     */
    public static final class MostRecommendItemViewHolder extends RecyclerView.ViewHolder {
        public final RecommendGameLayout gameLayout;

        public MostRecommendItemViewHolder(View view) {
            super(view);
            this.gameLayout = (RecommendGameLayout) view;
        }

        /**
         * Same null handling as the editor section: the game is drawn when present and empty() is
         * called only when the data is null.
         */
        public final void bind(HomeFeed<?> homeFeed) {
            Unit unit;
            RecommendGame recommendGame = (RecommendGame) homeFeed.getData();
            if (recommendGame != null) {
                this.gameLayout.setGameData(recommendGame);
                unit = Unit.INSTANCE;
            } else {
                unit = null;
            }
            if (unit == null) {
                this.gameLayout.empty();
            }
        }
    }

    /**
     * Left empty because onBindViewHolder binds each of the six known types itself and sends any
     * other type to the base class.
     */
    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    }

    @Override
    public int getDataItemViewType(int position) {
        // The feed's own type number is the view type, so RecyclerView reuses holders only between
        // feeds of the same section kind.
        return ((HomeFeed) getItem(position)).getType();
    }

    @Override
    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup viewGroup) {
        // Throws IllegalStateException whenever it is called; the section holders come from the
        // typed create methods below.
        throw new IllegalStateException("Unsupported View type");
    }

    public final RecyclerView.ViewHolder createAllGameViewHolder(ViewGroup viewGroup) {
        // The only section holder that gets the shared pool.
        return new AllGameItemViewHolder(ViewExtKt.inflate(viewGroup, R.layout.home_all_game_item, false), this.recycledViewPool);
    }

    public final RecyclerView.ViewHolder createComingGameViewHolder(ViewGroup viewGroup) {
        return new ComingGameItemViewHolder(ViewExtKt.inflate(viewGroup, R.layout.home_coming_game_item, false));
    }

    public final RecyclerView.ViewHolder createEditorRecommendViewHolder(ViewGroup viewGroup) {
        return new EditorRecommendItemViewHolder(ViewExtKt.inflate(viewGroup, R.layout.home_editor_recommend_item, false));
    }

    public final RecyclerView.ViewHolder createLatestDiscussViewHolder(ViewGroup viewGroup) {
        return new LatestDiscussItemViewHolder(ViewExtKt.inflate(viewGroup, R.layout.home_latest_discuss_item, false));
    }

    public final RecyclerView.ViewHolder createLimitedTimeActivityViewHolder(ViewGroup viewGroup) {
        return new LimitedTimeActivityItemViewHolder(ViewExtKt.inflate(viewGroup, R.layout.home_limited_time_activity_item, false));
    }

    public final RecyclerView.ViewHolder createMostRecommendViewHolder(ViewGroup viewGroup) {
        return new MostRecommendItemViewHolder(ViewExtKt.inflate(viewGroup, R.layout.home_most_recommend_item, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 0 is checked first, then 1 to 5 in turn; for example a feed of type 3 gets an
        // EditorRecommendItemViewHolder, while a type of 6 reaches the base class.
        if (viewType == TYPE_MOST_RECOMMEND) {
            return createMostRecommendViewHolder(viewGroup);
        }
        if (viewType == TYPE_LATEST_DISCUSS) {
            return createLatestDiscussViewHolder(viewGroup);
        }
        if (viewType == TYPE_COMING_GAME) {
            return createComingGameViewHolder(viewGroup);
        }
        if (viewType == TYPE_EDITOR_RECOMMEND) {
            return createEditorRecommendViewHolder(viewGroup);
        }
        if (viewType == TYPE_LIMITED_TIME_ACTIVITY) {
            return createLimitedTimeActivityViewHolder(viewGroup);
        }
        return viewType == TYPE_ALL_GAMES ? createAllGameViewHolder(viewGroup) : super.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The type is read again for the position and used to cast the holder; since creation used
        // the same mapping, a holder created for type 2 is the ComingGameItemViewHolder cast here.
        int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_MOST_RECOMMEND) {
            bindMostRecommendItem((MostRecommendItemViewHolder) viewHolder, position);
        } else if (itemViewType == TYPE_LATEST_DISCUSS) {
            bindLatestDiscussItem((LatestDiscussItemViewHolder) viewHolder, position);
        } else if (itemViewType == TYPE_COMING_GAME) {
            bindComingGameItem((ComingGameItemViewHolder) viewHolder, position);
        } else if (itemViewType == TYPE_EDITOR_RECOMMEND) {
            bindEditorRecommendItem((EditorRecommendItemViewHolder) viewHolder, position);
        } else if (itemViewType == TYPE_LIMITED_TIME_ACTIVITY) {
            bindLimitedTimeActivityItem((LimitedTimeActivityItemViewHolder) viewHolder, position);
        } else if (itemViewType == TYPE_ALL_GAMES) {
            bindAllGameItem((AllGameItemViewHolder) viewHolder, position);
        } else {
            super.onBindViewHolder(viewHolder, position);
        }
    }

    /**
     * Each bind method fetches the feed at the position and passes it to the holder's bind, which
     * does all the view work.
     */
    public final void bindAllGameItem(AllGameItemViewHolder allGameItemViewHolder, int position) {
        allGameItemViewHolder.bind((HomeFeed) getItem(position));
    }

    public final void bindLimitedTimeActivityItem(LimitedTimeActivityItemViewHolder limitedTimeActivityItemViewHolder, int position) {
        limitedTimeActivityItemViewHolder.bind((HomeFeed) getItem(position));
    }

    public final void bindEditorRecommendItem(EditorRecommendItemViewHolder editorRecommendItemViewHolder, int position) {
        editorRecommendItemViewHolder.bind((HomeFeed) getItem(position));
    }

    public final void bindComingGameItem(ComingGameItemViewHolder comingGameItemViewHolder, int position) {
        comingGameItemViewHolder.bind((HomeFeed) getItem(position));
    }

    public final void bindLatestDiscussItem(LatestDiscussItemViewHolder latestDiscussItemViewHolder, int position) {
        latestDiscussItemViewHolder.bind((HomeFeed) getItem(position));
    }

    public final void bindMostRecommendItem(MostRecommendItemViewHolder mostRecommendItemViewHolder, int position) {
        mostRecommendItemViewHolder.bind((HomeFeed) getItem(position));
    }

    @Override
    public boolean areItemsTheSame2(HomeFeed<?> homeFeed, HomeFeed<?> homeFeed2) {
        // Feeds count as the same item by type alone, so each section kind is one item to the
        // diff; two feeds of the same type cannot be told apart.
        return homeFeed.getType() == homeFeed2.getType();
    }

    @Override
    public boolean areContentsTheSame2(HomeFeed<?> homeFeed, HomeFeed<?> homeFeed2) {
        // A same-type feed counts as unchanged only when its data is equal by equals();
        // Intrinsics.areEqual treats two null data values as equal, so such a section is not
        // rebound.
        return homeFeed.getType() == homeFeed2.getType() && Intrinsics.areEqual(homeFeed.getData(), homeFeed2.getData());
    }
}
