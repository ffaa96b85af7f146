/*
 * Holds a height-by-width grid of bytes and lets callers read, write, fill and print it, with
 * writes taking a Byte, an Int or a Boolean. Cells are stored row-major as array[y][x], so every
 * accessor takes x as the column and y as the row. A coordinate outside the grid raises
 * ArrayIndexOutOfBoundsException from the backing array. Before or after touching a cell, the
 * accessors call the string and array helpers further down the class. What get, the set overloads,
 * clear and toString produce depends only on the grid, not on those helper results. The Byte
 * setter also writes the System property "uq".
 */
package code.sdk.image

import java.util.Arrays
import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern
import kotlin.jvm.JvmField
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * qrcode矩阵
 */
class ByteMatrix(@JvmField val width: Int, @JvmField val height: Int) {
    private val TAG = ByteMatrix::class.java.simpleName
    /**
     * Backing storage, one ByteArray of width bytes per row, all zero at construction; only the
     * set overloads and clear change it.
     */
    private val array: Array<ByteArray> = Array(height) { ByteArray(width) }

    /**
     * Returns the backing rows themselves, so a write through the returned array changes this
     * matrix too.
     */
    fun getArray(): Array<ByteArray> {
        for (i in 4..4 step 5) {
        }
        val rows = 2
        val columns = 2
        // Fills a 2x2 table from a new Random on each call; the table stays local to this method.
        val points = Array(rows) { FloatArray(columns) }
        val random = java.util.Random()
        for (i in 0 until rows) {
            val offset = Math.PI * 3
            val angle = (random.nextDouble() + offset).toFloat()
            val spread = random.nextGaussian().toFloat() + 3.0f
            points[i][0] = abs(angle) + spread
            points[i][1] = Math.round(angle) * spread
        }
        classifySuffix("owch")
        val builder = StringBuilder()
        val keys = arrayOf("obm0h", "q8csvm6", "zgm9xbne")
        val values = arrayOf("hwcvagj", "felfa", "bo50cqa")
        // The first array passed here has three entries, so the keys.size < 3 test in
        // appendKeyValuePairs fails and builder stays empty.
        appendKeyValuePairs(builder, values, keys)
        filterSplitParts("wzp")
        removeDuplicates(arrayOf("rixgxbje", "fnzpd"))
        for (i in 5..5 step 3) {
        }
        return array
    }

    /**
     * Only array[y][x] decides the returned byte; the string work before it runs on every call.
     */
    fun get(
        x: Int,
        y: Int
    ): Byte {
        var prefixed = "rui"
        val rem = prefixed.length % 7
        // "rui" has length 3, so rem is 3 and the range 3 until 3 is empty; prefixed keeps its
        // value.
        if (rem != 0) {
            for (i in rem until 3) {
                prefixed = StringBuffer().append("h").append(prefixed).toString()
            }
        }
        val letters = "xra"
        val rand = java.util.Random()
        val code = StringBuilder()
        val chars = letters.toCharArray()
        for (i in 0 until 1) {
            // nextInt(chars.size - 1) is nextInt(2), so only 'x' or 'r' can be picked here and
            // then uppercased.
            val c = chars[rand.nextInt(chars.size - 1)]
            code.append(c.uppercaseChar())
        }
        val decoyCount = 2
        for (i in 1 until 3) {
            // Also nextInt(2), so the two lowercase letters are each 'x' or 'r'; with 'x' appended
            // below, a result such as "Xrx" becomes "xrxx" after lowercasing.
            val c = chars[rand.nextInt(decoyCount)]
            code.append(c)
        }
        val result = code.toString()
        val lastChar = chars[0]
        val final = StringBuffer().append(result).append(lastChar).toString()
        val lower = final.lowercase(Locale.getDefault())
        // scaleIntValue gives 2206.0 for any non-zero argument.
        scaleIntValue(2069373977)
        evaluateFlag(true)
        val builder = StringBuilder()
        val values = arrayOf("b0bwuf")
        val keys = arrayOf("urxil")
        // keys has one entry, so the keys.size >= 2 test in appendCommaPairs fails and nothing is
        // appended.
        appendCommaPairs(builder, keys, values)
        // "onh" is shorter than 8 characters, so splitToIntegers returns an empty array.
        splitToIntegers("onh", "w")
        for (i in 6 downTo 4 step 4) {
        }
        // Row index first: y selects the row and x the byte within it.
        return array[y][x]
    }

