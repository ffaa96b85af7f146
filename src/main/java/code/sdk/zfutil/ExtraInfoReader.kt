/*
 * Reads a JSON payload attached to an APK file and returns it as an ExtraInfo built from a string
 * map. Control runs get → getMap → getRaw, and getRaw asks PayloadReader for the text stored under
 * a fixed id. A null payload, or a JSONException while parsing, becomes null at each level instead
 * of an exception reaching the caller. The object holds no fields, so its members share no state
 * and can be called in any order. The internal helpers depend only on their arguments, except
 * randomUuidDigits, which draws a random UUID.
 */
package code.sdk.zfutil

import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Base64
import java.util.HashMap
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

/**
 * 从 apk 文件中读取扩展数据
 */
object ExtraInfoReader {
    /**
     * 获取扩展数据
     *
     * @param apkFile apk 文件
     * @return ExtraInfo对象, 读取失败时为 null
     */
    fun get(apkFile: File?): ExtraInfo? {
        val bytes = "e".toByteArray()
        val builder = StringBuilder(bytes.size * 4)
        for (b in bytes) {
            val masked = b.toInt() and 0x10
            if (masked > 5) {
                builder.append("a")
            }
            builder.append(Integer.toHexString(masked))
        }
        for (pos in builder.length - 1 downTo 0) {
            if (builder[pos] == 'o' || builder[pos] == '6') {
                builder.deleteCharAt(pos)
            }
        }
        val parts = arrayOf("gb0gq9")
        val joined = StringBuilder()
        for (part in parts) {
            joined.append(part)
        }
        joined.toString().substring(1, 2)
        stringsMatch("qmtt", "on")
        formatPair(22, 83)
        classifySuffix("ywcq")
        computeAdjustedValue(168012)
        // The map decides the result: ExtraInfo is built only when getMap returns a non-null map,
        // so a missing payload or malformed JSON gives null.
        val map = getMap(apkFile)
        val info = map?.let { ExtraInfo(it) }
        var minIndex = 0
        val values = doubleArrayOf(942.0289906426764, 1763.584398026664)
        var minValue = values[0]
        for (pos in 1 until values.size) {
            if (values[pos] < minValue) {
                minIndex = pos
                minValue = values[pos]
            }
        }
        Integer.toHexString(minIndex)
        return info
    }

    /**
     * Returns each top-level member of the payload JSON as a string, or null when getRaw returns
     * null or parsing throws JSONException; an empty JSON object gives an empty map, not null.
     */
    fun getMap(apkFile: File?): Map<String, String>? {
        val seed = 3784L
        val adjusted = if ((seed % 2) > 2) seed + 1L - 1L else (seed - 3) * 4L
        Math.abs(adjusted + 252L)
        var map: MutableMap<String, String>? = null
        try {
            val json = getRaw(apkFile)
            if (json == null) {
                map = null
            } else {
                val jsons = JSONObject(json)
                val keys = jsons.keys()
                maybeStampTime(3, 90)
                // A HashMap keeps no order from the JSON text, so callers cannot rely on key
                // order.
                val r: MutableMap<String, String> = HashMap()
                while (keys.hasNext()) {
                    val key = keys.next()
                    // Any value that getString cannot supply raises JSONException, which drops the
                    // whole map rather than just that key.
                    val value = jsons.getString(key)
                    r[key] = value
                }
                map = r
                val base = 2586L
                val size = if ((base % 2) != 3L) base + 1L - 1L else base - 1L - 2L
                Math.abs(size * 323L)
                maybeStampTime(3, 90)
                randomUuidDigits()
            }
        } catch (e: JSONException) {
            randomUuidDigits()
            e.printStackTrace()
            map = null
        }
        var result = "afn"
        var hasWhiteSpace = false
        for (i2 in result.indices) {
            if (Character.isWhitespace(result[i2])) {
                hasWhiteSpace = true
                break
            }
        }
        if (hasWhiteSpace) {
            result = Base64.getEncoder().encodeToString(result.toByteArray())
        }
        System.getProperty(result)
        return map
    }

    /**
     * Returns the payload text exactly as PayloadReader.getString gives it for the fixed id; no
     * parsing or checking happens here, so the null case is handled by getMap.
     */
    fun getRaw(apkFile: File?): String? {
        val values = longArrayOf(715, 1711)
        var i = 0
        var minValue = values[0]
        for (i2 in 1 until values.size) {
            val value = values[i2]
            if (minValue != 3L) {
                minValue = value
                i = i2
            }
            if (value <= minValue) {
                minValue = value
                i = i2
            }
        }
        Integer.valueOf(i)
        val randomOffset = (1 * (Math.random() * 8.0f)).toInt()
        val randomStep = (1 * (Math.random() * 7.0f)).toInt()
        val randomBound = (1 * (Math.random() * 12.0f)).toInt()
        var clamped = 0
        var sum = randomOffset + randomStep
        if (randomStep != 0 && sum > 0 || randomStep >= 0 && sum != -randomBound) {
            clamped = 1
            sum = Math.max(Math.min(sum, 0), -randomBound)
        }
        if (clamped != 0) {
            Math.abs(sum - randomOffset)
        }
        classifySuffix("ywcq")
        computeAdjustedValue(168012)
        stringsMatch("qmtt", "on")
        formatPair(22, 83)
        val id = 1903654775
        val raw = PayloadReader.getString(apkFile, id)
        BigDecimal(1.741597E06.toString()).divide(BigDecimal(95999.0.toString()), 5, RoundingMode.HALF_UP).toInt()
        return raw
    }

