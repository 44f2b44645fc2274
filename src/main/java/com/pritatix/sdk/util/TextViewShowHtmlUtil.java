/*
 * Renders an HTML string into a TextView, then rebuilds its spans so that links open through
 * MyURLSpan. showProtocolTip parses the HTML with URLImageGetter for images, sets the result and
 * reads the text back from the view. When that text is Spannable, it copies the text into a
 * SpannableStringBuilder, strips all spans and adds back a fixed list of span types. The context
 * is held weakly, so a call after it has been collected only logs an error.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.pritatix.sdk.view.MyURLSpan;
import com.pritatix.sdk.view.URLImageGetter;

import java.lang.ref.WeakReference;

public class TextViewShowHtmlUtil {
    public TextView mTvHtmlView;//内容
    /**
     * Only a weak reference is kept, so this helper does not keep the context alive; the TextView
     * field is a strong reference.
     */
    public WeakReference<Context> mReference;//对Activity的弱引用，避免内存泄露

    public TextViewShowHtmlUtil(Context activity, TextView tv_content) {
        this.mReference = new WeakReference<Context>(activity);
        this.mTvHtmlView = tv_content;
    }


    public void showProtocolTip(String content) {
        Context mActivity = mReference.get();
        // Returns before parsing, so the view keeps its old text.
        if (mActivity == null) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG,"Activity is shutdown !!!");
            return;
        }
        Spanned span;
        // API 24 added the flags argument; FROM_HTML_MODE_LEGACY keeps the older parsing behaviour
        // of the two-argument call below.
        if(Build.VERSION.SDK_INT >= 24){
            span = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY,
                    new URLImageGetter(mTvHtmlView, mActivity), null);
        }else {
            span = Html.fromHtml(content,
                    new URLImageGetter(mTvHtmlView, mActivity), null);
        }
        mTvHtmlView.setText(span);
        // The text is read back from the view because the view may hold it in a different object
        // than span. The rebuild runs only when the view returns a Spannable; otherwise the parsed
        // text stays as set.
        CharSequence text = mTvHtmlView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spannable = (Spannable) text;
            // All span arrays are collected before clearSpans. Their start and end positions are
            // read from the view's text, which has the same characters as ssb, so the offsets stay
            // valid.
            URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
            ImageSpan[] imageSpans = spannable.getSpans(0, end, ImageSpan.class);
            StyleSpan[] styleSpans = spannable.getSpans(0, end, StyleSpan.class);
            TextAppearanceSpan[] appearanceSpans = spannable.getSpans(0, end,
                    TextAppearanceSpan.class);
            ForegroundColorSpan[] cfSpans = spannable.getSpans(0, end,
                    ForegroundColorSpan.class);
            TypefaceSpan[] typefaceSpans = spannable.getSpans(0, end,
                    TypefaceSpan.class);
            AbsoluteSizeSpan[] asSpans = spannable.getSpans(0, end,
                    AbsoluteSizeSpan.class);
            RelativeSizeSpan[] rsSpans = spannable.getSpans(0, end,
                    RelativeSizeSpan.class);
            ScaleXSpan[] sxSpans = spannable.getSpans(0, end, ScaleXSpan.class);
            SuperscriptSpan[] spSpans = spannable.getSpans(0, end,
                    SuperscriptSpan.class);
            UnderlineSpan[] usSpans = spannable.getSpans(0, end,
                    UnderlineSpan.class);
            AlignmentSpan[] alignmentSpans = spannable.getSpans(0, end,
                    AlignmentSpan.class);
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            // Any span type not collected above, such as bullets or quotes from the HTML, is
            // dropped here and not restored.
            ssb.clearSpans();
            for (URLSpan url : urlSpans) {
                // Each URLSpan is swapped for a MyURLSpan built with the same URL and the context.
                // EXCLUSIVE_INCLUSIVE lets text typed at the link's end join the link.
                MyURLSpan myURLSpan = new MyURLSpan(url.getURL(), mActivity);
                ssb.setSpan(myURLSpan, spannable.getSpanStart(url),
                        spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            for (ImageSpan image : imageSpans) {
                // A new ImageSpan is built around the same drawable, such as one supplied by
                // URLImageGetter, keeping its place in the text.
                ssb.setSpan(new ImageSpan(image.getDrawable()),
                        spannable.getSpanStart(image),
                        spannable.getSpanEnd(image), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The other span objects are reused as they are and placed back on their original
            // ranges.
            for (StyleSpan style : styleSpans) {
                ssb.setSpan(style, spannable.getSpanStart(style),
                        spannable.getSpanEnd(style), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (TextAppearanceSpan appearance : appearanceSpans) {
                ssb.setSpan(appearance, spannable.getSpanStart(appearance),
                        spannable.getSpanEnd(appearance), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (ForegroundColorSpan cf : cfSpans) {
                ssb.setSpan(cf, spannable.getSpanStart(cf),
                        spannable.getSpanEnd(cf), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (TypefaceSpan typefaceSpan : typefaceSpans) {
                ssb.setSpan(typefaceSpan, spannable.getSpanStart(typefaceSpan),
                        spannable.getSpanEnd(typefaceSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (AbsoluteSizeSpan asSpan : asSpans) {
                ssb.setSpan(asSpan, spannable.getSpanStart(asSpan),
                        spannable.getSpanEnd(asSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (RelativeSizeSpan rsSpan : rsSpans) {
                ssb.setSpan(rsSpan, spannable.getSpanStart(rsSpan),
                        spannable.getSpanEnd(rsSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (ScaleXSpan sxSpan : sxSpans) {
                ssb.setSpan(sxSpan, spannable.getSpanStart(sxSpan),
                        spannable.getSpanEnd(sxSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (SuperscriptSpan spSpan : spSpans) {
                ssb.setSpan(spSpan, spannable.getSpanStart(spSpan),
                        spannable.getSpanEnd(spSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (UnderlineSpan usSpan : usSpans) {
                ssb.setSpan(usSpan, spannable.getSpanStart(usSpan),
                        spannable.getSpanEnd(usSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (AlignmentSpan alignmentSpan : alignmentSpans) {
                ssb.setSpan(alignmentSpan, spannable.getSpanStart(alignmentSpan),
                        spannable.getSpanEnd(alignmentSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Replaces the text a second time, now with the rebuilt spans.
            mTvHtmlView.setText(ssb);
        }
    }

}
