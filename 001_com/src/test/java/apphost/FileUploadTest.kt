/*
 * Checks the lobby web view's file chooser. The test calls the web chrome client's
 * onShowFileChooser as a page's image input would and expects the photo picker to be started for a
 * result. It then feeds a result back and records what the page's callback receives, once with a
 * picked photo and once with a cancel.
 */
package apphost

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.privalix.modules.environment.service.UrlDataService
import operator.stub.OperatorBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A lobby page asks for a file; the photo picker opens and its answer goes back to the page. */
@RunWith(RobolectricTestRunner::class)
class FileUploadTest {
    /** What a page's file input for images asks for. */
    private val fileInput = object : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf("image/*")
        override fun isCaptureEnabled() = false
        override fun getTitle(): CharSequence? = null
        override fun getFilenameHint(): String? = null
        // The page asks for a generic GET_CONTENT intent, while the assertion below expects the
        // app to start ACTION_PICK_IMAGES instead.
        override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")
    }

    @Test
    fun theFileChooserOpensThePhotoPickerAndThePickOrNothingGoesBackToThePage() {
        val backend = OperatorBackend.start(0)
        try {
            AppHost.prepare(debuggable = true)
            GlobalContext.get().get<UrlDataService>().baseUrl = backend.baseUrl()
            val activity = AppHost.launch()
            assertTrue(AppHost.openLobby(activity, backend.baseUrl()))
            val webView = AppHost.find(activity.window.decorView, WebView::class.java)!!
            // Each entry is what one callback received, and null is kept if the callback gets
            // null.
            val page = mutableListOf<List<Uri?>?>()
            val photo = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/1000")

            for ((resultCode, result) in listOf(Activity.RESULT_OK to Intent().setData(photo), Activity.RESULT_CANCELED to null)) {
                // True means the client has taken the request and will answer through the
                // callback.
                assertTrue(shadowOf(webView).webChromeClient!!.onShowFileChooser(webView, { page += it?.toList() }, fileInput))
                val picker = shadowOf(activity).nextStartedActivityForResult.intent
                assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.action)
                shadowOf(activity).receiveResult(picker, resultCode, result)
            }
            // A cancel hands the page a list holding Uri.EMPTY, not null and not an empty list.
            assertEquals(listOf(listOf(photo), listOf(Uri.EMPTY)), page)
        } finally {
            backend.stop()
        }
    }
}
