/*
 * Shows the privacy agreement and records the user's consent. initViews fills the title and body
 * from GlobalDataSource.agreement, falling back to bundled strings, and wires the agree, disagree
 * and link handlers. Agreeing saves the agreement's versionNo under the "privacy_policy" key, then
 * opens HomeActivity; isPolicyAgreed later compares that stored number with the current version.
 * Disagreeing, or two quick back presses, exits the app through AppManager.
 */
package com.galrovio.rastar.ui.account

import android.content.Intent
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.setOnSafeClickListener
import com.galrovio.common.router.Router
import com.galrovio.common.storage.StorageManager
import com.galrovio.common.utils.AppManager
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.extensions.setHtml
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.HomeActivity
import com.galrovio.rastar.ui.base.BaseActivity
import app.context.StatusBarUtils
import app.context.isNetworkConnected
import app.route.activity.ThemeManager

@Route(path = "/account/privacy/policy")
class PrivacyPolicyActivity : BaseActivity() {
    /**
     * One shared Runnable that onBackPressed posts, so the app exits 600 ms after this activity's
     * finish() call.
     */
    object ExitAppRunnable : Runnable {
        override fun run() {
            AppManager.exitApp()
        }
    }

    /**
     * Opts out of BaseActivity's token check, so this screen opens even when no account is logged
     * in.
     */
    override fun isLoginRequired() = false

    /**
     * Time of the last back press that showed the tip. It starts at 0, so the first press always
     * shows the tip.
     */
    private var lastBackPressTime: Long = 0

    /**
     * Makes BaseActivity.showMissionPopup return early, so no mission snackbars cover the
     * agreement.
     */
    override fun isMissionPopupSuppressed() = true

    companion object {
        /**
         * An unset key reads as 0, and a missing agreement counts as version 1, so with nothing
         * stored the result is false. Example: stored 2 and a server versionNo of 3 give 2 >= 3,
         * which is false, so consent must be given again.
         */
        fun isPolicyAgreed(): Boolean {
            val versionNo = GlobalDataSource.agreement.value?.versionNo ?: 1L
            return StorageManager.get("privacy_policy", 0).toLong() >= versionNo
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.account_activity_privacy_policy
    }

    override fun initViews() {
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }
        val disagreeButton: ColorfulTextView = findViewById(R.id.disagree)
        disagreeButton.setChecked(false)
        val agreeButton: ColorfulTextView = findViewById(R.id.agree)
        agreeButton.setChecked(true)
        val contentView: TextView = findViewById(R.id.content_view)
        // Title and body both fall back to string resources when no agreement has been loaded.
        val agreement = GlobalDataSource.agreement.value?.agreement ?: getString(R.string.privacy_policy_sketch_content)
        contentView.setHtml(agreement)
        val titleView: TextView = findViewById(R.id.title_view)
        titleView.text = GlobalDataSource.agreement.value?.agreementTitle ?: getString(R.string.app_name)
        disagreeButton.setOnSafeClickListener {
            AppManager.exitApp()
        }
        agreeButton.setOnSafeClickListener {
            // Consent is saved only when online. An offline tap just shows a toast and leaves the
            // stored version unchanged.
            if (!this@PrivacyPolicyActivity.isNetworkConnected()) {
                AppToast.showNeutralToast(R.string.no_internet)
            } else {
                val versionNo = GlobalDataSource.agreement.value?.versionNo ?: 1L
                // Stores the same versionNo that isPolicyAgreed reads, including the default of 1
                // when no agreement is loaded.
                StorageManager.putObject("privacy_policy", versionNo)
                startActivity(Intent(this@PrivacyPolicyActivity, HomeActivity::class.java))
                finish()
            }
        }
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(getString(R.string.disagree_tip))
        // Opens the user agreement through the web detail route. It uses the loaded agreement's
        // URL, or a fixed fallback document when none is loaded. When offline it only shows a
        // toast.
        val userAgreementSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (!this@PrivacyPolicyActivity.isNetworkConnected()) {
                    AppToast.showNeutralToast(R.string.no_internet)
                } else {
                    Router.navigate("/web/detail") {
                        if (GlobalDataSource.agreement.value != null) {
                            withString("url", GlobalDataSource.agreement.value!!.userAgreement)
                        } else {
                            withString("url", "https://docs.example/agreement/web/viewer.html?file=https://docs.example/agreement/user-agreement.pdf")
                        }
                    }
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@PrivacyPolicyActivity, R.color.colorAccent)
                ds.isUnderlineText = false
            }
        }
        // Same flow as userAgreementSpan, but for the privacy policy document.
        val privacyPolicySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (!this@PrivacyPolicyActivity.isNetworkConnected()) {
                    AppToast.showNeutralToast(R.string.no_internet)
                } else {
                    Router.navigate("/web/detail") {
                        if (GlobalDataSource.agreement.value != null) {
                            withString(
                                "url",
                                GlobalDataSource.agreement.value!!.privacyAgreement
                            )
                        } else {
                            withString(
                                "url",
                                "https://docs.example/agreement/web/viewer.html?file=https://docs.example/agreement/privacy-policy.pdf"
                            )
                        }
                    }
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@PrivacyPolicyActivity, R.color.colorAccent)
                ds.isUnderlineText = false
            }
        }
        // Offsets are character indices with exclusive ends, so each span covers four characters
        // of disagree_tip: 4 to 7 and 9 to 12. The string resource must put the link text at
        // exactly those positions.
        spannableStringBuilder.setSpan(userAgreementSpan, 4, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(privacyPolicySpan, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val textView: TextView = findViewById(R.id.terms_of_service)
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = ContextCompat.getColor(this, R.color.transparent)
        textView.text = spannableStringBuilder
    }

    override fun onBackPressed() {
        val currentTimeMillis = System.currentTimeMillis()
        // Example: with lastBackPressTime at 10000, a press at 11500 gives a difference of 1500,
        // not over 2000, so the app exits. A press at 12500 gives 2500, which shows the tip again
        // and resets the time.
        if (currentTimeMillis - lastBackPressTime > 2000) {
            lastBackPressTime = currentTimeMillis
            AppToast.showNeutralToast(R.string.back_tip)
        } else {
            finish()
            // finish() runs first, and exitApp follows 600 ms later on the current thread's
            // looper.
            Handler().postDelayed(ExitAppRunnable, 600)
        }
    }
}
