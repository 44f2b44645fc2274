/*
 * Watches connectivity through a ConnectivityManager callback and posts changes through
 * EventPoster, and also answers on-demand questions about the active network. register must run
 * first, because it sets the lateinit connectivityManager that the query methods read. unregister
 * checks both that field and the registered flag, so it does nothing before register or once
 * already unregistered.
 */
package com.galrovio.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.annotation.RequiresPermission
import app.event.EventPoster

object NetworkHelper {
    @JvmField val instance: NetworkHelper = this
    private lateinit var connectivityManager: ConnectivityManager
    private var registered = false
    // 11: no network, 12: wifi, 13: other transport
    private var networkType = 11
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // Posts event 2 with true for every network that becomes available, without waiting
            // for validation.
            EventPoster.INSTANCE.post(2, true)
        }

        @SuppressLint("MissingPermission")
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            // Unvalidated capability updates are ignored, so a network that has connected but not
            // passed validation leaves networkType unchanged.
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                val isWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                val newType = if (isWifi) 12 else 13
                // Only a change is posted. Going from 11 to validated wifi posts 3 with true and
                // sets 12. A repeated wifi update posts nothing. Switching to cellular posts 3
                // with false and sets 13.
                if (networkType != newType) {
                    EventPoster.INSTANCE.post(3, isWifi)
                    networkType = newType
                }
            }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            // Resetting to 11 makes the next validated network post its type again, even if it
            // uses the same transport as before.
            networkType = 11
            EventPoster.INSTANCE.post(2, false)
        }

    }

    /** return true if the active network is connected over wifi
     * */
    @SuppressLint("MissingPermission")
    fun isWifiConnected(): Boolean {
        // On M and above, the active network must be both validated and on wifi. Older versions
        // use NetworkInfo's connected state and TYPE_WIFI instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val ni = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            if (ni != null && ni.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) && ni.hasTransport(
                    NetworkCapabilities.TRANSPORT_WIFI
                )
            ) {
                return true
            }


        } else {
            val ni = connectivityManager.activeNetworkInfo
            if (ni != null && ni.isConnected && ni.type == ConnectivityManager.TYPE_WIFI) {
                return true
            }
        }
        return false
    }

    /** unregister connectivity status listener
     * */
    @SuppressLint("MissingPermission")
    fun unregister() {
        if (::connectivityManager.isInitialized && registered) {
            connectivityManager.unregisterNetworkCallback(networkCallback)
            registered = false
        }
    }


    /** return true if the active network is connected
     * */
    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    fun isNetworkConnected(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork
            val ni = connectivityManager.getNetworkCapabilities(network)
            if (ni != null) {
                // On M and above, connected means validated, so a network that has not passed
                // validation reports false.
                return ni.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            }
        } else {
            val ni = connectivityManager.activeNetworkInfo
            if (ni != null) {
                return ni.isConnected
            }
        }
        // Having no active network, or no capabilities or info for it, counts as not connected.
        return false
    }

    /** register connectivity listeners to monitor changes in the network connectivity status;
     * uses the default network callback on api 24+
     * */
    @SuppressLint("MissingPermission")
    fun register(context: Context) {
        connectivityManager =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From N, the callback follows the system's default network. Below N, the request matches
        // cellular, wifi or ethernet networks, so the callback hears about each matching network,
        // not only the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } else {
            val request = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
                .build()
            connectivityManager.registerNetworkCallback(request, networkCallback)
        }
        // Set only after registering, so unregister removes the callback only when one was added.
        registered = true
    }
}
