/*
 * Runs a swipeable onboarding walkthrough that plays one Lottie animation in frame segments, one
 * segment per Step. initListener loads the animation, plays the first segment and shows the
 * welcome panel. The new-user button then moves to TWO and fades that panel out, while the
 * old-user button stores both guidance flags and closes. After that, horizontal flings on the
 * animation view pass through the GestureDetector to onFling, which moves step and plays the
 * matching segment forwards or in reverse. The animator listener keeps isAnimating matched to
 * playback, so flings are ignored mid-segment, and it closes the screen when a segment ends on
 * FIVE.
 */
package com.galrovio.rastar.ui.home

import android.animation.Animator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.context.StatusBarUtils
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.setSafeClickListener
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.storage.StorageManager
import com.galrovio.common.view.widget.ColorfulConstraintLayout
import com.galrovio.common.view.widget.ColorfulView
import com.galrovio.rastar.R
import com.galrovio.rastar.ui.base.BaseActivity

@Route(path = "/user/guidance")
class UserGuidanceActivity : BaseActivity(), GestureDetector.OnGestureListener {

    override fun isLoginRequired(): Boolean {
        return lightStatusBar
    }

    override fun getLayoutId(): Int = R.layout.activity_user_guidance

    private lateinit var detector: GestureDetector

    private var isAnimating: Boolean = false

    /**
     * playForward and playBackward read this step's frame range, so step must be raised before a
     * forward play and lowered only after a backward one.
     */
    var step: Step = Step.ONE

    var lightStatusBar: Boolean = false

    // Lottie frame range played for each guidance step
    enum class Step(val startFrame: Int, val endFrame: Int) {
        /**
         * NULL is what next and previous return when a step has no neighbour in that direction.
         */
        NULL(0, 0),
        ONE(0, 44),
        TWO(44, 193),
        THREE(193, 344),
        FOUR(344, 494),
        FIVE(494, 660),
        SIX(660, 660);

        /**
         * SIX and NULL have no successor and map to NULL.
         */
        fun next() = when (this) {
            ONE -> TWO
            TWO -> THREE
            THREE -> FOUR
            FOUR -> FIVE
            FIVE -> SIX
            else -> NULL
        }

        /**
         * ONE and NULL have no predecessor and map to NULL; onFling refuses backward swipes on ONE
         * and TWO, so a swipe cannot move below ONE.
         */
        fun previous() = when (this) {
            TWO -> ONE
            THREE -> TWO
            FOUR -> THREE
            FIVE -> FOUR
            SIX -> FIVE
            else -> NULL
        }
    }

