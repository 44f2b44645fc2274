/*
 * Calls a WebView page can make from JavaScript once an implementation is registered as a
 * JavaScript interface. Only the annotated methods are reachable.
 */
package app.context;

import android.webkit.JavascriptInterface;

public interface JsBridge {
	@JavascriptInterface
	String getUserToken();

	@JavascriptInterface
	String getUserAgent();

	@JavascriptInterface
	void selectedUser();

	@JavascriptInterface
	void showImages(int index, String[] images);

	@JavascriptInterface
	void track(String event);

	@JavascriptInterface
	void toast(String message);

	@JavascriptInterface
	void finish();

	@JavascriptInterface
	void notifyCurrentNode(String node);
}
