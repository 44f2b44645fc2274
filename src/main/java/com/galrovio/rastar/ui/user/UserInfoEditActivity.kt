/*
 * Lets the signed-in user edit their profile. It observes the global user info, copies each
 * non-null value into a mutable UserInfoBody and fills the views from it. Gender and birthday
 * choices are written into that body at once, while nickname, signature and avatar id are copied
 * in only on submit. Submit and the birthday picker do nothing until the first user info has
 * arrived. On submit, the avatar and signature changes are reported to analytics before the view
 * model update. Any emission of the view model's loading value then posts event 41 and closes the
 * screen after 300 ms.
 */
package com.galrovio.rastar.ui.user

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.launchAfterDelay
import com.galrovio.common.extensions.onClick
import com.galrovio.common.router.Router
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.view.widget.ContentEditView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.body.UserInfoBody
import com.galrovio.rastar.data.model.UserInfo
import com.galrovio.rastar.extensions.load
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.viewmodel.UserInfoViewModel
import kotlinx.android.synthetic.main.activity_userinfo_edit.*
import kotlinx.coroutines.GlobalScope
import app.context.StatusBarUtils
import app.event.EventPoster
import app.route.activity.ThemeManager
import app.tracking.AnalyticsTracker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@Route(path = "/user/edit")
class UserInfoEditActivity : BaseActivity() {
    private lateinit var nickNameView: ContentEditView
    private lateinit var signNameView: ContentEditView
    private lateinit var birthdayView: ContentEditView
    private lateinit var idView: ContentEditView
    private lateinit var addressView: ContentEditView
    private lateinit var unknownSelectView: ColorfulTextView
    private lateinit var manSelectView: ColorfulTextView
    private lateinit var womanSelectView: ColorfulTextView
    /**
     * Set by bindUserInfo and never cleared. It guards the handlers that touch the lateinit
     * userInfoBody, which is not initialized before that point.
     */
    private var loaded = false
    private val userViewModel: UserInfoViewModel by lazy {
        ViewModelProvider(this).get(UserInfoViewModel::class.java)
    }
    /**
     * Stays -1 until bindUserInfo copies the stored id. No other shown code changes it, so submit
     * sends back the id that was loaded.
     */
    private var avatarId = -1
    /**
     * Rebuilt from scratch on every global user info emission, so a later emission drops gender
     * and birthday picks that were not submitted.
     */
    private lateinit var userInfoBody: UserInfoBody

    override fun getLayoutId(): Int {
        return R.layout.activity_userinfo_edit
    }

    override fun initViews() {
        // The dark-icon status bar is applied only in day mode.
        if (!ThemeManager.isNightMode()) StatusBarUtils.setLightStatusBar(this, true)
        toolbar_title.setText(R.string.personal_info)
        val submit = findViewById<ColorfulTextView>(R.id.submit)
        submit.onClick {
            // 如果页面还没有加载完成时点击保存按钮，不让提交请求
            if (!loaded) return@onClick
            validateAndSubmit()
        }

        // The picker reads userInfoBody.birthday, so taps before loading are ignored.
        findViewById<ContentEditView>(R.id.birthday).setOnClickEditView { if (loaded) showBirthdayPicker() }

        nickNameView = findViewById(R.id.nickname)
        signNameView = findViewById(R.id.sign)
        birthdayView = findViewById(R.id.birthday)
        idView = findViewById(R.id.user_id)
        addressView = findViewById(R.id.address)
        unknownSelectView = findViewById(R.id.unknown)
        manSelectView = findViewById(R.id.man)
        womanSelectView = findViewById(R.id.woman)

        val userInfoAvatar = findViewById<ImageView>(R.id.userinfo_avatar)
        // Opens the backpack route flagged as coming from this screen. Nothing shown here reads a
        // result back, so avatarId is not updated by this tap.
        userInfoAvatar.onClick {
            Router.navigate("/material/backpack") {
                withBoolean("isFromEditUserInfo", true)
            }
        }

    }

