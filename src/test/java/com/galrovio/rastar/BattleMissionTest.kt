package com.galrovio.rastar

import com.galrovio.rastar.Steps.idle
import com.galrovio.rastar.Steps.texts
import com.galrovio.rastar.Steps.login
import com.galrovio.rastar.Steps.open
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.galrovio.common.storage.StorageManager
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.model.PhoneLoginDto
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.HomeActivity
import com.galrovio.rastar.ui.dialog.RewardDialog
import com.galrovio.rastar.viewmodel.LoginViewModel
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.util.concurrent.TimeUnit

/** The battle ball (/mission/battle): active boxes and battle missions from the backend replacement, a claim, a refused tap. */
@RunWith(RobolectricTestRunner::class)
class BattleMissionTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun backend() { Backend.ensureRunning(); Steps.freshEventBus(); DeviceHttp.install(); StorageManager.putObject("privacy_policy", 99); idle { false } }

    @After fun signOut() = AccountManager.logout()

    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(com.galrovio.common.R.id.toast_msg)?.text?.toString()

    private fun boxes(a: Activity) = a.findViewById<ViewGroup>(R.id.active_layout).let { l ->
        (0 until l.childCount).map(l::getChildAt).filter { it is ImageView && it.hasOnClickListeners() }
    }

    @Test
    fun battleBallListsMissionsClaimsABoxAndRefusesTapsOnOthers() {
        login("13900000980")
        val a = open("/mission/battle", "BattleBallActivity")
        // the done battle mission (b1) is received by itself and leaves the list; the rest show with their progress
        assertTrue(idle(100) { texts(a.window.decorView).let { app.getString(R.string.condition_progress, "锻造装备", 0, 2) in it && it.none { t -> "挑战副本" in t } } })
        assertEquals(app.getString(R.string.today_active, 40), texts(a.findViewById(R.id.active_layout)).first())
        // the bar leaves off the highest box (100), the secret box
        assertEquals(listOf(app.getString(R.string.mission_unknown_describe, 100)), texts(a.findViewById(R.id.unknown_mission)))
        // box 20 is reached: tapping it claims its reward and shows it; once claimed, a tap is refused
        boxes(a)[0].performClick()
        assertTrue(idle(100) { ShadowDialog.getLatestDialog() is RewardDialog })
        ShadowDialog.getLatestDialog().dismiss()
        idle(20) { false }
        // the claimed box shows its open art
        assertTrue(idle(100) { (boxes(a)[0] as ImageView).drawable != null })
        boxes(a)[0].performClick(); idle(10) { false }
        assertEquals(app.getString(R.string.battle_ball_tips_get_tips), toast())
        // box 60 is not reached yet
        boxes(a)[2].performClick(); idle(10) { false }
        assertEquals(app.getString(R.string.battle_ball_tips), toast())
    }
}
