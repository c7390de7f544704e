package air.com.gan.orc.real.usecases

import com.privalix.modules.velvetec.domain.usecases.GetVelveTecTimeLeftBufferUseCase

/**
 * For example, "60000" gives 45000. Inputs below 15000 give a negative result, and non-numeric
 * text throws NumberFormatException.
 */
class GetVelveTecTimeLeftBufferUseCaseImpl : GetVelveTecTimeLeftBufferUseCase {

    /**
     * @param timeLeft current pulseTimeLeft
     * @return timeLeft with -15 seconds buffer
     */
    override fun invoke(timeLeft: String): Long = timeLeft.toLong() - BUFFER_TIME

    private companion object {
        const val BUFFER_TIME = 15000L // milliseconds
    }
}
