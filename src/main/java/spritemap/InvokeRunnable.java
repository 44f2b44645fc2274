package spritemap;

/**
 * Lets the given action run wherever a Runnable is required; each run invokes it once.
 */
public final class InvokeRunnable implements Runnable {

    public final l.o.b.a action;

    @Override
    public final void run() {
        this.action.invoke();
    }

    public InvokeRunnable(l.o.b.a action) {
        this.action = action;
    }
}
