/*
 * Shows the SMS-login verification dialog, where the user texts a given code to a given number and
 * then confirms to log in with that code. The constructor only configures a CustomScaleDialog; the
 * view fields are bound later in initViewAction, which the dialog's create-view listener calls,
 * and show() must run for that to happen. mMtCodeBean is shared state: sendDownCode replaces it,
 * and the send, copy and confirm handlers read the current one. Two CountDownTimers lock the
 * resend and confirm buttons, and dismiss() cancels both so their finish callbacks stop touching
 * the views.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.NewBaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.object.MtCodeBean;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.dialog.IDialog;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomScaleDialog;

import com.pritatix.sdk.util.ToastUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class VerifySmsDialog implements IDialog {
    public CustomScaleDialog mDialog;
    public Activity mActivity;
    /**
     * Current code and receiving number; replaced whenever a resend succeeds, so it always drives
     * what is sent, copied and submitted.
     */
    public MtCodeBean mMtCodeBean;
    /**
     * Boxed because the agreement callback in setAgreementUi overwrites it; the confirm button
     * refuses to log in while it is false.
     */
    public Boolean mIsAgreement;
    public String mPhoneNum;

    /**
     * Counts down the resend (negative) button; held so a new countdown can cancel the old one.
     */
    public CountDownTimer leftTimer;
    /**
     * Counts down the confirm (positive) button after the user opens the SMS app.
     */
    public CountDownTimer rightTimer;

    public TextView verify_sms_content;
    public TextView verify_sms_phone;
    public TextView lt_tv_top_tip;

    public TextView verify_sms_text;
    public ImageView verify_sms_send;
    public ImageView verify_sms_copy;
    public ImageView lt_iv_dialog_back;
    public Button btn_negative;
    public Button btn_positive;

    /**
     * Does no view work here, because the layout views exist only once the dialog builds its
     * content and calls the listener below.
     */
    public VerifySmsDialog(Activity context,
        MtCodeBean mtCodeBean, String phoneNum, boolean mIsAgreement) {
        mActivity = context;
        mMtCodeBean = mtCodeBean;
        this.mIsAgreement = mIsAgreement;
        mPhoneNum = phoneNum;
        mDialog = CustomScaleDialog.newInstance(context, CustomScaleDialog.DIALOG_TYPE_NORMAL);
        mDialog.setContentView("lt_verify_sms_dialog", false);
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View layoutView, int screenOrientation) {
                initViewAction(layoutView, screenOrientation);
            }
        });
    }

    /**
     * Builds, but does not start, a timer that ticks every second and writes msg plus the seconds
     * left, e.g. 59600 ms left shows msg + "(59s)" since the integer division truncates; on finish
     * it calls finished with an empty string if one was given.
     */
    private CountDownTimer getCountDownTimer(final Button btn,
        final String msg, long millisUntilFinished, final Callable finished) {
        return new CountDownTimer(millisUntilFinished, 1000) {
            @Override
            public void onTick(long l) {
                String second = String.valueOf((int) (l / 1000));
                btn.setText(msg + "(" + second + "s)");
            }

            @Override
            public void onFinish() {
                if (finished != null) {
                    finished.call("");
                }
            }
        };
    }

    /**
     * Submits the code to the phone-code login service and routes the reply: a null reply reports
     * code -4 with the network message; status 0 or 9 with user data counts as success; any other
     * status shows the server message in a toast.
     */
    private void goLogin(final String smsCode) {
        CommonHttpService.phoneCodeLogin(mActivity, mPhoneNum, smsCode, "mo",
            new Callable<NewBaseBean<UserBean>>() {
                @Override
                public void call(NewBaseBean<UserBean> baseBean) {
                    if (baseBean == null) {
                        String errorResult = String.valueOf(-4);
                        PritatixUserManager.getInstance().loginFailNotify(errorResult,
                            ResUtil.getString(mActivity, "lt_network_abnormal_msg"), false);
                    } else {
                        String status = String.valueOf(baseBean.getStatus());
                        // Status 0 becomes user status "1" and status 9 stays "9" below; both save
                        // the phone as the last login name before notifying success.
                        if ("0".equals(status) || "9".equals(status)) {
                            UserBean user = baseBean.getData();
                            // A success status without user data is reported as a data-format
                            // failure rather than passed on.
                            if (user == null) {
                                String errorResult = String.valueOf(-4);
                                PritatixUserManager.getInstance().loginFailNotify(errorResult,
                                    ResUtil.getString(mActivity, "lt_data_format_msg"), false);
                                return;
                            }
                            user.setUsername(mPhoneNum);
                            if (status.equals("0")) {
                                user.setStatus("1");
                            } else {
                                user.setStatus("9");
                            }
                            PritatixUserManager.getInstance().saveLoginUsername(mActivity, mPhoneNum);
                            PritatixUserManager.getInstance().loginSuccessNotify(user, false, false);
                        } else {
                            Toast.makeText(mActivity, baseBean.getMessage(), Toast.LENGTH_LONG)
                                .show();
                        }
                    }
                }
            });
    }

    /**
     * Resolves view ids by name at runtime and binds every field first, since each setup call
     * below reads those fields; setNegBtn starts the resend countdown as soon as the dialog opens.
     */
    private void initViewAction(View layoutView, int screenOrientation) {
        Activity aty = mDialog.getActivity();
        int lt_iv_dialog_back = ResUtil.getResId(aty, "id", "lt_iv_dialog_back");
        int lt_tv_top_tip = ResUtil.getResId(aty, "id", "lt_tv_top_tip");
        int verify_sms_text = ResUtil.getResId(aty, "id", "verify_sms_text");
        int verify_sms_content = ResUtil.getResId(aty, "id", "verify_sms_content");
        int verify_sms_phone = ResUtil.getResId(aty, "id", "verify_sms_phone");
        int verify_sms_copy = ResUtil.getResId(aty, "id", "verify_sms_copy");
        int verify_sms_send = ResUtil.getResId(aty, "id", "verify_sms_send");

        int btn_negative = ResUtil.getResId(aty, "id", "btn_negative");
        int btn_positive = ResUtil.getResId(aty, "id", "btn_positive");

        this.lt_iv_dialog_back = (ImageView) layoutView.findViewById(lt_iv_dialog_back);
        this.lt_tv_top_tip = (TextView) layoutView.findViewById(lt_tv_top_tip);
        this.verify_sms_text = (TextView) layoutView.findViewById(verify_sms_text);
        this.verify_sms_content = (TextView) layoutView.findViewById(verify_sms_content);
        this.verify_sms_phone = (TextView) layoutView.findViewById(verify_sms_phone);
        this.verify_sms_copy = (ImageView) layoutView.findViewById(verify_sms_copy);
        this.verify_sms_send = (ImageView) layoutView.findViewById(verify_sms_send);

        this.btn_negative = (Button) layoutView.findViewById(btn_negative);
        this.btn_positive = (Button) layoutView.findViewById(btn_positive);

        setPhoneNumUi();
        setAgreementUi(layoutView);
        refreshContent(mMtCodeBean);
        setNegBtn(mMtCodeBean);
        setAction();
    }

    /**
     * Shows the code the user must send and the number to send it to.
     */
    private void refreshContent(MtCodeBean bean) {
        verify_sms_content.setText(bean.getCode());
        verify_sms_phone.setText(bean.getMoPhone());
    }

    /**
     * Requests a new code for this phone. The sign is the lower-cased MD5 of the phone, the type,
     * the current millisecond timestamp and a fixed suffix, so it changes on every request.
     */
    private void sendDownCode() {
        String timestamp = String.valueOf(new Date().getTime());
        String key = mPhoneNum + "LOGIN_MT" + timestamp + "%pritatix";
        String sign = MD5Util.getMD5(key).toLowerCase();
        Map<String, String> param = new HashMap<>();
        param.put("phone", mPhoneNum);
        param.put("type", "LOGIN_MT");
        param.put("timestamp", timestamp);
        param.put("sign", sign);
        CommonHttpService.sendPhoneMtCode(mActivity, param, true,
            new Callable<NewBaseBean<MtCodeBean>>() {
                @Override
                public void call(NewBaseBean<MtCodeBean> baseBean) {
                    if (baseBean == null) {
                        ToastUtil.show(ResUtil.getString(mActivity, ResId.string.lt_data_format_msg));
                    } else {
                        // Only this status carries a new code: the stored bean is swapped and the
                        // resend countdown restarts from its timeout. Any other status leaves the
                        // old code in use.
                        if (baseBean.getStatus() == CommonHttpService.STATUS_LOGIN_MT) {
                            mMtCodeBean = baseBean.getData();
                            refreshContent(baseBean.getData());
                            setNegBtn(baseBean.getData());
                        } else {
                            Toast.makeText(mActivity, baseBean.getMessage(), Toast.LENGTH_LONG)
                                .show();
                        }
                    }
                }
            });
    }

    /**
     * Each handler returns early on a rapid repeat tap, as reported by BaseUtil.isFastClick.
     */
    private void setAction() {
        lt_iv_dialog_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Back pops this dialog off the shared dialog stack rather than dismissing it
                // directly.
                DialogStack.getInstance().pop(mActivity);
            }
        });
        lt_tv_top_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                PritatixSDK.getInstance().helper("lt_sdk_helper", null, null, null);
            }
        });
        verify_sms_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                Intent intent = new Intent();
                // Opens the SMS app with the receiving number and the code prefilled; the user
                // still has to send it.
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("smsto:" + mMtCodeBean.getMoPhone()));
                intent.putExtra("sms_body", mMtCodeBean.getCode());
                mActivity.startActivity(intent);
                // Locks the confirm button for eight seconds so the SMS can go out before login is
                // tried.
                setPosiBtn();
            }
        });
        verify_sms_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                ClipboardManager clipboard = (ClipboardManager) mActivity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", mMtCodeBean.getCode());
                clipboard.setPrimaryClip(clip);
                ToastUtil.show("复制成功");
            }
        });
        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Reports event "7" before asking for a new code.
                PritatixUserManager.getInstance().ssLoginReport(mActivity, "7", "");
                sendDownCode();
            }
        });
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Login is blocked until the agreement box is checked; otherwise event "8" is
                // reported and the current code is submitted.
                if (!mIsAgreement) {
                    ToastUtil.show("请同意勾选：阅读并同意接受《服务条款》与《隐私协议》");
                } else {
                    PritatixUserManager.getInstance().ssLoginReport(mActivity, "8", "");
                    goLogin(mMtCodeBean.getCode());
                }
            }
        });
    }

    /**
     * Keeps mIsAgreement in step with the agreement checkbox that CommonViewUtil sets up in the
     * layout.
     */
    private void setAgreementUi(View layoutView) {
        CommonViewUtil.setAgreement(mActivity, layoutView, mIsAgreement, new Callable<Boolean>() {
            @Override
            public void call(Boolean isAgreement) {
                if (isAgreement) {
                    mIsAgreement = true;
                } else {
                    mIsAgreement = false;
                }
            }
        });
    }

    /**
     * Cancels any running countdown first so two timers never write to the button, then greys out
     * and disables the button for the bean's timeout in seconds, e.g. a timeout of 60 gives 60000
     * ms. The finish callback restores the normal colours and enables it again.
     */
    private void setNegBtn(final MtCodeBean mtCodeBean) {
        if (leftTimer != null) {
            leftTimer.cancel();
        }
        btn_negative.setBackgroundResource(
            ResUtil.getResId(mActivity, "drawable", "lt_btn_bg_gray_shape"));
        btn_negative
            .setTextColor(mActivity.getResources()
                .getColor(ResUtil.getResId(mActivity, "color", "lt_common_text_gray")));
        btn_negative.setEnabled(false);
        leftTimer = getCountDownTimer(btn_negative, "重新获取",
            mtCodeBean.getTimeout() * 1000, new Callable() {
                @Override
                public void call(Object o) {
                    btn_negative.setText("重新获取");
                    btn_negative.setTextColor(mActivity.getResources()
                        .getColor(ResUtil.getResId(mActivity, "color", "lt_diy_btn_text")));
                    btn_negative.setBackgroundResource(
                        ResUtil.getResId(mActivity, "drawable", "lt_btn_bg_white_shape"));
                    btn_negative.setEnabled(true);
                }
            });
        leftTimer.start();
    }

    private void setPhoneNumUi() {
        // Keeps the first three and last four characters and masks the rest, e.g. "13812345678"
        // becomes "138****5678"; a number shorter than seven characters does not match and is
        // shown unchanged.
        String formatNum = mPhoneNum.replaceAll("(.{3}).*(.{4})", "$1****$2");
        String verify_sms_text = ResUtil.getString(mActivity, "lt_sms_login_phone_num");
        // The string resource has to contain a format placeholder for the masked number.
        verify_sms_text = String.format(verify_sms_text, formatNum);
        this.verify_sms_text.setText(verify_sms_text);
    }

    /**
     * Same cancel-then-restart pattern as setNegBtn, with a fixed 8000 ms lock on the confirm
     * button.
     */
    private void setPosiBtn() {
        if (rightTimer != null) {
            rightTimer.cancel();
        }
        btn_positive.setBackgroundResource(
            ResUtil.getResId(mActivity, "drawable", "lt_btn_bg_gray_solid"));
        btn_positive.setEnabled(false);

        rightTimer = getCountDownTimer(btn_positive, "我已发送",
            8 * 1000, new Callable() {
                @Override
                public void call(Object o) {
                    btn_positive.setText("我已发送");
                    btn_positive.setBackgroundResource(
                        ResUtil.getResId(mActivity, "drawable", "lt_btn_bg_blue_shape"));
                    btn_positive.setEnabled(true);
                }
            });
        rightTimer.start();
    }

    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
        stopTimer();
    }

    @Override
    public void display() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void show() {
        // Back and outside taps cannot close the dialog; it closes only through dismiss() or the
        // back icon.
        mDialog.setCancelable(false);
        // Adds the dialog fragment directly and commits allowing state loss, so showing it after
        // the activity saved its state does not throw.
        FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
        ft.add(mDialog, "verifySmsDialog");
        ft.commitAllowingStateLoss();
    }

    public void stopTimer() {
        if (leftTimer != null) {
            leftTimer.cancel();
        }
        if (rightTimer != null) {
            rightTimer.cancel();
        }
    }
}
