// Stand-in for ThinkingData's fragment aspect, for running here: the advice the woven code calls
// only logs; the around advice runs the original onCreateView.
package cn.thinkingdata.android.runtime;

import android.util.Log;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

public class TDFragmentAspect {
    private static final TDFragmentAspect INSTANCE = new TDFragmentAspect();

    public static TDFragmentAspect aspectOf() {
        return INSTANCE;
    }

    public Object onCreateViewMethod(ProceedingJoinPoint joinPoint, Object fragment) {
        Log.d("ThinkingData", "onCreateView " + fragment.getClass().getSimpleName());
        try {
            return joinPoint.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    public void onHiddenChangedMethod(JoinPoint joinPoint, Object fragment, boolean hidden) {
        Log.d("ThinkingData", "onHiddenChanged " + fragment.getClass().getSimpleName() + " " + hidden);
    }
}