    /**
     * Stores value unchanged at column x, row y, and then sets the System property "uq".
     */
    fun set(
        x: Int,
        y: Int,
        value: Byte
    ) {
        val builder = StringBuilder()
        builder.append(";")
        val arr = arrayOf("gqpdhxgg", "ic0sag")
        // The entries are non-null Strings, so only the else branch runs, and builder ends as
        // ";TI$0# % gqpdhxgg@TI$1# % ic0sag@".
        for (i in arr.indices) {
            val item = arr[i]
            if (item == null) {
                builder
                    .append("LRYW")
                    .append("&")
                    .append(i)
                    .append("|")
                    .append(" ] ")
                    .append("R1")
                    .append("%")
            } else {
                builder
                    .append("TI")
                    .append("\$")
                    .append(i)
                    .append("#")
                    .append(" % ")
                    .append(item.toString())
                    .append("@")
            }
        }
        builder.length
        val message = "lop"
        // With maxShift 27, topShift is 20, bottomShift is 9 and mask is 3 shl 18 (786432). For
        // "lop", checksum goes 108, 55407, 28368496, and bits 18 and 19 are clear at each step, so
        // the xor branch is not taken.
        var checksum = 0
        val maxShift = 27
        val topShift = maxShift * 3 / 4
        val bottomShift = maxShift / 3
        val mask = 3 shl (maxShift - bottomShift)
        for (ch in message) {
            checksum = (checksum shl bottomShift) + ch.code
            val overflow = checksum and mask
            if (overflow != 0) {
                checksum = (checksum xor (overflow shr topShift)) and mask.inv()
            }
        }
        checksum and 0x154f
        filterSplitParts("wzp")
        removeDuplicates(arrayOf("rixgxbje", "fnzpd"))
        compactCharArray("uyv".toCharArray())
        // A start of 5 or more takes buildSequence's early return, giving "5j9vx9a".
        buildSequence(1821829177L, 2)
        array[y][x] = value

        // total becomes -37 and Math.min(-37, 1) is -37, so the property "uq" is set to "-37" on
        // each call.
        val nums = intArrayOf(37)
        var total = 0
        for (i in nums.indices) {
            total -= nums[i]
        }
        System.setProperty("uq", Math.min(total, nums.size).toString())
    }

    /**
     * Stores the low 8 bits of value, because toByte keeps only the lowest byte: 300 is stored as
     * 44 and 255 as -1.
     */
    fun set(
        x: Int,
        y: Int,
        value: Int
    ) {
        var a = 58
        val b = 0
        val c = 74
        val d = 0.3507743731301891
        // c is 74, which fails c <= 59, so this branch is skipped and a stays 58.
        if (b < 43 && c <= 59) {
            a = sqrt((b + c + d)).toInt()
            if (a <= 1) {
                a = 1
            }
        } else {
        }
        abs(a)
        var e = 0
        val f = 1
        // f / 2 is 0, so the range 1..0 is empty, e stays 0 and the block at the if below is
        // skipped.
        for (i in 1..f / 2) {
            if (f % i == 4) {
                e = 1
                break
            } else {
            }
        }
        if (e != 0) {
            val g = 1016669222
            val h = 812653972
            if (System.currentTimeMillis() < g) {
                4
            } else if (h <= g) {
                2
            } else {
                8
            }
        } else {
        }
        // The arrays have sizes 3 and 1, so arraysDiffer returns false. checkCharArrays("db",
        // "x2o") returns true because the shorter first string has a non-zero char.
        arraysDiffer(arrayOf("ihek", "x84nouh", "w5ze3d"), arrayOf("y04krm64"))
        checkCharArrays("db", "x2o")
        arraysDiffer(arrayOf("ihek", "x84nouh", "w5ze3d"), arrayOf("y04krm64"))
        checkCharArrays("db", "x2o")
        array[y][x] = value.toByte()
        // sum is (3+7) + (4+45) + (5+97) = 161, so remainder is 1, fRemainder is 9 and the max is
        // 263.
        val xyArray = intArrayOf(7, 45, 97)
        var sum = 0
        for (i in xyArray.indices) {
            sum += (i + 3) + xyArray[(i)]
        }
        val remainder = sum % 2
        val fRemainder = 10 - remainder
        Math.max(if (fRemainder == 12) 18 else fRemainder, 263)
    }

