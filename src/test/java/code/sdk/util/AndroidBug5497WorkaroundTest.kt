/*
 * Feeds AndroidBug5497Workaround fake visible heights, as a soft keyboard would cause, and checks
 * the content's layout height after each global layout pass.
 */
package code.sdk.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AndroidBug5497WorkaroundTest {

    /** Content whose visible window frame the test sets, as the soft keyboard would. */
    private class Content(context: Context) : FrameLayout(context) {
        var visibleHeight = 0

        /**
         * Reports the test's visibleHeight instead of the real window frame, so the test controls
         * what the workaround measures.
         */
        override fun getWindowVisibleDisplayFrame(outRect: Rect) {
            outRect.set(0, 0, width, visibleHeight)
        }
    }

    @Test
    fun contentTakesTheVisibleHeightWhileTheKeyboardCoversMoreThanAQuarter() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val content = Content(activity)
        activity.setContentView(content)
        AndroidBug5497Workaround.assistActivity(activity)
        val rootHeight = content.rootView.height

        content.visibleHeight = rootHeight / 2
        content.viewTreeObserver.dispatchOnGlobalLayout()
        assertEquals(rootHeight / 2, content.layoutParams.height)

        content.visibleHeight = rootHeight
        content.viewTreeObserver.dispatchOnGlobalLayout()
        assertEquals(rootHeight, content.layoutParams.height)

        // Shrinks first so the last step starts from a reduced height; with a root of 800 px, 640
        // px stays visible and the keyboard covers 160 px, a fifth and under a quarter, so the
        // height returns to the full 800.
        content.visibleHeight = rootHeight / 2
        content.viewTreeObserver.dispatchOnGlobalLayout()
        content.visibleHeight = rootHeight - rootHeight / 5
        content.viewTreeObserver.dispatchOnGlobalLayout()
        assertEquals(rootHeight, content.layoutParams.height)
    }
}
