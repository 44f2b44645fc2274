/*
 * Base for tab fragments that live in MainActivity's bottom sheet. onCreateView passes through
 * TDFragmentAspect, whose closure runs onCreateView_aroundBody0. That method inflates a shared
 * frame, binds its root, indicator and divider, inflates the getLayoutId layout into the root, and
 * prepares a background in getTabColorRes with rounded top corners. While started, the fragment
 * follows sheet slides: the corner radius and indicator alpha shrink as the offset grows.
 * updateBackground squares the corners when getSheetState returns 3.
 */
package com.galrovio.rastar.ui.base;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.common.core.aspect.closure.BaseTabFragmentCreateViewClosure;

import cn.thinkingdata.android.runtime.TDFragmentAspect;

import com.galrovio.rastar.ui.home.MainActivity;
import com.galrovio.rastar.view.behavior.BottomSheetBehavior;

import f.o.c.i_2;

import j.a.a.a;
import j.a.b.b.b;

import java.util.HashMap;

public abstract class BaseTabFragment extends BaseMainFragment {
    /**
     * Static join point parts filled by ajc$preClinit from the static initializer; tjp_0 describes
     * onCreateView and tjp_1 describes onHiddenChanged.
     */
    public static a.a_2 ajc$tjp_0 = null;
    public static a.a_2 ajc$tjp_1 = null;
    public HashMap _$_findViewCache;
    /**
     * One drawable serves every background update, so each change edits it in place and is then
     * reapplied to the root.
     */
    public final GradientDrawable backgroundDrawable = new GradientDrawable();
    /**
     * Pixel radius of the rounded top corners, set in onCreateView; updateSlideOffset scales it
     * down as the sheet slides.
     */
    public float cornerRadius;
    public View indicatorView;
    public ConstraintLayout tabBaseRootView;
    public View tabDividerView;

    static {
        ajc$preClinit();
    }

    // Body of onCreateView, run through the aspect closure.
    public static final View onCreateView_aroundBody0(BaseTabFragment fragment, LayoutInflater layoutInflater,
            ViewGroup viewGroup, Bundle bundle, a joinPoint) {
        i_2.b(layoutInflater, "inflater");
        // Shared frame for every tab; the subclass content is inflated into its root view below.
        View view = layoutInflater.inflate(2131558597, viewGroup, false);
        i_2.a(view, "view");
        View findViewById = view.findViewById(2131362284);
        i_2.a(findViewById, "findViewById(id)");
        fragment.tabBaseRootView = (ConstraintLayout) findViewById;
        View findViewById2 = view.findViewById(2131363433);
        i_2.a(findViewById2, "findViewById(id)");
        fragment.indicatorView = findViewById2;
        View findViewById3 = view.findViewById(2131363436);
        i_2.a(findViewById3, "findViewById(id)");
        fragment.tabDividerView = findViewById3;
        int layoutId = fragment.getLayoutId();
        ConstraintLayout rootView = fragment.tabBaseRootView;
        if (rootView == null) {
            i_2.d("tabBaseRootView");
            throw null;
        }
        // attachToRoot is true, so the subclass content becomes a child of tabBaseRootView inside
        // the frame.
        layoutInflater.inflate(layoutId, rootView, true);
        // getDimensionPixelOffset truncates to whole pixels before the value is stored as a float.
        fragment.cornerRadius = fragment.getResources()
                .getDimensionPixelOffset(com.galrovio.rastar.R.dimen.default_round_corner);
        fragment.backgroundDrawable.setColor(ContextCompat.getColor(fragment.requireContext(), fragment.getTabColorRes()));
        fragment.applyCornerRadius(fragment.backgroundDrawable, fragment.cornerRadius);
        // initView receives the frame root, not the subclass layout, and setViewInitialized is
        // flagged only after initView returns.
        fragment.initView(view);
        fragment.setViewInitialized(true);
        return view;
    }

    // Builds the join point static parts used by the aspect.
    public static void ajc$preClinit() {
        b builder = new b("BaseTabFragment.kt", BaseTabFragment.class);
        ajc$tjp_0 = builder.a("method-execution", builder.a("1", "onCreateView", "com.galrovio.rastar.ui.base.BaseTabFragment", "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle", "inflater:container:savedInstanceState", "", "android.view.View"), 0);
        ajc$tjp_1 = builder.a("method-execution", builder.a("1", "onHiddenChanged", "com.galrovio.rastar.ui.base.BaseTabFragment", "boolean", "hidden", "", "void"), 111);
    }

