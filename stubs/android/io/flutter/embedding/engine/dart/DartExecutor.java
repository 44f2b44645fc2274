// Stand-in for Flutter's DartExecutor, for running here: no Dart runs; calls from the native side go
// to the "Dart side" listener (the host page), calls from the host page go to the native handlers.
package io.flutter.embedding.engine.dart;

import android.util.Log;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    /** Answers the native side's calls in place of Dart code; set by the host page. */
    public MethodChannel.MethodCallHandler dartSide;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result callback) {
        Log.i("Flutter", "native -> dart " + channel + " " + call.method + " " + call.arguments);
        if (dartSide != null) dartSide.onMethodCall(call, callback);
        else if (callback != null) callback.notImplemented();
    }

    /** A call from the Dart side (the host page) to the native handler of this channel. */
    public void callNative(String channel, MethodCall call, MethodChannel.Result callback) {
        MethodChannel.MethodCallHandler h = handlers.get(channel);
        Log.i("Flutter", "dart -> native " + channel + " " + call.method + (h == null ? " (no handler)" : ""));
        if (h != null) h.onMethodCall(call, callback);
        else callback.notImplemented();
    }
}
