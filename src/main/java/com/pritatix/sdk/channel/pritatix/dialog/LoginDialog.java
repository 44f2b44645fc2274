/*
 * Shows an account login panel. The constructor picks the lt_login_panel layout without auto
 * matching, turns on the back and help buttons, and registers a callback that runs once the
 * content view exists: it sets images, binds the username and password rows and wires their
 * actions. The login button checks that both trimmed fields are filled and then passes them to
 * PritatixUserManager.login. The username option opens a drop-down of stored accounts that fills
 * both fields on selection, and the password option toggles masking, keeping its state in the
 * view's tag.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.constant.ResId;
import com.pritatix.sdk.channel.pritatix.presenter.PasswordPresenter;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.DeleteableListAdapter;

import com.pritatix.sdk.util.ToastUtil;

import java.util.List;

/**
 * <p>
 * 文件描述：登录面板
 * </p>
 */
public class LoginDialog extends CommonLongPanelDialog {

    public Activity mContext;

    public ImageView usernameOption;

    public ImageView passwordOption;

    /**
     * Created lazily by createUserPop on the first option click and reused by showUserPop
     * afterwards.
     */
    public PopupWindow mPopupWindow;

    /**
     * The username row; its size and position set the drop-down's size and anchor.
     */
    public View usernameItem;

    public View loginBtn;

    public TextView forgetPwdBtn;

    public EditText usernameEdit;

    public ImageView usernameIcon;

    public EditText passwordEdit;

