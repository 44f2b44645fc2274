/*
 * Wraps a Kotlin no-argument function in a Runnable that calls it on every run.
 */
package spritemap;

public final class InvokeRunnable implements Runnable {

    public final kotlin.jvm.functions.Function0 action;

    @Override
    public final void run() {
        this.action.invoke();
    }

    public InvokeRunnable(kotlin.jvm.functions.Function0 action) {
        this.action = action;
    }
}
