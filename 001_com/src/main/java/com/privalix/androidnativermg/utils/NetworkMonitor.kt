/*
 * Keeps a snapshot of the default network (connected and transport) and compares each callback
 * with it to decide what to post. onActive takes the snapshot and then registers. onInactive
 * unregisters, so nothing is tracked without an active observer.
 */
package com.privalix.androidnativermg.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.lifecycle.LiveData

/**
 * Follows the default network while observed: DISCONNECTED when there is none at the start,
 * CONNECTION_LOST when it goes, CONNECTED when one comes back and CONNECTED_TYPE_CHANGED when the
 * transport (Wi-Fi, cellular, ethernet) changes.
 */
class NetworkMonitor(context: Context) : LiveData<NetworkState>() {

  private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

  private var connected = false
  private var transport: Int? = null

  private val networkCallback = object : ConnectivityManager.NetworkCallback() {
    // This runs on a ConnectivityManager thread, hence postValue. Example: Wi-Fi at onActive
    // stores TRANSPORT_WIFI, so a switch to cellular posts CONNECTED_TYPE_CHANGED. After onLost,
    // the next network posts CONNECTED because !connected is checked first.
    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
      val newTransport = transportOf(networkCapabilities)
      val state = when {
        !connected -> NetworkState.CONNECTED
        // While transport is null, as for a network with none of the three listed transports, no
        // type change is reported.
        transport != null && newTransport != transport -> NetworkState.CONNECTED_TYPE_CHANGED
        else -> null
      }
      connected = true
      transport = newTransport
      state?.let { postValue(it) }
    }

    override fun onLost(network: Network) {
      connected = false
      postValue(NetworkState.CONNECTION_LOST)
    }
  }

  override fun onActive() {
    val network = connectivityManager.activeNetwork
    connected = network != null
    transport = connectivityManager.getNetworkCapabilities(network)?.let { transportOf(it) }
    // onActive runs on the main thread, so value is set directly. When a network exists nothing is
    // set, and observers keep the last value until a callback posts one.
    if (!connected) value = NetworkState.DISCONNECTED
    connectivityManager.registerDefaultNetworkCallback(networkCallback)
  }

  override fun onInactive() {
    connectivityManager.unregisterNetworkCallback(networkCallback)
  }

  /**
   * Wi-Fi is checked first, then cellular, then ethernet, so a network with several transports
   * counts as the first one found.
   */
  private fun transportOf(capabilities: NetworkCapabilities) =
    listOf(
      NetworkCapabilities.TRANSPORT_WIFI,
      NetworkCapabilities.TRANSPORT_CELLULAR,
      NetworkCapabilities.TRANSPORT_ETHERNET,
    ).firstOrNull { capabilities.hasTransport(it) }
}
