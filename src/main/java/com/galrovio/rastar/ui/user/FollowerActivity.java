/*
 * Shows the follower list for one role. The role id arrives as the "roleId" intent extra, which is
 * read both by the router injector and again in initData. initViews then sets the toolbar title
 * and adds a FollowerFragment built with that id. roleId must hold its final value before
 * initViews runs, because the fragment receives it at that moment. Views are fetched through a
 * per-activity cache keyed by view id.
 */
package com.galrovio.rastar.ui.user;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import app.context.StatusBarUtils;
import com.galrovio.rastar.R;
import com.galrovio.rastar.ui.base.BaseActivity;
import app.route.activity.ThemeManager;

import java.util.HashMap;

@Route(path = "/user/follower/list")
public final class FollowerActivity extends BaseActivity {

    public HashMap viewCache;
    @Autowired
    public long roleId = -1L;

    @Override
    public void initData() {
        this.roleId = getIntent().getLongExtra("roleId", this.roleId);
    }

    @Override
    public void initViews() {
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true);
        }
        TextView toolbar_title = (TextView) findCachedViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.fans));
        // The commit adds the fragment at once and does not throw if the activity state was
        // already saved.
        getSupportFragmentManager().beginTransaction().add(R.id.container, FollowerFragment.Companion.newInstance(this.roleId)).commitNowAllowingStateLoss();
    }

    // Looks up a view by id once and keeps it for later calls.
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(id);
        // findViewById returning null is stored too, so a missing id is looked up again on every
        // call.
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_follower;
    }
}
