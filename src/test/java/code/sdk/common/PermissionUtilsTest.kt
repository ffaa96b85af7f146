/*
 * Checks PermissionUtils.checkStoragePermissions under Robolectric: at the default SDK level it
 * returns true with no permission granted, while with SDK_INT forced to P the
 * WRITE_EXTERNAL_STORAGE grant decides.
 */
package code.sdk.common

import android.Manifest
import android.os.Build
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class PermissionUtilsTest {

    @Test
    fun storageIsWritableFromQOnWithoutThePermission() {
        assertTrue(PermissionUtils.checkStoragePermissions(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun beforeQTheWritePermissionDecides() {
        val app = RuntimeEnvironment.getApplication()
        // SDK_INT is a static field, so setting it by reflection makes this test run as an older
        // device.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.P)
        try {
            assertFalse(PermissionUtils.checkStoragePermissions(app))
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            assertTrue(PermissionUtils.checkStoragePermissions(app))
        } finally {
            // Restored in finally so a failed assertion does not leave P behind for later tests.
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM)
        }
    }
}
