/*
 * Builds a real-name binding form with phone, SMS code, name and ID number inside a
 * CommonScaleDialog, and reports each user action to one caller-supplied callback as a map whose
 * action key is code, submit or bindAccount. Asking for a code first checks a per-phone preference
 * record. When that record says verification is needed today, an AliVerifyDialog captcha runs
 * first and its result map is forwarded with needVerify set to 1. setCodeBtnCountDown and
 * stopTimer drive the code button's countdown and rely on mCodeBtn, so they only work after the
 * dialog's view has been created. One shared instance holds the view fields, so building a new
 * dialog replaces the references held for an earlier one.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.constant.ResId;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import com.pritatix.sdk.util.ToastUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BindIdCardDialog {
    /**
     * Guests and normal accounts keep separate preference files, each keyed by phone number.
     */
    public static final String PHONE_SMS_FILE = "phone_sms_file";
    public static final String PHONE_SMS_GUEST_FILE = "phone_sms_guest_file";
    public EditText mRealNameEdit;
    public EditText mIdCardEdit;
    public Button mCodeBtn;
    public EditText mPhoneNumWithBtn;
    public EditText mCodeEdit;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile BindIdCardDialog _instance;
    public CountDownTimer mTimer;

    /**
     * 30 seconds, in milliseconds.
     */
    public static final long countDownTime = 30 * 1000;

    public static BindIdCardDialog getInstance() {
        if (_instance == null) {
            synchronized (BindIdCardDialog.class) {
                if (_instance == null) {
                    _instance = new BindIdCardDialog();
                }
            }
        }
        return _instance;
    }

    /**
     * Looks up the code row by resource name, restricts its input to digits, and stores the row's
     * button in mCodeBtn for the later countdown.
     */
    private EditText setCode(final Activity activity, View root, final View.OnClickListener onClickListener) {
        View code = root.findViewById(ResUtil.getResId(activity, "id", "item_code"));
        EditText edit = code.findViewById(ResUtil.getResId(activity, "id", "et_content"));
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        mCodeBtn = code.findViewById(ResUtil.getResId(activity, "id", "code_btn"));
        mCodeBtn.setOnClickListener(onClickListener);
        return edit;
    }

    /**
     * The stored value is read as "mode,date". The result is true only when mode is not "0" and
     * date equals today's compact date string; for example, "1,<today>" gives true, "1,<an earlier
     * day>" gives false, and a missing entry gives false.
     */
    private boolean needVerify(Activity activity, String phoneNum, boolean isGuestAccount) {
        String value = (String) SharedPreferencesUtil.get(activity, isGuestAccount ? PHONE_SMS_GUEST_FILE : PHONE_SMS_FILE, phoneNum, "");

        if (TextUtils.isEmpty(value)) {
            return false;
        }

        String[] times = value.split(",");
        // mode is 0--不需要；1--需要
        String mode = times[0];
        // 存储时间
        String putTime = times[1];

        // 值为0--不需要
        if ("0".equals(mode)) {
            return false;
        }

        // 存储时间不等于当天
        if (!putTime.equals(DateUtil.getDateStrCompact(new Date()))) {
            return false;
        }
        return true;
    }

    /**
     * 初始化界面
     *
     * @param activity
     * @param view
     * @param isGuestAccount 是否是游客账号
     * @param callable
     */
    private void initBindIdCardView(final Activity activity, View view, final String phoneNum, final boolean isGuestAccount, final Callable<Map<String, String>> callable) {
        // With no known phone number, a phone entry field is built and kept in mPhoneNumWithBtn;
        // otherwise the number is shown masked and the entry row is hidden.
        if (TextUtils.isEmpty(phoneNum)) {
            mPhoneNumWithBtn = CommonViewUtil.setPhoneWithBtn(activity, view, View.GONE, null);
        } else {
            TextView tvPhone = (TextView) CommonViewUtil.setViewVisibility(activity, view, ResId.id.lt_bind_phone_num, View.VISIBLE);
            // Keeps the first three and last four characters: 12345678901 becomes 123****8901. A
            // string shorter than seven characters does not match and is shown unchanged.
            tvPhone.setText(phoneNum.replaceAll("(.{3}).*(.{4})", "$1****$2"));
            CommonViewUtil.setViewVisibility(activity, view, "item_phone_with_btn", View.GONE);
        }
        mCodeEdit = setCode(activity, view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounces repeated taps so one press sends at most one code request.
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // A phone given at creation wins; only without one is the typed number read and
                // validated.
                String phoneNumCode = phoneNum;
                final Map<String, String> map = new HashMap<>();
                if (TextUtils.isEmpty(phoneNumCode)) {
                    phoneNumCode = mPhoneNumWithBtn.getText().toString().trim();
                    if (!PreCheck.isPhoneNum(phoneNumCode)) {
                        ToastUtil.showToast("请输入正确的手机号码");
                        return;
                    }
                }
                if (needVerify(activity, phoneNumCode, isGuestAccount)) {
                    final String finalPhoneNumCode = phoneNumCode;
                    // Captcha path: the code request goes out only after the captcha page returns
                    // data, and it never goes out if the page is closed without completing.
                    new AliVerifyDialog(activity).showAliVerify(new Callable<Map>() {
                        @Override
                        public void call(Map params) {
                            if (callable != null && params != null) {
                                // The captcha result map is reused and extended with a millisecond
                                // timestamp, the action, needVerify=1 and the phone number.
                                params.put("timestamp", String.valueOf(new Date().getTime()));
                                params.put("action", "code");
                                params.put("needVerify", "1");
                                params.put("phoneNum", finalPhoneNumCode);
                                callable.call(params);
                            }
                        }
                    });
                } else {
                    // No captcha is needed, so the request map is sent straight away with
                    // needVerify=0.
                    map.put("timestamp", String.valueOf(new Date().getTime()));
                    map.put("phoneNum", phoneNumCode);
                    map.put("needVerify", "0");
                    map.put("action", "code");
                    if (callable != null) {
                        callable.call(map);
                    }
                }
            }
        });
        mRealNameEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入真实姓名", "item_reaName");
        mIdCardEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入身份证号码", "item_idCard");
    }

    /**
     * Ticks once per second and shows the whole seconds left, for example 29500 ms gives "29s".
     * When it finishes, the button gets back its label, orange color and yellow background, and is
     * enabled again.
     */
    private CountDownTimer getCountDownTimer(final Activity activity, final Button button, long millisInFuture) {
        return new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long l) {
                String time = String.valueOf((int) (l / 1000));
                button.setText(time + "s");
            }

            @Override
            public void onFinish() {
                button.setText("获取验证码");
                button.setTextColor(Color.parseColor("#FF9C00"));
                button.setBackgroundResource(ResUtil.getResId(activity, "drawable", "lt_btn_bg_yellow_shape"));
                button.setEnabled(true);
            }
        };
    }

    /**
     * Returns the configured dialog without showing it. The form's views exist only after the
     * sub-view listener runs, so submit and the timer methods depend on that having happened.
     */
    public CommonScaleDialog createBindIdCardDialog(final Activity activity, final String titleMsg, final String phoneNum, final boolean isGuestAccount, final Callable<Map<String, String>> callable) {
        CommonScaleDialog dialog = new CommonScaleDialog(activity);
        dialog.setLayoutRatio(0.85f, -1.0f, 0.6f, -1.0f);
        dialog.setSubContentView("lt_bind_id_card", true);
        dialog.setLtTitle(titleMsg);
        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int rootId) {
                initBindIdCardView(activity, view, phoneNum, isGuestAccount, callable);
            }
        });
        if (isGuestAccount) {
            // Only guests see the bind-account entry, which sends just action=bindAccount.
            dialog.setBindAccountVisible(View.VISIBLE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<>();
                    map.put("action", "bindAccount");
                    callable.call(map);
                }
            });
        }
        dialog.setTopTipVisible("遇到问题", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Guests and other accounts send different report codes before the helper opens.
                if (isGuestAccount) {
                    PritatixUserManager.getInstance().ssHelpServiceReport(activity, "7");
                } else {
                    PritatixUserManager.getInstance().ssHelpServiceReport(activity, "6");
                }
                PritatixSDK.getInstance().helper("lt_sdk_helper", null, null, null);
            }
        });
        // Fields are checked in order (phone if needed, code, name, ID). The first failure shows a
        // toast and stops, so the callback only ever receives a complete submit map.
        dialog.setSubmitText(ResUtil.getString(activity, "lt_next_step"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                // 手机号不存在时从输入框读取
                if (PreCheck.isAnyBlankOrNull(phoneNum)) {
                    // The entry field exists only if the view was built with no phone.
                    if (mPhoneNumWithBtn == null) {
                        return;
                    }
                    String phoneNum = mPhoneNumWithBtn.getText().toString().trim();
                    if (!PreCheck.isPhoneNum(phoneNum)) {
                        ToastUtil.showToast("请输入正确的手机号码");
                        return;
                    }

                    map.put("phoneNum", phoneNum);
                }
                String code = mCodeEdit.getText().toString().trim();
                if (PreCheck.isAnyBlank(code)) {
                    ToastUtil.showToast("请输入验证码");
                    return;
                }
                map.put("code", code);

                String realName = mRealNameEdit.getText().toString().trim();
                if (PreCheck.isAnyBlankOrNull(realName)) {
                    ToastUtil.showToast("请输入真实姓名");
                    return;
                }
                map.put("realName", realName);

                String idCard = mIdCardEdit.getText().toString().trim();
                if (!PreCheck.isIdCard(idCard)) {
                    ToastUtil.showToast("请输入正确的身份证号码");
                    return;
                }
                map.put("idCard", idCard);
                map.put("action", "submit");
                callable.call(map);
            }
        });
        return dialog;
    }

    /**
     * Greys out and disables the code button, then starts a new 30-second countdown that
     * re-enables it when it finishes.
     */
    public void setCodeBtnCountDown(Activity activity) {
        mCodeBtn.setTextColor(activity.getResources().getColor(ResUtil.getResId(activity, "color", "lt_common_text_gray")));
        mCodeBtn.setBackgroundResource(ResUtil.getResId(activity, "drawable", "lt_btn_bg_gray_shape"));
        mCodeBtn.setEnabled(false);
        mTimer = getCountDownTimer(activity, mCodeBtn, countDownTime);
        mTimer.start();
    }

    /**
     * CountDownTimer.cancel does not call onFinish, so after a stop the button keeps its disabled
     * look.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
