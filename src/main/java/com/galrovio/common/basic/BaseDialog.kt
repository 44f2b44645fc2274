package com.galrovio.common.basic

import android.app.Dialog
import android.content.Context

/** A Dialog that shows getLayoutId() as soon as it is built, so subclasses can find views in their constructors. */
abstract class BaseDialog(context: Context) : Dialog(context) {

    init {
        setContentView(getLayoutId())
    }

    abstract fun getLayoutId(): Int
}
