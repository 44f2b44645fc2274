/*
 * Shows discussion plates as tabs over a pager, with one child page per plate, inside the main
 * activity's bottom sheet. The navigation list observed from TopAndTagListViewModel is reordered
 * by a locally stored plate order. It is then turned into PlateSnippet entries and cached
 * DiscussChildFragment instances, which go to a FragmentPageAdapter. Refresh, scroll-to-top,
 * post-button and nested-scrolling calls are passed to the child at the pager's current item. A
 * PlateOrderEvent reloads the list, or flags a reload for the user-info observer when the view is
 * gone.
 */
package com.galrovio.rastar.ui.home

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.galrovio.common.event.EventRegister
import com.galrovio.common.router.Router
import com.galrovio.common.storage.StorageManager
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.FragmentPageAdapter
import com.galrovio.rastar.data.event.PageEvent
import com.galrovio.rastar.data.event.PlateOrderEvent
import com.galrovio.rastar.data.model.NavigationData
import com.galrovio.rastar.data.ui.PlateSnippet
import com.galrovio.common.extensions.onClick
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseTabFragment
import com.galrovio.rastar.ui.bbs.DiscussChildFragment
import com.galrovio.rastar.ui.dialog.PostTypeSelectDialog
import com.galrovio.common.utils.DefaultOnPageChangeListener
import com.galrovio.rastar.view.behavior.BottomSheetBehavior
import com.galrovio.rastar.viewmodel.TopAndTagListViewModel
import com.google.android.material.tabs.TabLayout
import core.base.event.bus.EventBusRegistry
import core.base.event.bus.EventListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DiscussFragment : BaseTabFragment(), BottomSheetBehavior.NestedScrollingDetector,
    MainActivity.TabListener, EventListener<PlateOrderEvent> {

    private lateinit var tabBg: View

    private lateinit var slidingTabs: TabLayout
    private lateinit var discussPager: ViewPager
    private lateinit var tabsSettingView: ImageView
    /**
     * Plate id whose page should be selected when the list next arrives; reset to 0 once a plate
     * with that id is found.
     */
    private var index: Int = 0
    /**
     * Pages currently given to the adapter, in display order, so that discussPager.currentItem
     * indexes this list directly.
     */
    private val childFragments = arrayListOf<DiscussChildFragment>()
    /**
     * Keeps one child per plate id across reloads, so reordering plates reuses existing children
     * instead of creating new ones.
     */
    private val fragmentsById = hashMapOf<Int, DiscussChildFragment>()
    /**
     * Kept in the same order as childFragments, so a pager position maps to the plate shown there.
     */
    private val snippets = arrayListOf<PlateSnippet>()

    // Set when the plate order changes while the view is destroyed, so the list is reloaded later
    private var needsRefresh = false
    /**
     * Last selected pager position, kept while the view is destroyed; it is the default page on
     * reload when no requested plate matches.
     */
    private var currentPage: Int = 0


    /**
     * True from onDestroyView until the next initView; onEvent reads it to defer reloading.
     */
    private var viewDestroyed = false

    /**
     * initView runs on every view creation, so this flag ensures the EventRegister observer is
     * added to the fragment lifecycle only once.
     */
    private var eventRegistered = false

    companion object Factory {
        /**
         * The index argument is copied into the index field by initView.
         */
        fun newInstance(index: Int): DiscussFragment {
            val discussFragment = DiscussFragment()
            val bundle = Bundle().apply {
                putInt("index", index)
            }
            discussFragment.arguments = bundle
            return discussFragment
        }
    }

    override fun onFabPostClick() {
        val main = mainActivity ?: return
        // Acts only when the activity's current fragment has this fragment's tag. It passes the
        // current page's snippet, or null when snippets do not yet cover currentItem, for example
        // before the list has loaded.
        if (main.getCurrentFragment()?.tag == tag) {
            PostTypeSelectDialog(
                main,
                if (snippets.size > discussPager.currentItem) snippets[discussPager.currentItem] else null
            ).show()
        }
    }

    override fun getScrollingChild(): View? {
        if (childFragments.isNotEmpty()) {
            return (childFragments[discussPager.currentItem] as BottomSheetBehavior.NestedScrollingDetector).getScrollingChild()
        }
        return null
    }

    /**
     * Scoped to this fragment, so the navigation list outlives view recreation.
     */
    private val topListViewModel by lazy {
        ViewModelProvider(this)[TopAndTagListViewModel::class.java]
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_discuss
    }

    override fun initView(root: View) {
        arguments?.getInt("index")?.let {
            if (it != getIndex())
                setIndex(it)
        }
        viewDestroyed = false
        if (!eventRegistered) {
            eventRegistered = true
            lifecycle.addObserver(EventRegister(this))
        }
        tabsSettingView = root.findViewById(R.id.tabs_setting)
        mainActivity?.addStateCallback(this)
        tabBg = root.findViewById(R.id.tab_bg)

        // Starts fully opaque if the sheet is expanded, otherwise transparent; updateSlideOffset
        // changes it afterwards.
        tabBg.alpha = if (mainActivity?.isSheetExpanded() == true) {
            1f
        } else
            0f
        discussPager = root.findViewById(R.id.discuss_vp)
        slidingTabs = root.findViewById(R.id.sliding_tabs)
        slidingTabs.setupWithViewPager(discussPager)
        slidingTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Passing false jumps to the page without smooth scrolling.
                discussPager.setCurrentItem(tab.position, false)
            }
        })
        slidingTabs.setupWithViewPager(discussPager)
        getTopListViewModel().getNavigationList()
            .observe(viewLifecycleOwner) { resultList ->
                if (resultList.isEmpty()) {
                    return@observe
                }
                // Example: currentPage is 2, index is 7 and the ordered ids are [3, 7, 5]. Then
                // defaultPage becomes 1 and index is reset to 0. With no matching id, defaultPage
                // stays 2.
                var defaultPage = currentPage
                val orderedList = applyPlateOrder(resultList)
                snippets.clear()
                orderedList.forEachIndexed { index, navigationData ->
                    snippets.add(
                        PlateSnippet(
                            navigationData.id,
                            navigationData.name,
                            navigationData.icon
                        )
                    )
                    if (navigationData.id == getIndex()) {
                        setIndex(0)
                        defaultPage = index
                    }
                }
                val viewPagerTitles = ArrayList<String>()
                orderedList.forEach {
                    viewPagerTitles.add(it.name)
                }

                val fragmentList = arrayListOf<DiscussChildFragment>()
                orderedList.forEach {
                    // Creates a child only for plate ids not seen before.
                    if (fragmentsById[it.id] == null) {
                        fragmentsById[it.id] = DiscussChildFragment.newInstance(it.id)
                    }
                    fragmentList.add(fragmentsById[it.id]!!)
                }
                setupPages(viewPagerTitles, fragmentList, defaultPage)

            }
        if (mainActivity?.getSheetState() != 5) {
            mainActivity?.setFabVisible(1, true)
        }

        discussPager.addOnPageChangeListener(object : DefaultOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentPage = position
                if (mainActivity?.getSheetState() != 5) {
                    mainActivity?.setFabVisible(0, false)
                    mainActivity?.setFabVisible(1, true)
                }
                // The selected plate's id, or 0 when the position is past the snippets;
                // trackPageEvent reports 0 as the general "discuss" page.
                val pageName = if (snippets.isNotEmpty() && discussPager.currentItem < snippets.size
                )
                    snippets[discussPager.currentItem].id
                else 0
                trackPageEvent(pageName)
            }
        })

        tabsSettingView.onClick {
            Router.navigate("/bbs/plate/manage")
        }
        // Once user info is non-null, loads the navigation list if none has been loaded yet or if
        // a plate-order change arrived while the view was destroyed.
        GlobalDataSource.getUserInfo().observe(viewLifecycleOwner) {
            if (it == null) {
                return@observe
            }
            val list =
                getTopListViewModel().getNavigationList().getCurrentValue()
            if (list.isNullOrEmpty() || needsRefresh) {
                needsRefresh = false
                getTopListViewModel().loadNavigationList()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // From here on onEvent only sets needsRefresh; the activity's state callback is also
        // detached.
        viewDestroyed = true
        mainActivity?.addStateCallback(null)
    }

    override fun onRefresh() {
        mainActivity?.setFabVisible(1, true)
        // Forwarded only while visible and after the pages are built, since currentItem indexes
        // childFragments.
        if (isVisible && childFragments.isNotEmpty()) {
            childFragments[discussPager.currentItem].onRefresh()
        }
    }

    override fun onStart() {
        super.onStart()
        mainActivity?.addSlideCallback(this)
    }

    override fun onStop() {
        super.onStop()
        mainActivity?.removeTabListener(this)
    }

    /**
     * Example: data ids [1, 2, 3, 4] with stored order [3, 9, 1] give [3, 1] and then the unlisted
     * [2, 4], so [3, 1, 2, 4]. Id 9 is skipped because it is not in the data. Empty data or an
     * empty order returns the input unchanged.
     */
    private fun applyPlateOrder(dataList: List<NavigationData>): List<NavigationData> {
        val ret = arrayListOf<NavigationData>()
        if (dataList.isNotEmpty()) {
            val order = loadPlateOrder()
            if (order.isNotEmpty()) {
                val remains = arrayListOf<NavigationData>()
                dataList.forEach {
                    if (!order.contains(it.id)) {
                        remains.add(it)
                    }
                }

                order.forEach { id ->
                    dataList.firstOrNull { it.id == id }?.let {
                        ret.add(it)
                    }
                }
                if (remains.isNotEmpty())
                    ret.addAll(remains)
                return ret
            }
        }
        return dataList
    }

    // The order is stored as a list string such as "[1, 2, 3]"
    private fun loadPlateOrder(): List<Int> {
        // Brackets and spaces are stripped and the rest is split on commas, so "[4, 2]" gives [4,
        // 2]. Any piece that is not an integer throws, and the whole order is dropped as an empty
        // list.
        val orderString = StorageManager.getString("plate_order", "")
        if (orderString.isNotEmpty()) {
            try {
                orderString.replace("[", "").replace("]", "")
                    .replace(" ", "")
                    .split(",")
                    .let {
                        val ret = arrayListOf<Int>()
                        it.forEach {
                            ret.add(it.toInt())
                        }
                        return ret
                    }

            } catch (_: Exception) {

            }
        }

        return emptyList()
    }

    override fun onSheetStateUpdated(status: Int) {

        // The status is treated as a plate id. Before the pages exist it is stored in index for
        // the list observer to use; afterwards the matching page is selected, and an unknown id
        // changes nothing.
        if (snippets.isEmpty() || childFragments.isEmpty()) {
            setIndex(status)
            return
        }
        snippets.forEachIndexed { index, plateSnippet ->
            if (status == plateSnippet.id) {
                discussPager.setCurrentItem(index)
                return
            }
        }
    }

    private fun trackPageEvent(name: Int) {
        // No page event is posted when the sheet state is 5 or the fragment is not visible. Plate
        // ids are posted as strings with followOnly set.
        if (mainActivity?.getSheetState() == 5) {
            return
        }
        if (!isVisible) {
            return
        }
        if (name == 0) {
            PageEvent("discuss", includeRefresh = false).also {

                EventBusRegistry.post(it)
            }
        } else {
            PageEvent(name.toString(), includeRefresh = false, followOnly = true).also {
                EventBusRegistry.post(it)
            }
        }
    }

    override fun scrollToTop() {
        // Passed on only to the current child, under the same guard as onRefresh.
        if (isVisible && childFragments.isNotEmpty()) {
            childFragments[discussPager.currentItem].scrollToTop()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: PlateOrderEvent) {
        // Delivered on the main thread. With no view, the reload waits for the user-info observer
        // in the next initView.
        if (viewDestroyed) {
            needsRefresh = true
            return
        }
        getTopListViewModel().loadNavigationList()
    }


    fun getIndex(): Int {
        return index
    }

    fun setIndex(index: Int) {
        this.index = index
    }

    override fun updateSlideOffset(slideOffset: Float) {
        super.updateSlideOffset(slideOffset)
        if (!isVisible) {
            return
        }
        // The tab background follows the sheet's slide: an offset of 0.4 gives alpha 0.4, and zero
        // or negative offsets give 0.
        if (slideOffset > 0) {
            tabBg.alpha = slideOffset
        } else {
            tabBg.alpha = 0f
        }
    }

    private fun setupPages(
        titles: List<String>,
        fragments: List<DiscussChildFragment>,
        defaultIndex: Int
    ) {
        // The list is filled in place, and the new adapter is built on this same list before the
        // default page is selected.
        with(childFragments) {
            clear()
            addAll(fragments)
        }
        discussPager.adapter = FragmentPageAdapter(titles.toTypedArray(), childFragmentManager,
            childFragments)
        discussPager.setCurrentItem(defaultIndex)
    }

    private fun getTopListViewModel(): TopAndTagListViewModel {
        return topListViewModel
    }
}
