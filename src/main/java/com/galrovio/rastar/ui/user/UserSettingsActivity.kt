/*
 * Settings screen that hosts UserSettingsFragment below a header showing the current user's avatar
 * with member frame, nickname and logo mark. The status bar spacer is sized first, then the header
 * follows the global user info on every emission, and a null value clears it.
 */
package com.galrovio.rastar.ui.user

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.UserInfo
import com.galrovio.rastar.data.type.LogoType
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.view.image.AvatarView
import app.context.StatusBarUtils

@Route(path = "/user/settings")
class UserSettingsActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_user_settings
    }

    override fun initViews() {
        // The spacer view takes the real status bar height, and requestLayout makes the new height
        // take effect.
        findViewById<View>(R.id.status_bar).layoutParams.height = StatusBarUtils.getStatusBarHeight(this);
        findViewById<View>(R.id.status_bar).requestLayout();
        StatusBarUtils.setLightStatusBarTranslucent(this, false)
        // Placed inside initViews, so each call replaces whatever fragment the container holds.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, UserSettingsFragment()).commit()
        // 监听用户信息更新
        GlobalDataSource.userInfo.observe(this, Observer {
            bindUserInfo(it)
        })
    }

    private fun bindUserInfo(user: UserInfo?) {
        if (user != null) {
            // A user without a member frame gets an empty frame string.
            findViewById<AvatarView>(R.id.user_icon).load(avatar = user.avatar, frame = user.memberFrame?.pictureFrame ?: "")

            findViewById<AppCompatTextView>(R.id.user_name).text = user.nickname
            findViewById<AppCompatImageView>(R.id.my_mark).setImageResource(LogoType.getLogo(user.logoType))
        } else {
            resetViews()
        }
    }

    private fun resetViews() {
        findViewById<AvatarView>(R.id.user_icon).setDefault()
        // Resource 0 clears the mark image rather than loading one.
        findViewById<AppCompatImageView>(R.id.my_mark).setImageResource(0)
        findViewById<AppCompatTextView>(R.id.user_name).text = ""
    }

}
