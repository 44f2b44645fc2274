/*
 * Builds a scaled dialog from a shared frame layout plus a caller-chosen content layout. Callers
 * first set visibility flags, texts and click listeners through the setters, then call
 * setSubContentView, which creates the CustomScaleDialog and registers a build callback. When that
 * callback fires it runs initCommonView, which applies the stored frame settings, and then
 * initSubView, which inflates and attaches the content layout and hands it to the sub-view
 * listener. The show, hide, display and dismiss methods forward to the dialog only once it exists.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatix.sdk.channel.pritatix.view.CommonViewUtil;
import com.pritatix.sdk.dialog.IDialog;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomScaleDialog;

/**
 * <p>
 * 文件描述：通用缩放布局面板
 * </p>
 */
public class CommonScaleDialog implements IDialog {

    /**
     * Receives the inflated content view and its orientation type after initSubView attaches it,
     * so it must be set before the dialog builds its view.
     */
    public IOnCreateSubViewListener mOnCreateSubViewListener;

    public CustomScaleDialog mDialog;

    /**
     * Layout resource name of the content panel. When mSubContentAuto is false it is used as a
     * prefix, and _portrait or _landscape is appended to it.
     */
    public String mSubContentView;

    /**
     * 关闭按钮是否显示
     */
    public int closeVisible = View.GONE;

    /**
     * 后退按钮是否显示
     */
    public int backVisible = View.GONE;

    /**
     * 帮助按钮是否显示
     */
    public int helpVisible = View.GONE;

    /**
     * 版本号是否显示
     */
    public int versionVisible = View.GONE;

    /**
     * 底部按钮是否显示
     */
    public int bottomBtnVisible = View.VISIBLE;

    /**
     * 顶部提示是否显示
     */
    public int topTipVisible = View.GONE;

    /**
     * 绑定账号按钮是否显示
     */
    public int bindAccountVisible = View.GONE;

    /**
     * 底部按钮文本
     */
    public String mSubmitText = "确认";

    /**
     * 标题文本
     */
    public String mTitle;

    /**
     * 版本号文本
     */
    public String mVersion;

    /**
     * 是否自动匹配对话框布局
     */
    public boolean mSubContentAuto = true;

    public Activity mActivity;

    public Button btn_submit;
    public TextView tv_bind_account;
    public ImageView iv_close;
    public ImageView iv_back;
    public ImageView iv_help;
    public LinearLayout ltBottomBtnLy;
    public LinearLayout contentViewGroup;
    public LinearLayout ly_bottom_view;

    public View.OnClickListener mSubmitListener;
    public View.OnClickListener mCloseListener;
    public View.OnClickListener mBackListener;
    public View.OnClickListener mHelpListener;
    public View.OnClickListener mBindAccountListener;

    public String mTopTipText;
    public View.OnClickListener mTopTipListener;

    public String mBottomView;
    public IBottomViewListener mBottomViewListener;

    /**
     * Size ratios handed to CustomScaleDialog.setLayoutRatio, but only when isCustomize is true at
     * the moment setSubContentView creates the dialog. Otherwise these defaults are not passed on.
     */
    public float mPorttaitWidthRatio = 0.85f;
    public float mPorttaitHeightRatio = -1f;
    public float mLandscapeWidthRatio = 0.5f;
    public float mLandscapeHeightRatio = -1f;
    /**
     * Set to true only by setLayoutRatio; the constructor clears it, so the ratios are applied
     * only after setLayoutRatio has been called.
     */
    public boolean isCustomize = false;

    /**
     * Lets the caller bind the bottom layout inflated from mBottomView once it is attached.
     */
    public interface IBottomViewListener{
        void setBottomView(View view);
    }

    /**
     * <p>
     * 功能描述:视图创建监听和内容设置
     * </p>
     */
    public interface IOnCreateSubViewListener {
        /**
         * 视图建立中
         *
         * @param subView 对话框内容根视图
         * @param type    当前视图 0-横屏，1-竖屏
         */
        void setSubViewAction(View subView, int type);
    }

    /**
     * 构造方法
     *
     * @param activity 视图父容器
     */
    public CommonScaleDialog(Activity activity) {
        mActivity = activity;
        isCustomize = false;
    }

