/*
 * Shows three notification switches that mirror bits of an integer push setting held in the
 * observed user info, and keeps a local copy of that setting while the screen is open. Each switch
 * change sets or clears its bit in pushSetting through updatePushFlag. When the fragment stops,
 * the setting goes to GlobalDataSource.updateNotifySettings, but only if it differs from the value
 * last received. A fresh user-info value resets both the local and the saved copy.
 */
package com.galrovio.rastar.ui.user

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.UserInfo
import com.galrovio.rastar.global.GlobalDataSource
import com.shared.app.ext.flagRemove
import com.shared.app.ext.flagSet
import com.shared.app.ext.flagTest

class NotifySettingsFragment : PreferenceFragmentCompat(),
        Preference.OnPreferenceChangeListener {
    private lateinit var mCommentPreference: SwitchPreferenceCompat
    private lateinit var mCommentReplyPreference: SwitchPreferenceCompat
    private lateinit var mMarkPreference: SwitchPreferenceCompat

    // Current push flags and the flags last received with the user info
    private var pushSetting: Int = 0
    private var savedPushSetting: Int = 0

    override fun onCreatePreferences(
        savedInstanceState: Bundle?,
        rootKey: String?
    ) {
        // Must run before bindPreferences, because findPreference only finds keys that the loaded
        // XML declared.
        setPreferencesFromResource(R.xml.push_setting, rootKey)
        bindPreferences()
    }

    fun bindPreferences() {
        mCommentPreference = findPreference("key_pref_comment")!!
        mCommentPreference.onPreferenceChangeListener = this

        mCommentReplyPreference = findPreference("key_pref_comment_reply")!!
        mCommentReplyPreference.onPreferenceChangeListener = this

        mMarkPreference = findPreference("key_pref_call_me")!!
        mMarkPreference.onPreferenceChangeListener = this
        // Tied to this fragment's lifecycle. Each delivery overwrites pushSetting as well as
        // savedPushSetting, so toggles not yet sent are replaced by the received value and the
        // switches are redrawn from it.
        GlobalDataSource.userInfo.observe(this, object : Observer<UserInfo> {
            override fun onChanged(userInfo: UserInfo?) {
                userInfo?.let {
                    pushSetting = userInfo.pushSetting
                    savedPushSetting = userInfo.pushSetting

                    // Each switch reads its own bit, so the three checks are independent of each
                    // other.
                    val commentCheck = pushSetting.flagTest(MSG_PUSH_COMMENT)
                    val commentReplyCheck = pushSetting.flagTest(MSG_PUSH_COMMENT_REPLY)
                    val callMeCheck = pushSetting.flagTest(MSG_PUSH_MATCH_NOTIFY)

                    mCommentPreference.isChecked = commentCheck
                    mCommentReplyPreference.isChecked = commentReplyCheck
                    mMarkPreference.isChecked = callMeCheck
                }
            }
        })
    }

    override fun onPreferenceChange(
            preference: Preference?,
            newValue: Any?
    ): Boolean {
        // A key that matches none of the branches leaves pushSetting unchanged. Returning true in
        // every case lets the switch keep its new state.
        preference?.key?.let {
            when (it) {
                "key_pref_comment" -> {
                    updatePushFlag(MSG_PUSH_COMMENT, newValue as Boolean)
                }
                "key_pref_comment_reply" -> {
                    updatePushFlag(MSG_PUSH_COMMENT_REPLY, newValue as Boolean)
                }
                "key_pref_call_me" -> {
                    updatePushFlag(MSG_PUSH_MATCH_NOTIFY, newValue as Boolean)
                }
            }
        }
        return true
    }

    override fun onStop() {
        super.onStop()
        // Only send the flags when they were changed
        if (savedPushSetting != pushSetting) {
            // Sent at most once per stop, with all toggles made since the last received value
            // applied together.
            GlobalDataSource.updateNotifySettings(pushSetting)
        }
    }

    /**
     * Called from onPreferenceChange with the switch's new checked state.
     */
    fun updatePushFlag(flag: Int, checked: Boolean) {
        pushSetting = if (checked) {
            pushSetting.flagSet(flag)
        } else {
            pushSetting.flagRemove(flag)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        // Bits of the push setting flags
        private const val MSG_PUSH_COMMENT = 1
        private const val MSG_PUSH_COMMENT_REPLY = 2
        private const val MSG_PUSH_MATCH_NOTIFY = 4
    }
}
