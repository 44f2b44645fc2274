/*
 * Mail screen with two ViewPager pages, each a MailFragment (types 1 and 2), linked to a
 * TabLayout. The activity's own SystemMailViewModel is the same instance the type 1 fragment gets
 * from requireActivity(), so the batch receive and delete here act on that page's list. Tab badges
 * mirror GlobalDataSource.notifyStates. They are refreshed in bindData and again on
 * NotifyMessageEvent, whether it comes from the bus or from handleEvent. Reward groups from the
 * view model are shown one dialog at a time.
 */
package com.galrovio.rastar.ui.user

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.FragmentPageAdapter
import com.galrovio.common.event.EventRegister
import com.galrovio.rastar.data.event.NotifyMessageEvent
import com.galrovio.rastar.data.push.NotifyMessage
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.common.extensions.setOnSafeClickListener
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.dialog.AlertDialog
import com.galrovio.rastar.ui.dialog.RewardDialog
import com.galrovio.common.utils.DefaultOnPageChangeListener
import com.galrovio.rastar.viewmodel.SystemMailViewModel
import com.galrovio.rastar.viewmodel.hasTmpSelect
import com.google.android.material.tabs.TabLayout
import app.context.StatusBarUtils
import app.event.MessageEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/mail/list")
class MyMessageActivity : BaseActivity() {

    /**
     * Scoped to this activity, which lets the type 1 fragment share it.
     */
    private val mailViewModel: SystemMailViewModel by lazy {
        ViewModelProvider(this).get(SystemMailViewModel::class.java)
    }

    /**
     * Returns 0, and the layout is set in initViews through setContentView instead.
     */
    override fun getLayoutId(): Int = 0

    override fun initViews() {
        setContentView(R.layout.activity_my_message)
        StatusBarUtils.setLightStatusBar(this, true)
        findViewById<View>(R.id.toolbar_divide).visibility = View.GONE
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.str_mail)

        val fragments =
            ArrayList<Fragment>().apply {
                add(
                    MailFragment.newInstance(1)
                )
                add(
                    MailFragment.newInstance(2)
                )
            }

        findViewById<ViewPager>(R.id.mail_pager).adapter = FragmentPageAdapter(
            resources.getStringArray(R.array.mail_fragment_tabs),
            supportFragmentManager,
            fragments, true
        )

        findViewById<ViewPager>(R.id.mail_pager).addOnPageChangeListener(object : DefaultOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The receive-all and delete-all buttons show only on page 0, the type 1 page that
                // shares this view model.
                val visibility = if (position == 0) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.all_receive).visibility = visibility
                findViewById<TextView>(R.id.all_del).visibility = visibility
                // Opening a tab clears its notify flag: page 0 clears 1 and page 1 clears 8.
                clearMessageBadge(position)
            }
        })
        // setupWithViewPager builds the tabs from the pager adapter, which is why badges are
        // looked up by position.
        findViewById<TabLayout>(R.id.slidingTabs)
            .setupWithViewPager(findViewById(R.id.mail_pager))

        mailViewModel.materialGroups.observe(this, Observer {
            // Starts the dialog chain at the first group, across all groups.
            showRewardDialog(it, 0, it.size)
        })
        findViewById<TextView>(R.id.all_del).setOnSafeClickListener {
            // Both batch actions run only when hasTmpSelect returns false for the current mail
            // data.
            if (!mailViewModel.getMailData().hasTmpSelect()) {
                showDeleteDialog()
            }
        }
        findViewById<TextView>(R.id.all_receive).setOnSafeClickListener {
            if (!mailViewModel.getMailData().hasTmpSelect()) {
                mailViewModel.batchReceive()
            }
        }
    }

    private fun showDeleteDialog() {
        AlertDialog(this).apply {
            setContentRes(R.string.str_delete_all_readed)
            setOkText(R.string.str_ok)
            setOkListener {
                mailViewModel.batchDelete()
            }
        }.show()
    }

    override fun bindData() {
        refreshTabBadges()
    }

    private fun refreshTabBadges() {
        updateTabBadge(1, 0)
        // Notify type 8 maps to tab position 1.
        updateTabBadge(8, 1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // EventRegister is attached and the enter transition is set, both before super.onCreate.
        lifecycle.addObserver(EventRegister(this))
        overridePendingTransition(R.anim.push_right_in, R.anim.not_move)
        super.onCreate(savedInstanceState)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.not_move, R.anim.push_right_out)
    }

    private fun updateTabBadge(type: Int, position: Int) {
        // A type with no stored state is treated as not shown.
        val shown = GlobalDataSource.notifyStates[type] ?: false
        // getTabAt returns null for a position that has no tab, and the safe calls then skip the
        // update.
        findViewById<TabLayout>(R.id.slidingTabs).getTabAt(position)?.orCreateBadge?.isVisible = shown
    }

    private fun clearMessageBadge(position: Int) {
        when (position) {
            0 -> GlobalDataSource.hideNotify(1)
            1 -> GlobalDataSource.hideNotify(8)
        }
    }

    /** The bus carries each red-dot state as a NotifyMessage body (RequestMessages, GlobalDataSource.notifyStateChanged). */
    override fun handleEvent(event: MessageEvent) {
        super.handleEvent(event)
        (event.body as? NotifyMessage)?.let { onEvent(NotifyMessageEvent(it)) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NotifyMessageEvent) {
        // Types other than 1, 3 and 8 are ignored.
        when (event.message.type) {
            1 -> updateTabBadge(1, 0)
            3 -> updateTabBadge(3, 2)
            8 -> updateTabBadge(8, 1)
        }
    }

    private fun showRewardDialog(rewards: List<List<MaterialUiModel>>, index: Int, count: Int) {
        // Each dialog's callback shows the next group; with 3 groups, indexes 0, 1 and 2 are shown
        // and index 3 stops the chain. An empty list shows nothing.
        if (index >= count) return
        RewardDialog(this, rewards[index]) {
            showRewardDialog(rewards, index + 1, count)
        }.show()
    }
}
