/*
 * Full-screen payment screen that lists the configured pay channels, preselects the one last
 * stored for the user, and starts an order through the PritatixPay singleton when the pay button
 * is pressed. onCreate picks a landscape or portrait layout from the display shape, then runs
 * initView, setAlipayWelfare and initAction in that order. initView fills payInfo, channelList and
 * the adapter, which the listeners set up in initAction rely on. channelList and checkedPosition
 * are shared by the row click handler and the pay button. Lifecycle callbacks and activity results
 * go to PritatixPay, and the back icon or back key reports a cancel.
 */
package com.pritatix.sdk.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.pay.adapter.PayTypeListAdapter;
import com.pritatix.sdk.pay.constant.PayChannelEnum;
import com.pritatix.sdk.pay.constant.ResId;
import com.pritatix.sdk.pay.constant.TypeResBean;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PayActivity extends Activity {
    public Activity mActivity;
    public ListView lv_type;
    public Button payBtn;
    public ImageView backBtn;

    public List<TypeResBean> channelList;
    public Map<String, Object> payInfo;
    public PayTypeListAdapter adapter;
    public int checkedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mActivity = PayActivity.this;

        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        String layoutName;
        // A display wider than it is tall, such as 1920x1080, gets the landscape layout; a square
        // or taller display gets the portrait one.
        if (size.x > size.y) {
            // On API level 26 the orientation request is skipped, and only the layout choice
            // follows the display shape.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            layoutName = "lt_layout_pay_landscape";
        } else {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            layoutName = "lt_layout_pay_portrait";
        }

        PritatixPay.getInstance().restPayStatus();

        setContentView(ResUtil.getResId(mActivity, "layout", layoutName));

        initView();

        setAlipayWelfare();

        initAction();
    }

    /**
     * Builds one entry per alias in the comma-separated "payWays" property, keeping the property's
     * order and skipping aliases that match no known channel. An entry is checked when its channel
     * equals the value stored for this user, which defaults to the ALIPAY channel. For example,
     * with the entries ALIPAY then WECHAT and a stored WECHAT value, the list has two entries and
     * checkedPosition becomes 1.
     */
    private List<TypeResBean> getPayChannel() {
        String payWaysPro = PropertiesUtil.getPropertiesValue("payWays");
        // Reads the stored channel under the "payWay_data" store, keyed by the username in
        // payInfo, so payInfo must be loaded before this runs.
        int payWay_pre = (Integer) SharedPreferencesUtil.get(mActivity, "payWay_data", String.valueOf(payInfo.get("username")),
                Integer.valueOf(PayChannelEnum.ALIPAY.getChannel()));
        List<TypeResBean> list = new ArrayList<>();

        // With no property the list is empty, and the pay button then does nothing.
        if (PreCheck.isAnyBlank(payWaysPro))    return list;

        // Only the whole string is trimmed, so an entry with a space after its comma matches no
        // alias.
        String[] channelArr = payWaysPro.trim().split(",");
        for (String channel : channelArr) {
            if (PayChannelEnum.ALIPAY.getAlias().equals(channel)) {
                list.add(new TypeResBean(PayChannelEnum.ALIPAY, "lt_ic_alipay",
                        (payWay_pre == PayChannelEnum.ALIPAY.getChannel()), true));
            } else if (PayChannelEnum.WECHAT.getAlias().equals(channel)) {
                list.add(new TypeResBean(PayChannelEnum.WECHAT, "lt_ic_wechat",
                        (payWay_pre == PayChannelEnum.WECHAT.getChannel()), false));
            } else if (PayChannelEnum.UNION.getAlias().equals(channel)) {
                list.add(new TypeResBean(PayChannelEnum.UNION, "lt_ic_unionpay",
                        (payWay_pre == PayChannelEnum.UNION.getChannel()), false));
            }else if (PayChannelEnum.ALIPAY_QR.getAlias().equals(channel)) {
                list.add(new TypeResBean(PayChannelEnum.ALIPAY_QR, "lt_ic_alipay_qr",
                        (payWay_pre == PayChannelEnum.ALIPAY_QR.getChannel()), false));
            }else if (PayChannelEnum.WECHAT_QR.getAlias().equals(channel)) {
                list.add(new TypeResBean(PayChannelEnum.WECHAT_QR, "lt_ic_wechat_qr",
                        (payWay_pre == PayChannelEnum.WECHAT_QR.getChannel()), false));
            }else if (PayChannelEnum.HUABEI.getAlias().equals(channel)) {
                list.add(new TypeResBean(PayChannelEnum.HUABEI,"lt_ic_huabei",
                        (payWay_pre == PayChannelEnum.HUABEI.getChannel()), false));
            }
        }
        // The first checked entry wins. If none is checked, checkedPosition keeps its current
        // value, which is 0 on a new activity.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChecked()) {
                checkedPosition = i;
                break;
            }
        }

        return list;
    }

    private void initAction() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel is reported before the screen closes.
                PritatixPay.getInstance().payFailNotify(ResUtil.getString(mActivity, "lt_pay_cancel_msg"));
                mActivity.finish();
            }
        });
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkedPosition indexes channelList whenever the list is not empty and is kept in
                // step by the item click listener.
                if (channelList.isEmpty()) return;
                TypeResBean bean = channelList.get(checkedPosition);
                PritatixPay.getInstance().sureOrder(mActivity, bean.getPayChannel());
                // Reports a charge event. The price is the raw amount value, not the figure
                // divided by 100 that the screen shows.
                Map<String, Object> map = new HashMap<>();
                map.put("order_id", "");
                map.put("charge_action", "2");
                map.put("charge_fail_reason", "");
                map.put("price", String.valueOf(payInfo.get("amount")));
                map.put("charge_channel", bean.getPayChannel().getChannel());
                PlugManager.getInstance().eventReport("ShushuLog", "charge", new Gson().toJson(map));
            }
        });
        lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The old row is unchecked before the new one is checked, so tapping the already
                // selected row leaves it checked.
                channelList.get(checkedPosition).setChecked(false);
                channelList.get(i).setChecked(true);
                adapter.notifyDataSetChanged();
                checkedPosition = i;
            }
        });

    }

    private void initView() {
        // Must come before getPayChannel, which reads the username from payInfo.
        payInfo = PritatixPay.getInstance().getPayInfo();
        channelList = getPayChannel();
        // When the value is the string "0", the zone row and its divider line are hidden.
        boolean showGameArea = "0".equals(payInfo.get("showGameArea"));

        backBtn = (ImageView) findViewById(ResUtil.getResId(mActivity, "id", ResId.id.iv_back));
        payBtn = (Button) findViewById(ResUtil.getResId(mActivity, "id", ResId.id.btn_pay));
        lv_type = (ListView) findViewById(ResUtil.getResId(mActivity, "id", ResId.id.lv_type));

        TextView tv_username = (TextView) findViewById(ResUtil.getResId(mActivity, "id", ResId.id.tv_username));
        TextView tv_zone = (TextView) findViewById(ResUtil.getResId(mActivity, "id", ResId.id.tv_zone));
        View zoneLayout = findViewById(ResUtil.getResId(mActivity, "id", ResId.id.layout_zone));
        View viewLine = findViewById(ResUtil.getResId(mActivity, "id", ResId.id.view_line));
        TextView tv_amount = (TextView) findViewById(ResUtil.getResId(mActivity, "id", ResId.id.tv_amount));

        // The amount must be a numeric string. It is divided by 100 and shown in red: "600" shows
        // as 6 and "650" as 6.5. Division by 100 always terminates, so BigDecimal.divide cannot
        // fail for lack of a rounding mode.
        tv_amount.setText(Html.fromHtml("<font color='#FF0000'>" + new BigDecimal(String.valueOf(payInfo.get("amount")))
                .divide(new BigDecimal("100"))
                .toString() + "</font>"));
        tv_username.setText(String.valueOf(payInfo.get("username")));
        tv_zone.setText(String.valueOf(payInfo.get("gameArea")));
        zoneLayout.setVisibility(showGameArea ? View.GONE : View.VISIBLE);
        viewLine.setVisibility(showGameArea ? View.GONE : View.VISIBLE);
        adapter = new PayTypeListAdapter(PayActivity.this, channelList, ResUtil.getLayoutId(this, "lt_item_type"));
        lv_type.setAdapter(adapter);
    }

    /**
     * Shows the underlined promotion text only when both the title and the link from the
     * "alipay_welfare" plug config are non-blank. A tap opens SdkActivity with the link passed as
     * "url".
     */
    private void setAlipayWelfare() {
        final Map<String, Object> alipayWelfare = SdkConfigManager.getInstanse().getPlugConfig("alipay_welfare");
        final String title = String.valueOf(alipayWelfare.get("title"));
        final String link = String.valueOf(alipayWelfare.get("link"));
        if (!PreCheck.isAnyBlankOrNull(title, link)) {
            TextView tvAlipayWelfare = (TextView) findViewById(ResUtil.getId(this, "alipay_welfare_link"));
            tvAlipayWelfare.setVisibility(View.VISIBLE);
            tvAlipayWelfare.setText(title);
            // setFlags replaces every paint flag, so anti-aliasing is switched back on by the next
            // line.
            tvAlipayWelfare.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            tvAlipayWelfare.getPaint().setAntiAlias(true);//抗锯齿
            tvAlipayWelfare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", link);
                    Intent intent = new Intent();
                    intent.setClass(PayActivity.this, SdkActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PritatixPay.getInstance().onResume();
    }

    @Override
    public void onPause() {
        // PritatixPay is notified before super when pausing, stopping or destroying, and after
        // super when resuming, starting or restarting.
        PritatixPay.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A null result means PritatixPay did not handle this request, and nothing is shown.
        // "success" is swapped for the localized success message. Any other string is shown as
        // failure text.
        String resultCondition = PritatixPay.getInstance().onActivityResult(this, requestCode, resultCode, intent);
        if (resultCondition == null)  return;
        boolean payResult = false;
        if ("success".equals(resultCondition)) {
            resultCondition = ResUtil.getString(this, "lt_pay_success_msg");
            payResult = true;
        }
        PritatixPay.getInstance().showPayResult(payResult, resultCondition);
    }

    @Override
    public void onDestroy() {
        PritatixPay.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        PritatixPay.getInstance().onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        PritatixPay.getInstance().onRestart();
    }

    @Override
    public void onStop() {
        PritatixPay.getInstance().onStop();
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the cancel is reported here; the default handling then closes the screen.
            PritatixPay.getInstance().payFailNotify(ResUtil.getString(this, "lt_pay_cancel_msg"));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After each configuration change, the language stored in preferences, if any, is applied
        // again.
        String language = PreferencesUtil.getPreferences(this, "preConfig", "language");
        if (!TextUtils.isEmpty(language)) {
            PhoneUtil.setLanguage(this, new Locale(language));
        }
    }
}
