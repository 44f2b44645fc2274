/*
 * Hosts a tab strip over a ViewPager of child pages, which starts with a single DiscussFragment,
 * and passes the main screen's FAB clicks, refreshes and nested-scroll queries to whichever page
 * is current. The page index is read from the "pageIndex" argument in onCreate, positions the
 * pager in setupViewPager, and follows each page change after that. Page 0 is the only page that
 * makes FAB 1 visible. Lifecycle hooks register this fragment with the main activity, and the
 * sheet's slide offset sets the alpha of the tab background.
 */
package com.galrovio.rastar.ui.home

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.FragmentPageAdapter
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.ui.base.BaseTabFragment
import com.galrovio.rastar.ui.dialog.PostTypeSelectDialog
import com.galrovio.common.utils.DefaultOnPageChangeListener
import com.galrovio.rastar.view.behavior.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout

class DiscussPageFragment : BaseTabFragment(), BottomSheetBehavior.NestedScrollingDetector,
    MainActivity.TabListener {

    private lateinit var slidingTabs: TabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var tabBg: View


    private var pageIndex: Int = 0
        set(value) {
            field = value
        }

    /**
     * Child pages in pager order; it is filled only while empty, so a recreated view reuses the
     * same instances instead of adding duplicates.
     */
    private val fragments = mutableListOf<BaseFragment>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_page_discuss
    }

    override fun onFabTopClick() {
        if (fragments.isNotEmpty()) {
            // currentItem indexes this list directly because the adapter is built from the same
            // list.
            fragments[viewPager.currentItem].onFabTopClick()
        }
    }

    override fun onFabPostClick() {
        mainFragment()?.also { activity ->
            if (activity.currentFragment?.tag == tag) {
                PostTypeSelectDialog(activity).show()
            }
        }
    }

    override fun getNestedScrollView(): View? {
        // The current page must implement NestedScrollingDetector, since the bottom sheet asks it
        // for the view to scroll with.
        return (fragments[viewPager.currentItem] as BottomSheetBehavior.NestedScrollingDetector).getNestedScrollView()
    }

    override fun initView(view: View) {
        mainFragment()?.addStateCallback(this)
        slidingTabs = view.findViewById(R.id.sliding_tabs)
        viewPager = view.findViewById(R.id.view_pager)
        tabBg = view.findViewById(R.id.tab_bg)
        // The initial alpha matches the sheet state: opaque when expanded, transparent otherwise,
        // until updateSlideOffset changes it.
        tabBg.alpha = if (mainFragment()?.isSheetExpanded() == true) 1.0f else 0.0f
        setupViewPager()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            // getInt returns 0 when the key is absent, so the first page is the default.
            pageIndex = it.getInt("pageIndex")
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        mainFragment()?.addStateCallback(null)
    }

    override fun onRefresh() {
        mainFragment()?.apply {
            setFabVisible(1, pageIndex == 0)
        }

        if (fragments.isNotEmpty()) {
            fragments[viewPager.currentItem].onRefresh()
        }
    }


    override fun onStart() {
        super.onStart()
        mainFragment()?.addSlideCallback(this)
    }

    override fun onStop() {
        super.onStop()
        mainFragment()?.removeTabListener(this)
    }

    private fun setupViewPager() {

        if (fragments.isEmpty()) {
            // The pager is given the same list that FAB clicks and refreshes index into.
            fragments += DiscussFragment()
        }

        val titles = resources.getStringArray(R.array.discuss_fragment_tabs)
        viewPager.adapter =
            FragmentPageAdapter(titles, childFragmentManager, fragments)
        // Restores the page from the argument or the last page change.
        viewPager.currentItem = pageIndex

        mainFragment()?.setFabVisible(1, pageIndex == 0)

        viewPager.addOnPageChangeListener(object : DefaultOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Stored so that onRefresh and a recreated view use the page the user last
                // reached.
                pageIndex = position
                // Each page change hides FAB 0, and FAB 1 is shown only when the new position is
                // 0.
                mainFragment()?.setFabVisible(0, false)
                mainFragment()?.setFabVisible(1, position == 0)
            }
        })
        slidingTabs.setupWithViewPager(viewPager)
        slidingTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // A tab tap jumps straight to its page without a smooth scroll.
                viewPager.setCurrentItem(tab.position, false)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }


    override fun updateSlideOffset(slideOffset: Float) {
        super.updateSlideOffset(slideOffset)
        // While hidden, the offset is ignored and the alpha stays as it was.
        if (!isVisible) return
        // The alpha follows the offset, so 0.4 gives 40% opacity, and zero or negative offsets
        // give full transparency.
        if (slideOffset > 0) {
            tabBg.alpha = slideOffset
        } else tabBg.alpha = 0.0f
    }

    companion object

}
