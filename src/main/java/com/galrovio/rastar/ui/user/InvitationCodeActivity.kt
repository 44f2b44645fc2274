/*
 * Lets the user enter an invite code for a login in progress, with the LoginModel handed over in
 * the "login" intent extra. Pressing OK writes the typed code into that model and shows a loading
 * state when the code is not empty. A message event with what equal to 35 clears the loading state
 * and closes the dialog when its Boolean body is true. Backing out logs the account out.
 */
package com.galrovio.rastar.ui.user

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.event.MessageEvent
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.view.widget.ColorfulEditView
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.body.LoginModel
import com.galrovio.rastar.ui.base.BaseDialogActivity
import com.galrovio.rastar.viewmodel.LoginViewModel

@Route(path = "/main/code")
class InvitationCodeActivity : BaseDialogActivity() {

    /**
     * Stays null when the extra is missing or of another type; later writes through ?. are then
     * skipped.
     */
    private var loginModel: LoginModel? = null

    private val loginViewModel by lazy {
        ViewModelProvider(this).get(LoginViewModel::class.java)
    }

    private fun updateInviteCode() {
        val inviteEt = findViewById<ColorfulEditView>(R.id.invite_et)
        val inviteCode = inviteEt.text.toString()
        loginModel?.inviteCode = inviteCode

        // An empty code still replaces the model's inviteCode, but it leaves the loading state
        // off.
        if(inviteCode.isNotEmpty()) {
            setLoading(true)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Leaving without confirming a code ends the current session.
        AccountManager.logout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the opening transition uses these animations.
        overridePendingTransition(R.anim.small_in, R.anim.small_pop_out)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        // as? yields null instead of throwing when the extra is absent or not a LoginModel.
        loginModel = intent.extras?.get("login") as? LoginModel
    }

    override fun initViews() {
        super.initViews()

        val okBtn = findViewById<ColorfulTextView>(R.id.ok)
        okBtn.setOnClickListener {
            updateInviteCode()
        }
    }

    override fun handleEvent(event: MessageEvent) {
        super.handleEvent(event)

        if(event.what == 35) {
            // Loading is cleared for every event 35; the dialog only closes when the body is true.
            setLoading(false)

            if(event.body as Boolean == true) {
                finish()
                // Called right after finish so the closing transition uses these animations.
                overridePendingTransition(R.anim.small_pop_out, R.anim.developers_out)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_invitation_code
}
