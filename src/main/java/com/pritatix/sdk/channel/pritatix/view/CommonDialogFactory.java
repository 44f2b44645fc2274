/*
 * Builds the SDK's account dialogs as CommonScaleDialog instances and returns them to the caller
 * without showing them. The dialogs cover the real-name prompt, the play-time notice, account
 * lookup, phone plus verification code, password reset, help center, contact number, guest center
 * and safe-login password. Each builder picks a layout by resource name and fills its sub view
 * inside an IOnCreateSubViewListener. It then wires the back, submit and link buttons, and hands
 * user choices to a Callable, usually as a map keyed by "action" or "type". Input EditTexts and
 * the countdown timer live in fields of the shared singleton, so a submit handler reads whatever
 * views the latest matching sub view setup stored. setCodeBtn turns a send-code reply into a
 * countdown on the code button, the bind-conflict dialog or an error toast.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.constant.ResId;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.presenter.PasswordPresenter;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.StringUtil;
import com.pritatix.sdk.view.PrivacyPolicyDialog;

import com.pritatix.sdk.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A lazily created singleton. Every dialog it builds writes into the same EditText, agreement and
 * timer fields, so building a later dialog of the same kind replaces the references an earlier one
 * stored.
 */
public class CommonDialogFactory {

    /**
     * Volatile, so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed instance.
     */
    public volatile static CommonDialogFactory _instance;

    /**
     * Set when createUserNameDialog's sub view is built and read by that dialog's submit handler
     * at click time. Like the other edit fields, it stays null until a matching sub view has been
     * created.
     */
    public EditText mUserNameEdit;
    /**
     * mPasswordEdit and mPasswordEdit2 hold the new-password and confirmation fields of the reset
     * dialog. The toggles and the submit handler read them at click time.
     */
    public EditText mPasswordEdit;
    public EditText mPasswordEdit2;
    /**
     * The password dialog's phone field. It is kept apart from mPhoneNumEdit so that the reset
     * flow and the phone-and-code flow do not overwrite each other's phone input.
     */
    public EditText mPwdPhoneNumEdit;
    /**
     * Created only when the phone-and-code dialog runs in typed-number mode (phoneNum equal to
     * ""). Submit and get-code read it only in that mode.
     */
    public EditText mPhoneNumEdit;
    /**
     * The code input of the phone-and-code dialog, as returned by CommonViewUtil.setCode. Submit
     * reads and trims it.
     */
    public EditText mCodeEdit;
    /**
     * The password field of the safe-login dialog. Its show/hide toggle and its submit handler use
     * it.
     */
    public EditText mSafePwdEdit;
    /**
     * The code input of the password reset dialog. It is assigned only when the type is not "3".
     */
    public EditText mPwdCodeEdit;
    /**
     * Agreement checkbox state for the phone-and-code dialog. initCodeView resets it to false on
     * each build that has an agreement row, and the checkbox callback updates it afterwards. As a
     * boxed Boolean it is unboxed in the if tests, and it starts non-null.
     */
    public Boolean mIsAgreement = false;
    //验证码定时器
    public CountDownTimer mTimer;
    //验证码倒计时时间
    public static final long countDownTime = 120000;


    /**
     * Double-checked locking. The unsynchronized null test skips the lock once the instance
     * exists. The second test inside the lock stops two threads that both saw null from creating
     * two instances.
     */
    public static CommonDialogFactory getInstance(){
        if(_instance ==null){
            synchronized (CommonDialogFactory.class){
                if(_instance ==null) {
                    _instance = new CommonDialogFactory();
                }
            }
        }
        return _instance;
    }

