/*
 * No-argument callback that shows the neutral toast with the game_no_management string.
 */
package com.galrovio.rastar.service

import com.galrovio.common.extensions.AppToast
import com.galrovio.rastar.R

private object ShowNeutralToast : () -> Unit{
    override fun invoke() {
        AppToast.showNeutralToast(R.string.game_no_management)
    }
}