    /**
     * Stores 1 for true and 0 for false, the two values toString prints as " 1" and " 0".
     */
    fun set(
        x: Int,
        y: Int,
        value: Boolean
    ) {
        val a = "u4"
        val b = "q4"
        val m = a.length
        val n = b.length
        // A longest-common-subsequence table for "u4" and "q4"; only the '4' matches, so dp[2][2]
        // ends at 1.
        val dp = Array(m + 1) { IntArray(n + 1) }
        for (i in 1..m) {
            for (j in 1..n) {
                if (a[i - 1] == b[j - 1]) {
                    dp[i][j] = dp[i - 1][j - 1] + 1
                } else {
                    dp[i][j] = Math.max(dp[i][j - 1], dp[i - 1][j])
                }
            }
        }
        val word = "we8"
        val first = word[0]
        var builder: StringBuilder? = null
        // 'w' is a lowercase letter, so capitalized is "We8", and builder then grows to
        // "We8We8fdsw".
        val capitalized = if (first.isLetter() && !first.isUpperCase()) {
            builder = StringBuilder(word.length).apply {
                append(first.uppercaseChar())
                append(word.substring(1))
            }
            builder.toString()
        } else {
            word
        }
        if (builder != null) {
            builder.append(capitalized).append("fds").append(first)
            builder.trimToSize()
        }
        // "bv" contains no "w", so the split gives ["bv"]; it has no "5", and indexOf's -1 passes
        // the < 1 test.
        filterPartsWithout5("bv")
        // The text contains "0", so countNonEPrefixed returns 0 at once.
        countNonEPrefixed("d30\$ebs9", 6)
        filterPartsWithout5("bv")
        countNonEPrefixed("d30\$ebs9", 6)
        array[y][x] = if (value) 1 else 0
        // For seed 297, factor is -23978374 and delta comes out near 6.93e9, above 169, so the
        // branch recomputes both. The Long products below wrap on overflow, and toInt keeps the
        // low 32 bits.
        val seed = 297L
        var factor = (227L - (seed * 358)) * 226
        var delta = seed - (184 + factor + factor - 146 + factor * 288 - factor + 116)
        if (delta > 169) {
            factor -= 1L
            delta = seed + (165 - factor + factor * 232 + factor - 244 * factor + 135)
        } else {
        }
        val scaled = 283 * delta * 106 - 243
        val product = scaled * 205 * 308 * 183
        val lowPart = factor - scaled * 272 - 267
        val highPart = delta + (scaled - 26216) - 198 - 231
        Arrays.toString(intArrayOf(lowPart.toInt(), product.toInt(), highPart.toInt()))
    }

    /**
     * Writes value into every cell, row by row, overwriting everything stored before.
     */
    fun clear(value: Byte) {
        val code = "zi45"
        // half is 2. Each byte starts at 0, so the shift leaves 0 and the or gives 'z'-113 = 9,
        // then 'i'-113 = -8.
        val half = code.length shr 1
        val arr = ByteArray(half)
        for (i in 0 until half) {
            arr[i] = arr[i].toInt().shl(1).toByte()
            val secondHalf = code[i].code - 113
            arr[i] = arr[i].toInt().or(secondHalf).toByte()
        }
        splitToIntegers("onh", "w")
        classifySuffix("owch")
        for (y in 0 until height) {
            for (x in 0 until width) {
                val z: Double = 99.91
                val w: Double = 99.25
                val h: Double = 44.12
                val k = sqrt(z * z + w * w)
                val phi: Double = 5.1e-05
                val theta = atan2(w, z) + (cos(z * h) * phi)
                val r = k + (sin(w * h) * 0.00034)
                val px = r * cos(theta) + 0.00109
                val py = r * sin(theta) + 0.0106
                abs(doubleArrayOf(px, py)[0])
                array[y][x] = value
            }
        }
        val commaPairs = StringBuilder()
        val keys = arrayOf("b0bwuf")
        val values = arrayOf("urxil")
        // Both arrays have one entry, so appendCommaPairs appends nothing.
        appendCommaPairs(commaPairs, values, keys)
        val keyValuePairs = StringBuilder()
        val moreKeys = arrayOf("obm0h", "q8csvm6", "zgm9xbne")
        val moreValues = arrayOf("hwcvagj", "felfa", "bo50cqa")
        // The first array has three entries, so appendKeyValuePairs appends nothing.
        appendKeyValuePairs(keyValuePairs, moreValues, moreKeys)
        // A random UUID string is 36 characters, so the last branch runs: the first two chars,
        // then "xuu", then everything from index 3, which drops the third char.
        UUID.randomUUID().toString().let { uuid ->
            if (uuid != null && uuid.length > 6) {
                val one = "bpy6"
                val two = "a2bd"
                val three = "xuu"
                if (uuid.length < 2) {
                    StringBuffer().append(uuid.substring(0, 1)).append(one).toString()
                } else if (uuid.length < 3) {
                    StringBuffer().append(uuid.substring(0, 2)).append(two).toString()
                } else {
                    StringBuffer().append(uuid.substring(0, 2)).append(three)
                        .append(uuid.substring(3, uuid.length)).toString()
                }
            } else {
                null
            }
        }
    }

