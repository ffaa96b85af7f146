/*
 * Drives the save-image path end to end: a WebActivity is launched in Robolectric, the page's
 * bridge call is made directly, the image comes from a MockWebServer, and each test checks the
 * JavaScript the page receives and the file in the shared Pictures folder.
 */
package code.sdk.ui

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.util.ReflectionHelpers
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SaveImageTest {

    private val server = MockWebServer()

    /**
     * A fresh server for each test, shut down afterwards, so enqueued responses and request counts
     * do not carry over between tests.
     */
    @Before
    fun setUp() {
        server.start()
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    /** Saves url through the bridge that a launched web screen registered, as the page would, and returns the page's call. */
    private fun saveImageFromPage(url: String): String {
        val intent = Intent(Intent.ACTION_MAIN, Uri.parse("https://example.com/"))
        val activity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        // initView sets the WebView as the content view, so it is the content frame's first child.
        val webView = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        val bridge = shadowOf(webView).getJavascriptInterface(WebPresenter.JS_BRIDGE_NAME) as WebPresenter.JsBridge
        bridge.saveImage(url)
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            // The result reaches the page through webView.post, so the main looper has to be
            // idled; the download runs on a background thread, hence polling with a 10-second
            // limit.
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(webView).lastEvaluatedJavascript?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("the page got no saveImageDone")
    }

    private fun picture(name: String) =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name)

    @Test
    fun savesTheImageIntoPicturesAndTellsThePage() {
        val image = ByteArray(20_000) { (it * 31).toByte() }
        server.enqueue(MockResponse().setBody(Buffer().write(image)))

        // The saved name is the URL's last path segment, cat.png.
        val page = saveImageFromPage(server.url("/images/cat.png").toString())

        assertEquals("saveImageDone(true)", page)
        val saved = picture("cat.png")
        assertArrayEquals(image, saved.readBytes())
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.absolutePath))
    }

    @Test
    fun failedOrEmptyDownloadTellsThePageFalse() {
        server.enqueue(MockResponse().setResponseCode(404))
        assertEquals("saveImageDone(false)", saveImageFromPage(server.url("/missing.png").toString()))

        server.enqueue(MockResponse().setBody(""))
        assertEquals("saveImageDone(false)", saveImageFromPage(server.url("/empty.png").toString()))
        // File.length is 0 both for an empty file and for one that does not exist, so either
        // outcome passes.
        assertEquals(0L, picture("empty.png").length())
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty())
    }

    @Test
    fun beforeQWithoutStoragePermissionNothingIsDownloaded() {
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.P)
        try {
            assertEquals("saveImageDone(false)", saveImageFromPage(server.url("/cat.png").toString()))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM)
        }
        // No request reached the server, because the permission check returns before any download
        // starts.
        assertEquals(0, server.requestCount)
    }
}
