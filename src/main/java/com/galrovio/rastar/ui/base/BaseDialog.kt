package com.galrovio.rastar.ui.base

import android.app.Dialog
import android.content.Context
import android.view.Window

/** A plain dialog on getLayoutId(); subclasses bind their views in initRes(). */
abstract class BaseDialog(context: Context) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getLayoutId())
    }

    abstract fun getLayoutId(): Int

    abstract fun initRes()
}
