/*
 * List adapter for user-name strings in which each row carries a delete button. getView binds text
 * and a click handler per row. A click removes the clicked item through deleteItem, optionally
 * after a confirmation dialog, and then tells the registered OnDeleteListener.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.ResUtil;

import java.util.List;

/**
 * 展示的用户名里可删除列表项
 */
public class DeleteableListAdapter extends ArrayAdapter<String> {

    public interface OnDeleteListener {
        void delete(String item);
    }

    /**
     * Resolved by the name "user_del" in the app's package at construction; every row layout must
     * contain a view with that id.
     */
    public int delButtonId;
    public Activity mActivity;
    public OnDeleteListener mOnDeleteListener;
    /**
     * The same list handed to the superclass; getView reads row text from it by position.
     */
    public List<String> mList;
    /**
     * When true, a click first asks for confirmation and deletes only on the positive button.
     */
    public boolean mNeedConfirm = false;


    public int mResource;
    public int textViewId;

    public static class ViewHolder {
        public TextView textView;
        public ImageView delBtn;

        private ViewHolder() {}
    }

    public DeleteableListAdapter(Activity context, int resource, int textViewResourceId,
                                 List<String> objects) {
        super(context, resource, textViewResourceId, objects);
        delButtonId = context.getResources().getIdentifier("user_del", "id", context.getPackageName());
        mActivity = context;
        textViewId = textViewResourceId;
        this.mResource = resource;
        this.mList = objects;
    }

    /**
     * Removes through the adapter and then refreshes the list so rows are rebuilt.
     */
    public void deleteItem(String item) {
        remove(item);
        this.notifyDataSetChanged();
    }

    public void setDeleteListener(OnDeleteListener listener) {
        mOnDeleteListener = listener;
    }

    public void setNeedConfirm(boolean needConfirm) {
        this.mNeedConfirm = needConfirm;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        View view;
        // Recycled rows reuse the holder stored in the tag, so findViewById runs only for newly
        // inflated rows.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = mActivity.getLayoutInflater().inflate(mResource, null);
            viewHolder.textView = (TextView) view.findViewById(textViewId);
            viewHolder.delBtn = (ImageView) view.findViewById(delButtonId);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.textView.setText(mList.get(position));
        // A new listener is set on every bind, so a recycled button always acts on its current
        // position.
        viewHolder.delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when the click happens, using the position captured at bind time.
                final String item = mList.get(position);
                if (mNeedConfirm) {
                    CustomAlertDialog dialog = new CustomAlertDialog(mActivity);
                    dialog.setTitle(ResUtil.getString(mActivity, ResId.string.lt_hint_text));
                    dialog.setMessage(ResUtil.getString(mActivity, ResId.string.lt_delete_msg));
                    dialog.setPositiveButton(ResUtil.getString(mActivity, ResId.string.lt_delete_text), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The adapter's copy is removed before the listener hears of it, in
                            // both the confirm and direct paths.
                            deleteItem(item);

                            if (mOnDeleteListener != null) {
                                mOnDeleteListener.delete(item);
                            }

                        }
                    });
                    // The negative button only closes the dialog and deletes nothing.
                    dialog.setNegativeButton(ResUtil.getString(mActivity, ResId.string.lt_cancel_text), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    dialog.create().show();
                } else {
                    deleteItem(item);

                    if (mOnDeleteListener != null) {
                        mOnDeleteListener.delete(item);
                    }
                }
            }
        });

        return view;
    }
}
