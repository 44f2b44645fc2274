// Stand-in for ThinkingData's click aspect, for running here: the advice the woven code calls only logs.
package cn.thinkingdata.android.runtime;

import android.util.Log;
import android.view.View;
import org.aspectj.lang.JoinPoint;

public class TDViewOnClickListenerAspect {
    private static final TDViewOnClickListenerAspect INSTANCE = new TDViewOnClickListenerAspect();

    public static TDViewOnClickListenerAspect aspectOf() {
        return INSTANCE;
    }

    public void onViewClickAOP(JoinPoint joinPoint, View view) {
        Log.d("ThinkingData", "click " + joinPoint.getSignature());
    }
}
