package spritemap;

/**
 * Same as InvokeRunnable: each run invokes the stored action once.
 */
public final class InvokeRunnable2 implements Runnable {

    public final l.o.b.a action;

    @Override
    public final void run() {
        this.action.invoke();
    }

    public InvokeRunnable2(l.o.b.a action) {
        this.action = action;
    }
}
