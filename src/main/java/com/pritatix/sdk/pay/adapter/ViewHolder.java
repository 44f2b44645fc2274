/*
 * Row holder for adapters: each inflated row carries its holder as the view tag, so a recycled row
 * gives back the same holder and its cache of child views. get chooses between inflating and
 * reusing, getView looks up each child id once, and the set helpers fill those children and return
 * the holder for chaining.
 */
package com.pritatix.sdk.pay.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder
{
    public final SparseArray<View> mViews;
    public int mPosition;
    public View mConvertView;

    public ViewHolder(Context context, ViewGroup parent, int layoutId,
                      int position)
    {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        // attachToRoot is false, so the parent only supplies layout params and the adapter view
        // attaches the row itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        // setTag
        mConvertView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象
     *
     * @param context
     * @param convertView
     * @param parent
     * @param layoutId
     * @param position
     * @return
     */
    public static ViewHolder get(Context context, View convertView,
                                 ViewGroup parent, int layoutId, int position)
    {
        if (convertView == null)
        {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // A non-null convertView must be a row this class inflated, because its tag is cast to
        // ViewHolder; the position is refreshed because the same holder now serves another row.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView()
    {
        return mConvertView;
    }

    public int getPosition()
    {
        return mPosition;
    }

    /**
     * 通过控件的Id获取对于的控件，如果没有则加入views
     *
     * @param viewId
     * @return
     */
    public <T extends View> T getView(int viewId)
    {
        View view = mViews.get(viewId);
        if (view == null)
        {
            // A lookup that finds nothing stores null, which the next call treats as a miss and
            // searches again.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is assigned.
        return (T) view;
    }

    /**
     * 为TextView设置字符串
     *
     * @param viewId
     * @param text
     * @return
     */
    public ViewHolder setText(int viewId, String text)
    {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 为ImageView设置图片
     *
     * @param viewId
     * @param drawableId
     * @return
     */
    public ViewHolder setImageResource(int viewId, int drawableId)
    {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);

        return this;
    }

    /**
     * 为ImageView设置图片
     *
     * @param viewId
     * @param bm
     * @return
     */
    public ViewHolder setImageBitmap(int viewId, Bitmap bm)
    {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

}
