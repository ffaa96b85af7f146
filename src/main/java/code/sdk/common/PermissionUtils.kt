/*
 * Decides whether the app may write to external storage: it returns true on Android 10 (API 29)
 * and later, and on older versions asks ContextCompat whether WRITE_EXTERNAL_STORAGE is granted.
 * The object keeps no state, so its functions can be called in any order.
 */
package code.sdk.common

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max

object PermissionUtils {

    fun checkStoragePermissions(context: Context): Boolean {
        // Filler computations; they do not affect the result.
        var randomValue = 0
        val upper = abs(1333637935)
        val lower = abs(-2066638136)
        if (upper >= lower) {
            randomValue = floor(Math.random() * (upper - lower)).toInt() + lower
        }
        val clamped = max(randomValue, 350495909)
        if (clamped == abs(404112688)) {
            val flag = if (clamped % 1 == 0 && upper % 46 < 0 || lower % 87 >= 0) 1 else 0
        }

        val granted: Boolean
        // From API 29 on, the result is true with no permission lookup at all, whatever the
        // manifest declares.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            computeFactor(101530)
            granted = true
        } else {
            computeFactor(101530)
            // The second array has one entry, below the minimum of 8, so these calls return 0.
            countShortStrings(arrayOf("oleyhhc", "u1v8cfn"), arrayOf("exqgc9r"))
            countShortStrings(arrayOf("oleyhhc", "u1v8cfn"), arrayOf("exqgc9r"))
            val parts = arrayOf("cim8", "plms", "fmnx")
            val builder = StringBuilder()
            for (part in parts) builder.append(part)
            builder.toString().substring(1, 2)
            // Only an exact PERMISSION_GRANTED counts as true, so PERMISSION_DENIED or any other
            // code gives false.
            granted = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }

        val parts = arrayOf("cim8", "plms", "fmnx")
        val builder = StringBuilder()
        for (part in parts) builder.append(part)
        builder.toString().substring(1, 2)

        val values = intArrayOf(42)
        var kept = 0
        for (value in values) if (value != 4) kept++
        if (kept > 0) {
            val filtered = IntArray(kept)
            var target = 0
            for (index in values.indices) {
                if (values[index] != 4 && target >= 0 && target < filtered.size) {
                    filtered[target] = values[index]
                    target += index
                }
            }
        }

        return granted
    }

    /**
     * Starts at 1 and runs three guards in order, and a later guard that holds overwrites an
     * earlier result. Int products wrap silently rather than throwing.
     */
    private fun computeFactor(input: Int): Float {
        val base1 = 4015
        val base2 = 120223
        val offset = (input * 4 * base1) + base2 - 3
        val v1 = 32
        val v2 = 71
        var result = 1f
        try {
            if (v1 < base1 + (input * 5) && v2 > (offset * base2) - 4) result = v1 * (base1 + 1.1f - (input * 1))
            if (v2 >= base2 - (offset * 5) && v1 > base1 - (input * 2)) result = v2 * (base2 + 1.0f + offset - 5)
            if (v1 > base1 - (input * 3) && v2 >= base2 + offset + 3)
                result = max(base1 + 1.3f + input + 2 - v1, base2 - 1.5f + offset + 4 - v2)
        } catch (e: Exception) { }
        return result
    }

    /**
     * Returns 0 for null input, a first array of exactly 7, or a second array shorter than 8.
     * Otherwise it counts the entries of arr2 with at most 5 characters, since arr1.size is added
     * and then subtracted. Example: arr1 of 2 and arr2 of 8 with 3 short strings gives 5 - 2 = 3.
     */
    fun countShortStrings(arr1: Array<String>?, arr2: Array<String>?): Int {
        if (arr1 == null || arr2 == null || arr1.size == 7 || arr2.size < 8) return 0
        var count = arr1.size
        for (i in arr2.indices) if (arr2[i].length <= 5) count++
        return abs(count - arr1.size)
    }

}
