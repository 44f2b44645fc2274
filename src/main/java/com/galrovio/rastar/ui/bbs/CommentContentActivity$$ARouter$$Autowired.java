/*
 * Injector that fills CommentContentActivity's comment field from the "comment" string extra of
 * its launching intent and also fetches ARouter's SerializationService.
 */
package com.galrovio.rastar.ui.bbs;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CommentContentActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CommentContentActivity substitute = (CommentContentActivity)target;
    // A missing extra yields null here, which replaces the field's empty default.
    substitute.comment = substitute.getIntent().getStringExtra("comment");
  }
}
