package app.router;

import android.net.Uri;

import com.galrovio.common.router.Router;
import com.galrovio.rastar.data.router.RouterPath;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.collections.MapsKt;

public final class RouteNavigator {
    public static final RouteNavigator instance = new RouteNavigator();

    /**
     * Only paths whose encoded path is in the Flutter route set open a FlutterBoost page; all
     * others go to Router. A URI with no path does nothing. path must not be null.
     */
    public final void navigate(String path) {
        if (path.length() == 0) {
            return;
        }
        Uri uri = Uri.parse(path);
        String encodedPath = uri.getEncodedPath();
        if (encodedPath != null) {
            if (RouterPath.INSTANCE.getFLUTTER_ROUTER_PATH().contains(encodedPath)) {
                Set<String> argumentkeys = uri.getQueryParameterNames();
                // Keys keep query order; for a repeated key only its first value is kept.
                Map<String, Object> arguments = new LinkedHashMap<>();
                for (String it : argumentkeys) {
                    String value = uri.getQueryParameter(it);
                    if (value != null) {
                        arguments.put(it, value);
                    }
                }
                // Mask 4 takes the default request code -1 and keeps the arguments built above.
                openPage$default(instance, encodedPath, arguments, 0, 4, null);
            } else {
                Router.navigate$default(Router.instance, uri, 0, null, 6, null);
            }
        }
    }

    /**
     * Bit 2 replaces the map with an empty one and bit 4 sets the request code to -1.
     */
    public static /* synthetic */ void openPage$default(RouteNavigator routeNavigator, String str, Map map, int i2, int i3, Object obj) {
        if ((i3 & 2) != 0) {
            map = MapsKt.emptyMap();
        }
        if ((i3 & 4) != 0) {
            i2 = -1;
        }
        routeNavigator.openPage(str, map, i2);
    }

    public final void openPage(String pageName, Map<String, ? extends Object> arguments, int i2) {
        FlutterBoostRouteOptions.Builder _builder = new FlutterBoostRouteOptions.Builder();
        _builder.pageName(pageName);
        _builder.arguments((Map) arguments);
        _builder.requestCode(i2);
        FlutterBoostRouteOptions route = _builder.build();
        FlutterBoost.instance().open(route);
    }

}
