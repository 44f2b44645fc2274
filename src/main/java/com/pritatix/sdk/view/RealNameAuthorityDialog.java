/*
 * Collects a real name and an ID card number in a non-cancelable dialog fragment, and passes them
 * to an OnEventListener once local checks pass. onCreateView hands the inflated layout to the
 * CustomDialog base, and onViewCreated looks up the inputs and buttons and makes this object the
 * click handler for both.
 */
package com.pritatix.sdk.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;

@SuppressWarnings("WeakerAccess")
public final class RealNameAuthorityDialog extends CustomDialog implements View.OnClickListener {

    public OnEventListener eventListener;

    public Button cancelButton;
    public Button submitButton;

    public EditText realNameEditView;

    public EditText idCardNumberEditView;


    /**
     * Created through the base class's newInstance with argument 0.
     */
    public static RealNameAuthorityDialog getInstance() {
        return newInstance(0, RealNameAuthorityDialog.class);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            // Dismisses even if the host's state has already been saved.
            dismissAllowingStateLoss();

            if (eventListener != null) {
                eventListener.onCancel();
            }
        } else if (v == submitButton) {
            String realName = realNameEditView.getText().toString();
            String idCardNumber = idCardNumberEditView.getText().toString();
            if (TextUtils.isEmpty(realName)) {
                Toast.makeText(getActivity(), "请输入姓名", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(idCardNumber)) {
                Toast.makeText(getActivity(), "请输入身份证号", Toast.LENGTH_SHORT).show();
            } else if (PreCheck.isAnyBlankOrNull(realName)) {
                Toast.makeText(getActivity(), "请输入真实姓名", Toast.LENGTH_SHORT).show();
            } else if (!PreCheck.isIdCard(idCardNumber)) {
                Toast.makeText(getActivity(), "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
            } else {
                if (eventListener != null) {
                    eventListener.onSubmit(realName, idCardNumber);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is given to the base class before super builds the view that is
        // returned.
        setContentView(inflater.inflate(ResUtil
                .getResId(getActivity(), "layout", ResId.layout.lt_layout_real_name_authority), container, false));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        realNameEditView = view.findViewById(ResUtil.getResId(getActivity(), "id", ResId.id.real_name_input_view));
        idCardNumberEditView = view
                .findViewById(ResUtil.getResId(getActivity(), "id", ResId.id.id_card_number_input_view));
        cancelButton = view
                .findViewById(ResUtil.getResId(view.getContext(), "id", ResId.id.real_name_authority_cancel_button));
        submitButton = view
                .findViewById(ResUtil.getResId(getActivity(), "id", ResId.id.real_name_authority_submit_button));
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Back presses and outside touches cannot close it; only the cancel button does.
        setCancelable(false);
    }

    @SuppressWarnings("unused")
    public void setEventListener(OnEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public interface OnEventListener {
        void onCancel();

        void onSubmit(String realName, String idCardNum);
    }

    @Override
    public int adjustWindowHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
