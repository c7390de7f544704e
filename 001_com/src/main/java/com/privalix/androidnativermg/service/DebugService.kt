/*
 * Bound service that watches the accelerometer for a shake and publishes, on every sensor sample,
 * whether that sample counts as one. onCreate registers the listener, onSensorChanged keeps a
 * smoothed acceleration change and posts the result to a LiveData, and clients reach it through
 * LocalBinder.getService and observeAccelerometer.
 */
package com.privalix.androidnativermg.service

import android.app.Service
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Binder
import android.os.IBinder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlin.math.sqrt

class DebugService : Service(), SensorEventListener {

  companion object {
    const val ACCELEROMETER_THRESHOLD = 11
  }

  private val binder = LocalBinder()
  private val openDebugWindow = MutableLiveData(false)
  private var sensorManager: SensorManager? = null
  private var accelerometer: Sensor? = null
  private var accel = 0f
  private var accelCurrent = 0f
  private var accelLast = 0f

  override fun onBind(intent: Intent): IBinder {
    return binder
  }

  override fun onCreate() {
    sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager?
    accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    sensorManager?.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI)
  }

  override fun onDestroy() {
    sensorManager?.unregisterListener(this)
  }

  override fun onSensorChanged(event: SensorEvent) {
    val x = event.values[0]
    val y = event.values[1]
    val z = event.values[2]
    accelLast = accelCurrent
    accelCurrent = sqrt(x * x + y * y + z * z)
    val delta: Float = accelCurrent - accelLast
    // Decays the old value by 10% and adds the new change: at rest magnitudes stay near 9.8, so
    // delta is 0 and accel fades; a jump from 9.8 to 22 gives 12.2, above 11, posting true, and a
    // steady 22 on the next sample gives 10.98, posting false.
    accel = accel * 0.9f + delta
    if (accel > ACCELEROMETER_THRESHOLD) {
      openDebugWindow.postValue(true)
    } else {
      openDebugWindow.postValue(false)
    }
  }

  override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    // No need to do anything here.
  }

  fun observeAccelerometer(): LiveData<Boolean> = openDebugWindow

  inner class LocalBinder : Binder() {
    fun getService(): DebugService = this@DebugService
  }
}
