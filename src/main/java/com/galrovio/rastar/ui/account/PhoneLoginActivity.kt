/*
 * Runs a login screen in one of three layouts picked by layoutStatus: phone number plus SMS code,
 * phone plus code sent together with wechatUserInfo, or account plus password. initView reads the
 * layout choice and wechatUserInfo from the intent. initListener then sizes the status bar,
 * fetches the input method manager and calls initLayout, which shows the matching views and wires
 * the send-code and action buttons to LoginViewModel. initData observes the view model: a status 0
 * reply to a send records today's count in StorageManager and starts a 60-second resend countdown,
 * while other replies unlock the phone field and show a toast or dialog. Login completion arrives
 * as a MessageEvent in handleEvent, which clears loading and finishes the activity on success.
 */
package com.galrovio.rastar.ui.account

import android.app.AlertDialog
import android.content.Context
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.getTodayString
import com.galrovio.common.extensions.setDrawable
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.storage.StorageManager
import com.galrovio.common.view.widget.ColorfulEditView
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.PhoneLoginDto
import com.galrovio.rastar.data.model.WechatUserInfo
import com.galrovio.rastar.data.ui.SendVerificationTimesModel
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.dialog.DialogUtils
import com.galrovio.rastar.viewmodel.LoginViewModel
import app.context.StatusBarUtils
import app.route.activity.ThemeManager
import app.event.MessageEvent
import java.security.Key
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

@Route(path = "/account/phone/login")
class PhoneLoginActivity : BaseActivity() {
    /**
     * Backs isLoginRequired; it is private and only set here, so the override returns false.
     */
    private var requireLogin: Boolean = false
    override fun isLoginRequired(): Boolean {
        return requireLogin
    }

    /**
     * Sent with account logins and with the linking layout's phone login; stays null when the
     * intent carries no such parcelable.
     */
    @Autowired
    @JvmField
    var wechatUserInfo: WechatUserInfo? = null
    private var loading = false


    /**
     * Set in initListener before initLayout runs; every showSoftInput call uses ?. so nothing
     * happens while it is null.
     */
    private var inputMethodManager: InputMethodManager? = null

    /**
     * Values of layoutStatus; each selects one branch of initLayout and of
     * updateActionButtonState, and any other value matches none of them, so no click handlers are
     * attached.
     */
    companion object {
        const val layoutStatusPhone = 1
        const val layoutStatusPhoneByWechat = 3
        const val layoutStatusPasswordForAccount = 4
    }

    /**
     * Created on first use and scoped to this activity by ViewModelProvider, so the observers in
     * initData and the click handlers share one instance.
     */
    private val loginViewModel: LoginViewModel by lazy {
        ViewModelProvider(this).get(LoginViewModel::class.java)
    }

    /**
     * Chooses the layout; initView overwrites it from the "layout_status" extra with 1
     * (layoutStatusPhone) as default, and onBackPressed can reset it.
     */
    @Autowired
    @JvmField
    var layoutStatus: Int = layoutStatusPhone

    /**
     * Only read in onBackPressed; a value above zero makes back return to the phone layout instead
     * of closing.
     */
    private var previousLayoutStatus: Int = -1

    /**
     * Last number read from the phone field; sendVerificationCode asserts it non-null, and the
     * account dialog formats it into its title.
     */
    private var phoneNumber: String? = ""

    // Counts how many verification codes were sent today
    private fun updateSendRecord() {
        val cal = Calendar.getInstance()
        val dateStr = cal.getTodayString()

        // Falls back to an empty record both as the default and, below, when storage returns null,
        // so times is never null afterwards.
        var times = StorageManager.getParcelable(
            "send_verification",
            SendVerificationTimesModel::class.java,
            SendVerificationTimesModel("", 0)
        )

        if (times == null) {
            times = SendVerificationTimesModel("", 0)
        }

        // A new day restarts the count at 1; on the same day it grows only while it is at most 10,
        // so it stops at 11. Example: ten sends today leave 10, the eleventh makes 11, and later
        // sends leave 11.
        if (dateStr != times.date) {
            times.showCount = 1
            times.date = dateStr
            StorageManager.putObject("send_verification", times)
        } else if (times.showCount <= 10) {
            times.showCount += 1
            StorageManager.putObject("send_verification", times)
        }
    }

