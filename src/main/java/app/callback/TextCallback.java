/*
 * Single-method callback that passes one string to its implementer.
 */
package app.callback;

public interface TextCallback {

    void onText(String text);
}
