/*
 * Declares a nullable, mutable public address that implementations store.
 */
package com.privalix.modules.velvetec.domain.repository

interface PublicAddressRepository {
    var publicAddress: String?
}
