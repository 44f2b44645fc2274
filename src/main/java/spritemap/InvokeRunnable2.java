package spritemap;

/**
 * Same as InvokeRunnable: each run invokes the stored action once.
 */
public final class InvokeRunnable2 implements Runnable {

    public final kotlin.jvm.functions.Function0 action;

    @Override
    public final void run() {
        this.action.invoke();
    }

    public InvokeRunnable2(kotlin.jvm.functions.Function0 action) {
        this.action = action;
    }
}