    public LoginDialog(Activity context) {
        super(context);
        mContext = context;
        //设置面板
        setContentView("lt_login_panel", false);
        setBackVisible(View.VISIBLE);
        setHelpVisible(View.VISIBLE);
        // All view binding waits for this callback, so fields such as loginBtn and usernameEdit
        // stay null until it has run.
        setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int type) {
                setBackImg("lt_ic_diy_back", true);
                setHelpImg("lt_ic_diy_help", false);
                setLogo("lt_login_diy_logo", false);
                // initView must run before initAction, because initAction attaches listeners to
                // views that initView looks up.
                initView(subView);
                initAction();
            }
        });
    }



    private void initView(View v) {
        usernameItem = v.findViewById(ResUtil.getResId(mContext, "id", "item_username"));
        View passwordItem = v.findViewById(ResUtil.getResId(mContext, "id", "item_password"));
        loginBtn = v.findViewById(ResUtil.getResId(mContext, "id", "btn_login"));
        forgetPwdBtn = (TextView) v.findViewById(ResUtil.getResId(mContext, "id", "tv_forget_pwd"));
        // setFlags leaves only the underline flag set, so anti-aliasing is enabled again right
        // after.
        forgetPwdBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPwdBtn.getPaint().setAntiAlias(true);
        TextView useHelper = (TextView) v.findViewById(ResUtil.getResId(mContext, "id", "login_index_bottom_text"));
        useHelper.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        useHelper.getPaint().setAntiAlias(true);
        useHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps are dropped when BaseUtil.isFastClick reports true.
                if (BaseUtil.isFastClick()) {
                    return;
                }
                PritatixUserManager.getInstance().ssHelpServiceReport(mContext, "2");
                PritatixSDK.getInstance().helper("lt_sdk_helper", null, null, null);
            }
        });

        //---------------用户名-------------------//
        usernameIcon = (ImageView) usernameItem.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
        // Both rows share one item layout, so the same ids (iv_icon, et_content, iv_option) are
        // looked up within each row rather than in the whole panel.
        usernameEdit = (EditText) usernameItem.findViewById(ResUtil.getResId(mContext, "id", "et_content"));
        usernameOption = (ImageView) usernameItem.findViewById(ResUtil.getResId(mContext, "id", "iv_option"));
        usernameIcon.setImageResource(ResUtil.getResId(mContext, "drawable", "lt_ic_user_black"));
        usernameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        usernameEdit.setHint(ResUtil.getString(mContext, "lt_input_username_msg"));
        usernameOption.setVisibility(View.VISIBLE);
        //---------------用户名-------------------//

        //----------------密码--------------------//
        ImageView passwordIcon = (ImageView) passwordItem.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
        passwordEdit = (EditText) passwordItem.findViewById(ResUtil.getResId(mContext, "id", "et_content"));
        passwordOption = (ImageView) passwordItem.findViewById(ResUtil.getResId(mContext, "id", "iv_option"));
        passwordIcon.setImageResource(ResUtil.getResId(mContext, "drawable", "lt_ic_key_black"));
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setHint(ResUtil.getString(mContext, "lt_input_password_msg"));
        passwordOption.setVisibility(View.VISIBLE);
        passwordOption.setImageResource(ResUtil.getMipmapId(mContext, "lt_ic_password_enable"));
        // The tag records the toggle state: 2 means masked and 1 means shown as plain text.
        passwordOption.setTag("2");
        //----------------密码--------------------//
        passwordOption.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String password_content = passwordEdit.getText().toString().trim();
                int enable = ResUtil.getResId(mContext, "drawable", "lt_ic_password_enable");
                int disable = ResUtil.getResId(mContext, "drawable", "lt_ic_password_disable");
                // Example: on the first tap the tag is 2, so the field switches to visible text,
                // the icon to the disable image and the tag to 1. A second tap restores masking
                // and sets the tag back to 2.
                if (passwordOption.getTag().equals("2")) {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    passwordOption.setImageDrawable(mContext.getResources().getDrawable(disable));
                    passwordOption.setTag("1");
                } else {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    passwordOption.setImageDrawable(mContext.getResources().getDrawable(enable));
                    passwordOption.setTag("2");
                }
                // Focus and the cursor are put back at the end of the text after the type change.
                // The index is the trimmed length, so if the password has trailing spaces the
                // cursor lands before them.
                passwordEdit.requestFocus();
                passwordEdit.setSelection(password_content.length());
            }
        });

    }

    private void initAction() {
        forgetPwdBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                PritatixUserManager.getInstance().ssPasscodeReport(mContext, "5", "");
                new PasswordPresenter(mContext, null, "找回密码").show();
            }
        });
        // Hides the keyboard, then rejects a blank account or password with a toast before calling
        // login. Both values are trimmed first.
        loginBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                PhoneUtil.hideSoftInput(mContext, loginBtn);
                String username = usernameEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                if (PreCheck.isAnyBlank(username)) {
                    ToastUtil.show("请输入账号");
                    return;
                }
                if (PreCheck.isAnyBlank(password)) {
                    ToastUtil.show("请输入密码");
                    return;
                }
                PritatixUserManager.getInstance().login(mContext, username, password);
            }
        });
        usernameOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserPop();
            }
        });
    }

    /**
     * 创建登录用户列表弹出框
     */
    private void createUserPop() {
        // The account list is read only once, here. showUserPop reuses this popup afterwards, so
        // accounts added later do not appear in it.
        final List<String> userList = PritatixUserManager.getInstance().getUserHistoryList(mContext);
        int mPopList = ResUtil.getResId(mContext, "layout", "lt_pop_user");
        int mPopListItem = ResUtil.getResId(mContext, "layout", "lt_pop_user_item");
        int username_id = ResUtil.getResId(mContext, "id", ResId.id.lt_tv_username);
        int user_list_id = ResUtil.getResId(mContext, "id", ResId.id.lt_lv_user);
        View mPopContainer = LayoutInflater.from(mContext).inflate(mPopList, null);
        ListView mPopListView = (ListView) mPopContainer.findViewById(user_list_id);
        DeleteableListAdapter mAdapter = new DeleteableListAdapter(mContext, mPopListItem, username_id, userList);
        // The delete listener removes the stored entry for that username through
        // PritatixUserManager.
        mAdapter.setDeleteListener(new DeleteableListAdapter.OnDeleteListener() {
            @Override
            public void delete(String item) {
                PritatixUserManager.getInstance().deleteByUsername(mContext, item);
            }
        });
        mAdapter.setNeedConfirm(true);
        mPopListView.setAdapter(mAdapter);
        mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting an account fills both fields with the stored username and password. It
                // also resets the password field to masked with tag 2, matching the toggle's
                // convention.
                String username = userList.get(position);
                String password = PritatixUserManager.getInstance().getPassword(mContext, username);
                // The input type is reset before the password text is set, so a stored password is
                // not shown in plain text even if the toggle had revealed the field.
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordOption.setImageResource(ResUtil.getMipmapId(mContext, "lt_ic_password_enable"));
                passwordOption.setTag("2");
                passwordEdit.setText(password);
                usernameEdit.setText(username);
                //隐藏密码显示切换按钮，密码清空后再显示
                passwordOption.setVisibility(View.GONE);
                // The watcher shows the toggle again once the password field is emptied. A
                // filled-in stored password therefore cannot be revealed, but one the user types
                // afresh can.
                passwordEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        //编辑框内容为空
                        if (TextUtils.isEmpty(passwordEdit.getText())) {
                            passwordOption.setVisibility(View.VISIBLE);
                        }
                    }
                });
                mPopupWindow.dismiss();
            }
        });

        //计算弹出框的高度
        int listCnt = 3;
        // Sizes are read from views that are already laid out, which holds here because this runs
        // from a click. Example: a 120 px row gives 3 × 120 = 360 px of height.
        int popupHeight = usernameItem.getHeight() * listCnt;

        // The width is the row width minus the icon width, and the x offset given to
        // showAsDropDown is the icon width. This lines the popup up under the text field rather
        // than the icon; for example, a 600 px row with an 80 px icon gives a 520 px popup shifted
        // 80 px right.
        mPopupWindow = new PopupWindow(mPopContainer, usernameItem.getWidth() - usernameIcon.getWidth(), popupHeight, true);
        //解决不能关闭弹出框的问题
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //防止弹出框遮挡软键盘
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.showAsDropDown(usernameItem, usernameIcon.getWidth(), 0);
    }

    /**
     * 显示账号对应的用户名弹出框
     */
    private synchronized void showUserPop() {
        // The first click builds and shows the popup; later clicks toggle that same PopupWindow.
        if (mPopupWindow == null) {
            createUserPop();
        } else {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                // After this the popup stays unfocusable when it is shown again from the else
                // branch, unlike its first showing, which was created focusable.
                mPopupWindow.setFocusable(false);
            } else {
                mPopupWindow.showAsDropDown(usernameItem, usernameIcon.getWidth(), 0);
            }
        }
    }
}
