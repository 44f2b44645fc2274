package com.pritatix.sdk.plug.base;

import android.content.Context;

import com.pritatix.sdk.callback.Callable;

/** A tool plug: started by name from the game (BaseService.start / eventReport / close). */
public abstract class ToolPlug extends PlugBase {
    public abstract void start(Context context, Callable<Object> callable, String param);

    public void close() {
    }

    /** Tools without events answer "10" (not supported), as BaseService does for unknown plugs. */
    public void eventReport(Context context, String name, String value, Callable<Object> callable) {
        if (callable != null) callable.call("10");
    }
}
