/*
 * Shows a name and ID-number form for an already known user and binds the ID through
 * CommonHttpService, using the user's username, sid and token. The constructor builds the dialog
 * and sets a view-creation callback that wires the fields. show makes the dialog non-cancelable
 * and commits it, and the submit button validates input before it calls bindIdCard. A status of
 * "0" logs the user in again through autoLogin and closes the dialog; either way a
 * certification_result event with the outcome is reported. setBackListener must be called before
 * the view is created, because setAction reads mListener at that point.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.dialog.IDialog;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomScaleDialog;

import com.pritatix.sdk.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class BindIdCardDialogNew implements IDialog {
    public EditText mRealNameEdit;
    public EditText mIdCardEdit;
    public ImageView lt_iv_dialog_back;
    public TextView lt_tv_top_tip;
    public Button commit_btn;
    public TextView tv_phone;

    /**
     * Read once in setAction, so setting it after the view exists has no effect on the back
     * button.
     */
    public View.OnClickListener mListener;
    public CustomScaleDialog mDialog;
    public Activity mActivity;
    public UserBean mUserBean;
    public String mPhoneNum;

    public BindIdCardDialogNew(Activity activity, String phoneNum, UserBean userBean) {
        mActivity = activity;
        mUserBean = userBean;
        mPhoneNum = phoneNum;

        mDialog = CustomScaleDialog.newInstance(mActivity, CustomScaleDialog.DIALOG_TYPE_NORMAL);
        mDialog.setContentView("lt_bind_id_card_new", true);
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int rootId) {
                initViewAction(view, rootId);
            }
        });
    }

    /**
     * The callback reports success and failure alike as a certification_result event whose JSON
     * holds if_sucess and, on failure, false_reason taken from the server message.
     */
    private void bindIdCard(String realName, String idCard) {
        CommonHttpService.bindIdCardNew(mActivity, mUserBean.getUsername(), mUserBean.getSid(),
                idCard, realName, mUserBean.getToken(), new Callable<BaseBean>() {

                    @Override
                    public void call(BaseBean bean) {
                        final Map<String, Object> map = new HashMap<>();
                        // "0" counts as success; any other status shows the server message and
                        // keeps the dialog open so the user can retry.
                        if ("0".equals(bean.getStatus())) {
                            PritatixUserManager.getInstance().autoLogin(mUserBean);
                            ToastUtil.showToast("绑定身份证成功");
                            dismiss();
                            map.put("if_sucess", true);
                        } else {
                            ToastUtil.showToast(bean.getMessage());
                            map.put("if_sucess", false);
                            map.put("false_reason", bean.getMessage());
                        }
                        // Reported for both outcomes, for example {"if_sucess":true} on success.
                        PlugManager.getInstance().eventReport("ShushuLog", "certification_result", new Gson().toJson(map));

                    }
                });
    }

    /**
     * View IDs are looked up by resource name at runtime, so the layout must define
     * lt_iv_dialog_back, lt_tv_top_tip, bind_phone_num and btn_commit.
     */
    private void initViewAction(View view, int root) {
        int lt_iv_dialog_back_id = ResUtil.getResId(mActivity, "id", "lt_iv_dialog_back");
        int lt_tv_top_tip_id = ResUtil.getResId(mActivity, "id", "lt_tv_top_tip");
        int tv_phone_id = ResUtil.getResId(mActivity, "id", "bind_phone_num");
        int btn_commit_id = ResUtil.getResId(mActivity, "id", "btn_commit");
        lt_iv_dialog_back = (ImageView) view.findViewById(lt_iv_dialog_back_id);
        lt_tv_top_tip = (TextView) view.findViewById(lt_tv_top_tip_id);
        commit_btn = (Button) view.findViewById(btn_commit_id);
        tv_phone = (TextView) view.findViewById(tv_phone_id);

        mRealNameEdit = CommonViewUtil.setCommonEdit(mActivity, view, "请输入真实姓名", "item_reaName");
        mIdCardEdit = CommonViewUtil.setCommonEdit(mActivity, view, "请输入身份证号码", "item_idCard");

        // A blank phone leaves the number view as the layout defines it; otherwise it is masked as
        // in 12345678901 becoming 123****8901.
        if (!PreCheck.isAnyBlank(mPhoneNum)) {
            tv_phone.setText(mPhoneNum.replaceAll("(.{3}).*(.{4})", "$1****$2"));
        }

        setAction();
    }

    private void setAction() {
        lt_iv_dialog_back.setOnClickListener(mListener);
        lt_tv_top_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                PritatixSDK.getInstance().helper("lt_sdk_helper", null, null, null);
                PritatixUserManager.getInstance().ssHelpServiceReport(mActivity, "6");
            }
        });

        // Name is checked before ID number; the first invalid field shows a toast and stops, and
        // only valid input reaches the network call.
        commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                String realName = mRealNameEdit.getText().toString().trim();
                if (PreCheck.isAnyBlankOrNull(realName)) {
                    ToastUtil.showToast("请输入真实姓名");
                    return;
                }

                String idCard = mIdCardEdit.getText().toString().trim();
                if (!PreCheck.isIdCard(idCard)) {
                    ToastUtil.showToast("请输入正确的身份证号码");
                    return;
                }

                bindIdCard(realName, idCard);
            }
        });
    }

    /**
     * Cancel is turned off here rather than in the constructor, so it applies to every show; the
     * commit is allowed after state save, so showing does not throw while the activity is
     * stopping.
     */
    @Override
    public void show() {
        mDialog.setCancelable(false);
        FragmentTransaction mFragTransaction = mActivity.getFragmentManager().beginTransaction();
        mFragTransaction.add(mDialog, "bindIdCardDialogNew");
        mFragTransaction.commitAllowingStateLoss();
    }

    @Override
    public void display() {

    }

    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void hide() {

    }

    /**
     * Must be called before show, because setAction attaches mListener as soon as the view is
     * created.
     */
    public void setBackListener(View.OnClickListener listener) {
        mListener = listener;
    }
}
