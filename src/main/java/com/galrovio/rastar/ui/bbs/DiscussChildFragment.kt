/*
 * Shows the post list for one discussion module, where moduleId comes from newInstance arguments
 * and sets the DiscussViewModel page. initView wires the list, load-more scrolling and a header
 * bar that appears once the first item scrolls off. It also feeds the view model's list state and
 * data into DiscussChildAdapter, then requests the first load. When the first item carries
 * NavigationData, its name and description fill the header. onRefresh and a successful
 * PostSuccessEvent scroll to the top and reload, and scroll changes adjust the activity's FABs
 * while its sheet is expanded.
 */
package com.galrovio.rastar.ui.bbs

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.DiscussChildAdapter
import com.galrovio.rastar.data.event.PostSuccessEvent
import com.galrovio.rastar.data.model.NavigationData
import com.galrovio.rastar.extensions.applyListStyle
import com.galrovio.rastar.extensions.bindRefresh
import com.galrovio.rastar.extensions.setEmptyState
import com.galrovio.common.extensions.setOnClick
import com.galrovio.rastar.ui.base.BaseMainFragment
import com.galrovio.rastar.ui.home.MainActivity
import com.galrovio.rastar.view.behavior.BottomSheetBehavior
import com.galrovio.common.view.recycleview.OnLoadMoreScrollListener
import com.galrovio.rastar.viewmodel.DiscussViewModel
import lib.base.event.listener.EventListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DiscussChildFragment : BaseMainFragment(), EventListener<PostSuccessEvent>,
    BottomSheetBehavior.NestedScrollingDetector {

    companion object {
        /**
         * Stores moduleId under the same "moduleId" key that onCreate reads back.
         */
        fun newInstance(moduleId: Int): DiscussChildFragment {
            return DiscussChildFragment().apply {
                arguments = Bundle().apply {
                    putInt("moduleId", moduleId)
                }
            }
        }
    }

    private lateinit var discussListView: RecyclerView
    private lateinit var topLayout: LinearLayout
    private lateinit var topContentView: TextView
    private lateinit var topTitleView: TextView
    private lateinit var postListViewModel: DiscussViewModel
    private var navigationData: NavigationData? = null
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Stays 0 when no arguments or key are present; initView and the header click both use it.
     */
    var moduleId: Int = 0
        private set

    /**
     * Built when the fragment is constructed, so onCreate can tie it to the lifecycle before any
     * view exists.
     */
    private val discussAdapter = DiscussChildAdapter(1, this)

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_discuss_item
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both the fragment and the adapter get an EventRegister bound to this lifecycle; the
        // fragment receives PostSuccessEvent through onEvent.
        lifecycle.addObserver(com.galrovio.common.event.EventRegister(this))
        lifecycle.addObserver(com.galrovio.common.event.EventRegister(discussAdapter))
        super.onCreate(savedInstanceState)

        arguments?.let {
            moduleId = it.getInt("moduleId", 0)
        }
    }

    override fun onRefresh() {
        // onRefresh can arrive from an event before initView has set the lateinit list and view
        // model, so it does nothing until then.
        if (isViewInitialized()) {
            discussListView.scrollToPosition(0)
            postListViewModel.getDiscussData(true)
        }
    }

    override fun initView(view: View) {
        topContentView = view.findViewById(R.id.content)
        topTitleView = view.findViewById(R.id.title)
        topLayout = view.findViewById(R.id.layout_top_item)
        // moduleId must already be read in onCreate, since setPage takes it here.
        postListViewModel = ViewModelProvider(this).get(DiscussViewModel::class.java).apply {
            setPage(moduleId)
            setKeyword(getString(R.string.recommend))
        }
        discussListView = view.findViewById(R.id.discuss_list)
        applyListStyle(discussListView)
        layoutManager = LinearLayoutManager(activity)
        discussListView.layoutManager = layoutManager
        discussAdapter.submitList(emptyList())
        discussAdapter.setErrorListener {
            postListViewModel.getDiscussData(true)
        }
        discussListView.adapter = discussAdapter
        // Gives the view model to the load-more listener that watches this layout manager.
        discussListView.addOnScrollListener(OnLoadMoreScrollListener(layoutManager, postListViewModel))
        topLayout.setOnClick {
            Router.navigate("/bbs/plate/detail") { withInt("plateId", moduleId) }
        }
        discussListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                layoutManager.run {
                    // The header shows only once item 0 has scrolled off. For example, first
                    // visible position 3 shows it, and position 0 hides it. An empty list reports
                    // -1, so the header is also hidden.
                    val visibility = findFirstVisibleItemPosition() > 0
                    topLayout.setVisible(visibility)
                }
            }
        })
        // The first callback passes its Boolean on to refreshIfResumed. The second calls
        // onListRefresh, which does nothing.
        discussListView.bindRefresh(
            { refreshIfResumed(it) },
            { onListRefresh() }
        )
        postListViewModel.discussLiveData.observeState(viewLifecycleOwner) {
            // Every state except 1 stops the refresh indicator, and the footer receives every
            // state.
            if (it != 1) {
                finishRefreshing()
            }
            discussAdapter.setFooterState(it)
        }
        postListViewModel.discussLiveData.observeData(viewLifecycleOwner) {
            // Header text updates only when the first item wraps NavigationData; otherwise the
            // earlier header stays.
            if (it.isNotEmpty() && it[0].data is NavigationData) {
                navigationData = it[0].data as NavigationData

                navigationData?.run {
                    topTitleView.text = getString(R.string.discuss_description_title, this.name)
                    topContentView.text = this.description
                }
            }
            discussAdapter.submitList(it)
        }
        postListViewModel.getDiscussData(true)
    }

    fun updateTabs(mainActivity: MainActivity, enabled: Boolean) {
        // Past item 0, every FAB follows enabled. At the top, FAB 0 is hidden and only FAB 1
        // follows enabled, so enabled = true at position 0 hides FAB 0 and shows FAB 1.
        if (layoutManager.findFirstVisibleItemPosition() >= 1) {
            mainActivity.setAllFabVisible(enabled)
        } else {
            mainActivity.setFabVisible(0, false)
            mainActivity.setFabVisible(1, enabled)
        }
    }

    /**
     * FABs change only while this fragment is resumed and the activity's sheet is expanded; a null
     * mainActivity skips it.
     */
    fun refreshIfResumed(enabled: Boolean) {
        if (isResumed) {
            val mainActivity = mainActivity
            mainActivity?.run {
                if (this.isSheetExpanded) {
                    updateTabs(this, enabled)
                }
            }
        }
    }

    // Intentionally empty.
    fun onListRefresh() {
    }

    override fun bindEmptyView() {
        discussListView.setEmptyState(discussAdapter.getDataCount())
    }

    override fun getScrollTarget(): View? {
        // Returns null until initView has set the list, so callers never touch an unset lateinit.
        return if (isViewInitialized()) discussListView else null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: PostSuccessEvent) {
        // Failed posts leave the list as it is.
        if (event.success) {
            onRefresh()
        }
    }

}
