/*
 * Builds the user settings screen from a preference XML and turns taps on known preference keys
 * into navigation, dialogs or logout. Every click passes through onPreferenceTreeClick, which
 * matches the key and returns true for handled keys so the default handling is skipped. In the dev
 * flavour a hidden checkout address item is shown. Its dialog stores one of two staging addresses
 * under a shared storage key and restarts the app. updateCheckoutBaseUrlTitle reads that same key
 * to label the item.
 */
package com.galrovio.rastar.ui.user

import android.content.Intent
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.router.RouteNavigator
import com.galrovio.common.router.Router
import com.galrovio.common.storage.StorageManager
import com.galrovio.rastar.R
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.ui.dialog.DialogUtils

class UserSettingsFragment : PreferenceFragmentCompat() {

    private lateinit var checkoutBaseUrlPreference: Preference

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings_preferences, rootKey)
        setupDebugPreferences()
    }

    /**
     * A null preference yields a null key, matches no branch and falls through to the superclass.
     */
    override fun onPreferenceTreeClick(preference: Preference?): Boolean {
        when (preference?.key) {
            "key_pref_notify" -> {
                Router.navigate("/user/notify")
                return true
            }
            "key_pref_private" -> {
                Router.navigate("/privacy/agreement/settings")
                return true
            }
            "key_pref_feedback" -> {
                Router.navigate("/user/feedback")
                return true
            }
            "key_pref_version" -> {
                Router.navigate("/app/version")
                return true
            }
            "key_pref_wx_notify" -> {
                Router.navigate("/user/wxnotify")
                return true
            }
            "key_pref_account_manager" -> {
                Router.navigate("/account/bind/settings")
                return true
            }
            "key_pref_address_management" -> {
                // The address page opens through RouteNavigator with an empty argument map, unlike
                // the other entries, which use Router.
                RouteNavigator.openPage("/user/address", mapOf())
                return true
            }
            "key_pref_checkout_base_url" -> {
                showCheckoutBaseUrlDialog()
                return true
            }
            "key_pref_logout" -> {
                showLogoutConfirmDialog()
                return true
            }
        }
        return super.onPreferenceTreeClick(preference)
    }

    private fun setupDebugPreferences() {
        // Registers this fragment as the tree click listener, so taps reach the override above.
        preferenceManager.setOnPreferenceTreeClickListener(this)
        // The checkout URL switcher is only offered in the "dev" flavour (app/pom.xml app.flavor)
        if (app.BuildConfig.FLAVOR == "dev") {
            // Throws if the XML lacks this key. checkoutBaseUrlPreference is assigned only here,
            // so any later use outside the dev flavour would hit an uninitialised lateinit.
            checkoutBaseUrlPreference = findPreference("key_pref_checkout_base_url")!!
            checkoutBaseUrlPreference.isVisible = true
            updateCheckoutBaseUrlTitle()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun logout() {
        // The callback finishes the hosting activity; if the fragment is already detached,
        // activity is null and nothing closes.
        AccountManager.logout {
            activity?.let { it.finish() }
        }
    }

    private fun restartApp() {
        context?.let {
            // Builds a task-clearing intent for the package's launch component; the process is
            // then ended with exit code 0.
            val intent = Intent.makeRestartActivityTask(
                it.packageManager.getLaunchIntentForPackage(it.packageName)?.component
            )
            it.startActivity(intent)
            Runtime.getRuntime().exit(0)
        }
    }

    private fun showCheckoutBaseUrlDialog() {
        activity?.let {
            // Each button picks one of the two staging addresses, and neither restores the
            // default. Once either is chosen, the title can no longer show the third label.
            DialogUtils.showAppAlertDialog(
                context = it,
                title = getString(R.string.select_checkout_url_title),
                content = getString(R.string.select_checkout_url_message),
                okText = getString(R.string.checkout_url_des1),
                cancelText = getString(R.string.checkout_url_des2),
                onOk = { _ ->
                    StorageManager.putObject("base_url_of_debug_key", "https://staging1.example/api/app/")
                    restartApp()
                },
                onCancel = { _ ->
                    StorageManager.putObject("base_url_of_debug_key", "https://staging2.example/api/app/")
                    restartApp()
                })
        }
    }

    private fun showLogoutConfirmDialog() {
        activity?.let {
            DialogUtils.showAppAlertDialog(
                context = it,
                content = getString(R.string.logout_message),
                okText = getString(R.string.logout),
                onOk = {
                    logout()
                })
        }
    }

    private fun updateCheckoutBaseUrlTitle() {
        // Maps the stored address to a label, using the prod address when nothing is stored. For
        // example, storing the first staging address gives the des1 label. An empty store falls to
        // else and gives des3.
        checkoutBaseUrlPreference.title = when (
            StorageManager.get(
                key = "base_url_of_debug_key",
                defaultValue = "https://prod.example/api/app/"
            )
        ) {
            "https://staging1.example/api/app/" -> getString(R.string.checkout_url_des1)
            "https://staging2.example/api/app/" -> getString(R.string.checkout_url_des2)
            else -> getString(R.string.checkout_url_des3)
        }
    }
}
