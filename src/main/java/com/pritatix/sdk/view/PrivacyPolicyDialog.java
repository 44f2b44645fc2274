/*
 * Shows a full-screen agreement dialog whose body is HTML fetched on a background thread and then
 * rendered into a TextView on the UI thread. The constructor reads the channel and game
 * properties, picks a layout prefix and builds the dialog; the builder's view callback wires the
 * buttons and starts the fetch. show() stores the content type and the callback, shows the dialog
 * and puts up a wait tip until the first fetch has ended. Agreeing reports "positive" to the
 * callback, while objecting first asks for confirmation and reports "cancel" only when the user
 * confirms it.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.TextViewShowHtmlUtil;
import com.pritatix.sdk.util.UrlChangeHtmlContentUtil;

/**
 * 隐私权限协议弹窗
 */
public class PrivacyPolicyDialog {
    public Activity mActivity;
    public SystemBaseDialog mDialog;
    public boolean mshowBtn = false; //我同意/不同意按钮
    public SystemBaseDialog.Builder mBuilder;
    /**
     * Set to true on the UI thread once the first fetch ends, whether it worked or threw. After
     * that, show() no longer puts up the wait tip.
     */
    public boolean mIsShowing;
    /**
     * Content type handed to the HTML fetcher and checked by the objection handler, where 3 swaps
     * in the user-license message. show() overwrites it.
     */
    public int mType = 1;
    public String channelNo;
    public String game;
    public TextView mTvHtmlView;
    public ImageView backBtn;
    public LinearLayout buttonPanel;
    /**
     * Receives "positive" or "cancel". It may be null, in which case the buttons only close
     * dialogs.
     */
    public Callable mCallback;

    /**
     * @param mshowBtn 是否显示同意/不同意按钮 -true 显示/ -false 不显示
     */
    public PrivacyPolicyDialog(Activity activity, boolean mshowBtn) {
        mActivity = activity;
        this.mshowBtn = mshowBtn;
        channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        // A numeric game id that does not start with "2" uses the "jys" prefix, and every other id
        // uses "lt". For example, game "105" gives layout "jys_privacy_policy" and game "203"
        // gives "lt_privacy_policy".
        String dialogTheme = PreCheck.isNum(game) && !game.startsWith("2") ? "jys" : "lt";
        mBuilder = new SystemBaseDialog.Builder(mActivity).setContentView(dialogTheme + "_" + "privacy_policy", false)
                .setNeedPaddingTop(true)
                .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {
                    @Override
                    public void setViewAction(View contentView, int dialogId) {
                        initViewAction(contentView, dialogId);
                    }
                });
        // The dialog is cancelable only when the agree/disagree buttons are hidden; in that mode
        // the back image is shown instead.
        mBuilder.setCanceled(!this.mshowBtn);
        mDialog = mBuilder.build();
    }


    /**
     * Called from the builder's view callback with the inflated content. It looks up the controls
     * by resource name, wires their listeners and starts the HTML fetch. The resId argument is not
     * read.
     */
    private void initViewAction(final View contentView, int resId) {
        final Activity activity = mActivity;
        ResUtil.getResId(activity, "id", "webview");
        int back_image_res_id = ResUtil.getResId(activity, "id", "back_image");
        int button_panel_id = ResUtil.getResId(activity, "id", "button_panel");

        backBtn = contentView.findViewById(back_image_res_id);
        buttonPanel = contentView.findViewById(button_panel_id);

        //反对协议按钮
        Button not_agree_btn = contentView.findViewById(ResUtil.getResId(activity, "id", "btn_negative"));
        not_agree_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String title = ResUtil.getString(activity, "lt_remind_text");
                String message = ResUtil.getString(activity, "lt_cancel_privacy_policy_msg");
                String negative = ResUtil.getString(activity, "lt_privacy_policy_negative");
                String positive = ResUtil.getString(activity, "lt_privacy_policy_positive");
                //3 用户协议点击反对
                if (mType == 3) {
                    title = ResUtil.getString(activity, "lt_remind_text");
                    message = ResUtil.getString(activity, "lt_cancel_user_license_msg");
                    negative = ResUtil.getString(activity, "lt_privacy_policy_negative");
                    positive = ResUtil.getString(activity, "lt_privacy_policy_positive");
                }
                final CustomAlertDialog builder = new CustomAlertDialog(activity);
                builder.setTitle(title);
                builder.setCancelable(false);
                builder.setMessage(message);
                // Confirming the objection closes only the confirmation alert, not this policy
                // dialog. Closing that is left to whoever handles "cancel".
                builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                        if (mCallback != null) {
                            mCallback.call("cancel");
                        }
                    }
                });
                // Keeping the agreement closes only the confirmation, so the policy dialog stays
                // open and no callback fires.
                builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();

                    }
                });
                builder.create().show();
            }
        });
        //同意协议按钮
        Button agree_btn = contentView.findViewById(ResUtil.getResId(activity, "id", "btn_positive"));
        agree_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the policy dialog first, then reports "positive".
                dismiss();
                if (mCallback != null) {
                    mCallback.call("positive");
                }
            }
        });

        //我同意和不同意按钮 ，true 展示/ false不展示
        if (mshowBtn) {
            backBtn.setVisibility(View.GONE);
            buttonPanel.setVisibility(View.VISIBLE);
        } else {
            backBtn.setVisibility(View.VISIBLE);
            buttonPanel.setVisibility(View.GONE);

        }

        // The back image only closes the dialog and fires no callback, so the caller gets neither
        // result.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });


        mTvHtmlView = contentView.findViewById(ResUtil.getResId(activity, "id", "tv_html"));
        mTvHtmlView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // This replaces the scrolling method set just above. LinkMovementMethod extends
        // ScrollingMovementMethod, so the text still scrolls and its links become clickable.
        mTvHtmlView.setMovementMethod(LinkMovementMethod.getInstance());


        // The fetch runs off the UI thread. Both the rendering and the completion step are posted
        // back with runOnUiThread, because views may only be touched there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UrlChangeHtmlContentUtil urlUtil = null;
                final String htmlContent;
                try {

                    //显示协议dialog
                    urlUtil = new UrlChangeHtmlContentUtil(mActivity, game, channelNo, mType);
                    htmlContent = urlUtil.getHtml();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TextViewShowHtmlUtil textViewShowHtmlUtil = new TextViewShowHtmlUtil(mActivity, mTvHtmlView);
                            textViewShowHtmlUtil.showProtocolTip(htmlContent);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether the fetch worked or threw. This way the wait tip from show() is
                    // always taken down, and later show() calls skip it.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProgressUtil.dismiss();
                            mIsShowing = true;
                        }
                    });
                }
            }
        }).start();

    }


    /**
     * Closes the dialog only; the callback is not told.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }

    }

    /**
     * 显示弹窗
     *
     * @param type   弹窗内容 1.隐私权限协议 3.用户协议
     * @param action 同意/反对后的回调
     */
    public void show(int type, Callable action) {
        this.mCallback = action;
        // Stored before showing, because the fetch thread and the objection handler both read
        // mType.
        mType = type;
        mDialog.show();
        Window window = mDialog.getWindow();
        // The window is stretched to full screen after show().
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        if (!mIsShowing) {
            ProgressUtil.showTipSupportCancelable(mActivity, ResUtil.getString(mActivity, "lt_wait_page_load_msg"), true);
        }
    }


}
