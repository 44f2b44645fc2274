/*
 * Shows a three-tab game centre: a ViewPager of three GameCentreFragment pages linked to a
 * TabLayout, under a toolbar titled from resources. initView builds the pager and tabs. initData
 * observes GameManager's game list; on each emission it splits the list into three filtered lists,
 * hands each to its page and rewrites that tab's title with the list's count. The fragment fields,
 * the order they are given to the adapter and the tab positions 0, 1 and 2 used when retitling
 * must stay in step. Views are looked up through an id-to-view cache that is built on first use.
 */
package com.galrovio.rastar.ui.game;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galrovio.rastar.R;
import com.galrovio.rastar.adapter.FragmentPageAdapter;
import com.galrovio.rastar.service.GameManager;
import com.galrovio.rastar.ui.base.BaseActivity;
import com.google.android.material.tabs.TabLayout;

import common.kit.app.data.game.GameModel;
import app.context.StatusBarUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Route(path = "/game/centre")
public final class GameCentreActivity extends BaseActivity {
    public HashMap viewCache;

    /**
     * The argument given to newInstance matches the page index and the tab position later retitled
     * for that page: 0 here, 1 for updateFragment and 2 for advanceFragment.
     */
    public final GameCentreFragment myGameFragment = GameCentreFragment.Companion.newInstance(0);

    public final GameCentreFragment updateFragment = GameCentreFragment.Companion.newInstance(1);

    public final GameCentreFragment advanceFragment = GameCentreFragment.Companion.newInstance(2);

    @Override
    public void initData() {
        super.initData();
        // The observer is tied to this activity's lifecycle, so emissions arrive only while it is
        // started and stop once it is destroyed. Each emission rebuilds all three lists from
        // scratch, so entries from an earlier list never linger.
        GameManager.INSTANCE.getGameList().observe(this, new Observer<List<GameModel>>() {
            @Override
            public final void onChanged(List<GameModel> gameList) {
                Intrinsics.checkNotNullExpressionValue(gameList, "gameList");
                ArrayList myGameList = new ArrayList();
                // The my-games filter does not depend on the status checks below, so one game can
                // appear both here and in the update or advance list.
                for (GameModel game : gameList) {
                    if (GameManager.INSTANCE.isMyGame(game)) {
                        myGameList.add(game);
                    }
                }
                GameCentreActivity.getMyGameFragment(GameCentreActivity.this).updateList(myGameList);
                // The count is formatted into the string resource; for example, four matching
                // games put 4 into my_game's format argument.
                String myGameTitle = GameCentreActivity.this.getString(R.string.my_game, new Object[]{Integer.valueOf(myGameList.size())});
                Intrinsics.checkNotNullExpressionValue(myGameTitle, "getString(R.string.my_game, myGameList.size)");
                GameCentreActivity.setTabTitle(GameCentreActivity.this, 0, myGameTitle);
                ArrayList updateGameList = new ArrayList();
                for (GameModel game : gameList) {
                    if (game.getStatus() == 5) {
                        updateGameList.add(game);
                    }
                }
                GameCentreActivity.getUpdateFragment(GameCentreActivity.this).updateList(updateGameList);
                String updateTitle = GameCentreActivity.this.getString(R.string.update_soon_game, new Object[]{Integer.valueOf(updateGameList.size())});
                Intrinsics.checkNotNullExpressionValue(updateTitle, "getString(R.string.updat\u2026ame, updateGameList.size)");
                GameCentreActivity.setTabTitle(GameCentreActivity.this, 1, updateTitle);
                ArrayList advanceGameList = new ArrayList();
                for (GameModel gameModel : gameList) {
                    // Excluding status 5 keeps this list apart from the update list, and status 4
                    // is excluded as well. For example, games (advance available, status 5),
                    // (available, status 3) and (not available, status 3) yield one advance entry.
                    if (gameModel.isAdvanceAvailable() && gameModel.getStatus() != 5 && gameModel.getStatus() != 4) {
                        advanceGameList.add(gameModel);
                    }
                }
                GameCentreActivity.getAdvanceFragment(GameCentreActivity.this).updateList(advanceGameList);
                String advanceTitle = GameCentreActivity.this.getString(R.string.advance_game, new Object[]{Integer.valueOf(advanceGameList.size())});
                Intrinsics.checkNotNullExpressionValue(advanceTitle, "getString(R.string.advan\u2026me, advanceGameList.size)");
                GameCentreActivity.setTabTitle(GameCentreActivity.this, 2, advanceTitle);
            }
        });
    }

    @Override
    public int getLayoutId() {
        // initView sets the content view directly rather than through this id.
        return 0;
    }

    @Override
    public void initView() {
        super.initView();
        StatusBarUtils.setLightStatusBar(this, true);
        // This must run before any findCachedView call so that the lookups find the inflated
        // views.
        setContentView(R.layout.activity_game_centre);
        TextView toolbar_title = (TextView) findCachedView(R.id.toolbar_title);
        Intrinsics.checkNotNullExpressionValue(toolbar_title, "toolbar_title");
        toolbar_title.setText(getString(R.string.game_centre));
        ViewPager game_pager = (ViewPager) findCachedView(R.id.game_pager);
        Intrinsics.checkNotNullExpressionValue(game_pager, "game_pager");
        String[] stringArray = getResources().getStringArray(R.array.game_centre_tabs);
        Intrinsics.checkNotNullExpressionValue(stringArray, "resources.getStringArray(R.array.game_centre_tabs)");
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
        ArrayList fragments = kotlin.collections.CollectionsKt.arrayListOf(this.myGameFragment, this.updateFragment, this.advanceFragment);
        // Initial titles come from game_centre_tabs (GameManagerActivity's four, one a page here). They stay until
        // the first list emission replaces them with counted titles.
        game_pager.setAdapter(new FragmentPageAdapter(java.util.Arrays.copyOf(stringArray, fragments.size()), supportFragmentManager, fragments, false, 8, null));
        ((TabLayout) findCachedView(R.id.slidingTabs)).setupWithViewPager((ViewPager) findCachedView(R.id.game_pager));
    }

    /**
     * These static accessors let the anonymous observer reach the fragment fields and setTabText
     * through an explicit activity argument.
     */
    public static final GameCentreFragment getAdvanceFragment(GameCentreActivity activity) {
        return activity.advanceFragment;
    }

    public static final GameCentreFragment getMyGameFragment(GameCentreActivity activity) {
        return activity.myGameFragment;
    }

    public static final GameCentreFragment getUpdateFragment(GameCentreActivity activity) {
        return activity.updateFragment;
    }

    public final void setTabText(int position, String title) {
        TabLayout.Tab tab = ((TabLayout) findCachedView(R.id.slidingTabs)).getTabAt(position);
        // getTabAt returns null for a position that has no tab; in that case the title update is
        // skipped without error.
        if (tab != null) {
            tab.setText(title);
        }
    }

    public static final void setTabTitle(GameCentreActivity activity, int position, String title) {
        activity.setTabText(position, title);
    }

    // Looks a view up once and keeps it in the cache for later calls.
    public View findCachedView(int id) {
        // The map is created on the first lookup rather than at construction.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        // A null result is stored as well, but the get above then returns null and the lookup
        // repeats on the next call, so only views that were found are actually reused.
        View findViewById = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    /**
     * It has no members; the static initializer creates one instance and keeps no reference to it.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public Companion() {
        }
    }

    static {
        new Companion(null);
    }
}
