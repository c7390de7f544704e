package air.com.gan.orc.real.usecases

import air.com.gan.orc.real.util.RemoteConfigDefaults

import com.privalix.modules.common.service.RemoteConfigService

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Both getters need init to have been called first, or the lateinit property throws
 * UninitializedPropertyAccessException.
 */
class RemoteConfigUseCase {

    /**
     * Lazy init of its service property since init should be suspend
     */
    private lateinit var remoteConfigService: RemoteConfigService

    sealed class Result {
        object Success : Result()
        object Failed : Result()
    }

    /**
     * Fetches all the data for remote config
     *
     * @return Result.Success, fetch data successfully
     *         Result.Failed, task was unsuccessful
     */
    suspend fun init(): Result = suspendCoroutine { continuation ->
        remoteConfigService = RemoteConfigService(defaultsConfigMap = RemoteConfigDefaults.DEFAULT_MAPPINGS) {
            // The continuation may be resumed only once. A second callback would throw
            // IllegalStateException.
            if (it.isSuccessful) {
                continuation.resume(Result.Success)
            } else {
                continuation.resume(Result.Failed)
            }
        }
    }

    fun getAndroidLatestRelease(): String = remoteConfigService.getString("key_android_latest_release")

    fun getVelveTecLicence(): String = remoteConfigService.getString("key_geo_licence")
}
