package com.galrovio.rastar;

import android.content.Context;

import h.d.a.c;
import h.d.a.j.k.y.f_2;
import h.d.a.j.k.y.h_2;
import h.d.a.l.a;

import l.o.c.i_2;

public final class MyAppGlideModule extends a {
    /**
     * 1024 * 1024 * 100 = 104,857,600 bytes. It is computed in int and fits, but a larger product
     * would overflow before widening to long.
     */
    public final long diskCacheSize = 1024 * 1024 * 100;
    @Override
    public void a(Context context, c builder) {
        i_2.b(context, "context");
        i_2.b(builder, "builder");
        // An eighth of the maximum heap, e.g. a 256 MiB heap gives 32 MiB.
        long memoryCacheSize = Runtime.getRuntime().maxMemory() / 8;
        builder.a(new f_2(context, diskCacheSize));
        builder.a(new h_2(memoryCacheSize));
    }

    @Override
    public boolean a() {
        return false;
    }
}
