/*
 * Binds each pay way to one list row through CommonAdapter, which calls convert once per item with
 * that row's ViewHolder.
 */
package com.pritatix.sdk.pay.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.pritatix.sdk.pay.constant.TypeResBean;
import com.pritatix.sdk.util.ResUtil;

import java.util.List;

/** The pay ways of PayActivity: icon (iv_icon), name (tv_name), chosen mark (rb_check). */
public class PayTypeListAdapter extends CommonAdapter<TypeResBean> {
    public PayTypeListAdapter(Context context, List<TypeResBean> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, TypeResBean item) {
        ((ImageView) helper.getView(ResUtil.getId(mContext, "iv_icon"))).setImageResource(ResUtil.getMipmapId(mContext, item.getIconId()));
        // The label is the string resource named lt_pay_ plus the channel alias, so an alias of wx
        // reads the resource lt_pay_wx.
        helper.setText(ResUtil.getId(mContext, "tv_name"), ResUtil.getString(mContext, "lt_pay_" + item.getPayChannel().getAlias()));
        ((RadioButton) helper.getView(ResUtil.getId(mContext, "rb_check"))).setChecked(item.isChecked());
    }
}
