/*
 * Binds to DebugService and, once connected, observes its accelerometer value, so that true opens
 * the debug bottom sheet from the last fragment. createConnection must run before bindService,
 * because bindService uses the connection field. unbindService stops the service, removes the
 * observer and unbinds, but only after the service has connected.
 */
package com.privalix.androidnativermg.usecases

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.privalix.androidnativermg.R
import com.privalix.androidnativermg.extensions.isCurrentDestination
import com.privalix.androidnativermg.extensions.navigate
import com.privalix.androidnativermg.service.DebugService

class DebugServiceUseCase(private val context: Context) : DebugServiceUseCaseInterface {
    /**
     * Set by createConnection. debugService and accelerometerObserver are set together in
     * showDebugDialog when the service connects.
     */
    private lateinit var connection: ServiceConnection
    private lateinit var debugService: DebugService
    private lateinit var accelerometerObserver: Observer<Boolean>

    override fun createConnection(supportFragmentManager: FragmentManager) {
        connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                showDebugDialog(service, supportFragmentManager)
            }

            override fun onServiceDisconnected(name: ComponentName) {
                unbindService()
            }
        }
    }

    override fun bindService() {
        val intent = Intent(context, DebugService::class.java)
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }

    override fun unbindService() {
        // An initialized debugService shows that showDebugDialog ran, which also set
        // accelerometerObserver, so the removal below has an observer to remove.
        if (::connection.isInitialized && ::debugService.isInitialized) {
            debugService.stopSelf()
            debugService.observeAccelerometer().removeObserver(accelerometerObserver)
            context.unbindService(connection)
        }
    }

    private fun showDebugDialog(service: IBinder, supportFragmentManager: FragmentManager) {
        debugService = (service as DebugService.LocalBinder).getService()
        accelerometerObserver = Observer<Boolean> { shouldOpen ->
            if (shouldOpen) {
                val currentFragment = supportFragmentManager.fragments.last()
                // Navigation is skipped when the sheet is already the current destination, so
                // repeated true values do not open it again.
                if (!currentFragment.isCurrentDestination(R.id.debugBottomSheetFragment)) {
                    currentFragment.navigate(R.id.debugBottomSheetFragment, null)
                }
            }
        }
        // observeForever is not tied to a lifecycle, so the observer stays registered until
        // unbindService removes it.
        debugService.observeAccelerometer().observeForever(accelerometerObserver)
    }
}
