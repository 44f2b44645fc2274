// Stand-in for the registrant the flutter tool generates, for running here: there are no plugins.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine engine) {
    }
}