    /**
     * 基本视图参数设置
     *
     * @param dialogView 对话框自身根视图
     */
    public void initCommonView(View dialogView, Activity activity) {
        // Every view is looked up by resource name through ResUtil, so the frame layout must
        // contain each of these ids. The stored fields are read here, so setters called after the
        // view is built do not change it.
        iv_back = (ImageView) dialogView.findViewById(ResUtil.getResId(activity, "id", "lt_iv_dialog_back"));
        iv_close = (ImageView) dialogView.findViewById(ResUtil.getResId(activity, "id", "lt_iv_dialog_close"));
        iv_help = (ImageView) dialogView.findViewById(ResUtil.getResId(activity, "id", "lt_iv_dialog_help"));
        ltBottomBtnLy = (LinearLayout) dialogView.findViewById(ResUtil.getResId(activity, "id", "lt_common_scale_btn_ly"));
        TextView tv_top_tip = (TextView) dialogView.findViewById(ResUtil.getResId(activity, "id", "lt_tv_top_tip"));
        tv_top_tip.setVisibility(topTipVisible);
        tv_top_tip.setText(mTopTipText);
        // setFlags replaces all paint flags with just the underline flag, which is why
        // anti-aliasing is turned back on in the next line.
        tv_top_tip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_top_tip.getPaint().setAntiAlias(true);
        iv_back.setVisibility(backVisible);
        iv_close.setVisibility(closeVisible);
        iv_help.setVisibility(helpVisible);
        ltBottomBtnLy.setVisibility(bottomBtnVisible);
        TextView tv_title = (TextView) dialogView.findViewById(ResUtil.getResId(activity, "id", "lt_common_title"));
        // An empty or null title hides the whole title container rather than leaving a blank text
        // view.
        if (TextUtils.isEmpty(mTitle)) {
            CommonViewUtil.setViewVisibility(activity, dialogView, "lt_common_title_ly", View.GONE);
        } else {
            tv_title.setText(mTitle);
        }
        TextView tv_version = (TextView) dialogView.findViewById(ResUtil.getResId(activity, "id", "lt_tv_dialog_version"));
        tv_version.setVisibility(versionVisible);
        tv_version.setText(mVersion);
        btn_submit = (Button) dialogView.findViewById(ResUtil.getResId(activity, "id", "lt_common_submit"));
        btn_submit.setText(mSubmitText);
        tv_bind_account = (TextView) dialogView.findViewById(ResUtil.getResId(activity, "id", "tv_bind_account"));
        tv_bind_account.setVisibility(bindAccountVisible);
        tv_bind_account.setOnClickListener(mBindAccountListener);
        ly_bottom_view = (LinearLayout) dialogView.findViewById(ResUtil.getResId(activity, "id", "lt_common_bottom_view"));
        // The bottom area is shown and filled only when a bottom layout name was set through
        // setBottomView; otherwise it keeps the visibility set in the layout.
        if (!TextUtils.isEmpty(mBottomView)) {
            ly_bottom_view.setVisibility(View.VISIBLE);
            View bottom_sub_view = View.inflate(activity, ResUtil.getResId(activity, "layout", mBottomView), null);
            if (bottom_sub_view != null) {
                ly_bottom_view.addView(bottom_sub_view);
            }
            // The listener receives the same reference that the null check above guarded, so it
            // may be handed null.
            if (mBottomViewListener != null) {
                mBottomViewListener.setBottomView(bottom_sub_view);
            }
        }
        // Listeners are attached last; a null listener field leaves that view with no click
        // handler.
        iv_back.setOnClickListener(mBackListener);
        iv_close.setOnClickListener(mCloseListener);
        iv_help.setOnClickListener(mHelpListener);
        btn_submit.setOnClickListener(mSubmitListener);
        tv_top_tip.setOnClickListener(mTopTipListener);
    }

    /**
     * 初始化内部视图
     *
     * @param dialogView 对话框内部视图
     * @param type       当前设备模式0-横屏，1-竖屏
     */
    private void initSubView(View dialogView, int type) {
        /***********初始化主体内容************/
        int mSubContentResId;
        // Example: with mSubContentView set to lt_login_panel and auto off, type 1 (portrait)
        // resolves lt_login_panel_portrait and type 0 resolves lt_login_panel_landscape. With auto
        // on, lt_login_panel is used for both orientations.
        if (mSubContentAuto) {
            //自动分配布局
            mSubContentResId = ResUtil.getResId(mActivity, "layout", mSubContentView);
        } else {
            if (type == 1) {
                mSubContentResId = ResUtil.getResId(mActivity, "layout", mSubContentView + "_portrait");
            } else {
                mSubContentResId = ResUtil.getResId(mActivity, "layout", mSubContentView + "_landscape");
            }
        }
        View sub_view = View.inflate(mActivity, mSubContentResId, null);
        // The content container comes from the frame layout, so contentViewGroup is set only after
        // the build callback runs. dismiss relies on this field to clear the container.
        contentViewGroup = (LinearLayout) dialogView.findViewById(ResUtil.getResId(mActivity, "id", "lt_view_dialog_content"));
        if (sub_view != null) {
            contentViewGroup.addView(sub_view);
        }
        // The listener is called after the sub view is attached, so view lookups made in it see
        // the view already inside the dialog.
        if (mOnCreateSubViewListener != null) {
            mOnCreateSubViewListener.setSubViewAction(sub_view, type);
        }
    }

    @Override
    public void show() {
        // Nothing is shown until setSubContentView has created the dialog.
        if (mDialog == null) {
            return;
        }
        mDialog.show(mActivity);
    }

    @Override
    public void hide() {
        // Only a dialog that is not already hidden is hidden.
        if (this.mDialog != null && !this.mDialog.isHidden()) {
            this.mDialog.hide();
        }
    }

    @Override
    public void display() {
        if (this.mDialog != null) {
            this.mDialog.display();
        }
    }

