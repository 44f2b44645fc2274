/*
 * Copies the "roleId" long extra from the launching intent into FollowingActivity.roleId.
 */
package com.galrovio.rastar.ui.user;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FollowingActivity$$ARouter$$Autowired implements ISyringe {

    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        this.serializationService = ARouter.getInstance().navigation(SerializationService.class);
        FollowingActivity substitute = (FollowingActivity) target;
        // The field's current value is the default, so a missing extra leaves the -1 set in the
        // activity.
        substitute.roleId = substitute.getIntent().getLongExtra("roleId", substitute.roleId);
    }
}
