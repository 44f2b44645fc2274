package com.galrovio.video.player;

import android.os.Bundle;

import h.m.a.a.a.a;
import h.m.a.a.a.c;

public final class AssistPlayListener extends c {
    /**
     * Passes the call straight to the superclass and adds nothing.
     */
    @Override
    public void c(a assistPlay, Bundle bundle) {
        super.c(assistPlay, bundle);
    }
}