    override fun bindData() {
        // Null values are skipped, so the views and body keep their last content.
        GlobalDataSource.userInfo.observe(this, Observer { userInfo ->
            if (userInfo == null) return@Observer
            bindUserInfo(userInfo)
        })

        // The observer ignores the emitted value, so every emission, whatever it holds, posts the
        // event and schedules onBackPressed 300 ms later.
        userViewModel.loading.observe(this, Observer {
            EventPoster.post(41)
            GlobalScope.launchAfterDelay(300) { this@UserInfoEditActivity.onBackPressed() }
        })

        registerLoadingObserver(userViewModel)
    }

    /**
     * Maps the three option views to gender codes 0, 1 and 2. Any other view id is ignored.
     */
    fun genderSelect(view: View) {
        when (view.id) {
            R.id.unknown -> {
                updateGenderSelection(0)
            }
            R.id.man -> {
                updateGenderSelection(1)
            }
            R.id.woman -> {
                updateGenderSelection(2)
            }
        }
    }

    /**
     * Before loading this returns without changing the checks. A code outside 0..2 is still stored
     * in the body, but all three check states stay as they were.
     */
    private fun updateGenderSelection(gender: Int) {
        if (!this::userInfoBody.isInitialized) return
        userInfoBody.gender = gender
        if (gender == 0) {
            unknownSelectView.isChecked = true
            manSelectView.isChecked = false
            womanSelectView.isChecked = false
        } else if (gender == 1) {
            unknownSelectView.isChecked = false
            manSelectView.isChecked = true
            womanSelectView.isChecked = false
        } else if (gender == 2) {
            unknownSelectView.isChecked = false
            manSelectView.isChecked = false
            womanSelectView.isChecked = true
        }
    }

    /**
     * 如果昵称为空则提示不能为空
     */
    private fun validateAndSubmit() {
        // Nickname is the only required field. An empty signature is accepted, and birthday,
        // gender and address go as already held in the body.
        val nickname = nickNameView.editContent

        if (nickname.isEmpty()) {
            AppToast.showNeutralToast(R.string.userinfo_nickname_can_not_be_empty)
            return
        }

        val signature = signNameView.editContent
        userInfoBody.signature = signature
        userInfoBody.nickname = nickname
        userInfoBody.avatarId = avatarId

        // 上报个人信息更新事件
        reportChangedFields(userInfoBody)

        // 保存用户信息
        userViewModel.updateUser(userInfoBody)
    }

    /**
     * Without a global user info nothing is tracked. Only avatar id and signature are compared, so
     * changes to nickname, gender or birthday are never reported. Example: stored avatarId 5 and
     * body avatarId 7 track the user_icon label with "7". A null new signature is tracked as "".
     */
    private fun reportChangedFields(newUserInfo: UserInfoBody) {
        val userInfo = GlobalDataSource.userInfo.value ?: return
        if (newUserInfo.avatarId != userInfo.avatarId) {
            AnalyticsTracker.trackEditPersonalInfo(
                getString(R.string.user_icon),
                newUserInfo.avatarId.toString()
            )
        }
        if (newUserInfo.signature != userInfo.signature) {
            AnalyticsTracker.trackEditPersonalInfo(
                getString(R.string.signature),
                newUserInfo.signature ?: ""
            )
        }
    }

