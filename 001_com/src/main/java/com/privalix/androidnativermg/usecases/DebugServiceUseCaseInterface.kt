/*
 * A debug service connection created against a FragmentManager, then bound and unbound.
 */
package com.privalix.androidnativermg.usecases

import androidx.fragment.app.FragmentManager

interface DebugServiceUseCaseInterface {
  fun createConnection(supportFragmentManager: FragmentManager)

  fun bindService()

  fun unbindService()
}