    @Override
    public void dismiss() {
        if (this.mDialog != null) {
            this.mDialog.dismiss();
        }
        // Removes the views that initSubView and initCommonView added, so they are not left
        // attached to the containers after the dialog is dismissed.
        if (contentViewGroup != null) {
            contentViewGroup.removeAllViews();
        }
        if (ly_bottom_view != null) {
            ly_bottom_view.removeAllViews();
        }
    }

    /**
     * 关闭按钮是否显示，显示的同时监听
     *
     * @param visible 是否显示
     */
    public void setCloseVisible(int visible, View.OnClickListener l) {
        // Both values are only stored; they take effect the next time initCommonView runs.
        this.closeVisible = visible;
        this.mCloseListener = l;
    }

    /**
     * 后退按钮是否显示，显示的同时监听
     *
     * @param visible 是否显示
     */
    public void setBackVisible(int visible, View.OnClickListener l) {
        this.backVisible = visible;
        this.mBackListener = l;
    }

    /**
     * 帮助按钮是否显示,显示的同时监听
     *
     * @param visible 是否显示
     */
    public void setHelpVisible(int visible, View.OnClickListener l) {
        this.helpVisible = visible;
        this.mHelpListener = l;
    }

    /**
     * 版本号是否显示
     *
     * @param visible 是否显示
     */
    public void setVersionVisible(int visible, String version) {
        this.versionVisible = visible;
        this.mVersion = version;
    }

    /**
     * 绑定账号按钮是否显示
     *
     * @param visible 是否显示
     */
    public void setBindAccountVisible(int visible, View.OnClickListener l) {
        this.bindAccountVisible = visible;
        this.mBindAccountListener = l;
    }

    /**
     * 底部按钮是否显示
     *
     * @param visible 是否显示
     */
    public void setBottomBtnVisible(int visible) {
        this.bottomBtnVisible = visible;
    }

    /**
     * 显示顶部提示，同时设置监听
     *
     * @param tip 提示文本
     */
    public void setTopTipVisible(String tip, View.OnClickListener l) {
        // Always makes the tip visible; no setter here hides it again.
        this.topTipVisible = View.VISIBLE;
        this.mTopTipText = tip;
        this.mTopTipListener = l;
    }

    /**
     * 标题文本
     */
    public void setLtTitle(String ltTitle) {
        this.mTitle = ltTitle;
    }

    /**
     * 设置对话框主要面板布局
     *
     * @param subContentView 主布局布局名
     * @param autoMatch      是否需要自动初始化布局
     */
    public void setSubContentView(String subContentView, boolean autoMatch) {
        // Must run after every setter that affects the frame, and after setLayoutRatio, because
        // the ratios are applied here and the build callback reads the stored fields. Each call
        // creates a new CustomScaleDialog that replaces the previous one.
        this.mSubContentView = subContentView;
        this.mSubContentAuto = autoMatch;
        this.mDialog = CustomScaleDialog.newInstance(mActivity, CustomScaleDialog.DIALOG_TYPE_NORMAL);
        if (isCustomize) {
            mDialog.setLayoutRatio(mPorttaitWidthRatio, mPorttaitHeightRatio, mLandscapeWidthRatio, mLandscapeHeightRatio);
        }
        mDialog.setContentView("lt_common_scale_dialog", true);
        mDialog.setCancelable(false);
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View dialogView, int type) {
                // The common frame is set up before the content panel, so the sub-view listener
                // runs with the frame already configured.
                initCommonView(dialogView, mActivity);
                initSubView(dialogView, type);
            }
        });
    }

    /**
     * 设置对话框底部视图布局
     *
     * @param bottomView 底部视图布局名
     */
    public void setBottomView(String bottomView) {
        this.mBottomView = bottomView;
    }

    /**
     * 底部视图初始化监听
     *
     * @param listener listener
     */
    public void setBottomViewListener(IBottomViewListener listener) {
        this.mBottomViewListener = listener;
    }

    /**
     * 设置确认按钮文本，同时设置监听
     *
     * @param visible 按钮文本
     */
    public void setSubmitText(String visible, View.OnClickListener l) {
        // The first argument is used as the button label.
        this.mSubmitText = visible;
        this.mSubmitListener = l;
    }

    /**
     * 设置对话框布局内部视图监听
     *
     */
    public void setOnCreateSubViewListener(IOnCreateSubViewListener listener) {
        this.mOnCreateSubViewListener = listener;
    }

    /**
     * Only stores the ratios and sets isCustomize. Call it before setSubContentView, since that is
     * where the ratios are passed to the dialog.
     */
    public void setLayoutRatio(float porttaitWidthRatio, float porttaitHeightRatio, float landscapeWidthRatio, float landscapeHeightRatio) {
        this.mPorttaitWidthRatio = porttaitWidthRatio;
        this.mPorttaitHeightRatio = porttaitHeightRatio;
        this.mLandscapeWidthRatio = landscapeWidthRatio;
        this.mLandscapeHeightRatio = landscapeHeightRatio;
        isCustomize = true;
    }
}
