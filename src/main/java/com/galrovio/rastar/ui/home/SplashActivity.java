/*
 * Splash screen that waits for a countdown, then opens either the privacy policy screen or the
 * home screen and closes itself. The activity registers itself as the countdown's listener in
 * initListener, starts the countdown in onStart and cancels it in onDestroy. Its onFinish callback
 * does the navigation.
 */
package com.galrovio.rastar.ui.home;

import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galrovio.common.utils.CountdownHandler;
import com.galrovio.rastar.R;
import com.galrovio.rastar.ui.HomeActivity;
import com.galrovio.rastar.ui.account.PrivacyPolicyActivity;
import com.galrovio.rastar.ui.base.BaseActivity;

import app.context.StatusBarUtils;

@Route(path = "/main/splash")
public final class SplashActivity extends BaseActivity implements CountdownHandler.TickListener {
   public boolean skippable;

   public final CountdownHandler countdown;

   public SplashActivity() {
      this.countdown = new CountdownHandler(2L, 0L, 2, null);
   }

   @Override
   public boolean isLoginRequired() {
      // Returns the skippable field, which is false unless it is set from outside this class.
      return this.skippable;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Cancels the countdown so it does not keep running after the activity is destroyed.
      this.countdown.cancel();
   }

   @Override
   public void onFinish() {
      Intent intent;
      // Show the privacy policy first until it has been agreed to
      if(!PrivacyPolicyActivity.Companion.isPolicyAgreed()) {
         intent = new Intent(this, PrivacyPolicyActivity.class);
      } else {
         intent = new Intent(this, HomeActivity.class);
      }

      this.startActivity(intent);
      // Finishing removes the splash from the back stack, so pressing Back on the next screen does
      // not return here.
      this.finish();
   }

   @Override
   public void onStart() {
      super.onStart();
      this.countdown.start();
   }

   @Override
   public int getLayoutId() {
      return R.layout.activity_splash;
   }

   @Override
   public void initData() {
   }

   @Override
   public void initListener() {
      StatusBarUtils.setLightStatusBarTranslucent(this, true);
      this.countdown.setListener(this);
   }

   @Override
   public void initView() {
   }

   @Override
   public void onTick(long millis) {
   }
}
