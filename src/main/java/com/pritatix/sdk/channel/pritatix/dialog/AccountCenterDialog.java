/*
 * Builds an account-center panel on top of CommonLongPanelDialog. The constructor picks the layout
 * and header options, and the sub-view callback binds the rows and attaches their click handlers
 * once the content is inflated. The logged-in user is read once at construction and drives the
 * password label, the username line and the account-removal tip. Most row clicks ask the server
 * first: a status of "0" means the data field is parsed for isBind, and any other status shows the
 * server's message. Real-name binding chains two checks, ID card and then phone, before choosing
 * which dialog to open.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.constant.ResId;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.presenter.BindIdCardPresenter;
import com.pritatix.sdk.channel.pritatix.presenter.BindPhonePresenter;
import com.pritatix.sdk.channel.pritatix.presenter.PasswordPresenter;
import com.pritatix.sdk.channel.pritatix.view.BindIdCardDialogNew;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.PrivacyPolicyDialog;

import com.pritatix.sdk.util.ToastUtil;
import com.google.gson.Gson;

import java.util.Map;

/**
 * 账号中心弹窗
 */

public class AccountCenterDialog extends CommonLongPanelDialog {
    public Activity mContext;
    /**
     * Fetched from the user manager once in the constructor. Every label and request below uses
     * this same reference, which was taken when the dialog was built.
     */
    public UserBean mUserBean;
    public LinearLayout bindIdCardItem;
    public LinearLayout bindPhoneItem;

