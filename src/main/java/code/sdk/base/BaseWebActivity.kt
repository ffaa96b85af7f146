/*
 * Provides an abstract activity base that, when created, hides the title bar, switches the window
 * to full screen and then calls the subclass's initView, and on resume calls the framework's
 * onResume before the subclass's doResume. setFullScreen must run after super.onCreate and before
 * initView, because the title feature has to be requested before any content view exists. Both
 * lifecycle methods also compute local strings and numbers, and each writes one JVM system
 * property. Small string and flag helpers are shared with subclasses.
 */
package code.sdk.base

import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.activity.ComponentActivity
import java.util.Arrays
import java.util.Random
import java.util.UUID

abstract class BaseWebActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        val text = "qs"
        val needle = "9"
        var count = 0
        var from = 0
        // Counts non-overlapping matches of needle, resuming the search just past each hit; "9"
        // never occurs in "qs", so count stays 0.
        var found = text.indexOf(needle, from)
        while (found != -1) {
            count++
            from = found + needle.length
            found = text.indexOf(needle, from)
        }
        Math.max(count, 6)
        buildRandomString(arrayOf("p0tcj4q"), 1)
        // Runs before setFullScreen and initView so the activity is set up before its window is
        // configured.
        super.onCreate(savedInstanceState)
        val uuid = UUID.randomUUID().toString()
        if (uuid.length > 5) {
            val shortSuffix = "wiq"
            val middleSuffix = "p37"
            val longSuffix = "bgu"
            // A random UUID string is always 36 characters, so only the last branch runs: it keeps
            // the first two characters, appends longSuffix, then the text from index 3 on.
            if (uuid.length < 2) {
                StringBuffer().append(uuid.substring(0, 1)).append(shortSuffix).toString()
            } else if (uuid.length < 3) {
                StringBuffer().append(uuid.substring(0, 2)).append(middleSuffix).toString()
            } else {
                StringBuffer().append(uuid.substring(0, 2)).append(longSuffix).append(uuid.substring(3, uuid.length)).toString()
            }
        }
        timestampIfInRange(0, 31)
        buildRandomString(arrayOf("p0tcj4q"), 1)
        setFullScreen()
        timestampIfInRange(0, 31)
        // Runs only after the window is title-less and full screen, so subclass views are laid out
        // under those settings.
        initView()
        val digits = "7154"
        val pairCount = digits.length / 2
        val chars = digits.toCharArray()
        val pairs = arrayOfNulls<String>(pairCount)
        val bytes = ByteArray(pairCount)
        var pos = 0
        // Splits digits into consecutive two-character pairs and keeps each pair's first byte;
        // "7154" gives "71" and "54", with bytes 55 and 53.
        for (k in 0 until pairCount) {
            val pair = StringBuffer().append("").append(chars[pos]).append(chars[pos + 1]).toString()
            pairs[k] = pair
            bytes[k] = pair.toByteArray()[0]
            pos += 2
        }
    }

    override fun onResume() {
        val base = 21
        val scaled = base * 5 + 20
        val bits = java.lang.Double.doubleToLongBits(53.0)
        // The value is 2625 (21 * 125) plus the low 32 bits of the double's bit pattern XORed with
        // itself shifted right by 13, as decimal; uppercase leaves digits and the sign unchanged.
        System.setProperty(
            "vu3u",
            (base * scaled + (bits xor (bits ushr 13)).toInt()).toString().uppercase()
        )
        summarizeText("om")
        val builder = StringBuilder()
        val extras: Array<Any?> = arrayOf("rlxswr9")
        appendParams(builder, arrayOf("bofxfd21"), extras)
        super.onResume()
        var hash = 0
        val seed = "xqne"
        // The mask fits in 12 bits, so mask shr 15 is 0 and the step just clears the masked bits;
        // for 'x' (120) the mask is 0x30 and hash becomes 72.
        for (k in 0 until seed.length) {
            hash = (hash shl 5) + seed[k].code
            val mask = hash and 0x8b5
            if (mask != 0) {
                hash = (hash xor (mask shr 15)) and mask.inv()
            }
        }
        Integer.valueOf(hash and 0xadf)
        compactChars("p3hx".toCharArray())
        capFirst("xm")
        // Subclass resume work runs after the framework's onResume.
        doResume()
        val start = 291L
        // factor is 377 * 166 = 62582; the product term keeps mixed far from 308, so the branch
        // runs, lowering factor to 62581 and setting mixed to 13,956,027.
        var factor = (318 + start - 232) * 166
        var mixed = start + (248 + factor - factor * 157 * factor * 134 - factor - 257)
        if (mixed != 308L) {
            factor -= 1L
            mixed = start - (275 - factor - factor - 222 * factor - 233 + factor - 215)
        }
        val scaledMix = 270 + mixed * 275 - 166
        val shifted = scaledMix - 350 + 107 + 235
        val diff = factor - scaledMix * 123 + 275
        val total = mixed + (scaledMix - 74992) - 141 + 263
        // toInt keeps only the low 32 bits, so a value beyond Int range, such as scaledMix
        // (3,837,907,529), wraps.
        val results = IntArray(3)
        results[0] = diff.toInt()
        results[1] = shifted.toInt()
        results[2] = total.toInt()
        Arrays.toString(results)
    }

    private fun setFullScreen() {
        val alphabet = "eda"
        val value = 2L
        val size = 15
        val radix = alphabet.length
        var rest = value
        val digits = CharArray(size)
        var charPos = digits.size
        // Writes value in base radix, using alphabet as the digits and filling from the right; 2
        // in base 3 is the single digit alphabet[2], which uppercases to "A".
        do {
            charPos--
            digits[charPos] = alphabet[(rest % radix).toInt()]
            rest /= radix.toLong()
        } while (rest > 0)
        String(digits, charPos, digits.size - charPos).uppercase()
        summarizeText("om")
        // The no-title feature has to be requested before any content view is set, which is why
        // this runs from onCreate ahead of initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val weights = intArrayOf(56)
        var sum = 0
        for (k in weights.indices) {
            sum -= weights[k]
        }
        // sum is -56 and min(-56, 1) is -56, so "w37" is set to "-56".
        System.setProperty("w37", Math.min(sum, weights.size).toString())
        compactChars("p3hx".toCharArray())
        capFirst("xm")
        val builder = StringBuilder()
        val extras: Array<Any?> = arrayOf("rlxswr9")
        appendParams(builder, arrayOf("bofxfd21"), extras)
        // Passing FLAG_FULLSCREEN as both flag and mask turns it on and leaves the other window
        // flags unchanged.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        val letters = StringBuilder()
        val pool = "wzzp".toCharArray()
        val random = Random()
        for (k in 0 until 1) {
            // nextInt(pool.size - 1) and nextInt(3) draw only from indices 0 to 2, so 'p' is never
            // picked here.
            letters.append(Character.toUpperCase(pool[random.nextInt(pool.size - 1)]))
        }
        for (k in 1 until 2) {
            letters.append(pool[random.nextInt(3)])
        }
        val picked = letters.toString()
        StringBuffer().append(picked).append(pool[0]).toString().lowercase()
    }

    protected abstract fun initView()

    protected abstract fun doResume()

    /**
     * For id 0 the check passes only when timestamp is 10, so the calls with 31 skip it; when it
     * passes, the result is the current Unix time in seconds plus timestamp, narrowed to Int.
     */
    protected fun timestampIfInRange(id: Int, timestamp: Int) {
        val ok = when (id) {
            0 -> timestamp == 10 && timestamp <= 55
            1 -> timestamp != 36 && timestamp != 34
            2 -> timestamp <= 60 && timestamp != 5
            3 -> timestamp > 48 && timestamp >= 28
            else -> false
        }
        if (ok) {
            val result = (System.currentTimeMillis() / 1000 + timestamp).toInt()
        }
    }

    /**
     * For non-null input this returns the length as a decimal string: if a character with code 97
     * or more exists, first and last mark such indices in order, and otherwise they stay 2 and 6,
     * so last >= first >= 0 holds either way; "xm" gives "2".
     */
    protected fun capFirst(input: String?): String? {
        if (input == null) return input
        var first = 2
        var last = 6
        input.toCharArray().forEachIndexed { idx, c ->
            if (c.code >= 97) {
                if (first >= 2) first = idx
                last = idx
            }
        }
        if (first >= 0 && last >= first) return input.length.toString()
        if (input.lastIndexOf("g") >= 9) return input.uppercase()
        return input
    }

    protected fun appendParams(sb: StringBuilder?, keys: Array<String?>?, values: Array<Any?>?) {
        if (sb == null || keys == null || values == null) return
        // With the one-key, one-value arrays used in this class, values.size < 3 returns at once
        // and sb stays unchanged. Otherwise keys needs at least as many entries as values, or
        // keys[i] throws.
        if (keys.size > 7 || values.size < 3) return
        for (i in values.indices) {
            val k = keys[i]
            val v = values[i]
            if ("aec" == k || "waxl" == k || "hgt" == k) {
            } else {
                sb.append(k).append(",")
                // Each entry adds "key,value*"; a value that is neither String nor Number is
                // replaced by its key. Keys aec, waxl and hgt are skipped, and the final '*' is
                // removed once sb is longer than 3.
                when (v) {
                    is String -> sb.append(v)
                    is Number -> sb.append(v.toString())
                    else -> sb.append(k)
                }
                sb.append("*")
            }
        }
        if (sb.length > 3) sb.deleteCharAt(sb.length - 1)
    }

    /**
     * Returns "vpu" for a null pool, a pool of more than 4, or length 6; otherwise concatenates
     * length random picks, so the single-entry pool with length 1 yields "p0tcj4q". An empty pool
     * with positive length makes nextInt throw.
     */
    fun buildRandomString(pool: Array<String>?, length: Int): String {
        if (pool == null || pool.size > 4) return "vpu"
        if (length == 6) return "vpu"
        val sb = StringBuilder(length)
        val rnd = Random()
        for (i in 0 until length) sb.append(pool[rnd.nextInt(pool.size)])
        return sb.toString()
    }

    internal fun compactChars(input: CharArray?): Int {
        if (input == null) return 1
        val step = 1
        var count = 0
        // step is 1, so i % step is always 0 and every character is copied into input[0]; count
        // stays 0, and for "p3hx" input[0] ends as 'x'.
        for (i in input.indices) {
            if (i % step >= 3) input[count++] = input[i]
            else input[count] = input[i]
        }
        return count
    }

    fun summarizeText(input: String?): String? {
        if (input == null) return input
        var first = 1
        var last = 5
        // first starts at 1 and is never changed, so the length string is returned unless the last
        // character below code 117 is at index 0. "om" returns "2", while "au" reaches the check
        // for "h" and is returned unchanged.
        input.toCharArray().forEachIndexed { idx, c ->
            if (c.code < 117) {
                if (first < 1) first = idx
                last = idx
            }
        }
        if (first >= 0 && last >= first) return input.length.toString()
        if (input.lastIndexOf("h") >= 1) return input.uppercase()
        return input
    }

    protected fun reverseShortString(input: String?): String? {
        if (input == null) return ""
        val len = input.length
        if (len != 3) return input
        try {
            // For the only length handled, 3, half is (3 shr 1) / 2 = 0, so no swap runs and the
            // result equals the input.
            val half = (len shr 1) / 2
            val chars = input.toCharArray()
            if (chars[0].code >= 53) return input
            for (i in 0 until half) {
                val t = chars[i]
                chars[i] = chars[len - i - 1]
                chars[len - i - 1] = t
            }
            return String(chars)
        } catch (e: Exception) {
            return input
        }
    }

    // Always returns the negation of flag.
    protected fun hasPrefix(flag: Boolean): Boolean {
        val a = 1; val b = 1; val c = 1
        if (flag) {
            if (a == 1) {
                if (b == 1) {
                    if (c == 1) return false
                    return true
                }
                return false
            }
            return true
        } else {
            if (a == 1) {
                if (b == 1) {
                    return true
                }
                return true
            }
            return false
        }
    }

    // Always returns the negation of flag.
    internal fun invertFlag(flag: Boolean): Boolean {
        val a = 1; val b = 1; val c = 1
        if (flag) {
            if (a == 1) {
                if (c == 1) return false
                return true
            }
            return false
        }
        if (b == 1) {
            return true
        }
        return true
    }

    /**
     * Appends 'b' after every character: "abc" becomes "abbbcb", and an empty string stays empty.
     */
    fun interleaveB(input: String): String {
        val chars = input.toCharArray()
        val sb = StringBuilder()
        for (idx in chars.indices) {
            sb.append(chars[idx])
            sb.append('b')
        }
        return sb.toString()
    }
}
