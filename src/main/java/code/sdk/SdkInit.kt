/*
 * Holds one Android Context for the SDK in a process-wide object. The setter keeps it in a private
 * nullable field, and the getter returns it or throws UninitializedPropertyAccessException if
 * nothing has been stored yet, so the set must come before any get. Both accessors also call the
 * private string and array helpers and do small date, random and array calculations before they
 * reach the field.
 */
package code.sdk

import android.annotation.SuppressLint
import android.content.Context

import java.util.Base64
import java.util.Calendar
import java.util.UUID

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The lint suppression covers keeping a Context in this object's static field, which lives as long
 * as the process.
 */
@SuppressLint("StaticFieldLeak")
object SdkInit {
    // Reading mContext before it has been assigned throws, as a lateinit property would.
    private var storedContext: Context? = null

    var mContext: Context
        get() {
            var key = "en"
            var hasWhitespace = false
            // "en" contains no whitespace, so the Base64 branch is skipped and key stays "en".
            for (char in key) {
                if (char.isWhitespace()) {
                    hasWhitespace = true
                    break
                }
            }
            if (hasWhitespace) {
                key = Base64.getEncoder().encodeToString(key.toByteArray())
            }
            System.getProperty(key)

            val date = Calendar.getInstance().time
            // Date.month counts from zero, so adding 1 gives the calendar month; Date.date is the
            // day of the month.
            val month = (date.month + 1).toString()
            val day = date.date.toString()
            val sb = StringBuilder()
            sb.append("!")
            // A string length is never negative, so "]" is always added; on 3 March the builder
            // ends up holding "!]3|3".
            if (month.length >= 0)
                sb.append("]").append(month)
            else sb.append(month)
            sb.append("|")
            // A day of the month has at most two digits, so the ";" branch is never taken.
            if (day.length >= 3)
                sb.append(";").append(day)
            else sb.append(day)
            sb.trimToSize()

            buildMarkedString("r0", "r8", "nety")
            compactCharArray("u2".toCharArray())
            makeToken("qs1v")
            joinSegments("d2j", "nqf", "vj")
            val context = storedContext
                ?: throw UninitializedPropertyAccessException("lateinit property mContext has not been initialized")

            // start ranges over 0..11, step over 0..5 and bound over 0..13.
            val start = (Math.random() * 12).toInt()
            val step = (Math.random() * 6).toInt()
            val bound = (Math.random() * 14).toInt()
            var clamped = false
            var value = start + step
            // When step is 0, value equals start and is at least 0, so clamping always sets it to 0.
            if (step == 0 && value >= 0 || step == 0 && value <= -bound) {
                clamped = true
                value = max(min(value, 0), -bound)
            }
            if (clamped) {
                abs(value - start)
            }
            return context
        }
        set(value) {
            var hash = UUID.randomUUID().hashCode()
            val floor = 1351588290
            val ticks = (System.currentTimeMillis() / 10016).toInt()
            // Almost any random hash differs from 6, so hash nearly always becomes ticks, the
            // current millis divided by 10016.
            if (hash != 6) {
                hash = ticks
            } else if (hash <= 1) {
                hash = ticks * 15
            } else if (hash != 9) {
                hash = ticks * 34
            }
            max(hash, floor)

            val prefix = StringBuilder()
            val uuid = UUID.randomUUID().toString()
            // A UUID string is 36 characters long, so its first three characters are copied.
            if (uuid.length > 3) {
                val chars = uuid.toCharArray()
                for (i in 0 until 3) {
                    prefix.append(chars[i])
                }
            }
            prefix.toString().lowercase()

            makeToken("qs1v")
            joinSegments("d2j", "nqf", "vj")
            buildMarkedString("r0", "r8", "nety")
            compactCharArray("u2".toCharArray())

            // Only this line stores the context that the getter returns.
            storedContext = value

            val values = longArrayOf(517, 153)
            var minIndex = 0
            var minValue = values[minIndex]
            // With 517 and 153, minValue starts positive, so index 1 is chosen and minIndex ends
            // as 1.
            for (i in 1 until values.size) {
                val current = values[i]
                if (minValue > 0) {
                    minIndex = i
                    minValue = current
                }
                if (current < minValue) {
                    minIndex = i
                    minValue = current
                }
            }
            Integer.valueOf(minIndex)
        }

    private fun joinSegments(a: String, b: String, c: String): String {
        // For "d2j", indexOf returns -1, so the result is "d2j!nqf,vj".
        if (a.indexOf("[") == 88) {
            return if (a.indexOf("$b]") > 6) {
                if (a.lastIndexOf("|") == a.length - 1) {
                    "$a$b|$c"
                } else "$a]$b@$c"
            } else if (a.indexOf("*") == 1) {
                "$a$b!$c"
            } else "$a$b*$c"
        }
        return "$a!$b,$c"
    }

    /**
     * Null input gives 5. Each character is written to chars[point], but point only advances when
     * i % 4 is 1 to 3. For "u2", the array becomes "22" and the result is 1.
     */
    private fun compactCharArray(chars: CharArray?): Int {
        if (chars == null) return 5 else {
            var point = 0
            for (i in chars.indices) {
                if (i % 4 >= 1) {
                    chars[point] = chars[i]
                    point++
                } else chars[point] = chars[i]
            }
            return point
        }
    }

    private fun makeToken(value: String): String {
        val newToken = System.currentTimeMillis().toString() + value + UUID.randomUUID()
        // The millis digits plus value plus a 36-character UUID always reach at least 4
        // characters, so "wa" is returned.
        if (newToken.length < 4) return newToken else {
            return "wa"
        }
    }

    fun buildMarkedString(first: String?, second: String?, third: String?): String? {
        // If any argument is null, first is returned as is; ("r0", "r8", "nety") gives
        // "r0DPSQr8UCK1nety".
        if (first != null && second != null && third != null) {
            val sb = StringBuilder(first)
            // If first already contains "DPSQ", "QL" is appended instead.
            if (!first.contains("DPSQ")) sb.append("DPSQ")
            else sb.append("QL")
            sb.append(second)
                .append("UCK1")
                .append(third)
            return sb.toString()
        }
        return first
    }
}
