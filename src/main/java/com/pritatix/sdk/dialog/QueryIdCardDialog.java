/*
 * Collects a real name and an ID-card number in a scaled dialog and checks them against a remote
 * identity service. showIdCardDialog stores the callback and adds the dialog fragment. Once the
 * view exists, initViewAction wires the submit and close buttons. Submit validates the input
 * locally, then doQuery signs and posts it. Every outcome reaches the stored callback as a JSON
 * string whose "status" is "1" (with birthday and age) or "0" (with message), and the dialog is
 * dismissed each time.
 */
package com.pritatix.sdk.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomScaleDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryIdCardDialog {
    /**
     * Endpoint that receives the form-encoded identity check.
     */
    public static final  String QUERY_IDCARD_URL = "https://member.sdk-service.example/identity/validity_check";
    /**
     * Appended last to the signed string, so the server must use the same value to verify the
     * sign.
     */
    public static final  String KEY = "SIGN_KEY_PLACEHOLDER";
    public Activity mActivity;
    public EditText real_name;
    public EditText id_card;
    public Callable mCallable;
    public CustomScaleDialog mDialog;
    public String mGame;
    public QueryIdCardDialog(Activity activity) {
        mActivity = activity;
        // Read once per instance; initViewAction later uses it to pick the title logo.
        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
    }
    private void doQuery(String name, String card) {
        Map<String, String> params = new HashMap<>();
        params.put("realName", name);
        params.put("idCard", card);
        // The signature is the lowercase MD5 of card, name, today's compact date string and KEY
        // concatenated in that order. Because the date is part of it, the client and server dates
        // must agree for the sign to match.
        String sign = MD5Util.getMd5(card+name+DateUtil.getDateStrCompact(new Date())+KEY).toLowerCase();
        params.put("sign", sign);
        // The request body is built by hand in idCard, realName, sign order and sent as a form
        // string.
        StringBuilder sb = new StringBuilder();
        sb.append("idCard=").append(card).append("&realName=")
                .append(name).append("&sign=").append(sign);
        // The progress tip shown here is closed first thing in the response callback.
        ProgressUtil.showTip(mActivity, "");
        HttpUtils.asyncPost(QUERY_IDCARD_URL, sb.toString(), new Callable<String>() {
            @Override
            public void call(String result) {
                ProgressUtil.dismiss();
                // The dialog closes on every response, so a failed check needs a new
                // showIdCardDialog call to retry.
                dismiss();
                Map<String, String> data = new HashMap<>();
                // An empty or null response is reported as status "0" with a server-error message,
                // and parsing is skipped.
                if (TextUtils.isEmpty(result)) {
                    if (mCallable != null) {
                        data.put("status", "0");
                        data.put("message", "服务器异常，请重试~");
                        mCallable.call(JsonUtil.getInstance().toJson(data));
                    }
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    // The server signals success with "0", which is translated to the caller's
                    // "1". For example, {"status":"0","data":"{...}"} becomes
                    // {"status":"1","birthday":...,"age":...}.
                    if ("0".equalsIgnoreCase(status)) {
                        // "data" is read as a string and parsed a second time, so the server is
                        // expected to send it as nested JSON text.
                        JSONObject dataObj = new JSONObject(jsonObject.getString("data"));
                        data.put("status", "1");
                        data.put("birthday", dataObj.getString("birthday"));
                        data.put("age", dataObj.getString("age"));
                    } else {
                        String msg = jsonObject.getString("message");
                        data.put("status", "0");
                        data.put("message", msg);
                    }
                    if (mCallable != null) {
                        mCallable.call(JsonUtil.getInstance().toJson(data));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    data.put("status", "0");
                    data.put("message", e.getMessage());
                    if (mCallable != null) {
                        mCallable.call(JsonUtil.getInstance().toJson(data));
                    }
                }
            }
        });
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
    }
    /**
     * Views are resolved by resource name at runtime. The id parameter receives the animation
     * value from the create-view listener and is not read.
     */
    public void initViewAction(View view, int id) {
        real_name = view.findViewById(ResUtil.getResId(mActivity, "id", "real_name_content"));
        id_card = view.findViewById(ResUtil.getResId(mActivity, "id", "id_card_content"));
        Button btn_submit = view.findViewById(ResUtil.getResId(mActivity, "id", "btn_submit"));
        ImageView iv_dialog_close = view.findViewById(ResUtil.getResId(mActivity, "id", "lt_iv_dialog_close"));
        ImageView title_img = view.findViewById(ResUtil.getResId(mActivity, "id", "title_img"));
        try {
            // A numeric game value selects the "logo_mini" image; anything else uses
            // "lt_ic_ltlogo".
            if (PreCheck.isNum(mGame)) {
                title_img.setImageResource(ResUtil.getMipmapId(mActivity, "logo_mini"));
            } else {
                title_img.setImageResource(ResUtil.getMipmapId(mActivity, "lt_ic_ltlogo"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = real_name.getText().toString().trim();
                String card = id_card.getText().toString().trim();
                // The name must be non-blank and the card must pass PreCheck.isIdCard. Otherwise a
                // toast is shown and no request is made.
                if (PreCheck.isAnyBlank(name)) {
                    Toast.makeText(mActivity, "请输入真实姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!PreCheck.isIdCard(card)) {
                    Toast.makeText(mActivity, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                doQuery(name, card);
            }
        });
        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reports status "0" with a cancel message before dismissing, so the
                // caller always receives an answer.
                if (mCallable != null) {
                    Map<String, String> data = new HashMap<>();
                    data.put("status", "0");
                    data.put("message", "取消操作");
                    mCallable.call(JsonUtil.getInstance().toJson(data));
                }
                dismiss();
            }
        });
    }
    public void showIdCardDialog(Callable callable) {
        // Any dialog this object still shows is closed first, so each instance has at most one on
        // screen.
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
        // Replacing the callback means a request still in flight will report to the newest caller.
        mCallable = callable;
        mDialog = CustomScaleDialog.newInstance(mActivity, CustomScaleDialog.DIALOG_TYPE_NORMAL);
        mDialog.setContentView("lt_query_idcard_dialog", true);
        // Back and outside taps cannot close it, so only the close icon or a query result ends it.
        mDialog.setCancelable(false);
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int anim) {
                initViewAction(view,anim);
            }
        });
        FragmentManager manager = mActivity.getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(mDialog, "queryIdCardDialog");
        // Allowing state loss lets the dialog be added even after the activity has saved its
        // state.
        transaction.commitAllowingStateLoss();
    }
}