    /**
     * 显示生日选择器
     */
    private fun showBirthdayPicker() {
        val birthday = userInfoBody.birthday

        val selectedDate = Calendar.getInstance()//系统当前时间
        val sdf = createDateFormat()

        // A null or empty stored birthday leaves the preselection at today.
        if (birthday.isNullOrEmpty().not()) {
            val value = sdf.parse(birthday)
            value?.let { selectedDate.time = it }
        }

        // Month 0 is January, so the range runs from 1 Jan 1900 to the current moment, and future
        // dates cannot be chosen.
        val startDate = Calendar.getInstance()
        startDate.set(1900, 0, 1)
        val endDate = Calendar.getInstance()

        // The chosen date is formatted with the same yyyy-MM-dd pattern used for parsing and goes
        // into both the view and the body. Only the body is submitted.
        val pvTime: TimePickerView = TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
            val birthdayContent = sdf.format(date)
            birthdayView.editContent = birthdayContent
            userInfoBody.birthday = birthdayContent

        }).apply {
            // Shows only the year, month and day columns; the hour, minute and second columns are
            // hidden.
            setType(booleanArrayOf(true, true, true, false, false, false))
            setTitleText(getString(R.string.birthday))
            isCenterLabel(true)
            setDate(selectedDate)//时间选择器默认状态
            setTextColorCenter(ContextCompat.getColor(this@UserInfoEditActivity, R.color.colorPrimary))
            setSubCalSize(16)
            setTitleColor(-0x1)
            setBgColor(ContextCompat.getColor(this@UserInfoEditActivity, R.color.transparent))
            setSubmitColor(ContextCompat.getColor(this@UserInfoEditActivity, R.color.gray999999))
            setCancelColor(ContextCompat.getColor(this@UserInfoEditActivity, R.color.gray999999))
            setDividerColor(ContextCompat.getColor(this@UserInfoEditActivity, R.color.colorPrimary))
            setContentTextSize(14)
            setTextColorOut(ContextCompat.getColor(this@UserInfoEditActivity, R.color.grayb6b6b6))
            setRangDate(startDate, endDate)
            setOutSideCancelable(true)
            setTitleColor(0)
            setTitleBgColor(0)
        }.build()

        // The container background is applied after build(), on the picker the builder returns.
        pvTime.dialogContainerLayout.setBackgroundResource(R.drawable.local_pickerview_bg)

        pvTime.show()
    }

    /**
     * A new formatter is made per call, so the parse and format calls inside one picker share only
     * this instance.
     */
    private fun createDateFormat(): SimpleDateFormat {
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    }

    private fun bindUserInfo(userInfo: UserInfo) {
        // Copies every stored field. Whatever the body holds is what validateAndSubmit later
        // sends, except for the three fields it overwrites.
        userInfoBody = UserInfoBody(
            userInfo.birthday, userInfo.avatarId, userInfo.address, userInfo.gender,
            userInfo.signature, userInfo.nickname
        )
        // Set before the views are filled, so the gender update just below passes its
        // initialization check.
        loaded = true

        avatarId = userInfo.avatarId
        nickNameView.editContent = userInfo.nickname
        nickNameView.setEnable(userInfo.nicknameEditable)
        // As a result, unsubmitted signature text survives later emissions, while the nickname
        // view is overwritten every time.
        if (signNameView.editContent.isEmpty()) { // 只有第一次加载的时候才设置
            signNameView.editContent = userInfo.signature
        }

        // 性别 0, 未知; 1, 男; 2, 女
        updateGenderSelection(userInfo.gender)
        when (userInfo.gender) {
            0 -> {
            }
            1 -> {
            }
            2 -> {
            }
        }

        // A re-emission replaces a birthday picked but not submitted, both here and in the body.
        birthdayView.editContent = userInfo.birthday
        idView.editContent = userInfo.id.toString()
        addressView.editContent = userInfo.address

        val userInfoAvatar = findViewById<ImageView>(R.id.userinfo_avatar)
        // 没有头像时用占位色填充
        val avatar: Any? = if (!TextUtils.isEmpty(userInfo.avatar)) userInfo.avatar else R.color.colorPlaceholder
        // With no avatar URL, the color resource id itself is loaded. The corner radius is taken
        // from the dimension resource and truncated to whole pixels.
        userInfoAvatar.load(
            avatar,
            placeholder = R.color.colorPlaceholder,
            roundedCorner = resources.getDimension(R.dimen.userinfo_avatar_corner).toInt()
        )
    }

    companion object
}
