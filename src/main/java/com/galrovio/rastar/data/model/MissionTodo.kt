package com.galrovio.rastar.data.model

import com.galrovio.common.router.Router
import com.galrovio.rastar.data.event.PageEvent
import app.router.RouteNavigator

data class MissionTodo(
    val page: String = "",
    val index: Int = 0,
    val data: String = "0",
    val close: Boolean = false,
) {
    fun todo() {
        // An empty page means there is no target, so nothing navigates.
        if (page.isEmpty()) {
            return
        }
        // app scheme links are handled directly, everything else goes through the home page
        if (page.startsWith("ltcapp://ltc.pritatix.com")) {
            RouteNavigator.navigate(page)
            return
        }
        Router.navigate("/main/home") {
            // The home screen receives the target as a PageEvent under the "router" key, with
            // index passed along.
            withParcelable("router", PageEvent(page, index = index))
        }
    }
}
