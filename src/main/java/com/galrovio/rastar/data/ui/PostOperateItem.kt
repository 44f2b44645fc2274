/*
 * One post action entry, with a string resource name, an optional drawable icon and an action key.
 */
package com.galrovio.rastar.data.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class PostOperateItem(
    @StringRes
    val name: Int,
    @DrawableRes
    val icon: Int?,
    val action: String,
)
