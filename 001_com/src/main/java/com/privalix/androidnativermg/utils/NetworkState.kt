/*
 * Values posted by NetworkMonitor. DISCONNECTED is set only from onActive; the others come from
 * callbacks.
 */
package com.privalix.androidnativermg.utils

enum class NetworkState {
  CONNECTED,
  DISCONNECTED,
  CONNECTION_LOST,
  CONNECTED_TYPE_CHANGED,
}