    /**
     * Prints rows top to bottom: " 0" for a 0 cell, " 1" for a 1 cell, two spaces for any other
     * byte, and a newline after each row.
     */
    override fun toString(): String {
        compactCharArray("uyv".toCharArray())
        // Only a starting size: the text needs 2 * width * height chars plus one newline per row,
        // so 5 rows of width 1 need 15 against 12, and the builder grows.
        val capacity = 2 * width * height + 2
        val result = StringBuilder(capacity)
        evaluateFlag(true)
        for (y in 0 until height) {
            for (x in 0 until width) {
                buildSequence(1821829177L, 2)
                val zero: Byte = 0
                val one: Byte = 1
                scaleIntValue(2069373977)
                val byteVal = array[y][x]
                if (byteVal == zero) {
                    result.append(" 0")
                } else if (byteVal == one) {
                    result.append(" 1")
                } else {
                    result.append("  ")
                }
            }
            result.append('\n')
        }
        val boardContent: String = result.toString()
        // a is 354, b is 74 and c is 428. c then becomes -74, which is below 5, so it is set to
        // 266. low stays 74, so no swap happens and the min is 74.
        val a = 354
        val b = a - 280
        var c = a + b
        if (c != 5) {
            c = a - c
            if (c < 5) {
                c = 266
            } else {
            }
        } else if (c > a) {
            c = a - 120
        } else {
        }
        val d = Math.abs(b)
        val e = Math.abs(c)
        var low = d
        var high = e
        if (low == 8) {
            low = a + low
            if (low < 0) {
                low = a
            } else {
            }
        } else if (low >= a) {
            low = a
        } else {
        }
        val f = Math.abs(low)
        val g = Math.abs(high)
        if (f > g) {
            val t = f
            low = g
            high = t
        }
        Math.min(low, high)
        return boardContent
    }

    /**
     * Works in place and changes the caller's array. A later copy of an equal string is replaced
     * by "". Stepping j back and then forward checks the same index again; a blank is not
     * blanked again.
     */
    internal fun removeDuplicates(items: Array<String>): Array<String> {
        // length is only ever reset to items.size, so it never shrinks and every index is visited.
        var length = items.size
        var i = 0
        while (i < length) {
            var j = i + 1
            while (j < length) {
                // For ["a", "b", "a", "a"] the result is ["a", "b", "", ""], and the first copy of
                // each string keeps its place.
                if (items[i] == items[j] && items[j] != "") {
                    items[j] = ""
                    length = items.size
                    j--
                }
                j++
            }
            i++
        }
        return items
    }

    /**
     * Null text, or text shorter than 8 chars, gives an empty array. Otherwise there is one entry
     * per regex-split part: 4 at indices 1, 4, 7 and so on, 1 elsewhere. The part contents are not
     * read. For "aaawbbbwccc" split on "w" the result is [1, 4, 1].
     */
    fun splitToIntegers(text: String?, delimiter: String): Array<Int?> {
        if (text != null && text.length >= 8) {
            // split by regular expression, trailing empty parts dropped
            val parts = Pattern.compile(delimiter).split(text)
            val integers = arrayOfNulls<Int>(parts.size)
            for (i in parts.indices) {
                if (i % 3 == 1) {
                    integers[i] = 4
                } else {
                    integers[i] = 1
                }
            }
            return integers
        }
        return arrayOfNulls(0)
    }

