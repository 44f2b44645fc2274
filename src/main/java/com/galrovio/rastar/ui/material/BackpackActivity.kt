/*
 * Shows the player's character, combat attributes, equipped parts and a tabbed backpack of
 * materials, with entry points to the forge and box screens and an avatar snapshot. initViews
 * binds the views, links the collapsing app bar to the toolbar fade and asks GlobalDataSource to
 * load user, material and upgrade-config data. initData then observes those values and pushes them
 * into the attribute views, both character images and the part layouts. NotifyMessage events and
 * GlobalDataSource.notifyStates drive the forge and box badges, and new-flagged materials drive
 * the per-tab badges. Saving an avatar draws the character into a bitmap held by GlobalDataSource,
 * which onDestroy recycles.
 */
package com.galrovio.rastar.ui.material

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.DoubleClickListener
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setOnClickWithInterval
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.rastar.view.widget.AttrLayout
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.common.view.widget.PagerTabLayout
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.FragmentPageAdapter
import com.galrovio.rastar.data.model.PartUpgradeConfig
import com.galrovio.rastar.data.model.UserInfo
import com.galrovio.rastar.data.push.NotifyMessage
import com.galrovio.rastar.data.type.MaterialType
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.dialog.SaveAvatarDialog
import com.galrovio.rastar.view.image.CharacterImageView
import com.galrovio.rastar.view.widget.PartLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import app.event.MessageEvent
import app.context.StatusBarUtils
import app.context.dipToPx
import app.context.getColorByAttrId
import app.route.activity.ThemeManager
import java.math.BigDecimal

@Route(path = "/material/backpack")
class BackpackActivity : BaseActivity() {

    /**
     * Filled from the "action" intent extra; initData opens the forge for "equip" or the box for
     * "box", and ignores any other value.
     */
    @Autowired
    @JvmField
    var action: String? = ""

    private lateinit var characterImageView: CharacterImageView
    /**
     * Second character view, shown only once the app bar has scrolled past half its range; it is
     * dressed with the same equipment as characterImageView.
     */
    private lateinit var floatingCharacterImageView: CharacterImageView

    private lateinit var attackView: AttrLayout
    private lateinit var hpView: AttrLayout
    private lateinit var attackSpeedView: AttrLayout
    private lateinit var defenseView: AttrLayout
    private lateinit var criticalAddView: AttrLayout
    private lateinit var criticalChanceView: AttrLayout
    private lateinit var forgedBt: View
    private lateinit var boxBt: View

    private lateinit var pager: ViewPager
    private lateinit var tab: PagerTabLayout
    private lateinit var saveAvatar: ImageView
    /**
     * Filled in initViews; every user or material update is sent to each of these layouts.
     */
    private val partLayouts: MutableList<PartLayout> = ArrayList()

