/*
 * Backs a list of permission check boxes. setData swaps the whole list and redraws it. getView
 * binds each PrivacyPermissionBean's name, description and choose flag to a CheckBox. A tick
 * writes straight back into that bean before the listener hears of it, so the beans passed to
 * setData end up holding the user's picks.
 */
package com.pritatix.sdk.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.pritatix.sdk.bean.PrivacyPermissionBean;
import com.pritatix.sdk.callback.Callable;

import java.util.ArrayList;
import java.util.List;

/** The permission list of the privacy panel: one check box per permission group. */
public class PrivacyPermissionAdapter extends BaseAdapter {
    public Context mContext;
    public int mOrientation;
    public List<PrivacyPermissionBean> mData = new ArrayList<>();
    public Callable mMustPermissionNoChooseListener;

    public PrivacyPermissionAdapter(Context context, int orientation) {
        mContext = context;
        mOrientation = orientation;
    }

    public List<PrivacyPermissionBean> getData() { return mData; }

    public void setData(List<PrivacyPermissionBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setMustPermissionNoChooseListener(Callable listener) {
        mMustPermissionNoChooseListener = listener;
    }

    @Override
    public int getCount() { return mData.size(); }

    @Override
    public Object getItem(int position) { return mData.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PrivacyPermissionBean bean = mData.get(position);
        // A recycled row is reused only when it is already a CheckBox; any other view is replaced
        // by a new box.
        CheckBox box = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(mContext);
        // The old listener is cleared first, so that setChecked on a recycled box does not fire it
        // and flip the bean of the row the box showed before.
        box.setOnCheckedChangeListener(null);
        box.setText(bean.getmPerName() + "\n" + bean.getmPerDesc());
        box.setChecked(bean.isChoose());
        box.setOnCheckedChangeListener((b, checked) -> {
            bean.setChoose(checked);
            // The listener gets the bean after every change, ticked or unticked; with no listener
            // set, only the bean changes.
            if (mMustPermissionNoChooseListener != null) mMustPermissionNoChooseListener.call(bean);
        });
        return box;
    }
}