    // Back navigation is disabled while the guidance is shown
    override fun onBackPressed() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setLightStatusBarTranslucent(this, false)
    }

    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {

        // A fling during playback is refused, so the step cannot change while a segment's frame
        // range is still playing.
        if (isAnimating) {
            return false
        }

        (e1.x - e2.x).run {

            // The distance is start x minus end x. A finger moving left more than 50 pixels
            // advances, moving right more than 50 goes back, and a shorter or mostly vertical
            // fling changes nothing but still returns true.
            when {
                this > 50 -> {
                    // Forward swipes are refused on ONE, which is left only through the new-user
                    // button, and on FIVE and SIX. For example, FOUR becomes FIVE, frames 494 to
                    // 660 play, and the end callback closes the screen.
                    when (step) {
                        UserGuidanceActivity.Step.SIX,
                        UserGuidanceActivity.Step.ONE,
                        UserGuidanceActivity.Step.FIVE -> {

                            return@onFling false
                        }
                        else -> {

                        }
                    }

                    step = step.next()

                    if (step != UserGuidanceActivity.Step.SIX) {

                        playForward()

                    }
                }

                (e2.x - e1.x) > 50 -> {

                    // Backward swipes stop at TWO, so the welcome panel of ONE, which is hidden
                    // once the new-user button is used, is never shown again.
                    if (step == UserGuidanceActivity.Step.TWO || step == UserGuidanceActivity.Step.ONE) {
                        return@onFling false
                    }

                    // The reverse play uses the current step's range before step is lowered: on
                    // THREE it runs frames 344 down to 193 and step becomes TWO. Because step is
                    // already lower when that animation ends, reversing out of FIVE does not close
                    // the screen.
                    playBackward()

                    step = step.previous()
                }
            }
        }
        return true
    }

    override fun onDown(e: MotionEvent?): Boolean {
        return false
    }


    override fun onShowPress(e: MotionEvent?) {

    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return false
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        return false
    }


    override fun onLongPress(e: MotionEvent?) {

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListener() {

        // The activity itself is the listener, so only onFling has an effect; the other callbacks
        // decline or do nothing.
        detector = GestureDetector(this, this)

        // Every event on the animation view goes to the detector and is consumed, so the view
        // keeps receiving the whole gesture up to the up event that triggers onFling, even though
        // onDown returns false.
        findViewById<LottieAnimationView>(R.id.content_lottie_view).setOnTouchListener { _, event ->

            detector.onTouchEvent(event)

            return@setOnTouchListener true
        }

        findViewById<LottieAnimationView>(R.id.content_lottie_view).setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        // Image assets named in the animation JSON are loaded from the images/ assets folder.
        findViewById<LottieAnimationView>(R.id.content_lottie_view).imageAssetsFolder = "images/"

        findViewById<LottieAnimationView>(R.id.content_lottie_view).setAnimation("json/onboarding.json")

        step = Step.ONE

        // The view shows ONE's first frame before playback begins.
        findViewById<LottieAnimationView>(R.id.content_lottie_view).frame = step.startFrame

        // This one listener serves every segment play, forward or reverse. A cancelled play clears
        // isAnimating but never finishes the screen.
        findViewById<LottieAnimationView>(R.id.content_lottie_view).addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {
                isAnimating = false
            }

            override fun onAnimationEnd(animation: Animator) {
                isAnimating = false

                // This runs after every segment ends, including the opening ONE segment and
                // reversed ones, but it acts only when step is FIVE.
                finishOnLastStep()
            }

            override fun onAnimationStart(animation: Animator) {
                isAnimating = true
            }

        })

        // Leaves ONE: step becomes TWO and frames 44 to 193 play while the welcome panel slides
        // out and is hidden.
        findViewById<ColorfulView>(R.id.new_user).setSafeClickListener {
            step = step.next()
            playForward()

            animateOutWelcome()

        }

        // Existing users skip the walkthrough: both flags are stored as true and the screen closes
        // without further animation.
        findViewById<ColorfulView>(R.id.old_user).setSafeClickListener {

            setShowGuidanceForApp(true)

            setShowGuidanceForUser(true)

            finish()

        }

        playForward()

        showCurrentStep()

    }

    /**
     * Only the app-level flag is stored here, unlike the old-user path, which also stores the
     * user-level flag.
     */
    private fun finishOnLastStep() {

        when (step) {
            Step.FIVE -> {

                setShowGuidanceForApp(true)

                finish()

            }
            else -> {

            }
        }
    }

    /**
     * This is called once from initListener, where step is ONE, so it shows the welcome panel and
     * its titles; on FIVE it switches to the closing panel instead.
     */
    private fun showCurrentStep() {

        when (step) {

            Step.ONE -> {
                findViewById<ConstraintLayout>(R.id.one_step).setVisible(true)
                findViewById<TextView>(R.id.title_view).setVisible(true)
                findViewById<TextView>(R.id.title_hint_view).setVisible(true)
            }
            Step.FIVE -> {

                showSixStep()

            }
            else -> {

            }
        }
    }

    /**
     * Shows the six_step panel, moves FIVE on to SIX, and swaps both titles to the closing texts.
     * It then slides in go_ltc and the titles, and brings in the three step content panels one
     * after another.
     */
    private fun showSixStep() {

        findViewById<ConstraintLayout>(R.id.six_step).setVisible(true)

        step = step.next()

        findViewById<TextView>(R.id.title_view).text = getString(R.string.guidance_6_title)

        findViewById<TextView>(R.id.title_hint_view).text = getString(R.string.guidace_6_title_hint)


        val content1 = AnimationUtils.loadAnimation(this, R.anim.ui_guidance_go_ltc)

        val title1 = AnimationUtils.loadAnimation(this, R.anim.ui_guidance_go_ltc)

        val titleHint1 = AnimationUtils.loadAnimation(this, R.anim.ui_guidance_go_ltc)

        val content2 = AnimationUtils.loadAnimation(this, R.anim.ui_show_button)

        val content3 = AnimationUtils.loadAnimation(this, R.anim.ui_show_button)

        val content4 = AnimationUtils.loadAnimation(this, R.anim.ui_show_button)

        // The second and third panels start 120 ms and 240 ms after the first, which has no delay.
        content3.startOffset = 120

        content4.startOffset = 240


        findViewById<ColorfulConstraintLayout>(R.id.go_ltc).startAnimation(content1)

        findViewById<TextView>(R.id.title_view).startAnimation(title1)

        findViewById<TextView>(R.id.title_hint_view).startAnimation(titleHint1)


        findViewById<ColorfulConstraintLayout>(R.id.first_step_content).startAnimation(content2)

        findViewById<ColorfulConstraintLayout>(R.id.two_step_content).startAnimation(content3)

        findViewById<ColorfulConstraintLayout>(R.id.three_step_content).startAnimation(content4)
    }

    private fun animateOutWelcome() {

        val content1 = AnimationUtils.loadAnimation(this, R.anim.ui_guidance_first_step_out)

        val title1 = AnimationUtils.loadAnimation(this, R.anim.ui_guidance_first_step_out)

        val titleHint1 = AnimationUtils.loadAnimation(this, R.anim.ui_guidance_first_step_out)

        // Only the first animation has a listener. When it ends, all three views are hidden
        // together, since all three animations load the same resource and finish together.
        content1.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {

                findViewById<ConstraintLayout>(R.id.one_step).setVisible(false)
                findViewById<TextView>(R.id.title_view).setVisible(false)
                findViewById<TextView>(R.id.title_hint_view).setVisible(false)
            }

            override fun onAnimationStart(animation: Animation?) {

            }

        })

        findViewById<ConstraintLayout>(R.id.one_step).startAnimation(content1)

        findViewById<TextView>(R.id.title_view).startAnimation(title1)

        findViewById<TextView>(R.id.title_hint_view).startAnimation(titleHint1)
    }

    /**
     * Clamps playback to the current step's frame range and plays it at 1.5 times normal speed;
     * step must already hold the segment to play.
     */
    private fun playForward(speed: Float = 1.5f) {

        findViewById<LottieAnimationView>(R.id.content_lottie_view).speed = speed

        findViewById<LottieAnimationView>(R.id.content_lottie_view).setMinFrame(step.startFrame)

        findViewById<LottieAnimationView>(R.id.content_lottie_view).setMaxFrame(step.endFrame)

        findViewById<LottieAnimationView>(R.id.content_lottie_view).playAnimation()
    }

    /**
     * A negative speed makes Lottie run the same clamped range from its end frame back to its
     * start frame at five times normal speed.
     */
    private fun playBackward(speed: Float = -5f) {

        findViewById<LottieAnimationView>(R.id.content_lottie_view).speed = speed

        findViewById<LottieAnimationView>(R.id.content_lottie_view).setMinFrame(step.startFrame)

        findViewById<LottieAnimationView>(R.id.content_lottie_view).setMaxFrame(step.endFrame)

        findViewById<LottieAnimationView>(R.id.content_lottie_view).playAnimation()
    }

    /**
     * These write the two guidance flags to StorageManager; because they sit in the companion
     * object, they can be called without an instance of this screen.
     */
    companion object {

        fun setShowGuidanceForApp(show: Boolean) {

            StorageManager.instance.putObject("show_guidance_for_app", show)
        }

        fun setShowGuidanceForUser(show: Boolean) {

            StorageManager.instance.putObject("show_guidance_for_user", show)
        }


    }
}
