/*
 * Shows a follow/followed toggle for either a role or a plate, hidden until one of the setters
 * gives it an id. setFollowState and setPlateFollowState store the type and id and paint the state
 * (indicator, checked flag, label and text color). A click then calls GlobalDataSource.follow or
 * followPlate with the current checked state, or opens login when there is no token. While
 * attached to a window, the button listens on the event bus and repaints when a FollowStateEvent
 * for its id arrives. XML styling attributes are read once in init.
 */
package com.galrovio.rastar.view.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.context.getColorByAttrId
import app.event.EventPoster
import app.event.MessageEvent
import com.galrovio.common.extensions.inflateLayout
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.view.widget.ColorfulLinerLayout
import com.galrovio.rastar.R
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.event.FollowStateEvent
import com.galrovio.rastar.global.GlobalDataSource
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Followbutton status
 */
class FollowButton @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null
) : ColorfulLinerLayout(context, attrs) {
  /**
   * Chooses between follow and followPlate on click; each setter sets it.
   */
  private var type = ROLE       // type : plate or role
  var roleId: Long = 0         // roleId ／ plate id
    private set
  /**
   * A public flag, separate from the setters' ignoreEvent parameter. When true, a click on a role
   * button also posts an event before following.
   */
  var ignoreEvent = false
  /**
   * Set by setFollowState to !ignoreEvent; when true, onEvent hides the button one second after it
   * turns followed.
   */
  private var animationDismiss = false
  /**
   * Text color for the unfollowed label: R.color.error when followBgIsLight is set, otherwise
   * R.color.primary.
   */
  private var textColorId = R.color.primary

  companion object {
    const val ROLE = 0
    const val PLATE = 1
    const val key_ignore = "key_ignore"
  }

  init {
    gravity = Gravity.CENTER
    orientation = HORIZONTAL
    inflateLayout(this, R.layout.layout_general_follow_button, true)
    //默认padding
    val defaultPaddingX = resources.getDimension(R.dimen.padding_follow_button_x).toInt()
    val defaultPaddingY = resources.getDimension(R.dimen.padding_follow_button_y).toInt()
    // Default padding is applied only when the top padding is 0, and then it replaces all four
    // sides.
    if (paddingTop == 0) {
      this.setPadding(defaultPaddingX, defaultPaddingY, defaultPaddingX, defaultPaddingY)
    }
    val tp = context.theme
    if (tp != null) {
      val a =
        tp.obtainStyledAttributes(attrs, R.styleable.FollowButton, 0, 0)
      if (a != null) {
        try {
          // -1 marks an absent attribute, so the layout's own value stays.
          val indicatorEndMargin = a.getDimensionPixelSize(
            R.styleable.FollowButton_indicatorEndMargin, -1
          )
          val indicatorWidth = a.getDimensionPixelSize(
            R.styleable.FollowButton_indicatorWidth, -1
          )
          val indicatorHeight = a.getDimensionPixelSize(
            R.styleable.FollowButton_indicatorHeight, -1
          )
          val indicator = findViewById<ImageView>(R.id.indicator)
          val layoutParams = indicator.layoutParams as LinearLayout.LayoutParams
          if (indicatorEndMargin != -1) {
            layoutParams.marginEnd = indicatorEndMargin
          }
          if (indicatorWidth != -1) {
            layoutParams.width = indicatorWidth
          }
          if (indicatorHeight != -1) {
            layoutParams.height = indicatorHeight
          }
          val icon = a.getDrawable(
            R.styleable.FollowButton_indicatorIcon
          )
          if (icon != null) {
            findViewById<ImageView>(R.id.indicator).setImageDrawable(icon)
          }
          val fontSize = a.getDimensionPixelSize(
            R.styleable.FollowButton_followTextSize, -1
          )
          if (fontSize != -1) {
            findViewById<TextView>(R.id.focus).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.toFloat())
          }
          val textColor =
            a.getColorStateList(
              R.styleable.FollowButton_followTextColor
            )
          if (textColor != null) {
            findViewById<TextView>(R.id.focus).setTextColor(textColor)
          }
          // Defaults to 0 (Typeface.NORMAL) and is always applied, overriding any style from the
          // layout.
          val style = a.getInt(
            R.styleable.FollowButton_followTextStyle, 0
          )
          findViewById<TextView>(R.id.focus).setTypeface(Typeface.DEFAULT, style)
          val isOnLightBG = a.getBoolean(R.styleable.FollowButton_followBgIsLight, false)
          textColorId = if (isOnLightBG) R.color.error else R.color.primary
        } finally {
          a.recycle()
        }
      }
    }

    // Starts hidden; only the setters or a matching event make it visible.
    visibility = View.GONE
    setOnClick {
      if (AccountManager.hasToken()) {
        if (this@FollowButton.type == ROLE) {
          if (ignoreEvent) {
            EventPoster.instance.post(53)
          }
          // Passes the checked state as it was before the click, not a toggled value; the plate id
          // is narrowed back to Int.
          GlobalDataSource.follow(roleId, this@FollowButton.isChecked)
        } else {
          GlobalDataSource.followPlate(roleId.toInt(), this@FollowButton.isChecked)
        }
      } else {
        Router.instance.navigate("/account/login")
      }
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Registration follows window attachment, so detached buttons receive no events.
    EventPoster.instance.register(this)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    EventPoster.instance.unregister(this)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(messageEvent: MessageEvent) {
    // Hidden buttons ignore events, including ones hidden for the current user or after the
    // delayed dismiss.
    if (visibility != View.VISIBLE) return
    if (messageEvent.body is FollowStateEvent) {
      val event = messageEvent.body as FollowStateEvent
      if (event.roleId == this.roleId) {
        // The new state is the inverse of oldState: oldState false gives followed, with the
        // indicator hidden, the followed label and white text.
        val followState = !event.oldState
        visibility = View.VISIBLE
        findViewById<ImageView>(R.id.indicator).setVisible(!followState)
        isChecked = followState
        findViewById<TextView>(R.id.focus).text = if (followState) context.resources.getString(R.string.followed) else context.resources.getString(R.string.follow)
        findViewById<TextView>(R.id.focus).setTextColor(if (followState) context.getColorByAttrId(R.attr.white) else context.resources.getColor(textColorId))
        if (followState && animationDismiss)
          this@FollowButton.postDelayed({ this@FollowButton.visibility = View.GONE }, 1000L)
      }
    }
  }

  /**
   * Matches ids like onEvent but goes through setFollowState, so it also resets type to ROLE and
   * animationDismiss.
   */
  fun onFollowStateChange(
    event: FollowStateEvent,
    ignoreEvent: Boolean = false
  ) {
    if (event.roleId == this.roleId) {
      setFollowState(this.roleId, !event.oldState, ignoreEvent)
    }
  }

  /**
   * The current user's own id hides the button and leaves roleId unchanged. With ignoreEvent
   * false, an already-followed button is hidden; with true, it stays visible in both states.
   */
  fun setFollowState(
    id: Long,
    followState: Boolean,
    ignoreEvent: Boolean = false
  ) {
    type = ROLE
    val currentUserinfo = GlobalDataSource.userInfo.value
    if (currentUserinfo != null && id == currentUserinfo.id) {
      visibility = View.GONE
      return
    }
    visibility = View.VISIBLE
    roleId = id

    findViewById<ImageView>(R.id.indicator).setVisible(!followState)
    isChecked = followState
    findViewById<TextView>(R.id.focus).text = if (followState) context.resources.getString(R.string.followed) else context.resources.getString(
      R.string.follow
    )
    findViewById<TextView>(R.id.focus).setTextColor(if (followState) context.getColorByAttrId(R.attr.white) else context.resources.getColor(textColorId))
    animationDismiss = !ignoreEvent
    if (!ignoreEvent)
      setVisible(!followState)
  }

  /**
   * No self check here, ignoreEvent defaults to true so the button stays visible, and
   * animationDismiss is left untouched.
   */
  fun setPlateFollowState(
    id: Int,
    followState: Boolean,
    ignoreEvent: Boolean = true
  ) {
    type = PLATE
    visibility = View.VISIBLE
    roleId = id.toLong()
    findViewById<ImageView>(R.id.indicator).setVisible(!followState)
    isChecked = followState
    findViewById<TextView>(R.id.focus).text = if (followState) context.resources.getString(R.string.followed) else context.resources.getString(
      R.string.follow
    )
    findViewById<TextView>(R.id.focus).setTextColor(if (followState) context.getColorByAttrId(R.attr.white) else context.resources.getColor(textColorId))
    if (!ignoreEvent)
      setVisible(!followState)
  }

  fun setTextSize(fontSize: Float) {
    // TextView.textSize takes scaled sp units, while the followTextSize attribute is applied in
    // pixels.
    findViewById<TextView>(R.id.focus).textSize = fontSize
  }
}
