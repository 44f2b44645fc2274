/*
 * Login entry panel that takes a phone number and requests a login SMS code for it, with side
 * routes to account login, guest registration and a help page. Views are looked up and their
 * listeners attached only once the parent dialog reports its sub-view, in initView and then
 * initAction. The next-step button checks the number, stores it in mPhoneNum and calls doNextStep.
 * doNextStep signs the code request and picks the following dialog from the response status. A
 * drop-down of earlier usernames is built on first use and rebuilt after dismiss.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.bean.NewBaseBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.constant.ResId;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.object.MtCodeBean;
import com.pritatix.sdk.channel.pritatix.presenter.PhoneCodeLoginPresenter;
import com.pritatix.sdk.channel.pritatix.view.VerifySmsDialog;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomAlertDialog;
import com.pritatix.sdk.view.DeleteableListAdapter;

import com.pritatix.sdk.util.ToastUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginIndexDialog extends CommonLongPanelDialog {

	public Activity mContext;
	public Button nextStep;
	public Button accountLogin;
	public Button guestLogin;
	public PopupWindow mPopupWindow;
	
	public View usernameItem;
	public ImageView usernameIcon;
	public EditText mPhoneNumEdit;
	/**
	 * Counts taps on the phone icon. It goes back to zero after the eighth tap and whenever the
	 * panel is hidden.
	 */
	public int mClickCount;
	/**
	 * Trimmed phone number captured on next-step. doNextStep and its callback read this field, not
	 * the edit text.
	 */
	public String mPhoneNum;


	/**
	 * The layout is set here, but every view field stays null until setSubViewAction runs.
	 */
	public LoginIndexDialog(Activity context) {
		super(context);
		mContext = context;
		setContentView("lt_login_index_panel", false);
		setBackVisible(View.VISIBLE);
		setHelpVisible(View.VISIBLE);
		setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
			
			@Override
			public void setSubViewAction(View view, int width) {
				setHelpImg("lt_ic_diy_help", false);
				setBackImg("lt_ic_diy_back", true);
				setLogo("lt_login_diy_logo", false);
				// initView must come first, because initAction attaches listeners to buttons that
				// initView assigns.
				initView(view);
				initAction();
			}
		});
	}
	
	private void initAction() {
		accountLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignores repeated taps that arrive in quick succession, so one click cannot push
				// two dialogs.
				if (BaseUtil.isFastClick()) {
					return;
				}
				PritatixUserManager.getInstance().ssLoginReport(mContext, "2", "");
				DialogStack.getInstance().push(new LoginDialog(mContext),mContext);
			}
		});
		
		nextStep.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (BaseUtil.isFastClick()) {
					return;
				}
				// The first report is sent before validation and the second only after the number
				// passes PreCheck.isPhoneNum.
				PritatixUserManager.getInstance().ssLoginReport(mContext, "1", "");
				mPhoneNum=mPhoneNumEdit.getText().toString().trim();
				if (!PreCheck.isPhoneNum(mPhoneNum)) {
					ToastUtil.show("请输入正确的手机号码");
					return;
				}
				PritatixUserManager.getInstance().ssLoginReport(mContext, "4", "");
				doNextStep();
			}
		});
		
		guestLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (BaseUtil.isFastClick()) {
					return;
				}
				PritatixUserManager.getInstance().ssLoginReport(mContext, "3", "");
				// 游客登录
				DialogStack.getInstance().clear();
				PritatixSDK.getInstance().fastRegister(null);
			}
		});
	}
	

	private void initView(View view) {
		usernameItem = view.findViewById(ResUtil.getResId(mContext,"id","item_phone_num"));
		usernameIcon = (ImageView) usernameItem.findViewById(ResUtil.getResId(mContext,"id","iv_icon"));
		mPhoneNumEdit = (EditText) usernameItem.findViewById(ResUtil.getResId(mContext,"id","et_content"));
		ImageView usernameOption = (ImageView) usernameItem.findViewById(ResUtil.getResId(mContext,"id","iv_option"));
		mPhoneNumEdit.setHint("请输入您的手机号码");
		mPhoneNumEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		usernameIcon.setImageResource(ResUtil.getMipmapId(mContext,"lt_ic_diy_phone"));
		usernameOption.setVisibility(View.VISIBLE);
		usernameOption.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				showUserPop();
			}
		});
		
		nextStep=(Button) view.findViewById(ResUtil.getResId(mContext, "id", "lt_next_step"));
		accountLogin=(Button) view.findViewById(ResUtil.getResId(mContext, "id", "account_login"));
		guestLogin=(Button) view.findViewById(ResUtil.getResId(mContext, "id", "guest_login"));
		TextView helper=(TextView) view.findViewById(ResUtil.getResId(mContext, "id", "login_index_bottom_text"));
		// Underlines the help text by setting a paint flag, without changing the string.
		helper.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		helper.getPaint().setAntiAlias(true);
		helper.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (BaseUtil.isFastClick()) {
					return;
				}
				PritatixUserManager.getInstance().ssHelpServiceReport(mContext, "1");
				PritatixSDK.getInstance().helper("lt_sdk_helper", null,null,null);
			}
		});
		// Tapping the icon 8 times lists the integrated media plugins
		usernameIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					mClickCount++;
					// On the eighth tap, every name listed under "plugs" that also appears in
					// SdkConstant.MONITOR_PLUGS is shown with its property value. Example: plugs
					// "a,b" with only "a" monitored gives "a_" plus a's value. If the "plugs" list
					// is null, no toast appears, but the counter still resets.
					if (mClickCount >= 8) {
						StringBuffer sb = new StringBuffer();
						String[] plugName = PropertiesUtil.getPropertiesValues("plugs",",");
						if (null != plugName) {
							for (String channelName : plugName) {
								if (Arrays.asList(SdkConstant.MONITOR_PLUGS).contains(channelName)) {
									sb.append(channelName+"_"+PropertiesUtil.getPropertiesValue(channelName)+"，");
								}
							}
							String plugs = sb.toString();
							if (TextUtils.isEmpty(plugs)) {
								Toast.makeText(mContext, "未集成任何媒体插件", Toast.LENGTH_SHORT).show();
							} else {
								// Drops the full-width comma that follows the last entry.
								Toast.makeText(mContext, plugs.substring(0, plugs.length() - 1), Toast.LENGTH_LONG).show();
							}
						}
						mClickCount = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The guest button stays visible when the channel config is missing. Otherwise it shows
		// only when guestLogin equals "1", ignoring case.
		Map<String, Object> channelConfig = SdkConfigManager.getInstanse().getChannelConfig("pritatix");
		if (channelConfig == null) {
			return;
		}
		if (!"1".equalsIgnoreCase(String.valueOf(channelConfig.get("guestLogin")))) {
			guestLogin.setVisibility(View.GONE);
		}
	}

	/**
	 * The first call builds the popup and shows it. Later calls toggle between hiding and showing
	 * that same window.
	 */
	private synchronized void showUserPop() {
		if(null==mPopupWindow) {
			createUserPop();
			return;
		}
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow.setFocusable(false);
		} else {
			mPopupWindow.showAsDropDown(usernameItem, usernameIcon.getWidth(), 0);
		}
	}
	
	private void createUserPop() {
		// The history list is read once, when the popup is built. It is used again until dismiss
		// clears mPopupWindow.
		final List<String> list = PritatixUserManager.getInstance().getUsernameHistoryList(mContext);
		int viewId = ResUtil.getResId(mContext,"layout","lt_pop_user");
		int layoutId = ResUtil.getResId(mContext,"layout","lt_pop_user_item");
		int txtId = ResUtil.getResId(mContext,"id",ResId.id.lt_tv_username);
		int listId = ResUtil.getResId(mContext,"id",ResId.id.lt_lv_user);
		View viewRoot = LayoutInflater.from(mContext).inflate(viewId, null);// 设置要显示的view
		ListView listView = (ListView) viewRoot.findViewById(listId);
		DeleteableListAdapter adapter = new DeleteableListAdapter(mContext, layoutId, txtId, list);
		adapter.setDeleteListener(new DeleteableListAdapter.OnDeleteListener() {
			@Override
			public void delete(final String key) {
				PritatixUserManager.getInstance().deleteUsername(mContext, key);
			}
		});
		// Deletions go through a confirmation and then remove the username from
		// PritatixUserManager's stored history.
		adapter.setNeedConfirm(true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selecting a row fills the phone field with that username and closes the popup.
				String username= list.get(position);
				mPhoneNumEdit.setText(username);
				mPopupWindow.dismiss();
			}
		});

		// The popup is three rows tall, each row being the item height minus 3dp. Example: a 120px
		// item with 3dp equal to 9px gives (120-9)*3 = 333px. The width excludes the icon, and the
		// x offset by the icon width lines the popup up with the text field.
		int height = (usernameItem.getHeight() - PhoneUtil.dp2px(mContext, 3.0F)) * 3;
		mPopupWindow = new PopupWindow(viewRoot, usernameItem.getWidth() - usernameIcon.getWidth(), height, true);// 创建PopupWindow实例
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.showAsDropDown(usernameItem, usernameIcon.getWidth(), 0);// 以下拉方式显示popupwindow

	}

	/**
	 * Clearing the popup makes the next showUserPop build a fresh one from the current history.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		mPopupWindow=null;
	}
	/**
	 * Must run after mPhoneNum has been set. Only the next-step handler does that, after
	 * validating the number.
	 */
	public void doNextStep(){
		Date date = new Date();
		final String timestamp = String.valueOf(date.getTime());
		// The signature is the lowercase MD5 of phone, type, millisecond timestamp and a fixed
		// suffix joined in that order. The same timestamp is also sent, so the signed value and
		// the parameters match.
		String signSource = mPhoneNum + "LOGIN_MT" + timestamp + "SIGN_SALT_PLACEHOLDER";
		final String sign = MD5Util.getMD5(signSource).toLowerCase();

		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("phone", mPhoneNum);
		paramMap.put("type", "LOGIN_MT");
		paramMap.put("timestamp", timestamp);
		paramMap.put("sign", sign);

		// The response handler chooses the next screen. A null bean shows a data-format message,
		// and any status not handled below shows the server's message.
		CommonHttpService.sendPhoneMtCode(mContext, paramMap, true, new Callable<NewBaseBean<MtCodeBean>>() {
			@Override
			public void call(final NewBaseBean<MtCodeBean> bean) {
				if(bean == null) {
					ToastUtil.show(ResUtil.getString(mContext, com.pritatix.sdk.constant.ResId.string.lt_data_format_msg));
					return;
				}
				final int code = bean.getStatus();
				// Status 0 goes straight to the code-entry presenter for this number.
				if (code == 0) {
					new PhoneCodeLoginPresenter(mContext,mPhoneNum).show();
				} else if (CommonHttpService.STATUS_LOGIN_MT == code) {// 需要验证手机号
					final MtCodeBean data = bean.getData();
					VerifySmsDialog verifySmsDialog = new VerifySmsDialog(mContext, data,mPhoneNum, false);
					DialogStack.getInstance().push(verifySmsDialog, mContext);
				} else if (10004 == code) {
					final CustomAlertDialog builder = new CustomAlertDialog(mContext);
					builder.setTitle("温馨提示");
					builder.setCancelable(false);
					builder.setMessage(bean.getMessage());
					// 确定按钮
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							builder.dismiss();
							DialogStack.getInstance().push(new LoginDialog(mContext),mContext);
						}
					});
					builder.create().show();
				} else {
					ToastUtil.show(bean.getMessage());
				}
			}
		});
	}

	/**
	 * Hiding the panel resets the tap counter, so the eight taps must all fall within one showing.
	 */
	@Override
	public void hide() {
		super.hide();
		mClickCount=0;
	}
}
