// Stand-in for FlutterBoost, for running here: no Flutter runs; open() hands a Flutter route to the
// app's delegate (pushFlutterRoute), which starts its FlutterBoostActivity host page.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBoost {
    public interface Callback {
        void onStart(FlutterEngine engine);
    }

    private static final FlutterBoost INSTANCE = new FlutterBoost();
    private FlutterBoostDelegate delegate;
    private Activity current;

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    public void setup(Application app, FlutterBoostDelegate delegate, Callback callback) {
        this.delegate = delegate;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { current = a; }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { current = a; }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { if (current == a) current = null; }
        });
        // The engine is created but runs no Dart code, whereas the real setup starts the Flutter
        // app's Dart entrypoint on it before calling onStart.
        if (callback != null) callback.onStart(new FlutterEngine(app));
    }

    public Activity currentActivity() {
        return current;
    }

    public void open(FlutterBoostRouteOptions options) {
        Log.i("FlutterBoost", "open " + options.pageName() + " " + options.arguments());
        if (delegate != null) delegate.pushFlutterRoute(options);
    }
}
