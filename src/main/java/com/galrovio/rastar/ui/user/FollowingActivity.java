/*
 * Shows what one role follows as two swipeable tabs. initViews hides the toolbar divider and sets
 * the title. It then fills the fragments list through initFragments, hands that list and the
 * following_tabs titles to a FragmentPageAdapter on the ViewPager, and links the TabLayout to that
 * pager. Both pages receive roleId, which comes from the "roleId" intent extra and must be set
 * before initViews. Views are fetched through a per-activity cache keyed by view id.
 */
package com.galrovio.rastar.ui.user;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.galrovio.common.extensions.ViewExtKt;
import app.context.StatusBarUtils;
import com.galrovio.rastar.R;
import com.galrovio.rastar.adapter.FragmentPageAdapter;
import com.galrovio.rastar.ui.base.BaseActivity;
import com.galrovio.rastar.ui.base.BaseFragment;
import app.route.activity.ThemeManager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Route(path = "/user/following/list")
public final class FollowingActivity extends BaseActivity {

    public HashMap viewCache;
    @Autowired
    public long roleId = -1L;
    /**
     * The pager's adapter takes this list, so index 0 is the FollowingFragment page and index 1 is
     * the FollowingTopicFragment page.
     */
    public final List<BaseFragment> fragments = new ArrayList<>();

    // Looks up a view by id once and keeps it for later calls.
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    public final void initFragments() {
        // Clearing first means a repeated call still leaves exactly two pages rather than four.
        if (!this.fragments.isEmpty()) {
            this.fragments.clear();
        }
        this.fragments.add(FollowingFragment.Companion.newInstance(this.roleId));
        this.fragments.add(FollowingTopicFragment.Companion.newInstance(this.roleId));
    }

    @Override
    public void initData() {
        this.roleId = getIntent().getLongExtra("roleId", this.roleId);
    }

    @Override
    public void initViews() {
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true);
        }
        View toolbar_divide = findCachedViewById(R.id.toolbar_divide);
        ViewExtKt.setVisible(toolbar_divide, false);
        TextView toolbar_title = (TextView) findCachedViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.focus));
        // This must run before the adapter is built; otherwise the adapter would receive an empty
        // list.
        initFragments();
        ViewPager following_pager = (ViewPager) findCachedViewById(R.id.following_pager);
        String[] stringArray = getResources().getStringArray(R.array.following_tabs);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The adapter is set before the TabLayout is linked, because setupWithViewPager builds its
        // tabs from the pager's adapter.
        following_pager.setAdapter(new FragmentPageAdapter(stringArray, supportFragmentManager, this.fragments, false, 8, null));
        ((TabLayout) findCachedViewById(R.id.slidingTabs)).setupWithViewPager((ViewPager) findCachedViewById(R.id.following_pager));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_following;
    }
}
