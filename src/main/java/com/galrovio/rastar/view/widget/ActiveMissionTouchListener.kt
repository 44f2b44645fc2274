/*
 * Shows the mission info popup through the layout when a box is pressed and dismisses it on
 * release or cancel. Because it returns false, the touched view still handles each event itself,
 * including its click.
 */
package com.galrovio.rastar.view.widget

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.galrovio.rastar.data.model.MissionTaskModel

class ActiveMissionTouchListener(
    private val missionModel: MissionTaskModel,
    perPointLength: Float,
    private val layout: ActiveMissionLayout,
    list: List<MissionTaskModel>,
    id: Int
) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                layout.show(view, missionModel)
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                //弹窗取消
                layout.missionInfoPopupDialog?.dismiss()
            }
        }
        return false
    }
}
