/*
 * Shows one mail, passed in the intent extras under "mail", as a dialog-styled activity opened
 * through the "/mail/detail" route. The calls must come in order: initView reads the extra,
 * initViews sets the layout and binds the views, and bindData fills those views and attaches the
 * view-model observers. A listType of 1 inflates the system-mail layout, which can include a
 * horizontal reward list and a claim button. Any other listType inflates the gift layout, which
 * splits the content on "[lb]". A successful claim disables the button and opens a RewardDialog
 * built from the loaded materials.
 */
package com.galrovio.rastar.ui.user

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.context.copy
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.inflateLayout
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.RewardListAdapter
import com.galrovio.rastar.data.model.MailItem
import com.galrovio.rastar.extensions.setHtml
import com.galrovio.common.extensions.setOnSafeClickListener
import com.galrovio.rastar.ui.base.BaseDialogActivity
import com.galrovio.rastar.ui.dialog.RewardDialog
import com.galrovio.common.view.text.TextViewExt
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.common.view.widget.ColorfulView
import com.galrovio.rastar.viewmodel.SystemMailViewModel

@Route(path = "/mail/detail")
class MailDetailActivity : BaseDialogActivity() {

    /**
     * Stays null when the extra is missing or is not a MailItem, and then nothing is filled in.
     */
    private var mailItem: MailItem? = null

    private lateinit var titleTextView: TextView
    private lateinit var closeButton: ImageView
    private lateinit var dialogContent: ConstraintLayout

    private lateinit var touchOutside: View

    private lateinit var titleTv: TextView
    private lateinit var dateTv: TextView
    private lateinit var senderTv: TextView
    private lateinit var okBt: ColorfulTextView
    /**
     * Assigned only in handleSystemMail, when the reward RecyclerView is set up.
     */
    private lateinit var adapter: RewardListAdapter

    override fun getLayoutId(): Int = 0

    /**
     * Created on first use and scoped to this activity.
     */
    private val mailViewModel by lazy { ViewModelProvider(this).get(SystemMailViewModel::class.java) }

    /**
     * Depends on the views bound in initViews, so it must run after them.
     */
    override fun bindData() {
        inflateData(mailItem)
        mailViewModel.mailMaterials.observe(this, Observer { rewards ->
            adapter.setItems(rewards)
        })
        // Only a true result changes the UI. The button is disabled and relabelled so the same
        // reward cannot be claimed again from this screen.
        mailViewModel.claimResult.observe(this, Observer { status ->
            if (status) {
                showRewardDialog()
                AppToast.showSuccessToast(R.string.receive_success)
                okBt.isEnabled = false
                okBt.text = getString(R.string.btn_received)
            }
        })
    }