    /**
     * Created on first use; the callback receives whether saving succeeded. On success it sets
     * RESULT_OK and finishes, first opening the user edit screen with modified_avatar set unless
     * the intent says it came from editing user info; on failure the activity stays open.
     */
    private val saveAvatarDialog: SaveAvatarDialog by lazy {
        SaveAvatarDialog(this@BackpackActivity) {
            val modifyAvatar = intent.getBooleanExtra("isFromEditUserInfo", false)
            if (it) {
                setResult(Activity.RESULT_OK)
                if (!modifyAvatar) {
                    Router.navigate("/user/edit") {
                        withBoolean("modified_avatar", true)
                    }
                }
                finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_backpack
    }

    /**
     * Only NotifyMessage bodies matter here: type 5 toggles the forge badge and type 4 the box
     * badge from the message's show flag; other types are ignored.
     */
    override fun handleEvent(event: MessageEvent) {
        super.handleEvent(event)
        val body = event.body
        if (body is NotifyMessage) {
            when (body.type) {
                5 -> {
                    findViewById<View>(R.id.forge_message).setVisible(body.show)
                }
                4 -> {
                    findViewById<View>(R.id.box_message).setVisible(body.show)
                }
            }
        }
    }

    /**
     * offset is the collapse fraction from the app bar listener and becomes the toolbar and status
     * bar alpha. Above 0.2 the title takes the theme's primary text colour, and in day mode the
     * back icon switches and the light status bar is turned on; at or below 0.2 the title uses
     * material_back_default, the light status bar is off and day mode restores the default back
     * icon.
     */
    private fun updateToolbar(offset: Float) {
        findViewById<FrameLayout>(R.id.toolbar).alpha = offset
        findViewById<View>(R.id.status_bar).alpha = offset
        val tintColor = getColorByAttrId(android.R.attr.textColorPrimary)
        val backDefaultColor = ResourcesCompat.getColor(
            resources,
            R.color.material_back_default,
            theme
        )
        if (offset > 0.2) {
            findViewById<TextView>(R.id.toolbar_title).setTextColor(tintColor)
            if (!ThemeManager.isNightMode()) {
                findViewById<ImageView>(R.id.back).setImageResource(R.drawable.back)
                StatusBarUtils.setLightStatusBar(this, true)
            } else {
                StatusBarUtils.setLightStatusBar(this, false)
            }
        } else {
            StatusBarUtils.setLightStatusBar(this, false)
            findViewById<TextView>(R.id.toolbar_title).setTextColor(backDefaultColor)
            if (!ThemeManager.isNightMode()) {
                findViewById<ImageView>(R.id.back).setImageResource(R.drawable.default_back)
            }
        }
    }

    /**
     * Falls back to an empty string when the extra is absent, so action is not null after this
     * runs.
     */
    override fun initView() {
        action = intent.getStringExtra("action") ?: ""
    }

    override fun initViews() {
        GlobalDataSource.loadIfLoggedIn()
        StatusBarUtils.setLightStatusBar(this, false)
        // Starts from the fully expanded look before any scroll event arrives.
        updateToolbar(0f)
        findViewById<View>(R.id.status_bar).layoutParams.height =
            StatusBarUtils.getStatusBarHeight(this)

        val actionbarLayout = findViewById<ConstraintLayout>(R.id.actionbar_layout)
        // The action bar's height is needed below; if layout has already happened it is applied
        // now, otherwise a layout listener applies it once the height is known.
        if (actionbarLayout.isLaidOut) {
            // Making the action bar height the collapsed minimum keeps it visible when the app bar
            // is fully scrolled, and using the same height as head_layout's top padding pushes the
            // header content below it.
            findViewById<CollapsingToolbarLayout>(R.id.collapsing_layout).minimumHeight =
                findViewById<ConstraintLayout>(R.id.actionbar_layout).height
            val padding = resources.getDimension(R.dimen.common_padding).toInt()
            findViewById<ConstraintLayout>(R.id.head_layout).setPadding(
                padding,
                findViewById<ConstraintLayout>(R.id.actionbar_layout).height, padding, padding
            )
        } else {
            actionbarLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed first so the sizing runs only on the first layout change.
                    actionbarLayout.removeOnLayoutChangeListener(this)
                    findViewById<CollapsingToolbarLayout>(R.id.collapsing_layout).minimumHeight =
                        findViewById<ConstraintLayout>(R.id.actionbar_layout).height
                    val padding = resources.getDimension(R.dimen.common_padding).toInt()
                    findViewById<ConstraintLayout>(R.id.head_layout).setPadding(
                        padding,
                        findViewById<ConstraintLayout>(R.id.actionbar_layout).height, padding, padding
                    )
                }
            })
        }
        findViewById<TextView>(R.id.toolbar_title).setText(R.string.item)
        // Results of these loads reach the screen through the observers registered in initData.
        GlobalDataSource.loadUserMaterialList()
        GlobalDataSource.getPartUpgradeConfigList()
        characterImageView = findViewById(R.id.character)
        floatingCharacterImageView = findViewById(R.id.floating_character)

