package app.router

import android.net.Uri

import com.galrovio.common.router.Router
import com.galrovio.rastar.data.router.RouterPath
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions

object RouteNavigator {
    @JvmField val instance = this

    /**
     * Only paths whose encoded path is in the Flutter route set open a FlutterBoost page; all
     * others go to Router. A URI with no path does nothing.
     */
    fun navigate(path: String) {
        if (path.isEmpty()) {
            return
        }
        val uri = Uri.parse(path)
        val encodedPath = uri.encodedPath ?: return
        if (RouterPath.INSTANCE.getFLUTTER_ROUTER_PATH().contains(encodedPath)) {
            // Keys keep query order; for a repeated key only its first value is kept.
            val arguments = LinkedHashMap<String, Any>()
            for (it in uri.queryParameterNames) {
                uri.getQueryParameter(it)?.let { value -> arguments[it] = value }
            }
            openPage(encodedPath, arguments)
        } else {
            Router.instance.navigate(uri)
        }
    }

    fun openPage(pageName: String, arguments: Map<String, Any> = emptyMap(), requestCode: Int = -1) {
        val builder = FlutterBoostRouteOptions.Builder()
        builder.pageName(pageName)
        builder.arguments(arguments)
        builder.requestCode(requestCode)
        FlutterBoost.instance().open(builder.build())
    }
}
