// Stand-in for playerbase's PlayerLibrary, for running here: nothing to set up.
package com.kk.taurus.playerbase.config;

import android.content.Context;
import android.util.Log;

public class PlayerLibrary {
    public static void init(Context context) {
        Log.i("playerbase", "init");
    }
}
