/*
 * Gives the router this module's interceptor table: RouterInterceptor, keyed by priority.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.galrovio.rastar.data.router.RouterInterceptor;

import java.util.Map;

public class ARouter$$Interceptors$$app implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    // The key 8 is the priority, and the library orders interceptors by this key.
    interceptors.put(8, RouterInterceptor.class);
  }
}
