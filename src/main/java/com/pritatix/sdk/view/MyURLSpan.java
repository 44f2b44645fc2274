/*
 * Clickable text span that handles its stored target when tapped and draws the text in a fixed
 * colour without underline. Web links open in an external viewer; two keywords open the
 * privacy-policy dialog on the UI thread.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.pritatix.sdk.SdkConfigManager;

public class MyURLSpan extends ClickableSpan {
    public Context mContext;
    public String mUrl;//链接

    public MyURLSpan(String url, Context context) {
        mContext = context;
        mUrl = url;
    }

    @Override
    public void onClick(View view) {
        // Anything starting with "http" is opened with a VIEW intent. If the link contains either
        // channel marker, the channel number is appended to its end first.
        if (mUrl.startsWith("http")) {
            String url = mUrl;
            if (mUrl.contains("channelAnnex") || mUrl.contains("channel_destroy")) {
                url += SdkConfigManager.getInstanse().getChannelNo();
            }
            // This starts an activity from mContext, which may be a non-activity context.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            mContext.startActivity(intent);
        } else if (mUrl.equalsIgnoreCase("switchToLicense")) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The keyword cases cast mContext to Activity, so the span must be created
                    // with an Activity for them. The number passed to show selects which page is
                    // displayed.
                    new PrivacyPolicyDialog((Activity) mContext, false).show(3, null);
                }
            });
        } else if (mUrl.equalsIgnoreCase("switchToPrivacy")) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new PrivacyPolicyDialog((Activity) mContext, false).show(1, null);
                }
            });
        }
    }

    /**
     * 绘制span的style
     *
     * @param ds 文本画笔
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass call sets link colour and underline first; the two lines after it
        // override both.
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#6d3ff3"));   //修改span文本的颜色
        ds.setUnderlineText(false);     //去掉下划线
    }
}
