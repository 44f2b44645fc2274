/*
 * Builds a title-less Dialog whose content is a layout that ResUtil looks up by name. The Builder
 * collects the name, cancelability, extra top padding and a callback. build picks the layout
 * variant by screen shape, inflates it and passes the view and the shape code to the callback. It
 * returns the dialog unshown.
 */
package com.pritatix.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.pritatix.sdk.util.ResUtil;

/** A plain full dialog of a layout by name (name, or name_portrait / name_landscape by screen shape). */
public class SystemBaseDialog extends Dialog {
    public SystemBaseDialog(Context context) {
        super(context);
        // This must run before build calls setContentView, since a window feature cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public interface IOnCreateViewListener {
        void setViewAction(View contentView, int orientation);
    }

    public static class Builder {
        public Context mContext;
        public String mName;
        public boolean mAutoAdapt, mCanceled = true, mNeedPaddingTop;
        public IOnCreateViewListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setContentView(String name, boolean isAutoAdaptLayout) {
            mName = name;
            mAutoAdapt = isAutoAdaptLayout;
            return this;
        }

        public Builder setCanceled(boolean canceled) {
            mCanceled = canceled;
            return this;
        }

        public Builder setNeedPaddingTop(boolean need) {
            mNeedPaddingTop = need;
            return this;
        }

        public Builder setOnCreateViewListener(IOnCreateViewListener listener) {
            mListener = listener;
            return this;
        }

        public SystemBaseDialog build() {
            SystemBaseDialog dialog = new SystemBaseDialog(mContext);
            android.util.DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // 0 means landscape (wider than tall) and 1 means portrait, so a square screen counts
            // as portrait; for example, 1080x2340 gives 1.
            int orientation = dm.widthPixels > dm.heightPixels ? 0 : 1;
            // The suffix is added only when auto-adapt is off: "dialog" on a portrait screen loads
            // "dialog_portrait". With auto-adapt on, the name is used as given.
            String name = mAutoAdapt ? mName : mName + (orientation == 1 ? "_portrait" : "_landscape");
            View view = View.inflate(mContext, ResUtil.getLayoutId(mContext, name), null);
            // Adds 24 raw pixels, not dp, to whatever top padding the layout already has.
            if (mNeedPaddingTop) view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + 24, view.getPaddingRight(), view.getPaddingBottom());
            dialog.setContentView(view);
            dialog.setCancelable(mCanceled);
            // The callback runs after setContentView, so it can find and bind views, and it gets
            // the same orientation code that chose the layout.
            if (mListener != null) mListener.setViewAction(view, orientation);
            return dialog;
        }
    }
}
