/*
 * Dialog fragment whose window size comes from separate width and height ratios for portrait and
 * landscape, optionally linked by an aspect ratio, with its content layout looked up by name.
 * Callers configure it through the setters (layout name, ratios, listeners, tag) and then call
 * show(Activity), which adds the fragment under mDialogName. onCreateView hooks the back key,
 * computes mWidth and mHeight, inflates the layout into a SupportGrayFrameLayout and passes the
 * view to the create-view listener. onStart applies the stored size to the window, and onResume
 * reports the activity to DialogStack.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.ResUtil;

/**
 * 对话框逻辑封装
 * ①控制显示 --display ；隐藏 --hide()
 * ②设置是否监听返回按钮
 * ③自定义视图带输出接口
 * ④横竖屏分别设置宽高比例
 * ⑤布局自适应
 */
public class CustomScaleDialog extends DialogFragment {

    // 回调:几种自定义视图
    public interface IOnCreateViewListener {
        /**
         * Receives the inflated content view together with mScreenOrientation, which is 0 for
         * landscape and 1 for portrait.
         */
        public void setViewAction(View v, int orientation);

    }

    //返回键回调
    public interface KeyListener {
        /**
         * Called on a back-key press only while mCanceledOnTouchOutside is true.
         */
        void pressBackKey();

    }

    public KeyListener mKeyListener;//返回键事件

    public IOnCreateViewListener mOnCreateViewListener;

    public String mContentViewName;
    /**
     * Used as the fragment tag when show adds the dialog; the default is the empty string.
     */
    public String mDialogName = "";//Fragment的tag

    //dialog型
    public static final int DIALOG_TYPE_WITH_LOGO = 0;            //带logo的对话框
    public static final int DIALOG_TYPE_NORMAL = 1;                //普通的对话框

    public int mWidth;
    public int mHeight;

    /**
     * In the ratio fields below, a value of 0 or less means wrap content and a value in range
     * means a fraction of the screen size. Full size is chosen when a width ratio is above 1 or a
     * height ratio is 1 or more.
     */
    public float mPorttaitWidthRatio = 0.9f;
    public float mPorttaitHeightRatio = 0;

    public float mLandscapeWidthRatio = 0.7f;
    public float mLandscapeHeightRatio = 0.7f;
    /**
     * Width-to-height ratio. When it is positive, it derives a wrap-content dimension from the
     * other, fixed one.
     */
    public float mRatio = 0;

    //返回键是否交给监听器处理
    public boolean mCanceledOnTouchOutside;
    //屏幕方向
    public int mScreenOrientation;

    // 是否自适应布局
    public boolean isAutoAdaptLayout = false;

