/*
 * Hosts a two-page home screen: a TabLayout bound to a ViewPager whose pages, a
 * FollowingMomentFragment and a RecommendOfHomeFragment, sit in the fragments list. FAB taps,
 * refresh requests and nested-scroll queries from the main activity are passed to whichever page
 * viewPager.currentItem selects, so the list order and the pager index must stay aligned. initView
 * finds the views, builds the pages once, registers with the activity and opens on page 1.
 * Reselecting tab 0 opens a popup that sets the following page's current tab, and sheet slide
 * offsets drive the tab background's alpha.
 */
package com.galrovio.rastar.ui.home

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.FragmentPageAdapter
import com.galrovio.rastar.extensions.setDrawableGravity
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.ui.base.BaseTabFragment
import com.galrovio.rastar.ui.dialog.PostTypeSelectDialog
import com.galrovio.rastar.ui.popup.AttentionSelectPopupWindow
import com.galrovio.common.utils.DefaultOnPageChangeListener
import com.galrovio.rastar.view.behavior.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout

import ext.ui.common.dimen.dpToPx

class HomeFragment : BaseTabFragment(), BottomSheetBehavior.NestedScrollingDetector,
    MainActivity.TabListener {
    override fun getLayoutId() = R.layout.fragment_home

    private lateinit var slidingTabs: TabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var tabBg: View
    private lateinit var tabText: TextView

    /**
     * Pages in pager order, so an index equals both the tab position and viewPager.currentItem;
     * index 0 must stay the FollowingMomentFragment that onTabReselected casts.
     */
    private val fragments = ArrayList<BaseFragment>()
    override fun onFabTopClick() {
        // Returns early when there are no pages or this fragment is hidden, so the tap only
        // reaches a visible page.
        if (fragments.isEmpty() || !isVisible) return
        fragments[viewPager.currentItem].onFabTopClick()
    }

    override fun onFabPostClick() {
        val mainActivity = getMainActivity() ?: return
        // Shows the dialog only when this fragment's tag matches the activity's current fragment,
        // so a hidden tab ignores the FAB.
        if (mainActivity.currentFragment?.tag != tag) {
            return
        }
        val postTypeSelectDialog = PostTypeSelectDialog(mainActivity)
        postTypeSelectDialog.show()

    }

    override fun getNestedScrollView(): View {
        // The current page must implement NestedScrollingDetector, or this cast throws
        // ClassCastException.
        return (fragments[viewPager.currentItem] as BottomSheetBehavior.NestedScrollingDetector).getNestedScrollView()
    }

    override fun initView(view: View) {
        getMainActivity()?.setFabVisible(1, true)
        getMainActivity()?.addStateCallback(this)
        slidingTabs = view.findViewById(R.id.slidingTabs)
        viewPager = view.findViewById(R.id.viewPager)
        tabBg = view.findViewById(R.id.tabBg)
        // Starts fully opaque when the sheet is already expanded, so the background is right
        // before any updateSlideOffset call.
        tabBg.alpha = if (getMainActivity()?.isSheetExpanded() == true) {
            1f
        } else 0f

        // The list outlives the view, so pages are created only on the first initView, and later
        // calls reuse the same instances.
        if (fragments.isEmpty()) {
            fragments.add(FollowingMomentFragment())
            fragments.add(
                RecommendOfHomeFragment()
            )
        }

        val viewPagerCategories = resources.getStringArray(R.array.home_fragment_tabs)
        viewPager.adapter = FragmentPageAdapter(viewPagerCategories, childFragmentManager, fragments)
        slidingTabs.setupWithViewPager(viewPager)
        // The first tab's text view, which shows the drop-down arrow
        val childAt = slidingTabs.getChildAt(0)
        if (childAt != null) {
            // Walks the TabLayout's own view tree: the tab strip, then the first tab view, whose
            // child at index 1 is cast to TextView; a different tab layout would throw
            // ClassCastException.
            val vgTab = (childAt as LinearLayout).getChildAt(0)
            val vgTabCustomView = (vgTab as LinearLayout).getChildAt(1)
            tabText = vgTabCustomView as TextView
            val context = tabText.context
            tabText.compoundDrawablePadding = context.dpToPx(4)
            tabText.setDrawableGravity(com.pritatix.sdk.pritatix.R.id.sobot_et_sendmessage, Gravity.END)
        }
        slidingTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                // Reselecting the first tab swaps its arrow drawable and opens a popup seeded with
                // the following page's current tab. The callback applies the choice and restores
                // the drawable.
                if (tab.position == 0) {
                    tabText.setDrawableGravity(com.pritatix.sdk.pritatix.R.id.sobot_post_phone, Gravity.END)
                    val ffs = fragments[0] as FollowingMomentFragment
                    AttentionSelectPopupWindow(
                        tab.view,
                        ffs.getCurrentTab(),
                        getMainActivity()?.isSheetExpanded() == true
                    ) {
                        ffs.setCurrentTab(it)
                        tabText.setDrawableGravity(com.pritatix.sdk.pritatix.R.id.sobot_et_sendmessage, Gravity.END)
                    }
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.position == 0) {
                    tabText.setDrawableGravity(com.pritatix.sdk.pritatix.R.id.sobot_et_sendmessage, Gravity.END)
                }
                // Passing false switches pages without the scroll animation.
                viewPager.setCurrentItem(tab.position, false)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.position == 0) {
                    tabText.setDrawableGravity(com.pritatix.sdk.pritatix.R.id.sobot_evaluate_cancel, Gravity.END)
                }
            }
        })

        viewPager.addOnPageChangeListener(object : DefaultOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // On every page change the activity refreshes the sheet, and FAB 1 is shown only
                // on page 0.
                getMainActivity()?.refreshSheet()
                getMainActivity()?.setFabVisible(1, position == 0)
            }
        })

        // Opens on page 1, the recommend page, instead of the default page 0.
        viewPager.setCurrentItem(1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        getMainActivity()?.addStateCallback(null)
    }

    override fun onRefresh() {
        if (fragments.isEmpty()) return
        // Forwards to the visible page like onFabTopClick, but without the isVisible check.
        fragments[viewPager.currentItem].onRefresh()
    }

    override fun onStart() {
        super.onStart()
        getMainActivity()?.addSlideCallback(this)
    }

    override fun onStop() {
        super.onStop()
        getMainActivity()?.removeTabListener(this)
    }

    override fun updateSlideOffset(offset: Float) {
        super.updateSlideOffset(offset)
        // The return comes after super, so the parent still gets the offset while this fragment is
        // hidden.
        if (!isVisible) return
        // A positive offset is used directly as alpha, so 0.5 gives a half-opaque background, and
        // zero or negative offsets clear it.
        if (offset > 0) {
            tabBg.alpha = offset
        } else {
            tabBg.alpha = 0f
        }
    }


}
