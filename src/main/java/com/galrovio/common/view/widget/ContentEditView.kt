/*
 * A form row made of a title, an optional hint label and an edit field, inflated from a layout and
 * set up once from XML attributes in the constructor. The attributes decide the title and hint
 * texts, the field's hint, its enabled state, touch focusability, maximum length and text color,
 * and whether leading whitespace is stripped. After that, the public methods read or replace the
 * field's content, switch its enabled state along with the matching text color, change the input
 * type and update the hint label. They also register a click listener, which the field's click
 * action forwards to.
 */
package com.galrovio.common.view.widget

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import app.context.getColorByAttr
import com.galrovio.common.R
import com.galrovio.common.extensions.addLayout
import com.galrovio.common.extensions.setOnClickAction
import com.galrovio.common.extensions.setOnTextChangeAction
import com.galrovio.common.extensions.setVisible

class ContentEditView : ConstraintLayout{

    /**
     * Assigned to the edit field in the constructor in place of its layout id, so each instance's
     * field has its own id.
     */
    private val editViewId: Int = View.generateViewId()
    private val titleView: AppCompatTextView
    private val titleHintView: AppCompatTextView
    private val contentEditView: ColorfulEditView

    private var isEditView: Boolean = true
    private var disableTextColor = android.graphics.Color.TRANSPARENT

    private var titleText: String? = null
    private var titleHintText: String? = null
    private var textHintColor: Int
    private var editText: String? = null
    private var editEnable: Boolean = false
    private var mOnClickListener: View.OnClickListener? = null
    private var maxLength:Int = -1
    private var contextTextColor:Int
    private var trimStart = false

    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs){

        // Theme hint color, used only as the default when the titleHintTextColor attribute is
        // absent.
        textHintColor = getColorByAttr(ctx, R.attr.textHintPrimaryColor)

        addLayout(R.layout.content_edit_view, true)

        titleView = findViewById(R.id.title)
        titleHintView = findViewById(R.id.title_hint)
        contentEditView = findViewById(R.id.content_edit)

        disableTextColor = getColorByAttr(ctx, R.attr.textHintPrimaryColor_2)

        ctx.theme.obtainStyledAttributes(attrs, R.styleable.ContentEditView, 0, 0).apply {
            try {
                titleText = getString(R.styleable.ContentEditView_titleText)
                titleHintText = getString(R.styleable.ContentEditView_titleHintText)
                editText = getString(R.styleable.ContentEditView_editText)
                editEnable = getBoolean(R.styleable.ContentEditView_editEnable, true)
                isEditView = getBoolean(R.styleable.ContentEditView_isEditView, true)
                textHintColor = getColor(R.styleable.ContentEditView_titleHintTextColor, textHintColor)
                // The value is -1 when the attribute is absent, which skips the length filter
                // below; 0 would allow no input at all.
                maxLength = getInt(R.styleable.ContentEditView_maxLength, -1)
                trimStart = getBoolean(R.styleable.ContentEditView_trimStart, false)
                contextTextColor = getColor(R.styleable.ContentEditView_textColor, getColorByAttr(ctx, R.attr.textPrimaryColor))
            } finally {
                recycle()
            }
        }

        // The final text color depends on editEnable: the disabled hint color, or the textColor
        // attribute (defaulting to the theme's primary color).
        contextTextColor = if (!editEnable) disableTextColor else contextTextColor

        titleView.text = titleText

        // The hint label is shown only when the titleHintText attribute was given; otherwise it is
        // hidden.
        titleHintText?.run{
            titleHintView.apply {
                setVisible(true)
                text = titleHintText
                setTextColor(textHintColor)
            }
        }?:kotlin.run{
            titleHintView.setVisible(false)
        }

        contentEditView.apply {
            id = editViewId
            // The editText attribute becomes the field's hint, not its content.
            hint = editText
            isEnabled = editEnable
            // When isEditView is false, a tap does not focus the field, so taps only reach the
            // listener passed to setOnClickEditView.
            isFocusableInTouchMode = isEditView
            setTextColor(contextTextColor)

        }.also { et ->
            et.setOnClickAction {
                // The listener is looked up at click time, so one set after construction still
                // receives clicks.
                mOnClickListener?.onClick(it)
            }
            if (maxLength >= 0) {
                // A maxLength of 10 lets at most 10 characters in and replaces any filters the
                // field already had.
                et.filters = arrayOf(InputFilter.LengthFilter(maxLength))
            }
            if (trimStart) {
                // Leading whitespace is trimmed on every change. setText fires the listener
                // again, which then finds the text unchanged and stops.
                et.setOnTextChangeAction { text ->
                    if (text != text.trimStart().toString()) {
                        et.setText(text.trimStart().toString())
                    }
                }
            }
        }

    }

    fun getEditContent() : String {
        return contentEditView.text.toString()
    }

    fun setEditContent(content : String?){
        contentEditView.setText(content)
    }

    fun setEnable(enable:Boolean){
        contentEditView.apply {
            isEnabled = enable
        }.also { view ->
            view.setTextColor(
                    if (!enable) {
                        disableTextColor
                    } else {
                        // Re-enabling uses the theme's primary color, not the textColor attribute
                        // read in the constructor.
                        getColorByAttr(view.context, R.attr.textPrimaryColor)
                    }
            )
        }
    }

    fun setInputType(inputType: Int) {
        contentEditView.inputType = inputType
    }

    fun setOnClickEditView(listener: OnClickListener){
        mOnClickListener = listener
    }

    fun setTitleHint(hintText: String?) {
        titleHintView.apply {
            // The label is hidden for both null and empty text.
            setVisible(hintText != null && hintText.isNotEmpty())
            text = hintText
        }
    }

}
