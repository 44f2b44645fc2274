/*
 * Asks the system for a network with internet capability over cellular transport, then reports the
 * outcome to an Available callback. The callback gets the network from onAvailable, or a
 * JiYanException with code 90010 if no network arrives within 5000 ms. The request callback and
 * the timer race under the shared lockTag, and whichever gets there first cancels the other.
 * isAvailable, isUnregister and timer are static, so each call to transport resets them. Below
 * Lollipop no request is made and the callback gets two nulls.
 */
package com.ixrenix.jiyansdk.unicom.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.ixrenix.jiyansdk.utils.ApplicationContext;
import com.ixrenix.jiyansdk.utils.JiYanException;

import java.util.Timer;
import java.util.TimerTask;

public class CellularTransport {

    /**
     * Set to false only by the timeout task, after which a late onAvailable discards its network.
     */
    public static volatile Boolean isAvailable = true;
    public static volatile Boolean isUnregister = false;
    public static final Object lockTag = new Object();
    public static Timer timer;


    public interface Available {
        void go(Network network, JiYanException ex);
    }

    public static void transport(Available available) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isAvailable = true;
            isUnregister = false;
            final ConnectivityManager connectivityManager = (ConnectivityManager) ApplicationContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            NetworkRequest request = builder.build();
            final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                /**
                 * 网络连接成功
                 * @param network 网络
                 */
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    synchronized (lockTag) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }

                        // A false flag means the timeout ran first and has already reported an
                        // error, so the late network is dropped and only the request is released.
                        if (!isAvailable) {
                            if (!isUnregister) {
                                connectivityManager.unregisterNetworkCallback(this);
                                isUnregister = true;
                            }
                            return;
                        }

                        // Called while holding lockTag with the timer already cancelled and
                        // nulled, so a timeout task waiting on the lock finds timer null and
                        // returns without reporting.
                        available.go(network, null);
                        if (!isUnregister) {
                            connectivityManager.unregisterNetworkCallback(this);
                            isUnregister = true;
                        }
                    }

                }
            };

            // The timer is created before requestNetwork so an early onAvailable can always find
            // and cancel it; otherwise the timeout could still fire after a success had been
            // delivered.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (lockTag) {
                        // Null here means onAvailable got the lock first and cancelled the timer,
                        // so no timeout is reported.
                        if (timer == null) return;
                        isAvailable = false;
                        timer.cancel();
                        timer = null;
                        if (!isUnregister) {
                            connectivityManager.unregisterNetworkCallback(callback);
                            isUnregister = true;
                        }
                    }

                    // Reported outside the lock, after the network request has been released.
                    available.go(null, new JiYanException("90010", "\u6307\u5b9a\u7f51\u7edc\u5207\u6362\u8d85\u65f6", "\u6307\u5b9a\u7f51\u7edc\u5207\u6362\u8d85\u65f6"));

                }
            }, 5000);


            connectivityManager.requestNetwork(request, callback);
        } else {
            available.go(null, null);
        }


    }

}
