// Stand-in for Flutter's BinaryMessenger, for running here: carries method calls by channel name
// between the native side and the host page (FlutterBoostActivity), which stands in for Dart.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Native side: the handler that answers calls arriving on this channel. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Native side: a call to the Dart side of this channel. */
    void send(String channel, MethodCall call, MethodChannel.Result callback);
}