    // Rounds only the top corners.
    public final void applyCornerRadius(GradientDrawable gradientDrawable, float radius) {
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the first four values are set. For example, radius 24 gives {24,24,24,24,0,0,0,0}.
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f});
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public int getTabColorRes() {
        return com.galrovio.rastar.R.color.white;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The closure carries this fragment, the arguments and the join point; whatever
        // TDFragmentAspect.onCreateViewMethod returns is used as the fragment's view.
        a joinPoint = b.a(ajc$tjp_0, this, this, new Object[]{layoutInflater, viewGroup, bundle});
        return (View) TDFragmentAspect.aspectOf().onCreateViewMethod(new BaseTabFragmentCreateViewClosure(new Object[]{this, layoutInflater, viewGroup, bundle, joinPoint}).linkClosureAndJoinPoint(69649), this);
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null) {
            mainActivity.addSlideCallback(this.bottomSheetCallback);
        }
        // Brings the corners back in line with the current sheet state, which may have changed
        // while the fragment was stopped.
        updateBackground();
    }

    @Override
    public void onStop() {
        super.onStop();
        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null) {
            mainActivity.removeSlideCallback(this.bottomSheetCallback);
        }
    }

    /**
     * Empty hook for subclasses; bottomSheetCallback forwards every sheet state change here.
     */
    public void onStateChanged(int state) {
    }

    public void onSheetStateUpdated(int state) {
    }

    public void updateBackground() {
        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null) {
            ViewGroup viewGroup = this.tabBaseRootView;
            // Throws if tabBaseRootView is not yet bound, so this must run after onCreateView.
            if (viewGroup != null) {
                // State 3 gives square corners; any other state restores the full cornerRadius.
                if (mainActivity.getSheetState() == 3) {
                    applyCornerRadius(this.backgroundDrawable, 0.0f);
                } else {
                    applyCornerRadius(this.backgroundDrawable, this.cornerRadius);
                }
                viewGroup.setBackground(this.backgroundDrawable);
            } else {
                i_2.d("tabBaseRootView");
                throw null;
            }
        }
    }

    public void updateSlideOffset(float slideOffset) {
        // Slide updates are ignored while the fragment is not visible.
        if (isVisible()) {
            // At an offset of zero or below, only the indicator is reset to opaque and the
            // background is left as it was.
            if (slideOffset <= 0) {
                View view = this.indicatorView;
                if (view != null) {
                    view.setAlpha(1.0f);
                    return;
                } else {
                    i_2.d("indicatorView");
                    throw null;
                }
            }
            ViewGroup viewGroup = this.tabBaseRootView;
            if (viewGroup != null) {
                // The radius shrinks linearly with the offset: with cornerRadius 24, an offset of
                // 0.25 gives 18 and an offset of 1 gives 0.
                applyCornerRadius(this.backgroundDrawable, this.cornerRadius * (1 - slideOffset));
                viewGroup.setBackground(this.backgroundDrawable);
                View view2 = this.indicatorView;
                if (view2 != null) {
                    // The indicator fades at the same rate, so an offset of 0.25 gives alpha 0.75.
                    view2.setAlpha(1.0f - slideOffset);
                } else {
                    i_2.d("indicatorView");
                    throw null;
                }
            } else {
                i_2.d("tabBaseRootView");
                throw null;
            }
        }
    }

    /**
     * Routes sheet slides to updateSlideOffset and state changes to onStateChanged. onStart adds
     * this same instance and onStop removes it, so events arrive only while the fragment is
     * started.
     */
    public final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(View view, float slideOffset) {
            i_2.b(view, "bottomSheet");
            BaseTabFragment.this.updateSlideOffset(slideOffset);
        }

        @Override
        public void onStateChanged(View view, int newState) {
            i_2.b(view, "bottomSheet");
            BaseTabFragment.this.onStateChanged(newState);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onHiddenChanged(boolean z) {
        // The join point is built before the try so the finally block reports the change to
        // TDFragmentAspect even if super or updateBackground throws.
        a joinPoint = b.a(ajc$tjp_1, this, this, j.a.b.a.b.a(z));
        try {
            super.onHiddenChanged(z);
            // The background is refreshed only when the fragment becomes shown again.
            if (!z) {
                updateBackground();
            }
        } finally {
            TDFragmentAspect.aspectOf().onHiddenChangedMethod(joinPoint, this, z);
        }
    }
}