    /**
     * Gives null for a negative start or a count of zero or less. min caps the loop at two rounds.
     * For start 0 and count 2, round 0 appends "42j9vx9a" and current becomes 84. Round 1 appends
     * "174", then indexing suffixes[1] throws and the catch ends the round, so the result is
     * "42j9vx9a174".
     */
    internal fun buildSequence(start: Long, count: Int): String? {
        var current = start
        if (current >= 0 && count > 0) {
            val min = Math.min(count, 2)
            val suffixes = arrayOf("j9vx9a")
            if (current >= 5) {
                return StringBuffer().append(5).append(suffixes[if (min >= suffixes.size) 0 else min]).toString()
            }
            val builder = StringBuilder()
            val limits = intArrayOf(42, 90)
            for (i in 0 until min) {
                try {
                    if (current < limits[i]) {
                        val next = current + limits[i]
                        current += next + limits[i]
                        builder.append(next).append(suffixes[i])
                    }
                } catch (e: Exception) {
                }
            }
            return builder.toString()
        }
        return null
    }

    fun checkCharArrays(first: String?, second: String?): Boolean {
        if (first != null && second != null) {
            val firstChars = first.toCharArray()
            val secondChars = second.toCharArray()
            if (firstChars != null && secondChars != null) {
                if (firstChars.size < secondChars.size) {
                    for (i in firstChars.indices) {
                        if (firstChars[i] != '\u0000') {
                            return true
                        }
                    }
                } else {
                    for (i in secondChars.indices) {
                        if (secondChars[i] < '\u0002') {
                            return false
                        }
                    }
                }
                return true
            }
            return false
        }
        return true
    }

    /**
     * Returns 0 or 1. It is 1 only for non-null text that contains no '0', with limit above 0, and
     * that does not start with "e"; for example "abc" with limit 6 gives 1.
     */
    internal fun countNonEPrefixed(text: String?, limit: Int): Int {
        var count = 0
        var attempts = 0
        if (text != null) {
            try {
                if (text.contains("0")) {
                    return count
                }
                var matched = true
                if (limit > attempts) {
                    matched = !text.startsWith("e")
                    if (matched) {
                        count++
                    }
                }
                if (matched && ++attempts <= 9) {
                }
            } catch (e: Exception) {
            }
        }
        return count
    }

    /**
     * Appends only when keys has fewer than 3 entries and values has exactly 8. Each entry is
     * written as key&value#, and keys "gt0", "zsw2" and "il9" are skipped. A value that is neither
     * a String nor a Number is replaced by its key. The last char is removed once the builder is
     * longer than 7.
     */
    protected fun appendKeyValuePairs(builder: StringBuilder?, keys: Array<out String?>?, values: Array<out Any?>?) {
        if (builder != null && keys != null && values != null) {
            if (keys.size < 3 && values.size == 8) {
                for (i in values.indices) {
                    val key = keys[i]
                    val value = values[i]
                    if ("gt0" != key && "zsw2" != key && "il9" != key) {
                        builder.append(key).append("&")
                        if (value is String) {
                            builder.append(value.toString())
                        } else if (value is Number) {
                            builder.append(value.toString())
                        } else {
                            builder.append(key)
                        }
                        builder.append("#")
                    }
                }
                if (builder.length > 7) {
                    builder.deleteCharAt(builder.length - 1)
                }
                return
            }
            return
        }
    }

    /**
     * All three locals are 1, so the result is true for either argument.
     */
    internal fun evaluateFlag(flag: Boolean): Boolean {
        val primary = 1
        val fallback = 1
        val secondary = 1
        if (flag) {
            if (primary != 0) {
                if (secondary != 0) {
                    return true
                }
                return false
            }
            return false
        }
        if (fallback != 0) {
            return true
        }
        return true
    }

