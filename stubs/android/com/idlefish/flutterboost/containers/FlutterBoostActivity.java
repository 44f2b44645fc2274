// Stand-in for FlutterBoost's FlutterBoostActivity, for running here: a plain host page that shows
// the Flutter url and params and plays the Dart page's side of the method channels: it lists the
// calls the app sends, asks "getLoginToken" on start and sends "callUserLogin" from its button.
package com.idlefish.flutterboost.containers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.activity.ComponentActivity;
import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FlutterBoostActivity extends ComponentActivity {
    static final String CHANNEL = "app.channel.shared.data";
    private FlutterEngine engine;
    private TextView log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 96, 32, 32);
        TextView page = new TextView(this);
        page.setText("Flutter page " + getIntent().getStringExtra("url") + "\nparams " + getIntent().getSerializableExtra("url_param"));
        log = new TextView(this);
        Button login = new Button(this);
        login.setText("callUserLogin");
        login.setOnClickListener(v -> callNative("callUserLogin"));
        root.addView(page);
        root.addView(login);
        root.addView(log);
        setContentView(root);
        // Each page builds its own engine here, and getFlutterEngine returns it, while
        // FlutterBoost's pages attach to one shared cached engine.
        engine = new FlutterEngine(this);
        engine.getDartExecutor().dartSide = (call, result) -> {
            log.append(call.method + " " + call.arguments + "\n");
            if (result != null) result.success(null);
        };
        configureFlutterEngine(engine);
        callNative("getLoginToken");
    }

    private void callNative(String method) {
        engine.getDartExecutor().callNative(CHANNEL, new MethodCall(method, null), new MethodChannel.Result() {
            public void success(Object r) { log.append(method + " -> " + r + "\n"); }
            public void error(String code, String msg, Object details) { log.append(method + " error " + code + " " + msg + "\n"); }
            public void notImplemented() { log.append(method + " not implemented\n"); }
        });
    }

    public FlutterEngine getFlutterEngine() {
        return engine;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public static class CachedEngineIntentBuilder {
        private final Class<? extends FlutterBoostActivity> activityClass;
        private final Intent extras = new Intent();

        public CachedEngineIntentBuilder(Class<? extends FlutterBoostActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public CachedEngineIntentBuilder backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode mode) {
            extras.putExtra("background_mode", mode.name());
            return this;
        }

        public CachedEngineIntentBuilder destroyEngineWithActivity(boolean destroy) {
            extras.putExtra("destroy_engine_with_activity", destroy);
            return this;
        }

        public CachedEngineIntentBuilder uniqueId(String uniqueId) {
            extras.putExtra("unique_id", uniqueId);
            return this;
        }

        public CachedEngineIntentBuilder url(String url) {
            extras.putExtra("url", url);
            return this;
        }

        public CachedEngineIntentBuilder urlParams(Map<String, Object> params) {
            extras.putExtra("url_param", params == null ? null : (Serializable) new HashMap<>(params));
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, activityClass).putExtras(extras);
        }
    }
}
