/*
 * Base for full-screen dialog fragments. onCreateView removes the dialog window's title,
 * background and padding, stretches the window to match its parent, sets its animation and a
 * transparent status bar, then inflates the getLayoutRes layout and hands the root to initView
 * before returning it. Subclasses supply only the layout id and initView, and viewCache is cleared
 * after the base view teardown.
 */
package com.galrovio.rastar.ui.base;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import app.context.ContextUtilsKt;
import com.galrovio.rastar.R;

import java.util.HashMap;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * May stay null; clearFindViewByIdCache clears it only when it exists.
     */
    public HashMap viewCache;

    public void clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public abstract int getLayoutRes();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Dialog dialog = getDialog();
        // With no dialog, all window setup is skipped and only the layout is inflated.
        if (dialog != null) {
            // FEATURE_NO_TITLE must be requested before the dialog content is set, which is why it
            // comes before inflation.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams attributes = window.getAttributes();
                // The window fills both directions. The edited attributes are written back through
                // setAttributes.
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(attributes);
                window.setWindowAnimations(R.style.dialogWindowAnim);
                ContextUtilsKt.transparentStatusBar(window);
            }
        }
        // attachToRoot is false, so the container only supplies layout params and the fragment
        // framework attaches the returned view itself.
        View view = layoutInflater.inflate(getLayoutRes(), viewGroup, false);
        // initView runs before the view is returned, so subclasses can bind child views from the
        // inflated root.
        initView(view);
        return view;
    }

    /** Body of onCreateView, as the AspectJ closure app.fragment.DialogViewCreator calls it. */
    public static View createDialogView(BaseDialogFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle bundle, org.aspectj.lang.JoinPoint joinPoint) {
        return fragment.onCreateView(inflater, container, bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }

    public abstract void initView(View view);
}