    public LinearLayout alterPwdItem;
    public LinearLayout switchAccountItem;
    public TextView mLogoutText;
    public TextView mPolicyText;
    /**
     * Counts taps on the username line in debug mode. It returns to zero on reaching five and
     * whenever the panel is hidden.
     */
    public int mClickCount; //点击次数
    public AccountCenterDialog(Activity context) {
        super(context);
        mContext = context;
        mUserBean = PritatixUserManager.getInstance().getLoginUser();
        // Passing false makes the parent pick the _portrait or _landscape variant of this layout
        // from the current orientation.
        setContentView("lt_account_center_panel", false);
        // These calls only store values, and the parent applies them inside its view-creation
        // callback. They must therefore be set before that callback runs.
        setBackVisible(View.VISIBLE);
        setHelpVisible(View.VISIBLE);
        // Passed on to the help center dialog as true, with false as its second flag.
        setShowHelp(true);
        // Runs after the parent has found its header views and inflated the content, so the image
        // setters below see non-null views. The view argument is the inflated content layout.
        setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int resetCount) {
                // true keeps the name unchanged. The false calls that follow get an orientation
                // suffix, e.g. lt_ic_diy_help_portrait in portrait.
                setBackImg("lt_ic_diy_back",true);
                setHelpImg("lt_ic_diy_help",false);
                setLogo("lt_login_diy_logo",false);
                // initView must run before initAction, because initAction attaches listeners to
                // the row fields that initView assigns.
                initView(view); //初始化视图
                initAction(); //初始化点击动作
            }
        });
    }

    /**
     * Each handler returns early when BaseUtil.isFastClick() reports a rapid repeat tap, so one
     * tap starts at most one request or dialog.
     */
    private void initAction() {
        //切换账号
        switchAccountItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                PritatixSDK.getInstance().switchAccount(null);
            }
        });

        //身份证绑定or已绑定
        bindIdCardItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                //判断是否绑定身份证
                CommonHttpService.getIdcardBindStatus(mContext, mUserBean.getUsername(), new Callable<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        if ("0".equals(baseBean.getStatus())) {
                            // Gson turns a JSON true/false into a Boolean inside the Map, which is
                            // what the unboxing cast expects.
                            boolean isBind = (boolean) new Gson().fromJson(baseBean.getData(), Map.class).get("isBind");
                            if (isBind) {
                                //已绑定
                                ToastUtil.showToast("账号已绑定过身份证");
                            } else {
                                //未绑定
                                toRealNameAuth(mContext, mUserBean);
                            }
                        } else {
                            ToastUtil.showToast(baseBean.getMessage());
                        }
                    }
                });

            }
        });

        //绑定手机号or已绑定
        bindPhoneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                //判断是否绑定手机号
                CommonHttpService.getPhoneBindStatus(mContext, mUserBean.getUsername(), new Callable<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        if ("0".equals(baseBean.getStatus())) {
                            boolean isBind = (boolean) new Gson().fromJson(baseBean.getData(), Map.class).get("isBind");
                            if (isBind) {
                                //已绑定
                                ToastUtil.showToast("账号已绑定手机");
                            } else {
                                //未绑定
                                new BindPhonePresenter(mContext, mUserBean).show();
                            }
                        } else {
                            ToastUtil.showToast(baseBean.getMessage());
                        }
                    }
                });
            }
        });

        //修改密码or设置密码
        alterPwdItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Any value other than 1 counts as having no password. The report code "1" or "2"
                // follows the same branch as the presenter title.
                if (mUserBean.getIsSetPwd() == 1) {
                    //修改密码
                    PritatixUserManager.getInstance().ssPasscodeReport(mContext,"1","");
                    new PasswordPresenter(mContext, mUserBean, "修改密码").show();
                } else {
                    //设置密码
                    PritatixUserManager.getInstance().ssPasscodeReport(mContext,"2","");
                    new PasswordPresenter(mContext, mUserBean, "设置密码").show();
                }
            }
        });
        //注销账号
        mLogoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                //跳转浏览器
                Uri uri = Uri.parse("https://member.example/account_destroy");
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                mContext.startActivity(intent);
            }
        });
        //隐私政策
        mPolicyText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                //点击弹出隐私政策dialog
                new PrivacyPolicyDialog(mContext,false).show(1,null);
            }
        });
    }

    /**
     * Looks views up by resource name through ResUtil. The four rows share one item layout, so
     * each row's iv_icon and tv_desc are searched inside that row rather than in the whole view.
     */
    private void initView(View view) {
        TextView mUsernameTv = view.findViewById(ResUtil.getResId(mContext, "id", "tv_username"));
        alterPwdItem = view.findViewById(ResUtil.getResId(mContext, "id", "item_alter_pwd"));
        switchAccountItem = view.findViewById(ResUtil.getResId(mContext, "id", "item_switch_account"));
        bindPhoneItem = view.findViewById(ResUtil.getResId(mContext, "id", "item_bind_phone"));
        bindIdCardItem = view.findViewById(ResUtil.getResId(mContext, "id", "item_bind_id_card"));
        mLogoutText = view.findViewById(ResUtil.getResId(mContext, "id", "account_center_logout"));
        mPolicyText = view.findViewById(ResUtil.getResId(mContext, "id", "account_center_policy"));
        ImageView ivAlterPwdIcon = alterPwdItem.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
        TextView tvAlterPwdDesc = alterPwdItem.findViewById(ResUtil.getResId(mContext, "id", "tv_desc"));
        ImageView ivSwitchAccountIcon = switchAccountItem.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
        TextView tvSwitchAccountDesc = switchAccountItem.findViewById(ResUtil.getResId(mContext, "id", "tv_desc"));
        ImageView ivBindPhoneIcon = bindPhoneItem.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
        TextView tvBindPhoneDesc = bindPhoneItem.findViewById(ResUtil.getResId(mContext, "id", "tv_desc"));
        ImageView ivBindIdCardIcon = bindIdCardItem.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
        TextView tvBindIdCardDesc = bindIdCardItem.findViewById(ResUtil.getResId(mContext, "id", "tv_desc"));

        ivAlterPwdIcon.setImageResource(ResUtil.getResId(mContext,"drawable","lt_ic_password"));
        ivSwitchAccountIcon.setImageResource(ResUtil.getResId(mContext,"drawable","lt_ic_account"));
        ivBindPhoneIcon.setImageResource(ResUtil.getResId(mContext,"drawable","lt_ic_phoneid"));
        ivBindIdCardIcon.setImageResource(ResUtil.getResId(mContext,"drawable","lt_ic_id"));
            // The label is set once from the user snapshot and uses the same rule as the click
            // handler, 1 for change and anything else for set.
            if (mUserBean.getIsSetPwd() == 1) {
                tvAlterPwdDesc.setText("修改密码");
            } else {
                tvAlterPwdDesc.setText("设置密码");
            }
            tvSwitchAccountDesc.setText("切换账号");
            tvBindPhoneDesc.setText("绑定手机");
            tvBindIdCardDesc.setText("实名认证");

            mUsernameTv.setText("当前账号：" + mUserBean.getUsername());
        // Reading the mode property may throw. The catch only logs it, and the username line is
        // then left without the debug listener.
        try {
            if ("debug".equals(PropertiesUtil.getPropertiesValue("mode"))) {
                //调试模式下点击5次主动退出
                mUsernameTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mClickCount++;
                        // Example: taps one to four only count up. The fifth reaches 5, calls
                        // initiativeQuit and resets to 0, so another five taps are needed.
                        if (mClickCount >= 5) {
                            PritatixUserManager.getInstance().initiativeQuit();
                            mClickCount = 0;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tip line is only made visible when the user carries a non-empty tip.
        if (!TextUtils.isEmpty(mUserBean.getDestroyTip())) {
            //注销提示
            TextView tv_destroy_time = view.findViewById(ResUtil.getResId(mContext, "id",
                    ResId.id.lt_tv_destroy_time));
            tv_destroy_time.setVisibility(View.VISIBLE);
            SpannableStringBuilder style = new SpannableStringBuilder(mUserBean.getDestroyTip());
            // The span colors red from index 7 to the end and leaves the first seven characters in
            // the default color. For example, a 20-character tip gets red on indices 7 to 19.
            style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(ResUtil.getResId(mContext, "color",
                    "lt_text_red"))), 7, mUserBean.getDestroyTip().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_destroy_time.setText(style);
        }
    }

    @Override
    public void hide() {
        super.hide();
        // Clearing the counter keeps a partial tap sequence from carrying over after the panel is
        // hidden.
        mClickCount = 0;
    }


    /**
     * Reached from the ID card row when the card is unbound. It checks phone binding, then pushes
     * either the ID card dialog, given the bound phone number, or the ID card presenter with
     * setNeedCheckBind(false).
     */
    public void toRealNameAuth(final Activity activity, final UserBean userBean) {
        //判断是否绑定手机号
        CommonHttpService.getPhoneBindStatus(activity, userBean.getUsername(), new Callable<BaseBean>() {
            @Override
            public void call(BaseBean baseBean) {
                if ("0".equals(baseBean.getStatus())) {
                    // The parsed map is kept because, unlike the row handlers, this path also
                    // needs the phone value.
                    Map data = new Gson().fromJson(baseBean.getData(), Map.class);
                    boolean isBind = (boolean) data.get("isBind");
                    if (isBind) {
                        //已绑定
                        String bindPhone = String.valueOf(data.get("phone"));
                        BindIdCardDialogNew bindIdCardDialogNew = new BindIdCardDialogNew(activity, bindPhone, userBean);
                        bindIdCardDialogNew.setBackListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The back handler removes the ID card dialog through the same
                                // dialog stack that it was pushed onto below.
                                DialogStack.getInstance().pop(activity);
                            }
                        });
                        DialogStack.getInstance().push(bindIdCardDialogNew, activity);
                    } else {
                        //未绑定
                        BindIdCardPresenter presenter = new BindIdCardPresenter(activity, userBean);
                        presenter.setNeedCheckBind(false);
                        presenter.show();
                    }
                } else {
                    ToastUtil.showToast(baseBean.getMessage());
                }
            }
        });
    }

}
