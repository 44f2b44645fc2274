/*
 * Shows a welcome banner for a logged-in account at the top of the screen. It slides down, then
 * slides back up, and closes itself when the animation ends. The constructor fixes the window
 * flags, the notch offset and the banner size. show(username, pritatix_mole) builds the content
 * and opens the dialog, and onStart then applies the size and attaches the animation. Because the
 * window is not focusable, input keeps going to the game activity underneath.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatix.notchlib.NotchScreenManager;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.StringUtil;

public class WelcomeBar extends Dialog {
  public Activity mActivity;
  /**
   * Length in milliseconds of each half of the animation; show() resets it to 2000, so the whole
   * slide down and back takes 4000 ms.
   */
  public int durationTime = 2000;// 持续时间
  public View mWelcomeView;
  public int mScreenOrientation;
  public int mWidth;
  public int mHeight;

  public WelcomeBar(Activity activity) {
    super(activity, ResUtil.getResId(activity, "style", "CustomDialog"));
    mActivity = activity;

    this.setCanceledOnTouchOutside(false);

    Window window = getWindow();
    window.setBackgroundDrawable(new ColorDrawable());
    window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

    window.setGravity(Gravity.TOP);
    // The configured orientation must parse as an integer, or this throws. 2 means the banner
    // follows the activity's current orientation.
    mScreenOrientation = Integer.parseInt(PropertiesUtil.getPropertiesValue("screenOrientation"));
    // 2：跟随当前界面方向
    if (mScreenOrientation == 2) {
      mScreenOrientation = mActivity.getResources().getConfiguration().orientation;
    }

    // 异形屏和窗口模式自适应
    if (mScreenOrientation == 1 && PhoneUtil
        .isFullscreen(activity.getWindow())) {
      NotchScreenManager.getInstance().setDisplayInNotch(window);
      //适配获得异形屏高度需在setDisplay后执行
      if (PhoneUtil.needFitNotchInScreen(mActivity)) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        // Pushes the banner down by the status bar height so it is not hidden behind the cutout.
        lp.y = PhoneUtil.getStatusBarHeight(mActivity);
        window.setAttributes(lp);
      }
    }

    DisplayMetrics d = new DisplayMetrics();
    mActivity.getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸
    int screenWidth = d.widthPixels; // 屏幕宽度（像素）
    int screenHeight = d.heightPixels; // 屏幕高度（像素）
    // Wider screens get a narrower banner, e.g. 1920x1080 gives 1056 px, while 1080x2340 gives 918
    // px.
    if (screenWidth > screenHeight) {
      mWidth = (int) (screenWidth * 0.55); // 宽度设置为屏幕的0.55
    } else {
      mWidth = (int) (screenWidth * 0.85); // 宽度设置为屏幕的0.85
    }
    mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    applyCompat();
  }

  /**
   * 设置全屏 在View加载前的初始化操作
   */
  private void applyCompat() {
    // The fullscreen flag is applied only from API 19 up.
    if (Build.VERSION.SDK_INT < 19) {
      return;
    }
    Window window = getWindow();
    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  private void close() {
    super.dismiss();
  }

  private Animation getAnimation() {
    Window window = this.getWindow();
    View decorView = window.getDecorView();
    // Measures the decor view with unspecified size to learn the banner height, which is needed as
    // the start offset before it is laid out.
    int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    decorView.measure(width, height);
    int measuredHeight = decorView.getMeasuredHeight();

    // Starts one full banner height above its place; repeating once in reverse mode makes it slide
    // back up.
    TranslateAnimation animation = new TranslateAnimation(0, 0, -measuredHeight, 0);
    animation.setRepeatCount(1);
    animation.setRepeatMode(Animation.REVERSE);
    animation.setDuration(durationTime);// 动画持续时间
    animation.setInterpolator(new DecelerateInterpolator(3));
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // Closing on the end of the animation is the only place the banner dismisses itself.
        close();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
    return animation;
  }

  @Override
  public void onStart() {
    super.onStart();
    // The size computed in the constructor is applied here because the window layout must be set
    // each time the dialog starts.
    getWindow().setLayout(mWidth, mHeight);

    mWelcomeView.setAnimation(getAnimation());
  }

  public void show(String username, String pritatix_mole) {
    durationTime = 2000;
    int lt_welcome_bar = ResUtil.getLayoutId(mActivity, "lt_welcome_bar");
    // Inflates a fresh view on each call, so earlier text and logo settings do not carry over.
    mWelcomeView = View.inflate(mActivity, lt_welcome_bar, null);
    int welcome_text = ResUtil.getResId(mActivity, "id", "welcome_text");
    TextView welcomeText = (TextView) mWelcomeView.findViewById(welcome_text);
    welcomeText.setSingleLine(true);
    String message;
    // Without the mole name the account name from username is shown; with it the mole logo and
    // message are used instead.
    if (TextUtils.isEmpty(pritatix_mole)) {
      String accountName = StringUtil.getAccountName(username);
      message = ResUtil.getString(mActivity, "lt_welcome_msg");
      // The resource text must contain the literal "XXX" placeholder, which is replaced by the
      // account name.
      message = message.replace("XXX", accountName);
    } else {
      int welcome_logo = ResUtil.getResId(mActivity, "id", "welcome_logo");
      ImageView welcome_logo_iv = (ImageView) mWelcomeView.findViewById(welcome_logo);
      welcome_logo_iv
          .setImageResource(ResUtil.getMipmapId(mActivity, "lt_mole_welcome_icon"));
      if (pritatix_mole.startsWith("test_")) {
        // Drops a leading "test_" so, e.g., "test_abc" is greeted as "abc".
        pritatix_mole = pritatix_mole.substring("test_".length());
      }
      String accountName = StringUtil.getAccountName(pritatix_mole);
      message = ResUtil.getString(mActivity, "lt_mole_welcome_msg");
      message = message.replace("XXX", accountName);
    }
    welcomeText.setText(message);
    setContentView(mWelcomeView);
    // Dialog.show() is called only when the banner is not already showing; a repeated call just
    // replaces the content.
    if (!isShowing()) {
      show();
    }
  }
}
