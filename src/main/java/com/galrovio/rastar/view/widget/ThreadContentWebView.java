/*
 * Shows post content as HTML in a WebView. loadHtml wraps the fragment in a page that links a day
 * or night stylesheet from the app assets and appends bundled scripts after the content, then
 * loads it as a string. JavaScript is on and zoom is off. An object is exposed to page scripts
 * under the name "app", and a routing client handles navigation. Both startActionMode overrides
 * prune the text selection menu after the platform builds it.
 */
package com.galrovio.rastar.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galrovio.rastar.extensions.RouterWebViewClient;
import com.galrovio.rastar.extensions.WebInterfaceImpl;

import app.route.activity.ThemeManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.ArraysKt;

@SuppressLint({"SetJavaScriptEnabled"})
public final class ThreadContentWebView extends WebView {
   // Keep only copy, share and select-all in the text selection menu
   private final void resolveActionMode(ActionMode actionMode) {
      if (actionMode == null) {
         return;
      }
      // Ids are gathered first and removed afterwards, because removing items inside the index
      // loop would shift later items and skip some.
      int itemCount = actionMode.getMenu().size();
      List<Integer> list = new ArrayList<>();
      String[] targets = new String[]{"复制", "分享", "全选"};

      for(int i = 0; i < itemCount; ++i) {
         MenuItem menuItem = actionMode.getMenu().getItem(i);
         // Matching is by displayed title text, so any item whose title is not exactly one of
         // these strings is removed.
         if (!ArraysKt.contains(targets, menuItem.getTitle())) {
            list.add(Integer.valueOf(menuItem.getItemId()));
         }
      }

      Iterator<Integer> iterator = list.iterator();
      while (iterator.hasNext()) {
         int itemId = iterator.next().intValue();
         actionMode.getMenu().removeItem(itemId);
      }

   }

   @Override
   public ActionMode startActionMode(ActionMode.Callback callback) {
      // The mode is returned as it was after pruning, and a null mode from the platform passes
      // through unchanged.
      ActionMode defaultActionMode = super.startActionMode(callback);
      this.resolveActionMode(defaultActionMode);
      return defaultActionMode;
   }

   @Override
   public ActionMode startActionMode(ActionMode.Callback callback, int type) {
      ActionMode defaultActionMode = super.startActionMode(callback, type);
      this.resolveActionMode(defaultActionMode);
      return defaultActionMode;
   }

   private final String toCustomHtml( String rawText) {
      // The theme is checked on each call, so content loaded after a theme change picks up the
      // matching stylesheet.
      String rl = ThemeManager.isNightMode() ? "file:///android_asset/css/common_detail_black.css" : "file:///android_asset/css/common_detail.css";
      String head = "<!DOCTYPE html><html lang=\"zh_cn\"><html lang=\"zh_cn\"><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"><link rel=\"stylesheet\" type=\"text/css\" href=\"" + rl + "\"></head><body>";
      // The scripts come after the body content, so the content's elements already exist when they
      // run.
      rawText = head + rawText + "<script type=\"text/javascript\" src=\"file:///android_asset/js/jquery.min.js\"></script><script type=\"text/javascript\" src=\"file:///android_asset/js/jquery.lazyload.js\"></script><script type=\"text/javascript\" src=\"file:///android_asset/js/client.js\"></script></body></html>";

      return rawText;
   }

   public final void loadHtml( String html) {
      // Content is passed as a string rather than fetched, with UTF-8 declared both here and in
      // the page's meta tag.
      this.loadDataWithBaseURL( null, this.toCustomHtml(html), "text/html", "utf-8", null);
   }

   public ThreadContentWebView( Context context,  AttributeSet attrs) {
      super(context, attrs);
      WebSettings settings = this.getSettings();
      settings.setDefaultFontSize(12);
      settings = this.getSettings();
      settings.setJavaScriptEnabled(true);
      this.getSettings().setSupportZoom(false);
      settings = this.getSettings();
      settings.setBuiltInZoomControls(false);
      settings = this.getSettings();
      settings.setDisplayZoomControls(false);
      settings = this.getSettings();
      settings.setLoadsImagesAutomatically(true);
      // Page scripts reach WebInterfaceImpl through the global name app.
      this.addJavascriptInterface((new WebInterfaceImpl()), "app");
      this.setWebViewClient(new RouterWebViewClient());
   }

   public ThreadContentWebView( Context context) {
      this(context, (AttributeSet)null);
   }
}
