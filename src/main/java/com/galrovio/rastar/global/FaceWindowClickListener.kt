/*
 * Handles a tap on a face popup item: closes the popup, records the tap with the item's action
 * URL, then navigates to that URL.
 */
package com.galrovio.rastar.global

import android.view.View
import com.galrovio.common.router.Router
import com.galrovio.rastar.data.model.FaceItemModel
import com.galrovio.rastar.ui.dialog.FacePopupWindow
import app.tracking.AnalyticsTracker
import app.router.RouteNavigator

internal class FaceWindowClickListener(
    private val window: FacePopupWindow,
    private val model: FaceItemModel
) : View.OnClickListener {

    override fun onClick(v: View?) {
        window.dismiss()
        AnalyticsTracker.instance.trackFaceFigureClick(model.clickActionUrl)
        // URLs starting with "ltcapp" go straight to RouteNavigator; any other URL opens the
        // "/web/detail" route with the URL passed as its "url" string.
        if (model.clickActionUrl.startsWith("ltcapp")) {
            RouteNavigator.instance.navigate(model.clickActionUrl)
        } else {
            Router.instance.navigate("/web/detail") {
                withString("url", model.clickActionUrl)
            }
        }
    }

}
