/*
 * Shows a non-cancelable dialog that combines fetched agreement HTML with a list of the app's
 * dangerous permission groups, which the user can tick. The constructor builds the dialog. Its
 * view callback first runs initView, which starts the HTML fetch thread and fills the permission
 * adapter, and then initEvent, which wires the two buttons that initView looked up. Agreeing saves
 * every tick to SharedPreferences and notifies the bottom listener. Disagreeing, once confirmed,
 * finishes the activity and exits the process. The context must be an Activity, since it is cast
 * to one for posting to the UI thread, reading display metrics and building alerts.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.PrivacyPermissionBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.CheckAndUpdateProtocolUtil;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;
import com.pritatix.sdk.util.TextViewShowHtmlUtil;
import com.pritatix.sdk.util.UrlChangeHtmlContentUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 隐私权限协议提示弹窗
 */
public class PrivacyPolicyIndexDialog {
    public Context mCtx;
    public SystemBaseDialog mDialog;
    /**
     * Built in showPermission. It holds the beans whose ticks optData saves.
     */
    public PrivacyPermissionAdapter mAdapter;
    /**
     * Only one of these two views is assigned, chosen by the layout value in showPermission.
     */
    public GridView rl_per_gridview;
    public ListView rl_per_listview;
    public Button btn_positive;
    public Button btn_negative;
    public String game;
    public OnClickBottomListener onClickBottomListener;
    public TextView mTvHtmlView;
    /**
     * Set to true on the UI thread once the first fetch ends, even if it failed. show() skips the
     * wait tip after that.
     */
    public boolean mIsShowing;

    public interface OnClickBottomListener {
        void onPositiveClick();
    }

