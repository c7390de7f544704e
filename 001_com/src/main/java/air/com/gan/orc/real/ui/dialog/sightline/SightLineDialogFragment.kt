package air.com.gan.orc.real.ui.dialog.sightline

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import com.privalix.androidnativermg.databinding.FragmentDialogSightLineBinding

/**
 * The deposit page's popup window (the sight-line flow): the new window that the page asked for
 * through resultMessage is this dialog's web view.
 */
class SightLineDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentDialogSightLineBinding.inflate(inflater, container, false)
        binding.webView.settings.javaScriptEnabled = true
        @Suppress("DEPRECATION")
        val resultMessage = arguments?.getParcelable<Message>("resultMessage")
        (resultMessage?.obj as? WebView.WebViewTransport)?.let {
            it.webView = binding.webView
            resultMessage.sendToTarget()
        }
        return binding.root
    }
}