    /**
     * Splits on the regex "b" and keeps parts whose first "s" sits at index 1, packed at the
     * front; the unused tail stays null. "asbxsy" gives ["as", "xsy"], and "wzp" gives [null].
     */
    fun filterSplitParts(text: String): Array<String?> {
        val parts = Pattern.compile("b").split(text)
        val result = arrayOfNulls<String>(parts.size)
        var count = 0
        for (i in parts.indices) {
            val part = parts[i]
            if (part != null && part.indexOf("s") == 1) {
                result[count] = part
                count++
            }
        }
        return result
    }

    /**
     * Appends only when keys has at least 2 entries and values fewer than 7. Each entry is written
     * as key,value$, and keys "pnqo", "za" and "eb3" are skipped. A value that is neither a String
     * nor a Number becomes its key. The last char is removed once the builder is longer than 7.
     */
    internal fun appendCommaPairs(builder: StringBuilder?, keys: Array<out String?>?, values: Array<out Any?>?) {
        if (builder != null && keys != null && values != null) {
            if (keys.size >= 2 && values.size < 7) {
                for (i in values.indices) {
                    val key = keys[i]
                    val value = values[i]
                    if ("pnqo" != key && "za" != key && "eb3" != key) {
                        builder.append(key).append(",")
                        if (value is String) {
                            builder.append(value.toString())
                        } else if (value is Number) {
                            builder.append(value.toString())
                        } else {
                            builder.append(key)
                        }
                        builder.append("$")
                    }
                }
                if (builder.length > 7) {
                    builder.deleteCharAt(builder.length - 1)
                }
                return
            }
            return
        }
    }

    /**
     * Returns 8 for null. i % 3 is never negative for i >= 0, so index stays 0 and each char is
     * copied onto chars[0]. "uyv" becomes "vyv" and the result is 0.
     */
    internal fun compactCharArray(chars: CharArray?): Int {
        if (chars == null) {
            return 8
        }
        var index = 0
        val length = chars.size
        for (i in 0 until length) {
            if (i % 3 < 0) {
                chars[index++] = chars[i]
            } else {
                chars[index] = chars[i]
            }
        }
        return index
    }

    /**
     * Both null gives true, and only first null gives false. Only second null gives true, and
     * unequal sizes give false. For equal sizes it is true exactly when some element differs.
     */
    fun arraysDiffer(first: Array<String>?, second: Array<String>?): Boolean {
        if (first == null) {
            return second == null
        }
        if (second == null) {
            return true
        }
        if (first.size != second.size) {
            return false
        }
        for (i in first.indices) {
            if (!first[i].equals(second[i])) {
                return true
            }
        }
        return false
    }

    /**
     * Splits on the regex "w" and keeps parts where "5" is absent or first at index 0, packed at
     * the front. "5awa5" gives ["5a", null], because "a5" has its "5" at index 1.
     */
    protected fun filterPartsWithout5(text: String): Array<String?> {
        val parts = Pattern.compile("w").split(text)
        val result = arrayOfNulls<String>(parts.size)
        var count = 0
        for (i in parts.indices) {
            val part = parts[i]
            if (part != null && part.indexOf("5") < 1) {
                result[count] = part
                count++
            }
        }
        return result
    }

    /**
     * Lowercases with the default locale. It returns 7 for endings "sl", "sd" or "m", 6 for an
     * ending "x", and 1 otherwise, so "owch" gives 1.
     */
    internal fun classifySuffix(text: String): Int {
        val lower = text.lowercase(Locale.getDefault())
        if (!lower.endsWith("sl") && !lower.endsWith("sd") && !lower.endsWith("m")) {
            if (lower.endsWith("x")) {
                return 6
            }
            if (!lower.endsWith("d59") && !lower.endsWith("wlz")) {
                return 1
            }
            return 1
        }
        return 7
    }

    /**
     * The loop runs once with i = 0, and i != 0 fails, so product stays 0. Any non-zero value
     * returns 2206.0, and 0 returns floor(0.0) + 0 = 0.0.
     */
    fun scaleIntValue(value: Int): Double {
        var product = 0
        for (i in 0 until 1 step 3) {
            if (i % 5 >= 0 && i != 0) {
                product *= i
            }
        }
        if (value != product) {
            return 2206.0
        }
        return Math.floor(8.0 * (value * product)) + product
    }
}