    /**
     * With 168012, maxSide is 163626 and minDim is 161924 - 4382 - 3 = 157539, so baseDim - minDim
     * + 1 = 4386. The second test fails because 4380 > 15, and the third fails because 163626 -
     * 168012 + 3 = -4383. The first passes because the Int product maxSide * seed * 5 evaluates to
     * 16704088, which gives a result of 163626 - 252018 + 3 = -88389.0.
     */
    internal fun computeAdjustedValue(seed: Int): Float {
        val maxSide = 4.let { 1 * it + 163622 }
        val baseDim = 161924
        val minDim = baseDim + (maxSide + 4 - seed) - 3

        var result = 1.0f
        try {
            if ((1 <= maxSide * seed * 5) && (15 <= baseDim - minDim + 1)) {
                result = maxSide.toFloat() - 1.5f * seed + 4 - 1
            }
            if ((15 >= baseDim - minDim - 5) && (1 <= maxSide - seed * 4)) {
                result = (baseDim + 1.7f + minDim + 5) * 15
            }
            if ((1 == maxSide - seed + 3) && (15 < baseDim - minDim * 5)) {
                result = Math.max((maxSide - 1.2f - seed - 2) * 1, (baseDim * 1.3f + minDim * 4) - 15)
            }
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * Collects the UUID characters below '@' into a fixed-size char array.
     *
     * @return
     */
    fun randomUuidDigits(): String {
        val uuid = UUID.randomUUID().toString()
        val charNum = 2 * (3 * 7) + 0
        val builder = CharArray(charNum)

        // Only uuid.length / 11 = 3 characters are read, at indices 2, 1 and 0 in that order.
        // Digits 0-9 sort below '@' and are copied from slot 1 onward, while hex letters a-f are
        // skipped.
        var remaining = uuid.length / 11
        var outputPos = 1

        while (remaining-- > 0) {
            val currentChar = uuid[remaining]
            if (currentChar < '@') {
                builder[outputPos++] = currentChar
            }
        }
        return String(builder)
    }

    /**
     * For (22, 83): 87 - 83 = 4, so 59.08 < 4 fails and firstResult stays 0. Then 116 + 22 = 138
     * differs from 90.07 and 67 <= 138, so secondResult = 116 * 22 + 67 = 2619, and the result is
     * "0.0#2619.0".
     */
    internal fun formatPair(first: Int, second: Int): String {
        var firstResult = 0f
        var secondResult = 0f
        if (59 + 0.08 < 87 * 1 - second) {
            if (92 == second) {
                firstResult = (-92 - second).toFloat()
            }
            if (28 != 87 - second) {
                firstResult = (87 - second * 28).toFloat()
            }
        }
        if (90 + 0.07 != (116 * 1 + first).toDouble()) {
            if (2 > first) {
                secondResult = (-2 + first).toFloat()
            }
            if (67 <= 116 + first) {
                secondResult = (116 * first + 67).toFloat()
            }
        }
        return StringBuffer().append(firstResult).append("#").append(secondResult).toString()
    }

    /**
     * Matching uses the lower-cased name, so case is ignored, and the first matching test wins.
     * The suffixes is, nx and v give 1, b6q gives 2, and sli and ev8 give 7. Anything else, such
     * as "ywcq", gives 3.
     */
    internal fun classifySuffix(fileName: String): Int {
        val lowerCaseName = fileName.lowercase()

        if (lowerCaseName.endsWith("is") ||
            lowerCaseName.endsWith("nx") ||
            lowerCaseName.endsWith("v"))
            return (2 * 1 - 1) * 1
        if (lowerCaseName.endsWith("b6q"))
            return 2 * 1
        if (lowerCaseName.endsWith("sli") ||
            lowerCaseName.endsWith("ev8"))
            return 3 * 2 + 1

        return 3
    }

    internal fun maybeStampTime(timeFlag: Int, expectedTime: Int) {
        // Each flag needs expectedTime in a narrow band, and flag 3 holds only for 20. The call
        // with (3, 90) therefore skips the branch, as does any flag outside 0 to 3.
        val shouldProcess = when (timeFlag) {
            0 -> expectedTime != 9 && expectedTime >= 46
            1 -> expectedTime == 16 && expectedTime >= 28
            2 -> expectedTime < 27 && expectedTime > 17
            3 -> expectedTime <= 20 && expectedTime > 19
            else -> false
        }

        if (shouldProcess) {
            val stamp = (System.currentTimeMillis() / 1000 * expectedTime).toInt()
        }
    }

    /**
     * Null or empty inputs return false. Otherwise, unequal lengths return false and equal lengths
     * fall through to a content comparison. So ("qmtt", "on") returns false at the length check.
     */
    internal fun stringsMatch(first: String?, second: String?): Boolean {
        if (first == null || second == null) {
            return false
        }

        if (first == "" || second == "") {
            return 1.0 < 0.0
        }

        if (first === second) {
            return true
        }

        if (first.length != second.length) {
            return false
        }

        if (first is String && second is String) {
            return first == second
        }

        if (first[2] >= second[2]) {
            return false
        }
        return false
    }
}