    /*************************************************************************************
     * 实名认证
     ************************************************************************************/
    public CommonScaleDialog createRealNameTipDialog(final Activity activity, String content,
                                                     final Callable<Map<String,String>> callable) {
        // Real-name prompt. The content text is set when the sub view is built. Both the submit
        // button and the back arrow report through the same callable with a one-entry map whose
        // "action" is "submit" or "back", so the caller decides what each does.
        CommonScaleDialog dialog = new CommonScaleDialog(activity);

        dialog.setSubContentView("lt_real_name_verified", true);
        dialog.setLtTitle("实名认证");

        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int position) {
                TextView contentTxt = (TextView) subView.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_real_name_content));
                contentTxt.setText(content);
            }
        });

        dialog.setSubmitText("立即认证", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that BaseUtil.isFastClick judges too quick are dropped, so one press cannot
                // call the callable twice. The same guard recurs in most handlers below.
                if (BaseUtil.isFastClick()) {
                    return;
                }

                Map<String,String> actionMap = new HashMap<>();
                actionMap.put("action", "submit");
                callable.call(actionMap);
            }
        });

        dialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> actionMap = new HashMap<>();
                actionMap.put("action", "back");
                callable.call(actionMap);
            }
        });

        return dialog;
    }

    /*************************************************************************************
     * 经典标题居中的经典弹窗
     ************************************************************************************/

    public CommonScaleDialog createTimeLeftTipDialog(final Activity activity, UserBean userBean) {
        // All three values are read before the listener is built so the closure captures them.
        // usableTime may be null, and the tip1 branch treats null like zero.
        final Long usableTime = userBean.getUsableTime();
        final String destroyTip = userBean.getDestroyTip();
        final String isFast = userBean.getIsFast();

        CommonScaleDialog dialog = new CommonScaleDialog(activity);

        dialog.setSubContentView("lt_common_text_tip", true);

        // The first title is used only when there is no destroy tip and isFast is exactly "1". Any
        // other combination, including a null isFast, gets the generic notice title.
        if (TextUtils.isEmpty(destroyTip) && "1".equals(isFast)){
            dialog.setLtTitle("未实名认证");
        } else {
            dialog.setLtTitle("温馨提示");
        }

        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int position) {
                TextView tip1 = (TextView) subView.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_text_tip1));
                TextView tip2 = (TextView) subView.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_text_tip2));

                // A null, zero or negative remaining time hides tip1 completely instead of showing
                // a zero count.
                if (usableTime != null && usableTime > 0) {
                    // Integer division gives whole minutes with a floor of 1. For example, 150
                    // gives 2, while 59 gives 0 and is therefore shown as 1.
                    String str = "您今日的剩余游戏时长还有" + ((usableTime/60 >= 1) ? usableTime/60 : 1) + "分钟";
                    SpannableStringBuilder style = new SpannableStringBuilder(str);
                    // Colours the text red from index 10 to the end. The prefix literal is 12
                    // characters long, so the red span starts two characters before the minute
                    // count and runs through the suffix.
                    style.setSpan(new ForegroundColorSpan(activity.getResources()
                                    .getColor(ResUtil.getResId(activity, "color", "lt_text_red"))),
                            10,
                            str.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置颜色

                    tip1.setText(style);
                } else {
                    tip1.setVisibility(View.GONE);
                }

                // destroyTip is shown with everything from index 7 onward in red. The tip is
                // expected to be at least 7 characters long, since setSpan rejects a start beyond
                // the text length.
                if (!TextUtils.isEmpty(destroyTip)){
                    SpannableStringBuilder style = new SpannableStringBuilder(destroyTip);
                    style.setSpan(new ForegroundColorSpan(activity.getResources()
                                    .getColor(ResUtil.getResId(activity, "color", "lt_text_red"))),
                            7,
                            destroyTip.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置颜色

                    tip2.setText(style);
                } else {
                    tip2.setVisibility(View.GONE);
                }
            }
        });

        dialog.setSubmitText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm clears the whole dialog stack rather than popping only this notice.
                DialogStack.getInstance().clear();
            }
        });

        return dialog;
    }

    public CommonScaleDialog createRegiteredDialog(final Activity activity, final String title){
        // Notice dialog with no bottom button. A non-empty title replaces the default
        // already-registered message in tip1. tip2 is made INVISIBLE, so it still takes its layout
        // space, unlike GONE.
        CommonScaleDialog dialog = new CommonScaleDialog(activity);

        dialog.setSubContentView("lt_common_text_tip", true);

        dialog.setLtTitle("温馨提示");

        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int position) {
                TextView tip1 = (TextView) subView.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_text_tip1));
                TextView tip2 = (TextView) subView.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_text_tip2));

                if (!TextUtils.isEmpty(title)) {
                    tip1.setText(title);
                } else {
                    tip1.setText("此手机号已被注册，若确认号码无误可尝试绑定已有账号。");
                }

                tip2.setVisibility(View.INVISIBLE);
            }
        });

        dialog.setBottomBtnVisible(View.GONE);
        dialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops only this dialog, returning to whatever was below it on DialogStack.
                DialogStack.getInstance().pop(activity);
            }
        });

        return dialog;
    }

    public CommonScaleDialog createSetPwdTipDialog(final Activity activity, final boolean isSetTip,
                                                   final Callable<Map<String,String>> callable) {
        // Both choice buttons live inside the sub layout, which is why the shared bottom button is
        // hidden below. The positive button reports "submit" and the negative one reports "jump"
        // through callable.
        CommonScaleDialog dialog = new CommonScaleDialog(activity);

        dialog.setSubContentView("lt_set_pwd_tip", true);

        dialog.setLtTitle("温馨提示");

        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int position) {
                Button submit = (Button) subView.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_btn_positive));
                Button jump = (Button) subView.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_btn_negative));

                // When isSetTip is true only the positive button remains, so the "jump" action can
                // never be sent from this dialog.
                if (isSetTip) {
                    jump.setVisibility(View.GONE);
                }

                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) {
                            return;
                        }

                        Map<String,String> actionMap = new HashMap<>();
                        actionMap.put("action", "submit");
                        callable.call(actionMap);
                    }
                });

                jump.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) {
                            return;
                        }

                        Map<String,String> actionMap = new HashMap<>();
                        actionMap.put("action", "jump");
                        callable.call(actionMap);
                    }
                });

            }
        });

        // Hidden because the sub layout supplies its own buttons.
        dialog.setBottomBtnVisible(View.GONE);

        return dialog;
    }


    /*************************************************************************************
     * 输入账号弹出框
     ************************************************************************************/
    public CommonScaleDialog createUserNameDialog(final Activity activity, final String titleStr,
                                                  final String version, final Callable<String> callable) {

        CommonScaleDialog dialog = new CommonScaleDialog(activity);

        dialog.setSubContentView("lt_forget_password_username", true);

        dialog.setLtTitle(titleStr);

        // The version label is shown only for a non-empty version string. Otherwise it keeps the
        // dialog's default visibility.
        if (!TextUtils.isEmpty(version)){
            dialog.setVersionVisible(View.VISIBLE, version);
        }

        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int position) {
                // Stores the account EditText in the shared field that the submit handler reads
                // when tapped.
                mUserNameEdit = CommonViewUtil.setCommonEdit(activity, subView, "请输入要"
                        + "找回密码的账号", "item_username");
            }
        });

        // The bottom tip view is filled through initUserNameBottomView once the dialog inflates
        // it.
        dialog.setBottomView("lt_dialog_bottom_tip");
        dialog.setBottomViewListener(new CommonScaleDialog.IBottomViewListener() {
            @Override
            public void setBottomView(View bottomView) {
                initUserNameBottomView(activity, bottomView, callable);
            }
        });

        dialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });

        dialog.setSubmitText(ResUtil.getString(activity, "lt_next_step"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }

                // Trimmed before any check, so surrounding spaces neither count toward the length
                // nor reach the callable.
                String name = mUserNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show("请输入要找回密码的账号");
                    return;
                }

                //目前是6到32位
                if (name.length() < 6 || name.length() > 32) {
                    ToastUtil.show("请输入长度为6到32位的账号");
                    return;
                }

                // Only the validated account string is passed on; the next step is up to the
                // caller.
                callable.call(name);
            }
        });

        return dialog;

    }

    /**
     * Turns the bottom tip into an icon and an underlined link. Tapping the link sends an
     * ACTION_VIEW intent for a fixed web page, so any app that handles the link, typically a
     * browser, opens it.
     */
    private void initUserNameBottomView(final Activity activity, View view, final Callable<String> callable) {
        ImageView img = (ImageView) view.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_dialog_bottom_tip_img));
        img.setVisibility(View.VISIBLE);
        TextView txt = (TextView) view.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_dialog_bottom_tip_yellow_txt));
        txt.setText("忘记账号？");
        // setFlags replaces all paint flags with UNDERLINE_TEXT_FLAG, which also clears
        // anti-aliasing. The next line turns anti-aliasing back on.
        txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt.getPaint().setAntiAlias(true);
        txt.setVisibility(View.VISIBLE);
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }

                Uri url = Uri.parse("https://helper.example/account_retrieve/id_card.do");
                Intent intent = new Intent(Intent.ACTION_VIEW, url);
                activity.startActivity(intent);
            }
        });

    }

    /*************************************************************************************
     * 发送验证码弹出框
     ************************************************************************************/
    public CommonScaleDialog createPhoneAndCodeDialog(final Activity activity, final String title,
                                                      final String phoneHint, final String phoneNum,
                                                      final boolean isAgreement,
                                                      final Callable<Map<String, String>> callable) {
        // Convenience overload that passes a countTime of 0. initCodeView turns that into the
        // default 120 s countdown whenever it starts one.
        return createPhoneAndCodeDialog(activity, title, phoneHint, phoneNum, isAgreement, 0, callable);
    }

    public CommonScaleDialog createPhoneAndCodeDialog(final Activity activity, final String title,
                                                      final String phoneHint, final String phoneNum,
                                                      final boolean isAgreement, final long countTime,
                                                      final Callable<Map<String, String>> callable) {
        // phoneNum selects one of three modes used throughout. "" means the user types the number.
        // null hides the lt_bind_phone_and_code_ry view and leaves the number out of the get-code
        // map. Any other value is shown as fixed text and sent as given.
        CommonScaleDialog dialog = new CommonScaleDialog(activity);
        dialog.setSubContentView("lt_phone_and_code", true);

        String topText = "";
        // The top link depends on the title. Only when the title equals the
        // lt_guest_bind_account_title resource does it open the account retrieval page; every
        // other title gets the help link.
        if (ResUtil.getString(activity, "lt_guest_bind_account_title").equals(title)) {
            topText = "忘记账号";
        } else {
            topText = "遇到问题";
        }

        dialog.setLtTitle(title);

        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int position) {
                initCodeView(activity, subView, position, title, phoneHint, phoneNum, isAgreement, countTime, callable);
            }
        });

        dialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the countdown before popping, so the timer stops updating the code
                // button of the dialog being removed.
                stopTimer();
                DialogStack.getInstance().pop(activity);
            }
        });

        // Copied into an effectively final local because topText is reassigned above, and the
        // anonymous listener can only capture effectively final locals.
        String finalTopText = topText;
        dialog.setTopTipVisible(topText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (BaseUtil.isFastClick()) {
                    return;
                }

                if ("忘记账号".equals(finalTopText)) {
                    // Exceptions from startActivity, such as no app able to handle the intent, are
                    // caught and printed, so the tap does nothing instead of crashing.
                    try {
                        Uri url = Uri.parse("https://helper.example/account_retrieve/id_card.do");
                        Intent intent = new Intent(Intent.ACTION_VIEW,url);
                        activity.startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // 埋点记录客服电话点击次数
                    PritatixUserManager.getInstance().ssHelpServiceReport(activity, "3");

                    PritatixSDK.getInstance().helper("lt_sdk_helper", null, null, null);
                }
            }
        });

        dialog.setSubmitText(ResUtil.getString(activity, "lt_next_step"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }

                Map<String,String> submitMap = new HashMap<>();

                // The code is read first but validated after the phone number, so an invalid
                // number is reported before an empty code.
                String code = mCodeEdit.getText().toString().trim();

                // Only in typed mode is the number validated and added. With a fixed or null
                // phoneNum the submit map has no "phoneNum" key at all.
                if ("".equals(phoneNum)) {//判断是否有传手机号
                    String name = mPhoneNumEdit.getText().toString().trim();
                    // For the bind-account title literal the field holds an account name, so only
                    // emptiness is checked. Every other title requires PreCheck.isPhoneNum, for
                    // example rejecting an empty or short entry.
                    if ("绑定雷霆通行证账号".equals(title)) {
                        if (TextUtils.isEmpty(name)) {
                            ToastUtil.show("请输入需要绑定的账号");
                            return;
                        }
                    } else {
                        if (!PreCheck.isPhoneNum(name)) {
                            ToastUtil.show("请输入正确的手机号码");
                            return;
                        }
                    }

                    submitMap.put("phoneNum", name);
                }

                // isAnyBlank also rejects a code that was all spaces, although it was already
                // trimmed above.
                if (PreCheck.isAnyBlank(code)) {
                    ToastUtil.show(ResUtil.getString(activity, "lt_input_code"));
                    return;
                }

                submitMap.put("code", code);

                // The agreement is checked last, so field errors show first. When isAgreement is
                // false, mIsAgreement is not consulted here.
                if (isAgreement) {
                    if (!mIsAgreement) {
                        ToastUtil.show("请同意勾选：阅读并同意接受《服务条款》与《隐私协议》");
                        return;
                    }
                }

                // The map sent on success holds "code", plus "phoneNum" only in typed mode.
                callable.call(submitMap);

            }
        });

        return dialog;
    }

    /**
     * Fills the phone-and-code sub view. It sets up the phone row for the phoneNum mode and wires
     * the get-code button through CommonViewUtil.setCode. It also starts an immediate countdown
     * when the number is fixed or null, and resets and wires the agreement checkbox when
     * isAgreement is true.
     */
    private void initCodeView(final Activity activity, View view, int position, final String title, final String phoneHint,
                              final String phoneNum, boolean isAgreement, long countTime,
                              final Callable<Map<String, String>> callable) {
        if ("".equals(phoneNum)) {
            String realPhoneHint;
            // An empty or null hint falls back to the default phone prompt.
            if (TextUtils.isEmpty(phoneHint)) {
                realPhoneHint = "请输入您的手机号码";
            } else {
                realPhoneHint = phoneHint;
            }
            mPhoneNumEdit = CommonViewUtil.setCommonEdit(activity, view, realPhoneHint, "item_phone_num");
            // 输入账号时改为普通文本输入
            if (ResUtil.getString(activity, "lt_phone_code_hint_username").equals(realPhoneHint)) {
                mPhoneNumEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        } else {
            // Only null and non-empty values reach this branch, since "" took the one above.
            if (phoneNum == null) {
                CommonViewUtil.setViewVisibility(activity, view, ResId.id.lt_bind_phone_and_code_ry, View.GONE);
            } else {
                // For a fixed number, shows its label and value and hides the editable phone row.
                CommonViewUtil.setViewVisibility(activity, view, ResId.id.lt_bind_phone_num_text, View.VISIBLE);
                ((TextView) CommonViewUtil.setViewVisibility(activity, view, ResId.id.lt_bind_phone_num, View.VISIBLE))
                        .setText(phoneNum);
                CommonViewUtil.setViewVisibility(activity, view, "item_phone_num", View.GONE);
            }

        }

        // setCode returns the code input, which submit reads through mCodeEdit. The listener
        // passed here runs for get-code taps.
        mCodeEdit = CommonViewUtil.setCode(activity, view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }

                // Get-code requests go through the same callable as submit but are told apart by
                // "type" = "code". "isSelected" carries the current mIsAgreement as "1" or "0".
                Map<String, String> actionMap = new HashMap<>();

                actionMap.put("type", "code");

                if (mIsAgreement) {
                    actionMap.put("isSelected", "1");
                } else {
                    actionMap.put("isSelected", "0");
                }

                // A null phoneNum sends no number. A blank one is replaced by the typed value
                // after the same title-dependent check that submit applies.
                if (phoneNum != null) {
                    String phoneNumNew = phoneNum;
                    //未传手机号时从输入框读取
                    if (PreCheck.isAnyBlank(phoneNum)) {
                        phoneNumNew = mPhoneNumEdit.getText().toString().trim();

                        if ("绑定雷霆通行证账号".equals(title)) {
                            if (TextUtils.isEmpty(phoneNumNew)) {
                                ToastUtil.show("请输入需要绑定的账号");
                                return;
                            }

                        } else {
                            if (!PreCheck.isPhoneNum(phoneNumNew)) {
                                ToastUtil.show("请输入正确的手机号码");
                                return;
                            }
                        }

                    }

                    actionMap.put("phoneNum", phoneNumNew);
                }

                callable.call(actionMap);

            }
        });

        // With a fixed or null number the countdown starts as soon as the sub view is built, so
        // the button begins disabled. In typed mode it waits for a later call such as setCodeBtn.
        if (!"".equals(phoneNum)) {

            // A positive countTime sets the length, so 45000 gives a 45 s countdown. Zero or
            // negative falls back to countDownTime.
            if (countTime > 0) {
                setCodeBtnCountDown(activity, countTime);
            } else {
                setCodeBtnCountDown(activity);
            }
        }

        // Reset on every build, so a new dialog starts unchecked whatever an earlier one recorded.
        // The callback then mirrors each checkbox change into mIsAgreement.
        if (isAgreement) {
            mIsAgreement = false;
            CommonViewUtil.setAgreement(activity, view, mIsAgreement, new Callable<Boolean>() {
                @Override
                public void call(Boolean arg) {
                    if (arg) {
                        mIsAgreement = true;
                    } else {
                        mIsAgreement = false;
                    }
                }
            });
        }
    }

    /**
     * Starts the default 120 s countdown.
     */
    public void setCodeBtnCountDown(Activity activity) {
        setCodeBtnCountDown(activity, countDownTime);
    }

    /**
     * 验证码按钮置灰并开始倒计时
     */
    public void setCodeBtnCountDown(final Activity activity, long countTime) {
        // Acts on whichever button CommonViewUtil.getCodeBtn currently returns. It greys the
        // button and disables it, so no further code requests can be made until onFinish
        // re-enables it.
        Button code = CommonViewUtil.getCodeBtn();
        code.setTextColor(activity.getResources().getColor(ResUtil.getResId(activity, "color", "lt_common_text_gray")));
        //背景替换为灰色
        code.setBackgroundResource(ResUtil.getResId(activity, "drawable", "lt_btn_bg_gray_shape"));
        code.setEnabled(false);
        //启动倒计时
        mTimer = getCountDownTimer(activity, code, countTime);
        mTimer.start();
    }

    private CountDownTimer getCountDownTimer(final Activity activity, final Button code, long countTime) {
        // One-second interval. onFinish restores the label, a fixed text colour, the
        // lt_btn_bg_yellow_shape background and the enabled state, undoing what
        // setCodeBtnCountDown changed.
        CountDownTimer mTimer = new CountDownTimer(countTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 119400 ms left is shown as "119s".
                String seconds = String.valueOf((int) (millisUntilFinished / 1000));
                code.setText(seconds + "s");
            }

            @Override
            public void onFinish() {
                //重新给Button设置文字
                code.setText("获取验证码");
                code.setTextColor(Color.parseColor("#FF9C00"));
                //背景替换为黄色
                code.setBackgroundResource(ResUtil.getResId(activity, "drawable", "lt_btn_bg_yellow_shape"));
                //设置可点击
                code.setEnabled(true);
            }
        };
        return mTimer;
    }

    /**
     * Overload for callers with no account name. An empty string is passed, which the conflict
     * dialog would format as the name.
     */
    public void setCodeBtn(Activity activity, BaseBean baseBean) {
        setCodeBtn(activity, baseBean, "");
    }

    public void setCodeBtn(Activity activity, BaseBean baseBean, String accountName) {
        // Handles a send-code reply. Status "0" shows a toast and starts the default countdown.
        // "10011" sends a risk report and pushes the bind-conflict dialog for accountName. Any
        // other status shows the server message and re-enables the button.
        Button code = CommonViewUtil.getCodeBtn();
        String status = baseBean.getStatus();
        //手机验证码短信发送成功
        if ("0".equals(status)) {
            ToastUtil.show("验证码已发送");
            //倒计时
            setCodeBtnCountDown(activity);
        } else if ("10011".equals(status)) {
            // 已绑定他人账号
            PritatixUserManager.getInstance().ssRiskRemindReport(activity, "1");
            // Pushed on top of the current dialog, so backing out of the conflict dialog returns
            // to the code entry.
            DialogStack.getInstance().push(getInstance().createBindAccountTipDialog(activity, accountName), activity);
        } else {
            ToastUtil.show(baseBean.getMessage());
            code.setEnabled(true);
        }
    }

    /*************************************************************************************
     * 登录提醒
     ************************************************************************************/
    public CommonScaleDialog createBindAccountTipDialog(final Activity activity, final String accountName) {
        // Bind-conflict dialog. The message resource is formatted with a shortened name from
        // StringUtil.getAccountName. The first name-length characters are coloured, which lines up
        // with the name only when the format string begins with its placeholder.
        CommonScaleDialog dialog = new CommonScaleDialog(activity);
        dialog.setSubContentView("lt_bind_account_tip", true);

        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int position) {
                TextView tipContentView = (TextView) subView.findViewById(ResUtil.getResId(activity, "id", "account_tip_content"));
                Button negativeBtn = (Button) subView.findViewById(ResUtil.getResId(activity, "id", "btn_negative"));
                Button positiveBtn = (Button) subView.findViewById(ResUtil.getResId(activity, "id", "btn_positive"));

                String simpleAccountName = StringUtil.getAccountName(accountName);//前端处理账号显示一致
                String tipContent = String.format(ResUtil.getString(activity, "lt_bind_account_tip_content"), simpleAccountName);
                SpannableStringBuilder style = new SpannableStringBuilder(tipContent);
                style.setSpan(new ForegroundColorSpan(activity.getResources()
                                .getColor(ResUtil.getResId(activity, "color", "lt_text_blue"))),
                        0,
                        simpleAccountName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置颜色

                tipContentView.setText(style);// 账号部分标蓝

                // The negative button only pops this dialog. The positive button clears the whole
                // stack and opens the login index dialog.
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) {
                            return;
                        }

                        DialogStack.getInstance().pop(activity);
                    }
                });

                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) {
                            return;
                        }

                        DialogStack.getInstance().clear();
                        PritatixUserManager.getInstance().showLoginIndexDialog(activity);

                    }
                });

            }
        });

        // The title is set after the sub view listener is registered; both are set before the
        // dialog is returned.
        dialog.setLtTitle("提醒：绑定数据冲突");

        dialog.setBottomBtnVisible(View.GONE);

        dialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });

        return dialog;
    }

    /**
     * Does nothing when no countdown has started. cancel does not run onFinish, so the button
     * keeps its last tick text and stays disabled.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /*************************************************************************************
     * 忘记密码
     ************************************************************************************/
    public CommonScaleDialog createPasswordDialog(final Activity activity, final String title,
                                                  final String type, final Callable<Map<String, String>> callable) {

        // Password reset dialog. Type "3" hides the phone and code rows and skips their checks;
        // any other type shows them. "1" and "2" also pick help report codes "4" and "5".
        CommonScaleDialog dialog = new CommonScaleDialog(activity);

        dialog.setLayoutRatio(0.85f, -1, 0.6f, -1);
        dialog.setSubContentView("lt_set_pwd_layout", true);

        dialog.setLtTitle(title);

        dialog.setTopTipVisible("遇到问题", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }

                // 埋点记录客服电话点击次数
                if ("1".equals(type)) {
                    PritatixUserManager.getInstance().ssHelpServiceReport(activity, "4");
                } else if ("2".equals(type)) {
                    PritatixUserManager.getInstance().ssHelpServiceReport(activity, "5");
                }

                PritatixSDK.getInstance().helper("lt_sdk_helper", null, null, null);
            }
        });

        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int position) {

                if (!"3".equals(type)) {
                    mPwdPhoneNumEdit = CommonViewUtil.setCommonEdit(activity, subView, "请输入您的手机号码", "item_phone_num");
                    mPwdCodeEdit = CommonViewUtil.setCode(activity, subView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (BaseUtil.isFastClick()) {
                                return;
                            }

                            // Hides the soft keyboard from the code field before the phone check
                            // runs.
                            PhoneUtil.hideSoftInput(activity, mPwdCodeEdit);

                            Map<String, String> actionMap = new HashMap<>();
                            String phoneNum = mPwdPhoneNumEdit.getText().toString().trim();

                            actionMap.put("type", "code");

                            // The phone number is validated before the code request. Unlike the
                            // phone-and-code dialog, this one has no typed-account mode.
                            if (!PreCheck.isPhoneNum(phoneNum)) {
                                ToastUtil.show("请输入正确的手机号码");

                                return;
                            }

                            actionMap.put("phoneNum", phoneNum);

                            callable.call(actionMap);
                        }
                    });
                    // Visibility is set in both branches, so the rows appear or vanish by type
                    // regardless of the layout default.
                    CommonViewUtil.setViewVisibility(activity, subView, "item_phone_num", View.VISIBLE);
                    CommonViewUtil.setViewVisibility(activity, subView, "item_code", View.VISIBLE);
                } else {
                    CommonViewUtil.setViewVisibility(activity, subView, "item_phone_num", View.GONE);
                    CommonViewUtil.setViewVisibility(activity, subView, "item_code", View.GONE);
                }
                // Both password fields are created for every type, since each variant sets a new
                // password.
                mPasswordEdit = CommonViewUtil.setCommonEdit(activity, subView, "请输入新密码", "item_password");
                mPasswordEdit2 = CommonViewUtil.setCommonEdit(activity, subView, "请再次输入新密码", "item_password2");

                final View passwordParentView = subView.findViewById(ResUtil.getResId(activity, "id", "item_password"));
                final ImageView passwordOption = (ImageView) passwordParentView.findViewById(ResUtil.getResId(activity, "id", "iv_option"));
                passwordOption.setVisibility(View.VISIBLE);
                passwordOption.setImageResource(ResUtil.getMipmapId(activity, "lt_ic_password_enable"));
                // Tag "2" marks the hidden state together with the enable icon. Each tap flips the
                // tag between "2" and "1" and switches the input type and icon together.
                passwordOption.setTag("2");
                passwordOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String password = mPasswordEdit.getText().toString().trim();
                        int enableDrawable = ResUtil.getResId(activity, "drawable", "lt_ic_password_enable");
                        int disableDrawable = ResUtil.getResId(activity, "drawable", "lt_ic_password_disable");
                        if (passwordOption.getTag().equals("2")) {
                            //选中状态：显示密码
                            mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            Drawable img = activity.getResources().getDrawable(disableDrawable);
                            passwordOption.setImageDrawable(img);
                            passwordOption.setTag("1");
                        } else {
                            mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            Drawable img = activity.getResources().getDrawable(enableDrawable);
                            passwordOption.setImageDrawable(img);
                            passwordOption.setTag("2");
                        }
                        // Refocuses the field and puts the cursor at the length of the trimmed
                        // text after the input type changes.
                        mPasswordEdit.requestFocus();
                        mPasswordEdit.setSelection(password.length());
                    }
                });

                // The same toggle for the confirmation field, with its own tag state, so each
                // field is shown or hidden on its own.
                final View passwordParentView2 = subView.findViewById(ResUtil.getResId(activity, "id", "item_password2"));
                final ImageView passwordOption2 = (ImageView) passwordParentView2.findViewById(ResUtil.getResId(activity, "id", "iv_option"));
                passwordOption2.setVisibility(View.VISIBLE);
                passwordOption2.setImageResource(ResUtil.getMipmapId(activity, "lt_ic_password_enable"));
                passwordOption2.setTag("2");
                passwordOption2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String password = mPasswordEdit2.getText().toString().trim();
                        int enableDrawable = ResUtil.getResId(activity, "drawable", "lt_ic_password_enable");
                        int disableDrawable = ResUtil.getResId(activity, "drawable", "lt_ic_password_disable");
                        if (passwordOption2.getTag().equals("2")) {
                            //选中状态：显示密码
                            mPasswordEdit2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            Drawable img = activity.getResources().getDrawable(disableDrawable);
                            passwordOption2.setImageDrawable(img);
                            passwordOption2.setTag("1");
                        } else {
                            mPasswordEdit2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            Drawable img = activity.getResources().getDrawable(enableDrawable);
                            passwordOption2.setImageDrawable(img);
                            passwordOption2.setTag("2");
                        }
                        mPasswordEdit2.requestFocus();
                        mPasswordEdit2.setSelection(password.length());
                    }
                });

            }
        });

        dialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });

        dialog.setSubmitText(ResUtil.getString(activity, "lt_next_step"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }

                // Hides the keyboard from the confirmation field before validation starts.
                PhoneUtil.hideSoftInput(activity, mPasswordEdit2);

                // The submit map holds "type" = "submit", "phone" and "code" when those rows are
                // shown, and "password". Note the key here is "phone", not the "phoneNum" used in
                // the code request.
                Map<String, String> actionMap = new HashMap<>();
                actionMap.put("type", "submit");

                String phoneNum;

                if (!"3".equals(type)) {
                    phoneNum = mPwdPhoneNumEdit.getText().toString().trim();
                    String code = mPwdCodeEdit.getText().toString().trim();

                    if (!PreCheck.isPhoneNum(phoneNum)) {
                        ToastUtil.show("请输入正确的手机号码");
                        return;
                    }

                    if (TextUtils.isEmpty(code)) {
                        ToastUtil.show("请输入验证码");
                        return;
                    }

                    actionMap.put("phone", phoneNum);
                    actionMap.put("code", code);
                }

                // Checks stop at the first failure, in this order: empty, shorter than 6, longer
                // than 16, disallowed characters, too few character kinds, empty confirmation,
                // mismatch. For example, "abc123" passes both length limits and then faces the
                // PreCheck rules.
                String password = mPasswordEdit.getText().toString().trim();
                String password2 = mPasswordEdit2.getText().toString().trim();

                if (TextUtils.isEmpty(password)) {
                    ToastUtil.show("请输入新密码");
                    return;
                }

                if (password.length() < 6) {
                    ToastUtil.show("密码长度至少6位");
                    return;
                }

                if (password.length() > 16) {
                    ToastUtil.show("密码长度不能超过16位");
                    return;
                }

                // checkPwdWithLetterAndDigit runs before checkPwd, so the character-set toast wins
                // when both checks would fail.
                if (!PreCheck.checkPwdWithLetterAndDigit(password)) {
                    ToastUtil.show("密码不能包含特殊字符");
                    return;
                }

                //密码至少包含数字、字母及标点符号中的2种
                if (!PreCheck.checkPwd(password)) {
                    ToastUtil.show("密码至少包含数字、字母及标点符号中的2种");
                    return;
                }

                if (PreCheck.isAnyBlank(password2)) {
                    ToastUtil.show("请再次输入新密码");
                    return;
                }

                // Both values are trimmed before comparison, so entries that differ only in
                // surrounding spaces count as equal.
                if (!password.equals(password2)) {
                    ToastUtil.show("两次输入的密码不同");
                    return;
                }

                // Only the first password is sent. The confirmation serves only the equality
                // check.
                actionMap.put("password", password);

                callable.call(actionMap);

            }
        });

        return dialog;
    }

    /*************************************************************************************
     * 客服中心弹出框
     ************************************************************************************/

    public CommonScaleDialog createHelpCenterDialog(final Activity activity, final boolean isShowHelp, final boolean isShowPolicy) {
        // Help center with three rows. The help row reports source "8" and opens the SDK helper,
        // and the agreement and policy rows open PrivacyPolicyDialog with show(3, null) and
        // show(1, null). The two flags switch the help and policy rows between VISIBLE and GONE,
        // while the agreement row keeps its layout visibility.
        CommonScaleDialog dialog = new CommonScaleDialog(activity);
        dialog.setSubContentView("lt_help_center", true);

        dialog.setLtTitle("帮助中心");

        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int position) {
                LinearLayout callHelper = (LinearLayout) subView.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_call_helper));
                LinearLayout userAgreement = (LinearLayout) subView.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_user_agreement));
                LinearLayout privacyPolicy = (LinearLayout) subView.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_privacy_policy));

                callHelper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) {
                            return;
                        }

                        PritatixUserManager.getInstance().ssHelpServiceReport(activity, "8");

                        PritatixSDK.getInstance().helper("lt_sdk_helper", null, null, null);
                    }
                });

                userAgreement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) {
                            return;
                        }

                        new PrivacyPolicyDialog(activity, false).show(3, null);
                    }
                });

                privacyPolicy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) {
                            return;
                        }

                        new PrivacyPolicyDialog(activity, false).show(1, null);
                    }
                });
                //设置隐私协议是否显示
                if (isShowPolicy) {
                    privacyPolicy.setVisibility(View.VISIBLE);
                } else {
                    privacyPolicy.setVisibility(View.GONE);
                }

                if (isShowHelp) {
                    callHelper.setVisibility(View.VISIBLE);
                } else {
                    callHelper.setVisibility(View.GONE);
                }
            }
        });

        // Hidden because every action here lives in the rows.
        dialog.setBottomBtnVisible(View.GONE);

        dialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });

        return dialog;
    }

    /*************************************************************************************
     * 客服电话二级页面
     ************************************************************************************/
    public CommonScaleDialog createHelpTelDialog(final Activity activity, final String telNum) {
        // Contact dialog that shows telNum as given in the layout's number field, with only a back
        // arrow.
        CommonScaleDialog dialog = new CommonScaleDialog(activity);
        dialog.setSubContentView("lt_help_telephone", true);

        dialog.setLtTitle("联系客服");

        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int position) {
                TextView telNumTxt = (TextView) subView.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_tel_num_txt));

                telNumTxt.setText(telNum);
            }
        });

        dialog.setBottomBtnVisible(View.GONE);

        dialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });
        return dialog;
    }

    /*************************************************************************************
     * 游客账号中心弹出框
     ************************************************************************************/
    public CommonScaleDialog createGuestCenterDialog(final Activity activity, final UserBean userBean, final Callable<Map<String, String>> callable) {
        // Guest account center. It shows the guest username and underlined links for the policy
        // and for switching accounts. The submit button inside the sub layout sends a guest report
        // and then calls callable with "action" = "submit".
        CommonScaleDialog dialog = new CommonScaleDialog(activity);
        dialog.setSubContentView("lt_guest_account_center", true);

        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int position) {
                TextView txt = (TextView) subView.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_guest_account));
                txt.setText("您的账号：" + userBean.getUsername());

                TextView userAgreement = (TextView) subView.findViewById(ResUtil.getResId(activity, "id", "account_center_policy"));
                userAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                userAgreement.getPaint().setAntiAlias(true);

                TextView switchAccount = (TextView) subView.findViewById(ResUtil.getResId(activity, "id", "account_center_switch"));
                switchAccount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                switchAccount.getPaint().setAntiAlias(true);

                switchAccount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) {
                            return;
                        }

                        // Clears every stacked dialog before asking the SDK to switch accounts,
                        // with null passed as the argument.
                        DialogStack.getInstance().clear();
                        PritatixSDK.getInstance().switchAccount(null);
                    }
                });

                userAgreement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) {
                            return;
                        }

                        PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(activity, false);
                        privacyPolicyDialog.show(1,null);
                    }
                });

                Button submit = (Button) subView.findViewById(ResUtil.getResId(activity, "id", "lt_common_submit"));

                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) {
                            return;
                        }

                        // The report is sent before the callable runs, so it is recorded even if
                        // the callable opens a new flow.
                        PritatixUserManager.getInstance().ssGuestReport(activity, "1", "");

                        Map<String,String> actionMap = new HashMap<>();
                        actionMap.put("action", "submit");
                        callable.call(actionMap);
                    }
                });

            }
        });

        // Hidden because the submit button comes from the sub layout.
        dialog.setBottomBtnVisible(View.GONE);

        dialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });

        // The help icon stacks a help center, with the help row shown and the policy row hidden,
        // on top of this dialog; its back arrow pops back here.
        dialog.setHelpVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonScaleDialog dialog = CommonDialogFactory.getInstance().createHelpCenterDialog(activity,
                        true, false);
                DialogStack.getInstance().push(dialog, activity);
            }
        });

        return dialog;
    }

    /*************************************************************************************
     * 设置安全登录密码弹出框
     ************************************************************************************/
    public CommonScaleDialog createSafeLoginPwdDialog(final Activity activity, final Callable<Map<String, String>> callable) {
        // Safe-login password prompt. It has a show/hide toggle and a forgot-password link that
        // opens PasswordPresenter. Back returns to the login index, and submit sends the non-blank
        // password as "password".
        CommonScaleDialog dialog = new CommonScaleDialog(activity);

        dialog.setSubContentView("lt_safe_login_pwd", true);

        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int position) {

                mSafePwdEdit = CommonViewUtil.setCommonEdit(activity, subView, "请输入密码", "item_password");

                final View passwordParentView = subView.findViewById(ResUtil.getResId(activity, "id", "item_password"));
                final ImageView passwordOption = (ImageView) passwordParentView.findViewById(ResUtil.getResId(activity, "id", "iv_option"));
                passwordOption.setVisibility(View.VISIBLE);
                passwordOption.setImageResource(ResUtil.getMipmapId(activity, "lt_ic_password_enable"));
                passwordOption.setTag("2");
                passwordOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String password = mSafePwdEdit.getText().toString().trim();
                        int enableDrawable = ResUtil.getResId(activity, "drawable", "lt_ic_password_enable");
                        int disableDrawable = ResUtil.getResId(activity, "drawable", "lt_ic_password_disable");
                        if (passwordOption.getTag().equals("2")) {
                            //选中状态：显示密码
                            mSafePwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            Drawable img = activity.getResources().getDrawable(disableDrawable);
                            passwordOption.setImageDrawable(img);
                            passwordOption.setTag("1");
                        } else {
                            mSafePwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            Drawable img = activity.getResources().getDrawable(enableDrawable);
                            passwordOption.setImageDrawable(img);
                            passwordOption.setTag("2");
                        }
                        mSafePwdEdit.requestFocus();
                        mSafePwdEdit.setSelection(password.length());
                    }
                });

                TextView forgetPwd = (TextView) subView.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_safe_login_forget_pw));
                forgetPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                forgetPwd.getPaint().setAntiAlias(true);

                forgetPwd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) {
                            return;
                        }

                        // Opened through a PasswordPresenter with null as its second argument, not
                        // pushed directly onto DialogStack here.
                        new PasswordPresenter(activity, null, "找回密码").show();
                    }
                });
            }
        });

        dialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this dialog and then opens the login index dialog, so back always leads to
                // login.
                DialogStack.getInstance().pop(activity);
                PritatixUserManager.getInstance().showLoginIndexDialog(activity);
            }
        });

        dialog.setSubmitText(ResUtil.getString(activity, "lt_next_step"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }

                Map<String, String> actionMap = new HashMap<>();

                String password = mSafePwdEdit.getText().toString().trim();

                // Only blankness is checked. No length or character rules are applied here, unlike
                // in the reset dialog.
                if (PreCheck.isAnyBlank(password)) {
                    ToastUtil.show("请输入密码");
                    return;
                }

                actionMap.put("password", password);

                callable.call(actionMap);

            }
        });

        return dialog;
    }


}
