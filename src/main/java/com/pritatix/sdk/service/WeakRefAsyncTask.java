/*
 * Runs background work that yields a Map and hands the result to a Callable held only through a
 * WeakReference, so the task does not keep the listener alive. Subclasses supply doInBackground.
 * Completion and cancellation both deliver a map to the callback, but only if it has not been
 * collected.
 */
package com.pritatix.sdk.service;

import android.os.AsyncTask;

import com.pritatix.sdk.callback.Callable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class WeakRefAsyncTask extends AsyncTask<String, Void, Map> {

    public WeakReference<Callable> mWeakCallback;

    public WeakRefAsyncTask(Callable weakListener) {
        super();
        mWeakCallback = new WeakReference<>(weakListener);
    }

    @Override
    public void onCancelled() {
        Callable StateCallable = mWeakCallback.get();
        if (StateCallable != null) {
            Map resultMap = new HashMap();
            resultMap.put("status", "error");
            StateCallable.call(resultMap);
        }
    }

    @Override
    public void onPostExecute(Map map) {
        Callable StateCallable = mWeakCallback.get();
        if (StateCallable != null) {
            // A null result is replaced by an error map with code lt_err_4, so a reachable
            // callback never receives null.
            if (map == null) {
                map = new HashMap();
                map.put("status", "error");
                map.put("code", "lt_err_4");
            }
            StateCallable.call(map);
        }
    }
}
