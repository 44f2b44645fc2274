/*
 * Builds and shows the app's modal dialogs: each function inflates a layout, fills its views from
 * the arguments or a model, and wraps it in an AlertDialog. withoutContentDialog is the shared
 * frame, holding a caller-supplied body under an optional title with optional confirm and cancel
 * buttons. The gift-package and sign-in dialogs inflate their own body and pass it into that
 * frame, while showAppAlertDialog and showUpgradeDialog build the whole dialog themselves. Every
 * dialog sets its window animation before show() and its background and gap_280 width after it,
 * and button clicks run the callback first and then dismiss.
 */
package com.galrovio.rastar.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.context.copy
import app.context.dipToPx
import app.image.transform.toImageUrl
import app.router.RouteNavigator
import com.galrovio.common.extensions.setClickListener
import com.galrovio.common.extensions.setDrawable
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.GameRightsReceived
import com.galrovio.rastar.data.model.UpgradeModel
import com.galrovio.rastar.data.ui.RoundedCornersRect
import com.galrovio.rastar.extensions.load
import com.galrovio.rastar.extensions.setHtml
import com.galrovio.rastar.view.button.UpgradeButton

/**
 * Holds no fields; each call inflates a fresh view and creates a new dialog, so nothing is shared
 * between dialogs.
 */
object DialogUtils {

    /**
     * Shows a title and content alert with up to two buttons. Each text argument only makes its
     * view visible when it is non-null, so a null argument leaves that view at the layout's
     * default. Nothing is returned, so the dialog closes only through its buttons or, when
     * cancelable is true, by being cancelled.
     */
    fun showAppAlertDialog(
        context: Context,
        title: String? = null,
        content: String? = null,
        okText: String? = null,
        cancelText: String? = null,
        cancelable: Boolean = true,
        onOk: ((View) -> Unit)? = null,
        onCancel: ((View) -> Unit)? = null,
        @ColorRes titleColorRes: Int = 0
    ) {
        val dialogView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_app_tip, null)
        val alertDialog = AlertDialog.Builder(context).setCancelable(cancelable).setView(dialogView).create()
        val txtTitle: TextView = dialogView.findViewById(R.id.title)
        val txtContent: TextView = dialogView.findViewById(R.id.content)
        val confirmButton: Button = dialogView.findViewById(R.id.ok)
        val cancelButton: Button = dialogView.findViewById(R.id.cancel)
        val view: View = dialogView.findViewById(R.id.divider_v)

        title?.let {
            txtTitle.text = it
            txtTitle.setVisible(true)
        }
        // Only a positive resource id is passed to setDrawable at the start side; the default 0
        // passes null instead.
        if(titleColorRes > 0) {
            txtTitle.setDrawable(titleColorRes, Gravity.START)
        } else {
            txtTitle.setDrawable(null, Gravity.START)
        }

        content?.let {
            txtContent.text = it
            // Content longer than 30 characters gets zero letter spacing, overriding the layout's
            // value; for example, a 31-character message is drawn at 0f, while a 30-character one
            // keeps the layout spacing.
            if(content.length > 30) {
                txtContent.letterSpacing = 0f
            }
            txtContent.setVisible(true)
        }

        okText?.let {
            confirmButton.text = it
            confirmButton.setVisible(true)
        }

        cancelText?.let {
            cancelButton.text = it
            cancelButton.setVisible(true)
            // The divider is shown only together with the cancel button, so a dialog with just an
            // OK button has no separator.
            view.setVisible(true)
        }

        // The callback runs before dismiss, so it still sees the dialog showing; if the callback
        // throws, the dismiss is skipped.
        confirmButton.setClickListener {
            onOk?.invoke(it)
            alertDialog.dismiss()
        }

        cancelButton.setClickListener {
            onCancel?.invoke(it)
            alertDialog.dismiss()
        }

        // The animation is set before show() so that it applies to the entering window.
        alertDialog.window?.setWindowAnimations(R.style.dialogWindowAnim)
        alertDialog.show()

