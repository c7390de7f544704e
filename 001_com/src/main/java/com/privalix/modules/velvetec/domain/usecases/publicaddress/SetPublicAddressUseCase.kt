/*
 * Fetches the client's external IP from the API and, on success, stores it in the repository,
 * where GetPublicAddressUseCase reads it; a failure is only logged.
 */
package com.privalix.modules.velvetec.domain.usecases.publicaddress

import com.privalix.modules.velvetec.data.api.VelveTecGanApiService
import com.privalix.modules.velvetec.domain.repository.PublicAddressRepository
import com.privalix.modules.network.helper.ResultWrapper
import timber.log.Timber

class SetPublicAddressUseCase(
    private val publicAddressRepository: PublicAddressRepository,
    private val apiService: VelveTecGanApiService
) {
    suspend operator fun invoke() {
        val response = apiService.getClientExternalIp()
        if (response is ResultWrapper.Success) {
            publicAddressRepository.publicAddress = response.value.publicIpAddress
            Timber.d("Public ip: %s", response.value.publicIpAddress)
        } else {
            Timber.e("Get Public Address Failed")
        }
    }
}
