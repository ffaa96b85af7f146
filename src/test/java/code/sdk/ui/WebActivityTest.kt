/*
 * Launches the manifest's launcher activity and checks what WebActivity sets up: a full-screen
 * window without a title, a JavaScript-enabled WebView loading the Intent's URL, the bridge,
 * SdkInit's context and the WebView's resume.
 */
package code.sdk.ui

import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import code.sdk.SdkInit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {

    @Test
    fun launcherShowsThePageFullScreenWithTheBridge() {
        val app = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Resolving through the package manager checks the manifest, not just the class:
        // WebActivity has to be the launcher entry.
        val launcher = app.packageManager.resolveActivity(main, 0)!!.activityInfo
        assertEquals(WebActivity::class.java.name, launcher.name)

        val intent = Intent(main).setData(Uri.parse("https://example.com/page.html"))
        // Driven through resume so that doResume has run and wasOnResumeCalled below can hold.
        val activity = Robolectric.buildActivity(WebActivity::class.java, intent).create().start().resume().get()

        assertTrue(activity.window.hasFeature(Window.FEATURE_NO_TITLE))
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        val webView = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        val shadow = shadowOf(webView)
        assertTrue(webView.settings.javaScriptEnabled)
        assertEquals("https://example.com/page.html", shadow.lastLoadedUrl)
        assertTrue(shadow.getJavascriptInterface(WebPresenter.JS_BRIDGE_NAME) is WebPresenter.JsBridge)
        // initView stores applicationContext, which under Robolectric is this same application
        // object.
        assertSame(app, SdkInit.mContext)
        assertTrue(shadow.wasOnResumeCalled())
    }
}
