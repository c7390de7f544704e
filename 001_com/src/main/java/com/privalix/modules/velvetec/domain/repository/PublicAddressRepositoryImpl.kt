package com.privalix.modules.velvetec.domain.repository

/**
 * A simple in-memory holder for the public address.
 */
class PublicAddressRepositoryImpl : PublicAddressRepository {

    /**
     * Starts null and lives only as long as this instance.
     */
    override var publicAddress: String? = null
        get() = field
        set(value) {
            field = value
        }
}
