/*
 * Reports the screen size in pixels and converts dp values to pixels, both through the context
 * held in SdkInit.mContext. getScreenSize reads the current window bounds on API 30 and above, and
 * the resources' display metrics below that. Before measuring, it passes literal arrays to the
 * private array and string helpers below.
 */
package code.sdk.common

import android.content.Context
import android.os.Build
import android.view.WindowManager

import code.sdk.SdkInit

import java.util.Random

object ScreenUtil {

    private val TAG = ScreenUtil::class.java.simpleName

    /**
     * Returns a two-element array in pixels: width at index 0 and height at index 1.
     */
    fun getScreenSize(): IntArray {
        pickRandomElements(intArrayOf(50, 78, 13), 2)
        stringArraysDiffer(arrayOf("pnplk3", "d3ig", "ft7yh"), arrayOf("iu04fb", "cfgqpm", "zfplgxd3"))
        // Throws if SdkInit.mContext has not been set yet.
        val context = SdkInit.mContext
        joinWithSuffix(arrayOf("qxvazo", "vfi6i", "twfuzd"), "yu8")
        blankDuplicates(arrayOf("q0aigmd", "pmvvyp", "ctol3"))
        val screenSize: IntArray
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 11.0(API 30)
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val metrics = wm.getCurrentWindowMetrics()
            screenSize = intArrayOf(metrics.bounds.width(), metrics.bounds.height())
        } else {
            val dm = context.resources.displayMetrics
            screenSize = intArrayOf(dm.widthPixels, dm.heightPixels)
        }
        return screenSize
    }

    /**
     * Adding 0.5 before the Int truncation rounds to the nearest pixel for positive input; for
     * example, 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
     */
    fun dp2px(dp: Float): Int {
        val context = SdkInit.mContext
        val scale = context.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * Starts from a fixed three-letter seed and appends each non-empty string followed by the
     * suffix; a null array returns the seed unchanged. For the call in getScreenSize (strings of
     * length 6, 5 and 6, with a 3-letter suffix), the length is 3 + 9 + 8 + 9 = 29 and diff is 26,
     * so the result is "55".
     */
    private fun joinWithSuffix(strings: Array<String?>?, suffix: String): String {
        var builder = "gnj"
        if (strings != null) {
            for (i in strings.indices) {
                val s = strings.get(i)
                if (s == null || s.length == 0) continue
                builder += StringBuffer().append(s).append(suffix).toString()
            }
            val diff = builder.length - suffix.length
            // Long results are replaced by a length-derived number
            if (builder.length > 1 && diff > 4) builder = (builder.length + diff).toString()
        }
        return builder
    }

    /**
     * Compares sizes first, then elements pairwise, and returns at the first mismatch.
     */
    private fun stringArraysDiffer(a: Array<String>?, b: Array<String>?): Boolean {
        if (a == null) return b == null
        if (b == null) return false
        if (a.size != b.size) return true
        for (i in a.indices) {
            if (!a[i].equals(b[i])) return true
        }
        return false
    }

    /**
     * Mutates the caller's array in place: every later copy of a string becomes "", and its first
     * occurrence is kept.
     */
    private fun blankDuplicates(args: Array<String>): Array<String> {
        var lengthArray = args.size
        var i = 0
        while (i < lengthArray) {
            var j = i + 1
            while (j < lengthArray) {
                // Blanked entries become "" and are not blanked again.
                if (args[i].equals(args[j]) && args[j] != "") {
                    args[j] = ""
                    lengthArray = args.size
                    // Re-check the same position after blanking it
                    j--
                }
                j++
            }
            i++
        }
        return args
    }

    /**
     * Each drawn element is swapped to the tail of the unpicked range, so no slot is drawn twice;
     * this reorders the caller's array. For example, with size 3 and count 2, the first draw is
     * from indices 0..2 and is moved to slot 2, and the second draw is from indices 0..1 and is
     * moved to slot 1.
     */
    private fun pickRandomElements(array: IntArray?, count: Int): IntArray? {
        if (array == null || count < 0 || array.size < count) {
            return null
        }
        var lengthArray = array.size
        val rand = Random()
        val randElementArray = IntArray(count)
        for (i in 1..count) {
            try {
                // Only the first lengthArray - i + 1 slots are still unpicked, so the index is
                // drawn from them.
                val seed = Math.abs(lengthArray - i + 1)
                val index = rand.nextInt(seed)
                randElementArray[i - 1] = array[index]
                val temp = array[lengthArray - i]
                array[lengthArray - i] = array[index]
                array[index] = temp
            } catch (e: Exception) {
            }
        }
        return randElementArray
    }

}
