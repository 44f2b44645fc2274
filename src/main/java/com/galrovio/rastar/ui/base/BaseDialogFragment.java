package com.galrovio.rastar.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import app.common.core.aspect.closure.BaseDialogFragmentCreateViewClosure;
import app.common.core.util.WindowUtils;

import cn.thinkingdata.android.runtime.TDFragmentAspect;

import f.o.c.i_2;

import j.a.a.a;
import j.a.b.b.b;

import java.util.HashMap;

public abstract class BaseDialogFragment extends DialogFragment {
    public static a.a_2 ajc$tjp_0 = null;
    public HashMap _$_findViewCache;

    static {
        ajc$preClinit();
    }

    // Body of onCreateView, run through the aspect closure.
    public static final View onCreateView_aroundBody0(BaseDialogFragment fragment, LayoutInflater layoutInflater,
            ViewGroup viewGroup, Bundle bundle, a joinPoint) {
        i_2.b(layoutInflater, "inflater");
        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before the dialog content
            // is set, which is why it comes before inflation.
            dialog.requestWindowFeature(1);
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent decor with zero padding lets the inflated layout reach the window
                // edges.
                window.getDecorView().setBackgroundColor(0);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams attributes = window.getAttributes();
                // -1 is MATCH_PARENT, so the window fills both directions. The edited attributes
                // are written back through setAttributes.
                attributes.width = -1;
                attributes.height = -1;
                window.setAttributes(attributes);
                window.setWindowAnimations(2131820805);
                WindowUtils.configure(window);
            }
        }
        // attachToRoot is false because the returned view is attached by the fragment, not by the
        // inflater. initView then receives this root.
        View view = layoutInflater.inflate(fragment.getLayoutRes(), viewGroup, false);
        i_2.a(view, "this");
        fragment.initView(view);
        return view;
    }

    // Builds the join point static part used by the aspect.
    public static void ajc$preClinit() {
        b builder;
        builder = new b("BaseDialogFragment.kt", BaseDialogFragment.class);
        ajc$tjp_0 = builder.a("method-execution", builder.a("1", "onCreateView", "com.galrovio.rastar.ui.base.BaseDialogFragment", "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle", "inflater:container:savedInstanceState", "", "android.view.View"), 0);
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public abstract int getLayoutRes();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Routes the call through TDFragmentAspect with a closure and join point. The layout work
        // lives in onCreateView_aroundBody0, so change it there.
        return (View) TDFragmentAspect.aspectOf().onCreateViewMethod(new BaseDialogFragmentCreateViewClosure(new Object[]{this, layoutInflater, viewGroup, bundle, b.a(ajc$tjp_0, this, this, new Object[]{layoutInflater, viewGroup, bundle})}).linkClosureAndJoinPoint(69649), this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view map is only emptied here, never set to null, so later lookups start from an
        // empty map.
        _$_clearFindViewByIdCache();
    }

    public abstract void initView(View view);
}
