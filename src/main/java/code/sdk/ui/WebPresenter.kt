package code.sdk.ui

import android.net.Uri
import android.os.Environment
import android.webkit.JavascriptInterface
import android.webkit.WebView
import code.sdk.common.PermissionUtils
import code.sdk.download.DownloadTask
import java.io.File

/**
 * Serves the page shown in a WebView: its JavaScript calls arrive at [JsBridge], and the results
 * go back to the page as JavaScript calls.
 */
class WebPresenter(private val webView: WebView) {

    val TAG = WebPresenter::class.java.simpleName

    inner class JsBridge {

        /**
         * Saves the image at url into the shared Pictures folder; the page gets saveImageDone(succeed).
         */
        @JavascriptInterface
        fun saveImage(url: String) {
            // Without the permission nothing is downloaded, and the page still gets its answer.
            if (!PermissionUtils.checkStoragePermissions(webView.context)) {
                saveImageDone(false)
                return
            }
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            // The file is named after the URL's last path segment, so /images/cat.png is saved as
            // cat.png.
            val saveFile = File(dir, Uri.parse(url).lastPathSegment!!)
            DownloadTask().download(url, saveFile, SaveImageListener(this@WebPresenter, this))
        }

        fun saveImageDone(succeed: Boolean) {
            // Bridge calls come on a WebView thread and download results on an io thread.
            // evaluateJavascript must run on the UI thread, so the call is posted.
            webView.post { webView.evaluateJavascript("saveImageDone($succeed)", null) }
        }
    }

    companion object {
        /**
         * The name under which the page reaches [JsBridge].
         */
        const val JS_BRIDGE_NAME = "JsBridge"
    }
}
