/*
 * Registers an ARouter interceptor that lets every navigation pass through unchanged.
 */
package com.galrovio.rastar.data.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;

/**
 * The annotation registers this class with ARouter under the given name, and the priority orders
 * it against any other interceptors.
 */
@Interceptor(
    name = "app global interceptor", priority = 8
)
public final class RouterInterceptor implements IInterceptor {
    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // Passing the same postcard to onContinue hands it on unchanged; without this call the
        // navigation would not proceed.
        callback.onContinue(postcard);
    }

    @Override
    public void init(Context context) {
    }
}
