package com.privalix.modules.realitycheck.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privalix.modules.realitycheck.R
import com.privalix.modules.realitycheck.data.event.RealityCheckNavigation
import com.privalix.modules.common.resources.StringResources
import com.privalix.modules.realitycheck.usecase.RealityCheckUseCase
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The view model for the reality check pop up.
 *
 * @property realityCheckUseCase The use case for reality check
 * @property stringResources Helper for getting string resources
 * @property timeUserLoggedIn The time the user logged in
 */
class RealityCheckVM(private val realityCheckUseCase: RealityCheckUseCase,
                     private val stringResources: StringResources,
                     private val timeUserLoggedIn: Long) : ViewModel() {

    /** The current time, in relation to the new york timezone */
    lateinit var currentTime: String

    /** The time the user has been logged in */
    lateinit var timePlayed: String

    /** The time in minutes */
    lateinit var timeSpent: String

    /** The amount wagered for text display */
    lateinit var amountWagered: String

    /** The amount wagered for calculations */
    var amountWageredDouble: Double = 0.0

    /** The user's net position */
    var netPosition: Double = 0.0

    companion object {
        private const val TIMEZONE_NY = "America/New_York"
        private const val DATE_FORMAT_SESSION_START_TIME = "yyyy-MM-dd'T'HH:mm:ss"
        private const val TIMEZONE_UTC = "UTC"
        private const val DATE_FORMAT_TIME_PLAYED = "HH:mm:ss"
    }

    /** A shared flow that allows listeners to react to events upon button clicks */
    val clickListener = MutableSharedFlow<RealityCheckNavigation>()

    /**
     * Every field is set here from a single snapshot of the use case's data, so the lateinit
     * strings are ready once the view model is constructed.
     */
    init {
        // Initialize the current time based on the session start time
        initializeCurrentTime()

        // Initialize the time the user has been logged in
        initializeTimePlayed()

        // Initializes the time spent
        initializeTimeSpent()

        // Initializes the amount wagered
        initializeAmountWagered()

        // Initializes the user's net position
        initializeNetPosition()
    }

    private fun initializeCurrentTime() {
        // The session start is read as UTC, its length is added, and the result is shown in New
        // York time. For example, 12:00:00 UTC plus 3600 seconds gives 13:00 UTC, shown as 08:00
        // or 09:00 depending on daylight saving. Only a ParseException falls back to "00:00".
        currentTime = try {
            val format: DateFormat = SimpleDateFormat(DATE_FORMAT_SESSION_START_TIME, Locale.US)
            format.timeZone = TimeZone.getTimeZone(TIMEZONE_UTC)
            // Falls back to the login time when no session start time is available
            val date = realityCheckUseCase.amountWagered?.sessionStartTime?.let { format.parse(it) } ?: Date(timeUserLoggedIn)
            val outputFormat = SimpleDateFormat(stringResources.get(R.string.reality_check_current_time_format), Locale.US)
            val timeInMillis = realityCheckUseCase.amountWagered?.sessionTimeSeconds?.let {
                TimeUnit.SECONDS.toMillis(it.toLong())
            } ?: run {
                // Without the session length, the elapsed time comes from the device clock, so the
                // result equals the current time.
                System.currentTimeMillis() - date.time
            }
            val millis = date.time + timeInMillis
            outputFormat.timeZone = TimeZone.getTimeZone(TIMEZONE_NY)
            outputFormat.format(millis)
        } catch (e: ParseException) {
            Timber.e(e)
            "00:00"
        }
    }

    private fun initializeTimePlayed() {

        // Calculate the difference between the current time and user's initial login time. This will produce a value
        // for the time the user has been logged in (time played). We then take that value and assign it to a date.
        // When the date is formatted to "HH:mm:ss" using UTC time zone, it will produce a proper time
        val format: DateFormat = SimpleDateFormat(DATE_FORMAT_TIME_PLAYED, Locale.US)
        format.timeZone = TimeZone.getTimeZone(TIMEZONE_UTC)
        // abs keeps a login time ahead of the device clock from giving a negative value. 3,725,000
        // ms formats as "01:02:05". HH wraps at 24 hours, so 25 hours shows as "01:00:00".
        timePlayed = format.format(Date(abs(System.currentTimeMillis() - timeUserLoggedIn)))
    }

    private fun initializeTimeSpent() {
        timeSpent = when {
            realityCheckUseCase.amountWagered != null -> {
                realityCheckUseCase.amountWagered?.sessionTimeMinutes.toString()
            }
            realityCheckUseCase.amountWagered?.sessionTimeSeconds != null -> {
                ((Math.floor(realityCheckUseCase.amountWagered?.sessionTimeSeconds?.toDouble()?.div(60) ?: 0.0).toInt())).toString()
            }
            else -> {
                "0"
            }
        }
    }

    private fun initializeAmountWagered() {
        // Double.toString gives "10.0" or "12.5", with no currency formatting. Missing data shows
        // "0.0".
        amountWagered = (realityCheckUseCase.amountWagered?.amountWagered ?: 0.0).toString()
        amountWageredDouble = realityCheckUseCase.amountWagered?.amountWagered ?: 0.0
    }

    private fun initializeNetPosition() {
        // Without data, netPosition keeps its default of 0.0.
        realityCheckUseCase.amountWagered?.netPosition?.let {
            netPosition = it
        }
    }

    /**
     * Invokes the "action" of clicking the history button.
     *
     * @return the job for this action
     */
    fun onHistoryClicked(): Job = viewModelScope.launch {
        // The flow has no replay or buffer, so emit suspends until current subscribers take the
        // event, and with no subscribers the event is lost.
        clickListener.emit(RealityCheckNavigation.History)
    }

    /**
     * Invokes the "action" of clicking the continue button.
     *
     * @return the job for this action
     */
    fun onContinueClicked(): Job = viewModelScope.launch {
        clickListener.emit(RealityCheckNavigation.Continue)
    }

    /**
     * Invokes the "action" of clicking the logout button.
     *
     * @return the job for this action
     */
    fun onLogoutClicked(): Job = viewModelScope.launch {
        clickListener.emit(RealityCheckNavigation.Logout)
    }
}
