/*
 * Checks ScreenUtil's screen size and dp conversion on a fixed Robolectric display of 400 by 600
 * dp at 440 dpi, with SdkInit.mContext set to the application first.
 */
package code.sdk.common

import code.sdk.SdkInit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h600dp-440dpi")
class ScreenUtilTest {

    @Test
    fun screenSizeAndDpInPixels() {
        val app = RuntimeEnvironment.getApplication()
        // Set before any ScreenUtil call.
        SdkInit.mContext = app
        val metrics = app.resources.displayMetrics

        assertArrayEquals(intArrayOf(metrics.widthPixels, metrics.heightPixels), ScreenUtil.getScreenSize())
        // 440 dpi gives density 440 / 160 = 2.75, so 400 dp is 1100 pixels wide.
        assertEquals(1100, metrics.widthPixels)
        // Density 2.75: 27.5 rounds up to 28, 2.75 to 3, 0.55 to 1 and 0.275 down to 0.
        assertEquals(28, ScreenUtil.dp2px(10f))
        assertEquals(3, ScreenUtil.dp2px(1f))
        assertEquals(1, ScreenUtil.dp2px(0.2f))
        assertEquals(0, ScreenUtil.dp2px(0.1f))
    }
}
