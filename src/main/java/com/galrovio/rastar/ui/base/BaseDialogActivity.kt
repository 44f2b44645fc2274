package com.galrovio.rastar.ui.base

import android.view.ViewGroup

/** An activity shown as a dialog over the previous screen (translucent theme in the manifest). */
abstract class BaseDialogActivity : BaseActivity() {
    fun setupDialogWindow() {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
