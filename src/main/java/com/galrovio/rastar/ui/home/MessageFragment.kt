/*
 * Hosts three message tabs in a ViewPager: one interactive-message page and two mail pages, with
 * bulk receive and delete buttons that appear only on the mail tab. The activity-scoped
 * SystemMailViewModel drives the buttons' visibility, the chained reward dialogs and the bulk
 * actions. Tab badges are read from GlobalDataSource.messageMap, both when the view is built and
 * whenever a NotifyMessageEvent arrives. Selecting a page marks that tab's message type read. The
 * host activity's sheet slide offset fades the tab background, through a callback registered in
 * initView and cleared in onDestroyView.
 */
package com.galrovio.rastar.ui.home

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.galrovio.common.event.EventRegister
import com.galrovio.common.extension.setViewVisible
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.FragmentPageAdapter
import com.galrovio.rastar.data.event.NotifyMessageEvent
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.common.extensions.setOnClick
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.ui.base.BaseTabFragment
import com.galrovio.rastar.ui.dialog.AlertDialog
import com.galrovio.rastar.ui.dialog.RewardDialog
import com.galrovio.rastar.ui.user.InteractiveMessageFragment
import com.galrovio.rastar.ui.user.MailFragment
import com.galrovio.common.utils.DefaultOnPageChangeListener
import com.galrovio.rastar.view.behavior.BottomSheetBehavior
import com.galrovio.rastar.viewmodel.SystemMailViewModel
import com.google.android.material.tabs.TabLayout
import event.kit.bus.base.EventListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessageFragment : BaseTabFragment(), EventListener<NotifyMessageEvent>,
    BottomSheetBehavior.NestedScrollingDetector {

    override fun getLayoutId() = R.layout.fragment_message

    /**
     * Delegates to the current page, so this relies on setupViewPager having filled the list and
     * on every page fragment implementing NestedScrollingDetector.
     */
    override fun getScrollableView(): View? =
        (fragments[messagePager.currentItem] as BottomSheetBehavior.NestedScrollingDetector).getScrollableView()

    private lateinit var slidingTabs: TabLayout

    private lateinit var messagePager: ViewPager

    private lateinit var receiveAllBt: TextView

    private lateinit var deleteAllBt: TextView

    private lateinit var tabBg: View

    /**
     * The only page whose bulk buttons can be shown; the visibility checks in both onPageSelected
     * and the mailList observer use it.
     */
    private val mailTabIndex = 1

    /**
     * Kept across view recreation, and filled only while empty, so a rebuilt view reuses the same
     * three pages instead of appending duplicates.
     */
    private val fragments: MutableList<BaseFragment> = mutableListOf()

    /**
     * Scoped to the activity, so it outlives this view; onDestroyView calls reset on it.
     */
    private val mailViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SystemMailViewModel::class.java)
    }

    override fun initView(view: View) {
        // EventRegister follows this lifecycle to register the fragment as an event listener,
        // which is what delivers onEvent.
        lifecycle.addObserver(EventRegister(this))
        getMainActivity()?.addStateCallback(this)
        slidingTabs = view.findViewById(R.id.sliding_tabs)
        messagePager = view.findViewById(R.id.message_pager)
        receiveAllBt = view.findViewById(R.id.receive_all_bt)
        this.deleteAllBt = view.findViewById(R.id.delete_all_bt)
        this.tabBg = view.findViewById(R.id.tab_bg)
        // Matches the sheet's current state at creation; after that, updateSlideOffset changes the
        // alpha.
        tabBg.alpha = if (getMainActivity()?.isSheetExpanded() == true) 1f else 0f
        setupViewPager()
        updateAllBadges()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the callback set in initView so the activity stops calling into the destroyed
        // view.
        getMainActivity()?.addStateCallback(null)
        mailViewModel.reset()
    }

    override fun onRefresh() {
        if (fragments.isNotEmpty()) {
            fragments[messagePager.currentItem].onRefresh()
        }
    }

    // Tab positions 0, 1 and 2 show the message types 3, 1 and 8.
    private fun updateAllBadges() {
        setBadgeVisible(3, 0)
        setBadgeVisible(1, 1)
        setBadgeVisible(8, 2)
    }

    private fun setupViewPager() {
        if (fragments.isEmpty()) {
            fragments.add(InteractiveMessageFragment())
            // Argument 1 and argument 2 create pages 1 and 2.
            fragments.add(MailFragment.newInstance(1))
            fragments.add(MailFragment.newInstance(2))
        }
        messagePager.adapter =
            FragmentPageAdapter(
                resources.getStringArray(R.array.mail_fragment_tabs),
                childFragmentManager,
                fragments
            )
        messagePager.addOnPageChangeListener(object : DefaultOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                val visible = position == mailTabIndex && !mailViewModel.mailList.isEmpty()
                receiveAllBt.setViewVisible(visible)
                deleteAllBt.setViewVisible(visible)
                // Each page selection marks that page's message type read, using the same
                // position-to-type mapping as the badges.
                markTypeRead(position)
            }
        })
        messagePager.currentItem = 0
        slidingTabs.setupWithViewPager(messagePager)

        // Shows one RewardDialog per inner list, in order; empty or null emissions show nothing.
        mailViewModel.rewardList.observe(viewLifecycleOwner, Observer {
            if (it.isNullOrEmpty()) return@Observer
            showRewardDialog(it, 0, it.size)
        })

        mailViewModel.mailList
            .observeData(viewLifecycleOwner) {
                // Uses the same rule as onPageSelected, so the buttons react both to list changes
                // and to page changes.
                val isNotEmpty = it.isNotEmpty()
                deleteAllBt.setViewVisible(
                    isNotEmpty && messagePager.currentItem == mailTabIndex
                )
                receiveAllBt.setViewVisible(
                    isNotEmpty && messagePager.currentItem == mailTabIndex
                )
            }
        deleteAllBt.setOnClick {
            showDeleteDialog()
        }
        receiveAllBt.setOnClick {
            mailViewModel.receiveAllMails()
        }
    }

    private fun showDeleteDialog() {
        // Returns without showing anything once the fragment is detached from its activity.
        val activity = activity ?: return
        with(AlertDialog(activity)) {
            setContentRes(R.string.mail_clear_desc)
            setOkText(R.string.confirm)
            // deleteAllMails runs only on confirmation; dismissing the dialog deletes nothing.
            setOkListener {
                mailViewModel.deleteAllMails()
            }
            show()
        }
    }

    private fun markTypeRead(position: Int) {
        when (position) {
            0 -> GlobalDataSource.markTypeRead(3)
            1 -> GlobalDataSource.markTypeRead(1)
            2 -> GlobalDataSource.markTypeRead(8)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: NotifyMessageEvent) {
        val notifyMessage = event.message
        // Uses the same type-to-tab mapping as updateAllBadges and ignores any other type; the
        // badge reads its state from messageMap, so the event only triggers a re-read.
        when (notifyMessage.type) {
            1 -> {
                setBadgeVisible(notifyMessage.type, 1)
            }
            3 -> {
                setBadgeVisible(notifyMessage.type, 0)
            }
            8 -> {
                setBadgeVisible(notifyMessage.type, 2)
            }
        }
    }

    /**
     * Each dialog's callback shows the next one, so the dialogs appear one after another. With
     * three lists, index 0 shows first, then 1, then 2; the call with index 3 meets 3 >= last and
     * returns.
     */
    private fun showRewardDialog(data: List<List<MaterialUiModel>>, index: Int, last: Int) {
        if (index >= last) {
            return
        }
        RewardDialog(requireActivity(), data[index]) {
            showRewardDialog(data, index + 1, last)
        }.show()
    }

    override fun updateSlideOffset(slideOffset: Float) {
        super.updateSlideOffset(slideOffset)
        // Skips the fade while the fragment is not visible, so a hidden tab keeps its alpha.
        if (!isVisible) return
        // Alpha follows positive offsets directly and clamps the rest to 0: offset 0.4 gives 0.4,
        // and offset -0.2 gives 0.
        if (slideOffset > 0) {
            tabBg.alpha = slideOffset
        } else {
            tabBg.alpha = 0f
        }
    }

    private fun setBadgeVisible(type: Int, index: Int) {
        // A type missing from the map counts as false and hides the badge; orCreateBadge creates
        // the badge on first use.
        val enable = GlobalDataSource.messageMap[type] ?: false
        slidingTabs.getTabAt(index)?.orCreateBadge?.isVisible = enable
    }
}
