/*
 * Builds a two-page pager with a following feed at index 0 and the message list at index 1, plus a
 * mark-all-read button that posts event 62. The button's selected state tracks whether page 1 is
 * showing. It is set from the page-change listener and once more after the pager opens on
 * initialPage. The child fragments are kept in a field, so they outlive the fragment's view.
 */
package com.galrovio.rastar.ui.message

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewpager.widget.ViewPager
import com.galrovio.common.extensions.setClickAction
import com.galrovio.common.extensions.setSelectedState
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.FragmentPageAdapter
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.ui.square.FollowingMomentFragment
import com.google.android.material.tabs.TabLayout
import app.context.StatusBarUtils
import app.event.EventPoster

class MessageAndFollowingFragment : BaseFragment() {
    private val fragments = arrayListOf<BaseFragment>()
    private lateinit var statusBarView: View
    private lateinit var slidingTabs: TabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var allReadView: TextView
    override fun getLayoutId(): Int = R.layout.fragment_message_and_following

    override fun bindViews(rootView: View) {
        statusBarView = rootView.findViewById(R.id.status_bar)
        (statusBarView.layoutParams as LinearLayoutCompat.LayoutParams).height = context?.let {
            StatusBarUtils.getStatusBarHeight(it)
        } ?: 60
        statusBarView.requestLayout()
        slidingTabs = rootView.findViewById(R.id.sliding_tabs)
        viewPager = rootView.findViewById(R.id.view_pager)
        allReadView = rootView.findViewById(R.id.all_read)
        allReadView.setClickAction {
            EventPoster.post(62)
        }
        // The guard stops a later bindViews call, after the view is rebuilt, from adding duplicate
        // pages to the same list.
        if (fragments.isEmpty()) {
            fragments.add(FollowingMomentFragment())
            fragments.add(MessageFragment())
        }
        val titles = resources.getStringArray(R.array.message_fragment_tabs)
        viewPager.adapter = FragmentPageAdapter(titles, childFragmentManager, fragments)
        slidingTabs.setupWithViewPager(viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                allReadView.setSelectedState(position == 1)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        viewPager.currentItem = initialPage
        // The state is set directly here because onPageSelected does not fire when the pager is
        // already on the chosen page.
        allReadView.setSelectedState(viewPager.currentItem == 1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * This is initialized at construction, so it already holds 1 when bindViews reads it above.
     */
    private var initialPage = 1
}
