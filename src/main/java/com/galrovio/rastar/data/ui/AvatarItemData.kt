/*
 * Tracks an avatar entry's id, selection and in-use flags, both false by default, plus nullable
 * info.
 */
package com.galrovio.rastar.data.ui

import com.galrovio.rastar.data.model.UserAvatarInfo

data class AvatarItemData(
    var id: Int,
    var select: Boolean = false,
    var userAvatarInfo: UserAvatarInfo?,
    var isUsing: Boolean = false
)
