package com.privalix.modules.velvetec.domain.usecases

/**
 * Converts the given time left into a buffered time in milliseconds.
 */
interface GetVelveTecTimeLeftBufferUseCase {
    /**
     * Throws NumberFormatException when timeLeft cannot be parsed as a number.
     */
    @Throws(NumberFormatException::class)
    operator fun invoke(timeLeft: String): Long
}
