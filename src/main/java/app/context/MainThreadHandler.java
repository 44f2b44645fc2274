/*
 * Holds one Handler bound to the main looper, so any thread can post work to the UI thread.
 */
package app.context;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHandler {
	public static final MainThreadHandler INSTANCE = new MainThreadHandler();
	public static final Handler handler = new Handler(Looper.getMainLooper());

	public final Handler getHandler() {
		return handler;
	}
}