    override fun initView() {
        // With as?, a missing extra or one of the wrong type gives null instead of throwing.
        mailItem = intent.extras?.get("mail") as? MailItem
    }

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_mail_detail)
        findViewById<View>(R.id.touch_outside)
        titleTextView = findViewById(R.id.title)
        closeButton = findViewById(R.id.close)
        dialogContent = findViewById(R.id.dialog_content)
        dialogContent.setOnClickListener {

        }
        touchOutside = findViewById(R.id.touch_outside)
        // Tapping outside the dialog and tapping the close button both behave like pressing back.
        touchOutside.setOnClickListener { onBackPressed() }
        closeButton.setOnClickListener { onBackPressed() }
        titleTv = findViewById(R.id.title_tv)
        dateTv = findViewById(R.id.date_tv)
        senderTv = findViewById(R.id.sender_tv)
        okBt = findViewById(R.id.ok)
    }

    /**
     * The reward list and status are requested for every mail before the type branch. For example,
     * listType 1 gives the "mail" title, and listType 0 or 3 both give the "gift" title, with an
     * OK button that only closes the screen.
     */
    private fun inflateData(mailItem: MailItem?) {
        mailItem?.let {
            mailViewModel.loadRewardList(it.mailId)
            mailViewModel.refreshStatus()
            titleTv.text = it.title
            dateTv.text = it.sendDate
            senderTv.text = getString(R.string.sender_, it.sendRoleInfo.nickname)
            if (it.listType == 1) {
                titleTextView.setText(R.string.mail)
                handleSystemMail(it)
            } else {
                titleTextView.setText(R.string.gift)
                handleGiftMail(it)
                okBt.apply {
                    text = getString(R.string.ok)
                    setOnClickListener {
                        onBackPressed()
                    }
                }
            }
        }
    }

    private fun handleSystemMail(mailItem: MailItem) {
        // The layout is attached to dialogContent, so the lookups below can find its views.
        dialogContent.inflateLayout(R.layout.sys_mail, true)
        val contentTextView = dialogContent.findViewById<TextViewExt>(R.id.content)
        contentTextView.setMovementMethodDefault()
        contentTextView.setHtml(mailItem.content, false)
        // This is an activity-wide lookup, so it also finds the list inside the sys_mail layout
        // inflated just above.
        val recyclerView = findViewById<RecyclerView>(R.id.rewards_rv)
        val layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager
        adapter = RewardListAdapter()
        recyclerView.adapter = adapter
        // Only type 2 loads rewards and shows the list. For example, type 2 with isReceive false
        // gives an enabled button labelled bt_receive that calls claimReward, and with isReceive
        // true the button is disabled and labelled btn_received.
        val withRewardItem = mailItem.type == 2
        if (withRewardItem) {
            mailViewModel.loadRewards()
        }
        recyclerView.visibility = if (withRewardItem) View.VISIBLE else View.GONE
        if (withRewardItem) {
            okBt.isEnabled = !mailItem.isReceive
            okBt.text = getString(if (mailItem.isReceive) R.string.btn_received else R.string.bt_receive)
            okBt.setOnClickListener {
                mailViewModel.claimReward()
            }
        } else {
            okBt.text = getString(R.string.ok)
            okBt.setOnClickListener {
                onBackPressed()
            }
        }
    }

    private fun handleGiftMail(mailItem: MailItem) {
        dialogContent.inflateLayout(R.layout.gift_mail, true)

        val topContentTv = dialogContent.findViewById<TextViewExt>(R.id.content)
        topContentTv.setMovementMethodDefault()

        val bottomContentTv = dialogContent.findViewById<TextViewExt>(R.id.bottom_content)
        bottomContentTv.setMovementMethodDefault()

        val goodsItemContentTv = dialogContent.findViewById<TextView>(R.id.gift_info)

        val goodsLayout = dialogContent.findViewById<ColorfulView>(R.id.gift_layout)

        // top text, gift info and bottom text are separated by "[lb]"
        val contentList = mailItem.content.split("[lb]")
        var isNeedReplace = false
        // The split must give exactly three parts. For example, "A[lb]B[lb]C" renders A and C as
        // HTML and shows B as plain text, while "A[lb]B" gives two parts and falls through to the
        // branch below.
        if (contentList.size == 3) {
            isNeedReplace = true
            topContentTv.setHtml(contentList[0], false)
            goodsItemContentTv.text = contentList[1]
            bottomContentTv.setHtml(contentList[2], false)
            goodsLayout.setOnSafeClickListener {
                // The middle segment is copied unchanged; copy() shows the copy_success toast.
                copy("gift", contentList[1])
            }
        }

        // Hides the gift group and shows the whole unsplit content, markers included, in the top
        // text.
        if (!isNeedReplace) {
            val group = dialogContent.findViewById<Group>(R.id.gift_group)
            group.visibility = View.GONE
            topContentTv.setHtml(mailItem.content, false)
        }
    }

    private fun showRewardDialog() {
        // No dialog is shown while the materials are still null. Inside run, this refers to the
        // materials list passed to RewardDialog.
        mailViewModel.mailMaterials.value?.run {
            val dialog = RewardDialog(this@MailDetailActivity, this)
            dialog.show()
        }
    }
}
