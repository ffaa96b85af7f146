/*
 * Checks that SdkInit.mContext throws until it is assigned, then returns the very instance that
 * was stored.
 */
package code.sdk

import android.content.ContextWrapper
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class SdkInitTest {

    @Test
    fun readBeforeSetThrowsAndASetContextComesBack() {
        // This read has to come before the assignment below, since the property stays set
        // afterwards.
        assertThrows(UninitializedPropertyAccessException::class.java) { SdkInit.mContext }
        val context = ContextWrapper(null)
        SdkInit.mContext = context
        assertSame(context, SdkInit.mContext)
    }
}
