/*
 * Returns the repository's stored public address as is, which may be null.
 */
package com.privalix.modules.velvetec.domain.usecases.publicaddress

import com.privalix.modules.velvetec.domain.repository.PublicAddressRepository

class GetPublicAddressUseCase(private val publicAddressRepository: PublicAddressRepository) {
    operator fun invoke(): String? {
        return publicAddressRepository.publicAddress
    }
}
