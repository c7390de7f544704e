/*
 * Drives the forgot-password web view, which starts at the base URL plus the forgot-password path.
 * On each URL change it decides what to return and which navigation event to publish.
 * doesUrlContainKeyword routes the new URL by substring or equality. handleAirbridge reads the
 * JSON message carried in airbridge URLs. Events go out through publish and setUrl, which come
 * from BaseWebVM.
 */
package air.com.gan.orc.real.ui.fragment.webview.forgotpassword

import air.com.gan.orc.real.util.BuildConfigFieldImpl

import android.webkit.WebView

import androidx.lifecycle.MutableLiveData

import com.privalix.modules.api.service.ApiService
import com.privalix.modules.common.event.Navigation
import com.privalix.modules.common.event.NavigationEvent
import com.privalix.modules.environment.service.UrlDataService
import com.privalix.modules.network.service.CookieService
import com.privalix.modules.rmg.domain.usecase.deeplink.ClearDeepLinkUseCase
import com.privalix.modules.rmg.domain.usecase.deeplink.GetDeepLinkUseCase
import com.privalix.modules.rmg.domain.usecase.storednavigation.SetStoredNavigationEventBeforeActionUseCase
import com.privalix.modules.rmg.domain.usecase.storedpage.SetStoredPageBeforeActionUseCase
import com.privalix.modules.rmg.domain.usecase.timeuserloggedin.SetTimeUserLoggedInUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.SetUserFromCheckSessionUseCase
import com.privalix.modules.rmg.viewmodel.webview.BaseWebVM

import org.json.JSONObject

class ForgotPasswordVM(
    cookieService: CookieService,
    apiService: ApiService,
    urlDataService: UrlDataService,
    setStoredPageBeforeActionUseCase: SetStoredPageBeforeActionUseCase,
    setStoredNavigationEventBeforeActionUseCase: SetStoredNavigationEventBeforeActionUseCase,
    getDeepLinkUseCase: GetDeepLinkUseCase,
    clearDeepLinkUseCase: ClearDeepLinkUseCase,
    setUserFromCheckSessionUseCase: SetUserFromCheckSessionUseCase,
    setTimeUserLoggedInUseCase: SetTimeUserLoggedInUseCase,
    buildConfigField: BuildConfigFieldImpl
) : BaseWebVM(
    cookieService, apiService = apiService, setStoredPageBeforeActionUseCase, setStoredNavigationEventBeforeActionUseCase,
    getDeepLinkUseCase, clearDeepLinkUseCase, setUserFromCheckSessionUseCase, setTimeUserLoggedInUseCase, buildConfigField) {

    override val baseUrl: String = urlDataService.baseUrl
    /**
     * The initial URL is baseUrl directly followed by buildConfigField.urlForgotPassword, with no
     * separator added here.
     */
    override val url = MutableLiveData(this.baseUrl + buildConfigField.urlForgotPassword)

    override fun doesUrlContainKeyword(webView: WebView, newUrl: String): Boolean{
        var result = true
        // Only the first matching branch runs, so order matters: a URL containing both "airbridge"
        // and "login.shtml" reaches only handleAirbridge. Only the send-success page returns
        // false; ThreatMetrix URLs are ignored and, like every other URL, return true.
        when{
            newUrl.contains("ThreatMetrix") -> {}
            newUrl.contains("forgot-password-send-success.shtml") -> { result = false }
            newUrl.contains("airbridge") -> { handleAirbridge(newUrl) }
            newUrl.contains("login.shtml") -> { publish(NavigationEvent(Navigation.BACK)) }
            // This is exact equality, so baseUrl with any extra path or query does not match here
            // and goes to setUrl with UNKNOWN_URL.
            newUrl == baseUrl -> { publish(NavigationEvent(Navigation.POP_BACKSTACK)) }
            else -> { setUrl(Navigation.UNKNOWN_URL, newUrl) }
        }
        return result
    }

    override fun handleAirbridge(airbridge: String) {
        // Everything after the first colon is parsed as a JSON object. For example,
        // airbridge:{"type":"back-bottom-clicked"} yields that type and publishes BACK. Any other
        // type is ignored. Text that is not a JSON object makes the JSONObject constructor throw
        // JSONException.
        when(JSONObject(airbridge.substringAfter(":")).optString("type")){
            "back-bottom-clicked" -> {
                publish(NavigationEvent(Navigation.BACK))
            }
        }
    }
}