    /**
     * The heights of -1 mean wrap content in both orientations. Example: for the logo type, a
     * 1080-pixel-wide portrait screen gives width 918, and a 1920-pixel-wide landscape screen
     * gives 1536.
     */
    public static CustomScaleDialog newInstance(Context context, int type) {
        CustomScaleDialog dialog = new CustomScaleDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, ResUtil.getResId(context, "style", ResId.id.lt_common_dialog_style));
        if (type == DIALOG_TYPE_WITH_LOGO) {
            dialog.setLayoutRatio(0.85f, -1, 0.8f, -1);
        } else {
            dialog.setLayoutRatio(0.85f, -1, 0.5f, -1);
        }
        return dialog;
    }


    /**
     * 把当前的宽高比例复制到另一个dialog(没有创建视图)
     *
     * @param dialog
     */
    public void cloneDialog(CustomScaleDialog dialog) {
        if (dialog != null) {
            dialog.setLayoutRatio(this.mPorttaitWidthRatio, this.mPorttaitHeightRatio, this.mLandscapeWidthRatio, this.mLandscapeHeightRatio, this.mRatio);
        }
    }

    //设置横竖屏宽高比例
    public void setLayoutRatio(float porttaitWidthRatio, float porttaitHeightRatio, float landscapeWidthRatio, float landscapeHeightRatio, float ratio) {

        this.mPorttaitWidthRatio = porttaitWidthRatio;
        this.mPorttaitHeightRatio = porttaitHeightRatio;
        this.mLandscapeWidthRatio = landscapeWidthRatio;
        this.mLandscapeHeightRatio = landscapeHeightRatio;
        this.mRatio = ratio;
    }

    /**
     * Leaves mRatio unchanged, unlike the five-argument overload.
     */
    public void setLayoutRatio(float porttaitWidthRatio, float porttaitHeightRatio, float landscapeWidthRatio, float landscapeHeightRatio) {
        this.mPorttaitWidthRatio = porttaitWidthRatio;
        this.mPorttaitHeightRatio = porttaitHeightRatio;
        this.mLandscapeWidthRatio = landscapeWidthRatio;
        this.mLandscapeHeightRatio = landscapeHeightRatio;
    }

    //控制系列:显示、隐藏 关闭 等。
    public void display() {
        // Does nothing before the dialog exists, because getDialog is null until then.
        if (null != this.getDialog()) {
            this.getDialog().show();
        }
    }

    /**
     * 隐藏
     */
    public void hide() {
        if (null != this.getDialog()) {
            this.getDialog().hide();
        }
    }

    // 允许状态丢失地关闭
    @Override
    public void dismiss() {
        // Only acts while the fragment is added. On API 24 and above it removes the fragment
        // synchronously; on older versions it uses dismissAllowingStateLoss. Both allow the call
        // after the activity has saved its state.
        if (isAdded()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.remove(this);
                fragmentTransaction.commitNowAllowingStateLoss();
            } else {
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * 显示对话框
     *
     * @param activity
     */
    public void show(Activity activity) {
        try {
            FragmentManager fragmentManager = activity.getFragmentManager();
            // An added fragment is only shown again. Otherwise any stale entry is removed and the
            // fragment is added under mDialogName. Any exception is printed and swallowed.
            if (this.isAdded()) {
                fragmentManager.beginTransaction().show(this).commitAllowingStateLoss();
            } else {
                fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
                fragmentManager.beginTransaction().add(this, mDialogName).commitAllowingStateLoss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public CustomScaleDialog() {
        // Frameless style with theme 0. newInstance then replaces the theme with the SDK dialog
        // style.
        this.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }

    //设置是否由监听器处理返回键
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Only stores the flag read by the back-key handler; it does not change the dialog's own
        // outside-touch behaviour.
        mCanceledOnTouchOutside = cancel;
    }

    //设置布局
    public void setContentView(String nameStr, boolean autoAdaptLayout) {
        // The name is resolved in onCreateView. Unless autoAdaptLayout is true, it gets a
        // "_portrait" or "_landscape" suffix there.
        this.isAutoAdaptLayout = autoAdaptLayout;
        mContentViewName = nameStr;
    }

    //设置返回键监听器
    public void setKeyListener(KeyListener listener) {
        mKeyListener = listener;
    }

    //设置自定义监听器。显示视图
    public void setOnCreateViewListener(IOnCreateViewListener onCreateViewListener) {
        mOnCreateViewListener = onCreateViewListener;
    }


    //设置对话框名称，作为Fragment的tag
    public void setDialogName(String dialogName) {
        mDialogName = dialogName;
    }

    //按屏幕方向计算窗口尺寸并加载内容布局
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returning true consumes the back press so the dialog is not cancelled. Returning false
        // leaves the default handling in place.
        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mCanceledOnTouchOutside && null != mKeyListener) {
                        mKeyListener.pressBackKey();
                        return true;
                    }

                }
                return false;
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A square screen counts as portrait.
        if (dm.widthPixels > dm.heightPixels) {
            mScreenOrientation = 0;
            if (mLandscapeWidthRatio <= 0) {
                mWidth = LayoutParams.WRAP_CONTENT;
            } else if (mLandscapeWidthRatio > 1) {
                mWidth = LayoutParams.MATCH_PARENT;
            } else {
                mWidth = (int) (dm.widthPixels * mLandscapeWidthRatio);
            }
            if (mLandscapeHeightRatio <= 0) {
                mHeight = LayoutParams.WRAP_CONTENT;
            } else if (mLandscapeHeightRatio >= 1) {
                mHeight = LayoutParams.MATCH_PARENT;
            } else {
                mHeight = (int) (dm.heightPixels * mLandscapeHeightRatio);
            }

        } else {
            mScreenOrientation = 1;
            if (mPorttaitWidthRatio <= 0) {
                mWidth = LayoutParams.WRAP_CONTENT;
            } else if (mPorttaitWidthRatio > 1) {
                mWidth = LayoutParams.MATCH_PARENT;
            } else {
                mWidth = (int) (dm.widthPixels * mPorttaitWidthRatio);
            }
            if (mPorttaitHeightRatio <= 0) {
                mHeight = LayoutParams.WRAP_CONTENT;
            } else if (mPorttaitHeightRatio >= 1) {
                mHeight = LayoutParams.MATCH_PARENT;
            } else {
                mHeight = (int) (dm.heightPixels * mPorttaitHeightRatio);
            }
        }

        // Example: portrait width 1080 with ratio 0.9 gives 972, and a wrap-content height with
        // mRatio 1.5 becomes 972 / 1.5 = 648. Nothing changes when both dimensions are fixed, or
        // when both wrap content.
        if (mRatio > 0) {
            if (mWidth > 0 && mHeight == LayoutParams.WRAP_CONTENT) {
                mHeight = (int) (mWidth / mRatio);
            } else if (mHeight > 0 && mWidth == LayoutParams.WRAP_CONTENT) {
                mWidth = (int) (mHeight * mRatio);
            }
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        Activity activity = getActivity();
        int viewId;
        // For example, the name "lt_login" resolves to "lt_login_portrait" in portrait unless
        // auto-adapt is set.
        if (isAutoAdaptLayout) {
            viewId = ResUtil.getResId(activity, "layout", mContentViewName);
        } else if (mScreenOrientation == 1) {
            viewId = ResUtil.getResId(activity, "layout", mContentViewName + "_portrait");

        } else {
            viewId = ResUtil.getResId(activity, "layout", mContentViewName + "_landscape");
        }
        View view;
        SupportGrayFrameLayout grayLayout = new SupportGrayFrameLayout(activity);
        grayLayout.setLayoutParams(params);
        // If inflation or the listener throws, the error is printed and the empty gray layout is
        // still returned as the content.
        try {
            view = View.inflate(activity, viewId, null);
            if (view != null) {
                grayLayout.addView(view);
            }
            if (mOnCreateViewListener != null) {
                mOnCreateViewListener.setViewAction(view, mScreenOrientation);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return grayLayout;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including returns to an already shown dialog.
        DialogStack.getInstance().onStart(getActivity());
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Applies the sizes computed in onCreateView, possibly the wrap or match constants.
            dialog.getWindow().setLayout(mWidth, mHeight);
        }
    }
}