        // Background and size are applied after show() because AlertDialog sets up its window
        // layout when first shown, which could replace a width set earlier. Width is the gap_280
        // dimension and height wraps the content.
        alertDialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.card_rect12_bg))
        alertDialog.window?.setLayout(context.resources.getDimensionPixelOffset(R.dimen.gap_280), LinearLayout.LayoutParams.WRAP_CONTENT)
    }


    fun showUpgradeDialog(context: Context, upgradeModel: UpgradeModel) {
        val dialogView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_app_upgrade, null)
        // A forced update makes the dialog non-cancelable, and no listener in this function
        // dismisses it.
        val alertDialog = AlertDialog.Builder(context).setCancelable(!upgradeModel.forceUpdate).setView(dialogView).create()

        //load
        val radius = context.dipToPx(10)
        val imageView: ImageView = dialogView.findViewById(R.id.popup_version_banner)
        // Only the first two corner arguments of RoundedCornersRect get the 10dp radius; the other
        // two stay square.
        imageView.load(R.drawable.dialog_upgrade_top_bg, roundedCorners = RoundedCornersRect(radius, radius, 0, 0))

        //VersionInfo
        val txtVersion: TextView = dialogView.findViewById(R.id.version)
        txtVersion.text = context.getString(R.string.update_version, upgradeModel.version)
        val txtSize: TextView = dialogView.findViewById(R.id.package_size)
        txtSize.text = context.getString(R.string.update_file_size, upgradeModel.packageSize)
        val releaseTime: TextView = dialogView.findViewById(R.id.upgrade_time)
        releaseTime.text = context.getString(R.string.update_release_time, upgradeModel.releaseTime)
        val txtDes: TextView = dialogView.findViewById(R.id.upgrade_info)
        txtDes.setHtml(upgradeModel.des)

        //downloadButton
        val updateButton: UpgradeButton = dialogView.findViewById(R.id.download_bt)
        // The download URL goes through toImageUrl before UpgradeButton receives it, together with
        // the model's refreshState.
        updateButton.downloadUrl = upgradeModel.downloadUrl.toImageUrl()
        updateButton.refreshState = upgradeModel.refreshState

        alertDialog.window?.setWindowAnimations(R.style.dialogWindowAnim)
        alertDialog.show()

        alertDialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.card_rect12_bg))
        alertDialog.window?.setLayout(context.resources.getDimensionPixelOffset(R.dimen.gap_280), LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Shows the result of claiming a game right: a copyable code when resultInfo.type is 3,
     * otherwise a link whose layout depends on hadRole. The body is filled here and then hosted by
     * withoutContentDialog as non-cancelable, so the dialog closes only through its two buttons or
     * the game row.
     */
    fun showReceivePackageDialog(context: Context, gameRightsName: String, resultInfo: GameRightsReceived) {
        val dialogView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_receive_package, null)
        val tvName: TextView = dialogView.findViewById(R.id.tv_package_name)
        val tvContent: TextView = dialogView.findViewById(R.id.tv_appreciation)
        val tvCode: TextView = dialogView.findViewById(R.id.tv_cd_code)
        val giftPackageLayout: ConstraintLayout = dialogView.findViewById(R.id.layout_go_to_gift_package)
        val ivGameIcon: ImageView = dialogView.findViewById(R.id.iv_game_icon)
        val tvGameName: TextView = dialogView.findViewById(R.id.tv_new_member_gift_package)
        val tvAction: TextView = dialogView.findViewById(R.id.tv_go_to_receive)
        // This cast assumes tvAction's parent is a LinearLayoutCompat; the branches below edit its
        // top margin, and the params are written back afterwards.
        val param = tvAction.layoutParams as LinearLayoutCompat.LayoutParams

        // actionType records which branch was taken so the OK callback can act on it: 3 for code,
        // 4 for a link with a role, 50 for a link without one. Both branches overwrite the
        // starting -1.
        var actionType = -1
        // This is declared before it has a value because the game-row listener captures it. It is
        // filled from withoutContentDialog's return, which happens before any click can occur.
        var alertDialog: AlertDialog? = null
        val content:String
        val positiveAction:String
        val negativeAction:String
        val actionTextId: Int
        // type 3 carries a gift code to copy; otherwise the result is a link to open
        if (resultInfo.type == 3) {
            tvName.setVisible(true)
            tvName.text = context.getString(R.string.andc_received_success, resultInfo.result)

            positiveAction = context.getString(R.string.copy)
            negativeAction = context.getString(R.string.close)
            actionTextId = R.string.receive_package_tip_code

            content=context.getString(R.string.congratulations_receive_code,gameRightsName)
            actionType=3
        } else {
            tvAction.gravity = Gravity.START

            positiveAction = context.getString(R.string.go_to_receive)
            negativeAction = context.getString(R.string.close_dialog)
            actionTextId = R.string.receive_package_tip
            content=context.getString(R.string.congratulations_receive_package_center,gameRightsName)

            // hadRole picks the top margin and whether the game card appears. For example, hadRole
            // false gives gap_25, shows the code text and the game row, and sets actionType to 50.
            if (resultInfo.hadRole) {
                param.topMargin = context.resources.getDimensionPixelSize(R.dimen.gap_13)
                actionType=4
            } else {
                actionType=50
                param.topMargin = context.resources.getDimensionPixelSize(R.dimen.gap_25)
                tvCode.setVisible(true)
                giftPackageLayout.setVisible(true)
                ivGameIcon.load(
                    resultInfo.gameInfo.gameIcon, placeholder = R.drawable.ic_icon, roundedCorner = context.dipToPx(12)
                )
                tvGameName.text = resultInfo.gameInfo.gameName

                // Tapping the game row closes the dialog and opens the game detail route with
                // resultInfo.gameInfo.gameId.
                giftPackageLayout.setClickListener {
                    alertDialog?.dismiss()
                    Router.navigate("/game/detail") {
                        withInt("gameId", resultInfo.gameInfo.gameId)
                    }
                }
            }
        }
        // Reassigning the params makes the margin change take effect, since editing the object
        // alone does not request a new layout.
        tvAction.layoutParams = param

        //content
        tvAction.setText(actionTextId)
        tvContent.text=content

        // Button labels come from the branch above; the cancel button only dismisses, because no
        // onCancel is passed.
        alertDialog = withoutContentDialog(context,
            title = context.getString(R.string.receive_successful),
            view = dialogView,
            okText = positiveAction,
            cancelText = negativeAction,
            cancelable = false,
        onOk = {
                    when (actionType) {
                        3 -> {
                            // The code is copied under the label "code", and the dialog then
                            // dismisses like any OK click.
                            context.copy("code", resultInfo.result)
                        }
                    }
                    if (actionType == 4 || actionType == 50) {
                        // Both link types treat result as a URL. The internal deeplink prefix goes
                        // to RouteNavigator, a value starting with https opens the web detail
                        // route, and any other value is only logged; for example, a result
                        // starting with "http:" matches neither prefix and is just logged.
                        val url = resultInfo.result
                        if (url.startsWith("myapp://deeplink.example")) {
                            //加载内部连接
                            RouteNavigator.navigate(url)
                        } else if (url.startsWith("https"))
                        {
                            Router.navigate("/web/detail"){
                                withString("url",resultInfo.result)

                            }
                        } else {
                            Slog.debug("url wrong!$url")
                        }
                    }
        })
    }

    // With count > 0 the confirm button triggers signIn; otherwise it only closes the dialog
    fun showMemberSingInDialog(context: Context, count: Int, signIn: () -> Unit) {
        val dialogView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_member_sign_in, null)
        val positive: TextView = dialogView.findViewById(R.id.tv_sign_in)
        // The tv_sign_in view is visible only when count is 0 or less, which is the same case that
        // switches the texts below.
        positive.setVisible(count <= 0)
        val title: TextView = dialogView.findViewById(R.id.tv_sign_days)
        // The title always shows count, even when it is zero or negative.
        title.text = context.getString(R.string.signed_in_consecutive_days_count_amp, count)
        val content: TextView = dialogView.findViewById(R.id.content)
        var positiveText = context.getString(R.string.label_confirm)
        var negativeText: String? = context.getString(R.string.close)
        var contentStrId = R.string.sign_activity_continue_for_3_days
        // For example, count 0 gives the i_know label, the every-day-prize content and a null
        // negative text, so the frame shows no close button. Count 5 keeps the confirm and close
        // labels with the three-day content.
        if (count <= 0) {
            positiveText = context.getString(R.string.i_know)
            contentStrId = R.string.sign_in_every_day_for_a_prize
            negativeText = null
        }
        content.setText(contentStrId)

        withoutContentDialog(context, context.getString(R.string.sign_in_success_is_so_happy), dialogView, positiveText, negativeText, onOk = {
            if (count > 0)
                signIn()
        })
    }

    /**
     * The shared frame behind the gift-package and sign-in dialogs. It returns the dialog already
     * shown, so callers can dismiss it from their own listeners.
     */
    fun withoutContentDialog(context: Context, title: String? = null, view: View? = null, okText: String? = null, cancelText: String? = null, cancelable: Boolean = true,onOk: ((View) -> Unit)? = null,onCancel: ((View) -> Unit)? = null): AlertDialog {
        val dialogView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_app_no_content, null)
        val alertDialog = AlertDialog.Builder(context).setCancelable(cancelable).setView(dialogView).create()
        val txtTitle: TextView = dialogView.findViewById(R.id.title)
        val container: FrameLayout = dialogView.findViewById(R.id.container)
        val confirmButton: Button = dialogView.findViewById(R.id.ok)
        val cancelButton: Button = dialogView.findViewById(R.id.cancel)
        val divider: View = dialogView.findViewById(R.id.divider_v)

        title?.let {
            // A title gets at most two lines and 24dp side padding; with no title, the view keeps
            // its layout defaults.
            txtTitle.maxLines = 2
            txtTitle.setPadding(context.dipToPx(24),0,context.dipToPx(24),0)
            txtTitle.text = it
            txtTitle.setVisible(true)
        }

        view?.let {
            // The caller's view becomes a child of container, so it must not already have a
            // parent, or addView throws.
            container.addView(view)
        }

        okText?.let {
            confirmButton.text = it
            confirmButton.setVisible(true)
        }

        cancelText?.let {
            cancelButton.text = it
            cancelButton.setVisible(true)
            divider.setVisible(true)
        }

        confirmButton.setClickListener {
            onOk?.invoke(it)
            alertDialog.dismiss()
        }

        cancelButton.setClickListener {
            onCancel?.invoke(it)
            alertDialog.dismiss()
        }

        alertDialog.window?.setWindowAnimations(R.style.dialogWindowAnim)
        alertDialog.show()

        alertDialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.card_rect12_bg))
        alertDialog.window?.setLayout(context.resources.getDimensionPixelOffset(R.dimen.gap_280), LinearLayout.LayoutParams.WRAP_CONTENT)

        // The returned dialog is already visible; its buttons dismiss it after running their
        // callbacks.
        return alertDialog
    }
}
