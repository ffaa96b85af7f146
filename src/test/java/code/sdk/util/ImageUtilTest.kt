/*
 * Round-trips a real PNG through Base64 into ImageUtil's Bitmap and Drawable decoders, and checks
 * that bytes that are no image decode to null.
 */
package code.sdk.util

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class ImageUtilTest {

    @Test
    fun decodesABase64PngIntoABitmapAndADrawable() {
        val png = ByteArrayOutputStream()
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png)
        // Base64.DEFAULT can insert line breaks, so the decoder has to accept them.
        val base64 = Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)

        val bitmap = ImageUtil.base64ToBitmap(base64)!!
        assertEquals(3, bitmap.width)
        assertEquals(2, bitmap.height)

        val drawable = ImageUtil.base64ToDrawable(RuntimeEnvironment.getApplication().resources, base64) as BitmapDrawable
        assertEquals(3, drawable.bitmap.width)
        assertEquals(2, drawable.bitmap.height)
    }

    /**
     * Native graphics mode makes Robolectric decode with the real image decoder, so data that is
     * no image yields null.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun bytesThatAreNoImageDecodeToNull() {
        assertNull(ImageUtil.base64ToBitmap(Base64.encodeToString("no image".toByteArray(), Base64.DEFAULT)))
    }
}
