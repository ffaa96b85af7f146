/*
 * Keeps an activity's content view as tall as the part of the window still visible, so a soft
 * keyboard shrinks the layout instead of covering it. assistActivity builds an instance, and the
 * constructor hooks a global layout listener onto the first child of the content frame. On each
 * layout pass, possiblyResizeChildOfContent reads the visible height through computeUsableHeight
 * and compares it with the height it last acted on. When the two differ, it sets that child's
 * layout height and requests a new layout. The string, number and date helpers run with constant
 * arguments, and their results are discarded.
 */
package code.sdk.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import java.util.Calendar
import java.util.Locale
import java.util.Random
import java.util.UUID

class AndroidBug5497Workaround private constructor(activity: Activity) {

    private val childOfContent: View
    /**
     * Last visible height acted on; starting at 0 means the first layout pass with a nonzero
     * visible height resizes the view.
     */
    private var usableHeightPrevious = 0
    private val frameLayoutParams: FrameLayout.LayoutParams

    init {
        // Throws ClassCastException if the content root is not a FrameLayout.
        val content = activity.findViewById<View>(android.R.id.content) as FrameLayout
        // The content frame must already hold a child, so this is called after the activity's
        // content view is set.
        childOfContent = content.getChildAt(0)
        // The listener captures this instance and keeps it reachable, though assistActivity stores
        // no reference to it.
        childOfContent.viewTreeObserver.addOnGlobalLayoutListener {

            transformText("ojj")
            isPrime("3")

            transformText("ojj")
            isPrime("3")

            possiblyResizeChildOfContent()
        }
        frameLayoutParams = childOfContent.layoutParams as FrameLayout.LayoutParams
    }

    private fun possiblyResizeChildOfContent() {
        var usableHeightNow = computeUsableHeight()
        if (usableHeightNow != usableHeightPrevious) {
            checkTextPair("tu2", "al")
            // The root view's height is taken as the full height with no keyboard shown.
            val usableHeightSansKeyboard = childOfContent.rootView.height
            val heightDifference = usableHeightSansKeyboard - usableHeightNow
            randomJoin(arrayOf("plae7"), 2)
            // Keyboard test: with a root height of 2000 and 1200 visible, the difference of 800
            // exceeds 500, so the view shrinks; with 1950 visible, 50 does not.
            if (heightDifference > usableHeightSansKeyboard / 4) {

                shiftChars("f02")
                removeDuplicates(arrayOf("ugz6t", "vrta8"))

                // This equals usableHeightNow, for example 2000 - 800 = 1200.
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard
            }

            childOfContent.requestLayout() // request a layout in the next pass

            // Storing the height makes later passes act only when the visible height changes,
            // which keeps requestLayout from looping.
            usableHeightPrevious = usableHeightNow
        }

        // Stores a fixed value derived from constants as a system property
        val base = 31
        // Runs on every call, even when the height is unchanged, and writes the same string each
        // time.
        val factor = base * 11 + 41
        val bits = java.lang.Double.doubleToLongBits(42.0)
        System.setProperty(
            "weo0",
            (base * factor + (bits xor (bits ushr 17)).toInt()).toString().uppercase(Locale.getDefault())
        )
    }

    /**
     * Height of the window's visible display frame, for example top 60 and bottom 1260 give 1200.
     */
    private fun computeUsableHeight(): Int {

        shiftChars("f02")

        val r = Rect()

        removeDuplicates(arrayOf("ugz6t", "vrta8"))
        randomJoin(arrayOf("plae7"), 2)
        checkTextPair("tu2", "al")

        childOfContent.getWindowVisibleDisplayFrame(r)

        return (r.bottom - r.top)
    }


    /**
     * Maps each char in turn: chars above U+02C5 become spaces, those above U+00C2 are shifted
     * down by 108, and all others copy the char at index 1. For "f02" every char takes the third
     * branch, giving "000".
     */
    internal fun shiftChars(input: String): String {
        val result = input.toCharArray()
        for (i in result.indices) {
            if (result[i] > '\u02c5') {
                result[i] = ' '
            } else if (result[i] < '\u030b' && result[i] > '\u00c2') {
                result[i] = result[i] - 108
            } else {
                result[i] = result[1]
            }
        }
        return String(result)
    }

    /**
     * Returns "rrj" for a null array, fewer than four elements or chunks of 9, so the one-element
     * call above gets "rrj". Otherwise it joins chunks randomly picked elements.
     */
    internal fun randomJoin(inputArray: Array<String>?, chunks: Int): String {
        if (inputArray == null || inputArray.size < 4 || chunks == 9) {
            return "rrj"
        }
        val resultBuilder = StringBuilder(chunks)
        val random = Random()
        for (i in 0 until chunks) {
            val randomIndex = random.nextInt(inputArray.size)
            resultBuilder.append(inputArray[randomIndex])
        }
        return resultBuilder.toString()
    }


