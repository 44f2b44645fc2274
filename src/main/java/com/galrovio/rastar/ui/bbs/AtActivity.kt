/*
 * Lets the user pick a followed user to mention and sends that choice back to the caller as a
 * "user" extra with RESULT_OK. bindData observes AtViewModel's roles for the list items and list
 * state, then asks for the first page. Pull-to-refresh reloads from the start, and the adapter's
 * load-more action asks for further pages. A tapped row, or a user returned from the search screen
 * under request code 1008, both end in finishWithUser.
 */
package com.galrovio.rastar.ui.bbs

import android.app.Activity
import android.content.Intent

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.view.recycleview.OnLoadMoreScrollListener
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.AtFollowerAdapter
import com.galrovio.rastar.data.model.Role
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.viewmodel.AtViewModel

import app.route.activity.ThemeManager
import app.context.StatusBarUtils

import kotlinx.android.synthetic.main.activity_at_user.*

@Route(path = "/bbs/at/user")
class AtActivity : BaseActivity() {
    /**
     * 关注列表
     */
    private val followerAdapter: AtFollowerAdapter = AtFollowerAdapter { user ->
        finishWithUser(user)
    }

    /**
     * 获取@关注列表的ViewModel
     */
    private val viewModel by viewModels<AtViewModel>()


    override fun getLayoutId(): Int {
        return R.layout.activity_at_user
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Only a RESULT_OK reply to request 1008, the code used when opening the search
            // screen, that carries a non-null "user" Role is forwarded; any other reply leaves
            // this page open.
            if (requestCode == 1008 && data != null) {
                var user = data.getParcelableExtra<Role?>("user")
                user?.let {
                    finishWithUser(it)
                }
            }
        }
    }


    override fun bindData() {
        // 监听关注列表数据
        viewModel.roles.observe(this) {
            followerAdapter.submitList(it)
        }
        // 监听关注列表加载状态
        viewModel.roles.listStateObserve(this) { state: Int ->
            if (state != 1) {
                refresh_view.finishRefresh()
            }
            followerAdapter.setFooterState(state)
        }

        // The first page is requested only after both observers are attached.
        viewModel.loadFollowers(refresh = true)
    }

    override fun initViews() {
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }
        toolbar_divide.setVisible(false)
        toolbar_title.text = getString(R.string.bbs_at)
        search_container.onClick {
            Router.navigate("/user/follower/search", 1008)
        }

        refresh_view.setOnRefreshListener {
            refresh_view.finishRefresh(10000)
            // refresh = true is the same request bindData makes on start, while load-more passes
            // false.
            viewModel.loadFollowers(refresh = true)
        }
        val manager = LinearLayoutManager(this)
        user_list.layoutManager = manager
        user_list.adapter = followerAdapter
        followerAdapter.setLoadMoreAction {
            viewModel.loadFollowers(refresh = false)
        }
        // The view model goes to this scroll listener as well as to the adapter's load-more
        // action.
        user_list.addOnScrollListener(OnLoadMoreScrollListener(manager, viewModel))
    }

    /**
     * 选择完用户后，将用户数据返回上一页面
     */
    private fun finishWithUser(user: Role) {
        val intent = Intent()
        intent.putExtra("user", user)
        // The result is set before the page closes, so the caller receives the chosen Role.
        setResult(Activity.RESULT_OK, intent)
        onBackPressed()
    }

    companion object {
    }

}
