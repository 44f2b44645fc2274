/*
 * Shows a row of editor action buttons (pick picture, at user, text style, topic) and turns their
 * clicks into an image picker, a router navigation or a text-style popup. Callers first register
 * actions with addAction, then call notifyActionDataChanged to hand them to the adapter. Each
 * click passes an optional pre-handle hook before onActionClick dispatches it. Picker and
 * user-selection results arrive through onActivityResult, which updates originImageList and calls
 * the registered callbacks. textStyleList is shared by the popup and by notifyCurrentNodeStatus,
 * so cursor-driven selection and toggles made in the popup change the same items.
 */
package com.galrovio.rastar.view.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.extensions.setupDefaults
import com.galrovio.common.extensions.setupRecyclerView
import com.galrovio.common.router.Router
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.EditableActionAdapter
import com.galrovio.rastar.data.model.Role
import com.galrovio.rastar.data.ui.EditableActionItem
import com.galrovio.rastar.data.ui.EditableActionType
import com.galrovio.rastar.ui.popup.TextEditableActionPopupWindow
import com.lcw.library.imagepicker.ImagePicker

class EditableActionBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
  RecyclerView(context, attrs) {
  companion object {
    /**
     * Request code sent with the at-user navigation; onActivityResult reads the "user" extra only
     * when it sees this code.
     */
    const val USER_REQUEST_CODE = 1009
    const val DEFAULT_IMAGE_COUNT = 1
  }

  /**
   * A hook returning true consumes the click, so onActionClick is skipped; with no hook set, the
   * click counts as not intercepted.
   */
  private var preHandle: ((action: EditableActionType) -> Boolean)? = null

  private val TAG = EditableActionBar::class.java.simpleName
  private val actionbarAdapter = EditableActionAdapter { view, item ->
    val isIntercept = this@EditableActionBar.preHandle?.invoke(item.action) ?: false
    if (!isIntercept) {
      this@EditableActionBar.onActionClick(view, item)
    }
  }
  /**
   * Staging list filled by addAction; the adapter sees it only after notifyActionDataChanged, and
   * adding the same type twice gives two buttons.
   */
  private val actionList: MutableList<EditableActionItem> = mutableListOf()
  private val textStyleList: MutableList<TextStyleItem> = mutableListOf()
  private var textActionPopupWindow: TextEditableActionPopupWindow? = null
  private var onSelectedImage: ((originImageList: List<String>) -> Unit)? = null
  private var onSelectedUser: ((originImageList: Role) -> Unit)? = null
  private var onTextStyleChanged: ((originImageList: TextStyleItem) -> Unit)? = null
  /**
   * The setter copies the incoming list before clearing, so assigning the current list to itself
   * does not empty it; the field keeps the same list object.
   */
  var originImageList: ArrayList<String> = arrayListOf()
    set(value) {
      val copy = ArrayList(value)
      field.clear()
      field.addAll(copy)
    }
  var pickImageMaxCount = DEFAULT_IMAGE_COUNT

  init {
    setupDefaults()
    setupRecyclerView(actionbarAdapter, 0)
    // Clears any preselected paths held by the picker singleton; onPickImageAction sets
    // originImageList as the preselection later.
    ImagePicker.getInstance().setImagePaths(null as ArrayList<String>?)

     // The popup reports clicks by index into this list, so this order decides which style each
     // index means; LINE has no item.
     textStyleList.add(TextStyleItem(R.drawable.ic_text_head, TextStyle.HEAD, false))
     textStyleList.add(TextStyleItem(R.drawable.ic_text_bold, TextStyle.BOLD, false))
     textStyleList.add(TextStyleItem(R.drawable.ic_text_list, TextStyle.LIST, false))
  }

  /**
   * 回调富文本样式
   */
  data class TextStyleItem(
    @DrawableRes val icon: Int,
    val textStyle: TextStyle,
    var selected: Boolean,
    val selectable: Boolean = true
  )

  enum class TextStyle {
    HEAD,
    BOLD,
    LIST,
    LINE
  }

  /**
   * TOPIC does nothing here, so only a pre-handle hook can react to it.
   */
  private fun onActionClick(view: View, actionItem: EditableActionItem) {
    when (actionItem.action) {
      EditableActionType.PICK_PICTURE -> onPickImageAction()
      EditableActionType.AT_USER -> onAtUserAction()
      EditableActionType.TEXT_STYLE -> {
        // Highlights the text-style button while the popup is open; the popup's dismiss listener
        // clears it, including when this click closes an open popup.
        onSelectedAction(actionItem.action, true)
        showTextEditableList(view)
      }
      EditableActionType.TOPIC -> {
      }
    }
  }

  private fun onAtUserAction() {
    Router.instance.navigate("/bbs/at/user", USER_REQUEST_CODE)
  }

  /**
   * Selection comes from substring matches, e.g. "h1 bold" selects HEAD and BOLD and clears LIST;
   * LINE is left as is. An open popup is refreshed, and a closed one picks up the list when next
   * built.
   */
  private fun onCursorChanged(nodes: String) {
    textStyleList.forEach {
      when (it.textStyle) {
        TextStyle.HEAD -> it.selected = nodes.contains("h1")
        TextStyle.BOLD -> it.selected = nodes.contains("bold")
        TextStyle.LIST -> it.selected = nodes.contains("unorderedList")
        else -> {
        }
      }
    }
    val popWindow = textActionPopupWindow
    if (popWindow?.isShowing == true) {
      textActionPopupWindow?.setTextStyles(textStyleList)
    }
  }

  /**
   * Without an activity argument, the view's context must be an Activity or the cast throws;
   * preselects originImageList and caps picks at pickImageMaxCount (1 by default).
   */
  fun onPickImageAction(activity: Activity? = null) {
    ImagePicker.getInstance()
      .setTitle(context.getString(R.string.load_image_tip))
      .showCamera(true)
      .showImage(true)
      .showVideo(false)
      .filterGif(false)
      .setImagePaths(originImageList)
      .setSingleType(true)
      .setMaxCount(pickImageMaxCount)
      .start(activity ?: context as Activity)
  }

  /**
   * Changes only the first adapter item with this action and redraws that row; does nothing if the
   * type is absent.
   */
  private fun onSelectedAction(type: EditableActionType, selected: Boolean) {
    for (index in 0 until actionbarAdapter.items.size) {
      val next = actionbarAdapter.getItem(index)
      if (next.action == type) {
        next.selected = selected
        actionbarAdapter.notifyItemChanged(index)
        break
      }
    }
  }

  private fun onSelectedImage(originImageList: List<String>) {
    this.onSelectedImage?.invoke(originImageList)
  }

  private fun onSelectedUser(originImageList: Role) {
    this.onSelectedUser?.invoke(originImageList)
  }

  /**
   * Works as a toggle: a click while the popup is showing only dismisses it, and each new opening
   * builds a fresh popup.
   */
  private fun showTextEditableList(view: View) {
    val actionPopWindow = this.textActionPopupWindow
    // dismiss on click
    if (actionPopWindow?.isShowing == true) {
      textActionPopupWindow?.dismiss()
      return
    }

    textActionPopupWindow =
      TextEditableActionPopupWindow(context, textStyleList) {
        val item = textStyleList[it]
        // Items with selectable false keep their state, but the callback still fires with the
        // item.
        if (item.selectable) {
          item.selected = !item.selected
        }
        this.onTextStyleChanged?.invoke(item)
      }.also {
        it.setOnDismissListener {
          onSelectedAction(EditableActionType.TEXT_STYLE, false)
        }
        it.showAbove(view)
      }
  }

  fun addAction(action: EditableActionType) {
    val item = when (action) {
      EditableActionType.PICK_PICTURE -> EditableActionItem(
        R.drawable.ic_publisher_img,
        action,
        false,
        true
      )
      EditableActionType.AT_USER -> EditableActionItem(R.drawable.ic_publisher_at, action, false, true)
      EditableActionType.TOPIC -> EditableActionItem(R.drawable.ic_bbs, action, false, true)
      EditableActionType.TEXT_STYLE -> EditableActionItem(
        R.drawable.ic_publisher_text,
        action,
        false,
        false
      )
    }
    actionList.add(item)
  }

  fun dismissTextPopupWindow() {
    textActionPopupWindow?.dismiss()
  }

  fun notifyActionDataChanged() {
    this.actionbarAdapter.submitList(actionList)
  }

  fun notifyCurrentNodeStatus(nodes: String) {
    Slog.debug(TAG, "nodes -> $nodes")
    this.onCursorChanged(nodes)
  }

  /**
   * The image and user branches are checked independently. Any non-empty picker result replaces
   * originImageList and is reported. A user is reported only for RESULT_OK, USER_REQUEST_CODE and
   * a non-null Role extra.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    val selectImages = ImagePicker.getInstance().obtainResult(requestCode, resultCode, data)
    if (selectImages != null && selectImages.size > 0) {
      originImageList.clear()
      originImageList.addAll(selectImages)
      onSelectedImage(selectImages)
    }
    if (resultCode == Activity.RESULT_OK && requestCode == USER_REQUEST_CODE) {
      if (data != null) {
        val user = data.getParcelableExtra<Role>("user")
        if (user != null) {
          onSelectedUser(user)
        }
      }
    }
  }

  fun onKeyboardVisible(visible: Boolean, keyboardHeight: Int) {
    // Any keyboard show or hide closes the text-style popup.
    this.textActionPopupWindow?.dismiss()
  }

  /**
   * Same first-match search as onSelectedAction, applied to the enabled flag.
   */
  fun setEnable(editableType: EditableActionType, enabled: Boolean) {
    for (index in 0 until actionbarAdapter.items.size) {
      val next = actionbarAdapter.getItem(index)
      if (next.action == editableType) {
        next.enabled = enabled
        actionbarAdapter.notifyItemChanged(index)
        break
      }
    }
  }

  fun setOnActionClickPreHandle(preHandle: ((action: EditableActionType) -> Boolean)?) {
    this.preHandle = preHandle
  }

  fun setOnSelectedImage(onSelectedImage: ((originImageList: List<String>) -> Unit)?) {
    this.onSelectedImage = onSelectedImage
  }

  fun setOnSelectedUser(onSelectedUser: ((originImageList: Role) -> Unit)?) {
    this.onSelectedUser = onSelectedUser
  }

  fun setOnTextStyleChanged(onTextStyleChanged: ((originImageList: TextStyleItem) -> Unit)?) {
    this.onTextStyleChanged = onTextStyleChanged
  }
}
