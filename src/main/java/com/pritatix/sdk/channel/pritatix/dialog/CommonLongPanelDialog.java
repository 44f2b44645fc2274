/*
 * Wraps a CustomScaleDialog in a shared frame with a back button, a logo, a help button and a
 * content area, and forwards the IDialog lifecycle to it. setContentView creates the inner dialog
 * and registers a view-creation callback. When that callback runs, it finds the header views,
 * applies the stored visibility values, inflates the named content layout, hands it to the
 * subclass listener and finally wires the header clicks. Visibility and the sub-view listener are
 * therefore read at callback time and must be set before it runs.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.dialog.IDialog;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomScaleDialog;

/**
 * 通用长面板弹窗，包括返回按钮、帮助按钮、Logo和内容区域
 * */


public class CommonLongPanelDialog implements IDialog {
    public CustomScaleDialog mDialog;
    public ImageView iv_back;
    public ImageView iv_logo;
    public ImageView iv_help;
    /**
     * Defaults to GONE and is copied onto the view only inside the view-creation callback.
     */
    public int helpVisible = View.GONE;
    public int backVisible = View.GONE;
    /**
     * Passed to the help center dialog as its first flag, with its negation as the second.
     */
    public boolean mShowHelp = false;
    public LinearLayout contentViewGroup;
    public Listener backListener;
    public CommonScaleDialog.IOnCreateSubViewListener mOnCreateSubViewListener;
    public Activity mContext;
    public CommonLongPanelDialog(Activity context) {
        mContext = context;
    }

    /**
     * Back pops the dialog stack first and only then notifies backListener. Help pushes a new help
     * center dialog onto the same stack.
     */
    private void initAction() {
        // 返回按钮点击事件
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogStack.getInstance().pop(mContext);
                if (backListener != null) {
                    backListener.onBack();
                }
            }
        });
        // 帮助中心点击事件
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonScaleDialog helpCenterDialog = CommonDialogFactory.getInstance().createHelpCenterDialog(mContext, mShowHelp, !mShowHelp);
                DialogStack.getInstance().push(helpCenterDialog, mContext);
            }
        });


    }

    @Override
    public void dismiss() {
        // The null checks let dismiss run before setContentView has created anything. The content
        // area is emptied because the view callback only ever adds to it, so a later run would
        // otherwise place a second copy beside the old one.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (contentViewGroup != null) {
            contentViewGroup.removeAllViews();
        }
    }

    @Override
    public void display() {
        if (mDialog != null) {
            mDialog.display();
        }
    }

    @Override
    public void hide() {
        if (mDialog != null) {
            // Returns early when the inner dialog already reports itself hidden, so a repeated
            // hide does nothing.
            if (mDialog.isHidden()) {
                return;
            }
            mDialog.hide();
        }
    }

    /**
     * 设置返回按钮图片
     *
     * @param imgName
     * @param isAutoAdaptImg 是否自动适配 横竖屏图片
     */
    public void setBackImg(String imgName, boolean isAutoAdaptImg) {
        // Returns quietly when called before the view callback has found the header views.
        if (iv_back == null) {
            return;
        }
        String newImgName = imgName;
        // false appends the orientation suffix: in portrait, "lt_ic_back" becomes
        // "lt_ic_back_portrait", and any other orientation gets "_landscape".
        if (!isAutoAdaptImg) {
            if (mDialog.mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                newImgName += "_portrait";
            } else {
                newImgName += "_landscape";
            }
        }
        iv_back.setBackgroundResource(ResUtil.getMipmapId(mContext, newImgName));
    }

    public void setBackListener(Listener backListener) {
        this.backListener = backListener;
    }

    public void setBackVisible(int backVisible) {
        this.backVisible = backVisible;
    }

    public void setContentView(final String contentViewName, final boolean isAutoAdaptLayout) {
        // Each call creates a new inner dialog and replaces the previous mDialog reference.
        mDialog = CustomScaleDialog.newInstance(mContext, CustomScaleDialog.DIALOG_TYPE_WITH_LOGO);
        mDialog.setContentView("lt_common_dialog", false);
        mDialog.setCancelable(false);
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int count) {
                iv_back = view.findViewById(ResUtil.getResId(mContext, "id", "lt_iv_dialog_back"));
                iv_logo = view.findViewById(ResUtil.getResId(mContext, "id", "lt_iv_dialog_logo"));
                iv_help = view.findViewById(ResUtil.getResId(mContext, "id", "lt_iv_dialog_help"));
                iv_back.setVisibility(backVisible);
                iv_help.setVisibility(helpVisible);
                contentViewGroup = view.findViewById(ResUtil.getResId(mContext, "id", "lt_view_dialog_content"));
                // With isAutoAdaptLayout false, the same suffix rule as the image setters picks
                // the layout, e.g. lt_account_center_panel_portrait in portrait.
                int resId = -1;
                if (isAutoAdaptLayout) {
                    resId = ResUtil.getResId(mContext, "layout", contentViewName);
                } else {
                    if (mDialog.mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        resId = ResUtil.getResId(mContext, "layout", contentViewName + "_portrait");
                    } else {
                        resId = ResUtil.getResId(mContext, "layout", contentViewName + "_landscape");
                    }
                }
                View contentView = LayoutInflater.from(mContext).inflate(resId, null);
                if (contentView != null) {
                    contentViewGroup.addView(contentView);
                }
                // The subclass hook runs once the content is attached and the header views are
                // found, and before initAction wires the header buttons.
                if (mOnCreateSubViewListener != null) {
                    mOnCreateSubViewListener.setSubViewAction(contentView, count);
                }
                initAction();
            }
        });
    }

    /**
     * 设置帮助中心按钮图片
     *
     * @param imgName
     * @param isAutoAdaptImg 是否自动适配 横竖屏图片
     */
    public void setHelpImg(String imgName, boolean isAutoAdaptImg) {
        // Same early return and suffix rule as setBackImg, applied to the help button.
        if (iv_help == null) {
            return;
        }
        String newImgName = imgName;
        if (!isAutoAdaptImg) {
            if (mDialog.mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                newImgName += "_portrait";
            } else {
                newImgName += "_landscape";
            }
        }
        iv_help.setBackgroundResource(ResUtil.getMipmapId(mContext, newImgName));
    }

    public void setHelpVisible(int helpVisible) {
        this.helpVisible = helpVisible;
    }

    /**
     * 设置Logo图片
     *
     * @param imgName
     * @param isAutoAdaptImg 是否自动适配 横竖屏图片
     */
    public void setLogo(String imgName, boolean isAutoAdaptImg) {
        // Same early return and suffix rule as setBackImg, applied to the logo.
        if (iv_logo == null) {
            return;
        }
        String newImgName = imgName;
        if (!isAutoAdaptImg) {
            if (mDialog.mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                newImgName += "_portrait";
            } else {
                newImgName += "_landscape";
            }
        }
        iv_logo.setBackgroundResource(ResUtil.getMipmapId(mContext, newImgName));
    }

    public void setOnCreateSubViewListener(CommonScaleDialog.IOnCreateSubViewListener onCreateSubViewListener) {
        mOnCreateSubViewListener = onCreateSubViewListener;
    }

    public void setShowHelp(boolean showHelp) {
        mShowHelp = showHelp;
    }

    @Override
    public void show() {
        // Does nothing until setContentView has created the inner dialog.
        if (mDialog != null) {
            mDialog.show(mContext);
        }
    }

    public interface Listener {
        void onBack();
    }
}