    /**
     * Returns true when another code may be sent, and false after showing the limit toast,
     * whatever the variable name suggests. It blocks only when the stored date is today and the
     * count is above 10. With the cap in updateSendRecord, eleven recorded sends pass per day, and
     * a record from an earlier day always passes.
     */
    private fun checkSendLimit(): Boolean {
        val cal = Calendar.getInstance()
        val dateStr = cal.getTodayString()

        var times = StorageManager.getParcelable(
            "send_verification",
            SendVerificationTimesModel::class.java,
            SendVerificationTimesModel("", 0)
        )

        if (times == null) {
            times = SendVerificationTimesModel("", 0)
        }

        var rateLimit = false

        if (dateStr == times.date && times.showCount > 10) {
            AppToast.showNeutralToast(R.string.max_send_times_hint)
            rateLimit = false
        } else {
            rateLimit = true
        }
        return rateLimit
    }

    /**
     * Builds the screen for the current layoutStatus; called from initListener and again from
     * onBackPressed.
     */
    private fun initLayout() {
        // Sets the button state before any watcher fires, so it matches whatever the fields
        // already hold.
        updateActionButtonState()

        // All four watchers act only after the text has changed, recomputing whether the action
        // button is enabled.
        findViewById<ColorfulEditView>(R.id.phone_number_edit)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) = Unit

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) = Unit

                override fun afterTextChanged(s: Editable?) {
                    updateActionButtonState()
                }
            })

        findViewById<ColorfulEditView>(R.id.verification_code_edit)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) = Unit

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) = Unit

                override fun afterTextChanged(s: Editable?) {
                    updateActionButtonState()
                }
            })

        findViewById<ColorfulEditView>(R.id.account_edit)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) = Unit

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) = Unit

                override fun afterTextChanged(s: Editable?) {
                    updateActionButtonState()
                }
            })

        findViewById<ColorfulEditView>(R.id.password_edit)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) = Unit

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) = Unit

                override fun afterTextChanged(s: Editable?) {
                    updateActionButtonState()
                }
            })

        // Switches the password field between plain and masked display.
        findViewById<CheckBox>(R.id.show_password)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    val view = findViewById<ColorfulEditView>(R.id.password_edit)

                    if (isChecked) {
                        view.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    } else {
                        view.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    // Puts the cursor after the last character once the display mode changes.
                    val text = view.text
                    text?.let {
                        findViewById<ColorfulEditView>(R.id.password_edit).setSelection(text.length)

                    }
                }
            })

        // Any value other than the three constants matches no branch, leaving the layout as
        // inflated.
        when (layoutStatus) {
            layoutStatusPhone -> {
                findViewById<ConstraintLayout>(R.id.account_layout).setVisible(false)
                findViewById<TextView>(R.id.title_hint)
                    .setVisible(true)
                findViewById<TextView>(R.id.title_view).setText(R.string.phone_login)
                findViewById<ColorfulEditView>(R.id.phone_number_edit).setVisible(true)
                findViewById<Group>(R.id.verification_code_group)
                    .setVisible(true)
                findViewById<ColorfulTextView>(R.id.action_button).setVisible(true)
                // Starts disabled; only a six-character code enables it through
                // updateActionButtonState.
                findViewById<ColorfulTextView>(R.id.action_button).isEnabled = false
                findViewById<ColorfulTextView>(R.id.action_button).text =
                    getString(R.string.login)
                findViewById<ColorfulEditView>(R.id.phone_number_edit).requestFocus()
                // The keyboard request goes through the view's queue 50 ms later rather than being
                // made right after requestFocus.
                findViewById<ColorfulEditView>(R.id.phone_number_edit).postDelayed({
                    inputMethodManager?.showSoftInput(
                        findViewById<ColorfulEditView>(
                            R.id.phone_number_edit
                        ), InputMethodManager.SHOW_IMPLICIT
                    )
                }, 50)

                // Sends a code only after the length and daily-limit checks in
                // sendVerificationCode.
                findViewById<TextView>(R.id.get_verification_code).setOnClick {
                    sendVerificationCode()
                }

                findViewById<ColorfulTextView>(R.id.action_button).setOnClick {
                    // Reads the number afresh on each tap; only the code length enabled the
                    // button, so the number's length is not checked here.
                    phoneNumber =
                        findViewById<ColorfulEditView>(R.id.phone_number_edit).text.toString()
                    if (phoneNumber != null) {
                        // Plain phone login passes empty strings for the first two fields and no
                        // wechatUserInfo; setLoading(true) follows the request and is cleared in
                        // handleEvent.
                        loginViewModel.phoneLogin(
                            PhoneLoginDto(
                                "",
                                "",
                                phoneNumber,
                                findViewById<ColorfulEditView>(R.id.verification_code_edit).text.toString(),
                                null,
                            )
                        )
                        setLoading(true)
                    }
                }
            }

            layoutStatusPasswordForAccount -> {
                // Resets the show-password box and the masking each time this layout is built, so
                // the password starts hidden.
                findViewById<CheckBox>(R.id.show_password).isChecked = false
                findViewById<ColorfulEditView>(R.id.password_edit).transformationMethod=PasswordTransformationMethod.getInstance()

                findViewById<ConstraintLayout>(R.id.account_layout).setVisible(true)
                findViewById<TextView>(R.id.title_view).text =
                    getString(R.string.account_password_login)
                findViewById<TextView>(R.id.title_hint)
                    .setVisible(true)
                findViewById<ColorfulEditView>(R.id.phone_number_edit).setVisible(false)
                findViewById<ColorfulEditView>(R.id.verification_code_edit).setVisible(false)
                findViewById<TextView>(R.id.get_verification_code)
                    .setVisible(false)
                findViewById<ColorfulTextView>(R.id.action_button).setVisible(true)
                findViewById<ColorfulTextView>(R.id.action_button).text =
                    getString(R.string.login)
                findViewById<TextView>(R.id.title_hint).setText(R.string.wallet_password_title)
                findViewById<ColorfulEditView>(R.id.account_edit).requestFocus()
                findViewById<ColorfulEditView>(R.id.account_edit).postDelayed({
                    inputMethodManager?.showSoftInput(
                        findViewById<ColorfulEditView>(
                            R.id.account_edit
                        ), InputMethodManager.SHOW_IMPLICIT
                    )
                }, 50)

                findViewById<ColorfulTextView>(R.id.action_button).setOnClick {
                    val account = findViewById<ColorfulEditView>(R.id.account_edit).text.toString()
                    val password = findViewById<ColorfulEditView>(R.id.password_edit).text.toString()
                    // These checks repeat what updateActionButtonState already requires before the
                    // button is enabled.
                    if (account.isEmpty()) {
                        AppToast.showNeutralToast(R.string.please_input_account)
                        return@setOnClick
                    }
                    if (password.isEmpty()) {
                        AppToast.showNeutralToast(R.string.please_input_password)
                        return@setOnClick
                    }

                    // Only the DES-encrypted, hex-encoded password goes into the DTO; the account
                    // goes as typed, with wechatUserInfo attached.
                    val desPassword = encryptPassword(password)
                    loginViewModel.accountLogin(
                        PhoneLoginDto(
                            account,
                            desPassword,
                            null,
                            null,
                            wechatUserInfo,
                        )
                    )
                    setLoading(true)
                }
            }

            // Same inputs as the phone layout, with linking texts, a next-step button and
            // wechatUserInfo passed with the request.
            layoutStatusPhoneByWechat -> {
                findViewById<ConstraintLayout>(R.id.account_layout).setVisible(false)
                findViewById<TextView>(R.id.title_hint)
                    .setVisible(true)
                findViewById<ColorfulEditView>(R.id.phone_number_edit).setVisible(true)
                findViewById<ColorfulEditView>(R.id.verification_code_edit).setVisible(true)
                findViewById<Group>(R.id.verification_code_group)
                    .setVisible(true)
                findViewById<ColorfulTextView>(R.id.action_button).setVisible(true)
                findViewById<TextView>(R.id.title_view).text = getString(R.string.one_minute_linking)
                findViewById<TextView>(R.id.title_hint).setText(R.string.link_account_hint)
                findViewById<ColorfulTextView>(R.id.action_button).setText(R.string.next_step)
                findViewById<ColorfulEditView>(R.id.phone_number_edit).requestFocus()
                findViewById<ColorfulEditView>(R.id.phone_number_edit).postDelayed({
                    inputMethodManager?.showSoftInput(
                        findViewById<ColorfulEditView>(
                            R.id.phone_number_edit
                        ), InputMethodManager.SHOW_IMPLICIT
                    )
                }, 50)

                findViewById<TextView>(R.id.get_verification_code).setOnClick {
                    sendVerificationCode()
                }

                findViewById<ColorfulTextView>(R.id.action_button).setOnClick {
                    phoneNumber =
                        findViewById<ColorfulEditView>(R.id.phone_number_edit).text.toString()
                    if (phoneNumber != null) {
                        // Uses null rather than empty strings for the first two fields, and a
                        // named argument for wechatUserInfo.
                        loginViewModel.phoneLogin(
                            PhoneLoginDto(
                                null,
                                null,
                                phoneNumber,
                                findViewById<ColorfulEditView>(R.id.verification_code_edit).text.toString(),
                                wechatUserInfo = wechatUserInfo
                            )
                        )
                        setLoading(true)
                    }
                }
            }
        }
    }

    /**
     * Enabled when, in either phone layout, the code field holds exactly 6 characters (5 or 7 keep
     * it off, and the phone number is ignored), or when, in the account layout, both account and
     * password are non-empty. Any other layoutStatus leaves it disabled.
     */
    private fun updateActionButtonState() {
        findViewById<ColorfulTextView>(R.id.action_button).isEnabled =
            (layoutStatus == layoutStatusPhone
                    && findViewById<ColorfulEditView>(R.id.verification_code_edit).text?.length == 6) ||
                    (layoutStatus == layoutStatusPhoneByWechat
                            && findViewById<ColorfulEditView>(R.id.verification_code_edit).text?.length == 6) || (layoutStatus == layoutStatusPasswordForAccount
                    && (!findViewById<ColorfulEditView>(R.id.account_edit).text.isNullOrEmpty()) && (!findViewById<ColorfulEditView>(R.id.password_edit).text.isNullOrEmpty()))
    }

    /**
     * Returns true only when a request was sent; the phone field stays locked until the view model
     * answers or the countdown ends. With 11 characters but the limit reached, checkSendLimit has
     * already shown its toast, so the else branch only reports a wrong length, such as 10 digits.
     */
    private fun sendVerificationCode(): Boolean {
        var rateLimit = false
        if (findViewById<ColorfulEditView>(R.id.phone_number_edit).text?.length == 11
            && checkSendLimit()
        ) {
            phoneNumber =
                findViewById<ColorfulEditView>(R.id.phone_number_edit).text.toString()
            findViewById<ColorfulEditView>(R.id.phone_number_edit).isEnabled = false
            // phoneNumber was just assigned from toString, so !! cannot fail here.
            loginViewModel.sendVerificationCode(phoneNumber!!)
            rateLimit = true
        } else if (findViewById<ColorfulEditView>(R.id.phone_number_edit).text?.length != 11) {
            AppToast.showNeutralToast(R.string.correct_phone_number_hint)
        }

        return rateLimit
    }

    override fun initData() {

        // Any message unlocks the phone field; a non-empty one shows a non-cancelable alert whose
        // confirm action finishes the activity.
        loginViewModel.messageLiveData.observe(this, {
            findViewById<ColorfulEditView>(R.id.phone_number_edit).isEnabled = true
            if (!it.isNullOrEmpty()) {
                DialogUtils.showAppAlertDialog(
                    this,
                    getString(R.string.resend_verification),
                    it,
                    getString(R.string.ok),
                    null,
                    false,
                    {
                        finish()
                    },
                    null,
                    R.drawable.icon_info,
                )
            }
        })
        // Status 0 is the only case that counts a send and starts the countdown. Status 10004
        // opens showAccountDifferentDialog, and every other status shows the reply's message; both
        // of these unlock the phone field.
        loginViewModel.riskInfoLiveData.observe(this, {
            when (it.status) {
                0 -> {
                    // Recording happens only here, after a status 0 reply, so sends that fail do
                    // not count toward the daily limit.
                    updateSendRecord()
                    startSendCountdown()
                }
                10004 -> {
                    findViewById<ColorfulEditView>(R.id.phone_number_edit).isEnabled = true
                    showAccountDifferentDialog()
                }

                else -> {
                    findViewById<ColorfulEditView>(R.id.phone_number_edit).isEnabled = true
                    AppToast.showNeutralToast(it.message)
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_phone_login
    }

    override fun initView() {
        // Reads its own extra keys, "layout_status" and "wechat_login_data"; a missing layout
        // extra gives 1, the phone layout.
        layoutStatus = intent.getIntExtra("layout_status", 1)
        wechatUserInfo = intent.getParcelableExtra("wechat_login_data")
    }

    override fun initListener() {
        // Sizes the status_bar view to the system status bar height; requestLayout applies the new
        // height.
        findViewById<View>(R.id.status_bar).layoutParams.height =
            StatusBarUtils.getStatusBarHeight(this)
        findViewById<View>(R.id.status_bar).requestLayout()
        // The light status bar style is applied only when not in night mode.
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBarTranslucent(this, true)
        }
        // Fetched before initLayout, whose delayed keyboard calls read this field.
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        initLayout()
    }

    /**
     * With previousLayoutStatus above zero, back clears it and rebuilds the phone layout instead
     * of leaving; otherwise back is handled normally.
     */
    override fun onBackPressed() {
        if (previousLayoutStatus > 0) {
            previousLayoutStatus = -1
            layoutStatus = layoutStatusPhone
            initLayout()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Builds a non-cancelable alert from the shared dialog layout; its texts depend on whether the
     * screen is in the phone layout.
     */
    private fun showAccountDifferentDialog() {
        val layout = LayoutInflater.from(this).inflate(R.layout.dialog_app_alert_layout, null)

        val dialog = AlertDialog.Builder(this)
            .setCancelable(false)
            .setView(layout)
            .create()

        val title: TextView = layout.findViewById(R.id.title)
        val content: TextView = layout.findViewById(R.id.content)
        val leftButton: Button = layout.findViewById(R.id.ok)
        val rightButton: Button = layout.findViewById(R.id.cancel)
        val divider: View = layout.findViewById(R.id.divider_v)

        title.setDrawable(R.drawable.icon_info, Gravity.START)
        title.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.activitySpacing)
        // Only the phone layout puts the stored phoneNumber into the title; the other layouts use
        // fixed texts.
        title.text = if (layoutStatus == layoutStatusPhone) {
            getString(
                R.string.account_different_hint,
                phoneNumber
            )
        } else {
            getString(R.string.phone_changed_title)
        }
        title.setVisible(true)

        content.text = if (layoutStatus == layoutStatusPhone) {
            getString(R.string.account_different_description)
        } else {
            getString(R.string.phone_changed_description)
        }
        content.setVisible(true)

        leftButton.text = getString(R.string.reset_action_text)
        leftButton.setVisible(true)
        rightButton.text = getString(R.string.cancel_action_button)
        rightButton.setVisible(true)
        divider.setVisible(true)



        // The reset button closes both the dialog and the activity; cancel closes only the dialog,
        // and the phone field stays unlocked.
        leftButton.setOnClick {
            dialog.dismiss()
            finish()
        }

        rightButton.setOnClick {
            dialog.dismiss()
        }

        dialog.window?.setWindowAnimations(R.style.DialogWindowAnimation);
        dialog.show()
        dialog.window?.setBackgroundDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.dialog_rounded_background
            )
        )
        // Fixes the width to alertDialogWidthNormal, with the height wrapping the content.
        dialog.window?.setLayout(
            resources.getDimensionPixelOffset(R.dimen.alertDialogWidthNormal),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Runs 60 seconds with 1-second ticks; created with the activity, started only by
     * startSendCountdown and cancelled in onDestroy.
     */
    private val sendEnableTimer: CountDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates: 59,400 ms left shows 59.
            val secondsToGo = (millisUntilFinished / 1000).toInt()
            findViewById<TextView>(R.id.get_verification_code).text =
                getString(R.string.time_to_go, secondsToGo)
        }

        // Unlocks the send button and the phone field and switches the button to its resend text.
        override fun onFinish() {
            loading = false
            findViewById<TextView>(R.id.get_verification_code).isEnabled = true
            findViewById<ColorfulEditView>(R.id.phone_number_edit).isEnabled = true

            findViewById<TextView>(R.id.get_verification_code).setText(R.string.resent_verification_code)
        }
    }

    /**
     * Locks the send button and moves focus and the keyboard to the code field, then restarts the
     * timer.
     */
    private fun startSendCountdown() {
        findViewById<TextView>(R.id.get_verification_code).isEnabled = false
        findViewById<ColorfulEditView>(R.id.verification_code_edit).requestFocus()
        inputMethodManager?.showSoftInput(
            findViewById<ColorfulEditView>(
                R.id.verification_code_edit
            ), InputMethodManager.SHOW_IMPLICIT
        )
        // Cancelling first drops any pending tick from an earlier run, so a second successful send
        // restarts the full 60 seconds.
        sendEnableTimer.cancel()
        sendEnableTimer.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so its callbacks no longer reach this activity's views.
        sendEnableTimer.cancel()
    }

    // DES keys are 8 bytes: the key data is truncated or zero-padded
    @Throws(Exception::class)
    private fun createDesKey(data: ByteArray): Key {
        val key = ByteArray(8)
        var i = 0
        // Copies min(data.size, 8) bytes. For example, 5 input bytes fill indices 0 to 4 and leave
        // 5 to 7 zero, while 12 input bytes keep only the first 8.
        while (i < data.size && i < key.size) {
            key[i] = data[i]
            i++
        }
        return SecretKeySpec(key, "DES")
    }

    /**
     * Encodes each byte as two lowercase hex digits, so the result is twice the input length.
     */
    @Throws(Exception::class)
    fun toHexString(bytes: ByteArray): String {

        val sb = StringBuffer(bytes.size * 2)
        for (i in bytes.indices) {
            var v: Int = bytes[i].toInt()
            // Maps a signed byte to 0..255, so -1 becomes 255 and gives "ff"; values below 16,
            // such as 10, get a leading zero and give "0a".
            while (v < 0) v += 256
            if (v < 16) sb.append("0")

            val hex: String = Integer.toString(v, 16)
            sb.append(hex)
        }
        return sb.toString()
    }

    // DES-encrypts the password and returns it hex-encoded
    private fun encryptPassword(password: String?): String {
        // The transformation names only the algorithm, so mode and padding are the provider's
        // defaults.
        val cipher = Cipher.getInstance("DES")
        // The key is the first 8 bytes of this fixed string in the platform default charset.
        val key = createDesKey("DES_KEY_PLACEHOLDER".toByteArray())
        cipher.init(Cipher.ENCRYPT_MODE, key)

        // !! throws if password is null; the account branch passes only non-empty text.
        return toHexString(cipher.doFinal(password!!.toByteArray()))
    }

    /**
     * Only events whose what is 35 are handled here, and their body must be a Boolean or the cast
     * throws. Success shows a toast and finishes; loading is cleared in either case.
     */
    override fun handleEvent(event: MessageEvent) {
        super.handleEvent(event)
        if (event.what == 35) {
            val success = event.body as Boolean
            if (success) {
                AppToast.showNeutralToast(R.string.login_success)
                finish()
            }
            setLoading(false)
        }
    }
}
