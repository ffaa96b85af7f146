package host

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * The host's part of starting the web screen in Robolectric: resolves the manifest's launcher
 * activity, starts it with the page URL given as -Dpage, takes it through create, start and
 * resume, and prints what it shows. Only the README's start command runs it.
 */
@RunWith(RobolectricTestRunner::class)
class WebScreenLauncher {

    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Whatever class the manifest names as launcher is the one that gets started.
        val info = app.packageManager.resolveActivity(main, 0)!!.activityInfo
        val intent = Intent(main).setClassName(info.packageName, info.name)
            .setData(Uri.parse(System.getProperty("page", "https://example.com/")))
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(info.name) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).create().start().resume().get()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        val webView = content.getChildAt(0) as WebView
        // The shadow keeps the interfaces in a private map, read here to list every name the page
        // can reach.
        val interfaces: Map<String, Any> = ReflectionHelpers.getField(shadowOf(webView), "javascriptInterfaces")
        // The flags are read after resume, once the activity has set them.
        val flags = activity.window.attributes.flags
        println("activity: ${activity.javaClass.name}")
        println("loaded url: ${shadowOf(webView).lastLoadedUrl}")
        println("full screen: ${flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0}")
        println("javascript interface: ${interfaces.keys.joinToString()}")
    }
}
