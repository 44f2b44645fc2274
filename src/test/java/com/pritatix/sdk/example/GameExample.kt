/*
 * Walks through a game's side of the SDK in one test and prints each panel's texts rather than
 * asserting them. The order is: a first start that shows the privacy policy, a second init with
 * the agreement already stored, the login panels, the game's sign-in answer, the account centre,
 * the real-name panel and the pay screen. Panels does the settling, the lookups by id name and the
 * taps, and the callback only prints. All steps share one activity and the SDK's singletons, so
 * sign-in must come before the account centre and pay. step() catches the failures of the parts
 * that may stop, so the walk still reaches its end.
 */
package com.pritatix.sdk.example

import android.app.Activity
import android.app.Application
import android.widget.EditText
import com.pritatix.sdk.Panels
import com.pritatix.sdk.PritatixSDK
import com.pritatix.sdk.SdkConstant
import com.pritatix.sdk.util.SharedPreferencesUtil
import com.pritatix.sdk.callback.IPritaTixCallback
import com.pritatix.sdk.callback.IPritaTixInitCallback
import com.pritatix.sdk.channel.pritatix.PritatixUserManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A game's part only (README): init, login, account centre, real-name check, pay; prints each panel's texts.
 * Run: mvn -B -pl app test -Dtest=GameExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GameExample {
    /**
     * Prints every result string the SDK hands back to the game, which forms the run's log.
     */
    private val callback = object : IPritaTixCallback {
        override fun loginCallBack(msg: String) = println("game: login -> $msg")
        override fun loginOutCallBack(msg: String) = println("game: logout -> $msg")
        override fun payCallBack(msg: String) = println("game: pay -> $msg")
        override fun quitCallBack(msg: String) = println("game: quit -> $msg")
    }

    @Test
    fun play() {
        // A bare Activity serves as the game for all of the steps.
        val game = Robolectric.buildActivity(Activity::class.java).setup().get()
        // No agreement is stored yet, so this init shows the privacy panel.
        PritatixSDK.initSDK(game, callback, IPritaTixInitCallback { println("game: init finished -> $it") })
        Panels.settle(); Panels.print("privacy policy")
        // The tap throws if no such view is shown; step catches that and the walk goes on.
        step("agree") { Panels.tap(game, "lt_btn_positive") }
        // a player who agreed on an earlier start
        SharedPreferencesUtil.put(game, SdkConstant.POLICY_EXIST_KEY, true)
        // Init runs again, now with the agreement stored; 4000 ms is 80 ticks for it to finish.
        PritatixSDK.initSDK(game, callback, IPritaTixInitCallback { println("game: init finished -> $it") })
        Panels.settle(4000); Panels.print("after init")

        PritatixSDK.getInstance().login(callback); Panels.settle()
        PritatixUserManager.getInstance().showLoginIndexDialog(game); Panels.settle(); Panels.print("login")
        Panels.find<EditText>(game, "et_content").setText("13800001111")
        // The toast is printed, not asserted, so an answer of either kind is shown.
        Panels.tap(game, "lt_next_step"); Panels.settle(2000); println("toast: ${Panels.toast()}")
        Panels.tap(game, "account_login"); Panels.print("account login")

        // Sign-in skips the panels: the game passes its server's answer to loginNotify, and the
        // user agreement that follows is accepted.
        step("sign-in") {
        PritatixSDK.getInstance().loginNotify("""{"status":"1","username":"13800001111","sid":"9001","token":"t1","realNameAuth":"1","adult":"1","isSetPwd":1}""")
        Panels.settle(); Panels.print("user agreement"); Panels.tap(game, "btn_positive"); Panels.print("signed in")
        PritatixSDK.getInstance().accountCenter(callback); Panels.settle(); Panels.print("account centre")
        }

        // This call is outside any step, so a failure here ends the test.
        PritatixSDK.getInstance().realNameAuth { println("game: real name -> $it") }; Panels.settle(); Panels.print("real name")

        step("pay") {
        PritatixSDK.getInstance().pay("""{"money":600,"orderId":"o1","userId":"9001","zoneId":"S1","productName":"60 gems"}""", callback)
        Panels.settle(); println("toast: ${Panels.toast()}")
        // A null here means no pay screen was opened, and the rest is skipped. Robolectric only
        // records the start, so the screen is built from its intent.
        shadowOf(game).nextStartedActivityForResult?.let { started ->
            @Suppress("UNCHECKED_CAST")
            val pay = Robolectric.buildActivity(Class.forName(started.intent.component!!.className) as Class<Activity>, started.intent).setup().get()
            Panels.print("pay")
            // 3000 ms gives the order request 60 ticks to end.
            Panels.tap(pay, "btn_pay"); Panels.settle(3000); Panels.print("pay result")
        }
        }
    }

    /** Runs one step of the game; where the SDK stops, says so and goes on. */
    private fun step(name: String, block: () -> Unit) = runCatching(block).onFailure { println("stops at $name: $it") }
}
