// Stand-in for Flutter's FlutterActivityLaunchConfigs, for running here.
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {
    public enum BackgroundMode { opaque, transparent }
}
