package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.ResUtil;

/** Shared parts of the panels: an input item (et_content), the SMS code item (code_btn), the agreement box. */
public class CommonViewUtil {
    /** The code button of the latest setCode / setPhoneWithBtn call. */
    public static Button mCodeBtn;

    public static View setViewVisibility(Activity activity, View root, String idName, int visibility) {
        View v = root.findViewById(ResUtil.getId(activity, idName));
        if (v != null) v.setVisibility(visibility);
        return v;
    }

    /** The EditText of the item named itemName, with its hint. */
    public static EditText setCommonEdit(Activity activity, View root, String hint, String itemName) {
        View item = root.findViewById(ResUtil.getId(activity, itemName));
        EditText edit = item.findViewById(ResUtil.getId(activity, "et_content"));
        edit.setHint(hint);
        return edit;
    }

    /** The SMS code item: a number field and the button that asks for a code. */
    public static EditText setCode(Activity activity, View root, View.OnClickListener onClick) {
        EditText edit = setButtonItem(activity, root, "item_code", View.VISIBLE, onClick);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        return edit;
    }

    /** The phone item with a code button; btnVisibility shows or hides the button. */
    public static EditText setPhoneWithBtn(Activity activity, View root, int btnVisibility, View.OnClickListener onClick) {
        EditText edit = setButtonItem(activity, root, "item_phone_with_btn", btnVisibility, onClick);
        edit.setInputType(InputType.TYPE_CLASS_PHONE);
        return edit;
    }

    public static EditText setButtonItem(Activity activity, View root, String itemName, int btnVisibility, View.OnClickListener onClick) {
        View item = root.findViewById(ResUtil.getId(activity, itemName));
        mCodeBtn = item.findViewById(ResUtil.getId(activity, "code_btn"));
        mCodeBtn.setVisibility(btnVisibility);
        if (onClick != null) mCodeBtn.setOnClickListener(onClick);
        return (EditText) item.findViewById(ResUtil.getId(activity, "et_content"));
    }

    public static Button getCodeBtn() {
        return mCodeBtn;
    }

    /** The agreement check box ("lt_agreement_cb"): each change goes to the callable. */
    public static void setAgreement(Activity activity, View root, boolean checked, final Callable<Boolean> callable) {
        CheckBox box = root.findViewById(ResUtil.getId(activity, "lt_agreement_cb"));
        if (box == null) return;
        box.setChecked(checked);
        box.setOnCheckedChangeListener((b, isChecked) -> callable.call(isChecked));
    }
}
