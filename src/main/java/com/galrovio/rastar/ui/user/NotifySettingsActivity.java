/*
 * Edits the user's push-notification settings, which are held as one int bitmask. Five switches
 * each own one bit: community 1, mall 2, member 4, game 8, service 16. When user info arrives, the
 * observer loads pushSetting into both notifyFlags and savedFlags and sets each switch from its
 * bit. Switch clicks change only notifyFlags, through updateFlag. onStop compares the two values
 * and sends notifyFlags to GlobalDataSource only if they differ.
 */
package com.galrovio.rastar.ui.user;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galrovio.common.extensions.ExtensionsKt;
import com.galrovio.common.view.widget.SwitchOfSettingsLayout;
import app.context.StatusBarUtils;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.model.UserInfo;
import com.galrovio.rastar.global.GlobalDataSource;
import com.galrovio.rastar.ui.base.BaseActivity;
import app.route.activity.ThemeManager;

import java.util.HashMap;

@Route(path = "/user/notify")
public final class NotifySettingsActivity extends BaseActivity {
    /**
     * Working bitmask that the switch clicks edit.
     */
    public int notifyFlags;
    /**
     * Bitmask as last received from user info; onStop compares against it.
     */
    public int savedFlags;
    public HashMap viewCache;

    // Looks up a view by id once and keeps it for later calls.
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Applies ExtensionsKt.orFlags when enabled is true and clearFlags otherwise, always with the
     * single bit the clicked switch owns.
     */
    public final void updateFlag(int flag, boolean enabled) {
        this.notifyFlags = enabled ? ExtensionsKt.orFlags(this.notifyFlags, flag) : ExtensionsKt.clearFlags(this.notifyFlags, flag);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only push the settings when they changed since they were loaded.
        if (this.savedFlags != this.notifyFlags) {
            // Only the final mask is compared, so turning a switch on and back off before leaving
            // sends nothing.
            GlobalDataSource.INSTANCE.updateNotifySettings(this.notifyFlags);
        }
    }

    @Override
    public void initViews() {
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true);
        }
        TextView toolbar_title = (TextView) findCachedViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.notify_title));
        GlobalDataSource.INSTANCE.getUserInfo().observe(this, new Observer<UserInfo>() {
            @Override
            public final void onChanged(UserInfo info) {
                // A null emission leaves both masks and all switches as they were.
                if (info == null) {
                    return;
                }
                // Each emission resets both values, so switch edits made before a later emission
                // are overwritten and are not sent.
                notifyFlags = info.getPushSetting();
                savedFlags = info.getPushSetting();
                ((SwitchOfSettingsLayout) findCachedViewById(R.id.community_notify)).setChecked(ExtensionsKt.hasFlags(notifyFlags, 1));
                ((SwitchOfSettingsLayout) findCachedViewById(R.id.mall_notify)).setChecked(ExtensionsKt.hasFlags(notifyFlags, 2));
                ((SwitchOfSettingsLayout) findCachedViewById(R.id.member_notify)).setChecked(ExtensionsKt.hasFlags(notifyFlags, 4));
                ((SwitchOfSettingsLayout) findCachedViewById(R.id.game_notify)).setChecked(ExtensionsKt.hasFlags(notifyFlags, 8));
                ((SwitchOfSettingsLayout) findCachedViewById(R.id.service_notify)).setChecked(ExtensionsKt.hasFlags(notifyFlags, 16));
            }
        });
        ((SwitchOfSettingsLayout) findCachedViewById(R.id.community_notify)).setOnClick(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Passes the switch's current checked state for bit 1, the same bit the observer
                // reads for community_notify.
                updateFlag(1, ((SwitchOfSettingsLayout) findCachedViewById(R.id.community_notify)).getChecked());
            }
        });
        ((SwitchOfSettingsLayout) findCachedViewById(R.id.mall_notify)).setOnClick(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Bit 2 pairs with mall_notify.
                updateFlag(2, ((SwitchOfSettingsLayout) findCachedViewById(R.id.mall_notify)).getChecked());
            }
        });
        ((SwitchOfSettingsLayout) findCachedViewById(R.id.member_notify)).setOnClick(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Bit 4 pairs with member_notify.
                updateFlag(4, ((SwitchOfSettingsLayout) findCachedViewById(R.id.member_notify)).getChecked());
            }
        });
        ((SwitchOfSettingsLayout) findCachedViewById(R.id.game_notify)).setOnClick(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Bit 8 pairs with game_notify.
                updateFlag(8, ((SwitchOfSettingsLayout) findCachedViewById(R.id.game_notify)).getChecked());
            }
        });
        ((SwitchOfSettingsLayout) findCachedViewById(R.id.service_notify)).setOnClick(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Bit 16 pairs with service_notify, the highest of the five bits.
                updateFlag(16, ((SwitchOfSettingsLayout) findCachedViewById(R.id.service_notify)).getChecked());
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notify_settings;
    }
}
