/*
 * Keeps a process-wide stack of dialogs in which only the top entry is meant to be visible. Push
 * hides the current top before showing the new one, and pop dismisses the top and redisplays the
 * one beneath. The list is the state shared by all methods, and each mutating method is
 * synchronized on the single instance. Calls tied to an Activity do nothing on API 17+ when that
 * activity is already destroyed.
 */
package com.pritatix.sdk.dialog;

import android.app.Activity;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class DialogStack {
    public List<IDialog> dialogStack;

    public DialogStack() {
        dialogStack = new ArrayList<>();
    }

    /**
     * Created lazily by getInstance. The volatile field lets the double-checked lock publish a
     * fully built instance to other threads.
     */
    public static volatile DialogStack _instance;

    public synchronized void clear() {
        while (dialogStack.size() > 0) {
            // Removes from the end, so dialogs are dismissed top first.
            IDialog item = dialogStack.remove(dialogStack.size() - 1);
            item.dismiss();
        }
    }

    public static DialogStack getInstance() {
        if (_instance == null) {
            synchronized (DialogStack.class) {
                if (_instance == null) {
                    _instance = new DialogStack();
                }
            }
        }
        return _instance;
    }

    public synchronized boolean isShow(final IDialog show, Activity activity) {
        if (show == null)
            return false;
        // A destroyed activity always reports false, even if the dialog is on top.
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) return false;
        int size = dialogStack.size();
        if (size < 1)
            return false;
        IDialog item = dialogStack.get(size - 1);
        return item == show;
    }

    public synchronized void onStart(Activity activity) {
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) return;
        int size = dialogStack.size();
        // With one dialog or none, nothing is hidden. Otherwise every entry except the top is
        // hidden again, for example entries 0 and 1 of a three-deep stack.
        if (size > 1) {
            for (int i = 0; i < size - 1; i++) {
                dialogStack.get(i).hide();
            }
        }
    }

    public synchronized IDialog pop(Activity activity) {
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) return null;
        int size = dialogStack.size();
        if (size < 1)
            return null;
        IDialog out = dialogStack.remove(size - 1);
        out.dismiss();
        size = dialogStack.size();
        if (size > 0) {
            IDialog show = dialogStack.get(size - 1);
            // The newly exposed dialog is brought back with display, not show, so it is not
            // re-added or re-created.
            show.display();
        }

        return out;
    }

    public synchronized void push(final IDialog show, Activity activity) {
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) return;
        if (show == null)
            return;
        int size = dialogStack.size();
        if (size > 0) {
            IDialog item = dialogStack.get(size - 1);
            // Pushing the dialog that is already on top is a no-op, so it is never stacked twice
            // in a row.
            if (item == show)
                return;
            item.hide();
        }
        dialogStack.add(show);
        show.show();
    }
}