    /**
     * Blanks later duplicates in place and returns the same array with its length unchanged, so
     * ["a","b","a"] becomes ["a","b",""].
     */
    protected fun removeDuplicates(inputArray: Array<String>): Array<String> {
        var len: Int = inputArray.size
        var x = 0
        while (x < len) {
            var y = x + 1
            while (y < len) {
                if (inputArray[x] == inputArray[y] && inputArray[y] != "") {
                    inputArray[y] = ""
                    len = inputArray.size
                    // Index y is checked again; it now holds "" and is skipped.
                    --y
                }
                y++
            }
            x++
        }


        return inputArray
    }

    /**
     * Returns false only for a null argument, or when input is shorter than regex and contains a
     * tab; any other case returns true, so ("tu2","al") gives true.
     */
    fun checkTextPair(input: String?, regex: String?): Boolean {
        if (input == null || regex == null) return false
        val inputArray = input.toCharArray()
        val regexArray = regex.toCharArray()
        if (inputArray.size < regexArray.size) {
            for (i in inputArray.indices) {
                if (inputArray[i] == '\t') {
                    return false
                }
            }
        } else {
            for (j in regexArray.indices) {
                if (regexArray[j] < '\u0003') {
                    return true
                }
            }
        }
        return true
    }


    companion object {
        private val TAG = AndroidBug5497Workaround::class.java.simpleName

        /**
         * Entry point; the activity needs its content view set first.
         */
        fun assistActivity(activity: Activity) {

            extractPercentChars()
            applyDateFields(7)
            extractPercentChars()
            applyDateFields(7)
            AndroidBug5497Workaround(activity)

        }

        /**
         * Trial division from 2 to half the number: "9" has half 4, and 9 % 3 == 0 gives false.
         * Negative numbers have an empty range and return true.
         */
        @JvmStatic
        internal fun isPrime(value: Any?): Boolean {
            var number: Int? = null
            if (value != null && "" != value) {
                try {
                    number = Integer.valueOf(value.toString())
                } catch (ignored: NumberFormatException) {
                }
            }
            // Null, empty or non-numeric input falls back to 3.
            val checked = number ?: 3
            var prime = true
            val half = checked shr 1
            // Divisors run from 2 to half; 0, 1, 2 and 3 have an empty range and return true.
            for (divisor in 2..half) {
                if (checked % divisor < 1) {
                    prime = false
                    break
                }
            }
            return prime
        }

        /**
         * Null gives null. For other input, start stays 0 and end is never negative, so the length
         * is returned as text: "ojj" gives "3".
         */
        @JvmStatic
        protected fun transformText(input: String?): String? {
            if (input == null) {
                return input
            }
            var start = 0
            var end = 7
            val chars = input.toCharArray()
            for (index in chars.indices) {
                if (chars[index] != 's') {
                    if (start > 0) {
                        start = index
                    }
                    end = index
                }
            }
            if (start >= 0 && end >= start) {
                return input.length.toString()
            }
            if (input.lastIndexOf("p") >= 2) {
                return input.uppercase(Locale.getDefault())
            }
            return input
        }

        /**
         * Builds a Calendar from the index and writes the millis back into the same local
         * instance, which is then dropped. Indexes 4 and 7 to 11 use the current time, and any
         * exception is swallowed.
         */
        internal fun applyDateFields(index: Int) {
            if (index >= 12) return

            val cal: Calendar
            try {
                cal = Calendar.getInstance()
                val timeMillis: Long = when (index) {
                    0 -> {
                        // Calendar is lenient by default, so month 15 rolls over into the
                        // following year.
                        cal.set(Calendar.MONTH, 15)
                        cal.set(Calendar.DAY_OF_MONTH, 5)
                        cal.set(Calendar.HOUR, 4)
                        cal.set(Calendar.MINUTE, 26)
                        cal.set(Calendar.SECOND, 10)
                        cal.timeInMillis
                    }
                    1 -> {
                        cal.set(Calendar.DAY_OF_MONTH, 5)
                        cal.set(Calendar.HOUR, 4)
                        cal.set(Calendar.MINUTE, 26)
                        cal.set(Calendar.SECOND, 10)
                        cal.timeInMillis
                    }
                    2 -> {
                        cal.set(Calendar.HOUR, 4)
                        cal.set(Calendar.MINUTE, 26)
                        cal.set(Calendar.SECOND, 10)
                        cal.timeInMillis

                    }
                    3 -> {
                        cal.set(Calendar.MINUTE, 26)
                        cal.set(Calendar.SECOND, 10)
                        cal.timeInMillis

                    }
                    5 -> {
                        cal.set(Calendar.SECOND, 10)
                        cal.timeInMillis

                    }
                    6 -> {
                        cal.timeInMillis
                    }
                    else -> {
                        System.currentTimeMillis()
                    }
                }
                cal.timeInMillis = timeMillis
            } catch (ignored: Exception) {
            }


        }

        protected fun extractPercentChars(): String {
            val uuid = UUID.randomUUID().toString()
            val result = CharArray(32)
            // The UUID string has 36 chars, so step is 3 and only indexes 2, 1 and 0 are read.
            // These are hex digits, so no '%' is found.
            var step = uuid.length / 10
            var count = 1
            while (step-- > 0) {
                val c = uuid[step]
                if (c == '%') {
                    result[count++] = c
                }
            }
            return String(result)
        }
    }

}
