/*
 * Inflates a title, a title hint and an edit box, then reads styled attributes once in init and
 * applies them. The edit box's hint, enabled flag, touch focusability, length limit and
 * leading-space trimming come from those attributes. After construction, only the input type,
 * enabled flag, title hint, content and click callback can be changed. Clicks on the edit box go
 * to whatever listener is set when the click happens, because the click lambda reads
 * mOnClickListener at that moment.
 */
package com.galrovio.rastar.view.widget

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.galrovio.common.extensions.inflateLayout
import androidx.core.widget.doAfterTextChanged
import com.galrovio.common.view.widget.ColorfulEditView
import com.galrovio.common.extensions.setVisible
import com.galrovio.rastar.R
import com.galrovio.common.extensions.setOnClick

//可以设置标题、标题提示及其颜色、输入提示、是否可编辑、输入最大长度，以及是否去掉输入内容开头的空格
class ContentEditView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private val titleView: AppCompatTextView

    private val titleHintView: AppCompatTextView

    private val contentEditView: ColorfulEditView
    private var mOnClickListener: View.OnClickListener? = null

    private var titleText: String? = null
    private var titleHintText: String? = null
    private var editText: String? = null
    private var editEnable: Boolean = false
    private var isEditView: Boolean = true
    /**
     * Assigned over the layout's et_content id, so each instance's edit box gets its own id even
     * when several of these views share one hierarchy.
     */
    private val editViewId = View.generateViewId()
    /**
     * -1 means no limit, because the length filter is only installed for values of 0 or more. A
     * value of 0 would block all input.
     */
    private var maxLength: Int = -1
    private var textHintColor: Int = ContextCompat.getColor(context, R.color.text_hint)

    // 输入内容，是否去掉开头的空格
    private var trimStart = false

    init {

        inflateLayout(this, R.layout.widget_edit_content_view, true)

        titleView = findViewById(R.id.title)
        titleHintView = findViewById(R.id.tv_title_hint)
        contentEditView = findViewById(R.id.et_content)

        // No default style attribute or style is applied. The typed array is recycled in finally,
        // even if reading an attribute throws.
        val a = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.ContentEditView,
                0, 0)
        try {
            titleText = a.getString(R.styleable.ContentEditView_title)
            titleHintText = a.getString(R.styleable.ContentEditView_title_hint)
            editText = a.getString(R.styleable.ContentEditView_edit_hint)
            // The attribute defaults to true here, so the field's initial false only holds until
            // init runs.
            editEnable = a.getBoolean(R.styleable.ContentEditView_edit_enable, true)
            isEditView = a.getBoolean(R.styleable.ContentEditView_edit_view, true)
            textHintColor = a.getColor(R.styleable.ContentEditView_text_hint_color, textHintColor)
            maxLength = a.getInt(R.styleable.ContentEditView_max_length, -1)
            trimStart = a.getBoolean(R.styleable.ContentEditView_trim_input_content, false)

        } finally {
            a.recycle()
        }

        titleView.text = titleText

        // A missing title hint hides the hint view. An empty string keeps it visible with empty
        // text.
        titleHintText?.let {
            titleHintView.setVisible(true)
            titleHintView.text = it
            titleHintView.setTextColor(textHintColor)
        } ?: titleHintView.setVisible(false)

        contentEditView.apply{
            id = editViewId
            hint = editText
            isEnabled = editEnable
            // When edit_view is false, a tap does not put the box into touch-mode focus for
            // typing, while the click is still forwarded to mOnClickListener.
            isFocusableInTouchMode = isEditView

            setOnClick {
                mOnClickListener?.onClick(it)
            }

            if (maxLength >= 0) {
                // Replaces any filters the layout set on the edit box with a single length filter.
                filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
            }

            //输入内容时，过滤开头的空格
            if (trimStart) {
                doAfterTextChanged {
                    val s = it.toString()
                    // The comparison stops the loop: the deletion fires this listener again, but the
                    // trimmed text equals its own trimStart. Only the start is trimmed, so a space
                    // typed after a word stays: " ab " becomes "ab ". Deleting in place keeps the cursor.
                    if (s != s.trimStart()) {
                        it?.delete(0, s.length - s.trimStart().length)
                    }
                }
            }
        }


    }

    /**
     * The getter reads the live text. The setter goes through setText, so content set in code also
     * passes through the leading-space trimming when it is enabled.
     */
    var editContent: String
        get() {
            return contentEditView.text.toString()
        }
        set(content) {
            contentEditView.setText(content)
        }

    fun setInputType(inputType: Int) {
        contentEditView.inputType = inputType
    }

    fun setEnable(enable: Boolean) {
        contentEditView.isEnabled = enable
    }

    // 点击编辑框时的监听
    fun setOnClickEditView(onClickListener: View.OnClickListener) {
        mOnClickListener = onClickListener
    }

    fun setTitleHint(titleHint: String) {
        // Unlike init, an empty string here hides the hint view.
        titleHintView.setVisible(titleHint.isNotEmpty())
        titleHintView.text = titleHint
    }
}