    /**
     * Uses btn_positive and btn_negative, so it must run after initView has looked them up.
     */
    private void initEvent() {
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ticks are saved before the dialog closes and before the listener runs, so the
                // listener can already read them from SharedPreferences.
                optData();
                mDialog.dismiss();
                if (null != onClickBottomListener) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });

        //不同意
        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CustomAlertDialog builder = new CustomAlertDialog((Activity) mCtx);
                builder.setTitle(ResUtil.getString(mCtx, "lt_remind_text"));
                builder.setCancelable(false);
                builder.setMessage(ResUtil.getString(mCtx, "lt_cancel_privacy_policy_msg"));
                builder.setNegativeButton(ResUtil.getString(mCtx, "lt_privacy_policy_negative"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes both dialogs, finishes the activity and ends the process with
                        // System.exit(0).
                        mDialog.dismiss();
                        builder.dismiss();
                        ((Activity) mCtx).finish();
                        System.exit(0);
                    }
                });
                builder.setPositiveButton(ResUtil.getString(mCtx, "lt_privacy_policy_positive"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Keeping the agreement only closes the confirmation and returns to this
                        // dialog.
                        builder.dismiss();
                    }
                });
                builder.create().show();


            }
        });
    }

    /**
     * layoutType is the value the builder's view callback passes in, and it is used only to pick a
     * list or a grid in showPermission.
     */
    private void initView(View view, final int layoutType) {
        final String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        mTvHtmlView = view.findViewById(ResUtil.getResId(mCtx, "id", "tv_html"));
        mTvHtmlView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // This replaces the scrolling method set above. LinkMovementMethod extends
        // ScrollingMovementMethod, so scrolling still works and links become clickable.
        mTvHtmlView.setMovementMethod(LinkMovementMethod.getInstance());

        btn_positive = view.findViewById(ResUtil.getResId(mCtx, "id", ResId.id.lt_btn_positive));
        btn_negative = (Button) view.findViewById(ResUtil.getResId(mCtx, "id", ResId.id.lt_btn_negative));
        // Fetches content type 4 off the UI thread and posts the rendering back to it. The channel
        // read from properties is captured as final so the thread can use it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UrlChangeHtmlContentUtil urlUtil = null;
                final String htmlContent;
                try {
                    //显示协议dialog
                    urlUtil = new UrlChangeHtmlContentUtil(mCtx, game, channelNo, 4);
                    htmlContent = urlUtil.getHtml();
                    ((Activity) mCtx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TextViewShowHtmlUtil textViewShowHtmlUtil = new TextViewShowHtmlUtil(mCtx, mTvHtmlView);
                            textViewShowHtmlUtil.showProtocolTip(htmlContent);
                        }
                    });
                    //渠道号不以31开头时检查协议版本更新
                    if (!SdkConfigManager.getInstanse().getChannelNo().startsWith("31")) {
                        CheckAndUpdateProtocolUtil.getInstance().checkVersion(mCtx);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ((Activity) mCtx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProgressUtil.dismiss();
                            mIsShowing = true;
                        }
                    });
                }
            }
        }).start();

        // Runs on the UI thread right after the thread starts, so the permission list fills
        // without waiting for the HTML.
        showPermission(view, layoutType);
    }

    /**
     * Stores each bean's tick under its permission key. showPermission reads the same keys, with
     * false as the default, the next time the dialog is built.
     */
    private void optData() {
        for (PrivacyPermissionBean bean : mAdapter.getData()) {
            SharedPreferencesUtil.put(mCtx, bean.getKey(), bean.isChoose());
        }
    }

    private void showPermission(View view, int ltOrientationHorizontal) {
        try {
            Map<String, PrivacyPermissionBean> privacyPermissionMap = SdkConfigManager.getInstanse().getPrivacyPermissionMap(mCtx);
            // Only the names returned by getDangerousPermissions that also have an entry in the
            // config map are listed; any other name is skipped.
            String[] ps = PermissionUtil.getDangerousPermissions(mCtx).split(",");
            List<PrivacyPermissionBean> permissionBeanList = new ArrayList<>();
            for (String p : ps) {
                if (privacyPermissionMap.containsKey(p)) {
                    PrivacyPermissionBean bean = privacyPermissionMap.get(p);
                    bean.setKey(p);
                    // STORAGE and PHONE, compared without regard to case, are forced to be
                    // mandatory and ticked, ignoring any saved value. Every other entry restores
                    // its saved tick, or false if none was saved.
                    if (p.equalsIgnoreCase("STORAGE") || p.equalsIgnoreCase("PHONE")) {
                        bean.setMust(true);
                        bean.setChoose(true);
                    } else {
                        bean.setMust(false);
                        bean.setChoose((boolean) SharedPreferencesUtil.get(mCtx, bean.getKey(), false));
                    }
                    permissionBeanList.add(bean);
                }
            }
            //排序下
            Collections.sort(permissionBeanList, new Comparator<PrivacyPermissionBean>() {
                @Override
                public int compare(PrivacyPermissionBean o1, PrivacyPermissionBean o2) {
                    if (o1.isMust()) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            });
            //适配数据
            mAdapter = new PrivacyPermissionAdapter(mCtx, ltOrientationHorizontal);
            // VERTICAL gives a ListView. Any other value lays the beans out as one horizontal
            // GridView row under the same view id.
            if (ltOrientationHorizontal == LinearLayout.VERTICAL) {
                rl_per_listview = view.findViewById(ResUtil.getResId(mCtx, "id", "rl_per"));
                rl_per_listview.setAdapter(mAdapter);
            } else {
                rl_per_gridview = view.findViewById(ResUtil.getResId(mCtx, "id", "rl_per"));

                int size = permissionBeanList.size();

                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) mCtx).getWindowManager().getDefaultDisplay().getMetrics(dm);
                float density = dm.density;

                // Sizes are dp values multiplied by density. With 3 beans and density 2.0, the
                // grid is 354*3*2 = 2124 px wide and each column is 350*2 = 700 px, so each column
                // has 4 dp of slack for the 2 px spacing.
                int allWidth = (int) (354 * size * density);
                int itemWidth = (int) (350 * density);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth,
                        LinearLayout.LayoutParams.FILL_PARENT);
                rl_per_gridview.setLayoutParams(params); // 设置GirdView布局参数， 横向布局的关键
                rl_per_gridview.setColumnWidth(itemWidth); // 设置列表项宽
                rl_per_gridview.setHorizontalSpacing(2); // 设置列表项水平间距
                rl_per_gridview.setStretchMode(GridView.NO_STRETCH);
                rl_per_gridview.setNumColumns(size); // 设置列数量=列表集合数
                rl_per_gridview.setHorizontalScrollBarEnabled(false);//设置水平横滑条不显示
                rl_per_gridview.setVerticalScrollBarEnabled(false);
                rl_per_gridview.setAdapter(mAdapter);
            }
            // The adapter fires this when ticks change. It scans every bean and keeps the agree
            // button disabled while any mandatory bean is unticked.
            mAdapter.setMustPermissionNoChooseListener(new Callable() {
                @Override
                public void call(Object o) {
                    //有必选权限未勾选时禁用确认按钮
                    for (PrivacyPermissionBean bean : mAdapter.getData()) {
                        if (bean.isMust() && !bean.isChoose()) {
                            // The enabled state and the background are swapped only when the state
                            // actually changes, so repeated calls leave the button as it is.
                            if (btn_positive.isEnabled()) {
                                btn_positive.setEnabled(false);
                                btn_positive.setBackgroundResource(ResUtil.getResId(mCtx, "drawable", "lt_btn_bg_gray_shape_c9c9c9"));
                            }
                            return;
                        }

                    }
                    //都走到这里说明是可以点击的
                    if (!btn_positive.isEnabled()) {
                        btn_positive.setEnabled(true);
                        btn_positive.setBackgroundResource(ResUtil.getResId(mCtx, "drawable", "lt_login_diy_btn"));
                    }
                }
            });
            mAdapter.setData(permissionBeanList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dialogTheme is the layout prefix; for example, "lt" loads lt_privacy_policy_tip_dialog.
     */
    public PrivacyPolicyIndexDialog(Context ctx, String dialogTheme) {
        mCtx = ctx;
        game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);

        SystemBaseDialog.Builder builder = new SystemBaseDialog.Builder(mCtx).setContentView(dialogTheme + "_" + "privacy_policy_tip_dialog", false)
                .setCanceled(false).setNeedPaddingTop(true)
                .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {
                    @Override
                    public void setViewAction(View contentView, int dialogId) {
                        // initView runs before initEvent because initEvent attaches listeners to
                        // the buttons that initView finds.
                        initView(contentView, dialogId);
                        initEvent();

                    }
                });
        mDialog = builder.build();

    }

    public void show() {
        if (null != mDialog) {
            mDialog.show();
            // The window is stretched to full screen after show().
            mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // The wait tip appears only until the first fetch has ended; the fetch thread's
            // finally block removes it.
            if (!mIsShowing) {
                ProgressUtil.showTipSupportCancelable((Activity) mCtx, ResUtil.getString(mCtx, "lt_wait_page_load_msg"), true);
            }
        }
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public PrivacyPolicyIndexDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

}