        attackView = findViewById(R.id.attack)
        defenseView = findViewById(R.id.defense)
        hpView = findViewById(R.id.hp)
        attackSpeedView = findViewById(R.id.attack_speed)
        criticalAddView = findViewById(R.id.critical_add)
        criticalChanceView = findViewById(R.id.critical_chance)
        forgedBt = findViewById(R.id.forge)
        boxBt = findViewById(R.id.box)
        saveAvatar = findViewById(R.id.btn_save_avatar)

        partLayouts.add(findViewById<PartLayout>(R.id.part_bag))
        partLayouts.add(findViewById<PartLayout>(R.id.part_helmet))
        partLayouts.add(findViewById<PartLayout>(R.id.part_face))
        partLayouts.add(findViewById<PartLayout>(R.id.part_weapon))
        partLayouts.add(findViewById<PartLayout>(R.id.part_body))

        findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(object :
            AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // verticalOffset is zero when expanded and negative while collapsing. Example:
                // with a scroll range of 400 and an offset of -100, offset is 100, the floating
                // character stays hidden because 200 is not below 100, and updateToolbar gets 100
                // / 360 ≈ 0.28, above its 0.2 threshold; the fraction reaches 1 at 360, 90% of the
                // range.
                val offset = Math.abs(verticalOffset)
                floatingCharacterImageView.setVisible((findViewById<AppBarLayout>(R.id.appbar).totalScrollRange shr 1) < offset)
                updateToolbar(offset / (findViewById<AppBarLayout>(R.id.appbar).totalScrollRange * 0.9f))
            }
        })
        // A double click on the toolbar expands the app bar again, bringing the header back into
        // view.
        findViewById<FrameLayout>(R.id.toolbar).setOnClickListener(DoubleClickListener {
            findViewById<AppBarLayout>(R.id.appbar).setExpanded(true)
        })
        floatingCharacterImageView.roundedCorner =
            resources.getDimension(R.dimen.uimodel_cover_height).toInt()
        // Both buttons open their screen and clear the matching notify state, 5 for forge and 4
        // for box, the same pairs used by handleEvent and the action extra.
        forgedBt.setOnClick {
            Router.navigate("/material/forge")
            GlobalDataSource.hideNotify(5)
        }
        boxBt.setOnClick {
            Router.navigate("/material/box")
            GlobalDataSource.hideNotify(4)
        }
        // The click handler is given a 1000 ms interval. The avatar is captured before the flash
        // starts, and the save dialog opens 300 ms later, partway through the 400 ms flash.
        saveAvatar.setOnClickWithInterval(1000L) { view ->
            captureAvatarBitmap()
            // The flash overlay fades 0 → 0.9 → 0 and is made visible at animation start and
            // hidden again at its end.
            val animator = ObjectAnimator.ofFloat(findViewById<View>(R.id.flash_save_avatar), View.ALPHA, 0f, .9f, 0f)
            animator.duration = 400L
            animator.interpolator = PathInterpolatorCompat.create(0.32f, 0.0f, 0.67f, 0.0f)
            animator.addListener(object: Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    findViewById<View>(R.id.flash_save_avatar).setVisible(true)
                }

                override fun onAnimationEnd(animator: Animator) {
                    findViewById<View>(R.id.flash_save_avatar).setVisible(false)
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })
            animator.start()
            saveAvatar.postDelayed({
                // The delayed post can fire after the user has left, so the dialog is shown only
                // while the activity is neither finishing nor destroyed.
                if (!isFinishing && !isDestroyed) {
                    saveAvatarDialog.show()
                }
            }, 300L)
        }
        initPager()
        // head_layout's background follows whatever colour the character view reports.
        characterImageView.colorCallback = { color ->
            findViewById<ConstraintLayout>(R.id.head_layout).setBackgroundColor(color)
        }
    }

    /**
     * Renders characterImageView into a character_width × character_height ARGB bitmap and stores
     * it in GlobalDataSource.bitmap, replacing the previous reference.
     */
    private fun captureAvatarBitmap() {
        val TARGET_COVER_WIDTH = 120
        val TARGET_COVER_HEIGHT = 178
        val width = resources.getDimension(R.dimen.character_width).toInt()
        val height = resources.getDimension(R.dimen.character_height).toInt()
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val hz = resources.getDimension(R.dimen.user_logo_size_hz)
        // Scale the character to the avatar cover's aspect ratio before drawing it into the bitmap
        val scale = BigDecimal(TARGET_COVER_HEIGHT).divide(BigDecimal(TARGET_COVER_WIDTH), 4, BigDecimal.ROUND_HALF_UP).toFloat()
        // The ratio is 178 / 120 rounded half-up to four decimals, 1.4833, applied to both axes
        // around a pivot at half of user_logo_size_hz horizontally and 13 dp vertically; the
        // following translate also moves the origin up by 13 dp.
        canvas.scale(scale,
            scale,
            hz / 2,
            this.dipToPx(13).toFloat())
        canvas.translate(-(hz - width - 37) / 2
            , -this.dipToPx(13).toFloat())
        characterImageView.draw(canvas)
        // Only the reference is stored; this activity's onDestroy recycles whatever bitmap is held
        // there.
        GlobalDataSource.bitmap = bitmap
    }

    /**
     * Builds seven tabs: the six equipment parts in the order given below, then the bag tab with
     * part 0. Titles come from material_pager and are handed to the adapter as a separate list
     * alongside the fragments.
     */
    private fun initPager() {
        pager = findViewById(R.id.viewpager)
        tab = findViewById(R.id.tab)
        val fragments = ArrayList<BackpackFragment>()
        // Equip parts: 6 background, 1 head, 2 face, 3 body, 4 pants, 5 weapon
        fragments.add(BackpackFragment.Companion.newInstance(MaterialType.EQUIP.ordinal, 6))
        fragments.add(BackpackFragment.Companion.newInstance(MaterialType.EQUIP.ordinal, 1))
        fragments.add(BackpackFragment.Companion.newInstance(MaterialType.EQUIP.ordinal, 2))
        fragments.add(BackpackFragment.Companion.newInstance(MaterialType.EQUIP.ordinal, 3))
        fragments.add(BackpackFragment.Companion.newInstance(MaterialType.EQUIP.ordinal, 4))
        fragments.add(BackpackFragment.Companion.newInstance(MaterialType.EQUIP.ordinal, 5))
        fragments.add(BackpackFragment.Companion.newInstance(MaterialType.BAG.ordinal, 0))
        val tabTitles = resources.getStringArray(R.array.material_pager)
        pager.adapter = FragmentPageAdapter(tabTitles, supportFragmentManager, fragments, true)
        tab.setUpWithViewPager(pager)
    }

    /**
     * Recycles the captured avatar bitmap held in GlobalDataSource, after which it can no longer
     * be drawn.
     */
    override fun onDestroy() {
        super.onDestroy()
        val bitmap = GlobalDataSource.bitmap
        if (bitmap != null) {
            bitmap.recycle()
        }
    }

    /**
     * Registers three lifecycle-bound observers, refreshes the badges from stored notify states,
     * and only then handles the action extra, so navigation starts after the observers are in
     * place.
     */
    override fun initData() {
        GlobalDataSource.userInfo.observe(this, object : Observer<UserInfo?> {
            override fun onChanged(userInfo: UserInfo?) {
                // Null user info is ignored. Part layouts receive the user first and then, if
                // already loaded, the current material list, the same order the material observer
                // uses.
                userInfo ?: return
                val model = userInfo.attrModel
                attackView.setValue(model.attack)
                attackSpeedView.setValue(model.releaseSpeed)
                hpView.setValue(model.hp)
                criticalChanceView.setValue(model.critRate)
                criticalAddView.setValue(model.critDamage)
                defenseView.setValue(model.defense)

                findViewById<TextView>(R.id.user_nickname).setText(userInfo.nickname)
                findViewById<ColorfulTextView>(R.id.user_level).setText(getString(R.string.user_level, userInfo.level))
                characterImageView.dress(userInfo.usingEquip)
                floatingCharacterImageView.dress(userInfo.usingEquip)
                partLayouts.forEach {
                    it.onUserInfoChange(userInfo)
                }
                val curEquip = GlobalDataSource.material.value
                curEquip?.let {
                    partLayouts.forEach {
                        it.onMyEquipChange(curEquip)
                    }
                }
            }
        })
        // The new config list itself is unused: a change only re-sends the current material list
        // to the part layouts.
        GlobalDataSource.partUpgradeConfigs.observe(this, object : Observer<List<PartUpgradeConfig>?> {
            override fun onChanged(it: List<PartUpgradeConfig>?) {
                val curEquip = GlobalDataSource.material.value
                curEquip?.let {
                    partLayouts.forEach {
                        it.onMyEquipChange(curEquip)
                    }
                }
            }
        })
        GlobalDataSource.material.observe(this, object : Observer<List<MaterialUiModel>?> {
            override fun onChanged(list: List<MaterialUiModel>?) {
                // Null and empty lists are ignored, so the part layouts and tab badges keep their
                // previous state.
                list ?: return
                if (list.isEmpty()) return
                val userInfo = GlobalDataSource.userInfo.value
                userInfo?.let {
                    partLayouts.forEach {
                        it.onUserInfoChange(userInfo)
                    }
                }
                partLayouts.forEach {
                    it.onMyEquipChange(list)
                }
                updateTabNotifies(list)
            }
        })
        updateMessageBadges()
        if (!TextUtils.isEmpty(action)) {
            when (action) {
                "equip" -> {
                    Router.navigate("/material/forge")
                    GlobalDataSource.hideNotify(5)
                }
                "box" -> {
                    Router.navigate("/material/box")
                    GlobalDataSource.hideNotify(4)
                }
            }
        }
    }

    /**
     * Missing keys count as false, so a state that has not been stored hides its badge.
     */
    private fun updateMessageBadges() {
        val messageNotifies = GlobalDataSource.notifyStates
        findViewById<View>(R.id.box_message).setVisible(messageNotifies[4]
            ?: false)
        findViewById<View>(R.id.forge_message).setVisible(messageNotifies[5]
            ?: false)
    }

    /**
     * A tab badge shows when any material of that tab's type, and for equipment that part number,
     * has newFlag set. Example: a single EQUIP item with part 5 and newFlag true shows only
     * tab_weapon_notify; the bag tab checks the type alone.
     */
    private fun updateTabNotifies(materials: List<MaterialUiModel>) {
        findViewById<ImageView>(R.id.tab_background_notify).setVisible(
            materials.any { material -> material.type == MaterialType.EQUIP.ordinal && material.part == 6 && material.newFlag })
        findViewById<ImageView>(R.id.tab_head_notify).setVisible(
            materials.any { material -> material.type == MaterialType.EQUIP.ordinal && material.part == 1 && material.newFlag })
        findViewById<ImageView>(R.id.tab_face_notify).setVisible(
            materials.any { material -> material.type == MaterialType.EQUIP.ordinal && material.part == 2 && material.newFlag })
        findViewById<ImageView>(R.id.tab_body_notify).setVisible(
            materials.any { material -> material.type == MaterialType.EQUIP.ordinal && material.part == 3 && material.newFlag })
        findViewById<ImageView>(R.id.tab_pants_notify).setVisible(
            materials.any { material -> material.type == MaterialType.EQUIP.ordinal && material.part == 4 && material.newFlag })
        findViewById<ImageView>(R.id.tab_weapon_notify).setVisible(
            materials.any { material -> material.type == MaterialType.EQUIP.ordinal && material.part == 5 && material.newFlag })
        findViewById<ImageView>(R.id.tab_bag_notify).setVisible(
            materials.any { material -> material.type == MaterialType.BAG.ordinal && material.newFlag })
    }
}
